/*
 * Bundles three executors so callers can pick where work runs: disk work and network work each go
 * to a pool, and main-thread work is posted to the main looper. The no-argument constructor builds
 * two fixed pools of three threads each, plus an executor that posts to a main-looper Handler. The
 * other constructor takes any executors, so callers can supply their own. A separate main-looper
 * Handler is also exposed for callers that need one directly.
 */
package com.telrerix.internals.tools;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Global executor pools for the whole application.
 */
public class AppExecutors {

    private final Executor diskIO;

    private final Executor networkIO;

    private final Executor mainThread;

    private final Handler mainHandler;

    public AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
        // Binding to the main looper explicitly lets an instance be built on any thread, including
        // one without its own looper.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor mainThread() {
        return mainThread;
    }

    public Handler mainHandler() {
        return mainHandler;
    }

    public Executor networkIO() {
        return networkIO;
    }

    /**
     * Disk and network each get their own pool, so slow network calls cannot use up the threads
     * that disk work needs.
     */
    public AppExecutors() {
        this(Executors.newFixedThreadPool(3),
                Executors.newFixedThreadPool(3),
                new MainThreadExecutor());
    }

    /**
     * Runs each command asynchronously on the main thread, even when execute is already called
     * from it, because the command is posted rather than run inline.
     */
    private static class MainThreadExecutor implements Executor {
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            mainHandler.post(command);
        }
    }
}
