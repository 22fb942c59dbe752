package callid.name.announcer.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import callid.name.announcer.R;

/**
 * Shows a warning text with a confirm button, and a "do not show again" choice when asked for.
 */
public class WarningDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private final String text;
    private final boolean showDoNotShow;
    private final OnConfirmListener listener;

    public WarningDialog(Context context, String text, boolean showDoNotShow, OnConfirmListener listener) {
        super(context);
        this.text = text;
        this.showDoNotShow = showDoNotShow;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_warning);
        ((TextView) findViewById(R.id.warning_text)).setText(text);
        CheckBox doNotShow = findViewById(R.id.warning_do_not_show);
        doNotShow.setVisibility(showDoNotShow ? View.VISIBLE : View.GONE);
        findViewById(R.id.warning_confirm).setOnClickListener(v -> {
            if (showDoNotShow) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                        .putBoolean("warning_do_not_show", doNotShow.isChecked()).apply();
            }
            listener.onConfirm();
            dismiss();
        });
    }
}
