/*
 * Offers a mute toggle for the active call. onSelected flips the muted flag, swaps the icon and
 * its tint, shows a toast, records a stats event and applies the flag through the AudioManager. A
 * thread started in the constructor checks the system microphone state about once a second until
 * the call goes idle, so mutes made elsewhere are mirrored here. Both paths write the muted flag
 * and the icon; the thread does so by posting its updates to the main looper.
 */
package app.aftercall;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.calldorado.android.R;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.util.ViewUtil;

/**
 * Action tab that toggles microphone mute. It is shown only while the call data's phone state
 * is off the hook.
 */
public final class MuteMicFeatureView extends CalldoradoFeatureView {
    /**
     * Held as the application context, which outlives any Activity and is what the monitor thread
     * reads.
     */
    private Context appContext;
    private Drawable micIcon;
    /**
     * Last applied or observed mute state, written both by onSelected and by updates the monitor
     * thread posts.
     */
    private boolean muted = false;
    /**
     * Started in the constructor, so monitoring begins as soon as the view is created, whether or
     * not the tab is visible.
     */
    Thread muteMonitor = new MuteMonitorThread();

    @Override
    public final View getRootView() {
        return null;
    }

    public MuteMicFeatureView(Context context) {
        super(context);
        this.appContext = context.getApplicationContext();
        this.micIcon = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.cdo_ic_mic);
        this.muteMonitor.start();
    }

    @Override
    public final Drawable getIcon() {
        return this.micIcon;
    }

    @Override
    public final boolean shouldShow() {
        // CALL_STATE_OFFHOOK means a call is dialing, active or on hold, so the tab is hidden
        // while ringing or idle.
        return getCallData(this.appContext).getPhoneState() == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    @Override
    public final boolean isActionTab() {
        return true;
    }

    @Override
    public final void onSelected() {
        Logger.log("MuteMicViewPage", "onSelected: " + this.muted);
        if (!this.muted) {
            this.muted = true;
            this.micIcon = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.appContext, R.drawable.cdo_ic_microphone_on);
            // ViewUtil.e is applied with -1 to the muted icon; the unmute path undoes it with
            // clearColorFilter.
            ViewUtil.e(this.micIcon, -1);
            Toast toast = Toast.makeText(this.appContext.getApplicationContext(), StringResources.get(this.appContext).micMutedMessage, Toast.LENGTH_LONG);
            // Placed at the top centre, 50 pixels down, rather than at the default toast position.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
            StatsReceiver.s(this.appContext, "wic_microphone_muted");
        } else {
            this.muted = false;
            if (this.micIcon != null) {
                this.micIcon = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.appContext, R.drawable.cdo_ic_mic);
                this.micIcon.clearColorFilter();
            }
            Toast toast = Toast.makeText(this.appContext.getApplicationContext(), StringResources.get(this.appContext).micUnmutedMessage, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
            StatsReceiver.s(this.appContext, "wic_microphone_unmuted");
        }
        AudioManager audioManager = (AudioManager) this.appContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        // If no AudioManager is available, the icon and toast have already changed but the
        // microphone is left as it was.
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setMicrophoneMute(this.muted);
    }

    // Polls the microphone state while a call is active and mirrors it in the icon
    final class MuteMonitorThread extends Thread {
        @Override
        public final void run() {
            try {
                // The idle check runs before each one-second sleep, so a call already idle at
                // construction ends the thread at once.
                while (MuteMicFeatureView.this.getCallData(MuteMicFeatureView.this.appContext).getPhoneState() != TelephonyManager.CALL_STATE_IDLE) {
                    sleep(1000);
                    final AudioManager audioManager = (AudioManager) MuteMicFeatureView.this.appContext.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    // Icon and flag updates are posted to the main looper because this loop runs
                    // on a worker thread.
                    new Handler(Looper.getMainLooper()).post(() -> updateMuteState(audioManager));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void updateMuteState(AudioManager audioManager) {
            // The observed system state overrides the flag, so the next onSelected toggles from
            // whatever was last seen.
            if (!audioManager.isMicrophoneMute()) {
                Logger.log("MuteMicViewPage", "run: false");
                MuteMicFeatureView.this.muted = false;
                if (MuteMicFeatureView.this.micIcon != null) {
                    MuteMicFeatureView.this.micIcon.clearColorFilter();
                }
                return;
            }
            Logger.log("MuteMicViewPage", "run: true");
            MuteMicFeatureView.this.muted = true;
            ViewUtil.e(MuteMicFeatureView.this.micIcon, -1);
        }
    }
}
