/*
 * A single Robolectric test used as a runnable scenario: it sets the shadowed telephony state,
 * drives the mute tab, then builds the after-call screen from intent extras and renders it. Output
 * goes to standard out and a PNG file; nothing is asserted, so a failure shows up only as an
 * exception.
 */
package app.aftercall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.data.CallData;
import com.calldorado.data.Item;
import com.calldorado.data.Search;
import com.calldorado.ui.aftercall.AfterCallActivity;
import com.calldorado.ui.aftercall.card_list.sA;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import callid.name.announcer.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * README's after-call start (outside the default test run): plays the Calldorado SDK's part around
 * one call from -Dphone (a default otherwise). During the call it shows and selects the mute-mic
 * tab as the SDK's in-call screen would; after it, it starts the SDK's after-call screen with the
 * call's data, the caller item and a list of cards, prints the cards' texts and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAfterCall {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Pass -Dphone=<number> to the test JVM to use another caller.
        String phone = System.getProperty("phone", "+4512345678");
        // libphonenumber parses with the locale's country as the default region, and the country
        // calling code becomes the zip-code extra; a number with a leading + carries its own code,
        // so the default number gives "45".
        String countryCode = String.valueOf(PhoneNumberUtil.getInstance().parse(phone, Locale.getDefault().getCountry()).getCountryCode());
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        AudioManager audio = app.getSystemService(AudioManager.class);
        System.out.println("Call with " + phone);

        // Putting the shadow telephony into OFFHOOK first makes the mute tab count as being in a
        // call.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, phone);
        // Hands the SDK the same number and country code before the tab is created.
        CalldoradoApplication.k(app).setCallData(new CallData(app, phone, countryCode, false));
        MuteMicFeatureView tab = new MuteMicFeatureView(app);
        System.out.println("Mute tab shows: " + tab.shouldShow());
        tab.onSelected();
        System.out.println("Mute tab selected: microphone muted = " + audio.isMicrophoneMute());
        tab.onSelected();
        System.out.println("Mute tab selected again: microphone muted = " + audio.isMicrophoneMute());

        // Ending the call lets the mute monitor thread finish; join waits up to 3 s for it, and
        // the idle runs whatever it posted.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        tab.muteMonitor.join(3000);
        shadowOf(Looper.getMainLooper()).idle();
        // The card titles are printed later, one line per card, in this list's order.
        ArrayList<sA> cards = new ArrayList<>(List.of(new sA(320, "Show the caller on a map", null, null),
                new sA(460, "Search " + phone + " on Google", null, null), new sA(450, "Rate " + phone, null, null),
                new sA(440, "Remind me to call back", null, null), new sA(390, "Help us improve", null, null),
                new sA(480, "Open the call log", null, null)));
        // The caller has no address and the call's number as its only phone, and the Search holds
        // just this item.
        Item caller = new Item(new ArrayList<>(), new ArrayList<>(List.of(new Item.Phone(phone))));
        Intent afterCall = new Intent(app, AfterCallActivity.class).putExtra("phone", phone)
                .putExtra("countryZipCode", countryCode).putExtra("manualSearch", false).putExtra("item", caller)
                .putExtra("search", new Search(new ArrayList<>(List.of(caller)))).putExtra("cards", cards);
        // setup() runs the screen through resume; the idle after it lets posted work finish before
        // rendering.
        Activity screen = Robolectric.buildActivity(AfterCallActivity.class, afterCall).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = screen.getWindow().getDecorView();
        // StartApp.layOut is applied to the whole decor view, not only the content, so the PNG
        // covers the full window.
        StartApp.layOut(root);
        AfterCallView view = (AfterCallView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup cardList = (ViewGroup) view.getChildAt(0);
        for (int i = 0; i < cardList.getChildCount(); i++) {
            // Each card view's first child is read as a TextView holding the card's title.
            System.out.println("[card] " + ((TextView) ((ViewGroup) cardList.getChildAt(i)).getChildAt(0)).getText());
        }
        // The class's native graphics mode is what lets this produce a real image; the path is
        // relative to the working directory.
        StartApp.writePng(root, "target/after-call.png");
    }
}
