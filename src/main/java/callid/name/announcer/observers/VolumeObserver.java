/*
 * Adapts ContentObserver to a callback interface, so a caller can react to content changes without
 * subclassing; each change is passed on with its selfChange flag and Uri.
 */
package callid.name.announcer.observers;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * Calls back on every change of the observed settings, such as a volume change.
 */
public class VolumeObserver extends ContentObserver {

    public interface Callback {
        void onChange(boolean selfChange, Uri uri);
    }

    private final Callback callback;

    public VolumeObserver(Context context, Handler handler, Callback callback) {
        // The handler given here decides which thread onChange runs on.
        super(handler);
        this.callback = callback;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        callback.onChange(selfChange, uri);
    }
}
