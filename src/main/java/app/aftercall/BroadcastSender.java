package app.aftercall;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * From API 26 an implicit broadcast no longer reaches receivers declared in a manifest: each such
 * receiver gets its own explicit copy. With none declared, the intent goes out as it is, to the
 * receivers registered at run time.
 */
final class BroadcastSender {

    private BroadcastSender() {
    }

    static void send(Context context, Intent intent) {
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        for (ResolveInfo receiver : receivers) {
            Intent explicit = new Intent(intent);
            explicit.setComponent(new ComponentName(receiver.activityInfo.packageName, receiver.activityInfo.name));
            context.sendBroadcast(explicit);
        }
        if (receivers.isEmpty()) {
            context.sendBroadcast(intent);
        }
    }
}
