package app.aftercall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ScrollView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.data.CallData;
import com.calldorado.data.Item;
import com.calldorado.data.Search;
import com.calldorado.ui.aftercall.card_list.CardList;
import com.calldorado.ui.aftercall.card_list.sA;

import java.util.List;

/**
 * The after-call screen: the cards for one call, whose clicks go to a CardActionListener.
 */
public final class AfterCallView extends ScrollView {

    final Context context;
    final Item callItem;
    final List<sA> cards;
    final Search searchData;
    final CalldoradoApplication calldorado;
    final String favouritePhone;

    public AfterCallView(Context context, Item callItem, List<sA> cards, Search searchData, String favouritePhone) {
        super(context);
        this.context = context;
        this.callItem = callItem;
        this.cards = cards;
        this.searchData = searchData;
        this.calldorado = CalldoradoApplication.k(context);
        this.favouritePhone = favouritePhone;
        addView(new CardList(context, cards, new CardActionListener(this)));
    }

    CallData getCallData(Context context) {
        return CalldoradoApplication.k(context).getCallData();
    }

    /** The caller's first address. */
    String getAddress() {
        return callItem.v().get(0);
    }

    void startActivity(Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Keeps the help-us text for the call's number (there is no server to send it to). */
    void sendFeedback(String text) {
        context.getSharedPreferences("aftercall_feedback", Context.MODE_PRIVATE).edit()
                .putString("help_us_" + getCallData(context).getPhone(), text).apply();
    }

    /** Keeps the rating and its comment for the call's number. */
    void sendFeedback(int rating, String comment) {
        String phone = getCallData(context).getPhone();
        context.getSharedPreferences("aftercall_feedback", Context.MODE_PRIVATE).edit()
                .putInt("rating_" + phone, rating).putString("rating_comment_" + phone, comment).apply();
    }

    /** A card's action button: starts the card's intent action with its data. */
    static void handleCardAction(AfterCallView view, String action, String data) {
        Logger.log("AfterCallView", "card action " + action);
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(data)) {
            intent.setData(Uri.parse(data));
        }
        view.startActivity(intent);
    }
}
