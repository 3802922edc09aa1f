/*
 * Abstract base for selector map screens. It obtains the Google map asynchronously, configures the
 * map's UI, tracks the markers that subclasses add, and stores camera position and bounds in the
 * preferences store. initViews requests the map, and onMapReady installs the listeners, after
 * which subclasses plot. Each camera move writes zoom and center to the store, and fitMapToBounds
 * reads them back together with the bounds written by saveBounds. The map reference is cleared in
 * onDestroyView, so getGoogleMap returns null until the map is delivered again.
 */
package com.telrerix.ui.fragments.selector;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.core.content.ContextCompat;

import com.telrerix.AppConfig;
import com.telrerix.R;
import com.telrerix.comments.DataManager;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.settings.AppSettings;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.waypoints.NavigationManager;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMapFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Null until onMapReady and again after onDestroyView. initViews uses this to decide whether
     * to request the map.
     */
    private GoogleMap googleMap = null;
    private List<Marker> markers = new ArrayList<>();

    private SupportMapFragment mapFragment;
    /**
     * Starts at 4 and is replaced by the camera's zoom on every camera move.
     */
    private float zoomLevel = 4;
    private DataManager dataStore;

    private SelectorController controller;
    private NavigationManager preferences;
    /**
     * Store for the zoom, the last center and the bounds. Every write to it in this class is
     * followed by apply().
     */
    private AppPreferences analytics;

    //--------------------------------------------------------------------
    // Construction
    //
    public BaseMapFragment() {
        // Both component lookups run in the constructor, so the component holder must already be
        // set up when the fragment is instantiated.
        setLayoutResId(R.layout.fragment_routes_map);

        preferences = AppComponentHolder.getComponent().getNavigationManager();
        analytics = AppComponentHolder.getComponent().getPreferences();
    }

    //--------------------------------------------------------------------
    // Support methods
    //
    protected abstract GoogleMap.OnMarkerClickListener createMarkerClickListener();

    private GoogleMap.OnCameraChangeListener createCameraListener() {
        return (pos) -> { onCameraMoved(pos); };
    }

    private void onCameraMoved(CameraPosition position) {
        AppSettings.getInstance().setDirty(false);

        // Zoom and center are read from the map's current camera rather than from the position
        // argument. They are saved under the route_selector_screen keys that fitMapToBounds reads
        // back.
        zoomLevel = googleMap.getCameraPosition().zoom;

        LatLng center = googleMap.getCameraPosition().target;
        double lat = center.latitude;
        double lng = center.longitude;

        analytics.putFloat("f_zoom_level_route_selector_screen", zoomLevel);

        analytics.setWhereWasIFor("route_selector_screen", lat, lng);

        // A single apply() commits the zoom and center writes together.
        analytics.apply();
    }

    @Override
    protected void onFragmentVisible() {
        setToolbarTitle(R.string.map);
        getToolbarHelper().setToolbarVisible(true);

        getToolbarHelper().setArrowNavigation(true, true, false);
    }

    @Override
    @CallSuper
    protected void initViews(ViewGroup view) {
        dataStore = AppComponentHolder.getComponent().getDataManager();

        // The map fragment is looked up by id among child fragments, so the layout set in the
        // constructor must contain it.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        // Only request the map if it has not been delivered yet
        if (googleMap == null) {
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Subclasses register each marker they put on the map here. This lets clearMarkers remove it
     * and lets fitMapToBounds count it.
     */
    protected void addMarker(Marker marker) {
        markers.add(marker);
    }

    protected void clearMarkers() {
        if (markers != null && markers.size() > 0) {
            // Every tracked marker has remove() called on it before the list is emptied, so each is
            // handled once.
            for (int i = 0; i < markers.size(); ++i)
                markers.get(i).remove();
            markers.clear();
        }
    }

    public SelectorController getController() {
        return controller;
    }

    public DataManager getDataStore() {
        return dataStore;
    }

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    @Override
    @CallSuper
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // Below API 23, permissions are granted at install. From 23 on, both fine and coarse
        // location must be granted before setMyLocationEnabled(true) is called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // Listeners are installed only once the map exists. createMarkerClickListener is called at
        // this point, so subclasses must be able to build their listener here.
        googleMap.setOnCameraChangeListener(createCameraListener());
        googleMap.setOnMarkerClickListener(createMarkerClickListener());
    }

    public NavigationManager getPreferences() {
        return preferences;
    }

    @Override
    public void onDestroyView() {
        getToolbarHelper().setToolbarVisible(false);
        getDrawerHelper().setDrawerEnabled(true);
        // Dropping the reference makes the next initViews request the map again after the view is
        // recreated.
        googleMap = null;

        super.onDestroyView();
    }

    /**
     * Moves the camera either to the last saved center and zoom or to fit the saved bounds, which
     * fall back to a fixed box when nothing is stored. The saved center is used only if it is
     * non-null, neither coordinate is exactly 0.0, and it lies inside the bounds. For example,
     * (40.0, -120.0) inside the default box is restored with the saved zoom, while (0.0, -120.0)
     * falls back to fitting the bounds.
     */
    protected void fitMapToBounds() {
        final float defaultLatitudeSW = 32.5797F;
        final float defaultLongitudeSW = -123.2664F;
        final float defaultLatitudeNE = 49.0744F;
        final float defaultLongitudeNE = -116.4025F;


        double swLat = analytics.getFloat("selector_latlng_bounds_swLatitude", defaultLatitudeSW);
        double swLng = analytics.getFloat("selector_latlng_bounds_swLongitude", defaultLongitudeSW);
        double neLat = analytics.getFloat("selector_latlng_bounds_neLatitude", defaultLatitudeNE);
        double neLng = analytics.getFloat("selector_latlng_bounds_neLongitude", defaultLongitudeNE);

        final LatLng sw = new LatLng(swLat, swLng);
        LatLng ne = new LatLng(neLat, neLng);
        final LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(sw);
        builder.include(ne);
        final LatLngBounds bounds = builder.build();

        // If there is no valid stored location, use bounds
        float zoom =  analytics.getFloat("f_zoom_level_route_selector_screen", AppConfig.DEFAULT_ZOOM_LEVEL.intValue());
        LatLng whereWasI = analytics.getWhereWasI("route_selector_screen");
        if (whereWasI != null && whereWasI.longitude != 0.0 && whereWasI.latitude != 0.0 && bounds.contains(whereWasI)) {
            CameraUpdate zoomUpdate = CameraUpdateFactory.zoomTo(zoom);
            CameraUpdate centerUpdate = CameraUpdateFactory.newLatLng(whereWasI);
            // The center is applied at once and the zoom change is animated after it.
            googleMap.moveCamera(centerUpdate);
            googleMap.animateCamera(zoomUpdate);
        } else {
            // The overload that takes a width and height is given the full display size, so it
            // does not depend on the map view having been laid out yet.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                    getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, getResources().getDimensionPixelSize(R.dimen.padding)));

            // Do not zoom in past level 9 when there is only a single marker on the map
            if (googleMap.getCameraPosition().zoom > 9 && markers != null && markers.size() == 1) {
                zoom = 9;
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoom));
            }
        }
    }

    /**
     * Writes the corners under the same keys that fitMapToBounds reads. Values are narrowed to
     * float, so they lose precision when read back.
     */
    protected void saveBounds(LatLngBounds bounds) {
        analytics.putFloat("selector_latlng_bounds_swLatitude", (float) bounds.southwest.latitude);
        analytics.putFloat("selector_latlng_bounds_swLongitude", (float) bounds.southwest.longitude);
        analytics.putFloat("selector_latlng_bounds_neLatitude", (float) bounds.northeast.latitude);
        analytics.putFloat("selector_latlng_bounds_neLongitude", (float) bounds.northeast.longitude);
        analytics.apply();
    }

    public void setController(SelectorController controller) {
        this.controller = controller;
    }
}
