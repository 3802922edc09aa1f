// Stand-in for MPAndroidChart 3.1.0 com.github.mikephil.charting.charts.CombinedChart (not served): a View that draws line and scatter data with zoom, pan and highlight.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.ScatterDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The x axis and the left axis (or the right one, for data sets on it) map values into the content
 * area; the ViewPortHandler zooms and pans that. Viewport jobs wait until the view has a size.
 */
public class CombinedChart extends View implements ScatterDataProvider {

    /**
     * Only LINE and SCATTER exist here, and the default order set in init() has just these two;
     * the library's DrawOrder also has BAR, BUBBLE and CANDLE, and its default order lists all
     * five.
     */
    public enum DrawOrder {
        LINE,
        SCATTER
    }

    protected CombinedData mData;
    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Legend mLegend;
    protected Description mDescription;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected DataRenderer mRenderer;
    protected ChartTouchListener mChartTouchListener;
    protected Highlight[] mIndicesToHighlight;

    private DrawOrder[] mDrawOrder;
    private OnChartValueSelectedListener mSelectionListener;
    private OnChartGestureListener mGestureListener;
    private final List<Runnable> mJobs = new ArrayList<>();

    private float mMaxHighlightDistance;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private boolean mDragDecelerationEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private boolean mDrawGridBackground;
    private boolean mDrawBorders;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoomEnabled;
    private float mVisibleXRangeMinimum;
    private float mVisibleYRangeMinimumLeft;
    private float mVisibleYRangeMinimumRight;

    private Paint mGridBackgroundPaint;
    private Paint mBorderPaint;
    private Paint mGridPaint;
    private Paint mLabelPaint;

    public CombinedChart(Context context) {
        super(context);
        init();
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        setWillNotDraw(false);
        mDrawOrder = new DrawOrder[] {DrawOrder.LINE, DrawOrder.SCATTER};
        mAnimator = new ChartAnimator();
        mViewPortHandler = new ViewPortHandler();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLegend = new Legend();
        mDescription = new Description();
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mRenderer = new CombinedChartRenderer(this, mAnimator, mViewPortHandler);
        mChartTouchListener = new BarLineChartTouchListener(this);
        mMaxHighlightDistance = dp(500f);

        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(dp(1f));
        mGridPaint = new Paint();
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStrokeWidth(dp(0.5f));
        mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLabelPaint.setTextSize(dp(10f));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    // ---- data

    public void setData(CombinedData data) {
        mData = data;
        highlightValues(null);
        notifyDataSetChanged();
        ((CombinedChartRenderer) mRenderer).createRenderers();
        invalidate();
    }

    public CombinedData getData() {
        return mData;
    }

    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    @Override
    public ScatterData getScatterData() {
        return mData == null ? null : mData.getScatterData();
    }

    /** Recomputes the bounds of the data and the axes after the data changed. */
    public void notifyDataSetChanged() {
        if (mData == null)
            return;
        mData.notifyDataChanged();
        calcMinMax();
        prepareViewPort();
    }

    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    /** Removes the data and the highlights. */
    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        setLastHighlighted(null);
        invalidate();
    }

    public void setDrawOrder(DrawOrder[] order) {
        if (order == null || order.length <= 0)
            return;
        mDrawOrder = order;
    }

    public DrawOrder[] getDrawOrder() {
        return mDrawOrder;
    }

    // ---- axes and components

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public float getXChartMin() {
        return mXAxis.mAxisMinimum;
    }

    public float getXChartMax() {
        return mXAxis.mAxisMaximum;
    }

    // ---- viewport

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency which) {
        prepareValuePxMatrix();
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    protected void prepareValuePxMatrix() {
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    /** Applies the minimum visible ranges as maximum zoom. */
    private void prepareViewPort() {
        float maxScaleX = mVisibleXRangeMinimum > 0f && mXAxis.mAxisRange > 0f
                ? mXAxis.mAxisRange / mVisibleXRangeMinimum : Float.MAX_VALUE;
        mViewPortHandler.setMinMaxScaleX(1f, maxScaleX);
        // Only the left axis's minimum limits y zoom here, so a minimum set for the right axis is
        // stored but never applied; the library uses the range of whichever axis it is given. For
        // example, a left range of 200 with a minimum of 50 caps y zoom at 4.
        float yMin = mVisibleYRangeMinimumLeft;
        float maxScaleY = yMin > 0f && mAxisLeft.mAxisRange > 0f ? mAxisLeft.mAxisRange / yMin : Float.MAX_VALUE;
        mViewPortHandler.setMinMaxScaleY(1f, maxScaleY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        calculateOffsets();
        // jobs that waited for the size
        List<Runnable> jobs = new ArrayList<>(mJobs);
        mJobs.clear();
        for (Runnable job : jobs)
            job.run();
    }

    /** Leaves room for the axis labels around the content area. */
    protected void calculateOffsets() {
        // Fixed dp margins are used: 40 dp beside y labels drawn outside, 18 dp beside x labels,
        // and 8 dp otherwise; the library measures the label text and the legend instead.
        float min = dp(8f);
        float labelWidth = dp(40f);
        float labelHeight = dp(18f);
        boolean xAtBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float left = mAxisLeft.isEnabled() && mAxisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART ? labelWidth : min;
        float right = mAxisRight.isEnabled() && mAxisRight.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART ? labelWidth : min;
        float top = mXAxis.isEnabled() && !xAtBottom ? labelHeight : min;
        float bottom = mXAxis.isEnabled() && xAtBottom ? labelHeight : min;
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
    }

    /** Runs the job now if the view has its size, else once it has. */
    public void addViewportJob(Runnable job) {
        // Runs the job at once, and onSizeChanged runs waiting jobs inline, whereas the library
        // posts jobs to the view's message queue. So here, once the view has a size, a centering
        // call has already moved the view before it returns.
        if (mViewPortHandler.hasChartDimens())
            job.run();
        else
            mJobs.add(job);
    }

    /** Moves the view so that the value (xValue, yValue) is at the centre; the zoom stays. */
    public void centerViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        addViewportJob(() -> moveValueToCenter(xValue, yValue, axis));
    }

    private void moveValueToCenter(float xValue, float yValue, YAxis.AxisDependency axis) {
        MPPointD pix = getTransformer(axis).getPixelForValues(xValue, yValue);
        MPPointF center = mViewPortHandler.getContentCenter();
        mViewPortHandler.translate((float) (center.x - pix.x), (float) (center.y - pix.y));
        MPPointD.recycleInstance(pix);
        invalidate();
    }

    /** As centerViewTo, moving there over duration milliseconds. */
    public void centerViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
        addViewportJob(() -> {
            MPPointF center = mViewPortHandler.getContentCenter();
            MPPointD start = getValuesByTouchPoint(center.x, center.y, axis);
            final float x0 = (float) start.x;
            final float y0 = (float) start.y;
            MPPointD.recycleInstance(start);
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(duration);
            animator.addUpdateListener(a -> {
                float f = (float) a.getAnimatedValue();
                moveValueToCenter(x0 + (xValue - x0) * f, y0 + (yValue - y0) * f, axis);
            });
            animator.start();
        });
    }

    /** Multiplies the zoom by scaleX and scaleY around the centre of the content area. */
    public void zoomToCenter(float scaleX, float scaleY) {
        MPPointF center = mViewPortHandler.getContentCenter();
        mViewPortHandler.zoom(scaleX, scaleY, center.x, center.y);
        invalidate();
    }

    /** Resets all zooming and dragging. */
    public void fitScreen() {
        mViewPortHandler.fitScreen();
        invalidate();
    }

    /** The values (x, y) shown at the pixel (x, y). */
    public MPPointD getValuesByTouchPoint(float x, float y, YAxis.AxisDependency axis) {
        return getTransformer(axis).getValuesByTouchPoint(x, y);
    }

    public MPPointD getPixelForValues(float x, float y, YAxis.AxisDependency axis) {
        return getTransformer(axis).getPixelForValues(x, y);
    }

    public float getLowestVisibleX() {
        MPPointD p = getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(), YAxis.AxisDependency.LEFT);
        float x = (float) Math.max(mXAxis.mAxisMinimum, p.x);
        MPPointD.recycleInstance(p);
        return x;
    }

    public float getHighestVisibleX() {
        MPPointD p = getValuesByTouchPoint(mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), YAxis.AxisDependency.LEFT);
        float x = (float) Math.min(mXAxis.mAxisMaximum, p.x);
        MPPointD.recycleInstance(p);
        return x;
    }

    /** The zoom factor on x (1 = not zoomed), not the View's own scale. */
    @Override
    public float getScaleX() {
        return mViewPortHandler == null ? 1f : mViewPortHandler.getScaleX();
    }

    @Override
    public float getScaleY() {
        return mViewPortHandler == null ? 1f : mViewPortHandler.getScaleY();
    }

    /** The narrowest x range that zooming in may show. */
    public void setVisibleXRangeMinimum(float minXRange) {
        mVisibleXRangeMinimum = minXRange;
        prepareViewPort();
    }

    public void setVisibleYRangeMinimum(float minYRange, YAxis.AxisDependency axis) {
        if (axis == YAxis.AxisDependency.LEFT)
            mVisibleYRangeMinimumLeft = minYRange;
        else
            mVisibleYRangeMinimumRight = minYRange;
        prepareViewPort();
    }

    // ---- highlight

    /**
     * The entry nearest to the pixel (x, y), among the highlight-enabled data sets, if it is within
     * the maximum highlight distance.
     */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null)
            return null;
        Highlight best = null;
        // Every entry of every highlight-enabled set is compared by straight pixel distance, and
        // because of <= a later entry at equal distance replaces an earlier one. The library's
        // highlighter first keeps the entries closest on x and only then chooses by pixel
        // distance.
        double bestDistance = mMaxHighlightDistance;
        List<ChartData<?>> allData = mData.getAllData();
        float[] pt = new float[2];
        for (int dataIndex = 0; dataIndex < allData.size(); dataIndex++) {
            ChartData<?> data = allData.get(dataIndex);
            for (int setIndex = 0; setIndex < data.getDataSetCount(); setIndex++) {
                IDataSet<? extends Entry> set = data.getDataSetByIndex(setIndex);
                if (!set.isHighlightEnabled())
                    continue;
                Transformer trans = getTransformer(set.getAxisDependency());
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    pt[0] = e.getX();
                    pt[1] = e.getY() * mAnimator.getPhaseY();
                    trans.pointValuesToPixel(pt);
                    double distance = Math.hypot(pt[0] - x, pt[1] - y);
                    if (distance <= bestDistance) {
                        bestDistance = distance;
                        best = new Highlight(e.getX(), e.getY(), setIndex);
                        best.setDataIndex(dataIndex);
                        best.setDraw(pt[0], pt[1]);
                    }
                }
            }
        }
        return best;
    }

    /** Highlights the value without calling the selection listener; null clears the highlight. */
    public void highlightValue(Highlight high) {
        highlightValue(high, false);
    }

    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = null;
        if (high != null && mData != null)
            e = mData.getEntryForHighlight(high);
        if (e == null) {
            high = null;
            mIndicesToHighlight = null;
        } else {
            mIndicesToHighlight = new Highlight[] {high};
        }
        setLastHighlighted(mIndicesToHighlight);

        if (callListener && mSelectionListener != null) {
            if (high == null)
                mSelectionListener.onNothingSelected();
            else
                mSelectionListener.onValueSelected(e, high);
        }
        invalidate();
    }

    /** Highlights the given values without calling the listener; null or empty clears. */
    public void highlightValues(Highlight[] highs) {
        if (highs == null || highs.length == 0)
            highs = null;
        mIndicesToHighlight = highs;
        setLastHighlighted(highs);
        invalidate();
    }

    protected void setLastHighlighted(Highlight[] highs) {
        if (mChartTouchListener != null)
            mChartTouchListener.setLastHighlighted(highs == null || highs.length == 0 ? null : highs[0]);
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    public void setMaxHighlightDistance(float distanceDp) {
        mMaxHighlightDistance = dp(distanceDp);
    }

    public float getMaxHighlightDistance() {
        return mMaxHighlightDistance;
    }

    // ---- touch

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        mGestureListener = l;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return mGestureListener;
    }

    public void setDragDecelerationFrictionCoef(float newValue) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, newValue));
    }

    public float getDragDecelerationFrictionCoef() {
        return mDragDecelerationFrictionCoef;
    }

    /**
     * Always true, with no setter, where the library offers setDragDecelerationEnabled; the same
     * holds for highlight per tap just below.
     */
    public boolean isDragDecelerationEnabled() {
        return mDragDecelerationEnabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTapEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return mScaleEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoomEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hands the event to View when touch is off or there is no data, where the library returns
        // false in those cases.
        if (!mTouchEnabled || mChartTouchListener == null || mData == null)
            return super.onTouchEvent(event);
        return mChartTouchListener.onTouch(this, event);
    }

    // ---- drawing

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the x axis, the left axis, the data and the highlights are drawn; the right axis,
        // legend and description are kept but never drawn, unlike the library, which renders them.
        if (mData == null || !mViewPortHandler.hasChartDimens())
            return;

        if (mDrawGridBackground)
            canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);

        drawAxis(canvas, mXAxis, true);
        drawAxis(canvas, mAxisLeft, false);

        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        if (valuesToHighlight())
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        canvas.restoreToCount(save);

        if (mDrawBorders)
            canvas.drawRect(mViewPortHandler.getContentRect(), mBorderPaint);
    }

    /** Five labels (and grid lines, if asked) over the visible part of the axis. */
    private void drawAxis(Canvas canvas, AxisBase axis, boolean isX) {
        if (!axis.isEnabled())
            return;
        mLabelPaint.setColor(axis.getTextColor());
        Transformer trans = getTransformer(YAxis.AxisDependency.LEFT);
        float left = mViewPortHandler.contentLeft(), right = mViewPortHandler.contentRight();
        float top = mViewPortHandler.contentTop(), bottom = mViewPortHandler.contentBottom();
        MPPointD low = trans.getValuesByTouchPoint(left, bottom);
        MPPointD high = trans.getValuesByTouchPoint(right, top);
        float from = (float) (isX ? low.x : low.y);
        float to = (float) (isX ? high.x : high.y);
        MPPointD.recycleInstance(low);
        MPPointD.recycleInstance(high);
        float[] pt = new float[2];
        // Always five labels, spaced evenly over the visible range; for example, 0 to 100 gives 0,
        // 25, 50, 75 and 100. The library picks the count and rounded steps from the axis
        // settings.
        for (int i = 0; i <= 4; i++) {
            float value = from + (to - from) * i / 4f;
            pt[0] = isX ? value : mXAxis.mAxisMinimum;
            pt[1] = isX ? mAxisLeft.mAxisMinimum : value;
            trans.pointValuesToPixel(pt);
            String label = axis.getFormattedLabel(value);
            if (isX) {
                if (axis.isDrawGridLinesEnabled())
                    canvas.drawLine(pt[0], top, pt[0], bottom, mGridPaint);
                float textX = pt[0] - mLabelPaint.measureText(label) / 2f;
                // Any position other than BOTTOM draws the labels above the content here, where
                // the library can also place them on both sides or inside.
                float textY = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + mLabelPaint.getTextSize() + dp(2f) : top - dp(4f);
                canvas.drawText(label, textX, textY, mLabelPaint);
            } else {
                if (axis.isDrawGridLinesEnabled())
                    canvas.drawLine(left, pt[1], right, pt[1], mGridPaint);
                // Y labels always go left of the content, even when calculateOffsets left no room
                // because the labels are set inside; the library draws inside labels within the
                // content area.
                canvas.drawText(label, left - mLabelPaint.measureText(label) - dp(4f), pt[1], mLabelPaint);
            }
        }
    }
}
