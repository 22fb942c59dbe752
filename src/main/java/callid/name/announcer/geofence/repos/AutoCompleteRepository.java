package callid.name.announcer.geofence.repos;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import callid.name.announcer.geofence.models.Place;
import callid.name.announcer.geofence.useCases.autoComplete.AutoCompleteRemoteDataSource;

public class AutoCompleteRepository {
    private final AutoCompleteRemoteDataSource remoteDataSource;

    @Inject
    public AutoCompleteRepository(AutoCompleteRemoteDataSource remoteDataSource) {
        this.remoteDataSource = remoteDataSource;
    }

    public List<Place> autoComplete(String input) throws IOException {
        return remoteDataSource.autoComplete(input);
    }
}
