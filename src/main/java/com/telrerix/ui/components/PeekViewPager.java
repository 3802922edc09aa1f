/*
 * A ViewPager that shows slices of the neighbouring pages beside the current one and can scale and
 * fade pages as they scroll. Because peekEnabled starts true, the constructor turns off child
 * clipping and pads both sides by peekPadding dp so neighbours show in the padding. It also keeps
 * three pages on each side alive and registers itself as the page transformer. setPageMargin
 * replaces that side padding instead of setting ViewPager's gap between pages. transformPage reads
 * pageMargin, scrollOffset and the animation and fade flags, and does nothing unless animation is
 * enabled.
 */
package com.telrerix.ui.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 *
 * Class that allows the ViewPager to "peek" to the left/right.
 *
 */
@SuppressWarnings("unused")
public class PeekViewPager extends ViewPager implements ViewPager.PageTransformer {

    private float scrollOffset = 0.0f;
    private int peekPadding = 40;
    private boolean animationEnabled = false;
    private boolean fadeEnabled = false;
    private float fadeFactor = 0.5f;
    private boolean peekEnabled = true;
    private int pageMargin;

    public PeekViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The field initializer is the only assignment before this check, so this setup always
        // runs; setPeekEnabled affects only later setPageMargin and transformPage calls.
        if (peekEnabled) {
            this.setClipChildren(false);
            this.setClipToPadding(false);
            this.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
            this.setPageTransformer(false, this);
            this.setOffscreenPageLimit(3);
            // 40dp at display density 2.0 gives 80 px of padding on each side, also kept as
            // pageMargin.
            int dpMargin = dpToPx(context.getResources(), peekPadding);
            pageMargin = dpMargin;
            this.setPadding(dpMargin, 0, dpMargin, 0);
        }
    }

    public int dpToPx(Resources resources, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                                               resources.getDisplayMetrics());
    }

    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    public void setFadeEnabled(boolean enabled) {
        this.fadeEnabled = enabled;
    }

    public void setFadeFactor(float factor) {
        this.fadeFactor = factor;
    }

    @Override
    public void setPageMargin(int marginPixels) {
        if (peekEnabled) {
            this.pageMargin = marginPixels;
            this.setPadding(marginPixels, 0, marginPixels, 0);
        }
    }

    public void setPeekEnabled(boolean peekEnabled) {
        this.peekEnabled = peekEnabled;
    }

    /**
     * This is called by the ViewPager whenever a new view needs to be animated.
     *
     * @param pageVisible The view
     * @param position The position
     */
    @Override
    public void transformPage(View pageVisible, float position) {
        // animationEnabled defaults to false, so pages are left untransformed until
        // setAnimationEnabled(true).
        if (peekEnabled && pageMargin > 0 && animationEnabled) {
            // Each page is inset by a third of the margin on all sides, using integer division: 80
            // px gives 26 px.
            pageVisible.setPadding(pageMargin / 3, pageMargin / 3, pageMargin / 3, pageMargin / 3);
            // Captured once, from the first position strictly between 0 and 1 seen while it is
            // still 0; later positions are shifted by it so the centered page reads 0.
            if (this.scrollOffset == 0 && position > 0 && position < 1) {
                this.scrollOffset = position;
            }
            float normalizedPosition = position - this.scrollOffset;
            float normalizedPositionAbs = Math.abs(normalizedPosition);
            if (normalizedPosition <= -1 || normalizedPosition >= 1) {
                if (fadeEnabled) {
                    pageVisible.setAlpha(fadeFactor);
                }
            } else if (normalizedPosition == 0) {
                // With scrollOffset 0.2, the centered page is scaled to 1.2 and made fully opaque.
                pageVisible.setScaleX(1 + this.scrollOffset);
                pageVisible.setScaleY(1 + this.scrollOffset);
                pageVisible.setAlpha(1);
            } else {
                // With scrollOffset 0.2, a page at normalized distance 0.5 scales to 1.1 and, with
                // fade enabled and fadeFactor 0.5, gets alpha 0.5.
                pageVisible.setScaleX(1 + this.scrollOffset * (1 - normalizedPositionAbs));
                pageVisible.setScaleY(1 + this.scrollOffset * (1 - normalizedPositionAbs));
                if (fadeEnabled) {
                    pageVisible.setAlpha(Math.max(fadeFactor, 1 - normalizedPositionAbs));
                }
            }
        }
    }
}
