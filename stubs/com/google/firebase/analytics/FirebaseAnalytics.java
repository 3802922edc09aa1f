// Stand-in for Firebase Analytics com.google.firebase.analytics.FirebaseAnalytics (not served): logs each event to logcat instead of sending it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * getInstance ignores the context and keeps one instance for the whole process.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder(name);
        if (params != null) {
            for (String key : params.keySet())
                sb.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i("FirebaseAnalytics", "event " + sb);
    }
}
