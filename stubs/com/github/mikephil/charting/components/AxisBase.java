// Stand-in for MPAndroidChart 3.1.0 com.github.mikephil.charting.components.AxisBase (not served): an axis range, fixed or taken from the data.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;
    public float mAxisRange = 0f;

    protected boolean mCustomAxisMin;
    protected boolean mCustomAxisMax;
    /**
     * False by default in this stub; MPAndroidChart draws grid lines by default.
     */
    protected boolean mDrawGridLines;
    protected ValueFormatter mAxisValueFormatter;

    /** Fixes the minimum; the data no longer sets it. */
    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    /** A null formatter draws the plain numbers. */
    public void setValueFormatter(ValueFormatter f) {
        mAxisValueFormatter = f;
    }

    public ValueFormatter getValueFormatter() {
        // Returns null when none is set, unlike MPAndroidChart, which then creates and returns a
        // default formatter.
        return mAxisValueFormatter;
    }

    public String getFormattedLabel(float value) {
        if (mAxisValueFormatter != null)
            return mAxisValueFormatter.getFormattedValue(value);
        return Math.abs(mAxisRange) >= 10f ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }

    /** Sets the range from the data bounds, except the ends that are fixed. */
    public void calculate(float dataMin, float dataMax) {
        if (dataMin > dataMax) {
            // no data
            dataMin = 0f;
            dataMax = 0f;
        }
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        if (min == max) {
            if (!mCustomAxisMin)
                min -= 1f;
            if (!mCustomAxisMax)
                max += 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }
}
