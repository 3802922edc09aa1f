/*
 * Wraps a CustomRoute given at construction and returns the same reference from getPlace.
 */
package com.telrerix.holders;

import com.telrerix.internals.model.CustomRoute;

public class PlaceHolder {
    private CustomRoute place;

    public PlaceHolder(CustomRoute place) {
        this.place = place;
    }

    public CustomRoute getPlace() {
        return place;
    }
}
