/*
 * Calls the autocomplete endpoint of RemoteService synchronously on the caller's thread and
 * returns the parsed place list, turning every non-2xx reply into an IOException so callers see
 * either places or an exception.
 */
package callid.name.announcer.geofence.useCases.autoComplete;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import callid.name.announcer.geofence.models.Place;
import callid.name.announcer.geofence.remote.RemoteService;
import retrofit2.Response;

/**
 * Asks the place-search service for the places whose names start like the typed text.
 * Blocks: run it off the main thread.
 */
public class AutoCompleteRemoteDataSource {
    private final RemoteService remoteService;

    @Inject
    public AutoCompleteRemoteDataSource(RemoteService remoteService) {
        this.remoteService = remoteService;
    }

    public List<Place> autoComplete(String input) throws IOException {
        Response<List<Place>> response = remoteService.autoComplete(input).execute();
        // Network failures already throw IOException from execute(); this turns an error status
        // into one too, with the HTTP code in the message.
        if (!response.isSuccessful()) throw new IOException("autocomplete failed: HTTP " + response.code());
        return response.body();
    }
}
