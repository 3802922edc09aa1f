/*
 * Wraps one WaypointCustom given at construction, which getWaypoint returns unchanged. The field
 * is never reassigned.
 */
package com.telrerix.holders;

import com.telrerix.internals.model.WaypointCustom;

public class WaypointHolder {
    private WaypointCustom waypoint;

    public WaypointHolder(WaypointCustom waypoint) {
        this.waypoint = waypoint;
    }

    public WaypointCustom getWaypoint() {
        return waypoint;
    }
}
