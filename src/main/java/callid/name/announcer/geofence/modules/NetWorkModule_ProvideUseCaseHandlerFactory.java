package callid.name.announcer.geofence.modules;

import callid.name.announcer.geofence.useCases.UseCaseHandler;
import callid.name.announcer.geofence.useCases.UseCaseScheduler;

import l.b.b;
import l.b.e;

import m.a.a;

/**
 * Builds a UseCaseHandler around a scheduler looked up through the provider.
 */
public final class NetWorkModule_ProvideUseCaseHandlerFactory implements b<UseCaseHandler> {
  private final a<UseCaseScheduler> useCaseSchedulerProvider;

  public NetWorkModule_ProvideUseCaseHandlerFactory(
      a<UseCaseScheduler> useCaseSchedulerProvider) {
    this.useCaseSchedulerProvider = useCaseSchedulerProvider;
  }

  public static NetWorkModule_ProvideUseCaseHandlerFactory create(
      a<UseCaseScheduler> useCaseSchedulerProvider) {
    return new NetWorkModule_ProvideUseCaseHandlerFactory(useCaseSchedulerProvider);
  }

  /**
   * Static entry for callers that already hold a scheduler.
   */
  public static UseCaseHandler provideUseCaseHandler(UseCaseScheduler useCaseScheduler) {
    UseCaseHandler useCaseHandler = NetWorkModule.INSTANCE.provideUseCaseHandler(useCaseScheduler);
    e.d(useCaseHandler);
    return useCaseHandler;
  }

  @Override
  public UseCaseHandler get() {
    // The scheduler is fetched on every call, so the handler gets whatever the provider returns at
    // that moment.
    return provideUseCaseHandler(useCaseSchedulerProvider.get());
  }
}
