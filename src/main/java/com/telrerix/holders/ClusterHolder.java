/*
 * Wraps a Cluster of ClusterItem set at construction, and the class has no getter for it.
 */
package com.telrerix.holders;

import com.telrerix.ui.fragments.clusters.Cluster;
import com.telrerix.ui.fragments.clusters.ClusterItem;

public class ClusterHolder {
    private Cluster<ClusterItem> cluster;

    public ClusterHolder(Cluster<ClusterItem> cluster) {
        this.cluster = cluster;
    }
}
