/*
 * Robolectric tests that start the SDK's after-call screen with a chosen set of card types, click
 * cards through the view tree, and check what each click leaves behind: counters in shared
 * preferences, started activities, broadcasts, dialogs and toasts. afterCall builds the screen and
 * stores its activity and AfterCallView, which click, count, dialog and press then read, so every
 * helper acts on the most recent screen. Shared preferences belong to the test application and
 * persist across afterCall calls within one test, and the counting assertions rely on that.
 */
package app.aftercall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;

import com.calldorado.data.Item;
import com.calldorado.data.Search;
import com.calldorado.ui.aftercall.AfterCallActivity;
import com.calldorado.ui.aftercall.card_list.sA;
import com.calldorado.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AfterCallCardsTest {
    /**
     * The call's number; cards that use the call rather than the caller item, such as the dialer,
     * search and share cards, must show it.
     */
    private static final String PHONE = "+4512345678";
    private Activity activity;
    private AfterCallView view;

    /** Starts the SDK's after-call screen, as the SDK does after a call, with one card of each type. */
    private void afterCall(Item item, Search search, boolean manualSearch, int... types) {
        // Each type becomes one card titled "card <type>"; only type 400 gets ACTION_VIEW as its
        // action, and every card carries the same offer URL.
        ArrayList<sA> cards = new ArrayList<>();
        for (int type : types) cards.add(new sA(type, "card " + type, type == 400 ? Intent.ACTION_VIEW : null, "https://example.org/offer"));
        // The extras play the SDK's part: the zip code "45" is the country the maps card falls
        // back to, and favouritePhone is what the 670 card dials.
        Intent call = new Intent(RuntimeEnvironment.getApplication(), AfterCallActivity.class).putExtra("phone", PHONE)
                .putExtra("countryZipCode", "45").putExtra("manualSearch", manualSearch).putExtra("item", item)
                .putExtra("search", search).putExtra("favouritePhone", "+4587654321").putExtra("cards", cards);
        // setup() drives the activity through create, start and resume, so the card views exist
        // when this returns.
        activity = Robolectric.buildActivity(AfterCallActivity.class, call).setup().get();
        // The content root is the AfterCallView, whose first child holds one child per card in the
        // given order.
        view = (AfterCallView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Clicks the card at this index, then idles the main looper so work posted by the click, such
     * as dialogs and activity starts, has run.
     */
    private void click(int index) {
        ((ViewGroup) view.getChildAt(0)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads an int from the named preferences file; a key never written counts as 0.
     */
    private int count(String prefs, String key) {
        return activity.getSharedPreferences(prefs, 0).getInt(key, 0);
    }

    /**
     * Builds a caller item with the given address, or none for null, and always one phone, which
     * the search card uses when a Search is passed.
     */
    private static Item item(String address) {
        return new Item(new ArrayList<>(address == null ? List.of() : List.of(address)), new ArrayList<>(List.of(new Item.Phone("+4511112222"))));
    }

    /**
     * Returns the last alert dialog shown anywhere, so call it right after the click that opens
     * the dialog.
     */
    private AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachCardClickRecordsItsStatAndClickCountUnlessManuallySearched() {
        // Pairs each card type with the suffix of its aftercall_click_ statistic; all types go
        // into one screen in this order, so row i is card i.
        Object[][] table = {{300, "call_counter"}, {320, "maps"}, {350, "call_ab"}, {370, "warnyourfriends"}, {380, "gopremium"},
                {390, "helpusimprove"}, {430, "greetings"}, {440, "reminder"}, {460, "searchongoogle"}, {480, "calllog"},
                {520, "quotes"}, {670, "favourite"}, {720, "feature"}};
        // The manual pass starts a new screen but shares the preferences of the first pass, so its
        // counts add to those already there.
        for (boolean manual : new boolean[]{false, true}) {
            afterCall(item(null), null, manual, Arrays.stream(table).mapToInt(row -> (int) row[0]).toArray());
            for (int i = 0; i < table.length; i++) {
                click(i);
                String stat = "aftercall_click_" + table[i][1];
                // a manual search adds no stat, but for the settings feature card
                assertEquals(stat, manual && stat.endsWith("feature") ? 2 : 1, count("calldorado_stats", stat));
                // Card click counts ignore the manual flag: card_clicks_300, for example, reads 1
                // after the first pass and 2 after the second.
                assertEquals(stat, manual ? 2 : 1, count("aftercall_stats", "card_clicks_" + table[i][0]));
            }
        }
    }

    @Test
    public void mapsCardOpensTheAddressOrFallsBackToTheCallersCountry() throws Exception {
        afterCall(item("Main Street 1 Copenhagen"), null, false, 320);
        click(0);
        // No activity yet resolves the maps intent, so the click starts nothing.
        assertNull("no maps app, nothing opens", shadowOf(activity).getNextStartedActivity());
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "Maps");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // Registers an activity that accepts VIEW on https, which makes the maps intent
        // resolvable.
        packages.addActivityIfNotPresent(maps);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(maps, filter);
        // A badge count set before the click must be reset to 0 by opening the map.
        activity.getSharedPreferences("calldorado_badge", Context.MODE_PRIVATE).edit().putInt("count", 3).commit();
        click(0);
        // The address is percent-encoded into the query, with spaces as %20.
        assertEquals("https://maps.google.co.in/maps?q=Main%20Street%201%20Copenhagen", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(0, count("calldorado_badge", "count"));
        // Both a missing item and an item with no address fall back to the country of zip code 45,
        // which the URL names as Denmark.
        for (Item noAddress : new Item[]{null, item(null)}) {
            afterCall(noAddress, null, false, 320);
            click(0);
            assertEquals("https://maps.google.co.in/maps?q=Denmark", shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void dialerSettingsSearchAndActionCardsStartTheirScreens() {
        // Cards by index: 0 call log, 1 favourite, 2 feature, 3 search, 4 action.
        afterCall(item(null), null, false, 480, 670, 720, 460, 400);
        click(0);
        // The call-log card dials the call's number; the favourite card, next, dials the
        // favouritePhone extra.
        assertEquals(PHONE, shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart());
        click(1);
        assertEquals("+4587654321", shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart());
        click(2);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("FromFeature", settings.getStringExtra("FromFeature"));
        // After opening settings, the feature card stores -1 in its time preference.
        assertEquals(-1L, activity.getSharedPreferences("calldorado_config", Context.MODE_PRIVATE).getLong("feature_card_time", 0));
        click(3);
        WebView page = (WebView) shadowOf(dialog()).getView();
        // The search card opens a dialog holding a WebView; '+' in the number is encoded as %2B in
        // the query.
        assertEquals("https://www.google.com/search?q=%2B4512345678", shadowOf(page).getLastLoadedUrl());
        // the action button of a card goes through Gzm to the view's handleCardAction
        ((ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(4)).getChildAt(1).performClick();
        // The action button starts the card's own action with its URL and counts once for card
        // type 400.
        Intent action = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, action.getAction());
        assertEquals("https://example.org/offer", action.getDataString());
        assertEquals(1, count("aftercall_stats", "card_clicks_400"));

        // Given a Search, even an empty one, the search query uses the caller item's phone instead
        // of the call's number.
        afterCall(item(null), new Search(new ArrayList<>()), false, 460);
        click(0);
        assertEquals("https://www.google.com/search?q=%2B4511112222", shadowOf((WebView) shadowOf(dialog()).getView()).getLastLoadedUrl());
    }

    @Test
    public void helpUsRateAndReminderDialogsHandTheAnswersBack() {
        // No caller item; cards by index: 0 help us improve, 1 rate, 2 reminder.
        afterCall(null, null, false, 390, 450, 440);
        click(0);
        AlertDialog help = dialog();
        help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("empty text keeps the dialog open", help.isShowing());
        ((EditText) shadowOf(help).getView()).setText("Wrong name shown");
        help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(help.isShowing());
        assertEquals("Wrong name shown", activity.getSharedPreferences("aftercall_feedback", Context.MODE_PRIVATE).getString("help_us_" + PHONE, null));
        assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast());

        click(1);
        ((RatingBar) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(0)).setRating(4);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(4, count("aftercall_feedback", "rating_" + PHONE));
        assertEquals(1, count("calldorado_stats", "aftercall_click_rate_submit"));
        click(1);
        ((RatingBar) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(0)).setRating(2);
        // Neutral swaps the rating dialog for a comment box, whose positive button stores rating 2
        // and the comment together.
        press(AlertDialog.BUTTON_NEUTRAL);
        ((EditText) shadowOf(dialog()).getView()).setText("Spam caller");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, count("aftercall_feedback", "rating_" + PHONE));
        assertEquals("Spam caller", activity.getSharedPreferences("aftercall_feedback", Context.MODE_PRIVATE).getString("rating_comment_" + PHONE, null));
        // The rate card was clicked twice, so its click count is 2.
        assertEquals(2, count("aftercall_stats", "card_clicks_450"));

        click(2);
        // Picks the second reminder choice, which must log a delay of 1800000 ms under the
        // CardsViewPage tag.
        shadowOf(dialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("CardsViewPage").stream().anyMatch(log -> log.msg.equals("millis 1800000")));
    }

    @Test
    public void shareBannerFreeEulaAndAlternativeBusinessCards() {
        // Cards by index: 0 share, 1 banner-free, 2 the 740 card, 3 and 4 two cards of type 350.
        afterCall(null, null, false, 370, 380, 740, 350, 350);
        click(0);
        // The started activity wraps the share intent in EXTRA_INTENT, as a chooser does; the
        // shared text opens with a warning that names the call's number.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Watch out for calls from " + PHONE + "."));
        click(1);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.ciamedia.caller.id.OPEN_BANNERFREE_FROM_CALLDORADO", broadcasts.get(0).getAction());
        assertTrue(broadcasts.get(0).getBooleanExtra("fromCalldorado", false));
        // The 740 card is clicked twice; the acceptance flags are set, and a broadcast count of 2
        // shows the second click sent nothing more.
        click(2);
        click(2);
        assertTrue(activity.getSharedPreferences("optin_prefs", Context.MODE_PRIVATE).getBoolean("optin_eula_accepted", false));
        assertTrue(activity.getSharedPreferences("calldorado_config", Context.MODE_PRIVATE).getBoolean("condition_PRIVACY_POLICY", false));
        assertEquals("accepted once", 2, broadcasts.size());
        assertEquals("WB_User_EULA_Accepted", broadcasts.get(1).getStringExtra("event"));
        // Clicking the card at index 4 must leave the card at index 3 reading 351 with its "card
        // 350" text, and index 4 still reading 350.
        click(4);
        assertEquals(351, view.cards.get(3).i());
        assertEquals("card 350", view.cards.get(3).e());
        assertEquals(350, view.cards.get(4).i());

        // Share falls back to the call's number when the caller item has no phone.
        afterCall(new Item(new ArrayList<>(), new ArrayList<>()), null, false, 370); // a caller item with no phones
        click(0);
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Watch out for calls from " + PHONE + "."));
    }
}
