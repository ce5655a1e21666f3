/*
 * Test helper for callbacks that reach Robolectric's paused main looper from other threads.
 */
package com.custom;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Idles the paused main looper until a result posted to it from another thread has arrived (5 s at most). */
public final class MainLooper {

    private MainLooper() {
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // 250 rounds of 20 ms make up the 5 s limit. When time runs out, the helper returns
        // without failing, and the caller's assertion reports the problem. done is checked before
        // each sleep, so a result delivered by the first idle needs no waiting.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
