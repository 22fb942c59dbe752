/*
 * Dagger factory that builds ServiceGenerator with its no-argument constructor. Each get() or
 * newInstance() call makes a new object, while create() always returns the one shared factory.
 */
package callid.name.announcer.geofence.remote;

import dagger.internal.Factory;

public final class ServiceGenerator_Factory implements Factory<ServiceGenerator> {
  public static ServiceGenerator_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ServiceGenerator newInstance() {
    return new ServiceGenerator();
  }

  @Override
  public ServiceGenerator get() {
    return newInstance();
  }

  private static final class InstanceHolder {
    private static final ServiceGenerator_Factory INSTANCE = new ServiceGenerator_Factory();
  }
}
