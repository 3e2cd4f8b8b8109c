package com.belvevik.quartistools.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SingletonAnimationTest {

    static long timed(Runnable call) {
        long start = System.nanoTime();
        call.run();
        return (System.nanoTime() - start) / 1_000_000;
    }

    @Test
    void aSecondCallOfTheSameUserWithinTheSpeedSleeps() {
        SingletonAnimation animation = SingletonAnimation.getInstance();
        int speed = animation.getAnimationSpeed();
        animation.setAnimationSpeed(300);
        try {
            assertTrue(timed(() -> animation.checkMillisecondSinceLastActivity("anna")) < 200);
            assertTrue(timed(() -> animation.checkMillisecondSinceLastActivity("anna")) >= 330);
            assertTrue(timed(() -> animation.checkMillisecondSinceLastActivity("boris")) < 200);
        } finally {
            animation.setAnimationSpeed(speed);
        }
    }
}
