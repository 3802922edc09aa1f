/*
 * Extends the appcompat drawer arrow so that its progress value selects burger (0) or arrow (1),
 * while iconType decides whether draw delegates to the parent or paints the cross itself. Animated
 * changes run through the ValueAnimator held in animator, and every type change cancels it first
 * so that two animations never compete for the progress. The cross reuses the parent's bar length,
 * bar thickness and colour through crossPaint.
 */
package com.telrerix.ui.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

/**
 * Toolbar navigation icon that shows a burger, a back arrow or a close cross. Burger and arrow
 * morph into each other (the appcompat drawer arrow); the cross is drawn here and replaces the
 * icon without a morph.
 */
public class MaterialIconDrawable extends DrawerArrowDrawable {
    private static final long TRANSITION_MILLIS = 250;

    public enum IconType {
        BURGER, ARROW, X
    }

    public enum Thickness {
        THIN(2f), REGULAR(3f), THICK(4f);

        private final float dp;

        Thickness(float dp) {
            this.dp = dp;
        }
    }

    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IconType iconType = IconType.BURGER;
    private ValueAnimator animator;

    public MaterialIconDrawable(Context context, int color, Thickness thickness) {
        super(context);
        // Converts the dp thickness to pixels with the display density; THICK on a density 2
        // screen gives 8 px bars.
        setBarThickness(thickness.dp * context.getResources().getDisplayMetrics().density);
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeCap(Paint.Cap.SQUARE);
        setColor(color);
    }

    public void setRtl(boolean rtl) {
        setDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        // DrawerArrowDrawable's constructor calls this before crossPaint is set
        if (crossPaint != null) crossPaint.setColor(color);
        invalidateSelf();
    }

    /**
     * Morphs between burger and arrow; a change to or from the cross is immediate.
     */
    public void setIconType(IconType iconType) {
        // Any change that involves the cross skips the animation, because the cross is not a point
        // on the drawer arrow's progress scale.
        if (iconType == IconType.X || this.iconType == IconType.X) {
            setIconType(iconType, false);
            return;
        }
        cancelTransition();
        this.iconType = iconType;
        // Starts from the current progress, so reversing in the middle of a morph continues from
        // where the icon is instead of jumping.
        animator = ValueAnimator.ofFloat(getProgress(), iconType == IconType.ARROW ? 1f : 0f);
        animator.setDuration(TRANSITION_MILLIS);
        animator.addUpdateListener(animation -> setProgress((float) animation.getAnimatedValue()));
        animator.start();
    }

    /**
     * Shows the icon at once, without a morph. reverse turns the arrow the other way round, as
     * when it was reached by spinning back from the end.
     */
    public void setIconType(IconType iconType, boolean reverse) {
        cancelTransition();
        this.iconType = iconType;
        setVerticalMirror(reverse);
        // The cross leaves progress at 0, the burger position, since draw ignores progress while
        // the cross is shown.
        setProgress(iconType == IconType.ARROW ? 1f : 0f);
        invalidateSelf();
    }

    private void cancelTransition() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (iconType != IconType.X) {
            super.draw(canvas);
            return;
        }
        Rect bounds = getBounds();
        // Each stroke spans the bar length diagonally around the bounds' centre; with an 18 px bar
        // length the lines run from 9 px up-left to 9 px down-right of the centre.
        float half = getBarLength() / 2f;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // Read on every draw so that thickness changes made through the parent also reach the
        // cross.
        crossPaint.setStrokeWidth(getBarThickness());
        canvas.drawLine(cx - half, cy - half, cx + half, cy + half, crossPaint);
        canvas.drawLine(cx - half, cy + half, cx + half, cy - half, crossPaint);
    }
}
