/*
 * Dagger factory that supplies RemoteService by asking the NetWorkModule instance. The factory
 * itself is one shared object held in InstanceHolder. Each get() calls the module again, so
 * whether the same service comes back depends on the module or the component scope.
 */
package callid.name.announcer.geofence.modules;

import callid.name.announcer.geofence.remote.RemoteService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetWorkModule_ProvideRemoteServiceFactory implements Factory<RemoteService> {
  public static NetWorkModule_ProvideRemoteServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RemoteService provideRemoteService() {
    RemoteService remoteService = NetWorkModule.INSTANCE.provideRemoteService();
    // Throws if the module returns null, so no null reaches an injection site.
    Preconditions.checkNotNull(remoteService);
    return remoteService;
  }

  @Override
  public RemoteService get() {
    return provideRemoteService();
  }

  private static final class InstanceHolder {
    private static final NetWorkModule_ProvideRemoteServiceFactory INSTANCE = new NetWorkModule_ProvideRemoteServiceFactory();
  }
}
