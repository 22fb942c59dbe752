package callid.name.announcer.geofence.repos;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import callid.name.announcer.geofence.models.Place;

/**
 * The silent locations the user keeps, stored as JSON in the app's preferences. No caller name is
 * announced while the phone is within RADIUS_METERS of one of them.
 */
public class SilentPlaces {
    public static final float RADIUS_METERS = 200f;
    private static final String KEY = "silent_locations";

    public static List<Place> getAll(Context context) {
        String json = prefs(context).getString(KEY, null);
        if (json == null) return new ArrayList<>();
        return new Gson().fromJson(json, new TypeToken<List<Place>>() {}.getType());
    }

    public static void add(Context context, Place place) {
        List<Place> places = getAll(context);
        places.add(place);
        save(context, places);
    }

    public static void remove(Context context, int position) {
        List<Place> places = getAll(context);
        places.remove(position);
        save(context, places);
    }

    public static boolean contains(Context context, double latitude, double longitude) {
        float[] distance = new float[1];
        for (Place place : getAll(context)) {
            Location.distanceBetween(latitude, longitude, place.latitude, place.longitude, distance);
            if (distance[0] <= RADIUS_METERS) return true;
        }
        return false;
    }

    private static void save(Context context, List<Place> places) {
        prefs(context).edit().putString(KEY, new Gson().toJson(places)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
