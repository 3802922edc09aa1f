/*
 * A card showing an icon, a title and an optional action icon. The constructor inflates the
 * layout, binds the three views with ButterKnife, then fills the icon and title from XML
 * attributes when any are given. Setters change the icon, title and action icon later.
 * getFeatureTitle returns only the title read from XML, not text passed to setTitle.
 */
package com.telrerix.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;

/**
 * Base class for views with cards in which there are an image, a title, and an
 * action icon (optional).
 */

public class CustomButtonView extends CardView {

    @BindView(R.id.featureIconImageView) ImageView featureIconImageView;

    @BindView(R.id.featureTitleTextView) TextView featureTitleTextView;

    @BindView(R.id.actionImageView) ImageView actionImageView;

    /**
     * Set only from XML attributes; it stays null when there are none, and setTitle never updates
     * it.
     */
    private String featureTitle;

    public CustomButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflation must precede binding, because binding looks the views up among these children
        // and fails if any is missing.
        inflate(getContext(), R.layout.layout_custom_button_view, this);
        ButterKnife.bind(this);

        setBackgroundResource(android.R.color.white);

        if (attrs != null) {
            // Index 0 is read as the icon drawable and index 1 as the title string; recycle
            // returns the array once both are read.
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.CustomButtonViewOpen);
            featureIconImageView.setImageDrawable(a.getDrawable(0));
            featureTitle = a.getString(1);
            featureTitleTextView.setText(featureTitle);
            a.recycle();
        }
    }

    public String getFeatureTitle() {
        return featureTitle;
    }

    /**
     * GONE frees the icon's space rather than leaving a blank gap.
     */
    public void setActionImageViewVisible(boolean canExpand) {
        actionImageView.setVisibility(canExpand ? View.VISIBLE : View.GONE);
    }

    public void setIcon(@DrawableRes int resId) {
        featureIconImageView.setImageResource(resId);
    }

    public void setTitle(@StringRes int resId) {
        featureTitleTextView.setText(resId);
    }

    public void setTitleColor(int color) {
        featureTitleTextView.setTextColor(color);
    }

    public void setTitle(String text) {
        featureTitleTextView.setText(text);
    }
}
