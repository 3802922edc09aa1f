// Stand-in for MPAndroidChart 3.1.0 com.github.mikephil.charting.listener.BarLineChartTouchListener (not served): tap to highlight, drag, pinch and fling.
package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarLineChartTouchListener extends ChartTouchListener {
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private MotionEvent mCurrentEvent;

    private float mVelocityX;
    private float mVelocityY;
    private long mDecelerationLastTime;
    private final Runnable mDecelerationStep = this::computeDeceleration;

    public BarLineChartTouchListener(CombinedChart chart) {
        super(chart);
        mGestureDetector = new GestureDetector(chart.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mLastGesture = ChartGesture.SINGLE_TAP;
                OnChartGestureListener l = mChart.getOnChartGestureListener();
                if (l != null)
                    l.onChartSingleTapped(e);
                if (mChart.isHighlightPerTapEnabled())
                    performHighlight(mChart.getHighlightByTouchPoint(e.getX(), e.getY()));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mLastGesture = ChartGesture.DOUBLE_TAP;
                OnChartGestureListener l = mChart.getOnChartGestureListener();
                if (l != null)
                    l.onChartDoubleTapped(e);
                // Needs only scaling to be enabled and zooms both axes; the library also requires
                // double-tap zoom and entries in the data, and zooms only the axes whose scaling
                // is enabled.
                if (mChart.isScaleEnabled()) {
                    zoom(1.4f, 1.4f, e.getX(), e.getY());
                    if (l != null)
                        l.onChartScale(e, 1.4f, 1.4f);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mLastGesture = ChartGesture.LONG_PRESS;
                OnChartGestureListener l = mChart.getOnChartGestureListener();
                if (l != null)
                    l.onChartLongPressed(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mChart.isDragEnabled() || mScaleDetector.isInProgress())
                    return false;
                mLastGesture = ChartGesture.DRAG;
                mChart.getViewPortHandler().translate(-distanceX, -distanceY);
                mChart.invalidate();
                OnChartGestureListener l = mChart.getOnChartGestureListener();
                if (l != null)
                    l.onChartTranslate(e2, -distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastGesture = ChartGesture.FLING;
                OnChartGestureListener l = mChart.getOnChartGestureListener();
                if (l != null)
                    l.onChartFling(e1, e2, velocityX, velocityY);
                // Starts motion from the detector's fling velocity; the library leaves this
                // callback to the listener and starts deceleration when a drag's finger lifts,
                // from its own velocity tracking.
                if (mChart.isDragEnabled() && mChart.isDragDecelerationEnabled()) {
                    stopDeceleration();
                    mVelocityX = velocityX;
                    mVelocityY = velocityY;
                    mDecelerationLastTime = AnimationUtils.currentAnimationTimeMillis();
                    mChart.postOnAnimation(mDecelerationStep);
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(chart.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleX;
                float scaleY;
                if (mChart.isPinchZoomEnabled()) {
                    scaleX = scaleY = detector.getScaleFactor();
                    mLastGesture = ChartGesture.PINCH_ZOOM;
                } else if (Math.abs(detector.getCurrentSpanX()) >= Math.abs(detector.getCurrentSpanY())) {
                    // without pinch zoom, only the axis along which the fingers spread is zoomed
                    scaleX = ratio(detector.getCurrentSpanX(), detector.getPreviousSpanX());
                    scaleY = 1f;
                    mLastGesture = ChartGesture.X_ZOOM;
                } else {
                    scaleX = 1f;
                    scaleY = ratio(detector.getCurrentSpanY(), detector.getPreviousSpanY());
                    mLastGesture = ChartGesture.Y_ZOOM;
                }
                zoom(scaleX, scaleY, detector.getFocusX(), detector.getFocusY());
                OnChartGestureListener l = mChart.getOnChartGestureListener();
                if (l != null)
                    l.onChartScale(mCurrentEvent, scaleX, scaleY);
                return true;
            }
        });
    }

    private static float ratio(float current, float previous) {
        return previous > 0f && current > 0f ? current / previous : 1f;
    }

    private void zoom(float scaleX, float scaleY, float x, float y) {
        mChart.getViewPortHandler().zoom(scaleX, scaleY, x, y);
        mChart.invalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mCurrentEvent = event;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopDeceleration();
            mLastGesture = ChartGesture.NONE;
            startAction(event);
        }
        if (mChart.isScaleEnabled())
            mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
            endAction(event);
        return true;
    }

    /** Stops a running fling. */
    public void stopDeceleration() {
        mVelocityX = 0f;
        mVelocityY = 0f;
        mChart.removeCallbacks(mDecelerationStep);
    }

    private void computeDeceleration() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        float dt = (now - mDecelerationLastTime) / 1000f;
        mDecelerationLastTime = now;

        float friction = mChart.getDragDecelerationFrictionCoef();
        mVelocityX *= friction;
        mVelocityY *= friction;

        ViewPortHandler vph = mChart.getViewPortHandler();
        vph.translate(mVelocityX * dt, mVelocityY * dt);
        mChart.invalidate();
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null && mCurrentEvent != null)
            l.onChartTranslate(mCurrentEvent, mVelocityX * dt, mVelocityY * dt);

        // Stops once both speeds fall under 1; the library keeps going down to 0.01.
        if (Math.abs(mVelocityX) >= 1f || Math.abs(mVelocityY) >= 1f)
            mChart.postOnAnimation(mDecelerationStep);
        else
            stopDeceleration();
    }
}
