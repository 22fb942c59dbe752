/*
 * Robolectric tests of the app-start remote-config run. Reoptin values must be stored, and each
 * third-party SDK is switched on only when both its remote flag and the stored EULA opt-in allow
 * it. Other tests cover the service start at the end of ThirdPartyManager.runThirdParties and the
 * answer given by deleteUserData. SDK states are read from each SDK's own preferences file.
 * publish is FoundationTest's helper, and the @After hook publishes nothing to reset the template.
 */
package callid.name.announcer;

import static callid.name.announcer.FoundationTest.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import callid.name.announcer.optin.ThirdPartyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearTemplate() {
        publish();
    }

    /**
     * Opens an SDK's private preferences file by name; the tests read its state flags there.
     */
    private SharedPreferences sdk(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * commit() stores the opt-in synchronously so the activity started next reads it. The idle
     * lets the remote-config chain run to its end before the test looks at anything.
     */
    private void startApp(boolean eulaAccepted) {
        app.getSharedPreferences("optin_prefs", Context.MODE_PRIVATE).edit().putBoolean("optin_eula_accepted", eulaAccepted).commit();
        Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fetchStoresReoptinValuesAndSwitchesEachSdkByItsFlagAndTheOptin() {
        // Remote values are published and stored as strings, which is why the assertions compare
        // "14" and "6".
        publish("reoptin_days", "14", "reoptin_hours_interval", "6",
                "os_enable", "true", "cu_enabled", "true", "cellrebel_enable", "true");
        startApp(true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("14", prefs.getString("reoptin_days", null));
        assertEquals("6", prefs.getString("reoptin_hours_interval", null));
        assertTrue(sdk("opensignal_sdk").getBoolean("collecting", false));
        assertTrue(sdk("cuebiq_sdk").getBoolean("initialized", false));
        assertTrue(sdk("cuebiq_sdk").getBoolean("collection_enabled", false));
        assertTrue(sdk("cellrebel_sdk").getBoolean("tracking", false));

        // Without the opt-in every SDK is switched off again, whatever its flag says.
        startApp(false);
        // The defaults are true here, so a false result means the SDK wrote false, not that the
        // key is missing.
        assertFalse(sdk("opensignal_sdk").getBoolean("collecting", true));
        assertFalse(sdk("cuebiq_sdk").getBoolean("collection_enabled", true));
        assertFalse(sdk("cellrebel_sdk").getBoolean("tracking", true));

        // With the opt-in but each flag off, each stays off.
        publish("os_enable", "false", "cu_enabled", "false", "cellrebel_enable", "false");
        startApp(true);
        assertFalse(sdk("opensignal_sdk").getBoolean("collecting", true));
        assertFalse(sdk("cuebiq_sdk").getBoolean("collection_enabled", true));
        assertFalse(sdk("cellrebel_sdk").getBoolean("tracking", true));
    }

    @Test
    public void theRunEndsByStartingTheServicesTheSettingsAskFor() {
        // With both permissions held and the status stored as on, the run must end by starting
        // CallDetectService.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_CONTACTS);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("called_name_status", true).commit();
        ThirdPartyManager.runThirdParties(app, "test");
        assertEquals(CallDetectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void deleteUserDataAnswersWhetherCollectedDataWasCleared() {
        // Collects the answers in call order, so the list holds the first call's result and then
        // the second's.
        List<Boolean> answers = new ArrayList<>();
        publish("os_enable", "true");
        startApp(true);
        // Collection has just started and holds no data yet: nothing was cleared and it keeps running.
        ThirdPartyManager.deleteUserData(app, answers::add);
        startApp(true);
        // A later start collected data: it is cleared and collection stops.
        ThirdPartyManager.deleteUserData(app, answers::add);
        // The first call answers false and the second true; the default of true in the check below
        // means the collecting key must have been written false.
        assertEquals(List.of(false, true), answers);
        assertFalse(sdk("opensignal_sdk").getBoolean("collecting", true));
    }
}
