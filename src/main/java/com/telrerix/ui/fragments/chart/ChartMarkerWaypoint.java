/*
 * Chart marker whose entry data is the waypoint itself, with its map position taken from the
 * waypoint's latitude and longitude.
 */
package com.telrerix.ui.fragments.chart;

import com.telrerix.internals.model.BaseWaypoint;

class ChartMarkerWaypoint extends ChartMarker {
    ChartMarkerWaypoint(float x, float y, BaseWaypoint waypoint, boolean imperial) {
        super(x, y, waypoint, waypoint.getLatitude(), waypoint.getLongitude(), imperial);
    }

    BaseWaypoint getWaypoint() {
        return (BaseWaypoint) getData();
    }
}
