package app.aftercall;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Card clicks counted by card type, kept in preferences across runs.
 */
final class AfterCallStats {

    private final SharedPreferences prefs;

    private AfterCallStats(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("aftercall_stats", Context.MODE_PRIVATE);
    }

    static AfterCallStats getInstance(Context context) {
        return new AfterCallStats(context);
    }

    void onCardClicked(int type) {
        String key = "card_clicks_" + type;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
