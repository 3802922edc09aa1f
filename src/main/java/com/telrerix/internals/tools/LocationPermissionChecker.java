/*
 * Wraps the AndroidX permission helpers: hasPermission reports whether fine location is granted,
 * and requestPermission asks for fine and coarse location together, with the answer delivered to
 * the activity's permission result callback.
 */
package com.telrerix.internals.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests the fine location permission; the request's result arrives with request
 * code 100.
 */
public class LocationPermissionChecker {
    /**
     * Callers compare this with the request code passed to onRequestPermissionsResult to pick out
     * this request.
     */
    public static final int REQUEST_CODE = 100;

    public static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_CODE);
    }
}
