/*
 * Drives the announcement settings screen with Robolectric the way a user would: it opens the
 * screen from the main menu, types, taps, drags the bars and answers permission requests, then
 * checks saved preferences, stream volumes, started services and speech. Each test calls open()
 * first, which sets the controller and screen fields that the view helpers read. The static
 * helpers open, idle and answer are shared with CallerNameTalkerTest, and the spoken-text checks
 * come from CallAnnouncementTest.assertSpoken. The @Before hook fixes the ring and media volumes,
 * and every percentage the tests expect is derived from them.
 */
package callid.name.announcer;

import static callid.name.announcer.R.id.*;
import static callid.name.announcer.announcement.SettingsFragment.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import callid.name.announcer.sms.MessageAnnouncerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the default preferences the screen writes to, and the tests read them directly
     * rather than through the UI.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    /**
     * The controller and screen stay null until open() runs, so view, text, type, drag and color
     * all need open() to be called first.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity screen;

    @Before
    public void volumes() {
        // Ring 5 and music 9 are the starting points for the labels: 5 of 7 shows 71% and 9 of 15
        // shows 60%.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
    }

    /** Opens a screen from the main screen's options menu, as a user does. */
    static <T extends Activity> ActivityController<T> open(int item, Class<T> screen) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Runs the work that setup posted to the main looper, so the main screen is settled before
        // its menu is clicked.
        idle();
        // Fails at once if the main screen does not handle the item, rather than failing later on
        // a missing started intent.
        assertTrue(shadowOf(main).clickMenuItem(item));
        // Builds the target screen from the exact intent the main screen started, so it gets the
        // same extras, and setup takes it through to resumed.
        ActivityController<T> controller = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup();
        idle();
        return controller;
    }

    private void open() {
        controller = open(action_announcement_settings, SettingsActivity.class);
        screen = controller.get();
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** The user's answer to the activity's last permission request, delivered as Android delivers it. */
    static void answer(Activity activity, boolean grant) {
        // The activity must already have requested a permission; if it has not, request is null
        // and the next line throws.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // 0 and -1 are PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED values, one for
        // each requested permission.
        java.util.Arrays.fill(results, grant ? 0 : -1);
        // Granting happens before dispatch so that permission checks made inside the result
        // callback already agree. A refusal revokes nothing that was held before.
        if (grant) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The hidden dispatch method is called through reflection so the answer reaches the
        // activity's and its fragments' result callbacks by the platform's own route, with the
        // request code the activity used.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, data));
        idle();
    }

    private View view(int id) { return screen.findViewById(id); }
    private String text(int id) { return ((TextView) view(id)).getText().toString(); }
    private void type(int id, String text) { ((EditText) view(id)).setText(text); }

    /** A finger drag of the bar from its thumb to the given position. */
    private void drag(int id, int to) {
        SeekBar bar = (SeekBar) view(id);
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float from = bar.getPaddingLeft() + width * bar.getProgress() / 100f, x = bar.getPaddingLeft() + width * to / 100f;
        // One timestamp serves as both down time and event time for all three events.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN lands on the thumb so the bar takes the gesture, then MOVE and UP land on the
            // target. The y of 5 only has to fall inside the bar.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, action == MotionEvent.ACTION_DOWN ? from : x, 5, 0));
        }
    }

    private int color(int id) { return ((TextView) view(id)).getCurrentTextColor(); }

    @Test
    public void opensFromTheMainMenuGoesBackUpAndOpensTermsAndCallerIdSettings() {
        open();
        // The home item must be handled, and the parent intent must point back to MainActivity.
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), screen.getSupportParentActivityIntent().getComponent().getClassName());

        // Each getNextStartedActivity call takes the intent off the queue, so each check sees only
        // the activity that the click just before it started.
        view(textView21).performClick();
        assertEquals(Uri.parse("http://publisher.example/terms-conditions/"), shadowOf(screen).getNextStartedActivity().getData());

        view(textView20).performClick();
        assertEquals(com.calldorado.ui.settings.SettingsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Messages and toggles are checked right after typing, with no stop needed, while speed, pitch
     * and the before-toggle are only checked after pause and stop.
     */
    @Test
    public void textsAndRepeatsAreSavedAsTypedAndEverythingOnStop() {
        open();
        // The after-message field stays hidden until btn_after turns it on.
        assertEquals(View.GONE, view(etxt_after_message).getVisibility());
        view(btn_after).performClick();
        assertEquals(View.VISIBLE, view(etxt_after_message).getVisibility());
        type(etxt_before_message, "Call from");
        type(etxt_after_message, "is calling");
        assertEquals("Call from", prefs.getString(KEY_BEFORE_MESSAGE, null));
        assertEquals("is calling", prefs.getString(KEY_AFTER_MESSAGE, null));
        assertTrue(prefs.getBoolean(KEY_BTN_AFTER_ENABLED, false));

        EditText repeats = (EditText) view(etxt_repeats);
        repeats.setText("2");
        // IME_ACTION_DONE commits the repeat count. An empty entry is then refused with a toast,
        // and the earlier 2 is kept.
        repeats.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(2, prefs.getInt(KEY_TTS_REPEAT, 0));
        repeats.setText("");
        repeats.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Repeat not written in valid format", ShadowToast.getTextOfLatestToast());
        assertEquals(2, prefs.getInt(KEY_TTS_REPEAT, 0));

        view(btn_before).performClick();
        assertEquals(View.GONE, view(etxt_before_message).getVisibility());
        // Bar progress maps to twice its value as a percentage: 25 gives 50% (stored 0.5) and 75
        // gives 150% (stored 1.5).
        drag(seekBar_speed, 25);
        drag(seekBar_pitch, 75);
        assertEquals("50%", text(speed_procent));
        assertEquals("150%", text(pitch_procent));
        controller.pause().stop();
        assertEquals(0.5f, prefs.getFloat(KEY_TTS_SPEED, 0), 0.001f);
        assertEquals(1.5f, prefs.getFloat(KEY_TTS_PITCH, 0), 0.001f);
        assertFalse(prefs.getBoolean(KEY_BTN_BEFORE_ENABLED, true));

        // A fresh screen reads the stored values back: 0.5 turns into progress 25, and the
        // before-message stays hidden.
        open();
        assertEquals(View.GONE, view(etxt_before_message).getVisibility());
        assertEquals(25, ((SeekBar) view(seekBar_speed)).getProgress());
        assertEquals("150%", text(pitch_procent));
        assertEquals("2", text(etxt_repeats));
    }

    @Test
    public void sourceButtonsWarnOnMediaAndTheVolumeBarSetsTheChosenStream() {
        open();
        assertEquals("71%", text(volume_procent)); // phone: ring volume 5 of 7
        // 90% of 7 steps is 6.3, which becomes ring volume 6. The label then shows the real
        // volume, 6 of 7, which is 86%.
        drag(seekBar_volume, 90);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals("86%", text(volume_procent));
        // Moving from 86 to 20 is a jump of 66, so the bar stays at 86 and the volume stays at 6.
        drag(seekBar_volume, 20); // a jump of more than 24 is refused
        assertEquals(86, ((SeekBar) view(seekBar_volume)).getProgress());
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));

        // Choosing media shows a warning dialog, clears IS_PHONE_VOLUME, and switches the bar to
        // the music stream at 9 of 15, which is 60%.
        view(btn_media).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(app.getString(R.string.media_volume_warning), ((TextView) warning.findViewById(warning_text)).getText().toString());
        assertFalse(prefs.getBoolean("IS_PHONE_VOLUME", true));
        assertEquals("60%", text(volume_procent)); // media volume 9 of 15
        warning.findViewById(warning_confirm).performClick();
        assertFalse(warning.isShowing());
        // 80% of 15 is music volume 12, and the ring volume stays at 6 from before.
        drag(seekBar_volume, 80);
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));

        view(btn_phone).performClick();
        // Going back to phone opens no new dialog, because the latest dialog is still the earlier
        // warning.
        assertSame(warning, ShadowDialog.getLatestDialog());
        assertTrue(prefs.getBoolean("IS_PHONE_VOLUME", false));
        assertEquals("86%", text(volume_procent));
        // Black text on btn_media marks it as not selected.
        assertEquals(Color.BLACK, color(btn_media));
    }

    @Test
    public void testAnnouncementSpeaksWithTheScreensSettingsButNotInSilentModeOrAtVolumeZero() {
        open();
        type(etxt_before_message, "Call from");
        // A repeat count of 1 means the phrase is spoken twice in all, which is why the check
        // below expects 2.
        type(etxt_repeats, "1");
        drag(seekBar_speed, 25);
        drag(seekBar_pitch, 75);
        view(btn_test).performClick();
        CallAnnouncementTest.assertSpoken("Call from Contact Person", 2, 1.5f, 0.5f, AudioManager.STREAM_RING);
        TextToSpeech spoken = ShadowTextToSpeech.getLastTextToSpeechInstance();

        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        view(btn_test).performClick();
        assertEquals(app.getString(R.string.silent_mode_warning), ShadowToast.getTextOfLatestToast());
        // In silent mode the phone stream gives only a toast, and no new speech engine is created.
        assertSame(spoken, ShadowTextToSpeech.getLastTextToSpeechInstance());

        // The media stream still plays in silent mode, but not once the volume keys set it to 0.
        view(btn_media).performClick();
        view(btn_test).performClick();
        CallAnnouncementTest.assertSpoken("Call from Contact Person", 2, 1.5f, 0.5f, AudioManager.STREAM_MUSIC);
        spoken = ShadowTextToSpeech.getLastTextToSpeechInstance();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // The change is announced on the VOLUME_MUSIC settings URI so that the screen's observer
        // refreshes the label, just as happens when the volume keys are pressed.
        app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.VOLUME_MUSIC), null);
        idle();
        assertEquals("0%", text(volume_procent));
        view(btn_test).performClick();
        // With the media volume at 0, the test button creates no new engine.
        assertSame(spoken, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void smsAnnouncingTurnsOnOnlyWithThePermissionStartingItsServiceAndOffStopsIt() {
        open();
        // Turning SMS announcing on first asks for RECEIVE_SMS alone. If that is refused, the
        // preference stays false and the button text stays black.
        view(btnAnnounceTxtOn).performClick();
        assertArrayEquals(new String[]{Manifest.permission.RECEIVE_SMS}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        answer(screen, false);
        assertFalse(prefs.getBoolean(KEY_TTS_ANNOUNCE_MESSAGE, false));
        assertEquals(Color.BLACK, color(btnAnnounceTxtOn));

        view(btnAnnounceTxtOn).performClick();
        // Once the permission is granted, the preference is set, the button turns white and
        // MessageAnnouncerService is started.
        answer(screen, true);
        assertTrue(prefs.getBoolean(KEY_TTS_ANNOUNCE_MESSAGE, false));
        assertEquals(Color.WHITE, color(btnAnnounceTxtOn));
        assertEquals(MessageAnnouncerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Turning it off clears the preference and stops the service.
        view(btnAnnounceTxtOff).performClick();
        assertFalse(prefs.getBoolean(KEY_TTS_ANNOUNCE_MESSAGE, true));
        assertEquals(MessageAnnouncerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Color.BLACK, color(btnAnnounceTxtOn));

        view(btnAnnounceTxtOn).performClick(); // the permission is held now
        assertEquals(MessageAnnouncerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Color.WHITE, color(btnAnnounceTxtOn));
    }

    @Test
    public void theOlderScreensSettingsAreMigratedOnce() {
        // The older screen's keys are committed synchronously, so the screen sees them when it
        // first opens.
        prefs.edit().putString("BeforeMessage", "Call from").putString("AfterMessage", "now")
                .putInt("voice_speed", 0).putInt("voice_pitch", 4).commit();
        open();
        assertEquals("Call from", text(etxt_before_message));
        assertEquals(View.VISIBLE, view(etxt_after_message).getVisibility());
        assertEquals("now", text(etxt_after_message));
        // Index 0 of voice_speed is the slowest entry, shown as 25%. Index 4 of voice_pitch is the
        // highest, shown as 200%.
        assertEquals("25%", text(speed_procent)); // Very Slow, the first entry
        assertEquals("200%", text(pitch_procent)); // Very High
        controller.pause().stop().destroy();

        // The old keys are changed after the first migration, and the screen must ignore them: its
        // own saved values win.
        prefs.edit().putString("BeforeMessage", "Changed").putInt("voice_speed", 3).commit();
        open();
        assertEquals("Call from", text(etxt_before_message));
        assertEquals("25%", text(speed_procent));
    }
}
