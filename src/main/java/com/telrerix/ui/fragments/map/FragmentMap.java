/*
 * Runs the map page: once the asynchronously requested Google map arrives, onMapReady sets up the
 * GPS button controller, scale bar, padding and a MapController, then places the camera and
 * decides which controls show. The camera either returns to a saved position and zoom for the
 * current route or fits a bounding box, taken from the route or from resource values depending on
 * trailSession.isPremium(). Map bottom padding and the scale bar margin follow the height of
 * whatever covers the map's bottom, reported by the details fragment or measured from
 * bottomOverlappingBlock. A tools bottom sheet dispatches menu actions and sends users who are not
 * signed in to login for some of them. initViews must run before onMapReady, which uses the GPS
 * controller that initViews creates.
 */
package com.telrerix.ui.fragments.map;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.AppConfig;
import com.telrerix.R;
import com.telrerix.comments.AccountManager;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.CustomRoute;
import com.telrerix.internals.model.LocationFix;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.social.SocialManager;
import com.telrerix.ui.components.LocationInfoView;
import com.telrerix.ui.components.ScaleBarView;
import com.telrerix.ui.fragments.GpsButtonController;
import com.telrerix.ui.fragments.PageFragment;
import com.telrerix.ui.fragments.custom.FragmentCustomWaypoint;
import com.telrerix.ui.fragments.selector.FragmentSelectorRoot;
import com.telrerix.ui.fragments.signup.FragmentLoginMain;
import com.telrerix.ui.fragments.social.checkins.FragmentAutoCheckins;
import com.telrerix.ui.fragments.social.checkins.FragmentNewCheckIn;
import com.telrerix.util.FormatUtils;
import com.telrerix.waypoints.NavigationManager;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/*
 * Map screen: hosts the Google map, the GPS and tools buttons,
 * the scale bar and the location info view.
 */
public class FragmentMap extends PageFragment implements OnMapReadyCallback {

    /**
     * Null until onMapReady delivers the map; methods that use it either check for null or run
     * only from that callback.
     */
    private GoogleMap googleMap;

    @BindView(R.id.fab_gps) protected FloatingActionButton fabGps;
    @BindView(R.id.gps_text) protected TextView gpsText;
    @BindView(R.id.fab_tools) protected FloatingActionButton fabTools;
    @BindView(R.id.scale_bar_container) protected RelativeLayout scaleBarContainer;
    @BindView(R.id.locationInfoView) protected LocationInfoView locationInfoView;

    @BindView(R.id.routeEditorBottomSheet) protected NestedScrollView routeEditorBottomSheet;
    @BindView(R.id.trailLessPanelBottom) protected View trailLessPanelBottom;
    @BindView(R.id.trailLessPanelTop) protected View trailLessPanelTop;
    @BindView(R.id.bottomOverlappingBlock) protected View bottomOverlappingBlock;

    /**
     * Zoom used when returning to a saved position; starts as the configured default truncated to
     * a whole number and is replaced per route in updateCameraBounds.
     */
    private float defaultZoom = AppConfig.DEFAULT_ZOOM_LEVEL.intValue();

    private AppPreferences mapStateStore;
    private NavigationManager trailSession;
    private AccountManager userSettings;
    private SocialManager appPreferences;

    private GpsButtonController gpsController;
    private ScaleBarView scaleBar;
    private MapController mapController;
    private BottomSheetDialog bottomSheetDialog;

    /**
     * Dependencies come from the application component when the fragment object is constructed,
     * before any view exists.
     */
    public FragmentMap() {
        mapStateStore = AppComponentHolder.getComponent().getPreferences();
        trailSession = AppComponentHolder.getComponent().getNavigationManager();
        userSettings = AppComponentHolder.getComponent().getAccountManager();
        appPreferences = AppComponentHolder.getComponent().getSocialManager();

        setLayoutResId(R.layout.fragment_map);
    }

    /**
     * Passing 0 makes setMapPadding fall back to the overlapping block's height when it is
     * visible; posted after location info changes.
     */
    private void resetMapPaddingNow() {
        setMapPadding(0);
    }

    /**
     * In the non-premium branch this reads the route's saved position and zoom and builds bounds
     * from the route's south-west and north-east corners. Otherwise it builds bounds from four
     * resource values and leaves the saved position null, so that branch always fits the bounds.
     */
    private void updateCameraBounds() {
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();

        LatLng whereToGo = null;

        LatLngBounds bounds = null;

        if (!trailSession.isPremium()) {
            // The route's parse id keys both the saved position and the zoom: for id r1 the zoom
            // comes from f_zoom_level_r1, else from f_zoom_level_, else from the configured
            // default.
            MainRoute route = trailSession.getFolder();

            //where to move
            whereToGo = mapStateStore.getWhereWasI(route.getParseId());
            //what zoom level
            defaultZoom = mapStateStore.getFloat("f_zoom_level_" + route.getParseId(),
                    mapStateStore.getFloat("f_zoom_level_", AppConfig.DEFAULT_ZOOM_LEVEL.intValue()));

            // Two opposite corners are enough, since the builder's result is the smallest box
            // containing every included point.
            double swLat = route.getSwLatitude();
            double swLng = route.getSwLongitude();

            double neLat = route.getNeLatitude();
            double neLng = route.getNeLongitude();

            LatLng swBound = new LatLng(swLat, swLng);
            LatLng neBound = new LatLng(neLat, neLng);

            boundsBuilder.include(swBound);
            boundsBuilder.include(neBound);

            bounds = boundsBuilder.build();
        } else {

            // load opening coords from resources
            TypedValue tv = new TypedValue();
            // Each corner coordinate is a float value resource read through TypedValue.getFloat,
            // with a fresh TypedValue for every read.
            getResources().getValue(R.dimen.opening_lat_southwest, tv, true);
            float southWestLat = tv.getFloat();

            tv = new TypedValue();
            getResources().getValue(R.dimen.opening_lng_southwest, tv, true);
            float southWestLng = tv.getFloat();

            tv = new TypedValue();
            getResources().getValue(R.dimen.opening_lat_northeast, tv, true);
            float northEastLat = tv.getFloat();

            tv = new TypedValue();
            getResources().getValue(R.dimen.opening_lng_northeast, tv, true);
            float northEastLng = tv.getFloat();

            LatLng swBound = new LatLng((double) southWestLat, (double) southWestLng);
            LatLng neBound = new LatLng((double) northEastLat, (double) northEastLng);

            boundsBuilder.include(swBound);
            boundsBuilder.include(neBound);

            bounds = boundsBuilder.build();

        }

        if (scaleBar != null)
            scaleBar.invalidate();

        // fit the bounds unless the saved position lies inside them
        if (whereToGo == null || (bounds != null && !bounds.contains(whereToGo))) {
            // Fit case: the box is fitted into a viewport the size of the whole display, keeping
            // 100 px clear on every side, and the move is animated.
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            int padding = 100; // offset from edges of the map in pixels

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
            googleMap.animateCamera(cameraUpdate);
        } else {
            CameraUpdate preciseZoom = CameraUpdateFactory.zoomTo(defaultZoom);
            CameraUpdate preciseLocation = CameraUpdateFactory.newLatLng(whereToGo);

            // Saved-position case: jumps without animation, first centring on the saved point and
            // then applying the saved zoom.
            googleMap.moveCamera(preciseLocation);
            googleMap.moveCamera(preciseZoom);
        }
    }

    private void showAutoCheckins() {
        FragmentAutoCheckins fragment = FragmentAutoCheckins.newInstance();
        getNavigator().addFragment(fragment);
    }

    /**
     * Keeps the scale bar's bottom edge level with the map's bottom padding so it stays above
     * whatever covers the map; scaleBar must already exist.
     */
    private void setScaleBarBottomMargin(int margin) {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) scaleBar.getLayoutParams();
        p.bottomMargin = margin;
        scaleBar.setLayoutParams(p);
    }

    /**
     * Builds and shows the tools sheet at once, with each wired menu item routed to
     * onToolsMenuClick.
     */
    private void showToolsSheet() {
        View.OnClickListener listener = this::onToolsMenuClick;
        ((Runnable) () -> inflateToolsSheet(listener)).run();
    }

    /**
     * In the premium case the GPS and tools buttons and the location info view are hidden and the
     * bottom panel is shown, and the top panel shows only to users who are not signed in.
     * Otherwise both buttons show, both panels hide, and the info view's visibility is left as it
     * is. The map's my-location button follows the same premium flag and its toolbar is always
     * turned off.
     */
    private void updateControlVisibility() {
        if (trailSession.isPremium()) {
            fabGps.setVisibility(View.GONE);
            fabTools.setVisibility(View.GONE);

            locationInfoView.setVisibility(View.GONE);

            trailLessPanelBottom.setVisibility(View.VISIBLE);

            if (userSettings.isSignedIn())
                trailLessPanelTop.setVisibility(View.GONE);
            else trailLessPanelTop.setVisibility(View.VISIBLE);
        } else {
            fabGps.setVisibility(View.VISIBLE);
            fabTools.setVisibility(View.VISIBLE);

            trailLessPanelTop.setVisibility(View.GONE);
            trailLessPanelBottom.setVisibility(View.GONE);
        }

        if (googleMap != null) {
            googleMap.getUiSettings().setMyLocationButtonEnabled(!trailSession.isPremium());
            googleMap.getUiSettings().setMapToolbarEnabled(false);
        }
    }

    private void onToolsFabClick(View v) {
        showToolsSheet();
    }

    /**
     * Same zero-padding reset, posted after a GPS button click.
     */
    private void resetMapPadding() {
        setMapPadding(0);
    }

    /**
     * The padding reset is posted to the info view's queue, so it runs after the current UI work
     * rather than inside the click.
     */
    private void onGpsClick() {
        locationInfoView.post(this::resetMapPadding);
    }

    /**
     * Callback from the details fragment with the height now covering the map's bottom; ignored
     * until the map exists, and a height of 0 still lets setMapPadding fall back to the
     * overlapping block.
     */
    private void onBottomOverlapChanged(int height) {
        if (googleMap != null) {
            mapController.setSidePanel(mainScreen);
            setMapPadding(height);
        }
    }

    private void onInfoViewClick(View v) {
        mapController.showDefaultItem();
    }

    /**
     * Check-in creation, custom waypoints and custom route creation need a signed-in user; for
     * anyone else the login screen opens instead of the action. Whichever branch runs, an open
     * sheet is dismissed and its reference cleared at the end.
     */
    private void onToolsMenuClick(View view) {
        int vId = view.getId();

        boolean isViewBlockedForNotSignedInUser = ((vId == R.id.createCustomRouteMenuItem) || (vId == R.id.addCustomWaypointMenuItem) || (vId == R.id.createCheckinMenuItem) || (vId == R.id.createCustomRouteMenuItem));
        boolean isSignedIn = userSettings.isSignedIn();
        if (isViewBlockedForNotSignedInUser && !isSignedIn) {
            FragmentLoginMain fragment = new FragmentLoginMain();
            navigator.addFragment(fragment);
        } else {

            switch (vId) {
                // Both share items pass the map and the host's current session to ShareHelper and
                // differ only in the channel string.
                case R.id.shareLocationEmailMenuItem:
                    ShareHelper.share(getContext(), googleMap, mainScreen.getCurrentSession(), "email");
                    break;
                case R.id.shareLocationTextMenuItem:
                    ShareHelper.share(getContext(), googleMap, mainScreen.getCurrentSession(), "text");
                    break;
                case R.id.createCustomRouteMenuItem:
                    mapController.startRouteEditing(null);
                    break;
                // Closing the custom route and viewing custom routes both just refresh the side
                // menu here.
                case R.id.closeCustomRouteMenuItem:
                case R.id.viewCustomRoutesMenuItem:
                    mapController.refreshSideMenu();
                    break;
                case R.id.addCustomWaypointMenuItem:
                    getNavigator().addFragment(new FragmentCustomWaypoint());
                    break;
                case R.id.createCheckinMenuItem:
                    // newInstance can return null, in which case nothing opens.
                    FragmentNewCheckIn fragment = FragmentNewCheckIn.newInstance(getContext(), mainScreen);
                    if (fragment != null) getNavigator().addFragment(fragment);
                    break;
                case R.id.startAutoCheckinsMenuItem:
                case R.id.setupAutoCheckinsMenuItem:
                    showAutoCheckins();
                    break;
                case R.id.stopAutoCheckinsMenuItem:
                    AppComponentHolder.getComponent().getRecurringCheckinController().stopRecurring();
                    break;
                default:
                    break;
            }
        }

        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
            bottomSheetDialog = null;
        }
    }

    /**
     * Clears the reference whenever the sheet closes, so onToolsMenuClick does not dismiss a sheet
     * that is already gone.
     */
    private void onToolsSheetDismissed(DialogInterface dialog) {
        bottomSheetDialog = null;
    }

    /**
     * Inflates a fresh sheet view on every call and wires listeners item by item. The check-in
     * item is made visible only for signed-in users, and the close-route item only when the active
     * route is a CustomRoute; otherwise that item is hidden and gets no listener.
     */
    private void inflateToolsSheet(View.OnClickListener listener) {
        boolean isSignedIn = userSettings.isSignedIn();
        View view = getLayoutInflater().inflate(R.layout.bottomsheet_map_tools_layout, null);
        view.findViewById(R.id.shareLocationEmailMenuItem).setOnClickListener(listener);
        view.findViewById(R.id.shareLocationTextMenuItem).setOnClickListener(listener);
        view.findViewById(R.id.createCustomRouteMenuItem).setOnClickListener(listener);
        view.findViewById(R.id.viewCustomRoutesMenuItem).setOnClickListener(listener);

        View createMenuItem = view.findViewById(R.id.createCheckinMenuItem);
        createMenuItem.setOnClickListener(listener);
        if (isSignedIn) createMenuItem.setVisibility(View.VISIBLE);

        // Auto check-ins, for signed-in users too: start them while off, set up or stop them while on.
        if (isSignedIn) {
            boolean autoCheckinsOn = AppComponentHolder.getComponent().getRecurringCheckinController().isEnabled();
            for (int id : new int[]{R.id.startAutoCheckinsMenuItem, R.id.setupAutoCheckinsMenuItem, R.id.stopAutoCheckinsMenuItem}) {
                View item = view.findViewById(id);
                item.setOnClickListener(listener);
                // Visible when "is the start item" differs from the enabled flag: with auto
                // check-ins on, start gets GONE (true != true is false) while setup and stop get
                // VISIBLE (false != true).
                item.setVisibility((id == R.id.startAutoCheckinsMenuItem) != autoCheckinsOn ? View.VISIBLE : View.GONE);
            }
        }

        TextView closeMenuItem = view.findViewById(R.id.closeCustomRouteMenuItem);
        if (trailSession.getActiveRoute() instanceof CustomRoute) {
            closeMenuItem.setOnClickListener(listener);
            closeMenuItem.setVisibility(View.VISIBLE);
        } else closeMenuItem.setVisibility(View.GONE);

        view.findViewById(R.id.addCustomWaypointMenuItem).setOnClickListener(listener);

        // The new dialog replaces the stored reference, which the dismiss listener and
        // onToolsMenuClick later clear.
        bottomSheetDialog = new BottomSheetDialog(getActivity());
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setOnDismissListener(this::onToolsSheetDismissed);
        bottomSheetDialog.show();
    }

    /**
     * Re-runs setup with the same map, so onMapReady takes its reuse path: marker selection
     * cleared, open sessions closed, existing controller kept.
     */
    void reapplyMap() {
        if (googleMap != null)
            onMapReady(googleMap);
    }

    /**
     * A bottom of 0 means "use the overlapping block if it is visible": its measured height is
     * taken, and if that is still 0 the block is first measured with measure(0, 0), whose
     * unspecified specs give its natural size. The top padding is always 60 dp, for example 120 px
     * at density 2, and the scale bar margin gets the same bottom value as the map.
     */
    void setMapPadding(int bottom) {
        if (googleMap == null) return;

        if ((bottom == 0) && (bottomOverlappingBlock.getVisibility() == View.VISIBLE)) {
            bottom = bottomOverlappingBlock.getMeasuredHeight();
            if (bottom == 0) {
                bottomOverlappingBlock.measure(0, 0);
                bottom = bottomOverlappingBlock.getMeasuredHeight();
            }
        }

        try {
            int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            googleMap.setPadding(0, top, 0, bottom);
            setScaleBarBottomMargin(bottom);
        } catch (Exception e) {
        }
    }

    /**
     * Updates the info view, then posts a padding reset so the overlapping block's height is read
     * again after this change.
     */
    void showLocationInfo(LocationFix fix) {
        locationInfoView.setLocationInfo(fix);
        locationInfoView.post(this::resetMapPaddingNow);
    }

    void invalidateScaleBar() {
        if (scaleBar != null)
            scaleBar.invalidate();
    }

    /**
     * Requests the map asynchronously and prepares what onMapReady depends on. The GPS controller
     * receives the map field as it stands, which is null until the first onMapReady; onMapReady
     * passes the real map again. From here on the details fragment's offset listener drives the
     * bottom padding.
     */
    @Override
    protected void initViews(ViewGroup layout) {
        //Embedding SupportMapFragment in a fragment
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        gpsController = new GpsButtonController(getActivity(), fabGps, locationInfoView);
        gpsController.setGpsLabel(gpsText);
        gpsController.setMap(googleMap);
        gpsController.setListener(this::onGpsClick);

        mainScreen.getDetailsFragment().setOffsetListener(this::onBottomOverlapChanged);

        locationInfoView.setOnClickListener(this::onInfoViewClick);
    }

    /**
     * Delegates to gpsController.update(); gpsController is created in initViews, so this must not
     * run before it.
     */
    void stopGpsTracking() {
        gpsController.update();
    }

    /**
     * load resources and place scale bar
     */
    void setupScaleBar() {
        float pixels_width = getResources().getDimensionPixelSize(R.dimen.scale_bar_width);
        float pixels_height = getResources().getDimensionPixelSize(R.dimen.scale_bar_height);
        float pixels_x_offset = getResources().getDimensionPixelSize(R.dimen.scale_bar_margin);
        float pixels_textsize = getResources().getDimensionPixelSize(R.dimen.scale_bar_text_size);

        // insert values into layout parameters
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams((int) pixels_width, (int) pixels_height);

        // place a scale bar on bottom left corner of map
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins((int) pixels_x_offset, 0, 0, 0);

        // A new ScaleBarView bound to the current map is made on each call, and the container is
        // emptied first so only one bar is shown.
        scaleBar = new ScaleBarView(getActivity(), googleMap);

        scaleBar.setLayoutParams(params);

        // Units follow FormatUtils.isImperial() at setup time; a later change takes effect only on
        // the next setup.
        if (FormatUtils.isImperial())
            scaleBar.setmIsImperial(true);
        else scaleBar.setmIsImperial(false);

        // set text size
        scaleBar.setTextSize((int) pixels_textsize);

        scaleBarContainer.removeAllViews();
        scaleBarContainer.addView(scaleBar);
    }

    /**
     * Returns the bound view, which is null after the view binding has been cleared.
     */
    public NestedScrollView getRouteEditorBottomSheet() {
        return routeEditorBottomSheet;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Compared before the field is overwritten, so a repeat callback with the same map can be
        // told apart from a new map.
        boolean sameMap = this.googleMap == googleMap;
        this.googleMap = googleMap;
        // setupScaleBar must come before setMapPadding, which sets the bar's bottom margin.
        gpsController.setMap(googleMap);
        gpsController.init();

        setupScaleBar();
        setMapPadding(0);

        // On re-ready with the same map the existing controller is reused, with its markers cleared
        // and the host reset; a new map gets a new controller in place of the old one.
        if (mapController != null && sameMap) {
            mapController.clearMarkerSelection();
            mainScreen.closeOpenSessions();
        } else {
            // The old controller's event registrations are dropped before it is replaced, so only
            // the newest controller receives events.
            if (mapController != null) mapController.unregisterEvents();
            mapController = new MapController(getContext(), googleMap, this);
            mapController.setSidePanel(mainScreen);
        }

        // Both paths end with setupMap, then camera placement and control visibility, which read
        // the premium and sign-in state as they are now.
        mapController.setupMap();

        updateCameraBounds();

        updateControlVisibility();

        // The tools button gets its listener only here, so it does nothing before the map is
        // ready.
        fabTools.setOnClickListener(this::onToolsFabClick);
    }

    @Override
    public void onDestroyView() {
        // Unregisters controller events when the view goes away; onViewStateRestored registers
        // them again if the fragment gets a new view.
        if (mapController != null) mapController.unregisterEvents();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapStateStore.apply();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.trailLessPanelBottom)
    void onTrailLessPanelClick() {
        getNavigator().addFragment(new FragmentSelectorRoot());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Re-registers events dropped in onDestroyView and re-initialises the GPS controller; the
        // null checks skip objects not created yet.
        if (mapController != null)
            mapController.registerEvents();

        if (gpsController != null)
            gpsController.init();
        super.onViewStateRestored(savedInstanceState);
    }
}
