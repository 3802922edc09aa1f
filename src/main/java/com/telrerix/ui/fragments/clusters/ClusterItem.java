/*
 * A map item with a position and an untyped data payload.
 */
package com.telrerix.ui.fragments.clusters;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem  {

    LatLng getPosition();

    Object getData();
}
