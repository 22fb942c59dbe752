/*
 * Receives the reminder time chosen in the dialog and only logs it in milliseconds; nothing is
 * scheduled here.
 */
package app.aftercall;

import com.calldorado.ui.dialogs.DialogHandler;

final class ReminderListener implements DialogHandler.ReminderCallback {

    final CardActionListener cardActionListener;

    ReminderListener(CardActionListener cardActionListener) {
        this.cardActionListener = cardActionListener;
    }

    @Override
    public final void jQ(long millis) {
        Logger.log("CardsViewPage", "millis " + millis);
    }
}
