/*
 * Wraps the fused location client for recurring check-ins. start registers updates delivered by
 * broadcast to LocationUpdatesBroadcastReceiver at the interval given to setFrequency, and stop
 * removes them through an identical PendingIntent. setFrequency must be called before start or
 * createLocationRequest, since frequencySeconds is 0 until then. The service also keeps the last
 * raw Location and one reusable LocationFix, which the controller reads through getLocationInfo
 * and getLastLocation.
 */
package com.telrerix.internals.social.recurring;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.telrerix.logging.Log2;
import com.telrerix.internals.model.LocationFix;
import com.telrerix.internals.tools.LocationPermissionChecker;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class RecurringCheckinsLocationService {

    interface LocationSettingsListener {
    }

    private Context context;
    private LocationSettingsListener listener;
    private FusedLocationProviderClient fusedClient;
    private boolean started;
    private Location lastLocation;
    private LocationFix lastLocationInfo;
    private int frequencySeconds;

    RecurringCheckinsLocationService(Context context, LocationSettingsListener listener) {
        this.context = context;
        this.listener = listener;
        this.fusedClient = LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * Built the same way for start and stop, so removeLocationUpdates finds the intent registered
     * by start.
     */
    private PendingIntent createPendingIntent() {
        final Intent intent = new Intent(context, LocationUpdatesBroadcastReceiver.class);
        intent.setAction("com.highsierraattitude.atcomplete.action.ACTION_LOCATION_UPDATES");
        // Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent each time,
        // updating the existing one.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Reuses one LocationFix, updating it in place, so every call returns the same object,
     * overwritten by the next call.
     */
    LocationFix getLocationInfo(Location location) {
        lastLocation = location;
        if (lastLocationInfo == null) {
            lastLocationInfo = new LocationFix(location);
        }
        else {
            lastLocationInfo.updateLocation(location);
        }
        return lastLocationInfo;
    }

    LocationRequest createLocationRequest() {
        LocationRequest request = LocationRequest.create();
        // Example: 3600 seconds gives an interval of 3,600,000 ms and a max wait of 7,200,000 ms.
        request.setInterval(1000 * frequencySeconds);
        request.setFastestInterval(1000 * frequencySeconds);
        // A maximum wait of twice the interval lets the client batch up to two fixes per delivery.
        request.setMaxWaitTime((int) ((float) (1000 * frequencySeconds) * 2.0f));
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return request;
    }

    boolean isStarted() {
        return started;
    }

    void setFrequency(int seconds) {
        Log2.debug("RecurringCheckinsLocationService", "setFrequency");
        this.frequencySeconds = seconds;
    }

    void start() {
        // Does nothing without location permission or when already started, and then started stays
        // unchanged.
        if (LocationPermissionChecker.hasPermission(context) && !started) {
            Log2.debug("RecurringCheckinsLocationService", "start()");
            started = true;
            final LocationRequest request = createLocationRequest();
            fusedClient.requestLocationUpdates(request, createPendingIntent());
        }
    }

    void stop() {
        Log2.debug("RecurringCheckinsLocationService", "stop()");
        if (started) {
            started = false;
            fusedClient.removeLocationUpdates(createPendingIntent());
            // The cached fix is discarded so the next start builds a fresh one; lastLocation is
            // kept for trip-change events.
            lastLocationInfo = null;
        }
    }
}
