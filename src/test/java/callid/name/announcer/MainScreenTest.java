/*
 * Robolectric tests of MainActivity's announcing switch and its map row. The On button starts
 * CallDetectService directly when phone-state and contacts permissions are held. Otherwise it
 * requests them with code 2, and the answer arriving through onRequestPermissionsResult decides
 * the state; Off stops the service. The state is checked in two places that must agree: the
 * "called_name_status" default preference and the status image's drawable. Other tests cover
 * keeping the state across recreation, redrawing on resume, and the map row's three-permission
 * request, rationale and SilentLocationsActivity launch.
 */
package callid.name.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import callid.name.announcer.geofence.ui.SilentLocationsActivity;
import callid.name.announcer.geofence.utils.RationalDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The two permissions the switch needs, in the same order as the result arrays passed back
     * below.
     */
    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};

    /**
     * Idles the main looper so that work posted during setup has run before any assertion.
     */
    private MainActivity launch() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * An absent preference counts as off. The image is compared by the resource id its drawable
     * was created from: graphic2 when on, graphic1 when off.
     */
    private static void assertOn(MainActivity activity, boolean on) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(on, prefs.getBoolean("called_name_status", false));
        ImageView status = activity.findViewById(R.id.imageView1);
        assertEquals(on ? R.drawable.graphic2 : R.drawable.graphic1, shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    /**
     * Pops the next started-service intent from the shadow application, so each call consumes one
     * start. Null means nothing was started since the last call.
     */
    private static String startedService(MainActivity activity) {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void switchingOnWithPermissionsStartsTheServiceAndOffStopsIt() {
        // Permissions are granted before launch, so On starts the service with no request in
        // between.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        MainActivity activity = launch();
        // The activity sets this static flag while its screen is shown; the resume test checks
        // that it is false after stop.
        assertTrue(MainActivity.announcementScreenVisible);
        assertOn(activity, false);

        activity.findViewById(R.id.toggleON).performClick();
        assertEquals(CallDetectService.class.getName(), startedService(activity));
        assertOn(activity, true);

        activity.findViewById(R.id.toggleOFF).performClick();
        Intent stopped = shadowOf(activity.getApplication()).getNextStoppedService();
        assertEquals(CallDetectService.class.getName(), stopped.getComponent().getClassName());
        assertOn(activity, false);
    }

    @Test
    public void switchingOnWithoutPermissionsAsksAndTheAnswerComesBackThroughTheViewModel() {
        // No permissions are held here, so On must request them with code 2 and start nothing yet.
        MainActivity activity = launch();
        activity.findViewById(R.id.toggleON).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertNull(startedService(activity));

        // One denial among the two results keeps announcing off, even though the other permission
        // was granted.
        activity.onRequestPermissionsResult(2, PHONE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertOn(activity, false);
        assertNull(startedService(activity));

        // Permissions are granted on the shadow before the all-granted answer, so what the
        // activity can query matches that answer.
        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        activity.onRequestPermissionsResult(2, PHONE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertOn(activity, true);
        assertEquals(CallDetectService.class.getName(), startedService(activity));

        // A refusal that comes back while announcing is on turns it off.
        activity.onRequestPermissionsResult(2, PHONE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertOn(activity, false);
    }

    @Test
    public void anOldAnswerDoesNotReachTheScreenAgainWhenItIsRecreated() {
        // Switches on by the refused-then-granted path, so the last permission answer the activity
        // received is a denial.
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.toggleON).performClick();
        controller.get().onRequestPermissionsResult(2, PHONE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(controller.get().getApplication()).grantPermissions(PHONE); // granted later in the system settings
        // The second click finds the permissions held and switches on without a new request.
        controller.get().findViewById(R.id.toggleON).performClick();
        assertOn(controller.get(), true);
        // The new activity must not receive the earlier denial again, because it would turn the
        // switch back off.
        controller.recreate(); // as on a rotation
        shadowOf(Looper.getMainLooper()).idle();
        assertOn(controller.get(), true);
    }

    @Test
    public void openMapRowAsksForPermissionsWithARationaleOnRefusalAndOpensSilentLocationsOnceGranted() {
        MainActivity activity = launch();
        // The map row requests three permissions in one request.
        activity.findViewById(R.id.announce_lin_openMap).performClick();
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        // answer(activity, false) stands for a refusal; after it the RationalDialog must be found
        // under the tag "UpdateDialogInfo".
        AnnouncementSettingsTest.answer(activity, false);
        RationalDialog dialog = (RationalDialog) activity.getSupportFragmentManager().findFragmentByTag("UpdateDialogInfo");
        // The dialog is dismissed and the looper idled so the fragment is gone before the second
        // attempt, which asserts that no dialog is left.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.announce_lin_openMap).performClick();
        // Emptying the queue makes getNextStartedActivity below return the activity opened after
        // the grant.
        shadowOf(activity).clearNextStartedActivities(); // the system's permission dialogs
        AnnouncementSettingsTest.answer(activity, true);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("UpdateDialogInfo"));
        assertEquals(SilentLocationsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSwitchStateIsRedrawnFromTheSavedStatusOnResume() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Stopping turns the static visibility flag off; the preference is then changed while the
        // screen is not shown.
        controller.pause().stop();
        assertFalse(MainActivity.announcementScreenVisible);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("called_name_status", true).apply();
        // Resume must redraw from the stored true value, so the same activity instance shows on
        // without any click.
        controller.restart().start().resume();
        assertOn(activity, true);
    }
}
