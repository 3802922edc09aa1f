// Stand-in for MPAndroidChart 3.1.0 com.github.mikephil.charting.data.CombinedData (not served): line and scatter data of one CombinedChart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The data index of a Highlight is the position in getAllData(): the line data first, then the
 * scatter data, each only when set.
 */
public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    /**
     * Holds only line and scatter data; MPAndroidChart's CombinedData also takes bar, candle and
     * bubble data, ordered in getAllData as line, bar, scatter, candle, bubble.
     */
    private LineData mLineData;
    private ScatterData mScatterData;

    public CombinedData() {
        super();
    }

    public void setData(LineData data) {
        mLineData = data;
        notifyDataChanged();
    }

    public void setData(ScatterData data) {
        mScatterData = data;
        notifyDataChanged();
    }

    public LineData getLineData() {
        return mLineData;
    }

    public ScatterData getScatterData() {
        return mScatterData;
    }

    public List<ChartData<?>> getAllData() {
        List<ChartData<?>> data = new ArrayList<>(2);
        if (mLineData != null)
            data.add(mLineData);
        if (mScatterData != null)
            data.add(mScatterData);
        return data;
    }

    public ChartData<?> getDataByIndex(int index) {
        List<ChartData<?>> all = getAllData();
        return index >= 0 && index < all.size() ? all.get(index) : null;
    }

    public int getDataIndex(ChartData<?> data) {
        return getAllData().indexOf(data);
    }

    @Override
    public void notifyDataChanged() {
        if (mLineData != null)
            mLineData.notifyDataChanged();
        if (mScatterData != null)
            mScatterData.notifyDataChanged();
        calcMinMax();
    }

    @Override
    protected void calcMinMax() {
        // the combined bounds are those of every data set of the parts
        mDataSets = new ArrayList<>();
        for (ChartData<?> data : getAllData())
            mDataSets.addAll(data.getDataSets());
        super.calcMinMax();
    }

    @Override
    public void clearValues() {
        if (mLineData != null)
            mLineData.clearValues();
        if (mScatterData != null)
            mScatterData.clearValues();
        notifyDataChanged();
    }

    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        ChartData<?> data = getDataByIndex(highlight.getDataIndex());
        return data == null ? null : data.getEntryForHighlight(highlight);
    }
}
