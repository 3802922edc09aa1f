// Stand-in for MPAndroidChart 3.1.0 com.github.mikephil.charting.highlight.Highlight (not served): a selected value (x, y) in a data set.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private float mX = Float.NaN;
    private float mY = Float.NaN;
    private float mDrawX;
    private float mDrawY;
    /** Index of the data (line, scatter) in the CombinedData, -1 if not set. */
    private int mDataIndex = -1;
    private int mDataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getDataIndex() {
        return mDataIndex;
    }

    public void setDataIndex(int dataIndex) {
        mDataIndex = dataIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    /** The pixel position at which the highlighted value was last drawn. */
    public void setDraw(float x, float y) {
        mDrawX = x;
        mDrawY = y;
    }

    public float getDrawX() {
        return mDrawX;
    }

    public float getDrawY() {
        return mDrawY;
    }

    public boolean equalTo(Highlight h) {
        // Also compares y; the library's equalTo compares x, data index, data set index and stack
        // index but not y.
        return h != null && mDataIndex == h.mDataIndex && mDataSetIndex == h.mDataSetIndex
                && Float.compare(mX, h.mX) == 0 && Float.compare(mY, h.mY) == 0;
    }

    @Override
    public String toString() {
        return "Highlight, x: " + mX + ", y: " + mY + ", dataIndex: " + mDataIndex + ", dataSetIndex: " + mDataSetIndex;
    }
}
