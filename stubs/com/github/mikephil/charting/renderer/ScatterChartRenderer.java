// Stand-in for MPAndroidChart 3.1.0 com.github.mikephil.charting.renderer.ScatterChartRenderer (not served): draws scatter data through each set's IShapeRenderer.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.ScatterDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;

public class ScatterChartRenderer extends DataRenderer {
    protected ScatterDataProvider mChart;

    public ScatterChartRenderer(ScatterDataProvider chart, ChartAnimator animator,
                                com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        ScatterData scatterData = mChart.getScatterData();
        if (scatterData == null)
            return;
        for (IScatterDataSet set : scatterData.getDataSets())
            drawDataSet(c, set);
    }

    protected void drawDataSet(Canvas c, IScatterDataSet dataSet) {
        IShapeRenderer renderer = dataSet.getShapeRenderer();
        if (renderer == null || dataSet.getEntryCount() < 1)
            return;
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        // One color for all shapes; the library sets the color per entry from the set's color
        // list.
        mRenderPaint.setColor(dataSet.getColor());
        int count = (int) Math.min(Math.ceil(dataSet.getEntryCount() * mAnimator.getPhaseX()), dataSet.getEntryCount());
        float[] pt = new float[2];
        for (int i = 0; i < count; i++) {
            Entry e = dataSet.getEntryForIndex(i);
            pt[0] = e.getX();
            pt[1] = e.getY() * mAnimator.getPhaseY();
            trans.pointValuesToPixel(pt);
            if (!mViewPortHandler.isInBoundsRight(pt[0]))
                break;
            if (!mViewPortHandler.isInBoundsLeft(pt[0]) || !mViewPortHandler.isInBoundsY(pt[1]))
                continue;
            renderer.renderShape(c, dataSet, mViewPortHandler, pt[0], pt[1], mRenderPaint);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        ScatterData scatterData = mChart.getScatterData();
        if (scatterData == null)
            return;
        for (Highlight high : indices) {
            IScatterDataSet set = scatterData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled())
                continue;
            Entry e = set.getEntryForXValue(high.getX(), high.getY());
            if (!isInBoundsX(e, set))
                continue;
            MPPointD pix = mChart.getTransformer(set.getAxisDependency())
                    .getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
            high.setDraw((float) pix.x, (float) pix.y);
            // Always draws both lines with the renderer's fixed highlight paint; the library uses
            // the set's highlight color and width and draws each line only if the set enables it.
            drawHighlightLines(c, (float) pix.x, (float) pix.y, set);
            MPPointD.recycleInstance(pix);
        }
    }

    /** Whether the entry is among those that the x animation phase has revealed. */
    protected boolean isInBoundsX(Entry e, IScatterDataSet set) {
        if (e == null)
            return false;
        int index = set.getEntryIndex(e);
        return index >= 0 && index < set.getEntryCount() * mAnimator.getPhaseX();
    }

    /** A vertical and a horizontal line through the point, across the content area. */
    protected void drawHighlightLines(Canvas c, float x, float y, IScatterDataSet set) {
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mHighlightPaint);
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mHighlightPaint);
    }
}
