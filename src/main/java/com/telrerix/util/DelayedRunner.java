/*
 * Runs an action on the main thread after a delay. Schedule restarts the countdown, cancel
 * withdraws it, and the pending flag lets fire run the action only while it is still scheduled.
 */
package com.telrerix.util;

import android.os.Handler;
import android.os.Looper;

public class DelayedRunner {
    private Runnable action;
    private Handler handler;
    private Long delayMillis;
    private boolean pending;
    private Runnable task = ()->fire();

    public DelayedRunner(Runnable action, long delayMillis) {
        this.action = action;
        this.delayMillis = delayMillis;
        handler = new Handler(Looper.getMainLooper());
    }

    private void fire() {
        if(pending) {
            pending = false;
            action.run();
        }
    }

    public void cancel() {
        if(pending) {
            handler.removeCallbacks(task);
            pending = false;
        }
    }

    public void schedule() {
        // Clear previous in case its still pending
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayMillis);
        pending = true;
    }

    /**
     * Runs the action only if it is pending and clears the flag, so the callback still in the
     * queue does nothing when it fires later.
     */
    public void runNow() {
        task.run();
    }
}
