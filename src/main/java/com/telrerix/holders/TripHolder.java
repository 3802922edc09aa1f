/*
 * Holds a RouteBase, which the no-argument constructor leaves null, and has no getter.
 */
package com.telrerix.holders;

import com.telrerix.internals.model.RouteBase;

public class TripHolder {
    private RouteBase trip;

    public TripHolder() {
    }

    public TripHolder(RouteBase trip) {
        this.trip = trip;
    }
}
