/*
 * Gives every class one shared Handler on the main looper, so a Runnable can be queued from any
 * thread.
 */
package com.telrerix;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread's looper, after whatever runs there now; callers use it to defer a
 * step by one turn.
 */
public class ThreadRunner {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
