// Stand-in for MPAndroidChart 3.1.0 com.github.mikephil.charting.utils.Transformer (not served): chart values to pixels and back.
package com.github.mikephil.charting.utils;

/**
 * At scale 1 the axis range [min, min + range] fills the content rect (y grows upwards); the
 * ViewPortHandler's zoom and pan are applied on top.
 */
public class Transformer {
    /**
     * Values become pixels in two steps: first the linear per-axis scale set by
     * prepareMatrixValuePx, then the ViewPortHandler's zoom and pan through touchX and touchY.
     * pixelsToValue undoes the two steps in reverse order, so prepareMatrixValuePx must run after
     * the content rect is known.
     */
    protected ViewPortHandler mViewPortHandler;

    private float mXMin;
    private float mXPxPerValue = 1f;
    private float mYMin;
    private float mYPxPerValue = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        if (Float.isNaN(deltaX) || Float.isInfinite(deltaX) || deltaX == 0f)
            deltaX = 1f;
        if (Float.isNaN(deltaY) || Float.isInfinite(deltaY) || deltaY == 0f)
            deltaY = 1f;
        mXMin = xChartMin;
        mYMin = yChartMin;
        mXPxPerValue = mViewPortHandler.contentWidth() / deltaX;
        mYPxPerValue = mViewPortHandler.contentHeight() / deltaY;
    }

    /** Transforms x, y pairs in place from values to pixels. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            float x = mViewPortHandler.contentLeft() + (pts[i] - mXMin) * mXPxPerValue;
            float y = mViewPortHandler.contentBottom() - (pts[i + 1] - mYMin) * mYPxPerValue;
            pts[i] = mViewPortHandler.touchX(x);
            pts[i + 1] = mViewPortHandler.touchY(y);
        }
    }

    /** Transforms x, y pairs in place from pixels to values. */
    public void pixelsToValue(float[] pixels) {
        for (int i = 0; i + 1 < pixels.length; i += 2) {
            float x = mViewPortHandler.untouchX(pixels[i]);
            float y = mViewPortHandler.untouchY(pixels[i + 1]);
            pixels[i] = mXMin + (x - mViewPortHandler.contentLeft()) / mXPxPerValue;
            pixels[i + 1] = mYMin + (mViewPortHandler.contentBottom() - y) / mYPxPerValue;
        }
    }

    public MPPointD getPixelForValues(float x, float y) {
        float[] pts = {x, y};
        pointValuesToPixel(pts);
        return MPPointD.getInstance(pts[0], pts[1]);
    }

    public MPPointD getValuesByTouchPoint(float x, float y) {
        float[] pts = {x, y};
        pixelsToValue(pts);
        return MPPointD.getInstance(pts[0], pts[1]);
    }
}
