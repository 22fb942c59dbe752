/* Stand-in for the Calldorado SDK's after-call card list (no registry serves the SDK): one row per card; see README. */
package com.calldorado.ui.aftercall.card_list;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class CardList extends LinearLayout {
    private final List<sA> cards;
    private final sA.Gzm listener;

    public CardList(Context context, List<sA> cards, sA.Gzm listener) {
        super(context);
        this.cards = cards;
        this.listener = listener;
        setOrientation(VERTICAL);
        render();
    }

    /** A click on a row reaches listener.sA (the rows are drawn again after it, as it may change the list); a click on its button listener.Gzm. */
    private void render() {
        removeAllViews();
        for (sA card : cards) {
            LinearLayout row = new LinearLayout(getContext());
            TextView text = new TextView(getContext());
            text.setText(card.e());
            row.addView(text);
            if (card.j() != null) {
                Button button = new Button(getContext());
                button.setText(card.e());
                button.setOnClickListener(v -> listener.Gzm(card));
                row.addView(button);
            }
            row.setOnClickListener(v -> {
                listener.sA(card);
                render();
            });
            addView(row);
        }
    }
}
