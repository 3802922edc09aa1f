// Stand-in for com.budiyev.android.circularprogressbar.CircularProgressBar 1.2 (not served): a ring that shows a progress, or spins while indeterminate.
package com.budiyev.android.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CircularProgressBar extends View {
    private static final long SWEEP_PERIOD_MS = 1200;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF drawRect = new RectF();
    private float maximum = 100f;
    private float progress;
    private boolean indeterminate;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs go only to View here, so attributes a layout sets on the bar have no effect in this
     * stub, unlike the library, which reads its own styled attributes from them.
     */
    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(width);
        backgroundPaint.setColor(Color.LTGRAY);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeWidth(width);
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
        foregroundPaint.setColor(Color.DKGRAY);
    }

    /** Progress from 0 to the maximum (100). */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(maximum, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setMaximum(float maximum) {
        this.maximum = maximum;
        setProgress(progress);
    }

    public float getMaximum() {
        return maximum;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = foregroundPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        drawRect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getPaddingLeft() + size - inset, getPaddingTop() + size - inset);
        canvas.drawOval(drawRect, backgroundPaint);
        if (indeterminate) {
            // a quarter ring that turns once per period
            float start = 360f * (getDrawingTime() % SWEEP_PERIOD_MS) / SWEEP_PERIOD_MS - 90f;
            canvas.drawArc(drawRect, start, 90f, false, foregroundPaint);
            postInvalidateOnAnimation();
        } else if (maximum > 0f) {
            canvas.drawArc(drawRect, -90f, 360f * progress / maximum, false, foregroundPaint);
        }
    }
}
