/*
 * Handles text typed in the help-us dialog. Non-empty text closes the dialog, is sent as feedback
 * through the card listener's view and is acknowledged with a thank-you toast. Empty or null text
 * leaves the dialog open and sends nothing.
 */
package app.aftercall;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

final class HelpUsListener implements com.calldorado.ui.dialogs.sA {

    final CardActionListener cardActionListener;

    HelpUsListener(CardActionListener cardActionListener) {
        this.cardActionListener = cardActionListener;
    }

    @Override
    public final void Gzm(Dialog dialog, String text) {
        if (!TextUtils.isEmpty(text)) {
            dialog.dismiss();
            this.cardActionListener.afterCallView.sendFeedback(text);
            Toast.makeText(this.cardActionListener.afterCallView.context, StringResources.get(this.cardActionListener.afterCallView.context).thankYouMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
