/*
 * Turns a CoordinatorLayout child into a draggable bottom panel that rests at an expanded,
 * half-expanded, collapsed or hidden top offset. The constructor reads layout attributes and
 * builds a vertical container from an inflated header and content. onLayoutChild measures the
 * parent, computes the offsets, positions the panel for the current state and puts that container
 * inside the first nested-scrolling descendant. Finger drags go through a ViewDragHelper and its
 * callback, while nested scrolls from that descendant move the panel directly; both settle through
 * SettleRunnable and then setStateInternal. Drag, settle and nested-scroll movement goes through
 * dispatchOnSlide, which recolors the header, moves the overlay and offset views, and notifies the
 * callback and offset listener.
 */
package com.telrerix.ui.components;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.view.AbsSavedState;
import androidx.customview.widget.ViewDragHelper;

import com.telrerix.R;
import com.telrerix.util.DimensionUtils;
import com.google.android.gms.maps.GoogleMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import static androidx.core.math.MathUtils.clamp;
import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

/**
 * V is the type of the panel view this behavior is attached to through CoordinatorLayout layout
 * params.
 */
public class ExpandingBottomPanelBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    /**
     * Called from dispatchOnSlide only while the panel is at or below collapsedOffset and
     * dragging, settling or collapsed, with peekHeight * (slideOffset + 1) floored at 0.
     */
    public interface OffsetListener {
        void onOffset(int offset);
    }
    /**
     * onSlide gets 1 at expandedOffset, 0 at collapsedOffset and negative values below collapsed;
     * onStateChanged fires only when setStateInternal actually changes the state.
     */
    public abstract static class PanelCallback {
        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);

        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);
    }

    /**
     * DRAGGING and SETTLING are transient states; onRestoreInstanceState turns them into
     * COLLAPSED.
     */
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_HALF_EXPANDED = 6;


    /**
     * The same sentinel also tells setFitToContentsHeight to compute the half-expanded height from
     * the parent width at layout time.
     */
    public static final int PEEK_HEIGHT_AUTO = -1;
    /**
     * Starts hidden; setState calls made before the first layout only record the requested state
     * for onLayoutChild to apply.
     */
    private int state = STATE_HIDDEN;
    private PanelCallback callback;
    private ViewDragHelper dragHelper;
    private VelocityTracker velocityTracker;
    private ValueAnimator colorAnimator;
    private View overlayView;
    /**
     * Null until the first onLayoutChild; setState uses that to decide between recording and
     * animating.
     */
    private WeakReference<V> sheetRef;
    private @Nullable OffsetListener offsetListener;
    private LinearLayout container;
    private View header;
    private View content;
    /**
     * Holds the first nested-scrolling descendant of the panel, refreshed on each layout; it also
     * receives the header/content container.
     */
    private WeakReference<View> scrollingChildRef;
    /**
     * Each view here is moved by updateViewOffsets so that its bottom margin rests on the panel's
     * top edge.
     */
    private final List<View> offsetViews = new ArrayList<>();
    private float maxFlingVelocity;
    /**
     * expandedOffset, halfExpandedOffset and collapsedOffset are top positions measured from the
     * parent's top; after layout collapsedOffset is at least expandedOffset and halfExpandedOffset
     * at most collapsedOffset.
     */
    private int peekHeight;
    private int expandedOffset;
    private int halfExpandedOffset;
    private int collapsedOffset;
    private int defaultPeekHeight;
    private boolean peekHeightAuto;
    /**
     * When fitToContents is true this holds the offset computed in onLayoutChild rather than a
     * height supplied by setFitToContentsHeight.
     */
    private int fitToContentsHeight;
    private int fitToContentsOffset;
    /**
     * True when the half-expanded height is computed from the parent width instead of being set
     * explicitly.
     */
    private boolean fitToContents;
    private boolean hideable;
    private boolean skipCollapsed;
    /**
     * Set by onNestedPreScroll; onStopNestedScroll only picks a resting state when a scroll
     * actually moved the panel during the gesture.
     */
    private boolean nestedScrolled;
    private int parentHeight;
    private GoogleMap mapPadding;
    /**
     * Last dy seen in onNestedPreScroll; positive moved the panel up, negative moved it down, and
     * onStopNestedScroll picks the resting state from its sign.
     */
    private int lastNestedDy;
    private int activePointerId;
    /**
     * Y of the ACTION_DOWN, compared against the drag helper's touch slop on later moves.
     */
    private int initialTouchY;
    /**
     * Header background colors for the collapsed and expanded looks; the tint values travel
     * alongside them into animateBackgroundColor.
     */
    private int collapsedColor;
    private int collapsedTint;
    private int expandedColor;
    /**
     * Color the header currently shows or is animating toward, used to skip redundant animations.
     */
    private int currentColor;
    private int expandedTint;
    /**
     * Stops nested scrolls from taking the panel up to expandedOffset and from moving it up out of
     * half-expanded.
     */
    private boolean expandBlocked;

    public void setExpandedColor(int expandedColor) {
        this.expandedColor = expandedColor;
    }

    /**
     * 设置折叠时的高度（像素），或 {@link #PEEK_HEIGHT_AUTO} 表示使用头部视图的测量高度。
     * @param peekHeight 折叠高度（以像素为单位）
     */
    public final void setPeekHeight(int peekHeight) {
        // layout only becomes true when the value really changes, so repeated calls with the same
        // height do not trigger a relayout.
        boolean layout = false;
        if (peekHeight == PEEK_HEIGHT_AUTO) {
            if (!peekHeightAuto) {
                peekHeightAuto = true;
                layout = true;
            }
        } else if (peekHeightAuto || this.peekHeight != peekHeight) {
            peekHeightAuto = false;
            // Negative heights other than the sentinel are clamped to 0.
            this.peekHeight = max(0, peekHeight);
            // Provisional value; the next onLayoutChild recomputes collapsedOffset as
            // max(parentHeight - peekHeight, expandedOffset).
            collapsedOffset = parentHeight - peekHeight;
            layout = true;
        }
        // Only a collapsed panel is re-laid out here, because onLayoutChild places it at the
        // recomputed collapsedOffset.
        if (layout && state == STATE_COLLAPSED && sheetRef != null) {
            View view = sheetRef.get();
            if (view != null) {
                view.requestLayout();
            }
        }
    }

    public void setSkipCollapsed(boolean skipCollapsed) {
        this.skipCollapsed = skipCollapsed;
    }

    /**
     * 设置面板状态，可以是 {@link #STATE_COLLAPSED}、{@link #STATE_EXPANDED}、
     * {@link #STATE_HALF_EXPANDED}，可隐藏时也可以是 {@link #STATE_HIDDEN}。
     * 面板会滑动到对应位置。
     * @param state  目标状态
     */
    public final void setState(final int state) {
        // Asking for the current state does nothing, so no callback fires.
        if (state == this.state) {
            return;
        }
        // Before the first layout only stable states are stored; DRAGGING, SETTLING, unknown
        // values and HIDDEN on a non-hideable panel are dropped without error.
        if (sheetRef == null) {
            if (state == STATE_COLLAPSED || state == STATE_EXPANDED ||
                state == STATE_HALF_EXPANDED || (hideable && state == STATE_HIDDEN)) {
                this.state = state;
            }
            return;
        }
        final V child = sheetRef.get();
        if (child == null) {
            return;
        }
        // 父布局等待布局时，延迟到布局之后再切换状态
        ViewParent parent = child.getParent();
        // While the parent still awaits layout the offsets may be stale, so the slide is posted to
        // run after that pass.
        if (parent != null && parent.isLayoutRequested() && ViewCompat.isAttachedToWindow(child)) {
            child.post(new Runnable() {
                @Override
                public void run() {
                    animateToState(child, state);
                }
            });
        } else {
            // animateToState throws IllegalArgumentException for states it cannot map to an
            // offset.
            animateToState(child, state);
        }
    }

    /**
     * 设置面板能否通过 {@link #STATE_HIDDEN} 完全隐藏。
     * @param hideable {@code true} 表示可以隐藏
     */
    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    /**
     * 设置半展开状态的高度（像素），或 {@link #PEEK_HEIGHT_AUTO} 表示按父布局宽度的 3:4 比例计算。
     * @param maxHeight 半展开高度（以像素为单位）
     */
    public final void setFitToContentsHeight(int maxHeight) {
        // Mirrors setPeekHeight: layout only becomes true when the setting changes.
        boolean layout = false;
        if (maxHeight == PEEK_HEIGHT_AUTO) {
            if (!fitToContents) {
                fitToContents = true;
                layout = true;
            }
        } else if (fitToContents || fitToContentsHeight != maxHeight) {
            fitToContents = false;
            // The stored height is never below peekHeight, while halfExpandedOffset on the next
            // line uses the raw argument until onLayoutChild recomputes it.
            fitToContentsHeight = max(peekHeight, maxHeight);
            halfExpandedOffset = parentHeight - maxHeight;
            layout = true;
        }
        // Only a half-expanded panel is re-laid out so onLayoutChild moves it to the new offset.
        if (layout && state == STATE_HALF_EXPANDED && sheetRef != null) {
            View view = sheetRef.get();
            if (view != null) {
                view.requestLayout();
            }
        }
    }

    /**
     * 以面板顶部的偏移量设置半展开状态。
     * @param maxOffset 半展开时面板顶部相对父布局顶部的偏移量
     *
     * @see #setFitToContentsHeight(int)
     */
    public final void setFitToContentsOffset(int maxOffset) {
        // Converts a top offset into a height, e.g. parentHeight 2000 and offset 800 give a height
        // of 1200.
        setFitToContentsHeight(parentHeight - maxOffset);
    }

    public void setExpandedTint(int expandedTint) {
        this.expandedTint = expandedTint;
    }

    public void setCallback(PanelCallback callback) {
        this.callback = callback;
    }

    public void setCollapsedColor(int collapsedColor) {
        this.collapsedColor = collapsedColor;
    }

    public void setCollapsedTint(int collapsedTint) {
        this.collapsedTint = collapsedTint;
    }

    public void setCollapseBlocked(boolean collapseBlocked) {
        this.collapseBlocked = collapseBlocked;
    }

    public void setExpandBlocked(boolean expandBlocked) {
        this.expandBlocked = expandBlocked;
    }

    /**
     * A null argument throws NullPointerException; the overlay starts invisible and later
     * visibility follows state changes and dispatchOnSlide.
     */
    public void setOverlayView(View overlayView) {
        this.overlayView = overlayView;
        overlayView.setVisibility(View.INVISIBLE);
    }

    /**
     * Zero means onLayoutChild falls back to 119dp the first time it needs a default.
     */
    public void setDefaultPeekHeight(int defaultPeekHeight) {
        this.defaultPeekHeight = defaultPeekHeight;
    }

    public void setOffsetListener(@Nullable OffsetListener listener) {
        offsetListener = listener;
    }

    /**
     * 按滚动子项的高度减去头部高度（再加 1 像素）更新内容视图的高度。
     */
    public void updateContentHeight() {
        // Needs a prior layout, since scrollingChildRef is null before onLayoutChild; header plus
        // content then ends one pixel taller than the scrolling child, leaving one pixel of scroll
        // range for scrollSheetTo(0, 1).
        if (scrollingChildRef.get() != null) {
            content.getLayoutParams().height =
                    scrollingChildRef.get().getHeight() - header.getMeasuredHeight() + 1;
        }
    }

    /**
     * Runs posted after a header layout change so the container's new top is read once layout has
     * finished.
     */
    private void onContainerLayout(ViewGroup container) {
        // 容器布局变化后重新分发滑动位置
        if (container.getTop() > 0) {
            // A top of 0 or less is skipped, so nothing is dispatched while the container sits
            // flush at the top.
            dispatchOnSlide(container.getTop());
        }
    }

    /**
     * 获取当前状态。
     *
     * @return  以下状态之一：
     *     {@link #STATE_EXPANDED}
     *     {@link #STATE_COLLAPSED}
     *     {@link #STATE_DRAGGING}
     *     {@link #STATE_SETTLING}
     *     {@link #STATE_HALF_EXPANDED}
     *     {@link #STATE_HIDDEN}.
     */
    public final int getState() {
        return state;
    }

    public boolean isCollapseBlocked() {
        return collapseBlocked;
    }

    @Nullable
    public View getHeaderView() {
        return header;
    }

    @Nullable
    public View getContentView() {
        return content;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // A gesture that starts on a hidden panel is flagged so later events of it are not
        // intercepted.
        if (!child.isShown()) {
            ignoreTouch = true;
            return false;
        }
        int action = event.getActionMasked();

        // The tracker is created lazily; reset recycles it on each ACTION_DOWN so velocities cover
        // one gesture only.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                reset();
                int initialX = (int) event.getX();
                initialTouchY = (int) event.getY();
                // In half-expanded any touch counts as touching the panel; otherwise only a touch
                // inside the scrolling child does, and tryCaptureView then refuses so nested
                // scrolling moves the panel instead.
                if (state == STATE_HALF_EXPANDED) {
                    activePointerId = event.getPointerId(event.getActionIndex());
                    isTouchingPanel = true;
                } else {
                    View scroll = getScrollingChild();
                    if (scroll != null && parent.isPointInChildBounds(scroll, initialX, initialTouchY)) {
                        activePointerId = event.getPointerId(event.getActionIndex());
                        isTouchingPanel = true;
                    }
                }
                // A touch that hit neither the scrolling child nor the panel is ignored for the
                // rest of the gesture.
                ignoreTouch = activePointerId == MotionEvent.INVALID_POINTER_ID &&
                        !parent.isPointInChildBounds(child, initialX, initialTouchY);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isTouchingPanel = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // The ignored gesture ends here: the flag is cleared for the next one and the up
                // or cancel is not intercepted.
                if (ignoreTouch) {
                    ignoreTouch = false;
                    return false;
                }
        }

        // ignoreTouch blocks even a positive answer from the drag helper.
        if (!ignoreTouch && dragHelper != null && dragHelper.shouldInterceptTouchEvent(event)) {
            return true;
        }
        // 拖动助手未拦截时，在滚动子项之外移动超过阈值也要拦截
        View scroll = getScrollingChild();
        // Intercepts a move outside the scrolling child that exceeds the touch slop, unless
        // already dragging; without a drag helper any such move qualifies.
        return action == MotionEvent.ACTION_MOVE && scroll != null && !ignoreTouch &&
                state != STATE_DRAGGING && !parent.isPointInChildBounds(scroll, (int) event.getX(), (int) event.getY()) &&
                (dragHelper == null || abs(initialTouchY - event.getY()) > dragHelper.getTouchSlop());
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // During a drag or settle the parent layout is skipped so it cannot reset the panel's top
        // mid-motion.
        if (state != STATE_DRAGGING && state != STATE_SETTLING) {
            if (parent.getFitsSystemWindows() && !child.getFitsSystemWindows()) {
                child.setFitsSystemWindows(true);
            }
            parent.onLayoutChild(child, layoutDirection);
        }
        // 首先记录父项的高度
        int previousParentHeight = parentHeight;
        // Captured after the optional parent layout, so in the dragging and settling branch the
        // offset below works out to 0 and the panel stays where it is.
        int oldTop = child.getTop();

        // A header not yet laid out is measured with unspecified specs to obtain a height; header
        // must be non-null here, which requires the panelHeader attribute.
        if (header.getMeasuredHeight() == 0) {
            header.measure(0, 0);
        }

        // 内容视图高度 = 面板高度 - 头部高度 + 1
        ((ViewGroup.LayoutParams) content.getLayoutParams()).height =
                child.getHeight() - header.getMeasuredHeight() + 1;

        parentHeight = parent.getHeight();

        if (defaultPeekHeight == 0) {
            //如果未设置，请使用119dp作为默认高
            defaultPeekHeight = DimensionUtils.dpToPx(parent.getContext(), 119.0F);
        }

        // With auto peek the collapsed panel shows exactly the header; an explicit peek of 0 falls
        // back to defaultPeekHeight.
        if (peekHeightAuto) {
            peekHeight = header.getMeasuredHeight();
        } else if (peekHeight == 0) {
            peekHeight = defaultPeekHeight;
        }

        if (fitToContents) {
            // Recomputed only the first time or when the parent height changed, e.g. parentHeight
            // 2000 and width 1080 give 2000 - 810 = 1190.
            if (fitToContentsOffset == 0 || previousParentHeight != parentHeight) {
                // 以 3:4 的比例计算充满内容的偏移量
                fitToContentsOffset = parentHeight - (int) (parent.getWidth() * 0.75f);
            }
            // With that example halfExpandedOffset becomes min(2000 - 1190, collapsedOffset) =
            // 810, i.e. three quarters of the width below the parent top.
            fitToContentsHeight = fitToContentsOffset;
        }
        // Example: parentHeight 2000, panel height 1800 and peek 300 give expandedOffset 200 and
        // collapsedOffset 1700; a panel taller than the parent expands at 0.
        expandedOffset = max(0, parentHeight - child.getHeight());
        collapsedOffset = max(parentHeight - peekHeight, expandedOffset);
        halfExpandedOffset = min(parentHeight - fitToContentsHeight, collapsedOffset);

        // offsetTopAndBottom adds to the top the parent layout just assigned, so each branch moves
        // the panel to the offset for the current state.
        if (state == STATE_EXPANDED) {
            ViewCompat.offsetTopAndBottom(child, expandedOffset);
            // 将滚动子项滚动 1 像素
            scrollSheetTo(0, 1);
            animateBackgroundColor(expandedColor, expandedTint);
            updateViewOffsets(expandedOffset);
        } else if (hideable && state == STATE_HIDDEN) {
            ViewCompat.offsetTopAndBottom(child, parentHeight);
            updateViewOffsets(parentHeight);
        } else if (state == STATE_COLLAPSED) {
            ViewCompat.offsetTopAndBottom(child, collapsedOffset);
            updateViewOffsets(collapsedOffset);
        } else if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            ViewCompat.offsetTopAndBottom(child, oldTop - child.getTop());
        } else if (state == STATE_HALF_EXPANDED) {
            ViewCompat.offsetTopAndBottom(child, halfExpandedOffset);
            animateBackgroundColor(expandedColor, expandedTint);
            // With an overlay, a half-expanded layout pins it at y 0 and places offset views
            // against y 0 instead of the panel top.
            if (overlayView != null) {
                overlayView.setY(0);
                overlayView.setVisibility(View.VISIBLE);
                updateViewOffsets(0);
            } else {
                updateViewOffsets(halfExpandedOffset);
            }
        }
        // The drag helper needs the parent, so it is created on the first layout and reused
        // afterwards.
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, dragCallback);
        }

        sheetRef = new WeakReference<>(child);
        scrollingChildRef = new WeakReference<>(findScrollingChild(child));
        // The scrolling child must be a ViewGroup for this cast to succeed.
        ViewGroup scrollContainer = (ViewGroup) getScrollingChild();
        // The container is added only while the scrolling child is empty, so repeated layouts do
        // not add it again.
        if (scrollContainer != null && scrollContainer.getChildCount() == 0) {
            scrollContainer.addView(container);
        }
        return true;
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout,
                                    @NonNull V child, @NonNull View target,
                                    float velocityX, float velocityY) {
        // Consumes flings from the scrolling child unless expanded; when expanded the default
        // Behavior answer, false, lets the list fling itself.
        return target == scrollingChildRef.get() && (state != STATE_EXPANDED ||
                super.onNestedPreFling(coordinatorLayout, child, target, velocityX,
                        velocityY));
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                  @NonNull V child, @NonNull View target, int dx, int dy,
                                  @NonNull int[] consumed, int type) {
        // Nested scrolling does not move the panel while a settle animation is running.
        if (state == STATE_SETTLING) {
            return;
        }
        // 只在触摸面板时处理嵌套滚动
        if (!isTouchingPanel) {
            return;
        }

        if (target != scrollingChildRef.get()) {
            return;
        }

        int currentTop = child.getTop();
        int newTop = currentTop - dy;

        // Positive dy moves the panel up, toward expandedOffset.
        if (dy > 0) {
            // 向上滚动我们的底边
            if (newTop < expandedOffset) {
                if (expandBlocked) {
                    return;
                }
                consumed[1] = currentTop - expandedOffset;
                ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                setStateInternal(STATE_EXPANDED);
            } else {
                // When blocked, dy is left unconsumed and the scrolling child receives it.
                if (collapseBlocked || (expandBlocked && state == STATE_HALF_EXPANDED)) {
                    return;
                }
                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(STATE_DRAGGING);
            }
        } else if (dy < 0 && !target.canScrollVertically(-1)) {
            // 向下滚动我们的底边；不可隐藏时停在折叠位置
            if ((newTop > collapsedOffset) && (!hideable)) {
                consumed[1] = (currentTop - collapsedOffset);
                ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                setStateInternal(STATE_COLLAPSED);
            } else {
                // A hideable panel takes the full dy here with no lower bound; onStopNestedScroll
                // then settles it.
                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(STATE_DRAGGING);
            }
        }
        dispatchOnSlide(child.getTop());
        lastNestedDy = dy;
        nestedScrolled = true;
    }

    @Override
    public void onRestoreInstanceState(CoordinatorLayout parent, V child, Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(parent, child, ss.getSuperState());
        // 拖动和滑动中的瞬态状态恢复为折叠
        if (ss.savedState == STATE_DRAGGING || ss.savedState == STATE_SETTLING) {
            this.state = STATE_COLLAPSED;
        } else {
            this.state = ss.savedState;
        }
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        return new SavedState(super.onSaveInstanceState(parent, child), state);
    }

    @Override
    public boolean onStartNestedScroll(
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull V child,
            @NonNull View directTargetChild,
            @NonNull View target,
            int axes,
            int type) {
        // Per-gesture bookkeeping is cleared before each nested scroll, and only vertical scrolls
        // are accepted.
        lastNestedDy = 0;
        nestedScrolled = false;
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                   @NonNull V child, @NonNull View target, int type) {
        // A settle already in progress keeps its target; only the scroll flag is cleared.
        if (state == STATE_SETTLING) {
            nestedScrolled = false;
            return;
        }
        int top;
        int targetState;
        // Checked before the target test, so any nested scroll ending exactly at expandedOffset
        // marks the panel expanded.
        if (child.getTop() == expandedOffset) {
            setStateInternal(STATE_EXPANDED);
            return;
        }
        if (scrollingChildRef == null || target != scrollingChildRef.get() || !nestedScrolled) {
            return;
        }
        // Last step moved the panel down or not at all.
        if (lastNestedDy <= 0) {
            // Hiding uses the tracker's velocity in pixels per second; see shouldHide.
            if (hideable && shouldHide(child, getYVelocity())) {
                top = parentHeight;
                targetState = STATE_HIDDEN;
            } else if (lastNestedDy == 0) {
                int currentTop = child.getTop();
                if (abs(currentTop - expandedOffset) < abs(currentTop - collapsedOffset)) {
                    top = expandedOffset;
                    targetState = STATE_EXPANDED;
                } else {
                    top = collapsedOffset;
                    targetState = STATE_COLLAPSED;
                }
            } else {
                // Moving down: rest at half-expanded if at or above it, otherwise collapse.
                if (child.getTop() <= halfExpandedOffset) {
                    top = halfExpandedOffset;
                    targetState = STATE_HALF_EXPANDED;
                } else {
                    top = collapsedOffset;
                    targetState = STATE_COLLAPSED;
                }
            }
        } else {
            // Moving up: past half-expanded goes to expanded, otherwise rest at half-expanded.
            int currentTop = child.getTop();
            if (currentTop <= halfExpandedOffset) {
                top = expandedOffset;
                targetState = STATE_EXPANDED;
            } else {
                top = halfExpandedOffset;
                targetState = STATE_HALF_EXPANDED;
            }
        }
        // smoothSlideViewTo returns true when motion is needed; SettleRunnable then steps it each
        // frame and commits targetState when done.
        if (dragHelper != null && dragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
            setStateInternal(STATE_SETTLING);
            ViewCompat.postOnAnimation(child, new SettleRunnable(child, targetState));
        } else {
            setStateInternal(targetState);
        }
        nestedScrolled = false;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!child.isShown()) {
            return false;
        }
        int action = event.getActionMasked();
        // A new ACTION_DOWN while already dragging is consumed without being fed to the helper.
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (dragHelper != null) {
            dragHelper.processTouchEvent(event);
        }
        // 获取速度并记录它。
        if (action == MotionEvent.ACTION_DOWN) {
            reset();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // 移动超过阈值时开始拖动
        if (action == MotionEvent.ACTION_MOVE && !ignoreTouch) {
            if (dragHelper != null)
                if (abs(initialTouchY - event.getY()) > dragHelper.getTouchSlop()) {
                    dragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
                }
        }
        return !ignoreTouch;
    }
    /**
     * @return 半展开高度（像素），自动计算时为 {@link #PEEK_HEIGHT_AUTO}。
     */
    public final int getFitToContentsHeight() {
        return fitToContents ? PEEK_HEIGHT_AUTO : fitToContentsHeight;
    }

    /**
     * @return 半展开状态的偏移量，以像素为单位。
     */
    public final int getHalfExpandedOffset() {
        return halfExpandedOffset;
    }

    @VisibleForTesting
    private View findScrollingChild(View view) {
        // Depth-first, pre-order: the view itself wins if nested scrolling is enabled, otherwise
        // the first match among its children in child order.
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                View scrollingChild = findScrollingChild(group.getChildAt(i));
                if (scrollingChild != null) {
                    return scrollingChild;
                }
            }
        }
        return null;
    }

    private float getYVelocity() {
        if (velocityTracker != null) {
            // Units of 1000 give pixels per second, capped at the system maximum fling velocity;
            // without a tracker the velocity is 0.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            return velocityTracker.getYVelocity(activePointerId);
        }
        return 0;
    }

    private void updateViewOffsets(int top) {
        for (int index = 0, size = offsetViews.size(); index < size; index++) {
            View view = offsetViews.get(index);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            // Puts the view's bottom margin on the given top, e.g. top 1700, bottomMargin 16 and
            // height 100 give y 1584.
            view.setY(top - params.bottomMargin - params.height);
        }
        if (mapPadding != null) {
            // Bottom padding equals the distance from the given top to the parent bottom, e.g.
            // 2000 - 1700 = 300.
            mapPadding.setPadding(0, 0, 0, parentHeight - top);
        }
    }

    private void animateBackgroundColor(int colorTo, int tintTo) {
        // Skips when already showing or animating to the target, so repeated calls during a drag
        // do not restart the animation.
        if (currentColor == colorTo) {
            return;
        }
        if (colorAnimator != null && colorAnimator.isRunning()) {
            colorAnimator.cancel();
        }
        if (header != null) {
            // A 200 ms ARGB interpolation; currentColor jumps to the target at start, and without
            // a header nothing animates and currentColor stays unchanged.
            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor, colorTo).setDuration(200);
            currentColor = colorTo;
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    header.setBackgroundColor((int)animator.getAnimatedValue());
                }
            });
            colorAnimator.start();
        }
    }

    private void dispatchOnSlide(int top) {
        // Requires a prior layout, since sheetRef is dereferenced here.
        View sheet = sheetRef.get();
        // With expandedOffset 200, collapsedOffset 1700 and peek 300: top 950 gives 750/1500 =
        // 0.5, and top 1850 gives -150/300 = -0.5.
        float slideOffset = (collapsedOffset - top) / (float) (top > collapsedOffset ? peekHeight :
                collapsedOffset - expandedOffset);

        if (overlayView != null) {
            int overlayHeight = overlayView.getHeight();
            float await = overlayView.getY();
            // At or below collapsed the header reverts to collapsed colors and the overlay is
            // hidden.
            if (slideOffset <= 0) {
                animateBackgroundColor(collapsedColor, collapsedTint);
                overlayView.setVisibility(View.INVISIBLE);
            } else if (top <= halfExpandedOffset && (await <= (halfExpandedOffset - overlayHeight)) &&
                    (await > 0 || top >= overlayHeight)) {
                // 覆盖视图紧贴面板顶部
                overlayView.setY(top - overlayHeight);
            } else if (slideOffset > 0 && (top >= halfExpandedOffset ||
                    (await > (halfExpandedOffset - overlayHeight)))) {
                overlayView.setY(halfExpandedOffset - overlayHeight +
                        (collapsedOffset - (halfExpandedOffset - overlayHeight)) *
                                ((float) (top - halfExpandedOffset) / (collapsedOffset -
                                        halfExpandedOffset)));
            }
        }
        if (sheet != null) {

            // 覆盖视图可见时以其位置为准更新偏移
            int heightRef = sheet.getTop();
            if (overlayView != null && slideOffset > 0) {
                heightRef = (int) overlayView.getY();
            }
            updateViewOffsets(heightRef);
            if (callback != null) {
                callback.onSlide(sheet, slideOffset);
            }
            if (offsetListener != null && slideOffset <= 0 && (state == STATE_SETTLING
                    || state == STATE_DRAGGING || state == STATE_COLLAPSED)) {
                // Example: peek 300 and slideOffset -0.5 give 150; slideOffset -1.2 gives -60,
                // reported as 0.
                int offset = (int) (peekHeight * (slideOffset + 1));
                offsetListener.onOffset(offset < 0 ? 0 : offset);
            }
        }
    }

    private void reset() {
        // Clears the pointer and recycles the tracker; called on each ACTION_DOWN.
        activePointerId = ViewDragHelper.INVALID_POINTER;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * True from an ACTION_DOWN on the scrolling child, or any down while half-expanded, until up
     * or cancel; it blocks drag-helper capture and gates nested scrolling.
     */
    private boolean isTouchingPanel;
    /**
     * Set by onHeaderClick so the next state change skips the expanded-color animation;
     * setStateInternal clears it afterwards.
     */
    private boolean wasHalfExpanded = false;
    private void setStateInternal(int newState) {
        // Duplicate states are dropped, so the callback fires once per actual change.
        if (state == newState) {
            return;
        }
        state = newState;

        // The overlay is gone while collapsed or hidden and visible in every other state,
        // including dragging and settling.
        if (overlayView != null) {
            if (newState == STATE_COLLAPSED || state == STATE_HIDDEN) {
                overlayView.setVisibility(View.GONE);
            } else {
                overlayView.setVisibility(View.VISIBLE);
            }
        }

        if (newState == STATE_COLLAPSED) {
            animateBackgroundColor(collapsedColor, collapsedTint);
        } else if (sheetRef.get().getTop() < collapsedOffset && !wasHalfExpanded) {
            animateBackgroundColor(expandedColor, expandedTint);
        }

        if(newState == STATE_EXPANDED) {
            // 展开时将滚动子项滚动 1 像素
            scrollSheetTo(0, 1);
        }
        // Cleared after the first state change following a header tap, so it affects only that
        // change.
        wasHalfExpanded = false;
        View bottomSheet = sheetRef.get();
        if (bottomSheet != null && callback != null) {
            callback.onStateChanged(bottomSheet, newState);
        }
    }

    /**
     * Stops upward nested scrolls that do not reach expandedOffset, leaving dy for the scrolling
     * child.
     */
    private boolean collapseBlocked;

    /**
     * Set for gestures that start on a hidden panel or outside it; makes the touch handlers pass
     * the gesture through.
     */
    private boolean ignoreTouch;
    private boolean shouldHide(View child, float yVelocity) {
        // skipCollapsed makes every hide check succeed; callers only ask when hideable is true.
        if (skipCollapsed) {
            return true;
        }
        // A panel above collapsedOffset is never hidden by a fling.
        if (child.getTop() < collapsedOffset) {
            return false;
        }
        // Projects 0.1 s ahead: collapsed 1700, peek 300, top 1750 and velocity 1500 give 1900,
        // and 200/300 = 0.67 > 0.5, so it hides.
        float newTop = child.getTop() + yVelocity * .1f;
        return (abs(newTop - collapsedOffset) / (float) peekHeight) > .5f;
    }

    /**
     * Posted on animation frames: re-posts itself while the drag helper still has motion, then
     * commits the target state.
     */
    private class SettleRunnable implements Runnable {

        private final View targetView;

        private final int targetState;

        SettleRunnable(View view, int state) {
            targetView = view;
            targetState = state;
        }

        @Override
        public void run() {
            if (dragHelper != null && dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(targetView, this);
            } else {
                setStateInternal(targetState);
            }
        }
    }

    private void scrollSheetTo(int x, int y) {
        // No-op before the first layout or when the panel has no scrolling child.
        View view = getScrollingChild();
        if (view != null) {
            view.scrollTo(x, y);
        }
    }

    private View getScrollingChild() {
        // Null before the first layout, or when the referenced view has been collected.
        return scrollingChildRef != null
            ? scrollingChildRef.get()
            : null;
    }

    private void animateToState(final View child, final int state) {
        // Requests made while a settle runs are dropped, so setState during an animation is lost.
        if (this.state == STATE_SETTLING) {
            return;
        }
        int top;
        // HIDDEN maps to parentHeight only when hideable; anything unmapped throws.
        if (state == STATE_COLLAPSED) {
            top = collapsedOffset;
        } else if (state == STATE_EXPANDED) {
            top = expandedOffset;
        } else if (hideable && state == STATE_HIDDEN) {
            top = parentHeight;
        } else if (state == STATE_HALF_EXPANDED) {
            top = halfExpandedOffset;
        } else {
            throw new IllegalArgumentException("Illegal state argument: " + state);
        }

        // When the panel is already at the target, smoothSlideViewTo returns false and the state
        // is set at once.
        if (dragHelper != null && dragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
            setStateInternal(STATE_SETTLING);
            ViewCompat.postOnAnimation(child, new SettleRunnable(child, state));
        } else {
            setStateInternal(state);
        }
    }

    private void onHeaderClick(View v) {
        // Records whether the tap started from half-expanded so the next state change keeps its
        // colors.
        wasHalfExpanded = this.state == STATE_HALF_EXPANDED;
        // A collapsed panel opens to half-expanded; from any other state the list is scrolled to
        // its top and the panel collapses.
        if (state == STATE_COLLAPSED) {
            animateBackgroundColor(expandedColor, expandedTint);
            setState(STATE_HALF_EXPANDED);
        } else {
            scrollSheetTo(0, 0);
            animateBackgroundColor(collapsedColor, collapsedTint);
            setState(STATE_COLLAPSED);
        }
    }
    private void onHeaderLayoutChange(View v, int left, int top, int right, int bottom,
                                      int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ViewGroup view = (ViewGroup) getScrollingChild();
        if (view != null) {
            // Posted so onContainerLayout reads the container position after the current layout
            // pass.
            header.post(() -> onContainerLayout(view));
        }
    }

    public static <V extends View> ExpandingBottomPanelBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Throws when the view is not a CoordinatorLayout child or uses another behavior.
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior =
                ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof ExpandingBottomPanelBehavior)) {
            throw new IllegalArgumentException(
                    "The view is not associated with ExpandingBottomPanelBehavior");
        }
        // Unchecked cast; the caller's V must match the view type the behavior was created for.
        return (ExpandingBottomPanelBehavior<V>) behavior;
    }

    /**
     * Leaves header, content and container null, and onLayoutChild dereferences header and
     * content.
     */
    public ExpandingBottomPanelBehavior() { }

    public ExpandingBottomPanelBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ExpandingBottomPanelBehavior_Layout);
        TypedValue value = attributes.peekValue(R.styleable.ExpandingBottomPanelBehavior_Layout_panelPeekHeight);
        // A raw value equal to the sentinel means auto; otherwise it is read as a dimension, and a
        // missing attribute also yields the sentinel.
        if (value != null && value.data == PEEK_HEIGHT_AUTO) {
            setPeekHeight(value.data);
        } else {
            setPeekHeight(attributes.getDimensionPixelSize(R.styleable.ExpandingBottomPanelBehavior_Layout_panelPeekHeight, PEEK_HEIGHT_AUTO));
        }

        value = attributes.peekValue(R.styleable.ExpandingBottomPanelBehavior_Layout_panelDefaultPeekHeight);
        // Only an explicitly present attribute overrides the default peek height.
        if (value != null) {
            defaultPeekHeight = attributes.getDimensionPixelSize(R.styleable.ExpandingBottomPanelBehavior_Layout_panelDefaultPeekHeight, 0);
        }

        setHideable(attributes.getBoolean(R.styleable.ExpandingBottomPanelBehavior_Layout_panelHideable, false));
        setSkipCollapsed(attributes.getBoolean(R.styleable.ExpandingBottomPanelBehavior_Layout_panelSkipCollapsed, false));

        // Same sentinel handling as the peek height, here for the half-expanded height.
        value = attributes.peekValue(R.styleable.ExpandingBottomPanelBehavior_Layout_panelFitToContentsHeight);
        if (value != null && value.data == PEEK_HEIGHT_AUTO) {
            setFitToContentsHeight(value.data);
        } else {
            setFitToContentsHeight(attributes.getDimensionPixelSize(R.styleable.ExpandingBottomPanelBehavior_Layout_panelFitToContentsHeight, PEEK_HEIGHT_AUTO));
        }

        setCollapsedColor(attributes.getColor(R.styleable.ExpandingBottomPanelBehavior_Layout_panelCollapsedColor, Color.WHITE));

        //回退到默认强调颜色
        TypedValue accentColor = new TypedValue();
        // The theme's colorAccent serves as the expanded color when none is given.
        context.getTheme().resolveAttribute(R.attr.colorAccent, accentColor, true);
        setExpandedColor(attributes.getColor(R.styleable.ExpandingBottomPanelBehavior_Layout_panelExpandedColor, accentColor.data));

        setExpandedTint(attributes.getColor(R.styleable.ExpandingBottomPanelBehavior_Layout_panelExpandedTint, Color.WHITE));
        setCollapsedTint(attributes.getColor(R.styleable.ExpandingBottomPanelBehavior_Layout_panelCollapsedTint, Color.BLACK));

        // Vertical container with header at index 0 and content after it, placed into the
        // scrolling child on first layout.
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        if (attributes.hasValue(R.styleable.ExpandingBottomPanelBehavior_Layout_panelHeader)) {
            header = LayoutInflater.from(context).inflate(
                    attributes.getResourceId(R.styleable.ExpandingBottomPanelBehavior_Layout_panelHeader, 0), null);
            // Tapping the header toggles between collapsed and half-expanded or collapsed.
            header.setOnClickListener((v)->onHeaderClick(v));
            container.addView(header, 0);
            // The header's own solid background seeds currentColor so the first animation starts
            // from what is shown.
            if (header.getBackground() instanceof ColorDrawable) {
                currentColor = ((ColorDrawable) header.getBackground()).getColor();
            } else {
                currentColor = collapsedColor;
            }
            // Each header relayout re-dispatches the slide position through onHeaderLayoutChange.
            header.addOnLayoutChangeListener((View v, int left, int top, int right,
                                              int bottom, int edgeLeft, int edgeTop,
                                              int edgeRight, int edgeBottom) -> {
                onHeaderLayoutChange(v, left, top, right, bottom, edgeLeft, edgeTop, edgeRight, edgeBottom);

            });
        }
        if (attributes.hasValue(R.styleable.ExpandingBottomPanelBehavior_Layout_panelContent)) {
            content = LayoutInflater.from(context).inflate(
                    attributes.getResourceId(R.styleable.ExpandingBottomPanelBehavior_Layout_panelContent, 0), null);
            container.addView(content);
        }
        attributes.recycle();
        // Cap used by getYVelocity.
        maxFlingVelocity = ViewConfiguration
                .get(context).getScaledMaximumFlingVelocity();
    }

    private final ViewDragHelper.Callback dragCallback =
            new ViewDragHelper.Callback() {

                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    // No new capture while a drag is already running.
                    if (state == STATE_DRAGGING) {
                        return false;
                    }
                    // Touches on the scrolling child are left to nested scrolling instead of the
                    // drag helper.
                    if(isTouchingPanel) {
                        return false;
                    }
                    // When expanded, a list that can still scroll toward its top keeps the
                    // gesture.
                    if (state == STATE_EXPANDED && activePointerId == pointerId) {
                        View scroll = getScrollingChild();
                        if (scroll != null && scroll.canScrollVertically(-1)) {
                            // 列表还能向上滚动，此时不捕获面板
                            return false;
                        }
                    }
                    // Only the panel recorded at the last layout can be captured.
                    return sheetRef != null && sheetRef.get() == child;
                }

                @Override
                public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                    // Every drag and settle step updates colors, the overlay, offset views and
                    // listeners.
                    dispatchOnSlide(top);
                }

                @Override
                public void onViewDragStateChanged(int newState) {
                    // Only the start of a drag is mirrored; the end is committed by onViewReleased
                    // or SettleRunnable.
                    if (newState == ViewDragHelper.STATE_DRAGGING) {
                        setStateInternal(STATE_DRAGGING);
                    }
                }

                @Override
                public void onViewReleased(View releasedChild, float xvel, float yvel) {
                    int top;
                    int targetState;
                    // Any upward release goes straight to expanded, skipping half-expanded.
                    if (yvel < 0) { // 向上滑动即展开
                        top = expandedOffset;
                        targetState = STATE_EXPANDED;
                    } else if (hideable && shouldHide(releasedChild, yvel)) {
                        top = parentHeight;
                        targetState = STATE_HIDDEN;
                    } else if (yvel == 0.f) {
                        int currentTop = releasedChild.getTop();
                        if (abs(currentTop - expandedOffset) < abs(currentTop - collapsedOffset)) {
                            top = expandedOffset;
                            targetState = STATE_EXPANDED;
                        } else {
                            top = collapsedOffset;
                            targetState = STATE_COLLAPSED;
                        }
                    } else {
                        top = collapsedOffset;
                        targetState = STATE_COLLAPSED;
                    }
                    // settleCapturedViewAt starts the settle; SettleRunnable drives it frame by
                    // frame.
                    if (dragHelper != null && dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top)) {
                        setStateInternal(STATE_SETTLING);
                        ViewCompat.postOnAnimation(releasedChild, new SettleRunnable(releasedChild, targetState));
                    } else {
                        setStateInternal(targetState);
                    }
                }

                @Override
                public int clampViewPositionVertical(View child, int top, int dy) {
                    // Drags stay between expandedOffset and either parentHeight when hideable or
                    // collapsedOffset.
                    return clamp(top, expandedOffset, hideable ? parentHeight : collapsedOffset);
                }

                @Override
                public int clampViewPositionHorizontal(
                        View child, int left, int dx) {
                    // Horizontal position is held fixed.
                    return child.getLeft();
                }

                @Override
                public int getViewVerticalDragRange(View child) {
                    // Matches the vertical clamp range, e.g. 1700 - 200 = 1500 when not hideable.
                    if (hideable) {
                        return parentHeight - expandedOffset;
                    } else {
                        return collapsedOffset - expandedOffset;
                    }
                }
            };

    /**
     * Stores the panel state as one int after the superclass state.
     */
    protected static class SavedState extends AbsSavedState {
        final int savedState;

        public SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            // Reads in the same order writeToParcel writes.
            savedState = source.readInt();
        }

        public SavedState(Parcelable superState, int state) {
            super(superState);
            this.savedState = state;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(savedState);
        }

        /**
         * The loader-less variant passes a null ClassLoader to the superclass constructor.
         */
        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR =
                new Parcelable.ClassLoaderCreator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                        return new SavedState(in, loader);
                    }

                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in, null);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
