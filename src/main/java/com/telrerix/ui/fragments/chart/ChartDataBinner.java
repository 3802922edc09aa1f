package com.telrerix.ui.fragments.chart;

import com.telrerix.waypoints.ElevationListener;
import com.telrerix.waypoints.ElevationPoint;
import com.telrerix.internals.model.Trail;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Multi-level binning of elevation points for the chart.
 *
 * The top level averages the points over fixed distance widths.  When a finer level is
 * requested, each bin is lazily split into at most five child bins, and bins that are too
 * small to split return their original points.
 */
public class ChartDataBinner implements ElevationListener {
    /**
     * A bin, which is either a summary of a range of elevation points, or a single elevation point.
     */
    private static class Bin {
        // this is the average in distance and elevation
        Entry point;

        // indices of the first and last elevation point from the original dataset
        int start;
        /**
         * Inclusive index into the sorted points list.
         */
        int end;
        /**
         * Depth in the bin tree. Top-level bins are level 0.
         */
        int level;
        /**
         * Null until first split. An empty list means the bin is too small to split and returns
         * its raw points.
         */
        List<Bin> children;
    }

    private List<ElevationPoint> points = new ArrayList<>();
    private List<Bin> bins = new ArrayList<>();
    private int binCount;
    private float binWidth;
    private Trail series;
    private int currentBin;


    public ChartDataBinner(int binCount) {
        this.binCount = binCount;
    }

    private void addBin(List<Bin> bins, int level, float distance, float elevation, int start, int end) {
        Bin bin = new Bin();
        bin.level = level;
        bin.point = new Entry(distance, elevation);
        bin.start = start;
        bin.end = end;
        bins.add(bin);
    }

    /**
     * Splits into chunks of count / 5 points. Example: 12 points give binSize 2. A short tail is
     * folded into the previous child.
     */
    private void splitBin(Bin bin) {
        int count = bin.end - bin.start + 1;
        float sumX = 0f;
        float sumY = 0f;
        // max number of bins is 5
        int binSize = count / 5;
        int start = bin.start;

        if (count > 5) {
            bin.children = new ArrayList<>(5);

            for (int i = bin.start; i <= bin.end; i++) {
                ElevationPoint p = points.get(i);
                sumX += p.distance;
                sumY += p.elevation;
                int binCount = i - start + 1;

                if (binCount >= binSize) {
                    // not enough left for two more bins: stretch this one to the end
                    if (bin.end - start + 1 < 2 * binSize && i < bin.end) {
                        binSize = bin.end - start + 1;
                    } else {
                        float meanX = sumX / binCount;
                        float meanY = sumY / binCount;

                        addBin(bin.children, bin.level + 1, meanX, meanY, start, i);

                        sumX = 0f;
                        sumY = 0f;
                        start = i + 1;
                    }
                }
            }
        } else {
            // tiny bins with five or fewer points
            bin.children = new ArrayList<>(0);
        }
    }

    private ArrayList<Entry> collectEntries(Bin bin, int level) {
        // Single-point bins and bins at the requested level return their average point.
        if (level == bin.level || bin.start == bin.end) {
            ArrayList<Entry> l = new ArrayList<>(1);
            l.add(bin.point);
            return l;
        }

        if (bin.children == null)
            splitBin(bin);

        ArrayList<Entry> l = new ArrayList<>(1);

        if (bin.children.size() > 0) {
            for (Bin b : bin.children) {
                List<Entry> list = collectEntries(b, level);
                l.addAll(list);
            }
        } else {
            for (int i=bin.start; i<=bin.end; i++) {
                ElevationPoint p = points.get(i);
                l.add(new Entry(p.distance, p.elevation));
            }
        }

        return l;
    }

    @Override
    public void onTrailLoaded(Trail series) {
        this.series = series;
        // sort the elevation points
        Collections.sort(points, (o1, o2) -> Float.compare(o1.distance, o2.distance));
        // Index of the last point, which gets its own closing bin.
        int remainingCount = points.size() - 1;

        if (points.size() == 0)
            return;

        ElevationPoint lastElevationPoint = points.get(points.size() - 1);
        float length = points.get(points.size() - 1).distance - points.get(0).distance;
        // With all points at one distance, length is 0 and every point after the first closes a
        // bin.
        binWidth = length / this.binCount;

        // first break it into bins
        addBin(bins, 0, points.get(0).distance, points.get(0).elevation, 0, 0);
        if (points.size() > 1) {
            ElevationPoint curPoint = points.get(1);
            float sumX = 0f;
            float sumY = 0f;
            int start = 1;
            int previous = 1;
            int i = 1;

            while (i < remainingCount) {
                ElevationPoint p = points.get(i);
                // The i == remainingCount test is never true inside this loop; points left
                // after the last closed bin are binned after the loop.
                if (curPoint.distance + binWidth <= p.distance || i == remainingCount) {
                    int end = (i == remainingCount) ? i : previous;
                    float count = end - start + 1;
                    float meanX = sumX / count;
                    float meanY = sumY / count;

                    addBin(bins, 0, meanX, meanY, start, end);
                    sumX = 0f;
                    sumY = 0f;
                    curPoint = p;
                    start = i;
                }
                sumX += p.distance;
                sumY += p.elevation;
                previous = i;
                i++;
            }

            if (start < remainingCount) {
                float count = remainingCount - start;
                addBin(bins, 0, sumX / count, sumY / count, start, remainingCount - 1);
            }

            addBin(bins, 0, lastElevationPoint.distance, lastElevationPoint.elevation, remainingCount, remainingCount);
        }
    }

    @Override
    public void onPointAdded(ElevationPoint elevationPoint) {
        points.add(elevationPoint);
    }

    ArrayList<Entry> buildEntries() {
        ArrayList<Entry> l = new ArrayList<>();
        for (Bin b : bins) {
            List<Entry> list = collectEntries(b, currentBin);
            l.addAll(list);
        }
        return l;
    }

    LineDataSet toLineData() {
        return new LineDataSet(buildEntries(), series.getName());
    }

    boolean updateBinIndex(float binWidth) {
        int newIndex = binIndexOf(binWidth);

        if (newIndex == currentBin)
            return false;

        currentBin = newIndex;
        return true;
    }

    private int binIndexOf(float distance) {
        // Example: a width of 12 maps to level 2.
        return (int) (distance / 5f);
    }
}
