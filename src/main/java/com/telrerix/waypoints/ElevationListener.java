/*
 * Receives each elevation point as ElevationInfo adds it, then the first trail.
 */
package com.telrerix.waypoints;

import com.telrerix.internals.model.Trail;

public interface ElevationListener {
	void onTrailLoaded(Trail trail);
	void onPointAdded(ElevationPoint point);
}
