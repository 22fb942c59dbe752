package callid.name.announcer.geofence.remote;

import java.util.List;

import callid.name.announcer.geofence.models.Place;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The place-search service: suggestions for a typed prefix, or the places a whole text names.
 */
public interface RemoteService {
    @GET("autocomplete")
    Call<List<Place>> autoComplete(@Query("input") String input);

    @GET("findplace")
    Call<List<Place>> findPlace(@Query("input") String input);
}
