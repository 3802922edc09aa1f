/*
 * Sums ascent and descent separately; getGainPerLength adds both totals and divides by the given
 * length, e.g. (30 + 20) / 100 = 0.5.
 */
package com.telrerix.waypoints;

public class ElevationChange {
	private double ascent;
	private  double descent;

	public void addAscent(double value) {
		ascent += value;
	}

	public void addDescent(double value) {
		descent += value;
	}

	public double getAscent() {
		return ascent;
	}

	public double getDescent() {
		return descent;
	}

	public double getGainPerLength(double length) {
		return (ascent + descent) / length;
	}
}
