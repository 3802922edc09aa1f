package com.telrerix.hsa_library.utils;

public final class NativeLibraryJniInterfaces {
    /**
     * Parses a trail's coordinate string: points are separated by single spaces, each point is
     * "id,latitude,longitude,elevation". Returns one row {id, lat, lon, ele} per point, in the
     * order of the string's space-separated parts.
     */
    public static double[][] getAllCoords(String path) {
        String[] points = path.split(" ");
        double[][] coords = new double[points.length][4];
        for (int i = 0; i < points.length; i++) {
            String[] fields = points[i].split(",");
            for (int j = 0; j < 4; j++) {
                coords[i][j] = Double.parseDouble(fields[j].trim());
            }
        }
        return coords;
    }
}
