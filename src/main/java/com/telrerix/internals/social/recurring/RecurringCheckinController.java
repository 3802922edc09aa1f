/*
 * Drives automatic check-ins. Settings are persisted in PreferenceStore, and tracking runs through
 * RecurringCheckinsLocationService. Incoming fixes are queued and then processed on the disk IO
 * executor. startRecurring checks location settings when an activity is set, or goes straight to
 * onResult(true). That starts tracking, saves enabled=true and registers for trip-change events,
 * and stopRecurring undoes all three. Each queued fix must pass an interval check and a 160 m
 * distance check against the user's last check-in before SocialManager creates a new one. Setters
 * only change fields and mark them dirty; applySettingsChanges saves them and restarts running
 * tracking.
 */
package com.telrerix.internals.social.recurring;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.telrerix.R;
import com.telrerix.comments.DataManager;
import com.telrerix.logging.Log2;
import com.telrerix.prefs.PreferenceStore;
import com.telrerix.social.SocialManager;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.NearbyTrailText;
import com.telrerix.holders.TripHolder;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.LocationFix;
import com.telrerix.internals.services.location.LocationSettingsResolver;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.internals.tools.LocationPermissionChecker;
import com.telrerix.util.FormatUtils;
import com.telrerix.util.GeoUtils;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecurringCheckinController implements RecurringCheckinsLocationService.LocationSettingsListener,
        LocationSettingsResolver.LocationSettingsCallback {

    private Activity activity;
    private Context context;
    private DataManager dataManager;
    private NavigationManager navigationManager;
    private SocialManager socialManager;
    private PreferenceStore preferences;
    private AppExecutors executors;
    private EventBus eventBus;
    /**
     * Set by the message and frequency setters and cleared by applySettingsChanges. The
     * skip-distance setter does not set it.
     */
    private boolean settingsDirty;
    private boolean enabled;
    private boolean awaitingPermission;
    /**
     * 0 means the interval counts in hours; any other value counts frequencyValue in days.
     */
    private int frequencyType;
    private int frequencyValue;
    private String message;
    boolean skipDistanceThreshold;
    /**
     * Guarded by its own monitor. addLocation and addLocations fill it, and processLocations
     * drains it.
     */
    private final List<Location> pendingLocations = new ArrayList<>();
    private RecurringCheckinsLocationService locationService;
    private Handler handler = new Handler(Looper.getMainLooper());
    private LocationSettingsResolver locationSettingsResolver;

    public RecurringCheckinController(Context context, DataManager dataManager,
                                      NavigationManager navigationManager, SocialManager socialManager,
                                      AppExecutors executors, EventBus eventBus, PreferenceStore preferences) {
        this.context = context;
        this.dataManager = dataManager;
        this.navigationManager = navigationManager;
        this.socialManager = socialManager;
        this.executors = executors;
        this.eventBus = eventBus;
        this.preferences = preferences;
        locationSettingsResolver = new LocationSettingsResolver();
    }

    /**
     * Kept as one Runnable so removeCallbacks in startProcessingLocations and stopRecurring can
     * cancel the pending retry.
     */
    private Runnable processTask = this::startProcessingLocations;

    private void startProcessingLocations() {
        Log2.debug("RecurringCheckinController", "startProcessingLocations()");
        // With no folder, a loaded data manager means the app is running without a trail, so
        // recurring stops. If data is still loading, processing is retried every 100 ms, and
        // removing the previous post first keeps only one retry queued.
        if (navigationManager.getFolder() == null) {
            if (dataManager.isLoaded()) {
                Log2.debug("RecurringCheckinController", "startProcessingLocations: stop recurring checkins - trail-less mode");
                stopRecurring();
            } else {
                handler.removeCallbacks(processTask);
                handler.postDelayed(processTask, 100);
            }
        } else {
            executors.diskIO().execute(this::processLocations);
        }
    }

    @WorkerThread
    private synchronized void createCheckinAttempt(Location location) {
        if (navigationManager.getFolder() == null) {
            Log2.debug("RecurringCheckinController", "MainRoute=null");
            return;
        }
        Log2.debug("RecurringCheckinController", "createCheckinAttempt()");

        LocationFix locationInfo;
        final Checkin myLastCheckin = socialManager.getMyLastCheckin();
        // With no earlier check-in, the time and distance checks are skipped and the first usable
        // fix creates one.
        if (myLastCheckin == null) {
            locationInfo = getLocationService().getLocationInfo(location);
            if (locationInfo == null) {
                Log2.debug("RecurringCheckinController", "locationInfo is empty");
                return;
            }
            Log2.debug("RecurringCheckinController", "createCheckinAttempt: myLastCheckin=null");
        } else {
            long span = 0;
            // span stays 0 for a fix older than the last check-in, so such a fix fails any
            // positive interval. Example: with a 1-hour interval of 3600 s, a fix 90 minutes later
            // gives span 5400 and passes.
            if (location.getTime() >= myLastCheckin.getDateCreated().getTime()) {
                span = (location.getTime() - myLastCheckin.getDateCreated().getTime()) / 1000;
            }
            if (span < getCheckinIntervalSeconds()) {
                Log2.debug("RecurringCheckinController", "createCheckinAttempt: time span threshold, exit");
                return;
            }

            // Resolved only after the time check, because getLocationInfo also replaces the
            // service's cached last location and fix.
            locationInfo = getLocationService().getLocationInfo(location);
            if (locationInfo == null) {
                Log2.debug("RecurringCheckinController", "locationInfo is empty");
                return;
            }
            double distMeters = GeoUtils.distanceMeters(myLastCheckin.getLatitude(), locationInfo.getLatitude(), myLastCheckin.getLongitude(), locationInfo.getLongitude());
            Log2.debug("RecurringCheckinController", "createCheckinAttempt: TimeSpan=" + span / 60 + " minutes, Distance= " + distMeters + " meters");

            // Fixes within 160 m of the last check-in are dropped unless the skip-distance setting
            // is on.
            if (distMeters < 160 && !isSkipDistanceThreshold()) {
                Log2.debug("RecurringCheckinController", "createCheckinAttempt: distance threshold, exit");
                return;
            }
        }

        final NearbyTrailText nearbyText = locationInfo.getNearbyIndex();
        // If nearby trail points exist, their end text is used; otherwise the text shows the
        // formatted coordinates.
        final String locationText = nearbyText.getNearbyPoints() != null && nearbyText.getNearbyPoints().size() > 0
                ? nearbyText.getEndText()
                : context.getString(R.string.location_is, FormatUtils.formatLatLng(locationInfo.getLatitude(), locationInfo.getLongitude()));

        socialManager.createCheckin(locationInfo, message, locationText);
        Log2.debug("RecurringCheckinController", "createCheckinAttempt() - created");
    }

    private int getCheckinIntervalSeconds() {
        // Converts the setting to seconds. Type 0 with value 3 gives 3 × 3600 = 10800; type 1 with
        // value 2 gives 48 × 3600 = 172800.
        return (frequencyType == 0 ? frequencyValue : frequencyValue * 24) * 60 * 60;
    }

    private RecurringCheckinsLocationService getLocationService() {
        // Created lazily. onResult reads locationService directly and relies on startRecurring
        // having called this first.
        if (locationService == null) {
            locationService = new RecurringCheckinsLocationService(context, this);
        }
        return locationService;
    }

    private void loadPreferences() {
        // Defaults are disabled and a frequency of type 1 with value 1, which is a 24-hour
        // interval. skipDistanceThreshold falls back to its current field value.
        enabled = preferences.getBoolean("auto_checkins_enabled", false);
        frequencyType = preferences.getInt("auto_checkins_frequency_type", 1);
        frequencyValue = preferences.getInt("auto_checkins_frequency_value", 1);
        message = preferences.getString("auto_checkins_message", null);
        skipDistanceThreshold = preferences.getBoolean("auto_checkins_skip_distance_threshold", skipDistanceThreshold);
        preferences.apply();
    }

    @WorkerThread
    private void processLocations() {
        Log2.debug("RecurringCheckinController", "processLocations()");
        // The lock is held while every attempt runs, so addLocation callers block until the whole
        // batch is done.
        synchronized (pendingLocations) {
            for (Location location : pendingLocations) {
                createCheckinAttempt(location);
            }
            pendingLocations.clear();
        }
    }

    private void savePreferences() {
        preferences.putBoolean("auto_checkins_enabled", enabled);
        preferences.putInt("auto_checkins_frequency_type", frequencyType);
        preferences.putInt("auto_checkins_frequency_value", frequencyValue);
        preferences.putString("auto_checkins_message", message);
        preferences.putBoolean("auto_checkins_skip_distance_threshold", skipDistanceThreshold);
        Log2.debug("RecurringCheckinController", "frequencyValue: " + frequencyValue);
        Log2.debug("RecurringCheckinController", "frequencyType: " + frequencyType);
        preferences.apply();
    }

    public void startRecurring() {
        // Without location permission the settings check fails and turns tracking off; the next
        // grant starts it again.
        awaitingPermission = !LocationPermissionChecker.hasPermission(context);

        // Must come before createLocationRequest and start, which build the request from the
        // frequency stored here.
        getLocationService().setFrequency(getCheckinIntervalSeconds());

        // with an activity at hand, check the location settings before tracking starts
        if (activity != null) {
            final LocationRequest request = getLocationService().createLocationRequest();
            locationSettingsResolver.checkLocationSettings(activity, request, this);
        } else {
            // With no activity to show a resolution dialog, the settings are treated as satisfied.
            onResult(true);
        }
    }

    public void stopRecurring() {
        // Cancels a pending folder-wait retry, so a stopped controller does not process queued
        // fixes later.
        handler.removeCallbacks(processTask);
        enabled = false;
        savePreferences();
        if (locationService != null) {
            locationService.stop();
        }

        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Override
    public void onResult(boolean isResolved) {
        Log2.debug("RecurringCheckinController", "onLocationSettingsCheckingResult(): isResolved=" + isResolved);
        if (isResolved) {
            // Already-running tracking is left alone, so repeated startRecurring calls neither
            // restart it nor save again.
            if (!locationService.isStarted()) {
                enabled = true;
                savePreferences();
                // start does nothing without location permission, but enabled is saved as true
                // anyway.
                locationService.start();

                // Registration lets trip-change events feed in the last fix while recurring runs;
                // stopRecurring unregisters it.
                if (!eventBus.isRegistered(this)) {
                    eventBus.register(this);
                }
            }
        } else {
            // Declined or failed settings turn recurring off and save it as disabled.
            stopRecurring();
        }
    }

    public void applySettingsChanges() {
        // Returns early unless a setter changed the message or frequency since the last apply.
        if (!settingsDirty) return;

        settingsDirty = false;
        savePreferences();

        getLocationService().setFrequency(getCheckinIntervalSeconds());
        // Stopping and starting again makes the fused client use the new interval. Only running
        // tracking is restarted: startRecurring enables it only when it is not started yet.
        if (enabled) {
            getLocationService().stop();
            getLocationService().start();
        }
    }

    public String getMessage() {
        return message;
    }

    public int getFrequencyType() {
        return frequencyType;
    }

    public int getFrequencyValue() {
        return frequencyValue;
    }

    public void reloadSettings() {
        // If the stored settings say enabled, tracking starts again through the usual settings
        // check.
        loadPreferences();
        if (enabled) {
            startRecurring();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSkipDistanceThreshold() {
        return skipDistanceThreshold;
    }

    public boolean handleLocationSettingsResult(Activity activity, int requestCode, int resultCode) {
        // Forwards an activity result to the resolver and returns its answer, which may trigger
        // onResult.
        return locationSettingsResolver.handleActivityResult(activity, requestCode, resultCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TripHolder event) {
        Log2.debug("RecurringCheckinController", "OnRouteChanged()");
        // lastLocation is null until a fix has passed through getLocationInfo, and then no
        // check-in is attempted.
        if (enabled && getLocationService().getLastLocation() != null) {
            // Re-queues the last known fix on a trip change, so a check-in can be attempted for
            // the new trip.
            addLocation(getLocationService().getLastLocation());
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void clearActivity() {
        this.activity = null;
    }

    public void addLocation(Location location) {
        synchronized (pendingLocations) {
            pendingLocations.add(location);
        }
        startProcessingLocations();
    }

    /**
     * Called by LocationUpdatesBroadcastReceiver; the list is copied, so the caller may clear its
     * own after this returns.
     */
    void addLocations(List<Location> locations) {
        Log2.debug("RecurringCheckinController", "onLocationChanged(" + locations.size() + ")");
        synchronized (pendingLocations) {
            pendingLocations.addAll(locations);
        }
        startProcessingLocations();
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Acts only when the last startRecurring found permission missing, and only once per such
        // start. At least two grant results are required; a shorter array throws.
        if (awaitingPermission && (
                requestCode == 100
                || requestCode == 101)) {
            awaitingPermission = false;
            // Both requested permissions must be granted; if either is denied, recurring stays off
            // until the next start.
            if (grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                startRecurring();
            }
        }
    }

    public void setMessage(String message) {
        this.message = message;
        settingsDirty = true;
    }

    public void setFrequencyType(int frequencyType) {
        this.frequencyType = frequencyType;
        settingsDirty = true;
    }

    public void setFrequencyValue(int frequencyValue) {
        this.frequencyValue = frequencyValue;
        settingsDirty = true;
    }

    public void setSkipDistanceThreshold(boolean skipDistanceThreshold) {
        // Does not mark settings dirty, so this value is written only by a later savePreferences
        // from another path.
        this.skipDistanceThreshold = skipDistanceThreshold;
    }

}
