// Stand-in for MPAndroidChart 3.1.0 com.github.mikephil.charting.data.DataSet (not served): a labelled list of entries kept sorted by x.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps its own copy of the entries, sorted by x (entries of equal x keep their order), so the
 * lookups by x are binary searches.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    private static final Comparator<Entry> BY_X = (a, b) -> Float.compare(a.getX(), b.getX());

    protected List<T> mEntries;
    private String mLabel;
    private int mColor = 0xFF8CEAFF;
    private boolean mDrawValues = true;
    private boolean mDrawIcons = true;
    private boolean mHighlightEnabled = true;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

    protected float mXMin = Float.MAX_VALUE;
    protected float mXMax = -Float.MAX_VALUE;
    protected float mYMin = Float.MAX_VALUE;
    protected float mYMax = -Float.MAX_VALUE;

    public DataSet(List<T> entries, String label) {
        mLabel = label;
        // Copies and sorts by x; MPAndroidChart's DataSet keeps the caller's list itself,
        // unsorted, and expects it to be sorted by x already.
        mEntries = sortedCopy(entries);
        calcMinMax();
    }

    private List<T> sortedCopy(List<T> entries) {
        List<T> copy = entries == null ? new ArrayList<>() : new ArrayList<>(entries);
        Collections.sort(copy, BY_X);
        return copy;
    }

    public List<T> getValues() {
        // Returns the stub's own copy, so later changes to the list passed in are not seen here,
        // unlike MPAndroidChart.
        return mEntries;
    }

    public void setValues(List<T> values) {
        // Again a sorted copy, where MPAndroidChart stores the given list.
        mEntries = sortedCopy(values);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        calcMinMax();
    }

    public void clear() {
        mEntries.clear();
        notifyDataSetChanged();
    }

    /** Inserts the entry after every entry of smaller or equal x. */
    public boolean addEntry(T e) {
        if (e == null)
            return false;
        // Inserts in x order; MPAndroidChart's addEntry appends at the end, and its
        // addEntryOrdered is the sorted insert.
        mEntries.add(upperBound(e.getX()), e);
        calcMinMax();
        return true;
    }

    public boolean removeEntry(T e) {
        if (e == null)
            return false;
        boolean removed = mEntries.remove(e);
        if (removed)
            calcMinMax();
        return removed;
    }

    @Override
    public void calcMinMax() {
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (T e : mEntries) {
            mXMin = Math.min(mXMin, e.getX());
            mXMax = Math.max(mXMax, e.getX());
            mYMin = Math.min(mYMin, e.getY());
            mYMax = Math.max(mYMax, e.getY());
        }
    }

    /** Index of the first entry with x >= xValue. */
    private int lowerBound(float xValue) {
        int lo = 0, hi = mEntries.size();
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            if (mEntries.get(mid).getX() < xValue)
                lo = mid + 1;
            else
                hi = mid;
        }
        return lo;
    }

    /** Index of the first entry with x > xValue. */
    private int upperBound(float xValue) {
        int lo = 0, hi = mEntries.size();
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            if (mEntries.get(mid).getX() <= xValue)
                lo = mid + 1;
            else
                hi = mid;
        }
        return lo;
    }

    @Override
    public T getEntryForXValue(float xValue, float closestToY) {
        if (mEntries.isEmpty())
            return null;
        int i = lowerBound(xValue);
        // the closest x is the first at or after xValue, or the last before it
        float x;
        if (i >= mEntries.size())
            x = mEntries.get(mEntries.size() - 1).getX();
        else if (i > 0 && xValue - mEntries.get(i - 1).getX() < mEntries.get(i).getX() - xValue)
            x = mEntries.get(i - 1).getX();
        else
            x = mEntries.get(i).getX();

        T best = null;
        for (int j = lowerBound(x); j < mEntries.size() && mEntries.get(j).getX() == x; j++) {
            T e = mEntries.get(j);
            if (best == null)
                best = e;
            else if (!Float.isNaN(closestToY)
                    && Math.abs(e.getY() - closestToY) < Math.abs(best.getY() - closestToY))
                best = e;
        }
        return best;
    }

    @Override
    public List<T> getEntriesForXValue(float xValue) {
        List<T> entries = new ArrayList<>();
        for (int j = lowerBound(xValue); j < mEntries.size() && mEntries.get(j).getX() == xValue; j++)
            entries.add(mEntries.get(j));
        return entries;
    }

    @Override
    public int getEntryIndex(T e) {
        return mEntries.indexOf(e);
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public float getXMin() {
        return mXMin;
    }

    @Override
    public float getXMax() {
        return mXMax;
    }

    @Override
    public float getYMin() {
        return mYMin;
    }

    @Override
    public float getYMax() {
        return mYMax;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setColor(int color) {
        mColor = color;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setDrawIcons(boolean enabled) {
        mDrawIcons = enabled;
    }

    @Override
    public boolean isDrawIconsEnabled() {
        return mDrawIcons;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    @Override
    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }
}
