package com.telrerix.ui.fragments.chart;

import android.graphics.Canvas;

import com.telrerix.logging.Log2;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.f.d_2;
import com.github.mikephil.charting.g.a.h_2;
import com.github.mikephil.charting.k.n;
import com.github.mikephil.charting.l.c_2;
import com.github.mikephil.charting.l.f_2;
import com.github.mikephil.charting.l.i;

import java.util.List;

class ScatterHighlightRenderer extends n {

    private d_2[] highlights;
    private Entry highlightedEntry;

    ScatterHighlightRenderer(h_2 chart, com.github.mikephil.charting.a.a_2 animator, i viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * Returns the entry matching the first highlight's x and y. A NaN y accepts the first entry at
     * that x. Any lookup failure yields null.
     */
    private Entry findHighlightedEntry(com.github.mikephil.charting.g.b.i dataSet) {
        if (highlights != null && highlights.length > 0) {
            try {
                List<Entry> entries = dataSet.A(highlights[0].h());

                for (Entry entry : entries) {
                    if (entry.d() == highlights[0].j() || Float.isNaN(highlights[0].j())) {
                        return entry;
                    }
                }
            } catch (Exception e) {
                return  null;
            }
        }

        return null;
    }

    @Override
    public void d(Canvas c, d_2[] indices) {
        com.github.mikephil.charting.data.h_2 scatterData = i.getScatterData();

        for (d_2 high : indices) {

            com.github.mikephil.charting.g.b.i set = (com.github.mikephil.charting.g.b.i) scatterData.g(high.d());

            if (set == null || !set.c0())
                continue;

            Entry e = set.u(high.h(), high.j());

            if (!h(e, set))
                continue;

            // The y value is scaled by the animation phase, so the highlight follows the animated
            // position.
            c_2 pix = i.a(set.V())
                    .c(e.g(), e.d() * b.b());

            // Stores the pixel position on the highlight so later drawing code can place the
            // marker there.
            high.m((float) pix.p, (float) pix.q);

            j(c, (float) pix.p, (float) pix.q, set);

            ((ShapeRenderer)set.E()).drawSelected(c, e, a_5, (float) pix.p, (float) pix.q);

            c_2.c(pix);
        }
    }

    @Override
    protected void k(Canvas c, com.github.mikephil.charting.g.b.i dataSet)
    {
        // Empty data sets are skipped.
        if (dataSet.Y() < 1)
            return;

        highlightedEntry = findHighlightedEntry(dataSet);

        i trans = a_5;
        f_2 trans1 = i.a(dataSet.V());
        float phaseY = b.b();

        ShapeRenderer shapeRenderer = (ShapeRenderer) dataSet.E();

        if (shapeRenderer == null) {
            Log2.info("MISSING", "There's no IShapeRenderer specified for ScatterDataSet");
            return;
        }

        // Limits drawing to the share of entries revealed by the x animation phase.
        int count = (int) Math.min(Math.ceil((dataSet.Y()) * b.a()), dataSet.Y());

        for (int i=0; i<count; i++) {

            Entry e = dataSet.f0(i);

            // The highlighted entry is skipped here because the highlight pass draws it in its
            // selected form.
            if (e == highlightedEntry)
                continue;

            float[] pts1 = new float[]{e.g(), e.d() * phaseY};
            trans1.i(pts1);
            // Entries are in x order, so once one lies past the right edge none of the rest are
            // drawn.
            if (!trans.D(pts1[0]))
                return;

            if (!trans.C(pts1[0]) || !trans.G(pts1[1]))
                continue;

            shapeRenderer.drawNormal(c, e, a_5, pts1[0], pts1[1]);
        }
    }

    void setHighlights(d_2[] highlights) {
        this.highlights = highlights;
    }
}
