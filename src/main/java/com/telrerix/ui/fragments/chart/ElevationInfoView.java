/*
 * Collapsible panel that shows a track's total ascent, descent, length and gain per length beside
 * the elevation chart. A click flips an expanded flag, saves it in preferences and animates the
 * content between its natural width and zero; clicks are ignored while that animation runs. Track
 * data comes from the chart controller's live data, which is observed only while the panel is
 * expanded and the chart is active. Each ready track is formatted into the text views.
 */
package com.telrerix.ui.fragments.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;
import com.telrerix.prefs.PreferenceStore;
import com.telrerix.waypoints.ElevationChange;
import com.telrerix.waypoints.ElevationInfo;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.util.DimensionUtils;
import com.telrerix.util.FormatUtils;

public class ElevationInfoView extends LinearLayout {
    @BindView(R.id.rootView) ViewGroup rootView;
    @BindView(R.id.totalAscentView) TextView totalAscentView;
    @BindView(R.id.totalDescentView) TextView totalDescentView;
    @BindView(R.id.lengthView) TextView lengthView;
    @BindView(R.id.totalGradeView) TextView totalGradeView;
    @BindView(R.id.arrowImageView) ImageView arrowView;
    @BindView(R.id.content) View contentView;

    private PreferenceStore preferences;
    /**
     * Loaded from preferences in init, defaulting to true when nothing is saved, and written back
     * on each toggle.
     */
    private boolean expanded;
    private ElevationChartController chartController;
    private AutoTransition transition;
    /**
     * Set when an animated layout starts and cleared in onTransitionEnd. While it is true, clicks
     * do nothing.
     */
    private boolean transitioning;

    public ElevationInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        preferences = AppComponentHolder
                .getComponent()
                .getPreferences();
        expanded = preferences.getBoolean("CHART_WIDGET_EXPANDED", true);
        inflate(getContext(), R.layout.elevation_info_view, this);
        // The @BindView fields stay null until this binds them to the views inflated on the line
        // above.
        ButterKnife.bind(this);

        setPadding(0, 0, DimensionUtils.dpToPx(getContext(), 0), 0);

        transition = new AutoTransition();
        transition.setDuration(300);
        transition.setStartDelay(0);
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                transitioning = false;
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {
            }
        });
        setOnClickListener(this::onRootClick);
    }

    private void onRootClick(View view) {
        if (!transitioning)
            toggleExpanded();
    }

    private void refreshLayout() {
        applyLayout(false);
    }

    /**
     * Null tracks and tracks that are not ready are skipped, so the previously shown text stays.
     */
    private void onTrackChanged(ElevationInfo track) {
        if (track == null)
            return;
        if (track.isReady())
            bindElevationData(track);
    }

    private void toggleExpanded() {
        expanded = !expanded;

        // Persist the new expanded state
        preferences.putBoolean("CHART_WIDGET_EXPANDED", expanded);
        preferences.apply();

        // Set the layout state
        applyLayout(true);
    }

    private void applyLayout(boolean animated) {
        // The cast needs a RelativeLayout parent. params is used only to stop here while the view
        // has no layout params yet.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params == null)
            return;

        if (isExpanded()) {
            // Starts observing track data on each expand. While the panel is collapsed, no
            // observer is added.
            observeTrack();
            arrowView.setImageDrawable(getResources().getDrawable(R.drawable.ic_10_30_arrow_back));
            contentView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        } else {
            arrowView.setImageDrawable(getResources().getDrawable(R.drawable.ic_10_30_arrow_forward));
            // Zero width collapses the content view to nothing.
            contentView.getLayoutParams().width = 0;
        }

        if (animated) {
            transitioning = true;
            // Started before requestLayout, so the width change in the next layout pass animates
            // over 300 ms.
            TransitionManager.beginDelayedTransition(this, transition);
        }
        contentView.requestLayout();
    }

    private void bindElevationData(ElevationInfo track) {
        if (!track.isReady())
            return;

        ElevationChange elevationChange = track.getElevationChange();

        // Each value is shown as a leading space, the formatted number, a space and the unit
        // abbreviation.
        totalAscentView.setText(" " + FormatUtils.formatNumber(elevationChange.getAscent()) + " " +
                FormatUtils.getElevationAbbreviation()) ;
        totalDescentView.setText(" " + FormatUtils.formatNumber(elevationChange.getDescent()) + " " +
                FormatUtils.getElevationAbbreviation());
        lengthView.setText(" " + FormatUtils.formatNumber(track.getLength()) + " " +
                FormatUtils.getDistanceAbbreviation());

        // The grade unit follows FormatUtils.isImperial: feet per mile when true, otherwise meters
        // per kilometer.
        String gradeText = " " + FormatUtils.formatNumber(track.getGainPerLength());
        if (FormatUtils.isImperial())
            gradeText += " " + getContext().getString(R.string.feet_per_mile_abbreviated);
        else
            gradeText += " " + getContext().getString(R.string.meters_per_kilometer_abbreviated);
        totalGradeView.setText(gradeText);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void observeTrack() {
        // Does nothing until setChartController has supplied a controller whose chart is active.
        if (isExpanded() && chartController != null && chartController.isChartActive()) {
            chartController.getTrailLiveData().observe(chartController.getOwner(), this::onTrackChanged);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so it runs after attachment finishes. applyLayout then applies the saved state
        // without animation.
        post(this::refreshLayout);
    }

    public void setChartController(ElevationChartController chartController) {
        this.chartController = chartController;
    }
}
