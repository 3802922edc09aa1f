/*
 * Wraps a BaseWaypoint given at construction and returns it from getZone.
 */
package com.telrerix.holders;

import com.telrerix.internals.model.BaseWaypoint;

public class ZoneHolder {
    private BaseWaypoint zone;

   public ZoneHolder(BaseWaypoint zone) {
        this.zone = zone;
    }

    public BaseWaypoint getZone() {
        return zone;
    }
}
