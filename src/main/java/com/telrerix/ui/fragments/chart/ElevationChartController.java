/*
 * Drives an elevation chart of the active route: startLoading reads the route and clears the
 * chart, a CombinedData is built on a disk executor, and onDataLoaded applies it on the main
 * thread through LiveData bound to the fragment's lifecycle. The combined data holds a line set
 * for the profile and one ScatterData with sets for waypoints, clusters, checkins and the user's
 * own location, whose positions are kept in index fields used to build highlights. Main-thread
 * EventBus events act at once when chartActive is true, or are parked in pending fields until the
 * first load is applied. Viewport changes are debounced to recluster markers, store the viewport
 * in preferences and rebin the profile line.
 */
package com.telrerix.ui.fragments.chart;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.AlertState;
import com.telrerix.holders.CacheKey;
import com.telrerix.holders.CheckinHolder;
import com.telrerix.holders.ExportData;
import com.telrerix.holders.ClusterItemHolder;
import com.telrerix.holders.FilterState;
import com.telrerix.holders.MarkerHolder;
import com.telrerix.holders.ClusterHolder;
import com.telrerix.holders.Style;
import com.telrerix.holders.TrackHolder;
import com.telrerix.holders.TripHolder;
import com.telrerix.holders.ChartColorsChangedEvent;
import com.telrerix.holders.DirectionChangedEvent;
import com.telrerix.holders.ZoneHolder;
import com.telrerix.holders.Pointer;
import com.telrerix.holders.RouteHolder;
import com.telrerix.holders.Yaml;
import com.telrerix.waypoints.ElevationInfo;
import com.telrerix.waypoints.ElevationInfoHolder;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.WaypointList;
import com.telrerix.waypoints.WaypointStore;
import com.telrerix.prefs.PreferenceStore;
import com.telrerix.social.CheckinList;
import com.telrerix.social.SocialManager;
import com.telrerix.logging.Log2;
import com.telrerix.util.DimensionUtils;
import com.telrerix.util.FormatUtils;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.CheckinSettings;
import com.telrerix.internals.model.CustomRoute;
import com.telrerix.internals.model.LocationFix;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.MyLocationWaypoint;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.Trail;
import com.telrerix.internals.model.TrailList;
import com.telrerix.internals.model.TrailPoint;
import com.telrerix.internals.services.location.LocationService;
import com.telrerix.internals.tools.LocationPermissionChecker;
import com.telrerix.ui.fragments.clusters.Cluster;
import com.telrerix.ui.fragments.MainFragmentController;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ElevationChartController {
    private Context context;
    private EventBus eventBus;
    private NavigationManager navigationManager;
    private WaypointStore waypointStore;
    private FragmentChart fragment;
    private LocationService locationService;
    private SocialManager socialManager;
    private PreferenceStore preferences;

    private MainFragmentController listener;
    private ElevationInfoHolder elevationInfoHolder = new ElevationInfoHolder();

    /**
     * Profile of the active route, set on the worker thread by buildChartData and read afterwards
     * on the main thread for axis limits and the default viewport.
     */
    private ElevationInfo elevationProfile;
    /**
     * Running extremes of waypoint elevations, updated by createWaypointMarker; they start
     * inverted, with min above max, so elevations below 4420 or above -420 replace them.
     */
    private float minElevation = 4420.0f;
    private float maxElevation = -420.0f;

    /**
     * Main-looper handler used only to debounce viewport refreshes through refreshRunnable.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable refreshRunnable = () -> onDebouncedRefresh();

    private int fillColor;

    private CustomChart chartView;
    /**
     * Index of the ScatterData inside chartData, set to 1 in buildChartData; every highlight built
     * here is pointed at it with setDataIndex.
     */
    private int clusterDataIndex;
    /**
     * Positions of the waypoint, checkin and cluster sets inside the ScatterData, each taken from
     * getDataSetCount() - 1 right after that set is added, so they follow the order of the
     * addDataSet calls.
     */
    private int waypointDataIndex;
    private int checkinDataIndex;
    private int clusterDataIndexValue;

    private TrailList trailList;

    /**
     * Entry last picked on the chart, used to ignore a repeated selection of the same waypoint or
     * checkin.
     */
    private Entry selectedEntry;
    /**
     * Last viewport seen by onViewportChanged; a refresh is scheduled only when one of these four
     * values differs.
     */
    private float lastScaleX;
    private float lastScaleY;
    private Checkin pendingCheckin;
    private float lastLowestX;
    private float lastHighestX;
    /**
     * Set when a Style event arrives while location is enabled but there is no fix yet, so a later
     * updateWaypointMarker selects the location marker even when not asked to.
     */
    private boolean pendingRefresh;
    private CombinedData chartData;
    private LineDataSet lineDataSet;
    private ScatterDataSet myLocationDataSet;
    /**
     * Becomes true once a load has been applied; before that, selections are stored as pending and
     * reload events do nothing.
     */
    private boolean chartActive;
    private boolean useMetric;

    /**
     * Binner registered as listener of the profile; it supplies the line entries and rebuilds them
     * when the zoom level moves to another bin.
     */
    private ChartDataBinner profileCache;
    /**
     * Waypoint whose cluster was last zoomed into by selectMarker; selecting it again centers
     * instead of zooming again.
     */
    private BaseWaypoint selectedWaypoint;
    /**
     * Selection that arrived before the chart was active, replayed by applyPendingEvents.
     */
    private BaseWaypoint pendingWaypoint;
    private RouteBase trailSource;

    /**
     * Markers for the shown waypoints, built in buildWaypointDataSet and handed both to the
     * waypoint data set and to the cluster helper.
     */
    private List<ChartMarker> waypointMarkers;
    /**
     * True from startLoading until onDataLoaded runs, so refreshIfActive and onStart do not start
     * a second load meanwhile.
     */
    private boolean loading;

    /**
     * Marker of the user's location inside myLocationDataSet, or null when the location does not
     * lie on the trail.
     */
    private ChartMarkerWaypoint waypointMarker;
    private ChartClusterProcessor clusterHelper;

    /**
     * Pulls dependencies from the app component, registers for events right away and configures
     * the chart; data is first loaded from onStart.
     */
    ElevationChartController(FragmentChart fragment, CustomChart chartView) {
        this.context = AppComponentHolder.getComponent().getContext();

        this.fragment = fragment;
        this.chartView = chartView;
        this.eventBus = AppComponentHolder.getComponent().getEventBus();
        this.navigationManager = AppComponentHolder.getComponent().getNavigationManager();
        this.waypointStore = AppComponentHolder.getComponent().getWaypointStore();
        this.locationService = AppComponentHolder.getComponent().getLocationService();
        this.socialManager = AppComponentHolder.getComponent().getSocialManager();
        this.preferences = AppComponentHolder.getComponent().getPreferences();

        // Registration also happens in onResume, which checks isRegistered first because EventBus
        // rejects registering the same subscriber twice.
        eventBus.register(this);

        setupChart();
    }

    /**
     * Runs on the disk executor; an exception during the build is logged and reported as false, so
     * onDataLoaded shows the default message instead of staying in the wait state. postValue hands
     * the result to the main thread.
     */
    private void loadDataInBackground(MediatorLiveData data) {
        try {
            data.postValue(buildChartData());
        } catch (Exception ex) {
            Log2.error(ex);
            data.postValue(false);
        }
    }

    /**
     * Main-thread half of a load: on success it applies data, axes, viewport, location marker and
     * clusters, then marks the chart active and replays selections that came in while loading.
     */
    private void onDataLoaded(Boolean result) {
        if (result) {
            // Axis limits are applied both before and after setData, so the limits derived from
            // the new profile are the ones left on the chart.
            configureAxes();
            chartView.setData(chartData);
            configureAxes();

            fragment.showChartViews();
            fragment.showLocationInfo(listener.getCurrentSession());
            fragment.refreshElevation();

            // The viewport is restored only after data and axis limits are in place, since zooming
            // and centering work within those ranges.
            restoreViewport();

            updateWaypointMarker(false, true);
            clusterHelper.update();

            chartActive = true;
            fragment.hideWaitBar();

            // Replay comes after chartActive is set, because onWaypointSelected and
            // onCheckinSelected rely on the loaded data set indices and route.
            applyPendingEvents();
        } else {
            // show some kind of error message
            fragment.showDefaultMessage();
        }

        // Cleared in both branches, so a failed load does not block later refreshes.
        loading = false;
    }

    /**
     * Called by the chart on every viewport change; callbacks that leave scale and visible range
     * unchanged are dropped so they do not reschedule the refresh.
     */
    private void onViewportChanged() {
        // skip when the viewport did not change
        if (lastScaleX == chartView.getScaleX()
                && lastScaleY == chartView.getScaleY()
                && lastLowestX == chartView.getLowestVisibleX()
                && lastHighestX == chartView.getHighestVisibleX())
            return;

        lastScaleX = chartView.getScaleX();
        lastScaleY = chartView.getScaleY();
        lastLowestX = chartView.getLowestVisibleX();
        lastHighestX = chartView.getHighestVisibleX();

        // Removing before posting keeps a single pending refresh, which runs 200 ms after the last
        // change.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 200);
    }

    /**
     * Routes a tapped entry to the listener by its type, then highlights it in the scatter set it
     * belongs to.
     */
    private void onEntrySelected(Entry e) {
        selectedEntry = e;

        boolean isCluster = e instanceof ChartCluster;

        if (isCluster) {
            ChartCluster cluster = (ChartCluster) e;
            listener.showClusters(cluster);
        } else if (e instanceof ChartMarkerWaypoint) {
            ChartMarkerWaypoint marker = (ChartMarkerWaypoint) e;
            listener.showItemAndRestore(marker.getWaypoint());
        } else if (e instanceof ChartMarkerCheckin) {
            ChartMarkerCheckin marker = (ChartMarkerCheckin) e;
            listener.showClusterCheckins(marker);
        }

        int dataIndex = 0;
        if (e instanceof ChartMarkerWaypoint)
            dataIndex = waypointDataIndex;
        else if (e instanceof ChartMarkerCheckin)
            dataIndex = checkinDataIndex;
        else if (isCluster)
            dataIndex = clusterDataIndexValue;

        // The highlight carries the set's index within the ScatterData; setDataIndex then points
        // it at the ScatterData inside the combined data.
        Highlight h = new Highlight(selectedEntry.getX(), selectedEntry.getY(), dataIndex);

        h.setDataIndex(clusterDataIndex);
        chartView.highlightValue(h);
    }

    /**
     * Zooms so the markers of the cluster fill the current visible width and centers on their
     * midpoint. For example, a visible range of 40 and markers from x 10 to 13 give w = 4, scaleX
     * = 10 and a center x of 11.5.
     */
    private void zoomToCluster(Cluster<ChartMarker> cluster) {
        PointF min = new PointF(Float.MAX_VALUE, Float.MAX_VALUE);
        PointF max = new PointF(0, 0);
        collectBounds(cluster, min, max);

        float axisWidth = chartView.getHighestVisibleX() - chartView.getLowestVisibleX();
        // Adding 1 keeps w above zero when every marker has the same x.
        float w = max.x - min.x + 1;
        float scaleX = axisWidth / w;
        float scaleY = 1;

        float middleX = (max.x + min.x) / 2;
        float middleY = (max.y + min.y) / 2;

        chartView.zoomToCenter(scaleX, scaleY);
        chartView.centerViewTo(middleX, middleY, YAxis.AxisDependency.LEFT);

        // Clusters are recomputed for the new zoom and the highlight dropped, since the tapped
        // cluster entry may be gone after reclustering.
        clusterHelper.update();
        chartView.highlightValue(null);
    }

    /**
     * The marker is cast to ChartMarkerWaypoint, so only waypoint markers may be passed.
     */
    private void zoomToClusterMarker(Cluster cluster, ChartMarker marker) {
        zoomToCluster(cluster);
        listener.showItemAndRestore(((ChartMarkerWaypoint)marker).getWaypoint());
    }

    /**
     * The location marker zooms toward a span of 5000 via computeScale and centers on it. A
     * waypoint inside a cluster is zoomed into once; a second call for the same waypoint, or a
     * waypoint with no cluster, only centers it.
     */
    private void selectMarker(ChartMarker marker, boolean force) {
        if (marker == waypointMarker) {
            // zoom to a reasonable level
            float scaleX = computeScale(5000);
            float scaleY = 1;
            zoomTo(marker.getX(), marker.getY(), scaleX, scaleY, force);
        } else if (marker instanceof ChartMarkerWaypoint) {
            // find cluster
            ChartCluster cluster = clusterHelper.findClusterFor((ChartMarkerWaypoint) marker);
            if (cluster != null && selectedWaypoint != ((ChartMarkerWaypoint) marker).getWaypoint()) {
                // select it
                selectedWaypoint = ((ChartMarkerWaypoint) marker).getWaypoint();
                zoomToClusterMarker(cluster, marker);
            } else {
                // center it
                selectedWaypoint = null;
                chartView.centerViewTo(marker.getX(), marker.getY(), YAxis.AxisDependency.LEFT);
            }
        }
    }

    /**
     * Each pending field is cleared after use, so a stored selection is replayed once.
     */
    private void applyPendingEvents() {
        if (pendingWaypoint != null) {
            onWaypointSelected(pendingWaypoint);
            pendingWaypoint = null;
        }
        if (pendingCheckin != null) {
            onCheckinSelected(pendingCheckin);
            pendingCheckin = null;
        }
    }

    /**
     * Reloads only after a load has been applied and while no load is running.
     */
    private void refreshIfActive() {
        if (chartActive && !loading)
            startLoading();
    }

    private void clearHighlight() {
        chartView.highlightValues(null);
    }

    /**
     * Empties the current data, drops the x axis formatter and resets zoom with fitScreen, so the
     * next data starts on an unzoomed chart.
     */
    private void clearChartData() {
        if (chartView.getData() != null)
            ((CombinedData) chartView.getData()).clearValues();

        if (chartView.getXAxis() != null)
            chartView.getXAxis().setValueFormatter(null);

        chartView.notifyDataSetChanged();
        chartView.clear();
        chartView.fitScreen();
    }

    /**
     * Removes the stored viewport, so restoreViewport falls back to centering on the profile.
     */
    private void clearPreferences() {
        preferences.removeKey("chart_start_value");
        preferences.removeKey("chart_top_value");
        preferences.removeKey("chart_scale_x");
        preferences.removeKey("chart_scale_y");
        preferences.apply();
    }

    /**
     * Stores the chart value at the center of the content area plus both scale factors;
     * restoreViewport reads them back under the same keys.
     */
    private void saveViewport() {
        // save state
        MPPointD c = chartView.getValuesByTouchPoint(chartView.getViewPortHandler().getContentCenter().x, chartView.getViewPortHandler().getContentCenter().y, YAxis.AxisDependency.LEFT);

        preferences.putFloat("chart_start_value", (float) c.x);
        preferences.putFloat("chart_top_value", (float) c.y);
        preferences.putFloat("chart_scale_x", chartView.getScaleX());
        preferences.putFloat("chart_scale_y", chartView.getScaleY());

        preferences.apply();

        // MPPointD comes from the library's object pool and is returned to it once its values are
        // copied.
        MPPointD.recycleInstance(c);
    }

    /**
     * Clears any highlight, snaps the checkin to the active route, centers on that point and
     * highlights a checkin entry at the same coordinates in the checkin set.
     */
    private void onCheckinSelected(Checkin checkin) {
        if (selectedEntry instanceof ChartMarkerCheckin && ((ChartMarkerCheckin)selectedEntry).getCheckin() == checkin) {
            // ignore
            return;
        }
        clearHighlight();

        if (trailSource == null)
            return;

        // When the checkin cannot be snapped to the route, the highlight stays cleared and the
        // view does not move.
        TrailPoint p = trailSource.snapToRoute(checkin.getLatitude(), checkin.getLongitude());
        if (p != null) {
            focusOnTrailPoint(p, false);
            CheckinSettings cs = socialManager.getHikersCopy().getByUserId(checkin.userId);
            // The new entry is used only for its x and y, which come from the same conversion used
            // for the entries in the checkin set.
            Entry e = createCheckinMarker(cs, checkin);
            Highlight h = new Highlight(e.getX(), e.getY(), checkinDataIndex);

            h.setDataIndex(clusterDataIndex);
            chartView.highlightValue(h);
        }
    }

    /**
     * Shows a waypoint chosen elsewhere; it skips a repeat of the selected one, a missing route, a
     * waypoint without elevation, and type -1 unless a route is active. Otherwise it moves the
     * view via selectMarker and highlights the marker in the waypoint set.
     */
    private void onWaypointSelected(BaseWaypoint bw) {
        if (selectedEntry instanceof ChartMarkerWaypoint && ((ChartMarkerWaypoint)selectedEntry).getWaypoint() == bw) {
            // ignore
            return;
        }
        clearHighlight();

        if (trailSource == null)
            return;

        if (bw.getElevation() == null)
            return;

        if (bw.getType() == -1 && !navigationManager.isActiveRoute())
            return;

        // Cannot be null here, as elevation was checked above; building the marker also widens
        // minElevation and maxElevation.
        ChartMarkerWaypoint marker = createWaypointMarker(bw);

        selectMarker(marker, false);

        Highlight h = new Highlight(marker.getX(), marker.getY(), waypointDataIndex);

        h.setDataIndex(clusterDataIndex);
        chartView.highlightValue(h);
    }

    /**
     * Colors come first, and the cluster helper is created before any data so buildChartData and
     * the viewport callback can use it.
     */
    private void setupChart() {
        applyColorScheme();
        clusterHelper = new ChartClusterProcessor(chartView);
        chartView.setViewPortChangedListener(this::onViewportChanged);
        chartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight highlight) {
                onEntrySelected(entry);
            }

            @Override
            public void onNothingSelected() {
                // Tapping empty space drops the selection and asks the listener to close open
                // sessions.
                selectedEntry = null;
                listener.closeOpenSessions();
            }
        });
    }

    /**
     * Example: start distance 10 and length 20 give a center x of 20; elevations 1000 to 1600 give
     * a center y of 1300. Values stored by saveViewport override these defaults.
     */
    private void restoreViewport() {
        // defaults center on the profile, stored values win
        float startValue = (float) (elevationProfile.getStartDistance() + elevationProfile.getLength() / 2.0f);
        float topValue = (float) ((elevationProfile.getMaxElevation() + elevationProfile.getMinElevation()) / 2.0);
        float scaleX = chartView.getViewPortHandler().getScaleX();
        float scaleY = chartView.getViewPortHandler().getScaleY();

        startValue = preferences.getFloat("chart_start_value", startValue);
        topValue = preferences.getFloat("chart_top_value", topValue);
        scaleX = preferences.getFloat("chart_scale_x", scaleX);
        scaleY = preferences.getFloat("chart_scale_y", scaleY);

        chartView.zoomToCenter(scaleX, scaleY);
        chartView.centerViewTo(startValue, topValue, YAxis.AxisDependency.LEFT);
    }

    /**
     * Example: elevations 1000 to 1600 give a range of 600, so at least 60 stays visible
     * vertically, and the left axis runs from 880 to 1780, leaving more room above the profile
     * than below.
     */
    private void configureAxes() {
        // The narrowest visible x range is whatever formatDistanceShort returns for 200.
        float minimumDistance = (float) FormatUtils.formatDistanceShort(200);
        float elevationRange = (float) elevationProfile.getElevationRange();
        chartView.setVisibleXRangeMinimum(minimumDistance);
        chartView.setVisibleYRangeMinimum(elevationRange * 0.1f, YAxis.AxisDependency.LEFT);

        // x axis spans the profile with a small margin
        float xMin = (float) elevationProfile.getStartDistance();
        float xMax = (float) elevationProfile.getStartDistance() + elevationProfile.getLength();

        // One unit of margin on each side of the profile along x.
        chartView.getXAxis().setAxisMinimum(xMin - 1);
        chartView.getXAxis().setAxisMaximum(xMax + 1);

        chartView.getAxisLeft().setAxisMaximum((float)elevationProfile.getMaxElevation() + elevationRange * 0.3f);
        chartView.getAxisLeft().setAxisMinimum((float)elevationProfile.getMinElevation() - elevationRange * 0.2f);
    }

    /**
     * Preference values 1 and 2 pick the two alternative palettes; any other value uses the
     * default one. fillColor is kept for createLineDataSet.
     */
    private void applyColorScheme() {
        int backgroundColor;
        int textColor;

        if (preferences.getInt("chart_color_scheme", 0) == 1) {
            backgroundColor = ContextCompat.getColor(context, R.color.elevation_background_iphone);
            textColor = ContextCompat.getColor(context, R.color.elevation_text_iphone);
            fillColor = ContextCompat.getColor(context, R.color.elevation_fill_iphone);
        } else if (preferences.getInt("chart_color_scheme", 0) == 2) {
            backgroundColor = ContextCompat.getColor(context, R.color.elevation_background_night);
            textColor = ContextCompat.getColor(context, R.color.elevation_text_night);
            fillColor = ContextCompat.getColor(context, R.color.elevation_fill_night);
        } else {
            backgroundColor = ContextCompat.getColor(context, R.color.elevation_background_default);
            textColor = ContextCompat.getColor(context, R.color.elevation_text_default);
            fillColor = ContextCompat.getColor(context, R.color.elevation_fill_default);
        }

        chartView.setBackgroundColor(backgroundColor);
        chartView.getAxisLeft().setTextColor(textColor);
        chartView.getXAxis().setTextColor(textColor);
        chartView.getLegend().setTextColor(textColor);
        fragment.setAxisTextColor(textColor);
    }

    /**
     * Converts a span into the relative zoom needed to show it. Example: an x axis from 0 to 100
     * and a span converting to 5 give a target scale of 20; at a current scale of 2, scaleFactor
     * returns 10.
     */
    private float computeScale(float distanceInMeters) {
        float chartWidth = (float) FormatUtils.formatDistanceShort(distanceInMeters);
        float newScale = (chartView.getXAxis().getAxisMaximum() - chartView.getXAxis().getAxisMinimum()) / chartWidth;
        return scaleFactor(chartView.getScaleX(), newScale);
    }

    /**
     * Runs 200 ms after the last viewport change: refreshes the elevation readout, reclusters
     * markers, stores the viewport and rebins the profile line.
     */
    private void onDebouncedRefresh() {
        fragment.refreshElevation();

        clusterHelper.update();

        saveViewport();

        chartView.getLowestVisibleX();
        chartView.getHighestVisibleX();
        // Line entries are replaced only when updateBinIndex returns true for the new scale,
        // followed by a notify and redraw.
        if (profileCache.updateBinIndex(chartView.getScaleX())) {
            lineDataSet.clear();
            lineDataSet.setValues(profileCache.buildEntries());
            chartView.notifyDataSetChanged();
            chartView.invalidate();
        }
    }

    /**
     * Worker-thread part of a load; it returns false when there is no route, no trail details, no
     * profile or a profile that is not ready, and otherwise fills chartData and the data set index
     * fields.
     */
    @WorkerThread
    private boolean buildChartData() {
        if (trailSource == null)
            return false;
        if (trailList == null || trailList.size() == 0)
            return false;

        elevationProfile = trailSource.getDetails();

        if (elevationProfile == null)
            return false;

        // First use of a profile: a binner sized to twice the screen width in pixels is attached
        // as its listener, and readiness is checked again after attaching.
        if (!elevationProfile.isReady()) {
            int pointCount = DimensionUtils.getScreenWidth(context) * 2;
            profileCache = new ChartDataBinner(pointCount);
            elevationProfile.setListener(profileCache);

            if (!elevationProfile.isReady()) {
                // not ready yet
                return false;
            }
        } else {
            // For a ready profile, the binner attached on an earlier load is reused; the cast
            // holds only while its listener is a ChartDataBinner.
            profileCache = (ChartDataBinner)elevationProfile.getListener();
        }

        WaypointList waypoints = trailSource.getAllSegments();

        chartData = new CombinedData();

        LineData lineData = createLineDataSet();
        chartData.setData(lineData);

        // The ScatterData is the second data object in the combined data, after the LineData.
        clusterDataIndex = 1;
        ScatterData dataSets = new ScatterData();
        ScatterDataSet waypointDataSet = buildWaypointDataSet(waypoints);
        dataSets.addDataSet(waypointDataSet);
        waypointDataIndex = dataSets.getDataSetCount() - 1;

        ScatterDataSet clusterDataSet = new ScatterDataSet(new ArrayList<>(), "clusters");
        clusterDataSet.setDrawIcons(true);
        clusterDataSet.setDrawValues(false);
        clusterDataSet.setShapeRenderer(new ClusterShapeRenderer(context));

        // The cluster helper gets the same marker list and both sets, before the cluster set is
        // added to the ScatterData.
        clusterHelper.init(waypointMarkers, waypointDataSet, clusterDataSet);

        dataSets.addDataSet(clusterDataSet);
        clusterDataIndexValue = dataSets.getDataSetCount() - 1;

        dataSets.addDataSet(buildCheckinsDataSet());
        checkinDataIndex = dataSets.getDataSetCount() - 1;

        // The addDataSet order fixes the indices: waypoints 0, clusters 1, checkins 2, my location
        // 3.
        ScatterDataSet myLocationDataSet = createMyLocationDataSet();
        dataSets.addDataSet(myLocationDataSet);

        chartData.setData(dataSets);
        return true;
    }

    /**
     * A positive result is the zoom-in factor, a negative one the zoom-out factor. Example:
     * current 2 and desired 8 give 4; current 8 and desired 2 give -4.
     */
    private float scaleFactor(float current, float desired) {
        if (current < desired)
            return desired / current;
        else
            return -current / desired;
    }

    /**
     * Places the user's location on the route: creates or moves the marker when the location snaps
     * to the trail, otherwise removes it. The go-to-location control is visible only while a
     * marker was placed.
     */
    private void updateWaypointMarker(boolean force, boolean select) {
        if (chartView == null) {
            fragment.setGoToMyLocationVisible(false);
            return;
        }

        LocationFix location = locationService.getLocation();
        if (location != null) {
            TrailPoint point = findCurrentLocation();
            if (point != null) {
                float nx = computeX(point);
                float ny = elevationY(point);

                // After each load this adds a new entry, since createMyLocationDataSet resets
                // waypointMarker to null together with the new set.
                if (waypointMarker == null) {
                    MyLocationWaypoint w = new MyLocationWaypoint(location, point, null);
                    waypointMarker = new ChartMarkerWaypoint(nx, ny, w, useMetric);
                    waypointMarker.setData(w);

                    myLocationDataSet.addEntry(waypointMarker);
                } else {
                    waypointMarker.setX(nx);
                    waypointMarker.setY(ny);
                }
                // A select request or a pending refresh from a Style event re-centers on the
                // marker; otherwise only a redraw is done.
                if (select || pendingRefresh) {
                    chartView.resetOverlay();
                    selectMarker(waypointMarker, force);
                    pendingRefresh = false;
                } else {
                    chartView.notifyDataSetChanged();
                    chartView.invalidate();
                }

                fragment.setGoToMyLocationVisible(true);
                return;
            }
        }

        if (waypointMarker != null) {
            // no location on the trail: drop the marker
            myLocationDataSet.removeEntry(waypointMarker);
            waypointMarker = null;

            chartView.notifyDataSetChanged();
            chartView.invalidate();
        }

        fragment.setGoToMyLocationVisible(false);
    }

    /**
     * Widens min and max to cover every marker of the cluster; zoomToCluster seeds min with
     * Float.MAX_VALUE and max with zero.
     */
    private void collectBounds(Cluster<ChartMarker> cluster, PointF min, PointF max) {
        for (ChartMarker m : cluster.getItems()) {
            if (min.x > m.getX())
                min.x = m.getX();
            if (max.x < m.getX())
                max.x = m.getX();
            if (min.y > m.getY())
                min.y = m.getY();
            if (max.y < m.getY())
                max.y = m.getY();
        }
    }

    /**
     * Zoom is applied only when the factor exceeds 4 in either direction, so small changes just
     * recenter. Example: scaleX -3 only centers, while scaleX 10 zooms and centers.
     */
    private void zoomTo(float x, float y, float scaleX, float scaleY, boolean animate) {
        if (Math.abs(scaleX) > 4)
            chartView.zoomToCenter(scaleX, scaleY);
        chartView.centerViewTo(x, y, YAxis.AxisDependency.LEFT);
    }

    /**
     * x comes from formatDistance with the main-route flag and 3 as last argument, y from
     * scaledElevation, the same conversions the markers use, so the view lands on their
     * coordinates. animate selects a 300 ms move.
     */
    private void focusOnTrailPoint(TrailPoint p, boolean animate) {
        float startValue;
        boolean primaryTrail = trailSource instanceof MainRoute;

        startValue = (float) FormatUtils.formatDistance(p.getDistance(), primaryTrail, 3);
        float topValue = scaledElevation(p.getElevation());

        if (animate)
            chartView.centerViewToAnimated(startValue, topValue, YAxis.AxisDependency.LEFT, 300);
        else
            chartView.centerViewTo(startValue, topValue, YAxis.AxisDependency.LEFT);
    }

    /**
     * Computes chart coordinates in the profile's units: distance along the main trail, or along
     * the first trail of the route's details list for other routes. Returns null without elevation
     * and widens minElevation and maxElevation as a side effect.
     */
    private ChartMarkerWaypoint createWaypointMarker(BaseWaypoint w) {
        if (w.getElevation() == null) return null;

        double elevation;
        double distance;
        boolean primaryTrail = trailSource instanceof MainRoute;

        if (primaryTrail)
            distance = w.getMainTrailDistance();
        else
            distance = w.getTrailDistanceById(trailSource.getDetailsList().get(0).getTrailId());

        elevation = w.getElevation();

        // store elevation extremes
        if (elevation < minElevation)
            minElevation = (float) elevation;
        if (elevation > maxElevation)
            maxElevation = (float) elevation;

        distance = FormatUtils.formatDistance(distance, primaryTrail, 3);
        elevation = scaledElevation(elevation);

        return new ChartMarkerWaypoint((float) distance, (float) elevation, w, useMetric);
    }

    private float elevationY(TrailPoint p) {
        return scaledElevation(p.getElevation());
    }

    /**
     * intValue truncates, so 1234.9 in elevation units plots at 1234.
     */
    private float scaledElevation(Double elevation) {
        return FormatUtils.toElevationUnits(elevation).intValue();
    }

    /**
     * The result arrives on the main thread via postValue; the observer in startLoading is bound
     * to the fragment, so it is delivered only while the fragment is at least started.
     */
    private LiveData<Boolean> loadDataLiveData() {
        final MediatorLiveData<Boolean> data = new MediatorLiveData<>();

        AppComponentHolder.getComponent().getExecutors().diskIO().execute(() -> loadDataInBackground(data));

        return data;
    }

    /**
     * Gathers checkin entries of each visible hiker whose settings are present and show checkins.
     */
    private ScatterDataSet buildCheckinsDataSet() {
        ArrayList<CheckinSettings> visibleHikers = socialManager.getVisibleHikers();
        final ArrayList<Entry> values = new ArrayList<>();

        for (CheckinSettings cs : visibleHikers) {
            if (cs == null || !cs.isShowCheckins())
                continue;

            List<Entry> v2 = buildCheckinEntries(cs);

            values.addAll(v2);
        }

        // sort checkins by their x coordinate
        Collections.sort(values, (o1, o2) -> Float.compare(o1.getX(), o2.getX()));

        ScatterDataSet dataSet = new ScatterDataSet(values, "checkins");
        dataSet.setDrawIcons(true);
        dataSet.setDrawValues(false);

        dataSet.setShapeRenderer(new CheckInShapeRenderer());

        return dataSet;
    }

    /**
     * The trail looked up by the point's trail id decides the primary flag for conversion; that id
     * must be present in trailList.
     */
    private float computeX(TrailPoint p) {
        Trail trail = trailList.getTrailById(p.getTrailId());
        return (float)FormatUtils.formatDistance(p.getDistance(), trail.isPrimary(), 3);
    }

    /**
     * The conversion always passes true as the primary-trail flag.
     */
    private Entry createCheckinMarker(CheckinSettings cs, Checkin checkin) {
        boolean primaryTrail = true;
        float distance = (float)FormatUtils.formatDistance(checkin.getDistance(), primaryTrail, 3);
        float elevation = scaledElevation(checkin.getElevation());

        return new ChartMarkerCheckin(distance, elevation, cs, checkin, useMetric);
    }

    /**
     * Smooth cubic line filled with the scheme color, without circles, values or highlights, so
     * highlights only land on scatter entries.
     */
    @WorkerThread
    private LineData createLineDataSet() {
        lineDataSet = profileCache.toLineData();

        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setColor(fillColor);
        lineDataSet.setLineWidth(4);
        lineDataSet.setDrawValues(false);

        lineDataSet.setDrawCircles(false);

        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillAlpha(235);
        lineDataSet.setFillColor(fillColor);

        return new LineData(lineDataSet);
    }

    /**
     * Returns null when there is no route, location is off or not permitted, or there is no fix.
     * Custom routes and other routes use different snapping calls, both with 100d as last
     * argument.
     */
    private TrailPoint findCurrentLocation() {
        if (trailSource == null)
            return null;

        if (!locationService.isEnabled() || !LocationPermissionChecker.hasPermission(context))
            return null;

        LocationFix lf = locationService.getLocation();
        if (lf == null)
            return null;

        if (trailSource instanceof CustomRoute)
            return trailSource.snapWithinBounds(lf.getLatitude(), lf.getLongitude(), 100d);
        else
            return trailSource.snapWithSettingsAndDistance(lf.getLatitude(), lf.getLongitude(), 100d);
    }

    /**
     * Fresh empty set for the location marker, filled later by updateWaypointMarker.
     */
    @WorkerThread
    private ScatterDataSet createMyLocationDataSet() {
        // start with an empty list
        ArrayList<Entry> values = new ArrayList<>(0);

        myLocationDataSet = new ScatterDataSet(values, "myLocation");
        myLocationDataSet.setDrawIcons(true);
        myLocationDataSet.setDrawValues(false);

        myLocationDataSet.setShapeRenderer(new WaypointShapeRenderer());
        waypointMarker = null;

        return myLocationDataSet;
    }

    /**
     * Without history, only the first checkin of the list is kept. Checkins without elevation or
     * with distance -1 get no entry.
     */
    private List<Entry> buildCheckinEntries(CheckinSettings cs) {
        ArrayList<Checkin> checkins = socialManager.getCheckinsForRoute(cs, navigationManager.getFolder());

        if (!cs.isShowCheckinsHistory() && checkins.size() > 1) {
            // keep only the first one
            ArrayList<Checkin> firstOnly = new CheckinList();
            firstOnly.add(checkins.get(0));
            checkins = firstOnly;
        }

        ArrayList<Entry> values = new ArrayList<>();

        for (Checkin c : checkins) {
            if (c.getElevation() == null || c.getDistance() == -1)
                continue;

            Entry e = createCheckinMarker(cs, c);
            values.add(e);
        }

        return values;
    }

    /**
     * Hidden types are removed, and for routes other than custom ones only known types are kept;
     * waypoints without elevation are skipped.
     */
    @WorkerThread
    private ScatterDataSet buildWaypointDataSet(WaypointList wptList2) {
        waypointMarkers = new ArrayList<>();

        if (wptList2 != null) {
            WaypointList wptList1 = wptList2.withoutHiddenTypes();

            if (!(trailSource instanceof CustomRoute)) {
                wptList1 = wptList1.withKnownType();
            }

            for (BaseWaypoint w : wptList1) {
                ChartMarkerWaypoint marker = createWaypointMarker(w);

                if (marker == null)
                    continue;

                waypointMarkers.add(marker);
            }

            // Non-custom routes are cast to MainRoute here; when the direction is set, the marker
            // order is reversed.
            if (!(trailSource instanceof CustomRoute) && !((MainRoute) trailSource).isDirectionUnset()) {
                Collections.reverse(waypointMarkers);
            }
        }

        ScatterDataSet dataSet = new ScatterDataSet((List) waypointMarkers, "waypoints");
        dataSet.setDrawIcons(true);
        dataSet.setDrawValues(false);

        dataSet.setShapeRenderer(new WaypointShapeRenderer());

        return dataSet;
    }

    /**
     * loading is set first so events during the load do not start another; a pending debounced
     * refresh is dropped since it would act on the data being cleared.
     */
    private void startLoading() {
        loading = true;

        trailSource = navigationManager.getActiveRoute();
        if (trailSource != null)
            trailList = trailSource.getDetailsList();

        handler.removeCallbacks(refreshRunnable);

        clearChartData();

        // The result of FormatUtils.isImperial() is stored in useMetric and passed to the cluster
        // helper and to every marker.
        useMetric = FormatUtils.isImperial();
        clusterHelper.setLargeMode(useMetric);
        loadDataLiveData().observe(fragment, this::onDataLoaded);
    }

    /**
     * Cancels the debounced refresh and stops events while stopped; onResume registers again.
     */
    void onStop() {
        handler.removeCallbacks(refreshRunnable);

        if (eventBus.isRegistered(this))
            eventBus.unregister(this);
    }

    /**
     * Loads only when no load has been applied and none is running.
     */
    void onStart() {
        if (!chartActive && !loading)
            startLoading();
    }

    void onResume() {
        if (!eventBus.isRegistered(this))
            eventBus.register(this);
    }

    public void setListener(MainFragmentController mainFragmentController) {
        listener = mainFragmentController;
    }

    LifecycleOwner getOwner() {
        return fragment;
    }

    /**
     * A zone chosen elsewhere is kept as pending while the chart is inactive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZoneHolder zoneHolder) {
        if (chartActive)
            onWaypointSelected(zoneHolder.getZone());
        else
            pendingWaypoint = zoneHolder.getZone();
    }

    /**
     * With no route details or no folder, returns LiveData already holding null; otherwise asks
     * the holder for elevation info over the visible x range. trailSource must be set before this
     * is called.
     */
    LiveData<ElevationInfo> getTrailLiveData() {
        if (trailSource.getDetailsList() == null || navigationManager.getFolder() == null) {
            MutableLiveData<ElevationInfo> liveData = new MediatorLiveData<>();
            liveData.setValue(null);
            return liveData;
        }

        float lowest = chartView.getLowestVisibleX();
        float highest = chartView.getHighestVisibleX();
        return elevationInfoHolder.getElevationInfo(trailSource.getDetailsList(), lowest, highest, navigationManager.getFolder().isDirectionUnset(), trailSource instanceof CustomRoute);
    }

    void refresh() {
        updateWaypointMarker(true, true);
    }

    public boolean isChartActive() {
        return chartActive;
    }

    /**
     * Before activation, a Pointer event drops any pending waypoint.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Pointer cursorHolder) {
        if (chartActive)
            clearHighlight();
        else
            pendingWaypoint = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilterState filterState) {
        if (chartActive)
            refreshIfActive();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CheckinHolder checkinHolder) {
        if (chartActive)
            onCheckinSelected(checkinHolder.getCheckin());
        else
            pendingCheckin = checkinHolder.getCheckin();
    }

    /**
     * Acts only when the listener's current selection is a chart cluster.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClusterHolder rect2) {
        if (chartActive && listener.getClusterSelection() instanceof ChartCluster)
            zoomToCluster(listener.getClusterSelection());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClusterItemHolder clusterItemHolder) {
        if (chartActive && listener.getClusterSelection() instanceof ChartCluster)
            zoomToClusterMarker(listener.getClusterSelection(), (ChartMarker) clusterItemHolder.getClusterItem());
    }

    /**
     * Before activation, this event drops any pending checkin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExportData exportData) {
        if (chartActive)
            clearHighlight();
        else
            pendingCheckin = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DirectionChangedEvent event) {
        refreshIfActive();
    }

    /**
     * Colors are applied even when inactive; when active, the profile is reset and the chart
     * reloaded so the line uses the new fill color.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChartColorsChangedEvent event) {
        // update text colors
        applyColorScheme();

        // invalidate elevation cache
        if (chartActive) {
            if (elevationProfile != null)
                elevationProfile.reset();

            refreshIfActive();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CacheKey cacheKey) {
        if (chartActive)
            refreshIfActive();
    }

    /**
     * Reloads when active, and updates axis labels and location info in every case, so listener
     * must be set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlertState alertState) {
        refreshIfActive();
        fragment.updateAxisLabels();
        fragment.showLocationInfo(listener.getCurrentSession());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RouteHolder routeHolder) {
        refreshIfActive();
        if (chartActive)
            fragment.showLocationInfo(listener.getCurrentSession());
    }

    /**
     * The stored viewport is removed first, so the reload centers on the new profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TripHolder trailHolder) {
        clearPreferences();

        refreshIfActive();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TrackHolder trackHolder) {
        if (chartActive) {
            updateWaypointMarker(false, false);
            fragment.showLocationInfo(listener.getCurrentSession());
        }
    }

    /**
     * Stops location tracking in the fragment and moves the location marker; with location enabled
     * but no fix, pendingRefresh makes a later update select the marker. Errors are logged and not
     * rethrown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Style style) {
        if (chartActive) {
            try {
                fragment.stopLocationTracking();
                if (locationService.isEnabled() && locationService.getLocation() == null) {
                    pendingRefresh = true;
                }
                updateWaypointMarker(false, false);
            } catch (Exception ex) {
                Log2.error(ex);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Yaml yaml) {
        if (chartActive)
            fragment.showLocationInfo(listener.getCurrentSession());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MarkerHolder markerHolder) {
        refreshIfActive();
    }
}
