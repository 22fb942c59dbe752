package callid.name.announcer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import callid.name.announcer.phone.CallStateListener;

/**
 * While running, listens to the phone state and announces the ringing caller.
 */
public class CallDetectService extends Service {

    private CallStateListener callStateListener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (callStateListener == null) {
            callStateListener = new CallStateListener(null, this);
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (callStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            callStateListener.stop();
            callStateListener = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
