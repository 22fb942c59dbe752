/*
 * Provides the two thread hops UseCaseHandler needs: background work on a pool, and results posted
 * to the main looper in the order they are posted.
 */
package callid.name.announcer.geofence.useCases;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on background threads and hands their outcome to the main thread.
 */
public class UseCaseScheduler {
    /**
     * A cached pool reuses idle threads and starts new ones when none is free, so requests run
     * side by side rather than queueing.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void execute(Runnable request) {
        executor.execute(request);
    }

    public void onMainThread(Runnable outcome) {
        mainHandler.post(outcome);
    }
}
