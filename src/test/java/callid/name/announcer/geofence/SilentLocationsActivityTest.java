/*
 * Robolectric tests of SilentLocationsActivity and SilentPlaces. Each test starts a local
 * PlacesServer from stubs/places.json and points ServiceGenerator at it through a system property;
 * @After clears that property and the remote-config template. open publishes places_api_mode
 * before building the activity: "0" switches search off, "1" gives word-prefix autocomplete and
 * "2" searches the whole text. search types into the field and polls for a result, because the
 * request answers off the main thread.
 */
package callid.name.announcer.geofence;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.RemoteConfigTemplate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import callid.name.announcer.CallerNameApplication;
import callid.name.announcer.R;
import callid.name.announcer.geofence.models.Place;
import callid.name.announcer.geofence.remote.ServiceGenerator;
import callid.name.announcer.geofence.repos.SilentPlaces;
import callid.name.announcer.geofence.ui.SilentLocationsActivity;
import callid.name.announcer.geofence.utils.RationalDialog;
import placesearch.PlacesServer;

@RunWith(RobolectricTestRunner.class)
public class SilentLocationsActivityTest {
    private PlacesServer server;

    @Before
    public void startServer() throws Exception {
        // The stub path is resolved against the working directory of the test run.
        server = PlacesServer.start(Paths.get("stubs/places.json"));
        System.setProperty(ServiceGenerator.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ServiceGenerator.BASE_URL_PROPERTY);
        RemoteConfigTemplate.clear();
        FirebaseRemoteConfig.getInstance().d();
    }

    private static SilentLocationsActivity open(String placesApiMode) {
        // Publishes without clearing first, so keys from earlier in the same test stay until
        // stopServer clears the template.
        RemoteConfigTemplate.publish("places_api_mode", placesApiMode);
        FirebaseRemoteConfig.getInstance().d();
        return Robolectric.buildActivity(SilentLocationsActivity.class).setup().get();
    }

    private static List<String> names(SilentLocationsActivity activity, int listId) {
        ListView list = activity.findViewById(listId);
        List<String> names = new ArrayList<>();
        // Collects items by toString, which the assertions compare with place names.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(list.getAdapter().getItem(i).toString());
        return names;
    }

    private static List<String> search(SilentLocationsActivity activity, String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.silent_et_search)).setText(text);
        ListView results = activity.findViewById(R.id.silent_lv_results);
        // Polls up to 500 times at 10 ms, about 5 s, stopping once results appear or the status
        // text is set. Idling the main looper each round lets the posted response reach the
        // adapter. If neither happens, it returns an empty list and the caller's assertion reports
        // the failure.
        for (int i = 0; i < 500 && results.getAdapter().getCount() == 0 && status(activity).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return names(activity, R.id.silent_lv_results);
    }

    private static String status(SilentLocationsActivity activity) {
        return ((TextView) activity.findViewById(R.id.silent_tv_status)).getText().toString();
    }

    private static void click(SilentLocationsActivity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // Clicks with a null view and the position used as id, which is all the item listener
        // receives here.
        list.performItemClick(null, position, position);
    }

    @Test
    public void autocompleteSearchKeepsAndRemovesAPlace() throws Exception {
        SilentLocationsActivity activity = open("1");
        assertTrue(activity.getApplication() instanceof CallerNameApplication);

        // Name words starting with the text; find-place would also bring Old Town Hall (Market Place).
        assertEquals(Arrays.asList("Harbour Market", "St Mary's Hospital"), search(activity, "mar"));
        // Position 1 is St Mary's Hospital; tapping it keeps the place, and its coordinates then
        // count as inside a silent place.
        click(activity, R.id.silent_lv_results, 1);
        assertEquals(Arrays.asList("St Mary's Hospital"), names(activity, R.id.silent_lv_places));
        assertTrue(SilentPlaces.contains(activity, 51.5172, -0.174));

        // Kept in the preferences: the screen opened again lists it, and removes it on a tap.
        activity = open("1");
        assertEquals(Arrays.asList("St Mary's Hospital"), names(activity, R.id.silent_lv_places));
        // Tapping a kept place must remove it from both the list and storage.
        click(activity, R.id.silent_lv_places, 0);
        assertEquals(0, names(activity, R.id.silent_lv_places).size());
        assertFalse(SilentPlaces.contains(activity, 51.5172, -0.174));
    }

    @Test
    public void findPlaceModeSearchesTheWholeTextAndTellsFailures() throws Exception {
        SilentLocationsActivity activity = open("2");
        assertEquals(Arrays.asList("Harbour Market", "Fish Cafe"), search(activity, "Harbour Street"));
        // A street text with no match gives an empty list and sets the no-results status.
        assertEquals(0, search(activity, "Harbour Lane").size());
        assertEquals(activity.getString(R.string.silent_no_results), status(activity));

        // Once the server is stopped the request fails, and the failed-search status must show
        // instead of the no-results one.
        server.stop();
        assertEquals(0, search(activity, "Fish").size());
        assertEquals(activity.getString(R.string.silent_search_failed), status(activity));
    }

    @Test
    public void searchSwitchedOffAsksNothing() throws Exception {
        // In mode "0" no request is made and the status reports that search is off.
        SilentLocationsActivity activity = open("0");
        assertEquals(0, search(activity, "mar").size());
        assertEquals(activity.getString(R.string.silent_search_off), status(activity));
    }

    @Test
    public void silentWithinTheRadiusOfAKeptPlaceOnly() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertFalse(SilentPlaces.contains(context, 51.5, -0.1));
        SilentPlaces.add(context, new Place("Home", 51.5, -0.1));
        // One metre in degrees of latitude: 6371 km × π / 180 gives about 111195 m per degree.
        double metreOfLatitude = 1 / 111195.0;
        assertTrue(SilentPlaces.contains(context, 51.5, -0.1));
        // A point 190 m north is inside and one 210 m north is outside, so the silent radius lies
        // between the two.
        assertTrue(SilentPlaces.contains(context, 51.5 + 190 * metreOfLatitude, -0.1));
        assertFalse(SilentPlaces.contains(context, 51.5 + 210 * metreOfLatitude, -0.1));
    }

    @Test
    public void rationaleDialogShowsAndOpensTheAppSettings() {
        SilentLocationsActivity activity = open("1");
        // Shows the dialog directly, under the same tag that MainScreenTest looks up.
        new RationalDialog(activity, "Permission needed", "Location is needed")
                .show(activity.getSupportFragmentManager(), "UpdateDialogInfo");
        shadowOf(getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Location is needed", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button must open this app's details page in system settings, addressed by a
        // package: URI.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:callid.name.announcer", settings.getDataString());
    }
}
