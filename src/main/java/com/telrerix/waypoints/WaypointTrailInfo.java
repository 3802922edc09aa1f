/*
 * Links a waypoint to the main route and to custom routes by snapping its coordinates to each
 * route and recording trail ids and along-trail distances on the waypoint. updateWaypoint first
 * runs a one-time lazy load of snapping structures and trail lists, then resets the waypoint's
 * trail data, records the main route first and then every custom route matched within 100 m.
 * Loaded routes are kept for the life of the instance.
 */
package com.telrerix.waypoints;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.RouteStatements;
import com.telrerix.internals.database.dao.TrailDao;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.CustomRoute;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.TrailList;
import com.telrerix.internals.model.TrailPoint;
import com.telrerix.internals.model.WaypointCustom;
import com.telrerix.util.GeoUtils;

import java.util.ArrayList;
import java.util.List;

public class WaypointTrailInfo {

    private MainRoute mainTrail;
    private List<CustomRoute> trails;
    /**
     * Set after the first loadTrails; routes are not reloaded afterwards, even if settings change.
     */
    private boolean trailsLoaded;

    private AppDatabase database;
    private SettingsHolder settings;

    public WaypointTrailInfo(MainRoute mainTrail) {
        this.mainTrail = mainTrail;
        database = AppComponentHolder.getComponent().getAppDatabase();
        settings = AppComponentHolder.getComponent().getSettings();
    }

    //
    // PUBLIC
    //

    public void updateWaypoint(BaseWaypoint waypoint) {
        loadTrails();

        // Fresh lists stop repeated calls from accumulating entries and make the main-route entry
        // the first one recorded.
        waypoint.setTrails(new ArrayList<Long>(1));
        waypoint.setTrailDistances(new ArrayList<Double>(1));

        applyMainTrail(mainTrail, waypoint);

        if (trails != null) {
            for (CustomRoute trail : trails) {
                if (trail != null) {
                    addNearestTrailInfo(trail, waypoint);
                }
            }
        }
    }

    //
    // HELPERS
    //

    private void addNearestTrailInfo(CustomRoute trail, BaseWaypoint waypoint) {
        WaypointQuadTree resolver = trail.getSnapper();
        if (resolver == null) {
            return;
        }
        TrailPoint nearestPoint;
        // The alternate coordinate, when present, is snapped instead of the waypoint's own
        // position, matching applyMainTrail.
        if (waypoint.getAltCoordinate() == null) {
            nearestPoint = resolver.nearestWithinRange(waypoint.getLatitude(),
                    waypoint.getLongitude(), 100d);
        } else {
            nearestPoint = resolver.nearestWithinRange(waypoint.getAltCoordinateLat(),
                    waypoint.getAltCoordinateLng(), 100d);
        }

        // Routes with no point within 100 m add nothing; a match is recorded under the first trail
        // id in the route's details.
        if (nearestPoint == null) {
            return;
        }

        // Add trail if point is within ~ 100m
        waypoint.addTrailInfo(trail.getDetailsList().get(0).getTrailId(), nearestPoint.getDistance());
    }

    private void applyMainTrail(MainRoute trail, BaseWaypoint waypoint) {
        TrailList trails = trail.getDetailsList();
        WaypointQuadTree resolver = trail.getSnapper();
        double mainLat, mainLng;
        TrailPoint nearestPoint;
        // Stays -1 when no listed trail lies within 100 m.
        int type = -1;

        if (waypoint.getAltCoordinate() == null) {
            mainLat = waypoint.getLatitude();
            mainLng = waypoint.getLongitude();
        } else {
            mainLat = waypoint.getAltCoordinateLat();
            mainLng = waypoint.getAltCoordinateLng();
        }

        // Only trails in the route's details list within 100 m are tried first.
        nearestPoint = resolver.nearestMatchingWithin(trails, mainLat, mainLng, 100d);

        if (nearestPoint != null) {
            // Type 1 means matched by the waypoint's own coordinates, 0 by its alternate
            // coordinate.
            type = waypoint.getAltCoordinate() == null ? 1 : 0;
            if ((waypoint instanceof WaypointCustom) && (waypoint.getElevation() == null)) {
                waypoint.setElevation(nearestPoint.getElevation());
            }

        } else {
            // Fallback takes the nearest point at any distance, so the waypoint still gets trail
            // info and a main distance, with type -1.
            nearestPoint = resolver.nearest(mainLat, mainLng);
            if (nearestPoint == null){
                return;
            }

            // Elevation is copied only when missing and the snapped point is within 100 m.
            if ((waypoint instanceof WaypointCustom) && (waypoint.getElevation() == null)
                    && (GeoUtils.distanceMeters(mainLat, nearestPoint.getLatitude(),
                    mainLng, nearestPoint.getLongitude()) <= 100d)) {
                waypoint.setElevation(nearestPoint.getElevation());
            }
        }

        waypoint.setType(type);
        waypoint.addTrailInfo(nearestPoint.getTrailId(), nearestPoint.getDistance());
        waypoint.setMainTrailDistance(nearestPoint.getDistance());
    }

    /**
     * Snapper and trail details are filled only when missing, so already prepared routes are
     * reused.
     */
    private void initWaypointData(RouteBase route) {
        if (route.getSnapper() == null) {
            route.setSnapper(RouteStatements.loadRoute(route));
        }
        if (route.getDetailsList() == null) {
            TrailDao profileDao = database.profileDao();
            route.setDetailsList(new TrailList(profileDao.getByRouteParseId(route.getParseId())));
        }
    }

    private void loadTrails() {
        if (trailsLoaded) {
            return;
        }

        // Load snap structures
        initWaypointData(mainTrail);

        // Load custom trails
        trails = settings.getCustomRoutes();
        // Routes from settings are used as given; only routes read from the database are prepared
        // here, and addNearestTrailInfo skips any route without a snapper.
        if (trails == null) {
            trails = database.backendDao().findByMainRouteId(mainTrail.getId());

            if (trails != null) {
                for (CustomRoute trail : trails) {
                    initWaypointData(trail);
                }
            }
        }

        trailsLoaded = true;
    }
}
