/* Stand-in for the Calldorado SDK's intent helpers (no registry serves the SDK): share chooser, store link, events to the app; see README. */
package com.calldorado.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IntentUtil {

    /** Where the app passes an external event on to. */
    public enum EXTERNAL_BROADCAST_TYPE { firebase }

    /** Opens the share chooser with the subject and text. */
    public static void j(Context context, String subject, String text) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(share, subject);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** The store page of an app package. */
    public static String d(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /** Broadcasts an SDK event to the app's own receivers, to pass on to the given kind of analytics. */
    public static void i(Context context, String event, EXTERNAL_BROADCAST_TYPE type, String value) {
        context.sendBroadcast(new Intent("com.calldorado.EXTERNAL_BROADCAST").setPackage(context.getPackageName())
                .putExtra("event", event).putExtra("type", type.name()).putExtra("value", value));
    }
}
