/*
 * Tests the CallerNameTalker screen, opened from the main menu: its theme choice, the caller-name
 * and SMS switches with their permission flows, the message, speed and pitch dialogs, the test
 * voice, SMS receiver registration and its link rows. It borrows open, idle and answer from
 * AnnouncementSettingsTest, the contacts provider and engine helpers from CallAnnouncementTest,
 * and the SMS helper from SmsAnnouncementTest. tap and choose idle after clicking so that posted
 * work runs before the assertions, and the dialog helpers always act on the latest dialog.
 */
package callid.name.announcer;

import static callid.name.announcer.AnnouncementSettingsTest.answer;
import static callid.name.announcer.AnnouncementSettingsTest.idle;
import static callid.name.announcer.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CallerNameTalkerTest {
    /**
     * The store page address is expected both in the share text and as the review intent's data.
     */
    private static final String PLAY = "https://play.google.com/store/apps/details?id=callid.name.announcer";
    private static final String DETECTOR = CallDetectService.class.getName();
    /**
     * These are the permissions the caller-name switch asks for, in this order.
     */
    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The controller and screen are set by open() and replaced each time a test opens the screen
     * again.
     */
    private ActivityController<CallerNameTalker> controller;
    private CallerNameTalker screen;

    private void open() {
        controller = AnnouncementSettingsTest.open(action_caller_name_settings, CallerNameTalker.class);
        screen = controller.get();
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private boolean checked(int id) { return ((CheckBox) screen.findViewById(id)).isChecked(); }
    private TextView label(int id) { return screen.findViewById(id); }
    private int statusColor() { return label(callNameStatus).getCurrentTextColor(); }
    private Intent started() { return shadowOf(app).getNextStartedActivity(); }
    private String startedService() { return shadowOf(app).getNextStartedService().getComponent().getClassName(); }
    private String stoppedService() { return shadowOf(app).getNextStoppedService().getComponent().getClassName(); }

    /**
     * Acts on the latest alert dialog, which must still be showing with that button.
     */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static String dialogMessage() { return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString(); }

    /** Types into the message dialog the row opens and presses one of its buttons. */
    private void enterMessage(int row, String text, int button) {
        tap(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(txtMessage)).setText(text);
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    private void choose(int row, int item) {
        tap(row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    @Test
    public void opensFromTheMainMenuWithAWhiteTitleKeepsTheChosenThemeAndGoesBackUp() {
        open(); // its two fonts load from the assets
        TextView title = label(screen.getResources().getIdentifier("action_bar_title", "id", "android"));
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        // The title's left margin is expected to be 10 dp in pixels, for example 20 px at density
        // 2.
        assertEquals(Math.round(10 * screen.getResources().getDisplayMetrics().density),
                ((LinearLayout.LayoutParams) title.getLayoutParams()).leftMargin);
        assertEquals(Color.BLACK, statusColor());

        shadowOf(screen).clickMenuItem(action_themes);
        // Choosing the dark theme turns the status text white. Reopening the screen keeps that, so
        // the choice is saved.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(CallerNameTalker.darkTheme);
        idle();
        assertEquals(Color.WHITE, statusColor());

        open();
        assertEquals(Color.WHITE, statusColor());
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void callerNameSwitchStartsAndStopsTheDetectorThroughItsPermissionFlows() {
        open();
        // (existing comment kept) off, as the main screen left it
        assertFalse(checked(btnDetectOnOff)); // off, as the main screen left it

        // Refused for good: a dialog offers the app's settings; "Not now" leaves it off.
        tap(layCallNameStatus);
        assertArrayEquals(PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        answer(screen, false);
        // With no rationale to show, a refusal counts as permanent, so a dialog offers the app's
        // settings instead of a toast.
        assertEquals(app.getString(R.string.approvepermissions), dialogMessage());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(checked(btnDetectOnOff));
        assertFalse(prefs.getBoolean("called_name_status", true));

        tap(layCallNameStatus);
        answer(screen, false);
        // The positive button opens the app's details page in system settings, and the preference
        // is set to on before the user comes back.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), started().getData());
        assertTrue(prefs.getBoolean("called_name_status", false));
        shadowOf(app).grantPermissions(PHONE); // in the app's settings, then back
        // On resume, now that the permission is held, the screen starts the detector.
        controller.pause().resume();
        assertEquals(DETECTOR, startedService());
        // With the permissions taken away again, tapping still turns the switch off, stops the
        // detector and updates the label.
        shadowOf(app).denyPermissions(PHONE);
        tap(layCallNameStatus);
        assertEquals(DETECTOR, stoppedService());
        assertEquals("Announce caller name: Off", label(callNameStatus).getText().toString());
        assertFalse(prefs.getBoolean("called_name_status", true));

        // Refused once (the system would ask again): switched off with a message.
        for (String permission : PHONE) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        tap(layCallNameStatus);
        answer(screen, false);
        assertEquals(app.getString(R.string.permissionrequired), ShadowToast.getTextOfLatestToast());
        assertFalse(checked(btnDetectOnOff));

        tap(layCallNameStatus);
        answer(screen, true);
        assertEquals(DETECTOR, startedService());
        assertTrue(prefs.getBoolean("called_name_status", false));
        // Clearing leftover starts means the last check can only pass on a start caused by the
        // final tap.
        shadowOf(app).clearStartedServices();
        tap(layCallNameStatus);
        assertEquals(DETECTOR, stoppedService());
        // The permissions are held now, so this tap starts the detector without asking again.
        tap(layCallNameStatus);
        assertEquals(DETECTOR, startedService());
    }

    @Test
    public void smsSwitchesAskForTheirPermissionsThenSpeakTheSenderAndTheText() {
        // The fake contacts provider lets the SMS sender's number resolve to the contact's name.
        Robolectric.setupContentProvider(CallAnnouncementTest.Contacts.class, ContactsContract.AUTHORITY);
        open();
        tap(laySmsNameStatus);
        // The SMS switch asks for three permissions at once, and refusing them shows a dialog that
        // the negative button dismisses, leaving the switch off.
        assertArrayEquals(new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        answer(screen, false);
        assertEquals(app.getString(R.string.allowpermissionSMSContact), dialogMessage());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(checked(btnSMSOnOff));
        assertFalse(prefs.getBoolean("sms_name_status", true));

        tap(laySmsNameStatus);
        answer(screen, true);
        assertTrue(checked(btnSMSOnOff));
        assertTrue(prefs.getBoolean("sms_name_status", false));
        SmsAnnouncementTest.receive(SmsAnnouncementTest.JOHN);
        assertEquals("John Smith", CallAnnouncementTest.engineReady().getLastSpokenText());

        // Turning on reading adds the message body after the sender's name.
        tap(laySmsReadStatus);
        answer(screen, true);
        assertTrue(prefs.getBoolean("read_sms_status", false));
        SmsAnnouncementTest.receive(SmsAnnouncementTest.JOHN);
        assertEquals("John Smith Hi", CallAnnouncementTest.engineReady().getLastSpokenText());

        tap(laySmsNameStatus); // off: no more SMS are spoken
        TextToSpeech last = ShadowTextToSpeech.getLastTextToSpeechInstance();
        SmsAnnouncementTest.receive(SmsAnnouncementTest.JOHN);
        // With the name switch off, no new engine is created for an incoming SMS.
        assertSame(last, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void messageSpeedAndPitchDialogsShapeTheTestVoice() {
        open();
        // The engine created when the screen opened is the same one the test voice speaks through.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        enterMessage(layMsgBefore, "Call from", btnOk);
        enterMessage(layMsgAfter, "is calling", btnOk);
        // Cancel throws away the typed text, so the saved after-message stays "is calling".
        enterMessage(layMsgAfter, "ignored", btnCancel);
        assertEquals("Call from", prefs.getString("BeforeMessage", null));
        assertEquals("is calling", prefs.getString("AfterMessage", null));

        // Speed and pitch are saved as list indexes: speed 1 is Slow (rate 50) and pitch 3 is High
        // (pitch 150).
        choose(laySpeed, 1);
        assertEquals("Voice speed set to : Slow", ShadowToast.getTextOfLatestToast());
        choose(layPitch, 3);
        assertEquals("Voice pitch set to : High", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs.getInt("voice_speed", 0));
        assertEquals(3, prefs.getInt("voice_pitch", 0));

        tap(layTestVoice);
        assertEquals("Call from John Smith is calling", shadowOf(tts).getLastSpokenText());
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(50, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));

        choose(laySpeed, 0); // the first entries are kept when the screen opens again
        choose(layPitch, 0);
        // The reopened screen must use the saved index 0 for both, giving 25 for rate and 25 for
        // pitch.
        open();
        tap(layTestVoice);
        params = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
        assertEquals(25, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(25, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
    }

    @Test
    public void theSmsReceiverStaysRegisteredOnceAcrossAThemeChangeAndGoesWithTheScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        // READ_SMS held together with sms_name_status on makes opening the screen register one
        // SmsReceiver.
        prefs.edit().putBoolean("sms_name_status", true).commit();
        open();
        assertEquals(1, smsReceivers());
        shadowOf(screen).clickMenuItem(action_themes);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(CallerNameTalker.darkTheme);
        idle();
        // After the theme change there is still exactly one receiver, and destroying the screen
        // removes it.
        assertEquals(1, smsReceivers());
        controller.pause().stop().destroy();
        assertEquals(0, smsReceivers());
    }

    private long smsReceivers() {
        // Counts only registered receivers whose instance is an SmsReceiver, so other receivers
        // the app registers do not change the count.
        return shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.getBroadcastReceiver() instanceof SmsReceiver).count();
    }

    @Test
    public void rowsOpenShareReviewHelpTermsAndCallerIdSettings() {
        open();
        tap(layShareApp);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the app's name, a newline, and then the store page address.
        assertEquals("Caller Name Announcer App\n" + PLAY, share.getStringExtra(Intent.EXTRA_TEXT));

        tap(layReviewApp);
        assertEquals(Uri.parse(PLAY), started().getData());

        tap(terms);
        assertEquals(Uri.parse("http://publisher.example/terms-conditions/"), started().getData());
        tap(callerid);
        assertEquals(com.calldorado.ui.settings.SettingsActivity.class.getName(), started().getComponent().getClassName());

        tap(layHelp);
        // The help row shows its text in an alert dialog rather than starting an activity.
        assertEquals(app.getString(R.string.app_help), dialogMessage());
    }
}
