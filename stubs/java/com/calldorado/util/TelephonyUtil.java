/* Stand-in for the Calldorado SDK's telephony helpers (no registry serves the SDK): calling codes through libphonenumber, the dialer; see README. */
package com.calldorado.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class TelephonyUtil {

    /** The country of a calling code ("45" or "+45"): its English name, or its ISO code when name is false; null when unknown. */
    public static String e(Context context, String countryZipCode, boolean name) {
        String region;
        try {
            region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(countryZipCode.replace("+", "").trim()));
        } catch (NumberFormatException e) {
            return null;
        }
        if (PhoneNumberUtil.REGION_CODE_FOR_NON_GEO_ENTITY.equals(region) || "ZZ".equals(region)) {
            return null;
        }
        return name ? new Locale("", region).getDisplayCountry(Locale.ENGLISH) : region;
    }

    /** Opens the dialer with the number. */
    public static void n(Activity activity, String phone) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)));
    }
}
