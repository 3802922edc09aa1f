/*
 * Chart page that hosts the elevation chart, the elevation summary panel and the location buttons.
 * initViews creates an ElevationChartController for the chart and a GpsButtonController for the
 * two buttons, and the page lifecycle drives them. onPageShown starts the chart controller,
 * onDestroyView stops it, and onViewStateRestored resumes it and re-runs location init. The
 * package-private methods switch between the wait bar, the default message and the chart views,
 * and push location, axis and elevation updates into the views.
 */
package com.telrerix.ui.fragments.chart;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.internals.model.LocationFix;
import com.telrerix.ui.components.LocationInfoView;
import com.telrerix.ui.fragments.GpsButtonController;
import com.telrerix.ui.fragments.PageFragment;
import com.telrerix.util.FormatUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Locale;

public class FragmentChart extends PageFragment {
    @BindView(R.id.chart) protected CustomChart chart;
    @BindView(R.id.goToMyLocationFab) protected FloatingActionButton goToMyLocationFab;
    @BindView(R.id.gpsFab) protected FloatingActionButton gpsFab;
    @BindView(R.id.default_message) protected TextView defaultMessage;
    @BindView(R.id.locationInfoView) protected LocationInfoView locationInfoView;
    @BindView(R.id.elevationInfoView) protected ElevationInfoView elevationInfoView;
    @BindView(R.id.xAxisNameTextView) protected TextView xAxisNameTextView;
    @BindView(R.id.yAxisNameTextView) protected TextView yAxisNameTextView;
    @BindView(R.id.waitBar) protected ProgressBar waitBar;
    @BindView(R.id.contentLayout) protected ViewGroup contentLayout;

    /**
     * Created in initViews and null until then, which onViewStateRestored guards against.
     */
    private ElevationChartController chartController;
    private GpsButtonController locationController;

    public FragmentChart() {
        setLayoutResId(R.layout.fragment_chart);
    }

    private void bindFabListeners() {
        goToMyLocationFab.setOnClickListener(this::onGoToMyLocationClick);
    }

    private void onGoToMyLocationClick(View v) {
        chartController.refresh();
    }

    private void warmUpLocationInfo() {
        locationInfoView.post(() -> {
            // Intentionally empty; only queues a pass on the view's message queue
        });
    }

    @Override
    protected void initViews(ViewGroup parent) {
        chartController = new ElevationChartController(this, chart);
        chartController.setListener(mainScreen);
        // Gives the summary panel the controller whose track data it observes.
        elevationInfoView.setChartController(chartController);

        locationController = new GpsButtonController(getActivity(), gpsFab, locationInfoView);
        locationController.setSecondaryButton(goToMyLocationFab);
        locationController.setListener(this::warmUpLocationInfo);
        // init runs after the secondary button and listener are set, so both are in place when it
        // starts.
        locationController.init();

        goToMyLocationFab.setImageResource(R.drawable.ic_gps);
        goToMyLocationFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                R.color.white_pressed)));

        updateAxisLabels();
        // Called last, so this click listener replaces any listener set earlier on the same
        // button, including one from the GPS controller.
        bindFabListeners();
    }

    @Override
    protected void onPageShown() {
        super.onPageShown();
        // Starts the chart controller each time the page is shown; onDestroyView holds the
        // matching stop.
        chartController.onStart();
    }

    void stopLocationTracking() {
        locationController.update();
    }

    void showDefaultMessage() {
        defaultMessage.setVisibility(View.VISIBLE);

        goToMyLocationFab.setVisibility(View.GONE);
        gpsFab.setVisibility(View.GONE);

        xAxisNameTextView.setVisibility(View.GONE);
        yAxisNameTextView.setVisibility(View.GONE);
        chart.setVisibility(View.GONE);
    }

    void showContent() {
        waitBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and with it both controllers, across configuration
        // changes; only the views are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // Stops the controller before the base class tears the view down.
        chartController.onStop();
        super.onDestroyView();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // The null checks let this run before initViews has created the controllers.
        if (chartController != null) {
            chartController.onResume();
        }
        if (locationController != null) {
            locationController.init();
        }
        super.onViewStateRestored(savedInstanceState);
    }

    void hideWaitBar() {
        showContent();
    }

    void setAxisTextColor(int color) {
        xAxisNameTextView.setTextColor(color);
        yAxisNameTextView.setTextColor(color);
    }

    @SuppressLint("SetTextI18n")
    void updateAxisLabels() {
        // Upper-casing with Locale.US keeps the label the same whatever the device locale. For
        // example, a "Distance" string with the plural unit "miles" gives "DISTANCE (miles)".
        xAxisNameTextView.setText(getString(R.string.distance).toUpperCase(Locale.US) +
                " (" + FormatUtils.getDistanceUnitPlural() + ")");
        yAxisNameTextView.setText(getString(R.string.elevation).toUpperCase(Locale.US) +
                " (" + FormatUtils.getElevationUnitName() + ")");
    }

    void showChartViews() {
        // The exact inverse of showDefaultMessage: the message hides, and both buttons, both axis
        // labels and the chart show.
        defaultMessage.setVisibility(View.GONE);

        goToMyLocationFab.setVisibility(View.VISIBLE);
        gpsFab.setVisibility(View.VISIBLE);

        xAxisNameTextView.setVisibility(View.VISIBLE);
        yAxisNameTextView.setVisibility(View.VISIBLE);
        chart.setVisibility(View.VISIBLE);
    }

    void refreshElevation() {
        elevationInfoView.observeTrack();
    }

    void showLocationInfo(LocationFix locationFix) {
        locationInfoView.setLocationInfo(locationFix);
    }

    void setGoToMyLocationVisible(boolean visible) {
        if (visible)
            goToMyLocationFab.setVisibility(View.VISIBLE);
        else
            goToMyLocationFab.setVisibility(View.GONE);
    }
}
