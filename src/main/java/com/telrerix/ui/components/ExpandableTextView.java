package com.telrerix.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrerix.R;

/**
 * ExpandableTextView is a Linear Layout that wraps a TextView and a Button for collapsing and
 * expanding the text with animation.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = ExpandableTextView.class.getSimpleName();

    protected TextView contentView;
    protected Button expandButton;

    private SparseBooleanArray expandedStates;
    private int position;

    private boolean collapsed = true;
    private int maxCollapsedLines;
    private int animationDuration;

    private Drawable expandDrawable;
    private Drawable collapseDrawable;

    private float animationAlpha;
    private int collapsedHeight;
    private int fullHeight;
    private int heightOffset;
    private boolean needsMeasure;
    @Nullable
    private ExpandStateListener expandStateListener;
    private boolean animating;

    /**
     * Interface definition for a callback to be invoked when a view's expand state changed.
     */
    public interface ExpandStateListener {
        /**
         * Invoked when view's expand state changed.
         *
         * @param textView   The TextView whose state has changed.
         * @param isExpanded Whether target view is currently expanded.
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Before Honeycomb, alpha is faked with a zero-length animation that keeps its end state.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setViewAlpha(View v, float alpha) {
        if (supportsSetAlpha()) {
            v.setAlpha(alpha);
        } else {
            AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
            animation.setDuration(0);
            animation.setFillAfter(true);
            v.startAnimation(animation);
        }
    }

    /**
     * Called from onFinishInflate. The inflated XML must contain both ids, or the calls below
     * throw.
     */
    private void bindViews() {
        contentView = findViewById(R.id.expandable_text);
        contentView.setOnClickListener(this);

        expandButton = findViewById(R.id.expand_collapse);
        expandButton.setLineSpacing(0, 0.8f);

        if (!collapsed) {
            expandButton.setCompoundDrawablesWithIntrinsicBounds(collapseDrawable, null, null, null);
            // These label and drawable pairs must match the ones set in onClick.
            expandButton.setText("   ");
        } else {
            expandButton.setCompoundDrawablesWithIntrinsicBounds(expandDrawable, null, null, null);
            expandButton.setText("...");
        }

        expandButton.setOnClickListener(this);
    }

    /**
     * getLayout() is non-null only after a measure pass. The top of line lineCount is the total
     * text height, for example 12 lines of 20px plus 8px padding is 248.
     */
    private static int getFullTextHeight(@NonNull TextView textView) {
        Layout layout = textView.getLayout();
        return layout.getLineTop(textView.getLineCount())
                + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);

        // Attributes are read by position. The defaults are 8 lines, 300 ms and alpha 0.7.
        maxCollapsedLines = typedArray.getInt(4, 8);
        animationDuration = typedArray.getInt(1, 300);
        animationAlpha = typedArray.getFloat(0, 0.7f);
        expandDrawable = typedArray.getDrawable(3);
        collapseDrawable = typedArray.getDrawable(2);

        typedArray.recycle();

        // enforces vertical orientation
        setOrientation(LinearLayout.VERTICAL);

        // The view stays hidden until setText gets non-empty text.
        setVisibility(GONE);
    }

    private static boolean supportsSetAlpha() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Returns the text of contentView, or empty string if contentView is null.
     *
     * @return The text displayed on contentView, or empty string.
     */
    @Nullable
    public CharSequence getText() {
        if (contentView == null) {
            return "";
        }
        return contentView.getText();
    }

    /**
     * Toggle the expand state when contentView or the button is clicked.
     *
     * @param view The clicked view.
     */
    @Override
    public void onClick(View view) {
        // The button is visible only when the text exceeds maxCollapsedLines. Otherwise taps do
        // nothing.
        if (expandButton.getVisibility() != View.VISIBLE) {
            return;
        }

        collapsed = !collapsed;
        if (!collapsed) {
            expandButton.setCompoundDrawablesWithIntrinsicBounds(collapseDrawable, null, null, null);
            expandButton.setText("   ");
        } else {
            expandButton.setCompoundDrawablesWithIntrinsicBounds(expandDrawable, null, null, null);
            expandButton.setText("...");
            contentView.setEllipsize(TextUtils.TruncateAt.END);

            contentView.setSelected(true);
        }
        if (expandedStates != null) {
            // The value stored is the collapsed flag, so true means collapsed.
            expandedStates.put(position, collapsed);
        }

        animating = true;

        Animation animation;
        if (collapsed) {
            animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
        } else {
            // Expanding grows the view by the hidden text height. For example, view 300, content
            // 240 and full text 600 give 660.
            animation = new ExpandAnimation(this, getHeight(), getHeight() + fullHeight - contentView.getHeight());
        }

        // The final frame is kept until onAnimationEnd clears it.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setViewAlpha(contentView, animationAlpha);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The state listener fires only after the height animation finishes.
                clearAnimation();
                animating = false;
                if (expandStateListener != null) {
                    expandStateListener.onExpandStateChanged(contentView, !collapsed);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        clearAnimation();
        startAnimation(animation);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * While animating, children get no touches, so a second toggle cannot start mid-animation.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return animating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After new text, measure it in full to decide whether the toggle button is needed.
        if (!needsMeasure || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The flag is reset first, so later measure passes take the plain path until the text
        // changes again.
        needsMeasure = false;
        expandButton.setVisibility(GONE);
        // Lines are uncapped so getLineCount reflects the whole text.
        contentView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // If the text fits, the button stays GONE and fullHeight keeps its old value.
        if (contentView.getLineCount() <= maxCollapsedLines) {
            return;
        }
        fullHeight = getFullTextHeight(contentView);
        if (collapsed) {
            contentView.setMaxLines(maxCollapsedLines);
        }
        expandButton.setVisibility(VISIBLE);

        // This remeasures with the line cap and the button visible to get the collapsed size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (collapsed) {
            // Real heights are known only after layout, so the non-text part of the height is read
            // in a posted task. The animation subtracts it when sizing contentView.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    heightOffset = getHeight() - contentView.getHeight();
                }
            });
            collapsedHeight = getMeasuredHeight();
        }

    }

    public void setOnExpandStateChangeListener(@Nullable ExpandStateListener listener) {
        this.expandStateListener = listener;
    }

    /**
     * Enforces vertical orientation on ExpandableTextView.
     *
     * @param vertical the orientation.
     */
    @Override
    public void setOrientation(int vertical) {
        if (LinearLayout.HORIZONTAL == vertical) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(vertical);
    }

    /**
     * Set the Text to be displayed in ExpandableTextView, show a expand/collapse button
     * if original text doesn't fit,
     * otherwise hide the button.
     * <p>
     * <p> A {@link android.view.View#GONE} ExpandableTextView doesn't show button even text is too long (because layout and
     * measure are skipped).
     * Button will show only when the ExpandableTextView is visible and text cannot fit in.
     *
     * @param text The text associate to this view.
     */
    public void setText(@Nullable CharSequence text) {
        // The next onMeasure then recomputes whether the toggle is needed.
        needsMeasure = true;
        this.contentView.setText(text);

        // Null or empty text hides the view, and onMeasure skips the check while GONE.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        // An earlier toggle left the height of its last animation frame; the new text sizes it.
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        private final View target;

        public ExpandAnimation(View target, int startHeight, int endHeight) {
            this.target = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animationDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // This interpolates linearly. For example, from 200 to 600 at time 0.25 the height is
            // 300.
            final int newHeight = (int) (startHeight + (endHeight - (float) startHeight) * interpolatedTime);

            //To make the textView and layout animate together set this dimension
            contentView.setMaxHeight(newHeight - heightOffset);

            // Alpha rises from animationAlpha to 1 over the animation. It is skipped when
            // animationAlpha is already 1.
            if (Float.compare(animationAlpha, 1f) != 0) {
                setViewAlpha(contentView, animationAlpha + interpolatedTime * (1f - animationAlpha));
            }

            // Writing the height into the layout params each frame is what resizes the view.
            target.getLayoutParams().height = newHeight;
            target.requestLayout();

        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

}
