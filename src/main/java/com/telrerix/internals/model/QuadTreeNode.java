/*
 * A Room row for one node of a per-route quadtree, holding the node's box, its depth and up to
 * four child node ids. The full constructor, the only one Room can use, also builds the bounds box
 * and the children array, which are kept in memory only. The two @Ignore constructors make a new
 * node from a box, with no id and no children.
 */
package com.telrerix.internals.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "QuadTreeNodes")
public class QuadTreeNode {
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    private Long nodeId;

    /**
     * Indexed so that all the nodes of one route can be looked up by route id.
     */
    @NonNull
    @ColumnInfo(name = "route_id", index = true)
    private long routeId;

    @ColumnInfo(name = "min_x")
    private double minX;

    @ColumnInfo(name = "max_x")
    private double maxX;

    @ColumnInfo(name = "min_y")
    private double minY;

    @ColumnInfo(name = "max_y")
    private double maxY;

    @ColumnInfo(name = "depth")
    private int depth;

    @ColumnInfo(name = "child_0")
    private Long child0Id;

    @ColumnInfo(name = "child_1")
    private Long child1Id;

    @ColumnInfo(name = "child_2")
    private Long child2Id;

    @ColumnInfo(name = "child_3")
    private Long child3Id;

    @Ignore
    private long[] children;

    @Ignore
    private BoundingBox bounds;

    public QuadTreeNode(long nodeId, long routeId, double minX, double maxX, double minY, double maxY, int depth, Long child0Id, Long child1Id, Long child2Id, Long child3Id) {
        this.nodeId = nodeId;
        this.routeId = routeId;
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        this.depth = depth;
        this.child0Id = child0Id;
        this.child1Id = child1Id;
        this.child2Id = child2Id;
        this.child3Id = child3Id;

        // Only child0 is checked: a null child0 leaves children null, marking a leaf, and once
        // child0 is set the other three must be set too, or unboxing a null Long throws.
        if (child0Id != null) {
            this.children = new long[]{child0Id, child1Id, child2Id, child3Id};
        }

        // Rebuilt from the columns because bounds is not stored; the constructor also computes its
        // center.
        this.bounds = new BoundingBox(minX, maxX, minY, maxY);
    }

    public BoundingBox getBounds() {
        return bounds;
    }

    public Long getChild0Id() {
        return child0Id;
    }

    public Long getChild1Id() {
        return child1Id;
    }

    public Long getChild2Id() {
        return child2Id;
    }

    public Long getChild3Id() {
        return child3Id;
    }

    public long[] getChildren() {
        return children;
    }

    public int getDepth() {
        return depth;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMaxY() {
        return maxY;
    }

    public double getMinX() {
        return minX;
    }

    public double getMinY() {
        return minY;
    }

    public long getRouteId() {
        return routeId;
    }

    public void setNodeId(Long id) {
        this.nodeId = id;
    }

    @Ignore
    public QuadTreeNode(long routeId, BoundingBox bb) {
        // nodeId and children stay null, and bounds holds the given box itself, so later changes
        // to that box show through here.
        this.routeId = routeId;
        this.minX = bb.minX;
        this.maxX = bb.maxX;
        this.minY = bb.minY;
        this.maxY = bb.maxY;
        this.bounds = bb;
    }

    @Ignore
    public QuadTreeNode(long routeId, BoundingBox bb, int depth) {
        this(routeId, bb);
        // The two-argument form leaves depth at 0.
        this.depth = depth;
    }
}
