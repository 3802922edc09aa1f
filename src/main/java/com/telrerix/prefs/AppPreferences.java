/*
 * Application preferences stored in the private file named preferences, plus the one-off
 * migrations that PreferenceStore triggers from its constructor. onUpgrade receives the previously
 * stored version code. It deletes a ZoomTables.data file once, copies a legacy selected route in
 * debug builds, and resets or flags keys depending on how old that version is. The other methods
 * read and write per-region last map positions and check or clear the hidden waypoint type set.
 */
package com.telrerix.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrerix.AppConfig;
import com.telrerix.R;
import com.telrerix.util.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.Set;

/**
 * Contains the preferences of the application.
 */
public class AppPreferences extends PreferenceStore {
    /**
     * These fields must stay without initializers. onUpgrade runs inside the PreferenceStore
     * constructor, before this class's field initializers, so an initializer would overwrite the
     * values set there.
     */
    private int version;
    private boolean upgraded;

    public AppPreferences(Context context) {
        super(context, context.getSharedPreferences("preferences", Context.MODE_PRIVATE));
    }

    /**
     * A separate preferences file holds the fixed marker, so the file is deleted at most once
     * while that marker exists; File.delete on a missing file just returns false.
     */
    private void fixGoogleZoomTables() {
        SharedPreferences prefs = getContext().getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);
        if (!prefs.contains("fixed")) {

            File file = new File(getContext().getFilesDir(), "ZoomTables.data");
            file.delete();

            prefs.edit().putBoolean("fixed", true).apply();
        }
    }

    @Override
    protected void onUpgrade(int version) {
        upgraded = true;
        this.version = version;

        fixGoogleZoomTables();

        // Runs only when the legacy trail_identity is non-empty. The three keys are queued in the
        // shared editor, and this apply writes them together.
        if (AppConfig.debug) {
            // Automatically select legacy-selected route for the user.
            final String preferencesName = getContext().getString(R.string.legacyPrefs);
            SharedPreferences legacyPrefs = getContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            String legacyTrailIdentity = legacyPrefs.getString("trail_identity", null);
            if (!StringUtils.isNullOrEmpty(legacyTrailIdentity)) {
                // Migrate legacy trail and set up auto initialization
                putString("selected_route", legacyTrailIdentity);
                putBoolean("first_initialization", true);
                putBoolean("terms_accepted", true);
                apply();
            }

        }

        // Example: stored version 8100 runs this block and the next, 8120 runs only the next, and
        // 8123 to 8307 runs neither. These puts are not applied here; the PreferenceStore
        // constructor's apply after onUpgrade writes them together with the new version code.
        if (this.version <= 8116) {
            // Reset last comment update time.
            putLong("LAST_COMMENTS_UPDATE_TIME", 0);
        }

        if (this.version < 8123) {
            putBoolean("PREF_TERMS_UPDATED", true);
            putInt("PREF_TERMS_VERSION_REMOTE", 4);
            removeKey("PREF_TERMS_VERSION_LOCAL");

            putBoolean("PREF_PRIVACY_POLICY_UPDATED", true);
            putInt("PREF_PRIVACY_POLICY_VERSION_REMOTE", 4);
            removeKey("PREF_PRIVACY_POLICY_VERSION_LOCAL");
        }
    }

    /**
     * Reads the keys that setWhereWasIFor writes for the same regionId; a region never saved gets
     * the fixed default coordinates below.
     */
    public LatLng getWhereWasI(String regionId) {
        float lat = getFloat("where_was_i_latitude_" + regionId, 36.57864f);
        float lng = getFloat("where_was_i_longitude_" + regionId, -118.29171f);
        return new LatLng(lat, lng);
    }

    /**
     * Returns false both when the set was never stored and when it is empty.
     */
    public boolean hasHiddenWaypointTypes() {
        Set<String> types = getStringSet("PREF_HIDDEN_WAYPOINT_TYPES", null);
        if (types != null) {
            return !types.isEmpty();
        }

        return false;
    }

    public void clearHiddenWaypointTypes() {
        removeKey("PREF_HIDDEN_WAYPOINT_TYPES");
        apply();
    }

    /**
     * Writes keys with no region suffix, which getWhereWasI("") reads. Doubles are narrowed to
     * float. The values are only queued and reach storage at the next apply on this store.
     */
    public void setWhereWasI(double latitude, double longitude) {
        putFloat("where_was_i_latitude_", (float) latitude);
        putFloat("where_was_i_longitude_", (float) longitude);
    }

    public void setWhereWasIFor(String regionId, double latitude, double longitude) {
        putFloat("where_was_i_latitude_" + regionId, (float) latitude);
        putFloat("where_was_i_longitude_" + regionId, (float) longitude);
    }
}
