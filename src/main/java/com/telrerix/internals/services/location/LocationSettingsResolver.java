/*
 * Decides whether device location is usable for a LocationRequest and reports the answer through a
 * LocationSettingsCallback. Without permission or an activity it reports false at once; if
 * location and GPS are already on it reports true. Otherwise it asks the Play services settings
 * client. When the user can fix the settings, it shows the resolution dialog, keeps the callback
 * and leaves the answer to handleActivityResult with request code 103.
 */
package com.telrerix.internals.services.location;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.LocationManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.location.LocationManagerCompat;

import com.telrerix.R;
import com.telrerix.logging.Log2;
import com.telrerix.internals.tools.LocationPermissionChecker;
import com.telrerix.util.DeviceUtils;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class LocationSettingsResolver {
	
    /**
     * True only while a resolution dialog started by checkLocationSettings is open; otherwise
     * handleActivityResult ignores results.
     */
    private boolean awaitingResult;
    private LocationSettingsResolver.LocationSettingsCallback pendingCallback;
	
    // check whether the location services are currently on at the user's OS level
	private boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE );
	    // Needs overall location and the GPS provider both on; a device with only network location
	    // falls through to the settings client check.
	    return lm != null &&
	           LocationManagerCompat.isLocationEnabled(lm) &&
	           lm.isProviderEnabled( LocationManager.GPS_PROVIDER );		
	}	

    private void reset() {
        pendingCallback = null;
        awaitingResult = false;
    }

    /**
     * check the device location setting
     * @param request instructions for how it should be done
     * @param callback receives whether location is available
     */
    public void checkLocationSettings(Activity activity, LocationRequest request, LocationSettingsCallback callback) {
    	// Clears any earlier waiting state, so a late result from an earlier dialog is ignored.
    	awaitingResult = false;
    	
    	if (!LocationPermissionChecker.hasPermission(activity)) {
    		//@imp: locations CAN be set through the OS outside of permission to use the location enabled 
    		callback.onResult(false);
    		return;
    	}
    	
        Log2.debug(  "LocationSettingsResolver", "checkLocationSettings()" );
    	if( activity == null ) { 
            Log2.debug(  "LocationSettingsResolver", "checkLocationSettings(): currentHostActivity == null"  );
            callback.onResult(false);
            return;
        }

        if( isGpsEnabled(activity) == true ) {
            Log2.debug(  "LocationSettingsResolver", "checkLocationSettings(): isGpsEnabled");
            callback.onResult(true);
            return;
        }

        SettingsClient client = LocationServices.getSettingsClient(activity);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(request);

        // The answer arrives asynchronously. Each branch below calls the callback once, except a
        // started dialog, which leaves it for handleActivityResult.
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
			@Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {

                try {
                    Log2.debug(  "LocationSettingsResolver", "checkLocationSettings: All location settings are satisfied"  );
                    // getResult rethrows a failed check as ApiException, which sends control to
                    // the status-code switch below.
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    callback.onResult(true);
                } catch( ApiException exception) {
                    // Location settings are not satisfied. But could be fixed by showing the
                    // user a dialog.
                    switch( exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            Log2.debug(  "LocationSettingsResolver", "checkLocationSettings: RESOLUTION_REQUIRED"  );
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                resolvable.startResolutionForResult(activity, 103);
                                // State is set only after the dialog starts; if starting throws,
                                // the callback gets false and reset runs.
                                awaitingResult = true;
                                pendingCallback = callback;
                                // Returning here skips reset, so the pending callback survives
                                // until handleActivityResult.
                                return;
                            } catch( IntentSender.SendIntentException sendEx ) {
                                callback.onResult(false);
                            } catch( ClassCastException e ) {
                                callback.onResult(false);
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                            Log2.debug(  "LocationSettingsResolver", "checkLocationSettings: SETTINGS_CHANGE_UNAVAILABLE"  );
                            // Location settings are not satisfied. However, we have no way to fix
                            // the settings so we won't show the dialog.
                            boolean airplaneModeOn = DeviceUtils.isAirplaneModeOn(activity);
                            // The result follows airplane mode: on gives true, off gives false.
                            callback.onResult(airplaneModeOn);
                            break;

                        default:
                            callback.onResult(false);
                            break;
                    }
                }
                // Runs on every path except a started dialog, clearing the pending state.
                reset();
            }
        });
    }

    /**
     * Returns true when the result belonged to the dialog and was consumed, and false otherwise.
     */
    public boolean handleActivityResult(Activity activity, int requestCode, int resultCode) {
        if( awaitingResult == true ) {
            if( requestCode == 103 ) {
                // Result codes other than OK and CANCELED call no callback, but the state is still
                // reset and true is returned.
                switch( resultCode ) {
                    case Activity.RESULT_OK:
                        Toast.makeText( activity, R.string.location_is_enabled, Toast.LENGTH_LONG ).show();
                        if( pendingCallback != null ) {
                            pendingCallback.onResult( true );
                        } 
                        break;
                        
                    case Activity.RESULT_CANCELED:
                        Toast.makeText( activity, R.string.location_is_not_enabled, Toast.LENGTH_LONG).show();
                        if( pendingCallback != null ) {
                            pendingCallback.onResult(false);
                        }
                        break;
                }
                // Resetting after any answer means a repeated result with code 103 is ignored.
                reset();
                return true;
            }
        }
        return false;
    }

    /**
     * LocationService implements this to start or disable location updates from the answer.
     */
    public interface LocationSettingsCallback {
    	void onResult( boolean success );
    }

}
