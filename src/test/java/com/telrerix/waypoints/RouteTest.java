/*
 * Stores a small trail network in the app database before every test, then checks Route's shortest
 * path, ElevationInfo's totals and RouteCandidateList's choice over it. setUp inserts a MainRoute
 * with parse id route1 and saves TRACKS through TrailSync, swapping single quotes for double so
 * JSONParser accepts the text. It keeps the WaypointQuadTree that call returns for snapping, then
 * reloads the trails of route1 with their points from the DAOs. Each point in TRACKS holds
 * distance, latitude, longitude and elevation, as the expected totals below bear out.
 */
package com.telrerix.waypoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.backend.TrailSync;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.model.CustomRoute;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.Trail;
import com.telrerix.internals.model.TrailList;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A custom route between two map positions over the trails of a synced route: the junction graph
 * that Route builds from the database and its shortest path.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {
    // main runs north; side branches east at main's second point; island touches neither
    private static final String TRACKS = "{'primary_trail': ['main'], 'trail_objects': ["
            + " {'id': 'main', 'coordinates': '0,45.0,7.0,100 1000,45.009,7.0,150 2000,45.018,7.0,120',"
            + "  'junctions': [{'trailID': 'side', 'thisTrailIndex': '1', 'thatTrailIndex': '0'}]},"
            + " {'id': 'side', 'coordinates': '0,45.009,7.0,150 500,45.009,7.0064,160', 'junctions': []},"
            + " {'id': 'island', 'coordinates': '0,45.5,7.5,10 300,45.5,7.504,20', 'junctions': []}]}";

    private TrailList trails;
    private WaypointQuadTree snapper;

    @Before
    public void setUp() throws Exception {
        AppDatabase db = AppComponentHolder.getComponent().getAppDatabase();
        MainRoute route = new MainRoute();
        route.setParseId("route1");
        route.setAndroidRouteId("route1");
        // The id returned by the insert is put on route before saveTrail receives it.
        route.setId(db.alertDao().insert(route));
        snapper = TrailSync.saveTrail(route,
                (JSONObject) new JSONParser().parse(TRACKS.replace('\'', '"')));
        // loaded as NavigationManager loads a route's trails
        trails = new TrailList(db.profileDao().getByRouteParseId("route1"));
        // Every trail gets its points, looked up by its trail id, before any test reads trails.
        for (Trail trail : trails) {
            trail.setPoints(db.nodeDao().getPointsByTrail(trail.getTrailId()));
        }
    }

    @Test
    public void goesAlongTheTrailToTheJunctionAndTurnsOntoTheBranch() {
        Route route = AppComponentHolder.getComponent().getRoute();

        // The start lies 0.0001 degrees (about 11 m) north of main's first point, and the end lies
        // just west of side's last point. The path runs along main from 0 to 1000 m to the
        // junction at main's index 1, then along side from its index 0 to 500 m, so the total is
        // 1000 + 500 = 1500 m.
        assertTrue(route.computeRoute(
                Arrays.asList(new LatLng(45.0001, 7.0), new LatLng(45.009, 7.0063)), trails, snapper));

        // The junction position appears twice: once ending the main leg and once starting the
        // branch leg.
        assertEquals(Arrays.asList(new LatLng(45.0, 7.0), new LatLng(45.009, 7.0),
                new LatLng(45.009, 7.0), new LatLng(45.009, 7.0064)), route.getRoutePoints());
        assertEquals(1500, route.getTotalDistance(), 1e-6);
        // 100 m -> 150 m on the main trail, then 150 m -> 160 m on the branch
        assertEquals("elevation gain over every leg", 60, route.getElevationGain(), 1e-6);
    }

    @Test
    public void failsWithoutARouteWhenNoTrailLeadsThere() {
        Route route = AppComponentHolder.getComponent().getRoute();

        // The end is island's last point; island has no junctions and no trail reaches it, so
        // computeRoute returns false and no route points are set.
        assertFalse(route.computeRoute(
                Arrays.asList(new LatLng(45.0, 7.0), new LatLng(45.5, 7.504)), trails, snapper));
        assertNull(route.getRoutePoints());
    }

    @Test
    public void theElevationOfAWholeTrailIsTheSameOnEveryPass() {
        MainRoute route = new MainRoute();
        route.setParseId("route1");
        // The navigation manager gets a route with the same parse id as the saved trails before
        // ElevationInfo is built.
        AppComponentHolder.getComponent().getNavigationManager().configure(null, route, false);
        ElevationInfo info = new ElevationInfo(trails, true, false);
        // In feet, 100, 150 and 120 m round to 328, 492 and 394, so the expected ascent is 164 and
        // the descent 98; the second call must give the same values, not double them.
        info.calculate();
        // as setListener and the holder's loop run it again
        info.calculate();

        // 100 m -> 150 m -> 120 m on the primary trail, in feet until metric is chosen
        assertEquals(492 - 328, info.getElevationChange().getAscent(), 1e-6);
        assertEquals(492 - 394, info.getElevationChange().getDescent(), 1e-6);
    }

    @Test
    public void beyondAKilometreTheNearestTrailIsTheClosestPrimaryThenTheCloserOfRoadAndOther() {
        Trail main = null;
        Trail side = null;
        // The else branch keeps the last non-primary trail met in list order, whether side or
        // island; the assertions below read only distances.
        for (Trail trail : trails) {
            if (trail.isPrimary()) {
                main = trail;
            } else {
                side = trail;
            }
        }
        // sorted by distance, as NavigationManager sorts them
        RouteCandidateList primaries = new RouteCandidateList();
        primaries.add(new RouteCandidate(new MainRoute(), main, null, 1500));
        primaries.add(new RouteCandidate(new MainRoute(), main, null, 3000));
        // Of two primary candidates, the one at 1500 m, the first and closer, is chosen over the
        // one at 3000 m.
        assertEquals(1500, primaries.chooseBest().getDistance(), 0);

        RouteCandidateList others = new RouteCandidateList();
        others.add(new RouteCandidate(new MainRoute(), side, null, 1500));
        others.add(new RouteCandidate(new CustomRoute(), side, null, 2000));
        // Among non-primary candidates, the MainRoute one at 1500 m wins over the CustomRoute one
        // at 2000 m, again the closer.
        assertEquals(1500, others.chooseBest().getDistance(), 0);
    }
}
