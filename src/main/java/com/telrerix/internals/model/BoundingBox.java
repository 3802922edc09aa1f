/*
 * Axis-aligned box in degrees, with x as longitude and y as latitude, as containsWaypoint shows.
 * It serves containment and overlap tests, and the two converters let Room store it as Gson JSON.
 * The constructors fill the center fields, but code that moves the bounds afterwards must call
 * computeCenter again.
 */
package com.telrerix.internals.model;

import androidx.room.TypeConverter;

import com.google.gson.Gson;

public class BoundingBox {
    public double minX;
    public double minY;
    public double maxX;
    public double maxY;
    public double centerX;
    public double centerY;

    public BoundingBox() {
    }

    @TypeConverter
    public static String toJson(BoundingBox bb) {
        Gson gson = new Gson();
        return gson.toJson(bb);
    }

    @TypeConverter
    public static BoundingBox fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, BoundingBox.class);
    }

    /**
     * Edges are inclusive, so a point lying exactly on an edge counts as inside.
     */
    public boolean containsPoint(double x, double y) {
        return ((x >= minX && x <= maxX) && (y >= minY && y <= maxY));
    }

    public boolean containsBox(BoundingBox bb) {
        return (bb.minX >= minX && bb.maxX <= maxX && bb.minY >= minY && bb.maxY <= maxY);
    }

    public boolean containsWaypoint(TrailPoint waypoint) {
        return containsPoint(waypoint.getLongitude(), waypoint.getLatitude());
    }

    /**
     * Make wider by the given amount
     *
     * @param by The amount in meters to widen the bounds
     */
    public void expandByMeters(int by) {
        // A degree of longitude shrinks with the cosine of latitude, so minX uses the cosine at
        // minY and maxX the cosine at maxY. Example: by = 1000 at latitude 60 gives 1 / (0.5 *
        // 110.572833) ≈ 0.0181 degrees of longitude, against 1 / 110.574235 ≈ 0.0090 of latitude.
        double lLat = Math.toRadians(minY);
        double mpdEast = Math.cos(lLat) * 110.572833;

        double aLat = Math.toRadians(maxY);
        double mpdWest = Math.cos(aLat) * 110.572833;

        double deltaAtWest = ((double) by / 1000.0) / mpdWest;
        double deltaAtEast = ((double) by / 1000.0) / mpdEast;
        double deltaLatAt = ((double) by / 1000.0) / 110.574235;

        // The center fields are not updated here.
        minY -= deltaLatAt;
        minX -= deltaAtEast;
        maxY += deltaLatAt;
        maxX += deltaAtWest;
    }

    /**
     * The comparisons are strict, so boxes that only share an edge do not intersect.
     */
    public boolean intersectsRange(double xAMin, double xAMax, double yAMin, double yAMax) {
        return xAMin < maxX && minX < xAMax && yAMin < maxY && minY < yAMax;
    }

    public boolean intersects(BoundingBox b) {
        return intersectsRange(b.minX, b.maxX, b.minY, b.maxY);
    }

    public void computeCenter() {
        this.centerX = (minX + maxX) / 2.0;
        this.centerY = (minY + maxY) / 2.0;
    }

    public String toString() {
        return "minX:" + minX + ", minY:" + minY + ", maxX:" + maxX + ", maxY:" + maxY;
    }

    /**
     * Arguments come in the order minX, maxX, minY, maxY.
     */
    public BoundingBox(double minX, double maxX, double minY, double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        computeCenter();
    }

    public BoundingBox(BoundingBox bb) {
        this.minX = bb.minX;
        this.minY = bb.minY;
        this.maxX = bb.maxX;
        this.maxY = bb.maxY;
        computeCenter();
    }
}
