/*
 * Checks that SingletonAnimation slows repeated activity per user. A second call for the same user
 * inside the animation speed sleeps, while another user's call does not. Of calls made at once for
 * one user, at most one returns quickly. The speed is state shared through the singleton, so the
 * test restores it in finally.
 */
package com.belvevik.quartistools.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class SingletonAnimationTest {

    /**
     * Elapsed wall time of the call, in milliseconds.
     */
    static long timed(Runnable call) {
        long start = System.nanoTime();
        call.run();
        return (System.nanoTime() - start) / 1_000_000;
    }

    @Test
    void aSecondCallOfTheSameUserWithinTheSpeedSleeps() throws Exception {
        SingletonAnimation animation = SingletonAnimation.getInstance();
        int speed = animation.getAnimationSpeed();
        animation.setAnimationSpeed(300);
        try {
            assertTrue(timed(() -> animation.checkMillisecondSinceLastActivity("anna")) < 200);
            // With speed 300, the repeated call must take at least 330 ms.
            assertTrue(timed(() -> animation.checkMillisecondSinceLastActivity("anna")) >= 330);
            assertTrue(timed(() -> animation.checkMillisecondSinceLastActivity("boris")) < 200);

            // Of calls made at once for one user, all but one sleep.
            animation.setAnimationSpeed(20);
            ExecutorService threads = Executors.newFixedThreadPool(8);
            for (int i = 0; i < 20; i++) {
                // A new user each round, so earlier rounds leave no activity time behind. The
                // barrier releases all eight calls together, and a call under 50 ms counts as not
                // having slept.
                String user = "user" + i;
                CyclicBarrier barrier = new CyclicBarrier(8);
                List<Future<Long>> calls = threads.invokeAll(Collections.nCopies(8, () -> {
                    barrier.await();
                    return timed(() -> animation.checkMillisecondSinceLastActivity(user));
                }));
                int quick = 0;
                for (Future<Long> call : calls) {
                    quick += call.get() < 50 ? 1 : 0;
                }
                assertTrue(quick <= 1, user + ": " + quick);
            }
            threads.shutdown();
        } finally {
            animation.setAnimationSpeed(speed);
        }
    }
}
