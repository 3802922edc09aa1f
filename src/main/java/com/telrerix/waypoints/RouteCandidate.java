/*
 * Bundles a route kind, a trail, one of its points and a distance, and classifies them: whether
 * the kind is a MainRoute or CustomRoute, whether the trail is primary, and whether the distance
 * is under fixed limits.
 */
package com.telrerix.waypoints;

import com.telrerix.internals.model.CustomRoute;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.Trail;
import com.telrerix.internals.model.TrailPoint;

public class RouteCandidate {
    private RouteBase kind;
    private Trail trail;
    private TrailPoint point;
    private double distance;

    RouteCandidate(RouteBase kind, Trail trail, TrailPoint point, double distance) {
        this.kind = kind;
        this.trail = trail;
        this.point = point;
        this.distance = distance;
    }

    public TrailPoint getPoint() {
        return point;
    }

    public double getDistance() {
        return distance;
    }

    public RouteBase getKind() {
        return kind;
    }

    public Trail getTrail() {
        return trail;
    }

    /**
     * Both conditions must hold; a MainRoute on a non-primary trail is reported by
     * isRoadNotPrimary instead, so the two never both return true.
     */
    public boolean isRoadPreferred() {
        return (kind instanceof MainRoute) && trail.isPrimary();
    }

    public boolean isOtherKind() {
        return kind instanceof CustomRoute;
    }

    public boolean isPrimary() {
        return trail.isPrimary();
    }

    public boolean isRoadNotPrimary() {
        return (kind instanceof MainRoute) && !trail.isPrimary();
    }

    public boolean isWithinTenKm() {
        return distance < 10_000;
    }

    /**
     * Strict comparison: a distance of exactly 161 returns false.
     */
    public boolean isWithinTenthMile() {
        return distance < 161;
    }
}
