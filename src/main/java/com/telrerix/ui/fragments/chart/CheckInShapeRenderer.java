/*
 * Draws the hiker icon of a check-in's user at a chart point, with a different icon when the point
 * is selected. The entry's data must be a CheckinItem, because the cast sits outside the try
 * block. Each bitmap is placed with its bottom-centre on the point's pixel position.
 */
package com.telrerix.ui.fragments.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.telrerix.logging.Log2;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.ui.fragments.social.checkins.CheckinItem;
import com.telrerix.ui.helpers.MarkerIconCache;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CheckInShapeRenderer extends ShapeRenderer {

    private MarkerIconCache shapeCache;

    CheckInShapeRenderer() {
        shapeCache = AppComponentHolder.getComponent().getMarkerIconCache();
    }

    @Override
    public void drawNormal(Canvas canvas, Entry entry, ViewPortHandler viewport, float x, float y) {
        CheckinItem wp = (CheckinItem) entry.getData();
        MarkerIconCache.CachedIcon icon = null;
        // Any failure while fetching the icon is logged and leaves icon null, so the point is
        // simply not drawn.
        try {
            icon = shapeCache.getHikerMarker(wp.getUser(), false);
        } catch (Exception ex) {
            Log2.error("ShapeRendererCheckIn", ex);
        }

        if (icon == null)
            return;

        Bitmap bmp = icon.getBitmap();

        // Shifting left by half the width and up by the full height puts the icon's bottom-centre
        // tip on (x, y).
        canvas.drawBitmap(bmp, x - (bmp.getWidth() / 2f), y - bmp.getHeight(), null);
    }

    @Override
    public void drawSelected(Canvas canvas, Entry entry, ViewPortHandler viewport, float x, float y) {
        CheckinItem wp = (CheckinItem) entry.getData();
        MarkerIconCache.CachedIcon icon = null;
        try {
            // Same lookup as the normal state, but with the selected flag set so the cache returns
            // the highlighted variant.
            icon = shapeCache.getHikerMarker(wp.getUser(), true);
        } catch (Exception ex) {
            Log2.error("ShapeRendererCheckIn", ex);
        }

        if (icon == null)
            return;

        Bitmap bmp = icon.getBitmap();

        canvas.drawBitmap(bmp, x - (bmp.getWidth() / 2f), y - bmp.getHeight(), null);
    }
}
