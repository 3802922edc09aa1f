package com.telrerix.waypoints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Candidate list with a small initial capacity; choose methods assume it was sorted by distance so
 * the first match of each kind is the closest.
 */
public class RouteCandidateList extends ArrayList<RouteCandidate> {
    RouteCandidateList() {
        super(3);
    }

    //try to select the best candidate
    public RouteCandidate chooseBest() {
        Iterator<RouteCandidate> iterator = iterator();
        RouteCandidate bestCurrentTrail = null;
        RouteCandidate primaryTrail = null;
        RouteCandidate otherTrail = null;
        RouteCandidate roadTrail = null;
        while (iterator.hasNext()) {
            RouteCandidate lc = iterator.next();
            //if within .1 miles, use that
            if (lc.isWithinTenthMile()) {
                // The first candidate within a tenth of a mile wins immediately, before any kind
                // preference.
                return lc;
            }
            if (bestCurrentTrail == null) {
                bestCurrentTrail = lc;
            }
            if (lc.isPrimary() && primaryTrail == null) {
                // Only the first primary candidate seen is kept, like road and other.
                primaryTrail = lc;
            }
            if (lc.isRoadNotPrimary() && roadTrail == null) {
                roadTrail = lc;
            }
            if (lc.isOtherKind() && otherTrail == null) {
                otherTrail = lc;
            }
        }

        //If their closest point is within 1000m, use that
        if (bestCurrentTrail != null && bestCurrentTrail.getDistance() <= 1000) {
            return bestCurrentTrail;
        }

        //Otherwise use the closest trail that is marked
        //as the primary one. If no such trail ...
        if (primaryTrail != null) {
            return primaryTrail;
        }

        //Use the closer of the other and road candidates
        if (otherTrail != null && roadTrail != null && roadTrail.getDistance() < otherTrail.getDistance())
            return roadTrail;

        if (otherTrail != null)
            return otherTrail;
        if (roadTrail != null)
            return roadTrail;

        //If no road, out of luck!
        return null;
    }


    /**
     * Like chooseBest but never returns a custom-route candidate and has no 1000 meter rule;
     * returns null on an empty list.
     */
    public RouteCandidate chooseFallback() {
        Iterator<RouteCandidate> iterator = iterator();
        RouteCandidate primaryTrail = null;
        RouteCandidate roadTrail = null;
        while (iterator.hasNext()) {
            RouteCandidate lc = iterator.next();
            //if within .1 miles, use that
            if (lc.isWithinTenthMile() && !lc.isOtherKind()) {
                return lc;
            }
            if (lc.isPrimary() && primaryTrail == null) {
                // The first primary candidate in list order is kept.
                primaryTrail = lc;
            }
            if (lc.isRoadNotPrimary() && roadTrail == null) {
                roadTrail = lc;
            }
        }

        //Otherwise use the closest trail that is marked
        //as the primary one. If no such trail ...
        if (primaryTrail != null) {
            return primaryTrail;
        }

        //Use the closest road
        if (roadTrail != null) {
            return roadTrail;
        }

        //If no road, out of luck!
        return null;
    }

    public RouteCandidate findByTrailId(long id) {
        for (RouteCandidate item : this) {
            if (item.getTrail().getTrailId().longValue() == id) {
                return item;
            }
        }
        return null;
    }

    public RouteCandidate findFirstPrimary() {
        for (RouteCandidate item : this) {
            if (item.isPrimary()) {
                return item;
            }
        }
        return null;
    }

    public void sortByDistance() {
        Collections.sort(this, new RouteCandidateComparator());
    }
}
