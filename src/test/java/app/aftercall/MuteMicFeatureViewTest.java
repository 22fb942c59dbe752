/*
 * Drives MuteMicFeatureView through one call. shouldShow follows the phone's call state, and each
 * onSelected flips the microphone mute with a toast and an icon tint. A background monitor thread
 * mirrors mute changes made elsewhere until the call goes idle.
 */
package app.aftercall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MuteMicFeatureViewTest {

    @Test
    public void muteTabTogglesTheMicrophoneAndFollowsTheSystemMuteDuringTheCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        AudioManager audio = app.getSystemService(AudioManager.class);
        // OFFHOOK stands for a call in progress, which the tab needs before it shows.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        MuteMicFeatureView tab = new MuteMicFeatureView(app);
        assertTrue(tab.shouldShow());

        tab.onSelected();
        assertTrue(audio.isMicrophoneMute());
        // Muting also switches audio into in-call mode.
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        assertTrue(tab.getIcon().getColorFilter() != null);
        assertEquals("Microphone muted", ShadowToast.getTextOfLatestToast());
        tab.onSelected();
        assertFalse(audio.isMicrophoneMute());
        assertNull(tab.getIcon().getColorFilter());
        assertEquals("Microphone unmuted", ShadowToast.getTextOfLatestToast());

        // muted elsewhere: the monitor tints the icon, and the next tap unmutes
        audio.setMicrophoneMute(true);
        // Polls up to 40 times at 100 ms, about 4 s in all, idling the main looper each time so
        // the monitor's posted tint update can run.
        for (int i = 0; i < 40 && tab.getIcon().getColorFilter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(tab.getIcon().getColorFilter() != null);
        tab.onSelected();
        assertFalse(audio.isMicrophoneMute());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // join(3000) waits up to 3 s for the monitor thread to notice the idle state and end.
        tab.muteMonitor.join(3000);
        assertFalse("the monitor ends with the call", tab.muteMonitor.isAlive());
        assertFalse(tab.shouldShow());
    }
}
