// Stand-in for MPAndroidChart 3.1.0 com.github.mikephil.charting.utils.ViewPortHandler (not served): the content area of the chart and its zoom and pan.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Keeps the content rectangle (the chart minus the room for labels) and the touch transform: a
 * pixel p drawn at scale 1 shows at scale * p + trans. The transform is limited so the zoomed
 * content always covers the content rectangle.
 */
public class ViewPortHandler {
    /**
     * Every change of size, scale limits, zoom or pan ends in limitTransAndScale, so scale and pan
     * are clamped again after each one. Transformer reads the content rect for its value scale,
     * and reads touchX, touchY and their inverses for the zoom.
     */
    protected final RectF mContentRect = new RectF();
    protected float mChartWidth;
    protected float mChartHeight;

    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private float mTransX;
    private float mTransY;

    private float mMinScaleX = 1f;
    private float mMaxScaleX = Float.MAX_VALUE;
    private float mMinScaleY = 1f;
    private float mMaxScaleY = Float.MAX_VALUE;

    public void setChartDimens(float width, float height) {
        float left = offsetLeft(), top = offsetTop(), right = offsetRight(), bottom = offsetBottom();
        mChartWidth = width;
        mChartHeight = height;
        restrainViewPort(left, top, right, bottom);
    }

    public boolean hasChartDimens() {
        return mChartWidth > 0 && mChartHeight > 0;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        // Unlike MPAndroidChart, the right and bottom edges never pass the left and top, so the
        // content width and height are never negative, and the pan is clamped again at once.
        mContentRect.set(offsetLeft, offsetTop, Math.max(offsetLeft, mChartWidth - offsetRight),
                Math.max(offsetTop, mChartHeight - offsetBottom));
        limitTransAndScale();
    }

    public float offsetLeft() {
        return mContentRect.left;
    }

    public float offsetRight() {
        return mChartWidth - mContentRect.right;
    }

    public float offsetTop() {
        return mContentRect.top;
    }

    public float offsetBottom() {
        return mChartHeight - mContentRect.bottom;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.right - mContentRect.left;
    }

    public float contentHeight() {
        return mContentRect.bottom - mContentRect.top;
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public MPPointF getContentCenter() {
        return MPPointF.getInstance((mContentRect.left + mContentRect.right) / 2f,
                (mContentRect.top + mContentRect.bottom) / 2f);
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getChartHeight() {
        return mChartHeight;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public float getTransX() {
        return mTransX;
    }

    public float getTransY() {
        return mTransY;
    }

    /** Maps an x drawn at scale 1 to the screen. */
    public float touchX(float x) {
        return mScaleX * x + mTransX;
    }

    public float touchY(float y) {
        return mScaleY * y + mTransY;
    }

    /** The inverse of touchX: from the screen back to the x drawn at scale 1. */
    public float untouchX(float x) {
        return (x - mTransX) / mScaleX;
    }

    public float untouchY(float y) {
        return (y - mTransY) / mScaleY;
    }

    public void setMinMaxScaleX(float minScaleX, float maxScaleX) {
        mMinScaleX = Math.max(1f, minScaleX);
        mMaxScaleX = Math.max(mMinScaleX, maxScaleX);
        limitTransAndScale();
    }

    public void setMinMaxScaleY(float minScaleY, float maxScaleY) {
        mMinScaleY = Math.max(1f, minScaleY);
        mMaxScaleY = Math.max(mMinScaleY, maxScaleY);
        limitTransAndScale();
    }

    /** Multiplies the scale by scaleX and scaleY around the pixel (x, y). */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // The zoom takes effect at once, whereas MPAndroidChart's zoom returns a Matrix that the
        // chart must apply with refresh.
        mTransX = x - scaleX * (x - mTransX);
        mTransY = y - scaleY * (y - mTransY);
        mScaleX *= scaleX;
        mScaleY *= scaleY;
        limitTransAndScale();
    }

    public void translate(float dX, float dY) {
        mTransX += dX;
        mTransY += dY;
        limitTransAndScale();
    }

    public void fitScreen() {
        mScaleX = 1f;
        mScaleY = 1f;
        mTransX = 0f;
        mTransY = 0f;
        limitTransAndScale();
    }

    private void limitTransAndScale() {
        // a negative or NaN scale falls back to the minimum
        mScaleX = clamp(mScaleX, mMinScaleX, mMaxScaleX);
        mScaleY = clamp(mScaleY, mMinScaleY, mMaxScaleY);
        // the zoomed content must still cover the content rect: left maps left of it, right right of it
        mTransX = clamp(mTransX, mContentRect.right * (1f - mScaleX), mContentRect.left * (1f - mScaleX));
        mTransY = clamp(mTransY, mContentRect.bottom * (1f - mScaleY), mContentRect.top * (1f - mScaleY));
    }

    private static float clamp(float v, float min, float max) {
        if (Float.isNaN(v) || v < min)
            return min;
        return Math.min(v, max);
    }

    public boolean isInBoundsLeft(float x) {
        return mContentRect.left <= x + 1f;
    }

    public boolean isInBoundsRight(float x) {
        return x <= mContentRect.right + 1f;
    }

    public boolean isInBoundsX(float x) {
        return isInBoundsLeft(x) && isInBoundsRight(x);
    }

    public boolean isInBoundsTop(float y) {
        return mContentRect.top <= y + 1f;
    }

    public boolean isInBoundsBottom(float y) {
        return y <= mContentRect.bottom + 1f;
    }

    public boolean isInBoundsY(float y) {
        return isInBoundsTop(y) && isInBoundsBottom(y);
    }

    public boolean isInBounds(float x, float y) {
        return isInBoundsX(x) && isInBoundsY(y);
    }
}
