/*
 * Feeds TrailSync fixed track and waypoint JSON for the one route inserted in setUp, then reads
 * the results back through the app's Room DAOs. saveTrail stores trails, points and junctions,
 * sets the route's length, direction and bounds, and returns a WaypointQuadTree snapper that
 * RouteStatements.loadRoute can rebuild from storage. saveTrailProperties places waypoints against
 * the route's snapper, so the snapper must be set on the route before it is called. Each sync runs
 * twice to show that a repeat replaces rows rather than adding to them.
 */
package com.telrerix.internals.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.RouteStatements;
import com.telrerix.internals.model.BoundingBox;
import com.telrerix.internals.model.DefaultWaypoint;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.Trail;
import com.telrerix.internals.model.TrailJunction;
import com.telrerix.internals.model.TrailPoint;
import com.telrerix.waypoints.WaypointQuadTree;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A route's track and waypoint JSON (as RouteUpdater downloads it) saved by TrailSync into the
 * app's Room database, which the app component opens as it does at start.
 */
@RunWith(RobolectricTestRunner.class)
public class TrailSyncTest {
    // two trails meeting at the main trail's second point; coordinates are "distance,lat,lon,ele"
    private static final String TRACKS = "{'primary_trail': ['main'], 'trail_length': 3000.0,"
            + " 'primary_direction': 'NOBO', 'notes': 'water is scarce',"
            + " 'trail_objects': ["
            + "  {'id': 'main', 'name': 'Main', 'color': 'FF0000FF', 'line_width': 3,"
            + "   'coordinates': '0,45.0,7.0,100 1000,45.009,7.0,150 2000,45.018,7.0,120',"
            + "   'junctions': [{'trailID': 'side', 'thisTrailIndex': '1', 'thatTrailIndex': '0'}]},"
            + "  {'id': 'side', 'name': 'Side', 'coordinates': '0,45.009,7.0,150 500,45.009,7.0064,160',"
            + "   'junctions': []}]}";
    /**
     * Spring sits 0.0001 degrees of latitude, about 11 m, from the main trail's second point; Town
     * sits 0.082 degrees, about 9 km, north of the trail's last point.
     */
    private static final String WAYPOINTS = "{"
            + " 'spring': {'waypoint_name': 'Spring', 'search_column': 'spring', 'latitude': 45.0091, 'longitude': 7.0,"
            + "   'icon_set': ['water']},"
            + " 'town': {'waypoint_name': 'Town', 'search_column': 'town', 'latitude': 45.1, 'longitude': 7.0,"
            + "   'icon_set': ['town']}}";

    private AppDatabase db;
    private MainRoute route;

    private static JSONObject json(String text) throws Exception {
        // Fixtures use single quotes and are switched to double quotes before json-simple parses
        // them, so fixture text cannot contain an apostrophe.
        return (JSONObject) new JSONParser().parse(text.replace('\'', '"'));
    }

    @Before
    public void setUp() {
        db = AppComponentHolder.getComponent().getAppDatabase();
        route = new MainRoute();
        route.setParseId("route1");
        route.setAndroidRouteId("route1");
        // insert returns the new row id, which is set back on the route so later lookups by route
        // id match.
        route.setId(db.alertDao().insert(route));
    }

    private Trail trail(String rawId) {
        for (Trail trail : db.profileDao().getByRouteParseId("route1")) {
            // Trails are matched by raw id, which is the id given in the JSON.
            if (rawId.equals(trail.getRawId())) return trail;
        }
        throw new AssertionError("no trail " + rawId);
    }

    private List<String> junctions(Trail trail) {
        List<String> result = new ArrayList<>();
        for (TrailJunction j : db.trailJunctionDao().getByTrailId(trail.getTrailId())) {
            // Each junction is encoded as this index, other trail's raw id and other index; a dead
            // end has no other trail and shows as null:-1.
            result.add(j.getThisPointIndex() + ">" + j.getThatTrailRawId() + ":" + j.getThatPointIndex());
        }
        // Sorted so the assertion does not depend on the order the DAO returns.
        Collections.sort(result);
        return result;
    }

    @Test
    public void savesTrailsPointsJunctionsAndBoundsAndASecondSyncReplacesThem() throws Exception {
        TrailSync.saveTrail(route, json(TRACKS));
        WaypointQuadTree snapper = TrailSync.saveTrail(route, json(TRACKS));

        // Two trails after two syncs, so the second sync replaced the first one's trails.
        assertEquals(2, db.profileDao().getByRouteParseId("route1").size());
        Trail main = trail("main");
        assertTrue(main.isPrimary());
        assertFalse(trail("side").isPrimary());
        assertEquals(Integer.valueOf(0xFFFF0000), main.getColor());   // AABBGGRR "FF0000FF" is opaque red

        List<TrailPoint> points = db.nodeDao().getPointsByTrail(main.getTrailId());
        assertEquals(3, points.size());
        // Distance, latitude and elevation come from the first, second and fourth fields of each
        // coordinate; point 1 is 1000,45.009,7.0,150.
        assertEquals(1000, points.get(1).getDistance(), 0);
        assertEquals(45.009, points.get(1).getLatitude(), 1e-9);
        assertEquals(150, points.get(1).getElevation(), 1e-9);

        // the given junction, plus the trail's ends; a trail without junctions gets dead ends
        assertEquals(Arrays.asList("0>null:-1", "1>side:0", "2>null:-1"), junctions(main));
        // side gets no copy of main's junction, only its own listed junctions (none) plus its two
        // ends.
        assertEquals(Arrays.asList("0>null:-1", "1>null:-1"), junctions(trail("side")));

        // Length and direction are set on the in-memory route object passed to saveTrail.
        assertEquals(3000.0, route.getTrailLength(), 0);
        assertEquals("NOBO", route.getPrimaryDirection());
        BoundingBox bounds = route.getTrailBounds();
        // Bounds span every trail: latitude 45.0 to 45.018 comes from main, and the largest
        // longitude, 7.0064, comes from the end of side.
        assertEquals(45.0, bounds.minY, 1e-9);
        assertEquals(45.018, bounds.maxY, 1e-9);
        assertEquals(7.0064, bounds.maxX, 1e-9);

        // the snapper is stored with the route and finds the nearest track point
        assertEquals(45.018, snapper.nearest(45.02, 7.0).getLatitude(), 1e-9);
        WaypointQuadTree reloaded = RouteStatements.loadRoute(route);
        assertNotNull(reloaded);
        // The reloaded snapper finds side's end point, so it holds every trail's points, not only
        // the primary trail's.
        assertEquals(7.0064, reloaded.nearest(45.009, 7.007).getLongitude(), 1e-9);
    }

    @Test
    public void savesWaypointsSnappedToTheTrailAndReplacesThemOnTheNextSync() throws Exception {
        // saveTrailProperties snaps against the route's snapper, so the snapper is set first.
        route.setSnapper(TrailSync.saveTrail(route, json(TRACKS)));

        TrailSync.saveTrailProperties(route, json(WAYPOINTS));
        TrailSync.saveTrailProperties(route, json(WAYPOINTS));

        List<DefaultWaypoint> waypoints = db.settingsDao().findAllByRoute(route.getId());
        // Two waypoints after two syncs, so the second sync replaced the first one's rows.
        assertEquals(2, waypoints.size());
        DefaultWaypoint spring = db.settingsDao().findByRouteAndWaypoint(route.getId(), "spring");
        DefaultWaypoint town = db.settingsDao().findByRouteAndWaypoint(route.getId(), "town");
        // within 100 m of the trail: on it, at the nearest point's distance
        assertEquals(1, spring.getType());
        // Spring's nearest point is main's second point, at distance 1000.
        assertEquals(1000, spring.getMainTrailDistance(), 0);
        // farther away: still placed at the nearest point, but marked off the trail
        assertEquals(-1, town.getType());
        // Town's nearest point is main's last point, at distance 2000.
        assertEquals(2000, town.getMainTrailDistance(), 0);
    }
}
