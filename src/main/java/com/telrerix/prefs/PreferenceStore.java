package com.telrerix.prefs;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;

import com.telrerix.AppConfig;

import java.util.Set;

/**
 * Base class for preference stores. Provides basic functions like auto initialization and
 * defines several utility methods.
 */
public class PreferenceStore {
    private Context context;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private Resources resources;

    public PreferenceStore(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
        this.resources = context.getResources();

        // A missing version reads as 0, meaning a fresh install; onUpgrade then runs only in debug
        // builds.
        int version = this.preferences.getInt("PREF_VERSION_CODE", 0);
        if (version < 8308) {
            if (version > 0 || AppConfig.debug) {
                onUpgrade(version);
            }

            // The stored version is raised to 8308 after the upgrade so the upgrade runs once per
            // version.
            putInt("PREF_VERSION_CODE", 8308);
            apply();
        }
    }

    /**
     * All puts share one pending editor until commitChanges clears it; callers must call apply or
     * the edits are never written.
     */
    private synchronized void ensureEditor() {
        if (editor == null) {
            editor = preferences.edit();
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private synchronized void commitChanges(boolean immediate) {
        if (editor != null) {
            // If the device supports apply method, use asynchronous call instead of committing
            // changes right now. The difference is that commit method blocks execution until the
            // value is written to persistent storage while the 'apply' method takes changes and
            // writes them into persistent storage asynchronously.

            int apiVersion = Build.VERSION.SDK_INT;
            // commit blocks until written; it is used when asked for or on API 9 and below.
            if (immediate || apiVersion <= Build.VERSION_CODES.GINGERBREAD) {
                editor.commit();
            } else {
                try {
                    editor.apply();
                } catch (Exception err) {
                    // Try to commit left-over changes manually.
                    editor.commit();
                }
            }

            // Clearing the editor makes the next put start a fresh batch.
            editor = null;
        }
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public Context getContext() {
        return context;
    }

    public synchronized float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public synchronized int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public synchronized long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public synchronized String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public synchronized Set<String> getStringSet(String key, Set<String> values) {
        return preferences.getStringSet(key, values);
    }

    public synchronized boolean contains(String key) {
        return preferences.contains(key);
    }

    public synchronized void removeKey(String key) {
        ensureEditor();
        editor.remove(key);
    }

    public synchronized void apply() {
        commitChanges(false);
    }

    public synchronized void putBoolean(String key, boolean value) {
        ensureEditor();
        editor.putBoolean(key, value);
    }

    public synchronized void putFloat(String key, float value) {
        ensureEditor();
        editor.putFloat(key, value);
    }

    public synchronized void putInt(String key, int value) {
        ensureEditor();
        editor.putInt(key, value);
    }

    public synchronized void putLong(String key, long value) {
        ensureEditor();
        editor.putLong(key, value);
    }

    public synchronized void putString(String key, String value) {
        ensureEditor();
        editor.putString(key, value);
    }

    public synchronized void putStringSet(String key, Set<String> value) {
        ensureEditor();
        editor.putStringSet(key, value);
    }

    /**
     * Subclasses must override; the base version throws as soon as an upgrade is attempted.
     */
    protected void onUpgrade(int version) {
        throw null;
    }

    
}
