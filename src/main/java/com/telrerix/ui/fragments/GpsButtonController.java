/*
 * Keeps a floating GPS button, an optional label, an optional secondary button, an info panel and
 * the map's my-location layer in step with the shared LocationService. A click asks the service to
 * toggle location and applies the state that results. refreshState rebuilds everything from the
 * service and the permission check, and runs from init and from each update call. Optional views
 * and the map are null-checked, so views set after init are first touched by the next update or
 * click.
 */
package com.telrerix.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.services.location.LocationService;
import com.telrerix.internals.tools.LocationPermissionChecker;
import com.telrerix.ui.components.LocationInfoView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Controller for GPS button.
 */

public class GpsButtonController {

    private FloatingActionButton gpsButton, secondaryButton;
    private TextView gpsLabel;
    private GoogleMap map;
    private Activity activity;
    private LocationInfoView infoPanel;
    /**
     * Taken from the app component when the controller is built, so the component must already be
     * set up at construction time.
     */
    private LocationService locationService = AppComponentHolder.getComponent().getLocationService();
    private StateListener listener;

    public GpsButtonController(Activity activity, FloatingActionButton gpsButton,
                               LocationInfoView infoPanel) {
        this.activity = activity;
        this.gpsButton = gpsButton;
        this.infoPanel = infoPanel;
    }

    private void hideSecondaryButton() {
        if (secondaryButton != null) {
            secondaryButton.setVisibility(View.INVISIBLE);
        }
    }

    private void onGpsButtonClick (View view) {
        requestLocation();
    }

    public void setSecondaryButton(FloatingActionButton secondaryButton) {
        this.secondaryButton = secondaryButton;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    private void showSecondaryButton() {
        if (secondaryButton != null) {
            secondaryButton.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("MissingPermission")
    private void disableMyLocation() {
        // Before setMap has been called the map is null and this does nothing.
        if (map != null) {
            map.setMyLocationEnabled(false);
        }
    }

    /**
     * Only reached from refreshState, after both isUpdating and
     * LocationPermissionChecker.hasPermission returned true.
     */
    @SuppressLint("MissingPermission")
    private void enableMyLocation() {
        if (map != null) {
            map.setMyLocationEnabled(true);
        }
    }

    /**
     * Nothing changes unless toggleLocation returns true. If location ended up disabled,
     * everything is switched off with state 2. If it is enabled but not yet updating, the button
     * shows state 1 and the panel opens. Enabled and already updating leaves the UI as it is until
     * the next refreshState.
     */
    private void requestLocation() {
        if (locationService.toggleLocation(activity)) {
            if (!locationService.isEnabled()) {
                applyButtonState(2);
                hideInfoPanel();
                disableMyLocation();
                hideSecondaryButton();
            } else if (!locationService.isUpdating()) {
                applyButtonState(1);
                showInfoPanel();
            }
        }
    }

    /**
     * Panel, my-location layer and secondary button are shown only when updates are running and
     * permission is granted. The icon is state 0 if the service is also enabled and state 1
     * otherwise. Every other combination hides all three and uses state 2.
     */
    private void refreshState() {
        if (locationService.isUpdating()
                && LocationPermissionChecker.hasPermission(activity)) {
            showInfoPanel();
            enableMyLocation();
            showSecondaryButton();

            if (locationService.isEnabled()) {
                applyButtonState(0);
            } else {
                applyButtonState(1);
            }
        } else {
            hideInfoPanel();
            disableMyLocation();
            hideSecondaryButton();
            applyButtonState(2);
        }
    }

    public void setGpsLabel(TextView gpsLabel) {
        this.gpsLabel = gpsLabel;
    }

    /**
     * The listener is told only when an info panel exists. It is told on every call, even if the
     * panel was already visible.
     */
    private void showInfoPanel() {
        if (infoPanel != null) {
            infoPanel.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onStateChanged();
            }
        }
    }

    /**
     * The chosen colour resource tints both the button background and, if set, the label text, so
     * the two always match. gpsButton must be non-null here.
     */
    private void applyButtonState(int locationServiceStatus) {
        // 0: active icon, 1: off icon in active colour, 2: off icon in inactive colour
        int color = 0, icon = 0;

        switch (locationServiceStatus) {
            case 0:
                color = R.color.gps_button_active;
                icon = R.drawable.ic_near_me_white;
                break;

            case 1:
                color = R.color.gps_button_active;
                icon = R.drawable.ic_near_me_off;
                break;

            case 2:
                color = R.color.gps_button_inactive;
                icon = R.drawable.ic_near_me_off;
                break;
        }

        gpsButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat
                .getColor(activity, color)));
        gpsButton.setImageResource(icon);
        if (gpsLabel != null) {
            gpsLabel.setTextColor(ContextCompat.getColor(activity, color));
        }
    }

    private void hideInfoPanel() {
        if (infoPanel != null) {
            infoPanel.setVisibility(View.GONE);
            if (listener != null) {
                listener.onStateChanged();
            }
        }
    }

    /**
     * Wires the click handler and applies the initial state. Until this runs, clicks on the button
     * do nothing.
     */
    public void init() {
        gpsButton.setOnClickListener(this::onGpsButtonClick);
        refreshState();
    }

    public void update() {
        refreshState();
    }

    public void setMap(GoogleMap map) {
        this.map = map;
    }

    public interface StateListener {
        void onStateChanged();
    }
}
