/*
 * Routes taps on after-call cards to their actions. Gzm passes a card's j() and a() values to
 * AfterCallView.handleCardAction. sA switches on the card's i() type code. Each case logs the type
 * and, for most types, records a stats event unless the call data is a manual search. It may then
 * open maps, share text, send a broadcast, open a dialog, launch settings or accept the terms.
 * Both methods report the card type to AfterCallStats.onCardClicked once their action finishes
 * without throwing. All state is read through the shared AfterCallView: its context, call data,
 * call item and card list. The dialog listeners created here keep a reference back to this object
 * so they can reach the same view.
 */
package app.aftercall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.dialogs.DialogHandler;
import com.calldorado.ui.settings.SettingsActivity;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.TelephonyUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the card list's pair of click callbacks, bound to one AfterCallView for the whole
 * life of the instance.
 */
final class CardActionListener implements com.calldorado.ui.aftercall.card_list.sA.Gzm {

    // Encoded data for the reflective lookups below
    public static final byte[] STRING_TABLE = {79, -21, 98, 58, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62,
            -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
    /**
     * Assigned once in the static initializer; only its low two bits, TABLE_SEED & 3, are passed
     * to decode as the start value.
     */
    public static final int TABLE_SEED;

    /**
     * The view whose context, call data, call item, card list and feedback methods every handler
     * here and every listener created here works through.
     */
    final AfterCallView afterCallView;

    static {
        TABLE_SEED = 45;
    }

    CardActionListener(AfterCallView afterCallView) {
        this.afterCallView = afterCallView;
    }

    @Override
    public final void Gzm(com.calldorado.ui.aftercall.card_list.sA card) {
        String actionValue = card.j();
        String actionData = card.a();
        // The action value and data are passed on unchanged, and the view's static handler decides
        // what the tap opens; the i() type code is then counted as a click.
        AfterCallView.handleCardAction(this.afterCallView, actionValue, actionData);
        AfterCallStats.getInstance(this.afterCallView.context).onCardClicked(card.i());
    }

    @Override
    public final void sA(com.calldorado.ui.aftercall.card_list.sA card) {
        // Any throwable, including checked ones rethrown from the reflective calls below, goes
        // through rethrow so it propagates as is without a throws clause.
        try {
            String address = "";
            String encodedQuery = null;
            switch (card.i()) {
                case 300:
                    Logger.log("CardsViewPage", "CALLINFO");
                    // Click counters are recorded only for real calls, never for manual searches;
                    // the same guard recurs in most cases below.
                    if (!this.afterCallView.getCallData(this.afterCallView.context).isManualSearch()) {
                        StatsReceiver.g(this.afterCallView.context, "aftercall_click_call_counter");
                    }
                    break;
                case 320:
                    Logger.log("CardsViewPage", "ADDRESS");
                    if (!this.afterCallView.getCallData(this.afterCallView.context).isManualSearch()) {
                        StatsReceiver.g(this.afterCallView.context, "aftercall_click_maps");
                    }
                    // The map query prefers the view's address, but getAddress is consulted only
                    // when the item's v() list is non-empty. If there is no such address, or it is
                    // empty, the string TelephonyUtil.e derives from the call data's country zip
                    // code is used instead.
                    if (this.afterCallView.callItem != null) {
                        Logger.log("CardsViewPage", "item not null");
                        List<String> addresses = this.afterCallView.callItem.v();
                        if (addresses != null && !addresses.isEmpty()) {
                            address = this.afterCallView.getAddress();
                        }
                        if (address.isEmpty()) {
                            Logger.log("CardsViewPage", "Item is null -Using country from prefix for MAP card");
                            if (!TextUtils.isEmpty(this.afterCallView.getCallData(this.afterCallView.context).getCountryZipCode())) {
                                // A null or empty result from TelephonyUtil.e, like an empty zip
                                // code, means no map is opened for this tap.
                                String country = TelephonyUtil.e(this.afterCallView.context, this.afterCallView.getCallData(this.afterCallView.context).getCountryZipCode(), true);
                                if (country != null && !country.isEmpty()) {
                                    Intent mapsIntent = createMapsIntent(country);
                                    // Starting only when an activity resolves avoids an
                                    // ActivityNotFoundException, so a tap on a device without the
                                    // target app does nothing.
                                    if (mapsIntent.resolveActivity(this.afterCallView.context.getPackageManager()) != null) {
                                        this.afterCallView.startActivity(mapsIntent);
                                        if (this.afterCallView.context instanceof Activity) {
                                            com.calldorado.badge.sA.c((Activity) this.afterCallView.context);
                                        }
                                    }
                                }
                            }
                        } else {
                            Logger.log("CardsViewPage", "address is not empty");
                            Intent mapsIntent = createMapsIntent(address);
                            if (mapsIntent.resolveActivity(this.afterCallView.context.getPackageManager()) != null) {
                                this.afterCallView.startActivity(mapsIntent);
                                if (this.afterCallView.context instanceof Activity) {
                                    com.calldorado.badge.sA.c((Activity) this.afterCallView.context);
                                }
                            }
                        }
                    } else {
                        // Without a call item only the zip-code-derived query is tried; these
                        // steps match the empty-address branch above.
                        Logger.log("CardsViewPage", "Item is null -Using country from prefix for MAP card");
                        if (!TextUtils.isEmpty(this.afterCallView.getCallData(this.afterCallView.context).getCountryZipCode())) {
                            String country = TelephonyUtil.e(this.afterCallView.context, this.afterCallView.getCallData(this.afterCallView.context).getCountryZipCode(), true);
                            if (country != null && !country.isEmpty()) {
                                Intent mapsIntent = createMapsIntent(country);
                                if (mapsIntent.resolveActivity(this.afterCallView.context.getPackageManager()) != null) {
                                    this.afterCallView.startActivity(mapsIntent);
                                    if (this.afterCallView.context instanceof Activity) {
                                        com.calldorado.badge.sA.c((Activity) this.afterCallView.context);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 350:
                    Logger.log("CardsViewPage", "ALTERNATIVEBUSINESS");
                    if (!this.afterCallView.getCallData(this.afterCallView.context).isManualSearch()) {
                        StatsReceiver.g(this.afterCallView.context, "aftercall_click_call_ab");
                    }
                    // Replaces only the first type-350 card in the view's list with a new type-351
                    // card carrying the tapped card's e() value, and the break stops the scan
                    // there. Example: cards of types [300, 350, 350] become [300, 351, 350].
                    for (int index = 0; index < this.afterCallView.cards.size(); index++) {
                        if (this.afterCallView.cards.get(index).i() == 350) {
                            com.calldorado.ui.aftercall.card_list.sA replacement = new com.calldorado.ui.aftercall.card_list.sA();
                            replacement.m(351);
                            replacement.q(card.e());
                            this.afterCallView.cards.set(index, replacement);
                            break;
                        }
                    }
                    break;
                case 370: {
                    Logger.log("CardsViewPage", "WARN");
                    if (!this.afterCallView.getCallData(this.afterCallView.context).isManualSearch()) {
                        StatsReceiver.g(this.afterCallView.context, "aftercall_click_warnyourfriends");
                    }
                    String phone;
                    // The phone from the call data is used when there is no call item, no p()
                    // list or an empty one, or its first entry is null.
                    if (this.afterCallView.callItem == null || this.afterCallView.callItem.p() == null || this.afterCallView.callItem.p().isEmpty() || this.afterCallView.callItem.p().get(0) == null) {
                        phone = this.afterCallView.getCallData(this.afterCallView.context).getPhone();
                    } else {
                        phone = this.afterCallView.callItem.p().get(0).b();
                    }
                    Context shareContext = this.afterCallView.context;
                    String shareSubject = StringResources.get(this.afterCallView.context).shareSubject;
                    // The share text is the warn-friends template with every "###" replaced by the
                    // phone, then a space, then the IntentUtil.d result of the reflected string.
                    // Example: template "Beware ###" with phone 123 gives "Beware 123 " before
                    // that suffix.
                    StringBuilder shareText = new StringBuilder().append(StringResources.get(this.afterCallView.context).warnFriendsMessage.replace("###", phone)).append(" ");
                    Context invokeTarget = this.afterCallView.context;
                    String reflectedValue;
                    try {
                        // Both the class name and the method name come from decode over
                        // STRING_TABLE; the named no-argument method is invoked on the view's
                        // context and its result is cast to String.
                        byte tableValue = (byte) STRING_TABLE[38];
                        byte offset = (byte) (tableValue - 1);
                        reflectedValue = (String) Class.forName(decode(tableValue, offset, (byte) -offset))
                                .getMethod(decode((byte) (TABLE_SEED & 3), (byte) -STRING_TABLE[1], (byte) STRING_TABLE[38]), null)
                                .invoke(invokeTarget, null);
                    } catch (Throwable e) {
                        // Reflection wraps an exception from the invoked method in
                        // InvocationTargetException, so the cause is rethrown when present;
                        // otherwise the reflective failure itself is rethrown.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    IntentUtil.j(shareContext, shareSubject, shareText.append(IntentUtil.d(reflectedValue)).toString());
                    break;
                }
                case 380: {
                    Logger.log("CardsViewPage", "BANNERFREE");
                    if (!this.afterCallView.getCallData(this.afterCallView.context).isManualSearch()) {
                        StatsReceiver.g(this.afterCallView.context, "aftercall_click_gopremium");
                    }
                    Intent intent = new Intent("com.ciamedia.caller.id.OPEN_BANNERFREE_FROM_CALLDORADO");
                    Context invokeTarget = this.afterCallView.context;
                    String reflectedValue;
                    try {
                        byte tableValue = (byte) STRING_TABLE[38];
                        byte offset = (byte) (tableValue - 1);
                        // Same reflective lookup as the warn-friends case; here its string result
                        // becomes the only package the broadcast is delivered to.
                        reflectedValue = (String) Class.forName(decode(tableValue, offset, (byte) -offset))
                                .getMethod(decode((byte) (TABLE_SEED & 3), (byte) -STRING_TABLE[1], (byte) STRING_TABLE[38]), null)
                                .invoke(invokeTarget, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    intent.setPackage(reflectedValue);
                    intent.putExtra("fromCalldorado", true);
                    // From API 26 the broadcast goes through BroadcastSender.send; older versions
                    // call the context's sendBroadcast directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        BroadcastSender.send(this.afterCallView.context, intent);
                    } else {
                        this.afterCallView.context.sendBroadcast(intent);
                    }
                    break;
                }
                case 390:
                    Logger.log("CardsViewPage", "HELPUS");
                    if (!this.afterCallView.getCallData(this.afterCallView.context).isManualSearch()) {
                        StatsReceiver.g(this.afterCallView.context, "aftercall_click_helpusimprove");
                    }
                    // The dialog is given the manual-search flag and a HelpUsListener, which sends
                    // the typed text back as feedback through this view.
                    DialogHandler.m(this.afterCallView.context, this.afterCallView.getCallData(this.afterCallView.context).isManualSearch(), new HelpUsListener(this));
                    break;
                case 400:
                    // Native action cards are only logged; no stats event is sent, but the click
                    // is still counted after the switch.
                    Logger.log("CardsViewPage", "NATIVE_ACTION");
                    break;
                case 430:
                    Logger.log("CardsViewPage", "GREETINGS");
                    if (!this.afterCallView.getCallData(this.afterCallView.context).isManualSearch()) {
                        StatsReceiver.g(this.afterCallView.context, "aftercall_click_greetings");
                    }
                    break;
                case 440:
                    Logger.log("CardsViewPage", "REMINDER");
                    if (!this.afterCallView.getCallData(this.afterCallView.context).isManualSearch()) {
                        StatsReceiver.g(this.afterCallView.context, "aftercall_click_reminder");
                    }
                    // The ReminderListener given here only logs the chosen time.
                    DialogHandler.f(this.afterCallView.context, new ReminderListener(this));
                    break;
                case 450:
                    Logger.log("CardsViewPage", "RATE");
                    // A new rating holder is shared with RateListener, which stores the score and,
                    // through RateCommentListener, the comment; no click stat is sent here, only
                    // on submit.
                    com.calldorado.ui.views.FvG ratingView = new com.calldorado.ui.views.FvG();
                    DialogHandler.x(this.afterCallView.context, new RateListener(this, ratingView));
                    break;
                case 460:
                    Logger.log("CardsViewPage", "SEARCHONGOOGLE");
                    if (!this.afterCallView.getCallData(this.afterCallView.context).isManualSearch()) {
                        StatsReceiver.g(this.afterCallView.context, "aftercall_click_searchongoogle");
                    }
                    // Nothing happens without a call item. With no search data, the query is the
                    // h0().a() string. Otherwise it is the first p() entry's b() value, used only
                    // when non-empty. The query is URL-encoded as UTF-8 and appended to a Google
                    // search URL, so "a b" becomes q=a+b.
                    if (this.afterCallView.callItem != null) {
                        if (this.afterCallView.searchData == null) {
                            String searchTerm = this.afterCallView.calldorado.h0().a();
                            try {
                                // UTF-8 support is required on every Java platform, so this catch
                                // is not expected to run.
                                encodedQuery = URLEncoder.encode(searchTerm, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            DialogHandler.g(this.afterCallView.context, "https://www.google.com/search?q=" + encodedQuery);
                            // This break only leaves the switch, so the click is still counted at
                            // the end.
                            break;
                        }
                        if (this.afterCallView.callItem != null && this.afterCallView.callItem.p() != null && !this.afterCallView.callItem.p().isEmpty() && this.afterCallView.callItem.p().get(0).b() != null && !TextUtils.isEmpty(this.afterCallView.callItem.p().get(0).b())) {
                            try {
                                encodedQuery = URLEncoder.encode(this.afterCallView.callItem.p().get(0).b(), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            DialogHandler.g(this.afterCallView.context, "https://www.google.com/search?q=" + encodedQuery);
                        }
                    }
                    break;
                case 480:
                    // The call-log screen opens only when the context is an Activity, while the
                    // stat is recorded either way unless this is a manual search.
                    if (this.afterCallView.context instanceof Activity) {
                        TelephonyUtil.n((Activity) this.afterCallView.context, this.afterCallView.getCallData(this.afterCallView.context).getPhone());
                    }
                    if (!this.afterCallView.getCallData(this.afterCallView.context).isManualSearch()) {
                        StatsReceiver.g(this.afterCallView.context, "aftercall_click_calllog");
                    }
                    break;
                case 520:
                    if (!this.afterCallView.getCallData(this.afterCallView.context).isManualSearch()) {
                        StatsReceiver.g(this.afterCallView.context, "aftercall_click_quotes");
                    }
                    break;
                case 670:
                    if (!this.afterCallView.getCallData(this.afterCallView.context).isManualSearch()) {
                        StatsReceiver.g(this.afterCallView.context, "aftercall_click_favourite");
                    }
                    if (this.afterCallView.context instanceof Activity) {
                        TelephonyUtil.n((Activity) this.afterCallView.context, this.afterCallView.favouritePhone);
                    }
                    break;
                case 720:
                    // Unlike most cases, this counter is sent even for manual searches.
                    StatsReceiver.g(this.afterCallView.context, "aftercall_click_feature");
                    Intent settingsIntent = new Intent(this.afterCallView.context, SettingsActivity.class);
                    settingsIntent.putExtra("FromFeature", "FromFeature");
                    // FLAG_ACTIVITY_NEW_TASK allows a start from a non-Activity context, CLEAR_TOP
                    // clears activities above an existing settings instance in the task, and
                    // EXCLUDE_FROM_RECENTS keeps the screen out of the recents list.
                    settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    this.afterCallView.startActivity(settingsIntent);
                    CalldoradoApplication.k(this.afterCallView.context).b().d().W(-1L);
                    break;
                case 740:
                    // Acts only when b0() returns 1. It calls B() and z(), then reports the EULA
                    // and privacy policy as accepted to Calldorado.a. It stores
                    // optin_eula_accepted in the optin_prefs preferences and sends a
                    // WB_User_EULA_Accepted event.
                    if (this.afterCallView.calldorado.b().d().b0() == 1) {
                        this.afterCallView.calldorado.b().d().B();
                        this.afterCallView.calldorado.b().f().z();
                        Map<Calldorado.Condition, Boolean> conditions = new HashMap<>();
                        conditions.put(Calldorado.Condition.EULA, Boolean.TRUE);
                        conditions.put(Calldorado.Condition.PRIVACY_POLICY, Boolean.TRUE);
                        Calldorado.a(this.afterCallView.context, conditions);
                        // commit() writes synchronously and returns only after the value is saved,
                        // unlike apply().
                        this.afterCallView.context.getSharedPreferences("optin_prefs", Context.MODE_PRIVATE).edit().putBoolean("optin_eula_accepted", true).commit();
                        IntentUtil.i(this.afterCallView.context, "WB_User_EULA_Accepted", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, "");
                    }
                    break;
                default:
                    break;
            }
            // Reached after every case that breaks normally, the default for unknown types
            // included, so each completed tap is counted exactly once.
            AfterCallStats.getInstance(this.afterCallView.context).onCardClicked(card.i());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Builds a string from STRING_TABLE
    private static String decode(short start, byte index, int length) {
        // The output is length*9+14 bytes long and its first byte is start*6+97. The read position
        // starts at index+4 and is advanced before each read. Each following byte is the previous
        // value minus table[position] minus 8. Example: length 0 gives 14 bytes.
        int position = index + 4;
        int size = length * 9 + 14;
        int value = start * 6 + 97;
        byte[] table = STRING_TABLE;
        byte[] out = new byte[size];
        int count;
        if (table == null) {
            value = position + -value - 8;
            count = 0;
        } else {
            count = 0;
        }
        while (true) {
            int next = count + 1;
            // The (byte) cast keeps only the low 8 bits, so value may run outside the byte range
            // without error.
            out[count] = (byte) value;
            position++;
            if (next == size) {
                // This constructor builds each char from hibyte 0 and the byte's low 8 bits, so
                // every byte becomes exactly one char in the range 0 to 255.
                return new String(out, 0);
            }
            value = value + -table[position] - 8;
            count = next;
        }
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException occurs and checked
        // throwables escape undeclared; callers write throw rethrow(...) only for flow analysis,
        // since this never returns.
        throw (T) thrown;
    }

    /**
     * The intent is pinned to the Google Maps package, so resolveActivity returns null when that
     * app is absent. The query is URL-encoded into the URL.
     */
    private static Intent createMapsIntent(String query) {
        // Uri.encode escapes spaces and reserved characters, so "Main St" becomes q=Main%20St.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.co.in/maps?q=" + Uri.encode(query)));
        intent.setPackage("com.google.android.apps.maps");
        return intent;
    }
}
