/*
 * Writes a route's quad tree and its trail points to SQLite through precompiled statements, and
 * rebuilds the tree when reading it back. The factory methods compile INSERT or UPDATE SQL against
 * the app database. insertRoute and insertQuadTreeNode clear and bind one row at a time in the
 * exact column order of that SQL, so one compiled statement serves many rows. loadRoute reads the
 * nodes stored for a route, picks the root by the route's quad-tree id and lets it link the
 * remaining nodes as children.
 */
package com.telrerix.internals.database;

import androidx.collection.LongSparseArray;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.database.dao.PointDao;
import com.telrerix.internals.database.dao.QuadTreeNodeDao;
import com.telrerix.internals.model.BoundingBox;
import com.telrerix.internals.model.QuadTreeNode;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.TrailPoint;
import com.telrerix.logging.Log2;
import com.telrerix.waypoints.WaypointQuadTree;

import java.util.List;

/**
 * Binds quad-tree nodes and trail points to precompiled SQLite statements
 * and loads the quad tree stored for a route.
 */
public class RouteStatements {
    /**
     * Binds one quad-tree node as a QuadTreeNodes row, following quadTreeInsertStatement's column
     * list: the region parse id as route_id, the bounding box as max_x, max_y, min_x and min_y,
     * the level as depth, then the four child ids.
     */
    public static long insertRoute(SupportSQLiteStatement statement, WaypointQuadTree root) {
        statement.clearBindings();
        BoundingBox box = root.getBounds();
        int j = 1;
        statement.bindString(j++, root.getRegion().getParseId());
        statement.bindDouble(j++, box.maxX);
        statement.bindDouble(j++, box.maxY);
        statement.bindDouble(j++, box.minX);
        statement.bindDouble(j++, box.minY);
        statement.bindDouble(j++, root.getLevel());
        List<WaypointQuadTree> children = root.getChildren();
        // A node either has children, and then its first four children must all carry assigned ids
        // because getId() is unboxed for bindLong, or it is a leaf whose four child columns are
        // stored as NULL.
        if (children != null) {
            statement.bindLong(j++, children.get(0).getId());
            statement.bindLong(j++, children.get(1).getId());
            statement.bindLong(j++, children.get(2).getId());
            statement.bindLong(j++, children.get(3).getId());
        }
        else {
            statement.bindNull(j++);
            statement.bindNull(j++);
            statement.bindNull(j++);
            statement.bindNull(j++);
        }
        // The id is only bound for the UPDATE statement
        if (root.getId() != null) {
            // After the ten column values j is 11, the position of the UPDATE's id placeholder.
            statement.bindLong(j, root.getId());
        }
        return statement.executeInsert();
    }

    /**
     * Binds one TrailPoint as a Points row under the node given by nodeId, in
     * pointInsertStatement's column order.
     */
    public static long insertQuadTreeNode(SupportSQLiteStatement statement,
                                          TrailPoint point,
                                          long nodeId)
    {
        statement.clearBindings();
        int i = 1;
        statement.bindLong(i++, nodeId);
        statement.bindLong(i++, point.getRouteId());
        statement.bindLong(i++, point.getTrailId());
        if (point.getLabel() != null) {
            // A non-null label must hold at least four comma-separated fields, for example
            // "12.5,47.1,8.3,410", which are bound as text in place of the numeric getters. Fewer
            // fields throw ArrayIndexOutOfBoundsException.
            String[] latLongStr = point.getLabel().split(",");
            statement.bindString(i++, latLongStr[0]);    // Distance
            statement.bindString(i++, latLongStr[1]);    // Latitude
            statement.bindString(i++, latLongStr[2]);    // Longitude
            statement.bindString(i++, latLongStr[3]);    // Elevation
        }
        else {
            statement.bindDouble(i++, point.getDistance());
            statement.bindDouble(i++, point.getLatitude());
            statement.bindDouble(i++, point.getLongitude());
            statement.bindDouble(i++, point.getElevation());
        }
        statement.bindLong(i++, point.getPointIndex());
        // The id is only bound for the UPDATE statement
        if (point.getPointId() != null) {
          // At this point i is 9, the UPDATE's id placeholder.
          statement.bindLong(i++, point.getPointId());
        }
        return statement.executeInsert();
    }

    /**
     * Each factory call compiles a new statement on the app database, and its placeholders are
     * filled by the matching bind method above.
     */
    public static SupportSQLiteStatement quadTreeInsertStatement() {
        String sql = "INSERT INTO QuadTreeNodes (route_id,max_x,max_y,min_x,min_y,depth,child_0,child_1,child_2,child_3) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
        AppDatabase db = AppComponentHolder.getComponent().getAppDatabase();
        return db.compileStatement(sql);
    }

    public static SupportSQLiteStatement quadTreeUpdateStatement() {
        String sql = "UPDATE QuadTreeNodes SET route_id=?,max_x=?,max_y=?,min_x=?,min_y=?,depth=?,child_0=?,child_1=?,child_2=?,child_3=? WHERE id=?;";
        AppDatabase db = AppComponentHolder.getComponent().getAppDatabase();
        return db.compileStatement(sql);
    }

    public static SupportSQLiteStatement pointInsertStatement() {
        String sql = "INSERT INTO Points (node_id,route_id,trail_id,distance,latitude,longitude,elevation,point_index) VALUES (?, ?, ?, ?, ?, ?, ?, ?);";
        AppDatabase db = AppComponentHolder.getComponent().getAppDatabase();
        return db.compileStatement(sql);
    }

    public static SupportSQLiteStatement pointUpdateStatement() {
        String sql = "UPDATE Points SET node_id=?,route_id=?,trail_id=?,distance=?,latitude=?,longitude=?,elevation=?,point_index=? WHERE id=?;";
        AppDatabase db = AppComponentHolder.getComponent().getAppDatabase();
        return db.compileStatement(sql);
    }


    /**
     * Returns null when the DAO yields no list, when no stored node's id equals
     * route.getQuadTreeId(), or when an exception is thrown before the root is found. An exception
     * after that point is logged, and the root is returned even if only partly linked.
     */
    public static WaypointQuadTree loadRoute(RouteBase route) {
        WaypointQuadTree root = null;

        AppDatabase db = null;
        QuadTreeNodeDao nodeDao = null;
        PointDao pointDao = null;

        try {
            db = AppComponentHolder.getComponent().getAppDatabase();
            nodeDao = db.quadTreeNodeDao();
            pointDao = db.nodeDao();
            List<QuadTreeNode> nodes = nodeDao.getByRouteId(route.getParseId());
            if (nodes == null) {
                return null;
            }
            LongSparseArray<WaypointQuadTree> tree = new LongSparseArray<>(nodes.size());
            for (QuadTreeNode node : nodes) {
                WaypointQuadTree branch = new WaypointQuadTree(route, node, db, pointDao);
                // Only the first matching node becomes the enabled root and is kept out of the
                // lookup. Every other node is stored by its node id, so linkChildren can resolve
                // the child references.
                if (root == null && node.getNodeId().equals(route.getQuadTreeId())) {
                    root = branch;
                    root.enable();
                } else {
                    tree.put(node.getNodeId(), branch);
                }
            }
            if (root != null && tree.size() > 0) {
                root.linkChildren(tree);
            }
        } catch (Exception e) {
            Log2.error(e);
        }
        return root;
    }
}
