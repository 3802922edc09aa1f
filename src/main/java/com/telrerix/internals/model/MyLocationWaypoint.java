/*
 * A waypoint that stands for the device's current position, with the fixed global id "my_location"
 * and the on-trail type. Its coordinates come from a LocationFix, and its trail data comes from
 * one trail point, either passed in or picked by refresh from the nearby index of the location
 * service.
 */
package com.telrerix.internals.model;

import android.content.Context;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.services.location.LocationService;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.RouteCandidate;

import java.util.ArrayList;

/**
 * Estimate of the Waypoint object corresponding to current "my position" location
 */
public class MyLocationWaypoint extends DefaultWaypoint {
    private String subtitle;
    private LocationService locationProvider;
    private NavigationManager routeState;

    public MyLocationWaypoint() {
        Context c = AppComponentHolder.getComponent().getContext();
        locationProvider = AppComponentHolder.getComponent().getLocationService();
        routeState = AppComponentHolder.getComponent().getNavigationManager();

        setWaypointName(c.getString(R.string.my_location));
        setType(TYPE_ON_TRAIL);

        setWaypointGlobalId("my_location");
        // The route id is set only if a folder is active when the object is built.
        if (routeState.getFolder() != null) {
            setRouteGlobalId(routeState.getFolder().getParseId());
        }
        ArrayList<String> types = new ArrayList<>(1);
        types.add("my_location");
        setTypes(types);
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public static String getGlobalId() {
        return "my_location";
    }

    public void setLocation(LocationFix loc) {
        // A null fix writes 0 straight into the coordinate fields, bypassing the setters.
        if (loc == null) {
            latitude = 0;
            longitude = 0;
        } else {
            setLatitude(loc.getLatitude());
            setLongitude(loc.getLongitude());
        }
    }

    public void setTrail(TrailPoint pt) {
        // Clears earlier entries so the waypoint holds exactly one; a null point adds a null
        // entry, sets the main distance to 0 and leaves the elevation unchanged.
        if (this.trails != null) {
            this.trails.clear();
            this.trailDistances.clear();
        }

        if (pt != null) {
            addTrailInfo(pt.getTrailId(), pt.getDistance());
            setElevation(pt.getElevation());
            setMainTrailDistance(pt.getDistance());
        } else {
            addTrailInfo(null, null);
            setMainTrailDistance(0.0);
        }
    }

    public void refresh() {
        LocationFix loc = locationProvider.getLocation();
        if (loc != null) {
            setLocation(loc);

            // With no nearby points, or no best candidate, the coordinates change but the trail
            // data keeps its previous value.
            RouteCandidate rc = loc.getNearbyIndex().hasNearbyPoints() ? loc.getNearbyIndex().getNearbyPoints().chooseBest() : null;
            if (rc != null) {
                setTrail(rc.getPoint());
            }
        }
    }

    public MyLocationWaypoint(LocationFix loc, TrailPoint nearestTrail, String subtitle) {
        // this() runs first so that the name, type and ids are in place before the location and
        // trail are applied.
        this();
        setLocation(loc);
        setTrail(nearestTrail);
        setSubtitle(subtitle);
    }
}
