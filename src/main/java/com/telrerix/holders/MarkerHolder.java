/*
 * Holds an optional CustomRoute. The no-argument constructor leaves it null, and no getter exposes
 * it.
 */
package com.telrerix.holders;

import com.telrerix.internals.model.CustomRoute;

public class MarkerHolder {
    private CustomRoute customRoute;

    public MarkerHolder() {
    }

    public MarkerHolder(CustomRoute customRoute) {
        this.customRoute = customRoute;
    }
}
