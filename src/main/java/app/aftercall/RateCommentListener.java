/*
 * Completes the comment path of the rating dialog. The typed comment is stored on the shared
 * rating holder, its d() and a() values are sent as feedback through the view, and a thank-you
 * toast is shown.
 */
package app.aftercall;

import android.widget.Toast;

final class RateCommentListener implements com.calldorado.ui.dialogs.nre {

    final RateListener rateListener;

    RateCommentListener(RateListener rateListener) {
        this.rateListener = rateListener;
    }

    @Override
    public final void sA(String comment) {
        this.rateListener.ratingView.c(comment);
        this.rateListener.cardActionListener.afterCallView.sendFeedback(this.rateListener.ratingView.d(), this.rateListener.ratingView.a());
        Toast.makeText(this.rateListener.cardActionListener.afterCallView.context, StringResources.get(this.rateListener.cardActionListener.afterCallView.context).thankYouMessage, Toast.LENGTH_SHORT).show();
    }
}
