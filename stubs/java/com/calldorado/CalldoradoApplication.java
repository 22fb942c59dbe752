/* Stand-in for the Calldorado SDK's per-app state (no registry serves the SDK): the current call and the SDK's settings in preferences; see README. */
package com.calldorado;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.data.CallData;

public class CalldoradoApplication {
    private static CalldoradoApplication instance;
    private final Context context;
    private final Configs configs;
    private CallData callData;

    private CalldoradoApplication(Context context) {
        this.context = context;
        this.configs = new Configs(context.getSharedPreferences("calldorado_config", Context.MODE_PRIVATE));
        this.callData = new CallData(context, "", "", false);
    }

    /** The one instance for the application. */
    public static synchronized CalldoradoApplication k(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CalldoradoApplication(context.getApplicationContext());
        }
        return instance;
    }

    public Configs b() {
        return configs;
    }

    /** The last search; its term is the number of the last call. */
    public SearchTerm h0() {
        return () -> callData.getPhone();
    }

    /** The data of the current (or last) call. */
    public CallData getCallData() {
        return callData;
    }

    public void setCallData(CallData callData) {
        this.callData = callData;
    }

    public interface SearchTerm {
        String a();
    }

    public static class Configs {
        private final Client client;
        private final Optin optin;

        Configs(SharedPreferences prefs) {
            this.client = new Client(prefs);
            this.optin = new Optin(prefs);
        }

        public Client d() {
            return client;
        }

        public Optin f() {
            return optin;
        }
    }

    public static class Client {
        private final SharedPreferences prefs;

        Client(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /** Sets when the settings feature card was last used; -1 clears it. */
        public void W(long time) {
            prefs.edit().putLong("feature_card_time", time).apply();
        }

        /** 1 while the EULA waits to be accepted on an after-call card. */
        public int b0() {
            return prefs.getInt("eula_state", 1);
        }

        /** Marks the EULA as accepted. */
        public void B() {
            prefs.edit().putInt("eula_state", 2).apply();
        }
    }

    public static class Optin {
        private final SharedPreferences prefs;

        Optin(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /** Marks the opt-in as done. */
        public void z() {
            prefs.edit().putBoolean("optin_done", true).apply();
        }
    }
}
