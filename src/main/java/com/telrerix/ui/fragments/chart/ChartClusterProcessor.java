package com.telrerix.ui.fragments.chart;

import com.telrerix.logging.Log2;
import com.telrerix.util.FormatUtils;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterDataSet;

import java.util.ArrayList;
import java.util.List;

/*
 * Logic:
 * - Start with a set of markers
 * - When zooming out, merge the closest neighbouring markers until no pair is closer than the threshold
 * - When zooming in, split the clusters with the largest distance until none is above the threshold
 * - Always split clusters with fewer than four markers
 */
class ChartClusterProcessor {

    private List<ChartMarker> originalMarkers;
    private List<ChartMarker> currentMarkers;
    private ScatterDataSet singleDataSet;
    private ScatterDataSet clusterDataSet;
    private CustomChart chart;
    private float lastScale;
    private boolean largeMode;


    ChartClusterProcessor(CustomChart chart) {
        this.chart = chart;
    }

    /**
     * Merges the closest adjacent pair, then recurses until no adjacent pair is closer than
     * maxDistance. Only neighbours in list order are compared, so list order must follow the x
     * axis.
     */
    private void mergeClosest(float maxDistance) {
        double min = Double.MAX_VALUE;
        int index1 = -1;
        int index2 = -1;

        for (int i=1; i<currentMarkers.size(); i++) {
            ChartMarker m1 = currentMarkers.get(i-1);
            ChartMarker m2 = currentMarkers.get(i);

            if (m2 == null || m1 == null)
                continue;

            double dist = m1.distanceTo(m2);

            // A distance of zero cannot be beaten, so the scan stops early.
            if (min > dist) {
                min = dist;
                index1 = i-1;
                index2 = i;
                if (min == 0.0)
                    break;
            }
        }

        // With fewer than two markers min stays at Double.MAX_VALUE and the indices stay -1, so
        // this branch is never taken then.
        if (min < maxDistance) {
            mergeMarkers(index1, index2);
            mergeClosest(maxDistance);
        } else {
            // Nothing to merge -- now expand small clusters
            expandSmallClusters();
        }
    }

    /**
     * The cluster takes the first slot and the second is removed, so the list shrinks by one and
     * neighbour order is kept.
     */
    private void mergeMarkers(int index1, int index2) {
        ChartMarker m1 = currentMarkers.get(index1);
        ChartMarker m2 = currentMarkers.get(index2);

        ChartMarker cluster = new ChartCluster(m1, m2, largeMode);
        currentMarkers.set(index1, cluster);
        currentMarkers.remove(index2);
    }

    /**
     * Splits the cluster with the largest distance, then recurses until no cluster's distance
     * exceeds minDistance.
     */
    private void expandClusters(float minDistance) {
        Log2.debug("ChartClusterProcessor", "expandClusters");
        ChartCluster toExpand = null;
        int toExpandIndex = -1;

        // this could be optimized by using a sorted structure and removing one entry at a time, instead of
        // scanning the whole list
        for (int i=0; i < currentMarkers.size(); i++) {
            ChartMarker m = currentMarkers.get(i);
            if (m instanceof ChartCluster) {
                ChartCluster cluster = (ChartCluster) m;
                if (toExpand == null || (toExpand.getDistance() < cluster.getDistance())) {
                    toExpand = cluster;
                    toExpandIndex = i;
                }
            }
        }

        // Ties keep the earliest cluster, because the comparison above is strict.
        if (toExpand != null && toExpand.getDistance() > minDistance) {
            expandCluster(toExpand, toExpandIndex);
            // it's possible that there are now more clusters that can be expanded
            expandClusters(minDistance);
        } else {
            // Nothing to expand -- look for small clusters to expand
            expandSmallClusters();
        }
    }

    private void expandSmallClusters() {
        int count = currentMarkers.size();

        // An expanded cluster becomes two entries, so i skips both. Clusters nested inside them
        // are handled by the recursive pass below.
        for (int i=0; i<currentMarkers.size();) {
            ChartMarker m = currentMarkers.get(i);
            if (m instanceof ChartCluster) {
                ChartCluster cluster = (ChartCluster) m;

                if (cluster.size() < 4) {
                    expandCluster(cluster, i);
                    i += 2;
                    continue;
                }
            }
            i++;
        }

        // we expanded some clusters, so there might be more down there
        if (count != currentMarkers.size())
            expandSmallClusters();
    }

    /**
     * Replaces the cluster at index with its two halves in order, growing the list by one.
     */
    private void expandCluster(ChartCluster cluster, int index) {
        currentMarkers.set(index, cluster.getFirst());
        currentMarkers.add(index + 1, cluster.getSecond());
    }

    /**
     * Returns the innermost cluster whose direct children include the waypoint, matched by id.
     * Returns null if it is at top level or absent.
     */
    private ChartCluster findClusterContaining(ChartCluster parent, List<ChartMarker> markers, ChartMarkerWaypoint wayPoint) {
        for (ChartMarker m : markers) {
            if (m instanceof ChartMarkerWaypoint) {
                if (((ChartMarkerWaypoint)m).getWaypoint().getId() == wayPoint.getWaypoint().getId())
                    return parent;
            } else {
                // Every non-waypoint marker is assumed to be a ChartCluster, so any other marker
                // type here throws ClassCastException.
                ChartCluster cluster = (ChartCluster) m;
                if (cluster.contains(wayPoint)) {
                    ChartCluster found = findClusterContaining(cluster, cluster.markers, wayPoint);
                    if (found != null)
                        return found;
                }
            }
        }

        return null;
    }

    private void updateDataSets() {
        List<Entry> singles = new ArrayList<>();
        List<Entry> clusters = new ArrayList<>();

        for (Entry m : currentMarkers) {
            if (m instanceof ChartCluster) {
                clusters.add(m);
            } else {
                singles.add(m);
            }
        }

        this.singleDataSet.setValues(singles);
        this.clusterDataSet.setValues(clusters);
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    public ChartCluster findClusterFor(ChartMarkerWaypoint item) {
        return findClusterContaining(null, currentMarkers, item);
    }

    void init(List<ChartMarker> dataSet, ScatterDataSet singleDataSet, ScatterDataSet clusterDataSet) {
        originalMarkers = new ArrayList<>(dataSet);
        currentMarkers = new ArrayList<>(originalMarkers);
        this.singleDataSet = singleDataSet;
        this.clusterDataSet = clusterDataSet;
        lastScale = -1f;
    }

    /**
     * Does nothing when the list is empty or the x scale is unchanged since the last run.
     */
    void update() {
        if (currentMarkers.size() < 1)
            return;

        if (lastScale == chart.getScaleX())
            return;

        float currentDistance = chart.getXChartMax() - chart.getXChartMin();
        float targetScale = (float) FormatUtils.formatDistanceShort(200);

        // Span of the visible x range: the full data span divided by the zoom factor.
        float gridDistance = currentDistance / chart.getScaleX();

        // Below seven times the short-distance unit, every original marker is shown and the
        // cluster set is cleared.
        if (gridDistance < targetScale * 7) {
            // zoomed in far enough: show every marker without clustering
            currentMarkers = new ArrayList<>(originalMarkers);
            singleDataSet.setValues((List) currentMarkers);
            clusterDataSet.clear();
            chart.notifyDataSetChanged();
            lastScale = chart.getScaleX();
            return;
        }

        // distance threshold for merging and expanding
        float size = largeMode ? 1.61f * 1000 : 1000;
        // Example: a gridDistance of 26 in normal mode gives 26 * 1000 / 13 = 2000.
        float expandDistance = gridDistance * size / 13;

        // A lastScale of -1 from init means first run, which always merges.
        if (lastScale < 0 || lastScale > chart.getScaleX()) {
            // first run or zoomed out: merge markers
            mergeClosest(expandDistance);
        } else {
            // zoomed in: expand clusters
            expandClusters(expandDistance);
        }

        lastScale = chart.getScaleX();

        updateDataSets();
    }

    void setLargeMode(boolean largeMode) {
        this.largeMode = largeMode;
    }
}
