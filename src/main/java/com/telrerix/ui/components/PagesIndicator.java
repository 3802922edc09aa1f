/*
 * A centered row of dots, one per page, with the current page drawn in black. setIndicator
 * rebuilds the row and highlights the first dot, and setPosition moves the highlight. Both go
 * through highlightPosition, which does nothing before setIndicator or for positions past the last
 * dot.
 */
package com.telrerix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.telrerix.R;

import java.util.ArrayList;
import java.util.List;

public class PagesIndicator extends LinearLayout {

    /**
     * Null until setIndicator runs, and rebuilt by each call to it.
     */
    private List<ImageView> indicatorViews;

    public PagesIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        configureLayout();
    }

    private void configureLayout() {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
    }

    private ImageView createIndicatorView(boolean lastItem) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(R.drawable.indicator_gray);
        // Both the dot size and the gap after it are 8dp in pixels: 16 px at display density 2.0.
        int dp2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        LayoutParams params = new LayoutParams(dp2, dp2);
        // The last dot gets no trailing margin, so the centered row has gaps only between dots.
        if (!lastItem) {
            params.setMarginEnd(dp2);
            params.setMargins(0, 0, dp2, 0);
        }
        iv.setLayoutParams(params);

        return iv;
    }

    private void highlightPosition(int position) {
        // A negative position passes this check, and the loop then leaves every dot gray.
        if (indicatorViews != null && indicatorViews.size() > position) {
            for (int index = 0; index < indicatorViews.size(); index++) {
                indicatorViews.get(index).setBackgroundResource(index == position ? R.drawable.indicator_black : R.drawable.indicator_gray);
            }
        }
    }

    public void setIndicator(int pageCount) {
        removeAllViews();
        indicatorViews = new ArrayList<>();
        // A pageCount of 0 leaves an empty row, and highlightPosition(0) then does nothing because
        // size 0 is not greater than 0.
        for (int i = 0; i < pageCount; i++) {
            ImageView iv = createIndicatorView(i == pageCount - 1);
            addView(iv);
            indicatorViews.add(iv);
        }
        highlightPosition(0);
    }

    public void setPosition(int position) {
        highlightPosition(position);
    }
}
