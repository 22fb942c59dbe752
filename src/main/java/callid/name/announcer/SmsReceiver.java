package callid.name.announcer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import callid.name.announcer.phone.CallStateListener;

/**
 * Announces the contact name of an incoming SMS's sender, and the message text when reading SMS
 * is on.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) return;
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null || messages.length == 0 || messages[0] == null) return;
        StringBuilder text = new StringBuilder();
        for (SmsMessage message : messages) {
            text.append(message.getMessageBody());
        }
        boolean readText = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("read_sms_status", false);
        String name = CallStateListener.contactName(context, messages[0].getOriginatingAddress());
        SpeechAnnouncer.announce(context, name, readText ? text.toString() : null);
    }
}
