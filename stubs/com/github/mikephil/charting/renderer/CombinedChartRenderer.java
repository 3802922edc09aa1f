// Stand-in for MPAndroidChart 3.1.0 com.github.mikephil.charting.renderer.CombinedChartRenderer (not served): one sub-renderer per data type, in the chart's draw order.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class CombinedChartRenderer extends DataRenderer {
    protected List<DataRenderer> mRenderers = new ArrayList<>(2);
    protected CombinedChart mChart;

    public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    /** Makes a renderer for each data type that the chart has, in draw order. */
    public void createRenderers() {
        mRenderers.clear();
        for (CombinedChart.DrawOrder order : mChart.getDrawOrder()) {
            // Only line and scatter renderers are made; other draw orders add nothing, while the
            // library also makes bar, bubble and candle renderers.
            switch (order) {
                case LINE:
                    if (mChart.getLineData() != null)
                        mRenderers.add(new LineChartRenderer(mChart, mAnimator, mViewPortHandler));
                    break;
                case SCATTER:
                    if (mChart.getScatterData() != null)
                        mRenderers.add(new ScatterChartRenderer(mChart, mAnimator, mViewPortHandler));
                    break;
            }
        }
    }

    public List<DataRenderer> getSubRenderers() {
        return mRenderers;
    }

    @Override
    public void drawData(Canvas c) {
        for (DataRenderer renderer : mRenderers)
            renderer.drawData(c);
    }

    /** Each sub-renderer gets the highlights whose data index is that of its data. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        CombinedData data = mChart.getData();
        if (data == null)
            return;
        for (DataRenderer renderer : mRenderers) {
            ChartData<?> rendererData = null;
            if (renderer instanceof ScatterChartRenderer)
                rendererData = data.getScatterData();
            else if (renderer instanceof LineChartRenderer)
                rendererData = data.getLineData();
            int dataIndex = rendererData == null ? -1 : data.getDataIndex(rendererData);

            List<Highlight> highs = new ArrayList<>();
            for (Highlight h : indices) {
                if (h != null && h.getDataIndex() == dataIndex)
                    highs.add(h);
            }
            if (!highs.isEmpty())
                renderer.drawHighlighted(c, highs.toArray(new Highlight[0]));
        }
    }
}
