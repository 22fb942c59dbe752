/*
 * Handles the two outcomes of the rating dialog; both first store the rating, truncated to an int,
 * on the shared holder. jQ submits at once with an empty comment, shows a thank-you toast and
 * records a submit stat unless the call was a manual search. FvG instead opens a comment dialog
 * whose RateCommentListener sends the feedback later.
 */
package app.aftercall;

import android.app.Activity;
import android.widget.Toast;

import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.dialogs.DialogHandler;

final class RateListener implements com.calldorado.ui.dialogs.jQ {

    final CardActionListener cardActionListener;
    final com.calldorado.ui.views.FvG ratingView;

    RateListener(CardActionListener cardActionListener, com.calldorado.ui.views.FvG ratingView) {
        this.cardActionListener = cardActionListener;
        this.ratingView = ratingView;
    }

    @Override
    public final void jQ(float rating) {
        // The cast truncates, so a rating of 3.5 is stored as 3.
        this.ratingView.b((int) rating);
        this.cardActionListener.afterCallView.sendFeedback(this.ratingView.d(), "");
        Toast.makeText(this.cardActionListener.afterCallView.context, StringResources.get(this.cardActionListener.afterCallView.context).thankYouMessage, Toast.LENGTH_SHORT).show();
        if (!this.cardActionListener.afterCallView.getCallData(this.cardActionListener.afterCallView.context).isManualSearch()) {
            StatsReceiver.g(this.cardActionListener.afterCallView.context, "aftercall_click_rate_submit");
        }
    }

    @Override
    public final void FvG(float rating) {
        this.ratingView.b((int) rating);
        // The comment dialog needs an Activity; with any other context the rating is stored but
        // nothing is sent.
        if (this.cardActionListener.afterCallView.context instanceof Activity) {
            Activity activity = (Activity) this.cardActionListener.afterCallView.context;
            DialogHandler.e(activity, new RateCommentListener(this));
        }
    }
}
