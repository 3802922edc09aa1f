/*
 * Mutable pair of trail distance and elevation for one elevation point.
 */
package com.telrerix.waypoints;

public class ElevationPoint {
	public ElevationPoint(float distance, float elevation) {
		this.distance = distance;
		this.elevation = elevation;
	}
	public float distance;
	public float elevation;
}
