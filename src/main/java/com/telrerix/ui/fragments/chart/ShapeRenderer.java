package com.telrerix.ui.fragments.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.g.b.i;
import com.github.mikephil.charting.k.s.a_2;

/**
 * Markers are drawn through drawNormal and drawSelected, so the chart library's own shape callback
 * is left empty.
 */
public abstract class ShapeRenderer implements a_2 {

    public abstract void drawNormal(Canvas canvas, Entry entry, com.github.mikephil.charting.l.i viewport, float x, float y);
    public abstract void drawSelected(Canvas canvas, Entry entry, com.github.mikephil.charting.l.i viewport, float x, float y);

    @Override
    public void a(Canvas c, i dataSet, com.github.mikephil.charting.l.i viewPortHandler, float x, float y, Paint renderPaint) {
        // nop
    }

}
