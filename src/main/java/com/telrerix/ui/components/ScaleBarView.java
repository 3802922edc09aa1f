/*
 * Draws a scale bar by converting the map camera's zoom and target latitude into ground metres per
 * screen pixel, multiplying that by the free width to get the longest distance that fits, and
 * rounding it down to a 1-2-5 value in the chosen unit system. The bar's pixel width is then
 * recomputed from the rounded length, so it never exceeds the available width. Nothing is drawn
 * without a camera or without room, and setting the unit system or the text size redraws at once.
 */
package com.telrerix.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.Locale;

/**
 * Map scale bar for the camera of one GoogleMap: a line of a round length (1, 2 or 5 times a power
 * of ten, in metres/kilometres or feet/miles) that fits the view's width, with its length above
 * it. Call invalidate after the camera moves.
 */
public class ScaleBarView extends View {
    /** Metres per pixel at zoom 0 on the equator, for the map's 256 dp tiles. */
    private static final double METERS_PER_DP_AT_ZOOM_0 = 156543.03392;
    private static final double METERS_PER_FOOT = 0.3048;
    private static final double FEET_PER_MILE = 5280;

    /**
     * Queried on every draw; the view keeps no copy of the camera state.
     */
    private final GoogleMap map;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIsImperial;

    public ScaleBarView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        float density = getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.BLACK);
        barPaint.setStrokeWidth(2 * density);
        barPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(12 * density);
    }

    public void setmIsImperial(boolean isImperial) {
        this.mIsImperial = isImperial;
        invalidate();
    }

    public void setTextSize(int textSizePx) {
        textPaint.setTextSize(textSizePx);
        invalidate();
    }

    /**
     * Ground metres per screen pixel at the camera target; 0 without a camera.
     */
    private double getMetersPerPixel() {
        CameraPosition camera = map.getCameraPosition();
        if (camera == null) {
            return 0;
        }
        // Web Mercator scales ground distance by cos(latitude) and halves it with each zoom level;
        // at zoom 10 on the equator this gives about 152.9 metres per dp.
        double metersPerDp = METERS_PER_DP_AT_ZOOM_0 * Math.cos(Math.toRadians(camera.target.latitude)) / Math.pow(2, camera.zoom);
        // Dividing by density turns dp into pixels; at density 2 each pixel covers half as much
        // ground as a dp.
        return metersPerDp / getResources().getDisplayMetrics().density;
    }

    /**
     * Ground metres covered by one inch of the screen at the camera target.
     */
    public double getMetersPerInch() {
        // xdpi is the count of physical pixels per inch horizontally, so it turns the per-pixel
        // figure into a per-inch one.
        return getMetersPerPixel() * getResources().getDisplayMetrics().xdpi;
    }

    /** The largest 1, 2 or 5 times a power of ten that is not above value. */
    private static double roundDown(double value) {
        // Example: 730 gives power 100 and a leading value of 7.3, so 500 is returned; 0.37 gives
        // power 0.1 and 3.7, so 0.2 is returned.
        double power = Math.pow(10, Math.floor(Math.log10(value)));
        double first = value / power;
        if (first >= 5) {
            return 5 * power;
        }
        if (first >= 2) {
            return 2 * power;
        }
        return power;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double metersPerPixel = getMetersPerPixel();
        // Subtracts the stroke width so the half strokes at both ends of the bar stay inside the
        // padding.
        float maxWidth = getWidth() - getPaddingLeft() - getPaddingRight() - barPaint.getStrokeWidth();
        if (metersPerPixel <= 0 || maxWidth <= 0) {
            return;
        }

        // Length in the display unit that fits, then switches to the larger unit past one of it.
        double maxMeters = metersPerPixel * maxWidth;
        double length;
        double unitMeters;
        String unit;
        // Example: 3000 m of room is about 9843 ft, which is past one mile, so 1.86 mi rounds down
        // to 1 mi.
        if (mIsImperial) {
            double maxFeet = maxMeters / METERS_PER_FOOT;
            if (maxFeet >= FEET_PER_MILE) {
                length = roundDown(maxFeet / FEET_PER_MILE);
                unitMeters = FEET_PER_MILE * METERS_PER_FOOT;
                unit = "mi";
            } else {
                length = roundDown(maxFeet);
                unitMeters = METERS_PER_FOOT;
                unit = "ft";
            }
        } else if (maxMeters >= 1000) {
            length = roundDown(maxMeters / 1000);
            unitMeters = 1000;
            unit = "km";
        } else {
            length = roundDown(maxMeters);
            unitMeters = 1;
            unit = "m";
        }

        // Converts the rounded length back to pixels; 2 km at 10 m per pixel makes a 200 px bar.
        float barWidth = (float) (length * unitMeters / metersPerPixel);
        float left = getPaddingLeft() + barPaint.getStrokeWidth() / 2;
        float bottom = getHeight() - getPaddingBottom() - barPaint.getStrokeWidth() / 2;
        // Ticks reach half the text size but at most a third of the view's height, so they fit on
        // a short view.
        float tick = Math.min(getHeight() / 3f, textPaint.getTextSize() / 2);

        canvas.drawLine(left, bottom, left + barWidth, bottom, barPaint);
        canvas.drawLine(left, bottom, left, bottom - tick, barPaint);
        canvas.drawLine(left + barWidth, bottom, left + barWidth, bottom - tick, barPaint);

        // Lengths below one, which occur only when less than one metre or foot fits, get one
        // decimal with a dot in every locale; whole lengths print without a fraction.
        String label = (length < 1 ? String.format(Locale.US, "%.1f", length) : String.valueOf((long) length)) + " " + unit;
        // The label starts two stroke widths right of the bar's start, with its baseline at the
        // top of the ticks.
        canvas.drawText(label, left + barPaint.getStrokeWidth() * 2, bottom - tick, textPaint);
    }
}
