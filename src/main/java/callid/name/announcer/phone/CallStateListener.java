/*
 * Reacts to call-state changes. On RINGING it resolves the number to a contact name and starts one
 * spoken announcement, unless the newest known location lies in a saved silent place; any other
 * state stops the speech. A listener built with a fixed number uses that number instead of the
 * reported one, and unregisters itself at IDLE once it has seen RINGING.
 */
package callid.name.announcer.phone;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import callid.name.announcer.SpeechAnnouncer;
import callid.name.announcer.geofence.repos.SilentPlaces;
import callid.name.announcer.geofence.utils.PermissionHelper;

/**
 * On ringing, announces the caller's contact name (the number itself when no contact has it),
 * unless the phone is in a silent location; stops speaking when the call is answered or ends.
 * A listener for one screened call (one given its number) stops listening when that call ends.
 */
public class CallStateListener extends PhoneStateListener {

    /**
     * Null means use the number passed with each RINGING report; non-null also makes the listener
     * remove itself when the call ends.
     */
    private final String phoneNumber;
    private final Context context;
    private SpeechAnnouncer announcer;
    /**
     * Set by the first RINGING; an IDLE report before any ringing leaves the listener registered.
     */
    private boolean rang;

    /**
     * @param phoneNumber the caller's number, or null to take it from the ringing state
     */
    public CallStateListener(String phoneNumber, Context context) {
        this.phoneNumber = phoneNumber;
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            rang = true;
            String number = TextUtils.isEmpty(phoneNumber) ? incomingNumber : phoneNumber;
            // The null check keeps repeated RINGING reports from starting a second announcement;
            // an empty number or a silent location skips speaking entirely.
            if (announcer == null && !TextUtils.isEmpty(number) && !inSilentLocation()) {
                announcer = SpeechAnnouncer.announce(context, contactName(context, number), null);
            }
        } else {
            // OFFHOOK and IDLE both end speech, so answering the call silences the announcement.
            stop();
            if (state == TelephonyManager.CALL_STATE_IDLE && rang && phoneNumber != null) {
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, LISTEN_NONE);
            }
        }
    }

    public void stop() {
        if (announcer != null) {
            announcer.shutdown();
            announcer = null;
        }
    }

    /**
     * The display name of the contact that has this number, or the number itself.
     */
    public static String contactName(Context context, String number) {
        if (!PermissionHelper.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
            return number;
        }
        // Uri.encode keeps characters such as '+' or '#' from altering the lookup path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            // Only the first matching row counts; a null cursor, no row or an empty name all fall
            // through to the raw number.
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                return cursor.getString(0);
            }
        }
        return number;
    }

    private boolean inSilentLocation() {
        // Without location permission the check reports not silent, so the call is still
        // announced.
        if (!PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        // Keeps the newest last-known fix among enabled providers, so a fix at time 5000 beats one
        // at 3000. With no fix at all the result is also not silent.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last != null && SilentPlaces.contains(context, last.getLatitude(), last.getLongitude());
    }
}
