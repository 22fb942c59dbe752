package callid.name.announcer.geofence.remote;

import javax.inject.Inject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services for the place-search service. Its address is the setting
 * BASE_URL_PROPERTY (a system property), so a run or a test points it at a local server.
 */
public class ServiceGenerator {
    public static final String BASE_URL_PROPERTY = "places.base_url";
    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    @Inject
    public ServiceGenerator() {
    }

    public <S> S createService(Class<S> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(serviceClass);
    }
}
