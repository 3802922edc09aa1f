/*
 * Merges two chart markers, either of which may already be a cluster, into one marker that stands
 * in for all of its leaves. The constructor flattens both sides into a list of leaf markers,
 * copies the middle leaf's x, y and data, and keeps the pair and the distance between them.
 * contains checks a waypoint's x against the span between the outermost waypoints.
 */
package com.telrerix.ui.fragments.chart;

import com.telrerix.ui.fragments.clusters.Cluster;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChartCluster extends ChartMarker implements Cluster<ChartMarker> {
    /**
     * Holds only leaf markers, never clusters, because addLeaf flattens nested clusters.
     */
    protected List<ChartMarker> markers = new ArrayList<>();
    private double distance;
    private ChartMarker first;
    private ChartMarker second;

    ChartCluster(ChartMarker first, ChartMarker second, boolean imperial) {
        this.first = first;
        this.second = second;
        // This is measured between the children's posX/posY, before this cluster's own coordinates
        // are set at the end of the constructor.
        distance = second.distanceTo(first);

        addLeaf(first);
        addLeaf(second);

        // Take coordinates and data from the middle leaf marker
        ChartMarker center = markers.get(markers.size() / 2);
        // With leaves [a, b, c], index 3 / 2 = 1 picks b; with two leaves, index 1 picks the
        // second leaf.
        setX(center.getX());
        setY(center.getY());
        setData(center.getData());

        // Recomputes posX/posY from the copied x and y, so distanceTo treats this cluster like a
        // leaf.
        updateCoordinates(getX(), getY(), imperial);
    }

    private void addLeaf(ChartMarker marker) {
        if (marker instanceof ChartCluster) {
            for (ChartMarker item: ((ChartCluster) marker).markers)
                addLeaf(item);
        } else {
            markers.add(marker);
        }
    }

    @Override
    public int size() {
        return markers.size();
    }

    @Override
    public Collection<ChartMarker> getItems() {
        return new ArrayList<>(markers);
    }

    public double getDistance() {
        return distance;
    }

    public ChartMarker getFirst() {
        return first;
    }

    public ChartMarker getSecond() {
        return second;
    }

    /**
     * Follows first links down to a leaf. The cast throws ClassCastException if that leaf is not a
     * waypoint marker.
     */
    private static ChartMarkerWaypoint leftmostWaypoint(ChartCluster cluster) {
        ChartMarker f = cluster.first;
        if (f instanceof ChartCluster)
            return leftmostWaypoint((ChartCluster) f);
        else
            return (ChartMarkerWaypoint) f;
    }

    private static ChartMarkerWaypoint rightmostWaypoint(ChartCluster cluster) {
        ChartMarker s = cluster.second;
        if (s instanceof ChartCluster)
            return rightmostWaypoint((ChartCluster) s);
        else
            return (ChartMarkerWaypoint) s;
    }

    public boolean contains(ChartMarkerWaypoint waypoint) {
        Entry left = leftmostWaypoint(this);
        Entry right = rightmostWaypoint(this);

        return left.getX() <= waypoint.getX() && waypoint.getX() <= right.getX();
    }
}
