/*
 * Orders candidates by ascending distance, with Double.compare giving NaN and negative zero a
 * consistent order.
 */
package com.telrerix.waypoints;

import java.util.Comparator;

public class RouteCandidateComparator implements Comparator<RouteCandidate> {
    @Override
    public int compare(RouteCandidate left, RouteCandidate right) {
        return Double.compare(left.getDistance(), right.getDistance());
    }
}
