/*
 * Wraps one ClusterItem given at construction and returns it unchanged from getClusterItem, with
 * no setter.
 */
package com.telrerix.holders;

import com.telrerix.ui.fragments.clusters.ClusterItem;

public class ClusterItemHolder {
    private ClusterItem clusterItem;

    public ClusterItemHolder(ClusterItem clusterItem) {
        this.clusterItem = clusterItem;
    }

    public ClusterItem getClusterItem() {
        return clusterItem;
    }
}
