/*
 * Dagger factory supplying a UseCaseScheduler from NetWorkModule.INSTANCE with no dependencies.
 * create() returns one shared factory, and get() asks the module each time.
 */
package callid.name.announcer.geofence.modules;

import callid.name.announcer.geofence.useCases.UseCaseScheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetWorkModule_ProvideUseCaseSchedulerFactory implements Factory<UseCaseScheduler> {
  public static NetWorkModule_ProvideUseCaseSchedulerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UseCaseScheduler provideUseCaseScheduler() {
    UseCaseScheduler useCaseScheduler = NetWorkModule.INSTANCE.provideUseCaseScheduler();
    // Rejects a null scheduler from the module.
    Preconditions.checkNotNull(useCaseScheduler);
    return useCaseScheduler;
  }

  @Override
  public UseCaseScheduler get() {
    return provideUseCaseScheduler();
  }

  /**
   * The holder class is initialised only on first use, and JVM class initialisation makes that
   * creation thread-safe.
   */
  private static final class InstanceHolder {
    private static final NetWorkModule_ProvideUseCaseSchedulerFactory INSTANCE = new NetWorkModule_ProvideUseCaseSchedulerFactory();
  }
}
