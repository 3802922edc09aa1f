/*
 * Holds a LocationFix from the constructor and a Location list that stays null until setLocations
 * supplies one. Both fields are protected.
 */
package com.telrerix.holders;

import android.location.Location;

import com.telrerix.internals.model.LocationFix;

import java.util.List;

public class TrackHolder {
    protected LocationFix track;
    protected List<Location> locations;

    public TrackHolder(LocationFix track) {
        this.track = track;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }
}
