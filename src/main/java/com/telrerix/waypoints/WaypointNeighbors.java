/*
 * Finds the nearest waypoints before and after one waypoint along a trail, and the distances to
 * them, all computed once in the constructor. Positions are per-trail distances on the anchor
 * section or, without a section, main-trail distances, and the waypoint list must already be
 * sorted by that value. The getters only read the stored results and report 0 for a missing
 * neighbour's distance. distanceAlong and fallbackDistance turn two positions into a distance,
 * falling back to the current waypoint's other trails and then to coordinates when the positions
 * coincide.
 */
package com.telrerix.waypoints;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.CustomRoute;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.Trail;
import com.telrerix.util.GeoUtils;

import java.util.List;

public class WaypointNeighbors {
    private BaseWaypoint nextWaypoint;
    private Double nextDistance;
    private BaseWaypoint previousWaypoint;
    private Double previousDistance;
    private String trailName;
    private RouteBase anchorTrail;
    private Trail anchorSection;

    WaypointNeighbors(RouteBase anchorTrail, Trail anchorSection,
                      List<BaseWaypoint> orderedWaypoints, BaseWaypoint currentWaypoint,
                      String trailName) {
        this.anchorTrail = anchorTrail;
        this.anchorSection = anchorSection;
        this.trailName = trailName;
        long trailId;
        // With no section given, the section of the waypoint's first trail is still stored for
        // getAnchorSection, but distances use the main trail.
        if (anchorSection != null) {
            trailId = anchorSection.getTrailId();
        } else {
            this.anchorSection = anchorTrail.getDetailsList().getTrailById(
                    currentWaypoint.getTrails().get(0)
            );
            // 0 stands for the main trail distance
            trailId = 0L;
        }

        double currentDistance = trailId == 0L ?
                currentWaypoint.getMainTrailDistance() :
                currentWaypoint.getTrailDistanceById(trailId);
        // A distance of -1 marks a waypoint with no position here; the constructor then stops and
        // both neighbours stay null.
        if (currentDistance == -1) {
            return;
        }
        final MainRoute mainRoute;
        if (anchorTrail instanceof MainRoute) {
            mainRoute = (MainRoute) anchorTrail;
        } else {
            // For a custom route, direction comes from its main route, looked up through the data
            // manager by the main-route parse id.
            String parseId = ((CustomRoute) anchorTrail).getMainRouteParseId();
            mainRoute = AppComponentHolder.getComponent().getDataManager().getRoutes()
                    .findByName(parseId);
        }

        // the list is expected to be ordered already
        int count = orderedWaypoints.size();
        for (int i = 0; i < count; i++) {
            // Example with a tie: A 2.0, B 2.0 (current), C 3.0; A is skipped because B follows
            // it, B is skipped as the current one, so C is next and A becomes previous.
            BaseWaypoint otherWaypoint = orderedWaypoints.get(i);
            double otherDistance = trailId == 0L ?
                    otherWaypoint.getMainTrailDistance() :
                    otherWaypoint.getTrailDistanceById(trailId);
            // Skips waypoints behind the current one and those without a position, so the first
            // remaining entry is the candidate for next.
            if (otherDistance == -1 || otherDistance < currentDistance) {
                continue;
            }

            // SPECIAL CASE:
            // If multiple waypoints are at the same location, the next one
            // must not be the current one

            // otherDistance >= currentDistance
            if (otherWaypoint.getWaypointGlobalId().equals(currentWaypoint.getWaypointGlobalId()) ||
                    (otherDistance == currentDistance &&
                            i < count - 1 && orderedWaypoints.get(i + 1).getWaypointGlobalId().equals(currentWaypoint.getWaypointGlobalId()))) {
                // current waypoint
                continue;
            } else {
                // next -- on dist on trail basis
                nextWaypoint = otherWaypoint;
                // previous is one before
                if (i > 0) {
                    // Example: A 1.0, B 2.0 (current), C 3.0; C is found at i=2, the entry at i-1
                    // is B itself, so previous becomes A at i-2.
                    previousWaypoint = orderedWaypoints.get(i - 1);
                    if (previousWaypoint.getWaypointGlobalId().equals(currentWaypoint.getWaypointGlobalId())) {
                        // select the one before current
                        if (count > 2 && i > 1) {
                            previousWaypoint = orderedWaypoints.get(i - 2);
                        } else {
                            // The current waypoint is first in the list, so nothing lies before
                            // it.
                            previousWaypoint = null;
                        }
                    }
                }
                break;
            }
        }
        // SPECIAL CASE:
        // no next waypoint, previous is the last one
        if (nextWaypoint == null) {
            // Every positioned waypoint is at or before the current one, so the last list entry is
            // taken as previous, or the one before it when the last entry is the current waypoint.
            if (count > 0) {
                previousWaypoint = orderedWaypoints.get(count - 1);
                if (previousWaypoint.getWaypointGlobalId().equals(currentWaypoint.getWaypointGlobalId())) {
                    // select the one before current
                    if (count > 1) {
                        previousWaypoint = orderedWaypoints.get(count - 2);
                    } else {
                        previousWaypoint = null;
                    }
                }
            }
        }
        // next and previous are swapped depending on the route direction
        if (!mainRoute.isDirectionUnset()) {
            // When the main route's direction is set, the roles swap, so the waypoint found ahead
            // in list order becomes previous.
            BaseWaypoint tmpW = nextWaypoint;
            nextWaypoint = previousWaypoint;
            previousWaypoint = tmpW;
        }
        if (previousWaypoint != null) {
            previousDistance = distanceAlong(currentWaypoint, currentDistance, previousWaypoint, trailId);
        }
        if (nextWaypoint != null) {
            nextDistance = distanceAlong(currentWaypoint, currentDistance, nextWaypoint, trailId);
        }

    }

    // Distance between two waypoints on their common main/custom trail.
    private double distanceAlong(BaseWaypoint current, double currentDistance,
                                 BaseWaypoint target, long trailId) {
        double targetDistance = (trailId == 0L) ?
                target.getMainTrailDistance() :
                target.getTrailDistanceById(trailId);
        double result = Math.abs(targetDistance - currentDistance);
        // Positions closer than 0.0001 count as equal; two waypoints both at 5.0 on the trail take
        // the fallback instead of reporting 0.
        if (result < 0.0001) {
            return fallbackDistance(current, target);
        }
        return result;
    }

    // Used when two waypoints have same distance - use real distance instead.
    private double fallbackDistance(BaseWaypoint current, BaseWaypoint target) {
        // Returns the difference on the first of the current waypoint's trails where the two
        // positions differ; if none differ, or it has no trails, the coordinate distance is used.
        for (long trailId : current.getTrails()) {
            double d1 = current.getTrailDistanceById(trailId);
            double d2 = target.getTrailDistanceById(trailId);
            double result = Math.abs(d1 - d2);
            if (result > 0) {
                return result;
            }
        }
        return GeoUtils.distanceMeters(current.getLatitude(), target.getLatitude(),
                current.getLongitude(), target.getLongitude());
    }

    public String getTrailName() {
        return trailName;
    }

    public double getNextDistance() {
        return nextWaypoint != null ? nextDistance : 0;
    }

    public BaseWaypoint getNextWaypoint() {
        return nextWaypoint;
    }

    public double getPreviousDistance() {
        return previousDistance != null ? previousDistance : 0;
    }

    public BaseWaypoint getPreviousWaypoint() {
        return previousWaypoint;
    }

    public Trail getAnchorSection() {
        return anchorSection;
    }

    public boolean hasNext() {
        return nextWaypoint != null;
    }

    public boolean hasPrevious() {
        return previousWaypoint != null;
    }

}
