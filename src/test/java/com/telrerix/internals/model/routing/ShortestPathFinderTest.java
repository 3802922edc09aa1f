/*
 * Builds small directed graphs over four junctions, a to d, runs ShortestPathFinder from a source,
 * and reads paths back with getPath. findShortestPaths must run before getPath, and each call
 * replaces the results for the previous source.
 */
package com.telrerix.internals.model.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Dijkstra over the junction graph that a custom route is computed on (waypoints/Route). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortestPathFinderTest {
    /**
     * Only the ids matter in these tests; the other two arguments are left null.
     */
    private final TrailJunction a = new TrailJunction("a", null, null);
    private final TrailJunction b = new TrailJunction("b", null, null);
    private final TrailJunction c = new TrailJunction("c", null, null);
    private final TrailJunction d = new TrailJunction("d", null, null);

    private ShortestPathFinder finder(Edge... edges) {
        // All four junctions are always in the graph, so d exists even when no edge reaches it.
        return new ShortestPathFinder(new Graph(Arrays.asList(a, b, c, d), Arrays.asList(edges)));
    }

    @Test
    public void takesTheCheapestPathNotTheFewestEdgesAndListsItFromSourceToDestination() {
        ShortestPathFinder finder = finder(
                new Edge("direct", a, b, 10), new Edge("ac", a, c, 2), new Edge("cb", c, b, 3),
                new Edge("bd", b, d, 1));

        finder.findShortestPaths(a);

        // The direct edge from a to b costs 10, against 2 + 3 = 5 through c, so the path to d is
        // a, c, b, d at a total cost of 6.
        assertEquals(Arrays.asList(a, c, b, d), finder.getPath(d));
    }

    @Test
    public void followsEdgesOnlyTheirWayAndAnswersForTheLatestSourceOnly() {
        ShortestPathFinder finder = finder(new Edge("ab", a, b, 1), new Edge("bc", b, c, 1));

        finder.findShortestPaths(a);
        assertEquals(Arrays.asList(a, b, c), finder.getPath(c));
        // getPath gives null for the source itself, not a one-element list.
        assertNull("no path to the source itself", finder.getPath(a));

        finder.findShortestPaths(c);
        // No edge leaves c, so from c nothing else is reachable.
        assertNull("edges run one way only", finder.getPath(a));
        assertNull(finder.getPath(d));
    }
}
