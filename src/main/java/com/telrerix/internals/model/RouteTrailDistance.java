/*
 * Holds a route, a trail and a distance, all fixed at construction.
 */
package com.telrerix.internals.model;

public class RouteTrailDistance {
    private RouteBase route;
    private Trail trail;
    private double distance;

    public RouteTrailDistance(RouteBase route, Trail trail, double distance) {
        this.route = route;
        this.trail = trail;
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }

    public RouteBase getRoute() {
        return route;
    }

    public Trail getTrail() {
        return trail;
    }

    public String toString() {
        // Route and trail must be non-null here, since the names of both are read.
        return "route: " + route.getName() + ", trail: " + trail.getName() + ", distance: " + getDistance();
    }
}
