/*
 * Static helpers for dash-separated ids, time-stamped keys, and the climb and drop between two
 * trail points. measureRoute finds both points by binary search on distance. It then walks the
 * points between them in travel order, and addSegment books each step's elevation change as ascent
 * or descent.
 */
package com.telrerix.waypoints;

import com.telrerix.internals.model.TrailPoint;
import com.telrerix.internals.model.Trail;

import java.util.Collections;
import java.util.List;

public final class TrailSegments {

    /**
     * True once two '-' characters are counted; e.g. "a-b-c" gives true and "a-b" false.
     */
    public static boolean hasMultipleDashes(String id) {

        char[] chars = id.toCharArray();

        int cnt = 0;

        for (char c : chars) {

            if (c == '-') {

                cnt++;

            }

        }

        if (cnt >= 2) {

            return true;

        }

        return false;
    }

    /**
     * Concatenates every part but the last two with no separator, or returns null for two parts or
     * fewer; e.g. "x-y-12-34" gives "xy".
     */
    public static String joinLeadingParts(String id) {

        String[] parts = id.split("-");

        StringBuilder b = new StringBuilder();

        if (parts.length > 2) {

            for (int i = 0; i < parts.length - 2; i++) {

                b.append(parts[i]);

            }

        } else {

            return null;

        }

        return b.toString();

    }

    /**
     * Matches on distance alone, so any point with an equal distance counts; when none matches,
     * the result is negative, as Collections.binarySearch returns.
     */
    public static int findIndex(Trail trail, TrailPoint matching) {

        //Use binary search since we know that the list is ordered by distance

        int pos = Collections.binarySearch(trail.getPoints(), matching, (ai, bi) -> Double.compare(ai.getDistance(), bi.getDistance()));

        return pos;

    }

    static String makeKey(String padding, String id) {

        return padding + "-" + id + "-" + System.currentTimeMillis();

    }

    public static ElevationChange measureRoute(final Trail trail, TrailPoint a, TrailPoint b) {

        final int aIndex = findIndex(trail, a);

        final int bIndex = findIndex(trail, b);

        if (aIndex < 0 || bIndex < 0) {

            return null;

        } else {

            ElevationChange result = new ElevationChange();

            List<TrailPoint> waypoints = trail.getPoints();

            if (aIndex < bIndex) {

                for (int x = aIndex + 1; x <= bIndex; x++) {

                    addSegment(result, waypoints.get(x - 1), waypoints.get(x));

                }

            } else {

                // Walking from a back to b, each step runs from the higher index to the lower, so
                // elevation is measured in travel order; equal indices add nothing.
                for (int x = aIndex - 1; x >= bIndex; x--) {

                    addSegment(result, waypoints.get(x + 1), waypoints.get(x));

                }

            }

            return result;

        }

    }

    private static void addSegment(ElevationChange result, TrailPoint a, TrailPoint b) {

        final double slope = b.getElevation() - a.getElevation();

        if (slope > 0) {

            result.addAscent(slope);

        } else if (slope < 0) {

            result.addDescent(-slope);

        }

    }

}
