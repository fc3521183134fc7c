/*
 * Polls a condition for up to 20 seconds of wall time. Between checks it sleeps 20 ms and moves
 * the main looper's clock 100 ms so posted and delayed work runs. On timeout it throws an
 * AssertionError naming what was awaited.
 */
package com.melledex;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper, and its clock, while background work and the stand-in servers answer. */
public final class Wait {
    private Wait() {
    }

    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
            idle(100);
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
