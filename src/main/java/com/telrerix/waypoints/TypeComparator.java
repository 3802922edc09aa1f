/*
 * Orders waypoints by type, in the direction set by the inherited ascending flag, and then by
 * name.
 */
package com.telrerix.waypoints;

import com.telrerix.internals.model.BaseWaypoint;

/**
 * Sort by waypoint type, then by name.
 */
public class TypeComparator extends OrderedComparator {

    @Override
    public int compare(BaseWaypoint lhs, BaseWaypoint rhs) {

        // Only the type order follows ascending; names always sort from A to Z, ignoring case.
        int v = ascending ? Integer.compare(lhs.getType(), rhs.getType()) : Integer.compare(rhs.getType(), lhs.getType());

        if (v != 0) {

            return v;

        }

        // A missing name counts as empty text, so it sorts before every named waypoint of the same
        // type.
        String nameLhs = lhs.getWaypointName() != null ? lhs.getWaypointName() : "";

        String nameRhs = rhs.getWaypointName() != null ? rhs.getWaypointName() : "";

        return nameLhs.compareToIgnoreCase(nameRhs);

    }
}
