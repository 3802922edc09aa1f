package com.telrerix.internals.services.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;

import com.telrerix.logging.Log2;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.holders.MarkerHolder;
import com.telrerix.holders.RouteHolder;
import com.telrerix.holders.Style;
import com.telrerix.holders.TrackHolder;
import com.telrerix.holders.TripHolder;
import com.telrerix.holders.DirectionChangedEvent;
import com.telrerix.holders.Yaml;
import com.telrerix.internals.model.LocationFix;
import com.telrerix.internals.tools.LocationPermissionChecker;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Owns the fused location subscription: enables it from the saved "location_on" preference, checks
 * device settings through LocationSettingsResolver, and posts TrackHolder events on the EventBus.
 */
public class LocationService implements LocationSettingsResolver.LocationSettingsCallback {
	
    private Context context;
    private Activity activity;
    private EventBus eventBus;
    
    private FusedLocationProviderClient fusedClient;    
    private LocationCallback locationCallback;
    
    private LocationSettingsResolver settingsResolver;
    
    private boolean enabled;
    private boolean updating;
    private boolean awaitingPermission;
    
    private AppPreferences settings;
    
    private LocationFix lastLocation;
    
    private boolean wasEnabled;
    
    public LocationService(Context context, EventBus eventBus, AppPreferences settings ) {
        this.context = context;
        this.eventBus = eventBus;
        this.settings = settings;
        // wasEnabled keeps the saved state so the first attachActivity resumes tracking even if
        // enabled changes before then.
        this.wasEnabled = enabled = settings.getBoolean("location_on", false);

        fusedClient = LocationServices.getFusedLocationProviderClient(context);
        
        settingsResolver = new LocationSettingsResolver();
        
        // subscribe as Event Bus listener
        eventBus.register(this);
    }
    
    // check that the user settings permit app location to be retrieved
    private void resolveSettings() {
        // Skips the settings check while updates are already running, so a repeated call does not
        // start a second subscription.
        if( updating == false ) { // putting code to start only once, just in case.
	        settingsResolver.checkLocationSettings(activity, createLocationRequest(), this);
        }
    }
    
    // get and publish the most recent location (cached by location services)
    private void fetchLastLocation() {
    	Log2.debug("LocationService", "getLastKnownLocation()");

        fusedClient.getLastLocation()
            .addOnSuccessListener(new OnSuccessListener<Location>() {
            	@Override 
            	public void onSuccess(Location location) {
                	Log2.debug("LocationService", "getLastKnownLocation(): onSuccess" );
                    // Got last known location. In some rare situations this can be null.
                	// It is only published if no location is known yet.
                    if( location != null && lastLocation == null) {
                    	
                    	List<Location> locations = new LinkedList<Location>();
                    	locations.add(location);
                    	publishLocations(locations, true);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
            	@Override
            	public void onFailure( @NonNull Exception e ) {
                	Log2.debug("LocationService", "Error trying to get last GPS location");
            	}
            });
    }

    // fetch a LocationCallback object for interaction with the fused location service
    private LocationCallback getLocationCallback() {
        // The callback is created lazily and cleared in stopLocationUpdates; a non-null callback
        // marks an active subscription.
        if( locationCallback == null ) {
        	locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult( LocationResult locationResults ) {
                	publishLocations(locationResults.getLocations(), false);
                }
            };
        }
        return locationCallback;
    }
    
    // create the location request
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = LocationRequest.create();
        
        // Asks for a fix every 15 s but accepts them as often as every 3 s.
        locationRequest.setInterval(15 * 1000);
        locationRequest.setFastestInterval(3 * 1000);
        
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        
        // The second setPriority call replaces the first, so the request uses balanced power
        // accuracy.
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY); 
        return locationRequest;
    }

    // publish the most recent events
    private void publishLocations(List<Location> locations, boolean force) {
    	
    	// Set the latest incoming location as the current location
    	if (locations.size() > 0) {
    		// Only the first location in the batch becomes the current fix.
    		Location location = locations.get(0);
	    	if ( lastLocation == null ) {
	            lastLocation = new LocationFix( location );
	        } else if (!lastLocation.updateLocation(location)) {
	        	// location has not changed in the prescribed manner
	        	// and this is not a 'forced' calling context (ie triggered by a location update)
	        	if (!force && locations.size()==1) {
	        		// break out if no other locations in the list
	        		return;
	        	}
 	        }
	    	
	        TrackHolder track = new TrackHolder(lastLocation);
            // add any previous updates to the list of (outdated) location messages
	        if (locations.size() > 1) {
	        	// subList(0, size-2) takes all but the last two entries; with 2 locations it is
	        	// empty, with 4 it holds the first two.
	        	track.setLocations(locations.subList(0, locations.size()-2));
	        }
	        eventBus.post( track );    	
    	}
    }

    // instruct the fused location services to start tracking the current user's location
	private void startLocationUpdates() {
        // The locationCallback == null check stops a second request while one is running.
        if( enabled == true && LocationPermissionChecker.hasPermission(context) && locationCallback == null ) {
            Log2.debug("LocationService", "startLocationUpdates");
            updating = true;
            fusedClient.requestLocationUpdates(createLocationRequest(), getLocationCallback(), null);
            eventBus.post(new Style());
        }
    }
    
    /**
     * Clearing lastLocation lets the next fetchLastLocation publish a cached fix again.
     */
    private void stopLocationUpdates() {
        if( locationCallback != null ) {
            Log2.debug("LocationService", "stopLocationUpdates()");
            updating = false;
			fusedClient.removeLocationUpdates(locationCallback);
            lastLocation = null;
            locationCallback = null;
            eventBus.post(new Style());
        }
    }
    
    /**
     * Called when settings cannot be satisfied; it also persists the disabled state so the next
     * start does not retry.
     */
    private void disableLocation() {
    	enabled = false;
    	updating = false;
    	stopLocationUpdates();
    	settings.putBoolean("location_on", enabled);
    	settings.apply();
    	eventBus.post(new Style());
    }

	@Override
	public void onResult(boolean success) {
		if (success == true) {
			fetchLastLocation();
			startLocationUpdates();
		} else {
			disableLocation();
		}
	}

	/**
	 * Returns null when tracking is off or permission was revoked, even if a fix is still held.
	 */
	public LocationFix getLocation() {
        if( enabled && LocationPermissionChecker.hasPermission(context)) {
            return lastLocation;
        } else {
            return null;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isUpdating() {
        return updating;
    }

    public boolean handleActivityResult(Activity activity, int requestCode, int resultCode) {
    	return settingsResolver.handleActivityResult(activity, requestCode, resultCode);
    }

    public void stop() {
        stopLocationUpdates();
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
        // wasEnabled is cleared here, so the saved state forces a resume only on the first attach.
        if( enabled || updating || wasEnabled ) {
            wasEnabled = false;
            resolveSettings();
        }
    }

    /**
     * Updates stop with the activity; enabled stays unchanged, so the next attach resumes them.
     */
    public void detachActivity() {
        activity = null;
        stopLocationUpdates();
    }
    
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if( awaitingPermission == true ) {
            // Only the answer to LocationPermissionChecker.requestPermission is handled; other
            // results are ignored.
            if( requestCode == LocationPermissionChecker.REQUEST_CODE ) {
                awaitingPermission = false;
                if( LocationPermissionChecker.hasPermission(context) ) {
                    // After permission is granted the original toggle is run again, which turns
                    // location on from off.
                    toggleLocation(activity);
                }
            }
        }
    }
    
    /**
     * Returns false when permission must be requested first; the toggle then finishes in
     * onRequestPermissionsResult.
     */
    public boolean toggleLocation(Activity activity) {
        // If permisions are not given, ask for permission for the first time, or
        // inform them un-granted 
        if( LocationPermissionChecker.hasPermission(activity) ) {
            if (enabled == true) {
                enabled = false;
                stopLocationUpdates();
            } else {
                enabled = true;
                resolveSettings();
            }
            settings.putBoolean( "location_on", enabled);
            settings.apply();
            return true;
        } else {
            // ask for permission for the first time, or inform them un-granted 
            LocationPermissionChecker.requestPermission(activity);
            awaitingPermission = true;
            return false;
        }
    }
    
    /**
     * These events clear the fix's cached values derived from route, trip, marker and window
     * state, so they are recomputed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent( RouteHolder routeEvent ) {
        if( lastLocation != null ) {
            lastLocation.clearCache();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent( Yaml Yaml ) {
        if( lastLocation != null ) {
            lastLocation.clearCache();
        }        
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent( DirectionChangedEvent event ) {
        if( lastLocation != null ) {
            lastLocation.clearCache();
        }        
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent( TripHolder tripEvent ) {
        if( lastLocation != null ) {
            lastLocation.clearCache();
        }        
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent( MarkerHolder markerEvent ) {
        if( lastLocation != null ) {
            lastLocation.clearCache();
        }        
    }
}
