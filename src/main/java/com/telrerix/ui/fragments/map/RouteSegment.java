/*
 * Ties a custom route point to the trail it lies on. Setting a location looks up that trail in the
 * repository's details list by trail id, and a null location is ignored so the previous one stays.
 * nextLocation holds the routing service's matching point for this location, and
 * getEffectiveLocation prefers it when present. The first and last flags are set by the controller
 * from the point's position in the route.
 */
package com.telrerix.ui.fragments.map;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.CustomRoute;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.TrailPoint;
import com.telrerix.internals.model.Trail;

/**
 * Wrapper for a section of a custom route.
 */

class RouteSegment {

    private Trail segment;
    private RouteBase repository;
    private TrailPoint location;
    private TrailPoint nextLocation;
    private CustomRoute routeInfo;
    private boolean first;
    private boolean last;

    RouteSegment(RouteBase repository, TrailPoint location, TrailPoint nextLocation) {
        // The repository must be assigned before setLocation runs, because setLocation reads it.
        this.repository = repository;
        setLocation(location);
        this.nextLocation = nextLocation;
    }

    void setLocation(TrailPoint location) {
        if (location != null) {
            this.segment = repository.getDetailsList().getTrailById(location.getTrailId());
            this.location = location;
        }
    }

    Trail getSegment() {
        return segment;
    }

    public CustomRoute getRouteInfo() {
        return routeInfo;
    }

    TrailPoint getNextLocation() {
        return nextLocation;
    }

    void setNextLocation(TrailPoint nextLocation) {
        this.nextLocation = nextLocation;
    }

    TrailPoint getLocation() {
        return this.location;
    }

    public double distanceToLocation() {
        // Asks the navigation manager's folder for the distance to the location along this
        // segment's trail.
        return AppComponentHolder.getComponent().getNavigationManager().getFolder().getDistanceTo(segment, location);
    }

    TrailPoint getEffectiveLocation() {
        return nextLocation != null ? nextLocation : location;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return last;
    }

    public void setFirst(boolean first ) {
        this.first = first;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public void setRouteInfo(CustomRoute routeInfo) {
        this.routeInfo = routeInfo;
    }
}
