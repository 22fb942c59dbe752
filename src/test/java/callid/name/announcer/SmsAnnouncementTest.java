/*
 * Robolectric test of the SMS announcement path. ServiceStarter.start launches
 * MessageAnnouncerService only while the message-announcing preference is on. While that service
 * exists, an incoming SMS broadcast is spoken as the before-message followed by the sender's
 * contact name, or the number for an unknown sender. The contacts provider and the speech
 * assertion come from CallAnnouncementTest, and receive is shared with other tests.
 */
package callid.name.announcer;

import static callid.name.announcer.announcement.SettingsFragment.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Telephony;

import callid.name.announcer.sms.MessageAnnouncerService;

import com.android.internal.util.HexDump;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SmsAnnouncementTest {
    /** Senders as an SMS PDU writes them: length, international type, swapped digits. */
    static final String JOHN = "089151550010", UNKNOWN = "089151559999"; // +15550001, +15559999

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** An SMS-DELIVER saying "Hi", broadcast as the phone's radio layer does. */
    static void receive(String sender) {
        // Builds one raw PDU around the given sender field and broadcasts it with the "pdus" and
        // "format" extras of the SMS-received action. The shared idle helper then runs the work
        // that follows.
        byte[] pdu = HexDump.hexStringToByteArray("0004" + sender + "0000" + "21101010101000" + "02C834");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp"));
        AnnouncementSettingsTest.idle();
    }

    @Before
    public void setUp() {
        // Registers the test contacts provider under the contacts authority, so the service's name
        // lookups query it.
        Robolectric.setupContentProvider(CallAnnouncementTest.Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS);
        // Enables the "Message from" prefix, sets speed 1.5 and turns KEY_BTN_PHONE_ENABLED off.
        // Message announcing is left unset, so the first start finds it off.
        prefs.edit().putBoolean(KEY_BTN_BEFORE_ENABLED, true).putString(KEY_BEFORE_MESSAGE, "Message from")
                .putFloat(KEY_TTS_SPEED, 1.5f).putBoolean(KEY_BTN_PHONE_ENABLED, false).commit();
    }

    @Test
    public void smsFromAContactOrAnUnknownNumberIsAnnouncedOnlyWhileSmsAnnouncingIsOn() {
        // With message announcing not yet on, start must launch no service.
        ServiceStarter.start(app);
        assertNull(shadowOf(app).getNextStartedService());

        prefs.edit().putBoolean(KEY_TTS_ANNOUNCE_MESSAGE, true).commit();
        ServiceStarter.start(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MessageAnnouncerService.class.getName(), start.getComponent().getClassName());
        // Creates the service and gives it one start command, as the system would.
        ServiceController<MessageAnnouncerService> service = Robolectric.buildService(MessageAnnouncerService.class, start).create().startCommand(0, 1);

        receive(JOHN);
        // The 1.5f matches the speed set in setUp, and speech is expected on the music stream.
        CallAnnouncementTest.assertSpoken("Message from John Smith", 1, 1f, 1.5f, AudioManager.STREAM_MUSIC);
        receive(UNKNOWN);
        CallAnnouncementTest.assertSpoken("Message from +15559999", 1, 1f, 1.5f, AudioManager.STREAM_MUSIC);

        service.destroy(); // switched off: the settings screen's Off button stops it
        // Resetting clears the recorded speech instances, so a null last instance proves nothing
        // was spoken after destroy.
        ShadowTextToSpeech.reset();
        receive(JOHN);
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }
}
