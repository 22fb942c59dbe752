package callid.name.announcer.geofence.repos;

import callid.name.announcer.geofence.useCases.autoComplete.AutoCompleteRemoteDataSource;

import l.b.b;

import m.a.a;

public final class AutoCompleteRepository_Factory implements b<AutoCompleteRepository> {
  private final a<AutoCompleteRemoteDataSource> remoteDataSourceProvider;

  public AutoCompleteRepository_Factory(
      a<AutoCompleteRemoteDataSource> remoteDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  public static AutoCompleteRepository_Factory create(
      a<AutoCompleteRemoteDataSource> remoteDataSourceProvider) {
    return new AutoCompleteRepository_Factory(remoteDataSourceProvider);
  }

  /**
   * Static path for callers that already hold a data source.
   */
  public static AutoCompleteRepository newInstance(
      AutoCompleteRemoteDataSource remoteDataSource) {
    return new AutoCompleteRepository(remoteDataSource);
  }

  @Override
  public AutoCompleteRepository get() {
    // Each call pulls a data source from the provider and wraps it in a new repository, so this
    // factory never reuses a repository.
    return newInstance(remoteDataSourceProvider.get());
  }
}
