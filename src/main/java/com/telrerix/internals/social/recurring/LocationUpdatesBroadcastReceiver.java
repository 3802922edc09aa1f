/*
 * Receives location-update broadcasts from the fused location PendingIntent, buffers the fixes and
 * hands them to RecurringCheckinController.addLocations. Only the action string set in
 * RecurringCheckinsLocationService.createPendingIntent is handled. The buffer is guarded by its
 * own monitor, while flushLocations synchronizes on the receiver, so adding fixes never waits on a
 * flush in progress.
 */
package com.telrerix.internals.social.recurring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.telrerix.ThreadRunner;
import com.telrerix.logging.Log2;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.util.StringUtils;
import com.google.android.gms.location.LocationResult;

import java.util.ArrayList;
import java.util.List;

public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {

    private final List<Location> pendingLocations = new ArrayList<>();

    /**
     * Set once and never cleared on this instance. After the first deferred flush, every later
     * flush delivers at once.
     */
    private boolean processingScheduled;
    private RecurringCheckinController controller;

    // The first call defers itself through ThreadRunner; the deferred call hands the locations over.
    private synchronized void flushLocations() {
        if (!processingScheduled) {
            processingScheduled = true;
            ThreadRunner.post(this::flushLocations);
        } else {
            if (controller == null) {
                // The controller is fetched from the app component on first delivery, not at
                // construction.
                controller = AppComponentHolder.getComponent().getRecurringCheckinController();
            }
            synchronized (pendingLocations) {
                // addLocations copies the list with addAll into the controller's own queue, so
                // clearing this buffer right after is safe.
                controller.addLocations(pendingLocations);
                pendingLocations.clear();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            Log2.debug("LocationUpdatesBroadcastReceiver", "onReceive(): " + StringUtils.describeIntent(intent));
            // Must match the action set in createPendingIntent, or fused updates are ignored.
            if ("com.highsierraattitude.atcomplete.action.ACTION_LOCATION_UPDATES".equals(action)) {
                // Returns null for intents without a location result; those broadcasts are
                // skipped.
                LocationResult result = LocationResult.extractResult(intent);
                if (result != null) {
                    synchronized (pendingLocations) {
                        pendingLocations.addAll(result.getLocations());
                    }
                    flushLocations();
                }
            }
        }
    }
}
