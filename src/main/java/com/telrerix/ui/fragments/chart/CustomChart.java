/*
 * Combined line and scatter chart set up for the elevation profile, which reports viewport changes
 * to a single listener and draws its scatter layer through its own ScatterHighlightRenderer.
 * Settings and the gesture listener are installed in init. After each setData the library's
 * scatter sub-renderer is swapped for that renderer, and every new set of highlights is passed to
 * it too. Viewport changes are reported from the scale, translate and gesture-end callbacks, and
 * after centerViewTo has moved the view.
 */
package com.telrerix.ui.fragments.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.telrerix.R;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;

import java.util.List;

public class CustomChart extends CombinedChart {

    interface ViewPortChangedListener {
         void onViewPortChanged();
    }

    /**
     * Only one listener is kept, and each setViewPortChangedListener call replaces it. While it is
     * null, viewport changes go unreported.
     */
    private ViewPortChangedListener viewPortListener;
    private ScatterHighlightRenderer overlayRenderer;

    public CustomChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void centerViewTo(float dX, float dY, YAxis.AxisDependency orientation) {
        super.centerViewTo(dX, dY, orientation);
        // Notifies through addViewportJob rather than right away, so the listener runs after the base centerViewTo call.
        addViewportJob(this::notifyViewPortChanged);
    }

    private void notifyViewPortChanged() {
        if (viewPortListener != null)
            viewPortListener.onViewPortChanged();
    }

    @Override
    public void zoomToCenter(float dX, float dY) {
        // Stops any fling momentum first, so drag deceleration does not keep moving the view after
        // the zoom.
        resetOverlay();
        super.zoomToCenter(dX, dY);
    }

    public void resetOverlay() {
        ((com.github.mikephil.charting.listener.BarLineChartTouchListener) mChartTouchListener).stopDeceleration();
    }

    @Override
    public com.github.mikephil.charting.highlight.Highlight getHighlightByTouchPoint(float x, float y) {
        return super.getHighlightByTouchPoint(x, y);
    }

    /**
     * The base chart constructor calls init, so this runs before this class's field initializers.
     * overlayRenderer and viewPortListener keep the values set here only because they declare no
     * initializer.
     */
    @Override
    protected void init() {
        super.init();

        // Scatter is listed after line, so the markers are drawn on top of the elevation line.
        setDrawOrder(new CombinedChart.DrawOrder[] {
                DrawOrder.LINE,
                DrawOrder.SCATTER,
        });

        // Taps farther than this from any value highlight nothing.
        setMaxHighlightDistance(60);

        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.commonBackground));
        setDragDecelerationFrictionCoef(0.2f);

        mLegend.setEnabled(false);
        setDrawGridBackground(false);
        getDescription().setEnabled(false);
        setDrawBorders(true);
        setTouchEnabled(true);
        setDragEnabled(true);
        setScaleEnabled(true);
        setPinchZoom(false);

        getAxisRight().setEnabled(false);

        mXAxis.setDrawGridLines(true);
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        mAxisLeft.setDrawGridLines(true);
        mAxisLeft.setSpaceTop(15);
        mAxisLeft.setSpaceBottom(10);
        mAxisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        setOnChartGestureListener(new OnChartGestureListener() {
            @Override public void onChartGestureStart(MotionEvent event, com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture lastPerformedGesture) {}
            @Override public void onChartLongPressed(MotionEvent event) {}
            @Override public void onChartScale(MotionEvent event, float dX, float dY) { updateMap(); }
            @Override public void onChartTranslate(MotionEvent event, float dX, float dY) { updateMap(); }
            @Override public void onChartFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {}
            @Override public void onChartDoubleTapped(MotionEvent event) {}
            @Override public void onChartGestureEnd(MotionEvent event, com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture lastPerformedGesture) { updateMap(); }
            @Override public void onChartSingleTapped(MotionEvent event) {}

            private void updateMap() {
                if (viewPortListener != null)
                    viewPortListener.onViewPortChanged();
            }
        });

        // Created after super.init, so mAnimator and mViewPortHandler already exist.
        overlayRenderer = new ScatterHighlightRenderer(this,
                mAnimator, mViewPortHandler);
    }

    @Override
    protected void setLastHighlighted(com.github.mikephil.charting.highlight.Highlight[] highs) {
        super.setLastHighlighted(highs);
        // Keeps the overlay renderer's highlights in step with the chart's own.
        overlayRenderer.setHighlights(highs);
    }

    public void setViewPortChangedListener(ViewPortChangedListener viewPortChangedListener) {
        this.viewPortListener = viewPortChangedListener;
    }

    @Override
    public void setData(com.github.mikephil.charting.data.CombinedData data) {
        super.setData(data);

        // super.setData rebuilds the sub-renderer list, so this swap must be redone on every
        // setData. Only the first scatter renderer found is replaced.
        List<DataRenderer> renderers = ((CombinedChartRenderer) mRenderer).getSubRenderers();
        for (int i = 0; i < renderers.size(); ++i) {
            DataRenderer renderer = renderers.get(i);
            if (renderer instanceof com.github.mikephil.charting.renderer.ScatterChartRenderer) {
                renderers.set(i, overlayRenderer);
                break;
            }
        }
    }
}
