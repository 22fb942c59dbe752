package app.aftercall;

import android.util.Log;

final class Logger {

    private Logger() {
    }

    static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
