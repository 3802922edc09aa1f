/*
 * Base for the chart's marker renderers. Each subclass draws an entry directly in a normal or a
 * selected state. renderShape is left empty because ScatterHighlightRenderer calls drawNormal and
 * drawSelected with the entry itself, and the library's per-shape call gives no entry.
 */
package com.telrerix.ui.fragments.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;

public abstract class ShapeRenderer implements IShapeRenderer {

    public abstract void drawNormal(Canvas canvas, Entry entry, com.github.mikephil.charting.utils.ViewPortHandler viewport, float x, float y);
    public abstract void drawSelected(Canvas canvas, Entry entry, com.github.mikephil.charting.utils.ViewPortHandler viewport, float x, float y);

    @Override
    public void renderShape(Canvas c, IScatterDataSet dataSet, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler, float x, float y, Paint renderPaint) {
        // nop
    }

}
