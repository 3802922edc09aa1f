/*
 * Spatial index of a route's trail points, held in memory and mirrored to the database one row per
 * tile. Points are routed down by longitude and latitude to a leaf. A leaf holding more than
 * MAX_POINTS splits into four children while below depth 40 and reinserts its points into them.
 * New points wait in each leaf's pending list until flush writes tiles and points in one
 * transaction, children before parents. Trees rebuilt from stored tiles are joined by linkChildren
 * and load each leaf's points on first use.
 */
package com.telrerix.waypoints;

import androidx.collection.LongSparseArray;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.RouteStatements;
import com.telrerix.internals.database.dao.PointDao;
import com.telrerix.internals.model.BoundingBox;
import com.telrerix.internals.model.MercatorPoint;
import com.telrerix.internals.model.QuadTreeNode;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.TrailPoint;
import com.telrerix.internals.model.Trail;
import com.telrerix.internals.model.TrailFilter;
import com.telrerix.util.GeoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WaypointQuadTree {

    // Maximum waypoints per tile before we create children
    private static final int MAX_POINTS = 50;

    private QuadTreeNode tile;

    private List<TrailPoint> waypoints;    // If null, this node has been subdivided. We get points from child nodes.

    /**
     * Points added since the last write; persistPending stores them under this tile's node id and
     * then clears the list.
     */
    private List<TrailPoint> pending;

    private List<WaypointQuadTree> children = null;

    private boolean loaded = true; // Loaded from database?

    private boolean persisted; // Points or children persisted to database?

    private AppDatabase database;

    private PointDao store;

    private RouteBase region;

    /**
     * Gate for addAll, insertAll and flush; only create or enable sets it, so a tree from a
     * constructor ignores additions until enabled.
     */
    private boolean active;

    /**
     * Children start with no point list and loaded true, so their first insert creates a fresh
     * list instead of reading the database.
     */
    private WaypointQuadTree(RouteBase region, double minX, double maxX, double minY, double maxY, int level,
                              AppDatabase database, PointDao store) {

        this(region, new BoundingBox(minX, maxX, minY, maxY), level, database, store);

    }

    private WaypointQuadTree(RouteBase region, BoundingBox bounds, int level, AppDatabase database, PointDao store) {

        this(region, database, store);

        this.tile = new QuadTreeNode(region.getId(), bounds, level);

    }

    /**
     * Root tile covering the region's trail bounds at depth 0, not yet persisted and not yet
     * active.
     */
    public WaypointQuadTree(RouteBase region, AppDatabase database, PointDao store) {

        this.region = region;

        this.database = database;

        this.store = store;

        this.tile = new QuadTreeNode(region.getId(), region.getTrailBounds(), 0);

    }

    /**
     * For a tile read from the database: loaded false makes ensureLoaded fetch its points, and
     * persisted true keeps persist from rewriting it until an insert changes it.
     */
    public WaypointQuadTree(RouteBase region, QuadTreeNode tile, AppDatabase database, PointDao store) {

        this.region = region;

        this.tile = tile;

        this.database = database;

        this.store = store;

        // Either we map from records in the database, or some other process will link together the quadtree.
        loaded = false;

        persisted = true;

    }

    /**
     * Skips tiles that miss the search box and recurses through children; at a leaf it loads the
     * points if needed.
     */
    private void collectMatches(BoundingBox bounds, Collection<TrailPoint> candidates) {

        if (!tile.getBounds().intersects(bounds)) {
            return;
        }

        if (children != null && children.size() > 0) {

            for (WaypointQuadTree node : children) {

                node.collectMatches(bounds, candidates);

            }

        } else {

            if (ensureLoaded()) {

                // A tile wholly inside the box contributes all its points without per-point tests;
                // otherwise each point is checked.
                if (bounds.containsBox(tile.getBounds())) {

                    candidates.addAll(waypoints);

                } else {

                    for (TrailPoint waypoint : waypoints) {

                        if (bounds.containsWaypoint(waypoint)) {

                            candidates.add(waypoint);
                        }

                    }

                }

            }

        }

    }

    private void subdivide() {

        BoundingBox b = tile.getBounds();

        int level = tile.getDepth();

        // Children are stored NW, NE, SW, SE, the index order insert uses to route points.
        children = new ArrayList<WaypointQuadTree>(4);

        // NW
        children.add(createChild(b.minX, b.centerX, b.minY, b.centerY, level + 1));

        // NE
        children.add(createChild(b.centerX, b.maxX, b.minY, b.centerY, level + 1));

        // SW
        children.add(createChild(b.minX, b.centerX, b.centerY, b.maxY, level + 1));

        //SE
        children.add(createChild(b.centerX, b.maxX, b.centerY, b.maxY, level + 1));

        List<TrailPoint> toMove = waypoints;

        waypoints = null;

        // Pending points are dropped because the reinsertion below queues each one again in its
        // new child, under that child's node id.
        clearPending();

        // This tile's record must be rewritten now that it has children and no points.
        persisted = false;

        if (toMove != null) {

            loaded = true;

            for (TrailPoint waypoint : toMove) {

                insert(waypoint.getLongitude(), waypoint.getLatitude(), waypoint);

            }

        }

    }

    private void addPending(TrailPoint point) {

        if (pending == null) {

            pending = new ArrayList<>();

        }

        pending.add(point);
    }

    private void clearPending() {

        pending = null;

    }

    private WaypointQuadTree createChild(double minX, double maxX, double minY, double maxY, int level) {

        return new WaypointQuadTree(region, minX, maxX, minY, maxY, level, database, store);

    }

    /**
     * Returns two corner points, read by index 0 and 1 through the getters below.
     */
    private MercatorPoint[] computeBounds(double distanceKm, double lat, double lon) {

        return MercatorPoint.fromLatLng(lat, lon).boundsAround(distanceKm, 40075.0);

    }

    private double getSecondY(MercatorPoint[] b) {

        return b[1].getY();

    }

    private double getSecondX(MercatorPoint[] b) {

        return b[1].getX();

    }

    private double getFirstX(MercatorPoint[] b) {

        return b[0].getX();

    }

    private double getFirstY(MercatorPoint[] b) {

        return b[0].getY();
    }

    /**
     * Builds a root tile and enables it, giving a tree that accepts addAll.
     */
    public static WaypointQuadTree create(RouteBase region, AppDatabase database, PointDao store) {

        WaypointQuadTree tree = new WaypointQuadTree(region, database, store);

        tree.enable();

        return tree;

    }

    /**
     * Reads this tile's points at most once per instance, and later calls reuse them. Returns
     * false when there is no list, as for a subdivided tile or a fresh child.
     */
    private boolean ensureLoaded() {

        if (!loaded) {

            waypoints = store.getPointsByNode(tile.getNodeId());

            loaded = true;

        }

        return waypoints != null;

    }

    /**
     * x is longitude and y latitude, as both callers pass them.
     */
    private void insert(double x, double y, TrailPoint point) {

        if (children == null) {

            if (!ensureLoaded()) {

                waypoints = new ArrayList<>();

            }

            waypoints.add(point);

            // The 51st point in a leaf triggers the split unless depth is already 40. The new
            // point is reinserted with the rest, so it is not queued here.
            if (waypoints.size() > MAX_POINTS && tile.getDepth() < 40) {

                subdivide();

            }else{

                persisted = false;

                addPending(point);

            }

        } else {

            // A coordinate equal to the center counts as not smaller, so it goes to the NE, SW or
            // SE side.
            if (y < tile.getBounds().centerY) {

                if (x < tile.getBounds().centerX) {  // NW

                    children.get(0).insert(x, y, point);

                } else {                            // NE

                    children.get(1).insert(x, y, point);

                }

            } else {

                if (x < tile.getBounds().centerX) {  // SW

                    children.get(2).insert(x, y, point);

                } else {                            // SE

                    children.get(3).insert(x, y, point);

                }

            }

        }

    }

    public void enable() {

        active = true;

    }

    private void insertAll(List<TrailPoint> center) {

        if (!active) {

            return;

        }

        for (int x = 0; x < center.size(); x++) {

            TrailPoint next = center.get(x);

            insert(next.getLongitude(), next.getLatitude(), next);

        }

    }

    /**
     * Writes children first, so each new child has a node id before this tile's record is written;
     * the loop expects exactly four children.
     */
    private void persist(SupportSQLiteStatement insertTile, SupportSQLiteStatement updateTile, SupportSQLiteStatement insertPoint, SupportSQLiteStatement updatePoint) {

        if (children != null) {

            for (int x = 0; x < 4; x++) {

                children.get(x).persist(insertTile, updateTile, insertPoint, updatePoint);

            }

        }

        if (!persisted) {

            // A tile without a node id is inserted and keeps the returned id; otherwise its row is
            // updated.
            if (tile.getNodeId() == null) {

                tile.setNodeId(RouteStatements.insertRoute(insertTile, this));

            } else {

                RouteStatements.insertRoute(updateTile, this);

            }

            // Points are written after the tile so they can reference its node id.
            if (pending != null) {

                persistPending(insertPoint, updatePoint);

            }

            loaded = true;

            persisted = true;

        }

    }

    private void persistPending(SupportSQLiteStatement insertPoint, SupportSQLiteStatement updatePoint) {

        if (pending != null) {

            for (TrailPoint point : pending) {

                // A new point takes the id returned by the insert, so a later flush updates it
                // instead of inserting it again.
                if (point.getPointId() == null) {

                    point.setPointId(RouteStatements.insertQuadTreeNode(insertPoint, point, tile.getNodeId()));

                } else {

                    RouteStatements.insertQuadTreeNode(updatePoint, point, tile.getNodeId());

                }

            }

            pending = null;

        }

    }

    /**
     * An inactive tree writes nothing. An error is printed and the transaction ends without being
     * marked successful; the caller is not told.
     */
    private void flush() {

        if (!active) {

            return;

        }

        try {

            database.beginTransaction();

            // While we're at it, reuse prepared statements.

            SupportSQLiteStatement pointInsertStatement = RouteStatements.pointInsertStatement();

            SupportSQLiteStatement pointUpdateStatement = RouteStatements.pointUpdateStatement();

            persist(RouteStatements.quadTreeInsertStatement(), RouteStatements.quadTreeUpdateStatement(), pointInsertStatement, pointUpdateStatement);

            database.setTransactionSuccessful();

        } catch (Exception ex) {

            ex.printStackTrace();

        } finally {

            database.endTransaction();

        }

    }

    /**
     * Returns a new list of the points inside bounds, loading leaf tiles from the database as
     * needed.
     */
    public List<TrailPoint> query(BoundingBox bounds) {

        List<TrailPoint> waypoints = new ArrayList<TrailPoint>();

        collectMatches(bounds, waypoints);

        return waypoints;

    }

    /**
     * Synchronized so concurrent batches do not interleave inserts and writes; each call inserts
     * the whole list, then flushes once.
     */
    public synchronized void addAll(List<TrailPoint> waypoints) {

        if (!active) {

            return;

        }

        insertAll(waypoints);

        flush();

    }

    /**
     * Rebuilds child links from stored tiles. Each of the four ids in the tile record must be
     * present in childrenById, and each child is linked recursively before it is added.
     */
    public void linkChildren(LongSparseArray<WaypointQuadTree> childrenById) {

        long[] idList = tile.getChildren();

        if (tile.getChildren() != null) {

            this.children = new ArrayList<WaypointQuadTree>(4);

            for (int x = 0; x < 4; x++) {

                WaypointQuadTree next = childrenById.get(idList[x]);

                next.linkChildren(childrenById);

                children.add(next);

            }

        }

    }

    public BoundingBox getBounds() {

        return tile.getBounds();

    }

    public List<WaypointQuadTree> getChildren() {

        return children;

    }

    /**
     * The window starts at 0.1 km and doubles until a query returns points, giving at most 29
     * queries before the 4.0075E07 bound stops the loop.
     */
    public TrailPoint nearest(double lat, double lon) {

        // Start with a 100m search

        double searchDistanceKm = 0.1;

        TrailPoint bestMatch = null;

        double closestPoint;

        List<TrailPoint> results;

        do {

            MercatorPoint[] bounds = computeBounds(searchDistanceKm, lat, lon);

            BoundingBox search = new BoundingBox(getFirstY(bounds), getSecondY(bounds), getFirstX(bounds), getSecondX(bounds));

            results = query(search);

            if (results.size() > 0) {

                break;

            }

            searchDistanceKm *= 2;

        } while (searchDistanceKm < 4.0075E07);

        // Only points from the first non-empty window are compared, each by GeoUtils distance in
        // meters.
        if (results.size() > 0) {

            closestPoint = 4.0075E07;

            for (int x = 0; x < results.size(); x++) {

                TrailPoint candidate = results.get(x);

                double distance = GeoUtils.distanceMeters(lat, candidate.getLatitude(), lon, candidate.getLongitude());

                if (distance < closestPoint) {

                    closestPoint = distance;

                    bestMatch = candidate;

                }

            }

        }

        return bestMatch;

    }

    public int getLevel() {

        return tile.getDepth();

    }

    public Long getId() {

        return this.tile.getNodeId();

    }

    public RouteBase getRegion() {

        return region;

    }

    /**
     * Nearest matching a predicate, searching outwards until a match is found.
     *
     * @param searchDistanceMeters Maximum search radius in meters
     * @return null if the nearest match is farther than the search radius
     */
    public TrailPoint nearestMatchingWithin(TrailFilter may, double lat, double lon, double searchDistanceMeters) {

        // The search itself is not limited by the radius: it runs until the first visible match,
        // and only then is that match's distance checked.
        TrailPoint nearest = nearestMatching(may, lat, lon);

        if (nearest == null) {

            return null;

        } else {

            if (GeoUtils.distanceMeters(lat, nearest.getLatitude(), lon, nearest.getLongitude()) > searchDistanceMeters) {

                return null;

            }

            return nearest;

        }

    }

    /**
     * Nearest matching a predicate.
     */
    public TrailPoint nearestMatching(TrailFilter may, double lat, double lon) {

        // An inactive filter matches nothing, so no search runs.
        if (!may.isActive()) {

            return null;

        } else {

            // Start with a 100m search

            double searchDistanceKm = 0.1;

            double closestPoint;

            List<TrailPoint> results;

            do {

                MercatorPoint[] bounds = computeBounds(searchDistanceKm, lat, lon);

                BoundingBox search = new BoundingBox(getFirstY(bounds), getSecondY(bounds), getFirstX(bounds), getSecondX(bounds));

                results = query(search);

                if (results.size() > 0) {

                    TrailPoint bestMatch = null;

                    closestPoint = 4.0075E07;

                    boolean anyMatch = false;

                    for (int x = 0; x < results.size(); x++) {

                        TrailPoint candidate = results.get(x);

                        Trail forTrail = may.getTrail(candidate.getTrailId());

                        // A point counts only if the filter knows its trail and that trail is
                        // visible; a window that has points but no such match is widened.
                        if (forTrail != null && forTrail.isVisible()) {

                            anyMatch = true;

                            double distance = GeoUtils.distanceMeters(lat, candidate.getLatitude(), lon, candidate.getLongitude());

                            if (distance < closestPoint) {

                                closestPoint = distance;

                                bestMatch = candidate;

                            }

                        }

                    }

                    // Returns from the first window with a visible match; running out of windows
                    // falls through to null.
                    if(anyMatch){
                        return bestMatch;
                    }

                }

                searchDistanceKm *= 2;

            } while (searchDistanceKm < 4.0075E07);

        }

        return null;

    }

    /**
     * Find nearest waypoint within a given range
     *
     * @return null if no waypoints within given range
     */
    public TrailPoint nearestWithinRange(double lat, double lon, double rangeMeters) {

        // Searches without limit first, then applies rangeMeters only to the point found.
        TrailPoint nearest = nearest(lat, lon);

        if (nearest == null) {

            return null;

        } else {

            if (GeoUtils.distanceMeters(lat, nearest.getLatitude(), lon, nearest.getLongitude()) > rangeMeters) {

                return null;

            }

            return nearest;

        }

    }

}
