/*
 * Read-only group of map items together with their count.
 */
package com.telrerix.ui.fragments.clusters;

import java.util.Collection;

public interface Cluster<E extends ClusterItem>  {

    int size();

    Collection<E> getItems();
}
