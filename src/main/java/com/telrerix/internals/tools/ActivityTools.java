/*
 * Stores the current activity in a static weak reference that each init call replaces, so the
 * activity can still be garbage collected.
 */
package com.telrerix.internals.tools;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity the main screen runs in, without holding it past its life, for tools that
 * need an activity rather than the application context.
 */
public class ActivityTools {
    /**
     * Begins as an empty reference, so a get before init yields null.
     */
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    public static void init(Activity activity) {
        ActivityTools.activity = new WeakReference<>(activity);
    }
}
