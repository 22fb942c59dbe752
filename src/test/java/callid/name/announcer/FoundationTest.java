/*
 * Robolectric tests for the main screen's ad slot, the ad consent flag, the blocking Room database
 * and ProviderConfig's reading of remote flags. The ad slot follows the remote "in_app_ads_config"
 * JSON, and the ad SDK's consent flag follows the stored opt-in. The static publish helper
 * replaces the whole remote-config template and is shared with other test classes. Each test
 * publishes before it launches MainActivity, because the activity reads the config while it is
 * being set up. The @After hook publishes nothing, so no values leak into the next test.
 */
package callid.name.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import callid.name.announcer.db.BlockingRoomDatabase;
import callid.name.announcer.optin.ProviderConfig;

import com.calldorado.optin.ThirdPartyConstants;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.RemoteConfigTemplate;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    /**
     * Takes alternating keys and values, so an odd count fails with an index error on the last
     * key. RemoteConfigTemplate.clear() runs first, so any key not passed in this call is absent
     * rather than left over from an earlier call.
     */
    static void publish(String... keysAndValues) {
        RemoteConfigTemplate.clear();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            RemoteConfigTemplate.publish(keysAndValues[i], keysAndValues[i + 1]);
        }
        FirebaseRemoteConfig.getInstance().d();
    }

    @After
    public void clearTemplate() {
        publish();
    }

    /**
     * Each call builds a fresh MainActivity, which is how a test sees config published after an
     * earlier launch. Idling the main looper lets posted work such as the ad load finish before
     * the slot is inspected.
     */
    private FrameLayout mainScreenAdSlot() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.mopubAd_frame_container);
    }

    /**
     * Builds the ads JSON with rendererType and AdTypePrio fixed at 0; tests pass an empty unit id
     * to make that ad type fail. For example, ads("1", "", "banner-unit") has no native unit, so
     * only the banner can load.
     */
    private static String ads(String type, String nativeId, String bannerId) {
        return "{\"Type\":\"" + type + "\",\"rendererType\":0,\"AdTypePrio\":\"0\",\"MopubNativeAdUintID\":\""
                + nativeId + "\",\"MopubBannerAdUintID\":\"" + bannerId + "\"}";
    }

    /**
     * Nothing is published here, so the ad config comes from values the app already holds. The
     * single child is the native ad view, found by the title id inside its layout.
     */
    @Test
    public void mainScreenShowsTheNativeAdFromTheRegisteredLayout() {
        FrameLayout slot = mainScreenAdSlot();
        assertEquals(1, slot.getChildCount());
        TextView title = slot.getChildAt(0).findViewById(R.id.native_ad_title);
        assertEquals("Ad: main-screen-native", title.getText().toString());
        assertEquals(View.VISIBLE, slot.getVisibility());
    }

    @Test
    public void bannerIsTriedWhenTheNativeAdFailsAndTheSlotHidesWhenBothFail() {
        // The native id is empty and the banner id is set, so the native load fails and the
        // fallback puts a MoPubView in the slot.
        publish("in_app_ads_config", ads("1", "", "banner-unit"));
        FrameLayout slot = mainScreenAdSlot();
        assertTrue(slot.getChildAt(0) instanceof MoPubView);

        // With both ids empty, both loads fail; the slot must then be emptied and set GONE rather
        // than left as blank space.
        publish("in_app_ads_config", ads("1", "", ""));
        slot = mainScreenAdSlot();
        assertEquals(0, slot.getChildCount());
        assertEquals(View.GONE, slot.getVisibility());
    }

    @Test
    public void bannerPriorityLoadsTheBannerFirst() {
        // Changes only AdTypePrio from "0" to "1" while both units stay valid. The banner coming
        // first shows that priority 1 reverses the load order.
        publish("in_app_ads_config", ads("1", "native-unit", "banner-unit").replace("\"AdTypePrio\":\"0\"", "\"AdTypePrio\":\"1\""));
        assertTrue(mainScreenAdSlot().getChildAt(0) instanceof MoPubView);
    }

    @Test
    public void adConsentIsGrantedOnlyAfterTheUserAcceptedTheOptin() {
        // The false case runs before the true case within the same process, so the second pass
        // would catch consent stuck at its first value.
        for (boolean accepted : new boolean[]{false, true}) {
            // Clearing the SDK's static configuration makes the next activity initialise the SDK
            // again, so each pass reads its own preference.
            ReflectionHelpers.setStaticField(MoPub.class, "configuration", null); // the SDK starts anew
            // commit() writes synchronously, so the flag is stored before the activity reads it.
            RuntimeEnvironment.getApplication().getSharedPreferences("optin_prefs", Context.MODE_PRIVATE).edit().putBoolean("optin_eula_accepted", accepted).commit();
            mainScreenAdSlot();
            // Reads the private consentGranted field by reflection; in both passes it must equal
            // the stored EULA flag.
            assertEquals(accepted, ReflectionHelpers.getField(MoPub.getPersonalInformationManager(), "consentGranted"));
        }
    }

    @Test
    public void typeZeroCollapsesTheSlotAndLoadsNothing() {
        // Type "0" turns ads off even though both unit ids are valid: no child is added and the
        // slot's layout height becomes 0.
        publish("in_app_ads_config", ads("0", "native-unit", "banner-unit"));
        FrameLayout slot = mainScreenAdSlot();
        assertEquals(0, slot.getChildCount());
        assertEquals(0, slot.getLayoutParams().height);
    }

    @Test
    public void blockingDatabaseIsCreatedValidatedAndCleared() {
        Context context = RuntimeEnvironment.getApplication();
        // Main-thread queries are allowed because the test runs on the main thread, where Room
        // otherwise refuses queries.
        BlockingRoomDatabase db = Room.databaseBuilder(context, BlockingRoomDatabase.class, "blocking.db")
                .allowMainThreadQueries().build();
        // Inserts through the raw helper, bypassing any DAO, so only the table name and its two
        // columns have to match the schema.
        db.getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO BlockingModel (phone_number, added_date) VALUES (?, ?)", new Object[]{"+4412345", 1L});
        // clearAllTables must keep the table but empty it, which the COUNT(*) of 0 checks.
        db.clearAllTables();
        try (Cursor cursor = db.getOpenHelper().getReadableDatabase().query("SELECT COUNT(*) FROM BlockingModel")) {
            cursor.moveToFirst();
            assertEquals(0, cursor.getInt(0));
        }
        db.close();

        // A database file whose table has another shape fails the given validation.
        SQLiteDatabase wrong = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("wrong.db"), null);
        // This table lacks added_date. A non-zero version marks the file as already created, so
        // Room does not build its own tables over it.
        wrong.execSQL("CREATE TABLE BlockingModel (phone_number TEXT)");
        wrong.setVersion(1);
        wrong.close();
        BlockingRoomDatabase invalid = Room.databaseBuilder(context, BlockingRoomDatabase.class, "wrong.db")
                .allowMainThreadQueries().build();
        try {
            // Room opens the database lazily, so the schema failure surfaces at this first
            // getWritableDatabase call, not at build().
            invalid.getOpenHelper().getWritableDatabase();
            fail("a wrong schema was accepted");
        } catch (IllegalStateException expected) {
            // Only checks that the message names the table, not its full wording.
            assertTrue(expected.getMessage().contains("BlockingModel"));
        }
    }

    @Test
    public void providerConfigFollowsTheRemoteFlagsAndPlacesMode() {
        // No flag is published for CELL_REBEL, yet it is asserted enabled, so an absent flag
        // counts as on for that provider.
        publish("os_enable", "true", "cu_enabled", "false", "places_api_mode", "2");
        assertTrue(ProviderConfig.forProvider(ThirdPartyConstants.Providers.OPEN_SIGNAL).isEnabled());
        assertFalse(ProviderConfig.forProvider(ThirdPartyConstants.Providers.CUEBIQ).isEnabled());
        assertTrue(ProviderConfig.forProvider(ThirdPartyConstants.Providers.CELL_REBEL).isEnabled());
        assertTrue(ProviderConfig.isPlacesApiEnabled());
        assertTrue(ProviderConfig.isPlacesApiModeTwo());

        // Mode "1" keeps places search enabled but is not mode two.
        publish("places_api_mode", "1");
        assertTrue(ProviderConfig.isPlacesApiEnabled());
        assertFalse(ProviderConfig.isPlacesApiModeTwo());

        // Mode "3" disables places search, so among the modes tried only "1" and "2" enable it.
        publish("places_api_mode", "3");
        assertFalse(ProviderConfig.isPlacesApiEnabled());
        assertFalse(ProviderConfig.isPlacesApiModeTwo());
    }
}
