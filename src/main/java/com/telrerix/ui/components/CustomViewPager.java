/*
 * A ViewPager whose swiping can be switched off, limited to one direction, or ignored for touches
 * that start in a bottom strip. onInterceptTouchEvent and onTouchEvent pass events on to ViewPager
 * only when isSwipeAllowed agrees. That check records the down position in lastTouchX and judges
 * each move by its total horizontal distance from there. The setters apply from the next event on.
 */
package com.telrerix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.telrerix.logging.Log2;

public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;
    private boolean leftToRightSwipeAllowed = true;
    private boolean rightToLeftSwipeAllowed = true;
    /**
     * X of the last ACTION_DOWN that reached isSwipeAllowed, by either the intercept path or the
     * touch path.
     */
    private float lastTouchX = 0;
    /**
     * Null turns the bottom zone off; otherwise a height in pixels measured up from the bottom
     * edge.
     */
    private Integer bottomZoneHeight = null;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isSwipeAllowed(MotionEvent event) {
        if (!pagingEnabled) {
            return false;
        }

        // A down is always allowed while paging is on, so ViewPager sees the start of every
        // gesture.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.getX();
            return true;
        }

        try {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Down at x=100 and a move at x=160 give +60, a left-to-right drag, which is
                // refused when leftToRightSwipeAllowed is false.
                float totalDiffX = event.getX() - lastTouchX;
                if (!leftToRightSwipeAllowed) {
                    if (totalDiffX > 0) {
                        return false;
                    }
                } else if (!rightToLeftSwipeAllowed) {
                    if (totalDiffX < 0) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            Log2.error(e);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // With height 800 and zone 100, a down with y above 700 is not intercepted, so children
        // get it; lastTouchX is not updated on this path.
        if (
            bottomZoneHeight != null &&
            event.getAction() == MotionEvent.ACTION_DOWN &&
            event.getY() > getHeight() - bottomZoneHeight
        ) {
            // Touch was in bottom zone
            return false;
        }
        return isSwipeAllowed(event) && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isSwipeAllowed(event) && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public void setLeftToRightSwipeAllowed(boolean leftToRightSwipeAllowed) {
        this.leftToRightSwipeAllowed = leftToRightSwipeAllowed;
    }

    public void setRightToLeftSwipeAllowed(boolean rightToLeftSwipeAllowed) {
        this.rightToLeftSwipeAllowed = rightToLeftSwipeAllowed;
    }

    public void setIgnoreClicksInBottomZone(Integer bottomZoneHeight) {
        this.bottomZoneHeight = bottomZoneHeight;
    }
}
