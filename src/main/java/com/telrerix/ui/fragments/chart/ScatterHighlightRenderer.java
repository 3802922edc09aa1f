/*
 * Renders scatter points through this package's ShapeRenderer instead of the library's shape
 * drawing. The highlighted entry of a data set is left out of the normal pass and drawn again by
 * drawHighlighted with drawSelected, after its highlight lines. setHighlights has to be called
 * before a draw so drawDataSet knows which entry to skip.
 */
package com.telrerix.ui.fragments.chart;

import android.graphics.Canvas;

import com.telrerix.logging.Log2;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.ScatterDataProvider;
import com.github.mikephil.charting.renderer.ScatterChartRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

class ScatterHighlightRenderer extends ScatterChartRenderer {

    /**
     * Highlights supplied by setHighlights. Only the first one is used to find the entry to skip.
     */
    private Highlight[] highlights;
    /**
     * The entry to skip in the current drawDataSet call. It is recomputed for each data set.
     */
    private Entry highlightedEntry;

    ScatterHighlightRenderer(ScatterDataProvider chart, com.github.mikephil.charting.animation.ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    private Entry findHighlightedEntry(com.github.mikephil.charting.interfaces.datasets.IScatterDataSet dataSet) {
        // A highlight matches when its x finds entries and the y is equal. A NaN highlight y
        // accepts the first entry at that x.
        if (highlights != null && highlights.length > 0) {
            try {
                List<Entry> entries = dataSet.getEntriesForXValue(highlights[0].getX());

                for (Entry entry : entries) {
                    if (entry.getY() == highlights[0].getY() || Float.isNaN(highlights[0].getY())) {
                        return entry;
                    }
                }
            } catch (Exception e) {
                // Any lookup failure means nothing is skipped, so every entry is drawn normally.
                return  null;
            }
        }

        return null;
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        com.github.mikephil.charting.data.ScatterData scatterData = mChart.getScatterData();

        for (Highlight high : indices) {

            com.github.mikephil.charting.interfaces.datasets.IScatterDataSet set = (com.github.mikephil.charting.interfaces.datasets.IScatterDataSet) scatterData.getDataSetByIndex(high.getDataSetIndex());

            if (set == null || !set.isHighlightEnabled())
                continue;

            // Looks up the entry nearest the highlight's x and y in the data set the highlight
            // points to.
            Entry e = set.getEntryForXValue(high.getX(), high.getY());

            if (!isInBoundsX(e, set))
                continue;

            MPPointD pix = mChart.getTransformer(set.getAxisDependency())
                    .getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());

            // Records the pixel position on the highlight so the chart can place its marker view
            // there.
            high.setDraw((float) pix.x, (float) pix.y);

            drawHighlightLines(c, (float) pix.x, (float) pix.y, set);

            ((ShapeRenderer)set.getShapeRenderer()).drawSelected(c, e, mViewPortHandler, (float) pix.x, (float) pix.y);

            // Returns the point to the library's pool. pix must not be used after this line.
            MPPointD.recycleInstance(pix);
        }
    }

    @Override
    protected void drawDataSet(Canvas c, com.github.mikephil.charting.interfaces.datasets.IScatterDataSet dataSet)
    {
        if (dataSet.getEntryCount() < 1)
            return;

        highlightedEntry = findHighlightedEntry(dataSet);

        ViewPortHandler trans = mViewPortHandler;
        Transformer trans1 = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();

        ShapeRenderer shapeRenderer = (ShapeRenderer) dataSet.getShapeRenderer();

        if (shapeRenderer == null) {
            Log2.info("MISSING", "There's no IShapeRenderer specified for ScatterDataSet");
            return;
        }

        // While an X animation runs, only the leading fraction of entries is drawn. At phase 0.5
        // with 7 entries, ceil(3.5) gives 4.
        int count = (int) Math.min(Math.ceil((dataSet.getEntryCount()) * mAnimator.getPhaseX()), dataSet.getEntryCount());

        for (int i=0; i<count; i++) {

            Entry e = dataSet.getEntryForIndex(i);

            // Skipped here so that only the selected shape appears for it, drawn later by
            // drawHighlighted.
            if (e == highlightedEntry)
                continue;

            float[] pts1 = new float[]{e.getX(), e.getY() * phaseY};
            trans1.pointValuesToPixel(pts1);
            // Returning instead of continuing assumes entries are sorted by x. Once one entry is
            // past the right edge, all later ones are too.
            if (!trans.isInBoundsRight(pts1[0]))
                return;

            if (!trans.isInBoundsLeft(pts1[0]) || !trans.isInBoundsY(pts1[1]))
                continue;

            shapeRenderer.drawNormal(c, e, mViewPortHandler, pts1[0], pts1[1]);
        }
    }

    void setHighlights(Highlight[] highlights) {
        this.highlights = highlights;
    }
}
