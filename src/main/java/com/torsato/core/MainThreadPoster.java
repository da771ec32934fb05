/*
 * Queues a Runnable on the main looper. It runs later, even when post is called from the main
 * thread itself.
 */
package com.torsato.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs SDK work that touches the UI on the main thread.
 */
public class MainThreadPoster {
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
