// Stand-in for MPAndroidChart 3.1.0 com.github.mikephil.charting.components.YAxis (not served): a value axis with space above and below the data.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT,
        RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART,
        INSIDE_CHART
    }

    private final AxisDependency mAxisDependency;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    /** Percent of the data range added above and below the data (when that end is not fixed). */
    protected float mSpacePercentTop = 10f;
    protected float mSpacePercentBottom = 10f;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setPosition(YAxisLabelPosition pos) {
        mPosition = pos;
    }

    public YAxisLabelPosition getLabelPosition() {
        return mPosition;
    }

    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public void setSpaceBottom(float percent) {
        mSpacePercentBottom = percent;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        super.calculate(dataMin, dataMax);
        // The space is a percent of the span between the ends after fixed ends apply;
        // MPAndroidChart takes it from the data span alone.
        float range = mAxisMaximum - mAxisMinimum;
        if (!mCustomAxisMin)
            mAxisMinimum -= range * mSpacePercentBottom / 100f;
        if (!mCustomAxisMax)
            mAxisMaximum += range * mSpacePercentTop / 100f;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }
}
