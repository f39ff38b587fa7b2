/*
 * Checks that a one-second CountdownTimer fires onTimeout no earlier than one second after the
 * start time was taken.
 */
package app.utils;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CountdownTimerTest {

    @Test
    public void timeoutComesAfterTheGivenSeconds() throws Exception {
        BlockingQueue<Long> timeouts = new LinkedBlockingQueue<>();
        long start = System.nanoTime();
        CountdownTimer timer = new CountdownTimer(1);
        timer.setListener(new Callback2() {
            @Override
            public void onTimeout() {
                timeouts.add(System.nanoTime());
            }

            @Override
            public void onCancel() {
            }
        });

        // Waits at most three seconds. With no timeout, poll returns null, and unboxing that null
        // to long throws, which fails the test.
        long end = timeouts.poll(3, TimeUnit.SECONDS);

        assertTrue(end - start >= TimeUnit.MILLISECONDS.toNanos(1000));
    }
}
