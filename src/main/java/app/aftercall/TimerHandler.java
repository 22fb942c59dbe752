/*
 * Keeps one process-wide Timer that calls a listener repeatedly. startTimer replaces any pending
 * task with one that fires after interval milliseconds and then every interval, calling the
 * listener's d(null) on the Timer's background thread. cancelTimer cancels that task and purges
 * the queue. setListener can swap the listener at any time, since each run reads the field again.
 */
package app.aftercall;

import com.calldorado.util.GenericCompletedListener;

import java.util.Timer;
import java.util.TimerTask;

public class TimerHandler {

    private static final String TAG = "TimerHandler";
    /**
     * volatile lets the double-checked locking in getInstance hand out a fully constructed
     * instance.
     */
    private static volatile TimerHandler instance;

    private GenericCompletedListener listener;

    private Timer timer;

    private TimerTask timerTask;

    private TimerHandler() {
        Logger.log(TAG, "TimerHandler constructed");
        this.timer = new Timer();
    }

    private void cancelTask() {
        TimerTask task = this.timerTask;
        if (task != null) {
            task.cancel();
            this.timerTask = null;
        }
        Timer timer = this.timer;
        if (timer != null) {
            // purge removes cancelled tasks from the queue and returns how many were dropped; the
            // Timer itself stays usable.
            int purge = timer.purge();
            Logger.log(TAG, "cancelTimer timertasks purged from manager=" + purge);
        }
    }

    public static TimerHandler getInstance() {
        if (instance == null) {
            synchronized (TimerHandler.class) {
                if (instance == null) {
                    Logger.log(TAG, "New timer handler instance");
                    instance = new TimerHandler();
                }
            }
        }
        return instance;
    }

    public final void cancelTimer() {
        Logger.log(TAG, "cancelTimer");
        cancelTask();
    }

    public final void setListener(GenericCompletedListener listener) {
        this.listener = listener;
    }

    public final void startTimer(final long interval) {
        Logger.log(TAG, "startTimer " + interval);
        // Cancelling first keeps at most one task scheduled.
        cancelTask();
        this.timerTask = new TimerTask() {
            @Override
            public final void run() {
                Logger.log(TimerHandler.TAG, "TimerHandler - exec at: " + System.currentTimeMillis() + ", refreshInterval=" + interval);
                if (TimerHandler.this.listener != null) {
                    TimerHandler.this.listener.d(null);
                }
            }
        };
        // Timer.schedule throws IllegalArgumentException for a negative delay or a non-positive
        // period, so interval must be above zero. Example: 60000 fires at 60 s, 120 s and so on.
        this.timer.schedule(this.timerTask, interval, interval);
    }
}
