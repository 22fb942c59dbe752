/*
 * Moves a blocking request onto a background thread through UseCaseScheduler and brings exactly
 * one outcome back to the main thread for the callback.
 */
package callid.name.announcer.geofence.useCases;

import java.util.concurrent.Callable;

/**
 * Runs a request off the main thread through the scheduler and delivers its result or its
 * error to the callback on the main thread.
 */
public class UseCaseHandler {
    private final UseCaseScheduler scheduler;

    public UseCaseHandler(UseCaseScheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * A normal return, null included, goes to onSuccess, and any Exception from call(), checked or
     * not, goes to onError, so callback code never runs on the pool thread.
     */
    public <R> void execute(Callable<R> request, UseCaseCallback<R> callback) {
        scheduler.execute(() -> {
            try {
                R response = request.call();
                scheduler.onMainThread(() -> callback.onSuccess(response));
            } catch (Exception e) {
                scheduler.onMainThread(() -> callback.onError(e));
            }
        });
    }

    public interface UseCaseCallback<R> {
        void onSuccess(R response);

        void onError(Exception error);
    }
}
