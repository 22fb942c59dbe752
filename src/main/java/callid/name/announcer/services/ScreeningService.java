/*
 * Screens each call the system passes in. For an incoming call with a number, it registers a
 * CallStateListener bound to that number, and every call gets a response built without setting any
 * options.
 */
package callid.name.announcer.services;

import android.content.Context;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import callid.name.announcer.phone.CallStateListener;

public class ScreeningService extends CallScreeningService {

    @Override
    public void onDestroy() {
        super.onDestroy();
        Thread.currentThread().interrupt();

    }

    @Override
    public void onScreenCall(Call.Details callDetails) {
        Context context = this.getApplicationContext();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // The number is the scheme-specific part of the handle URI, so a call without a handle
        // gets null and no listener.
        String phoneNumber = callDetails.getHandle() == null ? null : callDetails.getHandle().getSchemeSpecificPart();
        if (phoneNumber != null && callDetails.getCallDirection() == Call.Details.DIRECTION_INCOMING && telephonyManager != null) {
            // A new listener is registered for each screened incoming call.
            telephonyManager.listen(new CallStateListener(phoneNumber, context), PhoneStateListener.LISTEN_CALL_STATE);
        }
        // The response is sent in every case, including when no listener was registered.
        respondToCall(callDetails, new CallResponse.Builder().build());
    }
}
