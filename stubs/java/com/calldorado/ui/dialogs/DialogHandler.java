/* Stand-in for the Calldorado SDK's after-call dialogs (no registry serves the SDK): plain dialogs whose buttons call the listeners; see README. */
package com.calldorado.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;

public class DialogHandler {

    public interface ReminderCallback {
        /** The reminder is wanted in this many milliseconds. */
        void jQ(long millis);
    }

    /** Help-us dialog: Send hands the typed text to the listener (the same for a manual search). */
    public static void m(Context context, boolean manualSearch, sA listener) {
        EditText text = new EditText(context);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Help us improve").setView(text)
                .setPositiveButton("Send", null).setNegativeButton("Cancel", null).show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> listener.Gzm(dialog, text.getText().toString()));
    }

    /** Comment dialog: Send hands the comment to the listener. */
    public static void e(Activity activity, nre listener) {
        EditText text = new EditText(activity);
        new AlertDialog.Builder(activity).setTitle("Add a comment").setView(text)
                .setPositiveButton("Send", (dialog, which) -> listener.sA(text.getText().toString()))
                .setNegativeButton("Cancel", null).show();
    }

    /** Reminder dialog: the chosen delay goes to the callback. */
    public static void f(Context context, ReminderCallback callback) {
        long[] minutes = {15, 30, 60};
        new AlertDialog.Builder(context).setTitle("Remind me")
                .setItems(new String[]{"In 15 minutes", "In 30 minutes", "In 1 hour"}, (dialog, which) -> callback.jQ(minutes[which] * 60_000L))
                .show();
    }

    /** Search dialog: the page at the URL in a web view. */
    public static void g(Context context, String url) {
        WebView page = new WebView(context);
        page.loadUrl(url);
        new AlertDialog.Builder(context).setView(page).setNegativeButton("Close", null).show();
    }

    /** Rating dialog: five stars, kept at their own width; Send hands the stars to jQ, Add comment to FvG. */
    public static void x(Context context, jQ listener) {
        RatingBar stars = new RatingBar(context);
        stars.setNumStars(5);
        stars.setStepSize(1);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(stars, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        new AlertDialog.Builder(context).setTitle("Rate this caller").setView(frame)
                .setPositiveButton("Send", (dialog, which) -> listener.jQ(stars.getRating()))
                .setNeutralButton("Add comment", (dialog, which) -> listener.FvG(stars.getRating())).show();
    }
}
