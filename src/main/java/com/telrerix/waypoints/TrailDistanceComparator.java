/*
 * Orders waypoints by their distance along one trail, fixed by id at construction, and reverses
 * the result when ascending is false.
 */
package com.telrerix.waypoints;

import com.telrerix.internals.model.BaseWaypoint;

public class TrailDistanceComparator extends OrderedComparator {

    private long trailId;

    public TrailDistanceComparator(long trailId) {
        this.trailId = trailId;
    }

    @Override
    public int compare(BaseWaypoint lhs, BaseWaypoint rhs) {

        int v = Double.compare(lhs.getTrailDistanceById(trailId), rhs.getTrailDistanceById(trailId));

        // E.g. distances 3 and 7 give -1, or 1 when descending.
        if (ascending) {
            return v;
        } else {
            return -v;
        }
    }
}
