/*
 * Helpers that treat the earth as a sphere with a mean radius of 6371000 m: haversine distance,
 * initial bearing, and a mapping from bearing to eight compass names.
 */
package com.telrerix.util;

import com.google.android.gms.maps.model.LatLng;

public class GeoUtils {

    final static private double EARTH_RADIUS = 6371000;

    /**
     * Initial great-circle bearing from point 1 to point 2 in degrees. atan2 gives values from
     * -180 to 180, where 0 is north and positive values point east.
     */
    private static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double lat1Rad = Math.toRadians(lat1),
                lng1Rad = Math.toRadians(lng1),
                lat2Rad = Math.toRadians(lat2),
                lng2Rad = Math.toRadians(lng2);

        double deltaLng = lng2Rad - lng1Rad;
        double y = Math.sin(deltaLng) * Math.cos(lat2Rad);
        double x = Math.cos(lat1Rad) * Math.sin(lat2Rad) - Math.sin(lat1Rad) * Math.cos(lat2Rad) * Math.cos(deltaLng);

        double bearing = Math.atan2(y, x);
        return Math.toDegrees(bearing);
    }

    /**
     * Parameters run lat1, lat2, lng1, lng2, not as coordinate pairs. One degree of latitude gives
     * 6371000 × π/180 ≈ 111195 m.
     */
    public static double distanceMeters(double lat1, double lat2, double lng1, double lng2) {
        double deltaLat = Math.toRadians(lat2 - lat1),
                deltaLng = Math.toRadians(lng2 - lng1),
                lat1Rad = Math.toRadians(lat1),
                lat2Rad = Math.toRadians(lat2);

        double a = Math.pow(Math.sin(deltaLat / 2), 2) +
                Math.pow(Math.sin(deltaLng / 2), 2) * Math.cos(lat1Rad) * Math.cos(lat2Rad);
        // c is the central angle between the points in radians.
        double c = 2 * Math.asin(Math.sqrt(a));
        double distance = EARTH_RADIUS * c;
        return distance;
    }

    public static String compassDirection(double fromLat, double fromLong, double toLat, double toLong) {
        double bearing = GeoUtils.bearing(fromLat, fromLong, toLat, toLong);
        String direction;

        // Each name covers 45 degrees centered on its direction; south takes both ends of the
        // range.
        if (bearing >= -22.5 && bearing < 22.5) {
            direction = "north";
        } else if (bearing >= 22.5 && bearing < 67.5) {
            direction = "northeast";
        } else if (bearing >= 67.5 && bearing < 112.5) {
            direction = "east";
        } else if (bearing >= 112.5 && bearing < 157.5) {
            direction = "southeast";
        } else if (bearing >= 157.5 || bearing < -157.5) {
            direction = "south";
        } else if (bearing >= -157.5 && bearing < -112.5) {
            direction = "southwest";
        } else if (bearing >= -112.5 && bearing < -67.5) {
            direction = "west";
        } else if (bearing >= -67.5 && bearing < -22.5) {
            direction = "northwest";
        } else {
            // Reached only for a NaN bearing, since NaN fails every comparison.
            direction = null;
        }

        return direction;
    }

    public static boolean isWithinDistance(double meters, LatLng point1, LatLng point2) {
        // The limit is inclusive.
        return distanceMeters(point1.latitude, point2.latitude, point1.longitude, point2.longitude) <= meters;
    }

}
