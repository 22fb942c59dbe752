/*
 * Performs the find-place lookup through RemoteService in one blocking call and returns the
 * decoded list of places, or throws IOException when the reply's status is not 2xx.
 */
package callid.name.announcer.geofence.useCases.searchPlaces;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import callid.name.announcer.geofence.models.Place;
import callid.name.announcer.geofence.remote.RemoteService;
import retrofit2.Response;

/**
 * Asks the place-search service for the places the whole text names.
 * Blocks: run it off the main thread.
 */
public class FindPlaceRemoteDataSource {
    private final RemoteService remoteService;

    @Inject
    public FindPlaceRemoteDataSource(RemoteService remoteService) {
        this.remoteService = remoteService;
    }

    public List<Place> findPlace(String input) throws IOException {
        // The exchange completes before execute() returns, so any I/O failure surfaces right here
        // as IOException.
        Response<List<Place>> response = remoteService.findPlace(input).execute();
        if (!response.isSuccessful()) throw new IOException("find place failed: HTTP " + response.code());
        return response.body();
    }
}
