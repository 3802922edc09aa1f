/*
 * Draws waypoint markers on the chart: each waypoint's own icon normally, and one shared
 * active-marker icon when selected. Icons come from MarkerIconCache. A lookup failure is logged
 * and that point is skipped. The entry's data must be a BaseWaypoint.
 */
package com.telrerix.ui.fragments.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.telrerix.logging.Log2;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.ui.helpers.MarkerIconCache;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class WaypointShapeRenderer extends ShapeRenderer {

    private MarkerIconCache shapeCache;

    WaypointShapeRenderer() {
        shapeCache = AppComponentHolder.getComponent().getMarkerIconCache();
    }

    @Override
    public void drawNormal(Canvas canvas, Entry entry, ViewPortHandler viewport, float x, float y) {
        // The cast is outside the try block, so an entry holding other data throws here rather
        // than being logged.
        BaseWaypoint wp = (BaseWaypoint) entry.getData();
        MarkerIconCache.CachedIcon icon = null;
        try {
            icon = shapeCache.getWaypointMarker(wp);
        } catch (Exception ex) {
            Log2.error("WaypointShapeRenderer", ex);
        }

        if (icon == null)
            return;

        Bitmap bmp = icon.getBitmap();

        canvas.drawBitmap(bmp, x - (bmp.getWidth() / 2f), y - bmp.getHeight(), null);
    }

    @Override
    public void drawSelected(Canvas canvas, Entry entry, ViewPortHandler viewport, float x, float y) {
        // The selected icon does not depend on the entry, so every highlighted waypoint looks the
        // same.
        MarkerIconCache.CachedIcon icon = null;
        try {
            icon = shapeCache.getActiveMarker();
        } catch (Exception ex) {
            Log2.error("WaypointShapeRenderer", ex);
        }

        if (icon == null)
            return;

        Bitmap bmp = icon.getBitmap();

        // As in drawNormal, the icon's bottom-centre is placed on the point.
        canvas.drawBitmap(bmp, x - (bmp.getWidth() / 2f), y - bmp.getHeight(), null);
    }
}
