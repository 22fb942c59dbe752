/*
 * Switches third party data collection on or off for each provider, following remote config flags
 * and the OptinApi.Legality checks, and clears their user data on request. runThirdParties is the
 * entry point. It configures the OPEN_SIGNAL provider, then CUEBIQ, then TrackingManager, and
 * finally calls ServiceStarter.start. Each step reads flags again at call time, so running it
 * after new config or new consent applies the change.
 */
package callid.name.announcer.optin;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import callid.name.announcer.ServiceStarter;

import com.calldorado.optin.OptinApi;
import com.calldorado.optin.ThirdPartyConstants;
import com.cellrebel.sdk.workers.TrackingManager;
import com.cuebiq.cuebiqsdk.CuebiqSDK;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.opensignal.sdk.domain.b;

import j.e.xe.c.c.a;

public class ThirdPartyManager {

    private static final String LOG_TAG = "ThirdPartyManager";

    /**
     * True only when a context is given, the provider's remote flag is on, Legality.c returns true
     * and Legality.b returns false. A null context short-circuits before any other call.
     */
    public static boolean isProviderAllowed(Context context, ThirdPartyConstants.Providers provider) {
        return context != null && ProviderConfig.forProvider(provider).isEnabled() &&
                OptinApi.Legality.c(context) && !OptinApi.Legality.b(context);
    }

    private static void configureCuebiq(Context context, String source) {
        boolean isCuebiqAllowed = isProviderAllowed(context, ThirdPartyConstants.Providers.CUEBIQ);
        Log.d(LOG_TAG, "checkCuebiqConfiguration: conditionsAccepted = " + isCuebiqAllowed);

        // initialize runs only on API 17 and above with the provider allowed.
        // setDataCollectionEnabled runs in every case with the same flag, so a disallowed provider
        // always receives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isCuebiqAllowed) {
            // Initialise Cuebiq
            Log.d(LOG_TAG, "checkCuebiqConfiguration: initialize enableSDKCollection");
            CuebiqSDK.initialize(context);
        } else {
            Log.d(LOG_TAG, "checkCuebiqConfiguration: disableSDKCollection");
        }
        CuebiqSDK.setDataCollectionEnabled(context, isCuebiqAllowed);
        CuebiqConfig.update(context);
    }

    private static void configureOpenSignal(Context context, String source) {
        boolean isOpenSignalAllowed = isProviderAllowed(context, ThirdPartyConstants.Providers.OPEN_SIGNAL);
        // b.c receives this string on every call, whether or not the provider is allowed.
        String instance = "ZcOu4Bj19zuNLEJI9+hIz0eOFeJiTWYBLpTKkSMg/gblBR+tZuTtKgt7mf2FnRovLcu7WJHpqNMg/7zIaRjVUBopOW2y1HYTB+YTCHJgPz2V7Mb7maNRBQHWIT7KTntbIeLaoRaJYgumWp0N1VJjRuYAQvu+eQHQsN6j0Eh8XOBiFogXxIdpwfKaV3EXOy6XhT7frFtIAM/W/qpqL6UKuGPewmDXlEiEBAz3cUmWNj1zVknTAta09RErfKJOy9R4m/3EqUd9Zab5GjCjBtamMtL8V8n8nsA6kNjicy4izgrghHq8gLLVlfTiFOOn1FrrFzCo233LXV0tvqSH5wE3U/Vz0nlPtRlRR33iHhFM25FLvQpG/JJ0/tpF/C7YTvzuJyZv/LSPEaRGBlhh7ZKH2up40UQ4NrKfINc9Nvh6opQGjC09FLXhnSrKu3lZ84A5j8HQaFFbZwaeXVgfPOITqiXKa4yFPIycoc9aVHtShOhl5znFa0KSFyay8cop/HfiepYRVoha7itpaf0nIUh/uMVY5ZQUd3eUZQv77O2JWTE=";

        Log.d(LOG_TAG, "checkOpenSignalConfiguration: initialiseSdk");
        b.c(context, instance);

        Log.d(LOG_TAG, "checkOpenSignalConfiguration: conditionsAccepted = " + isOpenSignalAllowed);
        // Which call is made depends on b.d. b.f runs when the provider is allowed and b.d is
        // false, and b.g runs when it is not allowed and b.d is true. So repeated calls in an
        // unchanged state make neither call.
        if (isOpenSignalAllowed) {
            if (!b.d(context)) {
                Log.d(LOG_TAG, "checkOpenSignalConfiguration: startDataCollection");
                b.f(context);
            }
        } else {
            Log.d(LOG_TAG, "checkOpenSignalConfiguration: isInOpenSignalProcess = " + b.d(context));
            if (b.d(context)) {
                Log.d(LOG_TAG, "checkOpenSignalConfiguration: stopDataCollection");
                b.g(context);
            }
        }
    }

    public interface UserDataDeletionCallback {
        void onResult(boolean success);
    }

    /**
     * Clears in two stages: the b.e callback first, then TrackingManager.clearUserData. The
     * callback gets false if clearUserData reports failure. Otherwise it gets wasCleared when b.d
     * is true, and true when b.d is false. For example, wasCleared false, clearUserData true and
     * b.d false give true.
     */
    public static void deleteUserData(Context context, UserDataDeletionCallback callback) {
        Log.d(LOG_TAG, "deleteUserData: ");
        b.e(context, new a() {
            @Override
            public void onResult(boolean wasCleared) {
                if (wasCleared) {
                    // b.g is tried only when wasCleared is true, and any exception is printed and
                    // ignored so clearing continues.
                    try {
                        b.g(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                TrackingManager.clearUserData(context, result -> {
                    if (result) {
                        if (b.d(context)) {
                            callback.onResult(wasCleared);
                        } else {
                            callback.onResult(true);
                        }
                    } else {
                        callback.onResult(false);
                    }
                });
            }
        });
    }

    public static void runThirdParties(Context context, String source) {
        Log.d(LOG_TAG, "runThirdparties started from: " + source);
        configureOpenSignal(context, source);
        configureCuebiq(context, source);
        configureCellRebel(context);
        ServiceStarter.start(context);
    }

    public static void configureCellRebel(Context context) {
        // Uses the same legality checks as isProviderAllowed, but with the cellrebel_enable flag
        // read directly. Every call ends in either startTracking or stopTracking.
        if (FirebaseRemoteConfig.getInstance().getBoolean("cellrebel_enable")  && !OptinApi.Legality.b(context) && OptinApi.Legality.c(context)) {
            TrackingManager.startTracking(context);
        } else {
            TrackingManager.stopTracking(context);
        }
    }
}
