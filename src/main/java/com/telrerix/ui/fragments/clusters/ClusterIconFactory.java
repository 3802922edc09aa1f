/*
 * Makes a map icon bitmap for a cluster of a given marker type and size.
 */
package com.telrerix.ui.fragments.clusters;

import android.graphics.Bitmap;

public interface ClusterIconFactory {
    Bitmap createIcon(String markerType, int clusterSize, boolean forceHorizontal);
}
