/*
 * Orders waypoints by the id of their first trail, then by their distance on it. Only the distance
 * step honors ascending, so trail groups stay in increasing id order either way.
 */
package com.telrerix.waypoints;

import com.telrerix.internals.model.BaseWaypoint;

/**
 * Sort by the first trail, then by distance along it
 */
public class TrailStartComparator extends OrderedComparator {

    @Override
    public int compare(BaseWaypoint lhs, BaseWaypoint rhs) {

        // A waypoint with no trail or no distance keeps id 0 and distance 0, so it sorts as trail
        // 0 at its start.
        long trailIdLhs = 0;

        double startLhs = 0;

        long trailIdRhs = 0;

        double startRhs = 0;

        if (lhs.getTrails() != null) {

            if (lhs.getTrails().size() > 0 && lhs.getTrailDistances().size() > 0) {

                trailIdLhs = lhs.getTrails().get(0);

                startLhs = lhs.getTrailDistances().get(0);

            }

        }

        if (rhs.getTrails() != null) {

            if (rhs.getTrails().size() > 0 && rhs.getTrailDistances().size() > 0) {

                trailIdRhs = rhs.getTrails().get(0);

                startRhs = rhs.getTrailDistances().get(0);

            }

        }

        // Compare by trail first
        int v = Long.compare(trailIdLhs, trailIdRhs);

        if (v != 0) {

            return v;

        }

        // Then by distance.
        if (ascending) {

            return Double.compare(startLhs, startRhs);

        } else {

            return Double.compare(startRhs, startLhs);

        }

    }
}
