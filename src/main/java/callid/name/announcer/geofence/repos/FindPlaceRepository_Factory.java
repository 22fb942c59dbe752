/*
 * Dagger factory for FindPlaceRepository. get() pulls a FindPlaceRemoteDataSource from the
 * provider held since construction and passes it to the repository constructor, giving a new
 * repository on every call unless the component scopes it. newInstance skips the provider for
 * callers that already hold a data source.
 */
package callid.name.announcer.geofence.repos;

import callid.name.announcer.geofence.useCases.searchPlaces.FindPlaceRemoteDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FindPlaceRepository_Factory implements Factory<FindPlaceRepository> {
  private final Provider<FindPlaceRemoteDataSource> mFindPlaceRemoteDataSourceProvider;

  public FindPlaceRepository_Factory(
      Provider<FindPlaceRemoteDataSource> mFindPlaceRemoteDataSourceProvider) {
    this.mFindPlaceRemoteDataSourceProvider = mFindPlaceRemoteDataSourceProvider;
  }

  public static FindPlaceRepository_Factory create(
      Provider<FindPlaceRemoteDataSource> mFindPlaceRemoteDataSourceProvider) {
    return new FindPlaceRepository_Factory(mFindPlaceRemoteDataSourceProvider);
  }

  public static FindPlaceRepository newInstance(
      FindPlaceRemoteDataSource mFindPlaceRemoteDataSource) {
    return new FindPlaceRepository(mFindPlaceRemoteDataSource);
  }

  @Override
  public FindPlaceRepository get() {
    // The provider is consulted on each get(), so a changed binding is picked up without
    // rebuilding the factory.
    return newInstance(mFindPlaceRemoteDataSourceProvider.get());
  }
}
