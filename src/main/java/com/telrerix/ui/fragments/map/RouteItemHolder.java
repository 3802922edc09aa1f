/*
 * Holds one of four kinds of map item: a waypoint, a map point, a route segment or a check-in, and
 * each constructor sets just that field. getItem returns the first non-null field in the order
 * model, helper, segment, checkin, or null if none is set. Because the fields are public, callers
 * can set more than one, and then that order decides.
 */
package com.telrerix.ui.fragments.map;

import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.ui.fragments.social.checkins.CheckinItem;
import com.telrerix.ui.helpers.MapPoint;

/**
 * Contains and helps to reach a map marker item
 */

public class RouteItemHolder {

    public BaseWaypoint model;
    public MapPoint helper;
    public RouteSegment segment;
    public CheckinItem checkin;

    public RouteItemHolder(BaseWaypoint marker) {
        this.model = marker;
    }

    public RouteItemHolder(RouteSegment segment) {
        this.segment = segment;
    }

    public RouteItemHolder(CheckinItem checkin) {
        this.checkin = checkin;
    }

    public RouteItemHolder(MapPoint helper) {
        this.helper = helper;
    }

    public Object getItem() {
        if (model != null) {
            return model;
        } else if (helper != null) {
            return helper;
        } else if (segment != null) {
            return segment;
        } else if (checkin != null) {
            return checkin;
        } else {
            return null;
        }
    }
}
