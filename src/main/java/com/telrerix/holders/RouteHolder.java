/*
 * Holds a BaseWaypoint. The no-argument constructor leaves it null, so getRoute may return null.
 */
package com.telrerix.holders;

import com.telrerix.internals.model.BaseWaypoint;

public class RouteHolder {
    private BaseWaypoint route;

    public RouteHolder() {
    }

    public BaseWaypoint getRoute() {
        return route;
    }

    public RouteHolder(BaseWaypoint customRoute) {
        this.route = customRoute;
    }
}
