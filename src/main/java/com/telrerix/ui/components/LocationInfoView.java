/*
 * A status strip showing trail texts near the current location. Construction fetches the location
 * service and navigation manager from the app component, inflates the layout and finds the three
 * text views. setLocationInfo hides the whole strip when the manager reports premium or location
 * is disabled. Otherwise it shows the start text, or a waiting message, and shows the next-label
 * and distance lines only when they have text.
 */
package com.telrerix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.LocationFix;
import com.telrerix.internals.services.location.LocationService;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.NearbyTrailText;

/**
 * Shows the current location text, the next label and the distance to it.
 */
public class LocationInfoView extends LinearLayout {

    protected NavigationManager locationStatus;

    protected LocationService locationService;

    protected TextView myLocationView;
    protected TextView nextLabelView;
    protected TextView distanceToNextView;

    public LocationInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Both services are fetched once, during construction, so the app component must already
        // be available when this view is inflated.
        locationService = AppComponentHolder.getComponent().getLocationService();
        locationStatus = AppComponentHolder.getComponent().getNavigationManager();
        inflate(context, R.layout.layout_location_info_view, this);

        myLocationView = findViewById(R.id.my_location);
        nextLabelView = findViewById(R.id.next_label);
        distanceToNextView = findViewById(R.id.distance_to_next);
    }

    public void setLocationInfo(LocationFix locationFix) {
        // Re-checked on every call, so a change in premium or location state takes effect at the
        // next fix passed in.
        if (locationStatus.isPremium() || !locationService.isEnabled()) {
            setVisibility(GONE);

            return;
        }

        setVisibility(VISIBLE);

        // A null at any step of the chain shows the waiting message and hides both secondary
        // lines.
        if (locationFix == null || locationFix.getNearbyIndex() == null || locationFix.getNearbyIndex().getStartText() == null) {
            myLocationView.setText(getContext().getString(R.string.waiting_for_location));
            nextLabelView.setVisibility(GONE);
            distanceToNextView.setVisibility(GONE);
        } else {
            NearbyTrailText nearbyTrailText = locationFix.getNearbyIndex();
            myLocationView.setText(nearbyTrailText.getStartText());

            // Each secondary line is shown only when its text is non-null; a hidden line keeps its
            // previous text.
            if (nearbyTrailText.getNextText() != null) {
                nextLabelView.setVisibility(VISIBLE);
                nextLabelView.setText(nearbyTrailText.getNextText());
            } else {
                nextLabelView.setVisibility(GONE);
            }

            if (nearbyTrailText.getDistanceText() != null) {
                distanceToNextView.setVisibility(VISIBLE);
                distanceToNextView.setText(nearbyTrailText.getDistanceText());
            } else {
                distanceToNextView.setVisibility(GONE);
            }
        }
    }

}
