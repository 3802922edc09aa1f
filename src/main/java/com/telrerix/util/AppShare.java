/*
 * Static helpers that start other apps through view intents: checking that the Google Maps package
 * is installed, opening coordinates in that app, and opening a store page. When no app is found,
 * the map case only logs the error and the store case falls back to a web link; neither returns a
 * result to the caller.
 */
package com.telrerix.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.telrerix.logging.Log2;

import java.util.Locale;

/**
 * Hands a location or a store page to other apps.
 */
public class AppShare {
    private static final String GOOGLE_MAPS_PACKAGE = "com.google.android.apps.maps";

    /**
     * True when the Google Maps app is installed.
     */
    public static boolean isGoogleMapsAvailable(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is the only path to false.
            context.getPackageManager().getPackageInfo(GOOGLE_MAPS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the point in the Google Maps app, with a pin at the coordinates.
     */
    public static void openInGoogleMaps(Context context, double latitude, double longitude) {
        // Locale.US keeps a dot as the decimal separator, and %f gives six decimals: 46.5 and 7.25
        // become "46.500000,7.250000".
        String coordinates = String.format(Locale.US, "%f,%f", latitude, longitude);
        // With the numbers above, the URI is geo:46.500000,7.250000?q=46.500000,7.250000.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + coordinates + "?q=" + coordinates));
        // setPackage limits the intent to Google Maps, so without that app startActivity throws
        // ActivityNotFoundException, which is only logged; isGoogleMapsAvailable can be checked
        // beforehand.
        intent.setPackage(GOOGLE_MAPS_PACKAGE);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log2.error(e);
        }
    }

    /**
     * Opens the app's page in the Play Store app, or in the browser when the store is missing.
     */
    public static void openStorePage(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // This web intent is not wrapped in a try, so on a device with no app for either
            // intent the exception reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
