/*
 * Map screen that plots one marker per region and opens region details when a marker is tapped.
 * Once the base class delivers the map, plotRegions clears earlier markers and adds a marker for
 * each region, using the region id as both title and snippet. It then computes a box around all
 * region coordinates, pads it north and south, saves it, and fits the camera. Tapping a marker
 * looks the region up by the snippet and passes it to the controller.
 */
package com.telrerix.ui.fragments.selector;

import android.view.ViewGroup;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.Region;
import com.telrerix.internals.model.RegionList;
import com.telrerix.ui.helpers.MarkerIconCache;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class StatewideMapFragment extends BaseMapFragment {

    //--------------------------------------------------------------------
    // Support methods
    //
    private boolean onMarkerClick(Marker marker) {
        String regionId = marker.getSnippet();

        // The marker snippet is used as the region id for the lookup.
        Region region = getDataStore().getRouteContentUpdater().findByRegionId(regionId);
        getController().showRegionDetails(region, true);
        // Returning true consumes the tap, so the map's default marker handling, such as opening
        // the info window, does not run.
        return true;
    }

    /**
     * Draw region markers on map.
     */
    private void plotRegions() {
        LatLng loc;

        // Clear prior
        clearMarkers();

        RegionList items = getDataStore().getRouteContentUpdater();

        MarkerIconCache iconCache = AppComponentHolder.getComponent().getMarkerIconCache();

        // The extremes start inverted so that the first region replaces all four. With an empty
        // list they stay unchanged, and the check below switches to the default box.
        double maxLatitude = -90.0;
        double minLatitude = 90.0;
        double maxLongitude = -180.0;
        double minLongitude = 180.0;
        boolean defaultLocation = false;

        for (Region region : items) {
            Double latitude = region.getLatitude();
            Double longitude = region.getLongitude();
            loc = new LatLng(latitude, longitude);
            String regionTitle = region.getRegionId();
            // Every marker gets the same icon from the cache.
            BitmapDescriptor icon = iconCache.getPurchaseIcon(false);
            addMarker(getGoogleMap().addMarker(new MarkerOptions().position(loc).title(region.getRegionId()).snippet(regionTitle).icon(icon)));

            if (latitude > maxLatitude)
                maxLatitude = latitude;
            if (latitude < minLatitude)
                minLatitude = latitude;
            if (longitude > maxLongitude)
                maxLongitude = longitude;
            if (longitude < minLongitude)
                minLongitude = longitude;
        }

        // If no region extended the bounds, use the default bounds
        if (minLatitude == 90.0 || minLongitude == 180.0 || maxLatitude == -90.0 || maxLongitude == -180.0) {
            defaultLocation = true;

            // Default bounds
            minLatitude = (double)32.5797F;
            minLongitude = (double)-123.2664F;
            maxLatitude = (double)49.0744F;
            maxLongitude = (double)-116.4025F;
        }

        if (!defaultLocation) {
            // Latitude is padded on each side by twice 10 percent of its span; longitude is not
            // padded. For example, regions from 36.0 to 40.0 give a delta of 0.4 and bounds from
            // 35.2 to 40.8. A single region gives a delta of 0, so its box is a single point.
            double latitudeDelta = 0.1 * Math.abs(minLatitude - maxLatitude);
            minLatitude = minLatitude - 2 * latitudeDelta;
            maxLatitude = maxLatitude + 2 * latitudeDelta;

        }

        final LatLngBounds.Builder builder = new LatLngBounds.Builder();

        LatLng sw = new LatLng(minLatitude, minLongitude);
        LatLng ne = new LatLng(maxLatitude, maxLongitude);
        builder.include(sw);
        builder.include(ne);

        // The box goes through the preferences store instead of straight to the camera.
        // fitMapToBounds reads it back as floats, and a saved last center inside it takes priority
        // over fitting.
        saveBounds(builder.build());

        fitMapToBounds();
    }

    //--------------------------------------------------------------------
    // Overrides of BaseMapFragment
    //
    @Override
    protected GoogleMap.OnMarkerClickListener createMarkerClickListener() {
        return (marker) -> { return onMarkerClick(marker); };
    }

    @Override
    protected void initViews(ViewGroup view) {
        super.initViews(view);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        super.onMapReady(map);

        // Plotting waits for onMapReady because markers can be added only once the map exists.
        plotRegions();
    }
}
