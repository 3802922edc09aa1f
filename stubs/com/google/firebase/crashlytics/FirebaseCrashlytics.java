// Stand-in for Firebase Crashlytics com.google.firebase.crashlytics.FirebaseCrashlytics (not served): keeps keys and log lines and writes recorded exceptions to logcat.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Past 64 lines, each new log line pushes out the oldest. recordException does nothing when
 * collection is off or the throwable is null, and nothing ever clears the keys or lines.
 */
public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final int MAX_LOG_LINES = 64;
    private static FirebaseCrashlytics instance;

    private boolean collectionEnabled = true;
    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private final List<String> logLines = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null)
            instance = new FirebaseCrashlytics();
        return instance;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    /** A breadcrumb line that goes with the next recorded exception. */
    public synchronized void log(String message) {
        if (logLines.size() == MAX_LOG_LINES)
            logLines.remove(0);
        logLines.add(message);
    }

    public synchronized void recordException(Throwable throwable) {
        if (!collectionEnabled || throwable == null)
            return;
        Log.w(TAG, "non-fatal, keys " + customKeys + ", log " + logLines, throwable);
    }
}
