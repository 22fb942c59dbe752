/*
 * Builds a two-button alert from values kept in the fragment's arguments. The positive button
 * opens this app's details page in system settings, and the negative one only closes the dialog.
 */
package callid.name.announcer.geofence.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import callid.name.announcer.R;

/**
 * Tells why a permission is needed and offers the app's settings page, where a permission the user
 * refused for good can still be allowed.
 */
public class RationalDialog extends DialogFragment {

    // The fragment manager re-creates the dialog through this one, with the arguments kept.
    public RationalDialog() {
    }

    /**
     * Everything onCreateDialog needs goes into the arguments Bundle, including the package name
     * read from the context now, so a re-created instance has it without holding a Context.
     */
    public RationalDialog(Context context, String title, String message) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("package", context.getPackageName());
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if the dialog was made with the empty constructor and never
        // given arguments.
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(R.string.gotosettings, (dialog, which) -> startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", args.getString("package"), null))))
                .setNegativeButton(R.string.cancel_dialogue, null)
                .create();
    }
}
