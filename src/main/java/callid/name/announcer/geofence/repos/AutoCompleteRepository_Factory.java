/*
 * Dagger factory for AutoCompleteRepository. get() resolves an AutoCompleteRemoteDataSource from
 * the stored provider and passes it to the repository constructor, giving a new repository on each
 * call unless the component scopes it. newInstance lets callers supply the data source directly.
 */
package callid.name.announcer.geofence.repos;

import callid.name.announcer.geofence.useCases.autoComplete.AutoCompleteRemoteDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AutoCompleteRepository_Factory implements Factory<AutoCompleteRepository> {
  private final Provider<AutoCompleteRemoteDataSource> remoteDataSourceProvider;

  public AutoCompleteRepository_Factory(
      Provider<AutoCompleteRemoteDataSource> remoteDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  public static AutoCompleteRepository_Factory create(
      Provider<AutoCompleteRemoteDataSource> remoteDataSourceProvider) {
    return new AutoCompleteRepository_Factory(remoteDataSourceProvider);
  }

  public static AutoCompleteRepository newInstance(
      AutoCompleteRemoteDataSource remoteDataSource) {
    return new AutoCompleteRepository(remoteDataSource);
  }

  @Override
  public AutoCompleteRepository get() {
    // The data source is fetched at call time, not when the factory is built.
    return newInstance(remoteDataSourceProvider.get());
  }
}
