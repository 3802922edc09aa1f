/*
 * Holds a fixed pair of degree values and derives from it the two corners of a square search box;
 * fromLatLng puts latitude in x and longitude in y, and boundsAround turns a distance into degrees
 * with the same delta on both axes.
 */
package com.telrerix.internals.model;

/**
 * A point in degrees with x the latitude and y the longitude, from which the quad-tree search
 * builds its search box.
 */
public class MercatorPoint {
    private final double x;
    private final double y;

    public MercatorPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static MercatorPoint fromLatLng(double latitude, double longitude) {
        return new MercatorPoint(latitude, longitude);
    }

    /**
     * Lower and upper corner of the square that reaches distanceKm from this point on each side;
     * one degree is circumferenceKm / 360 long.
     */
    public MercatorPoint[] boundsAround(double distanceKm, double circumferenceKm) {
        // Example: 10 km on a 40000 km circumference gives a delta of 0.09 degrees, which is
        // subtracted from and added to x and y alike.
        double delta = distanceKm * 360.0 / circumferenceKm;
        return new MercatorPoint[] {
                new MercatorPoint(x - delta, y - delta),
                new MercatorPoint(x + delta, y + delta) };
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
