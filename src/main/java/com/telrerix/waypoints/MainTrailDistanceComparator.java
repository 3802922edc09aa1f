/*
 * Orders waypoints by main-trail distance, reversed when the inherited ascending flag is false;
 * equal distances put the higher type first in either direction.
 */
package com.telrerix.waypoints;

import com.telrerix.internals.model.BaseWaypoint;

public class MainTrailDistanceComparator extends OrderedComparator {

    @Override
    public int compare(BaseWaypoint o1, BaseWaypoint o2) {
        int result = Double.compare(o1.getMainTrailDistance(), o2.getMainTrailDistance());
        if (result == 0) {
            return o2.getType() - o1.getType();
        } else {
            return ascending ? result : -result;
        }
    }
}
