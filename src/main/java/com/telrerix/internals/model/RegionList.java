/*
 * Keeps regions in a list that offers synchronized lookups by row id or region id, and in-place
 * sorts by display name or by distance from a point; copy gives a separate list to sort or change.
 */
package com.telrerix.internals.model;

import androidx.annotation.NonNull;

import com.telrerix.util.GeoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class RegionList extends ArrayList<Region> {

    public RegionList(@NonNull Collection<? extends Region> c) {
        super(c);
    }

    /**
     * Builds a new list holding the same Region objects, so sorting or editing the copy leaves
     * this list's order alone.
     */
    public synchronized RegionList copy() {
        RegionList list = new RegionList(this);
        return list;
    }

    /**
     * Orders regions nearest first by GeoUtils.distanceMeters from a fixed origin; a region with a
     * null latitude or longitude throws when the value is unboxed.
     */
    public static class DistanceComparator implements Comparator<Region> {

        double originLatitude;
        double originLongitude;

        DistanceComparator(double latitude, double longitude) {
            originLatitude = latitude;
            originLongitude = longitude;
        }

        @Override
        public int compare(Region o1, Region o2) {
            double dist1 = GeoUtils.distanceMeters(originLatitude, o1.getLatitude(), originLongitude, o1.getLongitude());
            double dist2 = GeoUtils.distanceMeters(originLatitude, o2.getLatitude(), originLongitude, o2.getLongitude());
            return Double.compare(dist1, dist2);
        }
    }

    public static class NameComparator implements Comparator<Region> {

        @Override
        public int compare(Region o1, Region o2) {
            // String.compareTo compares character codes, so "Zeta" sorts before "alpha".
            return o1.getDisplayName().compareTo(o2.getDisplayName());
        }
    }

    public synchronized Region findById(long id) {
        for (Region region : this) {
            // The Long id is unboxed for the comparison, so a region with a null id is skipped.
            if (region.getId() != null && region.getId() == id) {
                return region;
            }
        }
        return null;
    }

    public synchronized Region findByRegionId(String regionId) {
        for (Region region : this) {
            // Ignores case, so "ALPS" finds a region whose id is "alps"; the first match wins.
            if (region.getRegionId().equalsIgnoreCase(regionId)) {
                return region;
            }
        }
        return null;
    }

    /**
     * Sorts in place and recomputes both distances on every comparison.
     */
    public synchronized void sortByDistance(double latitude, double longitude) {
        Collections.sort(this, new RegionList.DistanceComparator(latitude, longitude));
    }

    public synchronized void sortByName() {
        Collections.sort(this, new RegionList.NameComparator());
    }
}
