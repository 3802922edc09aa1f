/*
 * Draws a cluster point as a cached bitmap chosen by the cluster's most important waypoint type,
 * its size and whether it is selected. primaryType picks the type, cacheKey packs size, type and
 * selection into one int, and getClusterBitmap reuses or creates the bitmap. Normal and selected
 * clusters use different icon generators.
 */
package com.telrerix.ui.fragments.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.SparseArray;

import com.telrerix.waypoints.WaypointStore;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.ui.fragments.clusters.CirclesIconGenerator;
import com.telrerix.ui.fragments.clusters.ClusterIconFactory;
import com.telrerix.ui.fragments.clusters.CountLabelIconGenerator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class ClusterShapeRenderer extends ShapeRenderer {

    /**
     * Bitmaps are keyed by cacheKey and kept for the life of this renderer.
     */
    private SparseArray<Bitmap> bitmapCache;
    private final ClusterIconFactory selectedRenderer;
    private final ClusterIconFactory normalRenderer;
    private final WaypointStore priorities;

    ClusterShapeRenderer(Context context) {
        priorities = AppComponentHolder.getComponent().getWaypointStore();
        this.bitmapCache = new SparseArray<>();
        normalRenderer = new CirclesIconGenerator(context);
        selectedRenderer = new CountLabelIconGenerator(context);
    }

    private Bitmap getClusterBitmap(ChartCluster cluster, Boolean selected) {
        String label = primaryType(cluster);

        // No waypoint in the cluster has a priority, so there is no label and nothing is drawn.
        if (label == null)
            return null;

        int key = cacheKey(cluster.size(), label, selected);
        ClusterIconFactory factory = selected ? selectedRenderer : normalRenderer;
        Bitmap bitmap = bitmapCache.get(key);

        if (bitmap == null) {
            bitmap = factory.createIcon(label, cluster.size(), false);
            bitmapCache.put(key, bitmap);
        }

        return bitmap;
    }

    private int cacheKey(int size, String label, boolean selected) {
        // Bit 0 is reserved for the selected flag, the size sits from bit 1, and the label hash
        // from bit 8. For example, size 3 unselected gives 6 plus the hash part, and selected
        // gives 7.
        int key = (size << 1) + (Math.abs(label.hashCode()) << 8);
        if (selected) {
            key += 1;
        }
        return key;
    }

    // type of the waypoint with the best (lowest) priority in the cluster
    private String primaryType(ChartCluster c) {
        // A lower number means more important, so the search starts at the largest int.
        int priority = Integer.MAX_VALUE;
        String type = null;
        for (ChartMarker item : c.getItems()) {
            BaseWaypoint wp = (BaseWaypoint) item.getData();
            Integer p = priorities.getPriority(wp);
            // Waypoints with no priority are skipped. On a tie the first waypoint found keeps its
            // type, because the comparison is strict.
            if (p != null && priority > p) {
                priority = p;
                type = wp.getTypes().get(0);
            }
        }

        return type;
    }

    private void drawCluster(Canvas canvas, Entry entry, float x, float y, boolean selected) {
        // The entry must be a ChartCluster, so this renderer should only be set on the cluster
        // data set.
        Bitmap bitmap = getClusterBitmap((ChartCluster) entry, selected);

        if (bitmap == null)
            return;

        canvas.drawBitmap(bitmap, x - (bitmap.getWidth() / 2f), y - bitmap.getHeight(), null);
    }

    @Override
    public void drawNormal(Canvas canvas, Entry entry, ViewPortHandler viewport, float x, float y) {
        drawCluster(canvas, entry, x, y, false);
    }

    @Override
    public void drawSelected(Canvas canvas, Entry entry, ViewPortHandler viewport, float x, float y) {
        drawCluster(canvas, entry, x, y, true);
    }
}
