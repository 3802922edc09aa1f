package com.telrerix.ui.fragments.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.telrerix.R;
import com.github.mikephil.charting.c.d_2;
import com.github.mikephil.charting.d.h_2;
import com.github.mikephil.charting.d.i;
import com.github.mikephil.charting.i.c_2;
import com.github.mikephil.charting.k.f_2;
import com.github.mikephil.charting.k.g_2;

import java.util.List;

public class CustomChart extends d_2 {

    /**
     * Called after a pan, zoom or fling so dependent views, such as the map, can follow the
     * visible range.
     */
    interface ViewPortChangedListener {
         void onViewPortChanged();
    }

    private ViewPortChangedListener viewPortListener;
    private ScatterHighlightRenderer overlayRenderer;

    public CustomChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void D(float dX, float dY, i.a_2 orientation) {
        super.D(dX, dY, orientation);
        // Notifies through f rather than right away, so the listener runs after the base D call.
        f(this::notifyViewPortChanged);
    }

    private void notifyViewPortChanged() {
        if (viewPortListener != null)
            viewPortListener.onViewPortChanged();
    }

    @Override
    public void c0(float dX, float dY) {
        // Clears the overlay before the base call so stale highlights are not drawn at the new
        // position.
        resetOverlay();
        super.c0(dX, dY);
    }

    public void resetOverlay() {
        ((com.github.mikephil.charting.i.a_2) z).q();
    }

    @Override
    public com.github.mikephil.charting.f.d_2 m(float x, float y) {
        return super.m(x, y);
    }

    @Override
    protected void r() {
        super.r();

        // Line is drawn before scatter, so markers sit on top of the elevation line.
        setDrawOrder(new d_2.a_2[] {
                a_2.LINE,
                a_2.SCATTER,
        });

        setMaxHighlightDistance(60);

        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.commonBackground));
        setDragDecelerationFrictionCoef(0.2f);

        x.g(false);
        setDrawGridBackground(false);
        getDescription().g(false);
        setDrawBorders(true);
        setTouchEnabled(true);
        setDragEnabled(true);
        setScaleEnabled(true);
        setPinchZoom(false);

        getAxisRight().g(false);

        u.H(true);
        u.O(h_2.a_2.BOTTOM);

        m0.H(true);
        m0.c0(15);
        m0.b0(10);
        m0.a0(i.b_2.OUTSIDE_CHART);

        setOnChartGestureListener(new c_2() {
            @Override public void a(MotionEvent event, com.github.mikephil.charting.i.b_2.a_2 lastPerformedGesture) {}
            @Override public void b(MotionEvent event) {}
            @Override public void c(MotionEvent event, float dX, float dY) { updateMap(); }
            @Override public void d(MotionEvent event, float dX, float dY) { updateMap(); }
            @Override public void e(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {}
            @Override public void f(MotionEvent event) {}
            @Override public void g(MotionEvent event, com.github.mikephil.charting.i.b_2.a_2 lastPerformedGesture) { updateMap(); }
            @Override public void h(MotionEvent event) {}

            private void updateMap() {
                if (viewPortListener != null)
                    viewPortListener.onViewPortChanged();
            }
        });

        // Created here, during setup, because setData and setLastHighlighted both use it and
        // assume it is set.
        overlayRenderer = new ScatterHighlightRenderer(this,
                G, F);
    }

    @Override
    protected void setLastHighlighted(com.github.mikephil.charting.f.d_2[] highs) {
        super.setLastHighlighted(highs);
        overlayRenderer.setHighlights(highs);
    }

    public void setViewPortChangedListener(ViewPortChangedListener viewPortChangedListener) {
        this.viewPortListener = viewPortChangedListener;
    }

    @Override
    public void setData(com.github.mikephil.charting.data.i data) {
        // Runs after super.setData so the renderer list already exists; only the first matching
        // renderer is swapped for the overlay.
        super.setData(data);

        List<g_2> renderers = ((f_2) D).i();
        for (int i = 0; i < renderers.size(); ++i) {
            g_2 renderer = renderers.get(i);
            if (renderer instanceof com.github.mikephil.charting.k.n) {
                renderers.set(i, overlayRenderer);
                break;
            }
        }
    }
}
