/*
 * Event that carries the selected route model passed to its constructor.
 */
package com.telrerix.ui.fragments.selector;

import com.telrerix.internals.model.RouteBase;

/**
 * Selection event
 */
public class ProductSelectedEvent {
    private RouteBase model;

    public ProductSelectedEvent(RouteBase model) {
        this.model = model;
    }
}
