/*
 * Keeps an SMS receiver registered for as long as this service runs with the message-announcing
 * preference on.
 */
package callid.name.announcer.sms;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Telephony;

import callid.name.announcer.SmsReceiver;
import callid.name.announcer.announcement.SettingsFragment;

/**
 * While SMS announcing is on, announces incoming SMS senders through SmsReceiver.
 */
public class MessageAnnouncerService extends Service {

    private SmsReceiver smsReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With the preference off, the service stops and asks not to be restarted, so turning the
        // setting off and starting the service again ends announcing.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(SettingsFragment.KEY_TTS_ANNOUNCE_MESSAGE, false)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // The null check makes repeated start commands register the receiver only once.
        if (smsReceiver == null) {
            smsReceiver = new SmsReceiver();
            registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregisters only what was registered, so a service that stopped at once because the
        // setting was off does not fail here.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
