/*
 * Tests the path from a phone call to speech. A fake contacts provider answers name lookups,
 * CallDetectService or ScreeningService is run, the shadow TelephonyManager's call state is
 * changed, and the last TextToSpeech shadow is examined. setUp registers the provider and grants
 * the phone and contacts permissions before each test. The static helpers here (Contacts,
 * engineReady, spoken, assertSpoken, screen) are shared with the other test classes.
 */
package callid.name.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.telecom.ParcelableCall;
import android.telephony.TelephonyManager;

import callid.name.announcer.announcement.SettingsFragment;
import callid.name.announcer.services.ScreeningService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallAnnouncementTest {

    /** The phone's contacts: one contact, John Smith, at +15550001. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Each row holds a single value, so this works only with a one-column projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("+15550001")) cursor.addRow(new Object[]{"John Smith"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private TelephonyManager telephony;

    @Before
    public void setUp() {
        // Registering under ContactsContract.AUTHORITY means lookups through the contacts URIs
        // reach this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The speech engine of the last announcer reports that it is ready, as a device's engine does. */
    static ShadowTextToSpeech engineReady() {
        // Idling first lets the announcer create its engine and queue its work. Firing onInit with
        // SUCCESS afterwards means speech is only checked once the engine has reported ready.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowTextToSpeech shadow = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        shadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadow;
    }

    static ShadowTextToSpeech spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    /**
     * Every utterance must be the same text, and times counts all of them. Pitch and speed are
     * compared in hundredths, so 1.5 is 150 and 0.5 is 50.
     */
    static void assertSpoken(String text, int times, float pitch, float speed, int stream) {
        ShadowTextToSpeech shadow = engineReady();
        List<String> texts = shadow.getSpokenTextList();
        assertEquals(times, texts.size());
        for (String t : texts) assertEquals(text, t);
        // setPitch and setSpeechRate store their values as whole hundredths in the engine's
        // private mParams bundle, which is read here through reflection.
        Bundle params = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
        assertEquals((int) (pitch * 100), params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
        assertEquals((int) (speed * 100), params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        // The stream comes from the parameters of the last speak call, not from mParams.
        assertEquals(stream, ShadowTextToSpeech.getLastParams().getInt(TextToSpeech.Engine.KEY_PARAM_STREAM));
    }

    @Test
    public void ringingContactIsAnnouncedWithTheSavedSettingsAndAnsweringStopsIt() {
        // called_name_status is turned on so that ServiceStarter starts the detector. The
        // after-message is turned off, so "ignored" must never be spoken.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("called_name_status", true)
                .putBoolean(SettingsFragment.KEY_BTN_BEFORE_ENABLED, true).putString(SettingsFragment.KEY_BEFORE_MESSAGE, "Call from")
                .putBoolean(SettingsFragment.KEY_BTN_AFTER_ENABLED, false).putString(SettingsFragment.KEY_AFTER_MESSAGE, "ignored")
                .putFloat(SettingsFragment.KEY_TTS_PITCH, 1.5f).putFloat(SettingsFragment.KEY_TTS_SPEED, 0.5f)
                .putInt(SettingsFragment.KEY_TTS_REPEAT, 2).putBoolean(SettingsFragment.KEY_BTN_PHONE_ENABLED, true)
                .commit();
        ServiceStarter.start(app);
        assertEquals(CallDetectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Robolectric only records a started service, so the detector is built and started by
        // hand.
        Robolectric.buildService(CallDetectService.class).create().startCommand(0, 1);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "+15550001");
        // A repeat count of 2 gives 3 utterances in all: the first and two repeats.
        assertSpoken("Call from John Smith", 3, 1.5f, 0.5f, AudioManager.STREAM_RING);

        // Answering the call must stop the speech and shut the engine down.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "+15550001");
        assertTrue(spoken().isStopped());
        assertTrue(spoken().isShutdown());
    }

    @Test
    public void unknownNumberIsSpokenAsTheNumberOnTheMediaStreamOnce() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(SettingsFragment.KEY_BTN_AFTER_ENABLED, true).putString(SettingsFragment.KEY_AFTER_MESSAGE, "is calling")
                .putBoolean(SettingsFragment.KEY_BTN_PHONE_ENABLED, false).commit();
        Robolectric.buildService(CallDetectService.class).create().startCommand(0, 1);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "+15559999");
        // With no pitch or speed saved, both are 1.0 and the phrase is spoken once. With the phone
        // stream off, it goes to the music stream, and the unknown number is spoken in place of a
        // name.
        assertSpoken("+15559999 is calling", 1, 1.0f, 1.0f, AudioManager.STREAM_MUSIC);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(spoken().isShutdown());
    }

    @Test
    public void noAnnouncementWhileThePhoneIsInAKeptSilentLocation() {
        // A kept silent location is stored as a JSON list of name, latitude and longitude.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("silent_locations", "[{\"name\":\"Office\",\"latitude\":51.5,\"longitude\":-0.12}]").commit();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // 0.0005 degrees of latitude is about 56 m, so the phone counts as inside the Office
        // location and no engine is created at all.
        here.setLatitude(51.5005);
        here.setLongitude(-0.12);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Robolectric.buildService(CallDetectService.class).create().startCommand(0, 1);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "+15550001");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

        // A kilometre away the caller is announced again.
        here.setLatitude(51.51);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The call goes back to idle before the next ring, so the detector sees a fresh incoming
        // call.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "+15550001");
        assertEquals("John Smith", engineReady().getLastSpokenText());
    }

    /** Screens an incoming call from this handle (null: a withheld number) and checks that the call is let through. */
    static void screen(Uri handle) {
        // create().get() runs only onCreate, and onScreenCall is then called directly, without
        // binding.
        ScreeningService service = Robolectric.buildService(ScreeningService.class).create().get();
        Call.Details details = Call.Details.createFromParcelableCall(new ParcelableCall.ParcelableCallBuilder()
                .setHandle(handle)
                .setCallDirection(Call.Details.DIRECTION_INCOMING).setChildCallIds(new java.util.ArrayList<>())
                .setConferenceableCallIds(new java.util.ArrayList<>()).createParcelableCall());
        service.onScreenCall(details);
        // The get() fails the test if the service never responded to the call.
        CallScreeningService.CallResponse response = shadowOf(service).getLastRespondToCallInput().get().getCallResponse();
        // Letting the call through means none of the disallow, reject or silence flags is set.
        assertFalse(response.getDisallowCall() || response.getRejectCall() || response.getSilenceCall());
    }

    @Test
    public void screeningAnIncomingCallAnnouncesItsCallerUntilThatCallEnds() {
        screen(Uri.fromParts("tel", "+15550001", null)); // screened before it rings
        // The ringing state has no number, so the name can only come from the handle that was
        // screened.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, null);
        assertEquals("John Smith", engineReady().getLastSpokenText());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // Resetting clears the last engine, so the null check below only sees an engine created by
        // the next ring.
        ShadowTextToSpeech.reset();
        // No detector service is built in this test, so a ring that was not screened first is
        // expected to create no engine.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "+15559999");
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void aWithheldNumberIsLetThroughAndNotAnnounced() {
        // A null handle stands for a withheld number. It must still be let through, and then must
        // not be announced.
        screen(null);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }
}
