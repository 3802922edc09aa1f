/*
 * Base for waypoint comparators; subclasses read the ascending flag, true by default, to choose
 * sort direction.
 */
package com.telrerix.waypoints;

import com.telrerix.internals.model.BaseWaypoint;

import java.util.Comparator;

public abstract class OrderedComparator implements Comparator<BaseWaypoint> {

    protected boolean ascending = true;

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }
}
