// Stand-in for MPAndroidChart 3.1.0 com.github.mikephil.charting.renderer.LineChartRenderer (not served): draws line data as a path, filled below if asked.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends DataRenderer {
    protected CombinedChart mChart;

    public LineChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null)
            return;
        for (ILineDataSet set : lineData.getDataSets())
            drawDataSet(c, set);
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        int count = (int) Math.min(Math.ceil(dataSet.getEntryCount() * mAnimator.getPhaseX()), dataSet.getEntryCount());
        if (count < 2)
            return;
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float[] pts = new float[count * 2];
        for (int i = 0; i < count; i++) {
            Entry e = dataSet.getEntryForIndex(i);
            pts[2 * i] = e.getX();
            pts[2 * i + 1] = e.getY() * mAnimator.getPhaseY();
        }
        trans.pointValuesToPixel(pts);

        Path line = new Path();
        line.moveTo(pts[0], pts[1]);
        for (int i = 1; i < count; i++) {
            float x = pts[2 * i], y = pts[2 * i + 1];
            // These midpoint controls match the library's horizontal bezier; its cubic bezier
            // takes controls from neighbouring points scaled by the set's cubic intensity.
            if (dataSet.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                // control points at the middle x, so the curve is flat at every value
                float px = pts[2 * i - 2], py = pts[2 * i - 1];
                float mx = (px + x) / 2f;
                line.cubicTo(mx, py, mx, y, x, y);
            } else {
                line.lineTo(x, y);
            }
        }

        if (dataSet.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            // Fills to the content bottom; the library fills down to the level given by the set's
            // fill formatter.
            fill.lineTo(pts[2 * count - 2], mViewPortHandler.contentBottom());
            fill.lineTo(pts[0], mViewPortHandler.contentBottom());
            fill.close();
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(dataSet.getFillColor());
            mRenderPaint.setAlpha(dataSet.getFillAlpha());
            c.drawPath(fill, mRenderPaint);
        }

        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        c.drawPath(line, mRenderPaint);

        if (dataSet.isDrawCirclesEnabled()) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++)
                c.drawCircle(pts[2 * i], pts[2 * i + 1], 4f, mRenderPaint);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData lineData = mChart.getLineData();
        if (lineData == null)
            return;
        for (Highlight high : indices) {
            ILineDataSet set = lineData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled())
                continue;
            Entry e = set.getEntryForXValue(high.getX(), high.getY());
            if (e == null)
                continue;
            MPPointD pix = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
            high.setDraw((float) pix.x, (float) pix.y);
            // Draws only a vertical line with the fixed paint; the library also draws a horizontal
            // one, per the set's settings.
            c.drawLine((float) pix.x, mViewPortHandler.contentTop(), (float) pix.x, mViewPortHandler.contentBottom(), mHighlightPaint);
            MPPointD.recycleInstance(pix);
        }
    }
}
