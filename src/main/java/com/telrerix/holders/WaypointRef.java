/*
 * Keeps a waypoint's global id instead of the waypoint itself, together with a selection flag.
 */
package com.telrerix.holders;

import com.telrerix.internals.model.WaypointCustom;

public class WaypointRef {
    private String waypointId;
    private boolean selected;

    public WaypointRef(WaypointCustom waypoint, boolean selected) {
        // A null waypoint leaves waypointId null, so getWaypointId can return null while selected
        // is still stored.
        if ( waypoint != null ){
            this.waypointId = waypoint.getWaypointGlobalId();
        }
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getWaypointId() {
        return waypointId;
    }
}
