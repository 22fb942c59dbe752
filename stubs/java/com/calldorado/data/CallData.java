/* Stand-in for the Calldorado SDK's call data (no registry serves the SDK): the call's number, country prefix and search kind; the phone state is the system's; see README. */
package com.calldorado.data;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CallData {
    private final Context context;
    private final String phone;
    private final String countryZipCode;
    private final boolean manualSearch;

    public CallData(Context context, String phone, String countryZipCode, boolean manualSearch) {
        this.context = context.getApplicationContext();
        this.phone = phone;
        this.countryZipCode = countryZipCode;
        this.manualSearch = manualSearch;
    }

    public String getPhone() {
        return phone;
    }

    /** The country's calling code, e.g. "45". */
    public String getCountryZipCode() {
        return countryZipCode;
    }

    /** Whether the number was searched by hand rather than met in a call. */
    public boolean isManualSearch() {
        return manualSearch;
    }

    /** TelephonyManager's call state: 0 idle, 1 ringing, 2 off hook. */
    public int getPhoneState() {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
    }
}
