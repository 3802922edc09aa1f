/*
 * Holds one position fix and lazily caches the nearby-trail lookups for it, built from the
 * navigation manager's folder and custom routes the first time they are requested. A source code,
 * 0 for an Android Location and 1 otherwise, picks the snapping method those lookups use. A real
 * move in updateLocation, or a call to clearCache, drops the cached results so that the next query
 * recomputes them.
 */
package com.telrerix.internals.model;

import android.location.Location;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.NearbyTrailText;
import com.telrerix.util.GeoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Store latest location fixes.
 */
public class LocationFix {
    private double latitude;
    private double longitude;
    private long timeMillis;
    /**
     * Passed to NearbyTrails, where it selects how points are snapped to routes.
     */
    private int source;
    /**
     * One cache per includeFolders value; each is null until first requested.
     */
    private NearbyTrails nearbyDefault;
    private NearbyTrails nearbyAlternate;
    private NearbyTrailText nearbyIndex;

    /**
     * Takes the fix time from the Location itself, not from the device clock.
     */
    public LocationFix(Location loc) {
        this(loc.getLatitude(), loc.getLongitude(), loc.getTime(), 0);
    }

    public LocationFix(TrailPoint pt) {
        this(pt.getLatitude(), pt.getLongitude(), System.currentTimeMillis(), 1);
    }

    public LocationFix(double latitude, double longitude, long time) {
        this(latitude, longitude, System.currentTimeMillis(), 1);
    }

    public LocationFix(double latitude, double longitude, long time, int source) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timeMillis = time;
        this.source = source;
    }

    private NearbyTrails ensureDefaultNearby() {
        if (nearbyDefault == null) {
            nearbyDefault = new NearbyTrails(latitude, longitude, source);
        }

        return nearbyDefault;
    }

    /**
     * Each flag value keeps its own NearbyTrails, built on first use from the current position and
     * source.
     */
    private NearbyTrails getNearbyFor(boolean includeFolders) {
        if (includeFolders) {
            if (nearbyAlternate == null) {
                nearbyAlternate = new NearbyTrails(latitude, longitude, source);
            }
            return nearbyAlternate;
        } else {
            return ensureDefaultNearby();
        }
    }

    /**
     * May return null when the navigation manager had no custom route list at the time the cache
     * was built.
     */
    public List<String> getNearbyNames(boolean includeFolders) {
        NearbyTrails nt = getNearbyFor(includeFolders);
        return nt.trailNames;
    }

    public List<TrailPoint> getNearbyTrails(boolean includeFolders) {
        NearbyTrails nt = getNearbyFor(includeFolders);
        return nt.trails;
    }

    /**
     * Reuses one index object and moves it to the current position on each call, which keeps it in
     * step with updateLocation even though that method leaves the index alone.
     */
    public NearbyTrailText getNearbyIndex() {
        if (nearbyIndex == null) {
            nearbyIndex = new NearbyTrailText(this.latitude, this.longitude);
        } else {
            nearbyIndex.setLocation(this.latitude, this.longitude);
        }
        return nearbyIndex;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public TrailPoint getNearestTrail() {
        NearbyTrails nt = ensureDefaultNearby();
        return nt.nearestTrail;
    }

    public TrailPoint getNearestTrailFor(boolean includeFolders) {
        NearbyTrails nt = getNearbyFor(includeFolders);
        return nt.nearestTrail;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    // check if we moved enough to mark an update
    public boolean updateLocation(Location loc) {
        // Example: a fix 3 m away returns false and changes nothing; one 12 m away replaces
        // position and time and drops both caches.
        double moved = GeoUtils.distanceMeters(loc.getLatitude(), latitude, loc.getLongitude(), longitude);
        if (moved < 5.0) {             // consider update if moved this much
            return false;
        }

        this.latitude = loc.getLatitude();
        this.longitude = loc.getLongitude();
        this.timeMillis = loc.getTime();

        // clear cache; next "find" will be fresher
        nearbyDefault = null;
        nearbyAlternate = null;

        return true;
    }

    public void clearCache() {
        nearbyDefault = null;
        nearbyAlternate = null;

        // Unlike updateLocation, this also asks the nearby index to refresh.
        if (nearbyIndex != null) {
            nearbyIndex.refresh();
        }
    }

    public String toString() {
        return "lat/lng: " + latitude + ", " + longitude + ", ";
    }

    // cached version of nearby trails
    private static class NearbyTrails {
        TrailPoint nearestTrail;
        List<TrailPoint> trails;
        List<String> trailNames;

        /**
         * Navigation state is read once, here, so later route changes show only after the cache is
         * dropped.
         */
        NearbyTrails(double latitude, double longitude, int source) {
            // get main and custom routes to include trail to
            NavigationManager rs = AppComponentHolder.getComponent().getNavigationManager();
            MainRoute folder = rs.getFolder();
            if (folder != null) {
                nearestTrail = findNearestTrail(folder, latitude, longitude, source);
            }

            List<CustomRoute> customs = rs.getRoutes();
            // trails and trailNames are parallel: entry i of each comes from the same route, and a
            // route is added only when the bounded snap finds a point.
            if (customs != null) {
                trails = new ArrayList<>();
                trailNames = new ArrayList<>();

                for (RouteBase rb : customs) {
                    TrailPoint nearby = findTrailWithin(rb, latitude, longitude, source);
                    if (nearby != null) {
                        trails.add(nearby);
                        trailNames.add(rb.getName());
                    }
                }
            }
        }

        private TrailPoint findNearestTrail(RouteBase rb, double latitude, double longitude, int source) {
            TrailPoint nearest;

            // get locus for nearby finds
            if (source == 0) {
                // Source 0, and any value other than 1, snaps with a limit of 40000; source 1
                // snaps with no limit argument.
                nearest = rb.snapWithSettingsAndDistance(latitude, longitude, 40000);
            } else if (source == 1) {
                nearest = rb.snapToRoute(latitude, longitude);
            } else {
                nearest = rb.snapWithSettingsAndDistance(latitude, longitude, 40000);
            }

            return nearest;
        }

        private TrailPoint findTrailWithin(RouteBase rb, double latitude, double longitude, int source) {
            TrailPoint nearby;

            // Source 0 uses the fallback variant of the bounded snap.
            if (source == 0) {
                nearby = rb.snapWithinBoundsFallback(latitude, longitude, 100);
            } else {
                nearby = rb.snapWithinBounds(latitude, longitude, 100);
            }

            return nearby;
        }
    }
}
