package callid.name.announcer.geofence.repos;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import callid.name.announcer.geofence.models.Place;
import callid.name.announcer.geofence.useCases.searchPlaces.FindPlaceRemoteDataSource;

public class FindPlaceRepository {
    private final FindPlaceRemoteDataSource mFindPlaceRemoteDataSource;

    @Inject
    public FindPlaceRepository(FindPlaceRemoteDataSource mFindPlaceRemoteDataSource) {
        this.mFindPlaceRemoteDataSource = mFindPlaceRemoteDataSource;
    }

    public List<Place> findPlace(String input) throws IOException {
        return mFindPlaceRemoteDataSource.findPlace(input);
    }
}
