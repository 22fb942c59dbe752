/*
 * Checks that the shared TimerHandler instance calls its listener once every interval while it
 * runs, and that it makes no more calls after cancelTimer.
 */
package app.aftercall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TimerHandlerTest {

    @Test
    public void timerCallsItsListenerEveryIntervalUntilCancelled() throws Exception {
        AtomicInteger ticks = new AtomicInteger();
        CountDownLatch three = new CountDownLatch(3);
        TimerHandler timer = TimerHandler.getInstance();
        timer.setListener(result -> {
            ticks.incrementAndGet();
            three.countDown();
        });
        long start = System.nanoTime();
        timer.startTimer(50);
        assertTrue(three.await(5, TimeUnit.SECONDS));
        // Three ticks at 50 ms take at least 150 ms, and the 145 ms floor leaves 5 ms for clock
        // rounding.
        assertTrue("three intervals passed", TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) >= 145);
        timer.cancelTimer();
        // The pause lets a tick that was already under way finish before the count is read, so
        // only ticks that fire after the cancel could change it.
        Thread.sleep(100);
        int afterCancel = ticks.get();
        Thread.sleep(300);
        assertEquals(afterCancel, ticks.get());
    }
}
