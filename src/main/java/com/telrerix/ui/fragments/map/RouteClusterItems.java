/*
 * Adapts a cluster from the map clustering library to the app's own Cluster interface. The size
 * and items are passed straight through from the wrapped cluster.
 */
package com.telrerix.ui.fragments.map;

import com.google.maps.android.clustering.Cluster;

import java.util.Collection;

/**
 * Wraps a cluster of route points and retrieves those points.
 */

public class RouteClusterItems implements com.telrerix.ui.fragments.clusters.Cluster<MapMarkerItem> {

    private Cluster<MapMarkerItem> manager;

    RouteClusterItems(Cluster<MapMarkerItem> manager) {
        this.manager = manager;
    }

    @Override
    public int size() {
        return this.manager.getSize();
    }

    @Override
    public Collection<MapMarkerItem> getItems() {
        return this.manager.getItems();
    }


}
