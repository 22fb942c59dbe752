/*
 * Dagger factory that builds a UseCaseHandler around a UseCaseScheduler. get() first pulls a
 * scheduler from the stored provider, then hands it to
 * NetWorkModule.INSTANCE.provideUseCaseHandler. Unlike the parameterless factories, each create()
 * returns a new factory bound to the given provider.
 */
package callid.name.announcer.geofence.modules;

import callid.name.announcer.geofence.useCases.UseCaseHandler;
import callid.name.announcer.geofence.useCases.UseCaseScheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetWorkModule_ProvideUseCaseHandlerFactory implements Factory<UseCaseHandler> {
  private final Provider<UseCaseScheduler> useCaseSchedulerProvider;

  public NetWorkModule_ProvideUseCaseHandlerFactory(
      Provider<UseCaseScheduler> useCaseSchedulerProvider) {
    this.useCaseSchedulerProvider = useCaseSchedulerProvider;
  }

  public static NetWorkModule_ProvideUseCaseHandlerFactory create(
      Provider<UseCaseScheduler> useCaseSchedulerProvider) {
    return new NetWorkModule_ProvideUseCaseHandlerFactory(useCaseSchedulerProvider);
  }

  public static UseCaseHandler provideUseCaseHandler(UseCaseScheduler useCaseScheduler) {
    UseCaseHandler useCaseHandler = NetWorkModule.INSTANCE.provideUseCaseHandler(useCaseScheduler);
    // A null handler from the module fails here instead of at the point of use.
    Preconditions.checkNotNull(useCaseHandler);
    return useCaseHandler;
  }

  @Override
  public UseCaseHandler get() {
    // The provider is queried on every call; whether this yields the same scheduler depends on how
    // that provider is scoped.
    return provideUseCaseHandler(useCaseSchedulerProvider.get());
  }
}
