/*
 * Adds six points, at distances 0 to 5 with elevations ten times each distance, to a
 * ChartDataBinner built with 2. It then signals the end of loading with a null argument and checks
 * the x of every entry built, so that no point of the trail falls outside a bin.
 */
package com.telrerix.ui.fragments.chart;

import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.data.Entry;
import com.telrerix.waypoints.ElevationPoint;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The elevation chart's top-level bins over a loaded trail. */
public class ChartDataBinnerTest {
    @Test
    public void everyPointOfTheTrailEndsUpInABin() {
        ChartDataBinner binner = new ChartDataBinner(2);
        for (int distance = 0; distance <= 5; distance++) {
            binner.onPointAdded(new ElevationPoint(distance, distance * 10));
        }
        binner.onTrailLoaded(null);

        List<Float> distances = new ArrayList<>();
        for (Entry entry : binner.buildEntries()) {
            distances.add(entry.getX());
        }
        // the first point, the means of 1-3 and of 4, then the last point
        assertEquals(List.of(0f, 2f, 4f, 5f), distances);
    }
}
