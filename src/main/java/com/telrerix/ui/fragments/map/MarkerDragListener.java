/*
 * Keeps markers on the route while a route is being edited. Drag start records whether editing is
 * active, along with the editor and the starting position. Each drag step snaps the marker back to
 * the last accepted position once it is no longer near the route, and drag end hands the marker to
 * the editor. When editing is not active, the drag step and drag end callbacks do nothing.
 */
package com.telrerix.ui.fragments.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Drag Listener for map markers. Prevents markers from being dragged if outside of route.
 */

class MarkerDragListener implements GoogleMap.OnMarkerDragListener {

    private MapController host;
    private CustomRouteController controller;
    private boolean active;
    private LatLng lastPosition;

    MarkerDragListener(MapController host) {
        this.host = host;
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        if (active) {
            controller.onMarkerDragged(marker);
            // Cleared so the next drag start fetches the editor afresh.
            controller = null;
        }
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        if (active) {
            if (!controller.isNearRoute(marker.getPosition())) {
                // Off the route, the marker is put back at the last position that was near it.
                marker.setPosition(lastPosition);
            } else {
                lastPosition = marker.getPosition();
            }
        }
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        active = host.isEditingRoute();
        if (active) {
            controller = host.getRouteEditor();
            lastPosition = marker.getPosition();
        }
    }

}
