/*
 * Ties a Google map to the app's route, waypoint and check-in data: it owns the marker, polyline
 * and route-panel helpers, handles taps and camera changes, and reacts to event bus messages
 * posted elsewhere. setupMap registers the map listeners, clears all markers and then runs
 * initializeMap, which loads clustered waypoint markers, the tile layer and the route polylines
 * for a non-premium folder that has snap points. Taps and long taps are snapped to the nearest
 * route point and dropped when farther than a quarter inch on screen. Route editing swaps the
 * normal marker view for a CustomRouteController until stopEditing rebuilds the map. Two delayed
 * runners debounce saving the camera position and re-centering on a selected waypoint, and both
 * are cancelled before any full reload.
 */
package com.telrerix.ui.fragments.map;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.telrerix.R;
import com.telrerix.comments.AccountManager;
import com.telrerix.logging.Log2;
import com.telrerix.photos.TileProviderAdapter;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.social.CheckinList;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.WaypointList;
import com.telrerix.waypoints.WaypointQuadTree;
import com.telrerix.waypoints.WaypointStore;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.AlertState;
import com.telrerix.holders.CheckinHolder;
import com.telrerix.holders.ClusterHolder;
import com.telrerix.holders.ClusterItemHolder;
import com.telrerix.holders.EditState;
import com.telrerix.holders.FlagHolder;
import com.telrerix.holders.ItemState;
import com.telrerix.holders.KeyHolder;
import com.telrerix.holders.KeyState;
import com.telrerix.holders.MarkerHolder;
import com.telrerix.holders.NoteHolder;
import com.telrerix.holders.PlaceHolder;
import com.telrerix.holders.Pointer;
import com.telrerix.holders.RouteHolder;
import com.telrerix.holders.StatusHolder;
import com.telrerix.holders.Style;
import com.telrerix.holders.TrackHolder;
import com.telrerix.holders.TripHolder;
import com.telrerix.holders.UserHolder;
import com.telrerix.holders.WaypointHolder;
import com.telrerix.holders.WaypointRef;
import com.telrerix.holders.DirectionChangedEvent;
import com.telrerix.holders.Xml;
import com.telrerix.holders.Yaml;
import com.telrerix.holders.Zone;
import com.telrerix.holders.ZoneHolder;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.CustomRoute;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.MyLocationWaypoint;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.Trail;
import com.telrerix.internals.model.TrailPoint;
import com.telrerix.internals.model.WaypointCustom;
import com.telrerix.ui.components.ScaleBarView;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.ui.fragments.MainFragmentController;
import com.telrerix.ui.fragments.clusters.Cluster;
import com.telrerix.ui.fragments.clusters.ClusterItem;
import com.telrerix.ui.fragments.custom.EditModeFragment;
import com.telrerix.ui.fragments.custom.FragmentCustomWaypoint;
import com.telrerix.ui.fragments.signup.FragmentLoginMain;
import com.telrerix.ui.helpers.UiUtils;
import com.telrerix.util.DelayedRunner;
import com.telrerix.util.GeoUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Controller responsible for map rendering, marker updates, route editing and waypoint selection.
 */
public class MapController implements GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMyLocationChangeListener,
        GoogleMap.OnCameraIdleListener, MapMarkersController.ClickListener
{

    private FragmentMap mapFragment;
    private Context context;
    private GoogleMap googleMap;
    private MainFragmentController sidePanel;
    /**
     * Set together with customWaypointActive by startCustomWaypoint and cleared together by
     * resetCustomWaypoint; while active, long taps move this waypoint's marker instead of being
     * ignored.
     */
    private WaypointCustom customWaypoint;
    private boolean customWaypointActive;
    private NavigationManager routeManager;
    private WaypointStore waypointStore;
    private TileOverlay tileOverlay;
    /**
     * Bottom-sheet controller created lazily by ensureRouteTools; null means no route panel is
     * shown, and stopRouteTools drops it only when no editor is running.
     */
    private RoutePanelController routeTools;
    /**
     * Non-null exactly while a route is being edited; taps, long taps, marker clicks and the FAB
     * all branch on it.
     */
    private CustomRouteController routeEditor;
    /**
     * Last track passed to drawTrack; after drawSavedTracks it holds the last enabled saved track,
     * and ViewRouteSource receives it when first created.
     */
    private CustomRoute currentTrack;
    private AppPreferences preferences;
    private AccountManager userSession;
    private RoutePolylineManager polylineDrawer;

    private EventBus eventBus;
    /**
     * Set at the end of a full initializeMap; setupMap compares against it to skip a second setup
     * within one second.
     */
    private long lastUpdateTime;
    /**
     * Cached ViewRouteSource reused by every startRouteFromMarker call until resetRoute sets it
     * back to null.
     */
    private ViewRouteSource toolListener;
    private MapMarkersController markerManager;
    /**
     * Waypoint the camera is still zooming toward; set by focusCluster and cleared by
     * refreshSelectedWaypoint once its own marker is visible.
     */
    private BaseWaypoint selectedWaypoint;


    /**
     * Camera moves call schedule and camera idle calls runNow, so the position is written once
     * movement settles instead of on every frame.
     */
    private DelayedRunner zoomSaver = new DelayedRunner(this::saveZoomAndCenter, 1000);
    /**
     * Drives refreshSelectedWaypoint, which reschedules itself while the selected waypoint is
     * still hidden inside a cluster.
     */
    private DelayedRunner selectionUpdater = new DelayedRunner(this::refreshSelectedWaypoint, 200);

    /**
     * Registers with the event bus at once, so subscriber methods can run before setSidePanel is
     * called; registerEvents and unregisterEvents toggle that registration later.
     */
    MapController(Context context, GoogleMap googleMap, FragmentMap mapFragment) {
        this.context = context;
        this.googleMap = googleMap;

        this.mapFragment = mapFragment;
        this.routeManager = AppComponentHolder.getComponent().getNavigationManager();
        this.waypointStore = AppComponentHolder.getComponent().getWaypointStore();
        this.userSession = AppComponentHolder.getComponent().getAccountManager();
        this.preferences = AppComponentHolder.getComponent().getPreferences();
        this.eventBus = AppComponentHolder.getComponent().getEventBus();
        eventBus.register(this);

        // Both helpers draw on the same GoogleMap; the marker controller reports clicks back
        // through this object's ClickListener methods.
        polylineDrawer = new RoutePolylineManager(context, googleMap);
        markerManager = new MapMarkersController(context, googleMap, this);
    }

    /**
     * Saves the edited route, or asks whether editing should be cancelled.
     */
    private void handleSaveRequest(FlagHolder event) {
        // Runs from a main-thread post made by onEvent(FlagHolder). An enabled flag saves, passing
        // stopEditing as the callback so editing ends after the save prompt; a disabled flag asks
        // for confirmation first.
        sidePanel.refreshContent(false);
        if (event.isEnabled()) {
            if (routeEditor != null) {
                routeEditor.promptSaveRoute(this::stopEditing);
            }
        } else {
            DialogUtils.showConfirmDialog(context,
                    null,
                    context.getString(R.string.cancel_confirm),
                    context.getString(R.string.yes),
                    context.getString(R.string.no),
                    this::onDiscardConfirmed);

        }
    }

    /**
     * Only a positive answer ends editing; a negative one leaves the editor and its panel open.
     */
    private void onDiscardConfirmed(boolean result) {
        if (result) {
            stopEditing();
        }
    }

    /**
     * The navigator back stack is cleared first in both branches. A selected event opens the
     * custom waypoint fragment, using the dragged marker position when one exists; otherwise the
     * stored waypoint is looked up by the event id, falling back to the custom waypoint's global
     * id.
     */
    private void handleWaypointSelected(WaypointRef event) {
        mapFragment.getNavigator().popAllBackStack();
        if (event.isSelected()) {
            // take the custom waypoint location from its marker position
            if (markerManager.hasCustomMarker()) {
                customWaypoint.setLocation(markerManager.getCustomPosition());
            }
            mapFragment.getNavigator().addFragment(FragmentCustomWaypoint.newInstance(customWaypoint));
        } else {
            BaseWaypoint waypoint = null;
            if (event.getWaypointId() != null) {
                waypoint = waypointStore.getWaypointById(event.getWaypointId());
            } else if (customWaypoint != null && customWaypoint.getWaypointGlobalId() != null) {
                waypoint = waypointStore.getWaypointById(customWaypoint.getWaypointGlobalId());
            }
            if (waypoint != null && waypoint.getWaypointGlobalId() != null) {
                // add a marker only if this waypoint is not on the map yet
                if (markerManager.findItemById(waypoint.getWaypointGlobalId()) == null) {
                    showMarkerFor(waypoint, true);
                }
                sidePanel.closeOpenSessions();
                sidePanel.showItemAndRefreshList(waypoint);
            }
        }
        // Runs after both branches have read customWaypoint, since it clears that field.
        resetCustomWaypoint();
        sidePanel.refreshContent(false);
    }

    /**
     * The edit-mode fragment opens only when startCustomWaypoint accepts the waypoint, which it
     * refuses while another custom waypoint is active.
     */
    private void handleCustomWaypointAction(WaypointHolder holder) {
        sidePanel.updateToolbar(false);
        sidePanel.closeOpenSessions();
        if (startCustomWaypoint(holder.getWaypoint())) {
            mapFragment.getNavigator().addFragment(EditModeFragment.newInstance(1));
        }
    }

    /**
     * The base zoom key is always written. Premium stores one global position, while other folders
     * use per-folder keys; for a folder whose parse id is "abc" the zoom goes to
     * "f_zoom_level_abc". A centre of exactly 0,0 counts as no position and is not stored.
     */
    private void saveZoomAndCenter() {
        double latitude = 0, longitude = 0;
        if (googleMap != null) {
            LatLng target = googleMap.getCameraPosition().target;
            latitude = target.latitude;
            longitude = target.longitude;
        }
        float zoom = googleMap.getCameraPosition().zoom;
        preferences.putFloat("f_zoom_level_", zoom);
        if (routeManager.isPremium()) {
            preferences.putFloat("f_zoom_level_", zoom);
            if (latitude != 0 || longitude != 0) {
                preferences.setWhereWasI(latitude, longitude);
            }
        } else {
            preferences.putFloat("f_zoom_level_" + routeManager.getFolder().getParseId(), zoom);
            if (latitude != 0 || longitude != 0) {
                RouteBase route = routeManager.getFolder();
                preferences.setWhereWasIFor(route.getParseId(), latitude, longitude);
            }
        }
        // Nothing is persisted until this single apply call writes all the preference puts.
        preferences.apply();
        // Refreshes the scale bar so it matches the zoom that was just saved.
        mapFragment.invalidateScaleBar();
    }

    private void refreshSidebar() {
        // Always update map side panel with selected item
        mapFragment.showLocationInfo(sidePanel.getCurrentSession());
    }

    /**
     * Passes the full display width and height as the map size, with 100 pixels of padding around
     * the bounds.
     */
    private void animateToBounds(LatLngBounds bounds) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels,
                100));
    }

    private void centerOnCheckin(Checkin checkin) {
        animateToLatLng(new LatLng(checkin.getLatitude(), checkin.getLongitude()));
    }

    private void fitCheckins(CheckinList userCheckins) {
        // Bounds need at least one point, so an empty check-in list leaves the camera as it is.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        boolean hasPoints = false;
        for (Checkin checkin : userCheckins) {
            builder.include(new LatLng(checkin.getLatitude(), checkin.getLongitude()));
            hasPoints = true;
        }
        if (hasPoints) {
            animateToBounds(builder.build());
        }
    }

    /**
     * A track with no raw pins leaves the camera where it is; otherwise the first pin becomes the
     * centre.
     */
    private void centerOnTrack(CustomRoute customRoute) {
        if (customRoute.getRawPins().size() > 0) {
            animateToLatLng(customRoute.getPinAt(0));
        }
    }

    private void centerOnMarker(MapMarkerItem marker) {
        animateToLatLng(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude));
    }

    /**
     * Moves the camera instantly rather than animating. It centres first and then sets the zoom
     * cut to a whole level, so a zoom of 14.7 becomes 14.
     */
    private void animateToLatLng(LatLng location) {
        CameraUpdate zoom = CameraUpdateFactory.zoomTo((int) googleMap.getCameraPosition().zoom);
        CameraUpdate pos = CameraUpdateFactory.newLatLng(location);
        googleMap.moveCamera(pos);
        googleMap.moveCamera(zoom);
    }

    /**
     * addWaypoint can return null, in which case nothing is selected; a marker that is selected
     * this way is not centred.
     */
    private void showMarkerFor(BaseWaypoint waypoint, boolean withLabel) {
        MapMarkerItem item = markerManager.addWaypoint(waypoint);
        if (item != null && withLabel) {
            selectMarker(item, false);
        }
    }

    /**
     * The FAB check is posted 100 ms later on the main looper, so it runs after the current
     * handler has finished changing editor and selection state.
     */
    private void resetCustomWaypoint() {
        customWaypointActive = false;
        markerManager.removeCustomMarker();
        customWaypoint = null;
        new Handler(Looper.getMainLooper()).postDelayed(this::showFabIfIdle, 100);
    }

    /**
     * Recolors the polylines of all trails of the current route.
     */
    private void updateRouteOverlays() {
        // Trails without a drawn polyline are skipped; the others are recolored from
        // UiUtils.getTrailColor.
        for (Trail trail : routeManager.getFolder().getDetailsList()) {
            Polyline polyline = polylineDrawer.getPolyline(trail.getRawId());
            if (polyline == null) continue;
            int color = UiUtils.getTrailColor(context, trail);
            polyline.setColor(color);
        }
    }

    /**
     * Removes the current tile overlay, if any.
     */
    private void clearTileOverlay() {
        // Kill all existing tiles first
        if (tileOverlay != null) {
            tileOverlay.clearTileCache();
            tileOverlay.remove();
            tileOverlay = null;
        }
    }

    /**
     * The FAB appears only when no editor exists, the route panel is hidden and no marker is
     * selected.
     */
    private void showFabIfIdle() {
        if (routeEditor != null) return;
        if (routeTools != null && routeTools.isPanelVisible()) return;
        if (markerManager.getSelectedItem() != null) return;

        mapFragment.fabTools.show();
    }

    /**
     * Builds a ScaleBarView only to read the current map scale. For example, at 400 meters per
     * inch the threshold is 100 meters, so a tap 150 meters from the snapped point counts as far.
     */
    private boolean isFarFromPoint(LatLng pt, TrailPoint nearestPoint) {
        // determine whether we are farther than a quarter inch from the nearest point
        ScaleBarView infoView = new ScaleBarView(context, googleMap);
        double metersPerInch = infoView.getMetersPerInch();
        double tap_epsilon = metersPerInch * 0.25;
        return !GeoUtils.isWithinDistance(tap_epsilon, pt,
                new LatLng(nearestPoint.getLatitude(), nearestPoint.getLongitude()));
    }

    /**
     * Clears every polyline, draws the main route's segments, then draws enabled saved tracks on
     * top.
     */
    private void loadRoute() {
        polylineDrawer.clearAll();
        MainRoute route = routeManager.getFolder();
        polylineDrawer.drawSegments(route);
        drawSavedTracks();
    }

    /**
     * My-location waypoints get their own marker and are then selected. Waypoints with no visible
     * marker, such as one inside a cluster, zoom into their cluster; others are selected and
     * centred. The FAB is hidden in every case.
     */
    private void handleWaypointReceived(BaseWaypoint waypoint) {
        if (waypoint instanceof MyLocationWaypoint) {
            markerManager.addMyLocationMarker((MyLocationWaypoint)waypoint);
            selectWaypointMarker(waypoint);
        } else if (markerManager.isNotMarked(waypoint)) {
            focusWaypoint(waypoint);
        } else {
            selectWaypointMarker(waypoint);
        }
        hideFab();
    }

    private void selectWaypointMarker(BaseWaypoint waypoint) {
        MapMarkerItem item = markerManager.findItemById(waypoint.getWaypointGlobalId());
        if (item != null) {
            selectMarker(item, true);
        }
    }

    /**
     * Refuses with false while another custom waypoint is active. A temporary marker at the
     * waypoint's coordinates is added only when no marker with its global id exists.
     */
    private boolean startCustomWaypoint(WaypointCustom waypoint) {
        if (customWaypointActive) {
            return false;
        }
        sidePanel.closeOpenSessions();
        customWaypoint = waypoint;
        customWaypointActive = true;
        if (markerManager.findItemById(waypoint.getWaypointGlobalId()) == null) {
            markerManager.updateCustomMarker(waypoint, new LatLng(waypoint.getLatitude(), waypoint.getLongitude()));
        }
        hideFab();
        return true;
    }

    /**
     * Selection always changes the highlighted marker; the camera moves only when center is true.
     */
    private void selectMarker(MapMarkerItem item, boolean center) {
        markerManager.setSelectedMarker(item);
        if (center) {
            centerOnMarker(item);
        }
    }

    /**
     * While the waypoint stays hidden in a cluster, this zooms into that cluster again and
     * reschedules itself. Once the marker is visible, the side panel shows the waypoint and the
     * selection is cleared, which stops the loop.
     */
    private void refreshSelectedWaypoint() {
        // re-center map on selection
        if (selectedWaypoint != null) {
            if (markerManager.isNotMarked(selectedWaypoint)) {
                focusWaypoint(selectedWaypoint);
                selectionUpdater.schedule();
            } else {
                sidePanel.showItemAndRestore(selectedWaypoint);
                selectedWaypoint = null;
            }
        }
    }

    /**
     * Removes the old overlay first so tile layers never stack. A non-premium folder with an
     * unknown map type uses its own built-in map type, with 0 (no base map in Google Maps)
     * replaced by 1 (the normal map). Otherwise the normal map is shown with 256×256 tiles from
     * TileProviderAdapter at z-index -1000, below the other map overlays.
     */
    private void updateTileLayer() {
        if (googleMap == null) {
            return;
        }
        // Kill all existing tiles first
        clearTileOverlay();

        if (!routeManager.isPremium() && routeManager.getFolder().isMapTypeUnknown()) {
            int tile_zoom = routeManager.getFolder().getSelectedMapType();
            if (tile_zoom == 0) {
                tile_zoom = 1;
            }
            googleMap.setMapType(tile_zoom);
        } else {
            googleMap.setMapType(Integer.parseInt("1"));
            TileProviderAdapter tileProvider = new TileProviderAdapter(routeManager.getFolder(), 256, 256);
            TileOverlayOptions overlay = new TileOverlayOptions()
                    .tileProvider(tileProvider)
                    .zIndex(-1000);
            tileOverlay = googleMap.addTileOverlay(overlay);
        }
    }

    /**
     * Creates the panel once; its callback forwards counts to setMapPadding through showPage.
     */
    private void ensureRouteTools() {
        if (routeTools == null) {
            routeTools = new RoutePanelController(context, this, mapFragment.getRouteEditorBottomSheet());
            routeTools.setPanelCallback(this::showPage);
        }
    }

    private void hideFab() {
        mapFragment.fabTools.hide();
    }

    /**
     * The current details selection is read before markers are cleared so addClusterItems can
     * select it again. With no visible waypoints, the function returns and the existing markers
     * stay.
     */
    private void loadClusters() {
        // preserve current selection but clear all map data
        BaseWaypoint selection = sidePanel.getDetailsFragment().getWaypoint();
        if (waypointStore.getVisibleWaypoints() == null) {
            return;
        }
        Collection waypoints = waypointStore.getVisibleWaypoints().withoutHiddenTypes();

        // avoid any pending callback
        selectionUpdater.cancel();
        zoomSaver.cancel();

        // delayed fill
        markerManager.clearAll(() -> addClusterItems(waypoints, selection));
    }

    /**
     * Draws the first trail of the track as a polyline keyed by its parse id. Each snapped point
     * is paired with the route's nearest quad-tree point in a RouteSegment. With three points,
     * index 0 is flagged first and index 2 last; a single point gets both flags. Markers are
     * draggable only when dragable is true, which is only the case in the editor.
     */
    private void drawTrack(CustomRoute track, boolean dragable) {
        polylineDrawer.addPolyline(track.getParseId(), ((Trail) track.getDetailsList().get(0)).getLatLngs());

        this.currentTrack = track;

        RouteBase route = routeManager.getFolder();

        WaypointQuadTree snapper = route.getSnapper();
        List<TrailPoint> pts = track.getSnappedPoints();
        for(int i=0; i<pts.size(); i++) {
            TrailPoint pt = pts.get(i);
            TrailPoint snapped = snapper.nearest(pt.getLatitude(), pt.getLongitude());
            RouteSegment segment = new RouteSegment(route, snapped, pt);
            segment.setFirst(i == 0);
            segment.setLast(i == pts.size() - 1);
            segment.setRouteInfo(track);
            markerManager.addTrailPoint(segment, false, dragable);
        }
    }

    /**
     * Draws all enabled saved tracks.
     */
    private void drawSavedTracks() {
        ArrayList<CustomRoute> routes = routeManager.getRoutes();
        if (routes != null) {
            for (CustomRoute route : routes) {
                // Disabled tracks and tracks with no details are skipped, since drawTrack reads
                // the first detail entry.
                if (route.getEnabled() && route.getDetailsList() != null && route.getDetailsList().size() > 0) {
                    drawTrack(route, false);
                }
            }
        }
    }

    /**
     * currentTrack is cleared before drawSavedTracks, so centering happens only if an enabled
     * track was drawn again.
     */
    private void resetRoute() {
        // delete all marker and track points
        polylineDrawer.hideAll();
        markerManager.clearItems();
        toolListener = null;
        stopRouteTools();
        currentTrack = null;
        drawSavedTracks();
        if (currentTrack != null) {
            centerOnTrack(currentTrack);
        }
    }

    /**
     * The count from the route panel becomes the map padding.
     */
    private void showPage(int count) {
        mapFragment.setMapPadding(count);
    }

    /**
     * The collection is cast to WaypointList, so callers must pass that type. Only the waypoint
     * that was selected before the reload is selected again. Clustering runs once after all
     * markers are added.
     */
    private void addClusterItems(Collection waypoints, BaseWaypoint selection) {
        // Add cluster items (markers) to the cluster manager.
        for (int i = 0; i < waypoints.size(); i++) {
            BaseWaypoint waypoint = ((WaypointList) waypoints).get(i);
            showMarkerFor(waypoint, waypoint == selection);
        }
        // start clustering
        markerManager.recluster();
    }

    private void scheduleZoomSave() {
        zoomSaver.schedule();
    }

    /**
     * An IllegalArgumentException from clear is ignored and any other exception is logged, so
     * setup continues. A missing route or a route without snap points returns before
     * lastUpdateTime is set, so the next setupMap is not throttled. Premium folders skip clusters,
     * tiles and route polylines and only refresh the side panel.
     */
    private void initializeMap() {
        try {
            googleMap.clear();
        } catch (IllegalArgumentException ignored) {
        } catch (Exception e) {
            Log2.error(e);
        }

        if (!routeManager.isPremium()) {
            RouteBase route = routeManager.getFolder();
            if (route == null) {
                Log2.debug("MapController", "mapInitialization(): Route is null");
                return;
            }

            if (!route.hasSnapPoints()) {
                Log2.debug("MapController", "mapInitialization(): Route " + route.getName() + " is not initialized");
                return;
            }

            loadClusters();
            updateTileLayer();

            if (!routeManager.isPremium()) {
                loadRoute();
            }
        }

        // Always update map side panel with selected item
        mapFragment.showLocationInfo(sidePanel.getCurrentSession());

        lastUpdateTime = System.currentTimeMillis();
    }


    // map callbacks
    @Override
    public void onMapClick(LatLng latLng) {
        // A tap that closes an open side-panel session is consumed and does nothing else.
        if (sidePanel.closeOpenSessions()) return;
        if (routeEditor == null) {
            stopRouteTools();
        }

        if (markerManager != null) {
            markerManager.deselectItem();
        }

        if (latLng == null) return;

        // Without a snapped point within a quarter inch, the tap only clears the previous trail
        // marker. Otherwise a new trail marker opens its info window.
        markerManager.removeTrailMarker();
        if (routeManager.isPremium())
            return;

        // has to snap to the route
        RouteBase route = routeManager.getFolder();
        TrailPoint snapped = route.snapToRoute(latLng.latitude, latLng.longitude);
        if (snapped == null || isFarFromPoint(latLng, snapped)) return;

        Trail trail = route.getDetailsList().getTrailById(snapped.getTrailId());
        markerManager.addTrailMarker(context, trail, snapped).showInfoWindow();
    }

    /**
     * A pending selection gets re-centered after the camera settles. runNow saves the camera
     * position at once instead of waiting for the debounce.
     */
    @Override
    public void onCameraIdle() {
        if (selectedWaypoint != null) {
            selectionUpdater.schedule();
        }
        markerManager.onCameraIdle();
        zoomSaver.runNow();
    }

    /**
     * Skips when the map was set up less than a second ago, which also applies to the rebuild that
     * stopEditing asks for. Pending runners are cancelled before the clear so they cannot act on
     * markers that are being removed.
     */
    void setupMap() {
        // skip if the map was set up less than a second ago
        if (lastUpdateTime != 0  &&
                System.currentTimeMillis() - lastUpdateTime < 1000) return;

        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);

        // register map listeners
        googleMap.setOnMapClickListener(this);
        googleMap.setOnMapLongClickListener(this);

        googleMap.setOnMyLocationChangeListener(this);
        googleMap.setOnCameraIdleListener(this);

        googleMap.setOnMarkerDragListener(new MarkerDragListener(this));
        googleMap.setOnCameraMoveListener(this::scheduleZoomSave);

        // avoid any pending callback call
        selectionUpdater.cancel();
        zoomSaver.cancel();

        // clear all markers, then initialize the map
        markerManager.clearAll(this::initializeMap);
    }

    /**
     * Cancels the runners first so no delayed save or re-center runs after events stop.
     */
    void unregisterEvents() {
        // avoid any pending callback call
        selectionUpdater.cancel();
        zoomSaver.cancel();

        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    void showDefaultItem() {
        sidePanel.showDefaultItem();
    }

    void registerEvents() {
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }


    /**
     * Refreshes the side menu and then tells other subscribers through a KeyHolder event.
     */
    void refreshSideMenu() {
        sidePanel.refreshSideMenu();
        eventBus.post(new KeyHolder(1000));
    }

    /**
     * Returning true consumes the click. The my-location marker is consumed without action. Model
     * items open details, check-in items open the cluster's check-ins, and segment items are
     * inserted into the running editor or start the route panel. Any other item returns false.
     */
    @Override
    public boolean onClusterItemClick(MapMarkerItem y) {
        if (y.getMarker() != null &&
                "my_location_marker".equals(y.getMarker().getTitle())) return true;

        if (y.getWrapper().model != null) {
            if (routeEditor == null) {
                stopRouteTools();
            }
            sidePanel.showItemAndRestore(y.getWrapper().model);
        } else if (y.getWrapper().checkin != null) {
            sidePanel.showClusterCheckins(y);
        } else  if (y.getWrapper().segment != null) {
            if (routeEditor != null) {
                sidePanel.closeOpenSessions();
                routeEditor.insertMarker(y.getMarker());
            } else {
                startRouteFromMarker(y);
            }
        } else {
            // missed a type of item here
            return false;
        }
        return true;
    }

    /**
     * The cluster needs at least one item, because LatLngBounds.Builder.build throws when nothing
     * was included. The bounds get 100 pixels of padding.
     */
    public void zoomToClusterItems(Cluster<MapMarkerItem> cluster, boolean animated) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (ClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        final LatLngBounds bounds = builder.build();
        if (animated) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        }
    }
    /**
     * Does nothing unless both the waypoint's marker and the cluster holding it are found.
     */
    public void focusWaypoint(BaseWaypoint selection) {
        MapMarkerItem marker =
                markerManager.findItemById(selection.getWaypointGlobalId());
        RouteClusterItems cluster = markerManager.findClusterAt(selection);
        if (marker != null && cluster != null) {
            focusCluster(cluster, marker);
        }
    }

    /**
     * Stores the item's data as selectedWaypoint before the instant camera move, so the next
     * onCameraIdle schedules the re-centering loop.
     */
    public void focusCluster(Cluster<MapMarkerItem> cluster, ClusterItem item) {
        selectedWaypoint = (BaseWaypoint) item.getData();
        zoomToClusterItems(cluster, false);
    }

    /**
     * Centres on the cluster at the current whole zoom level and returns false, leaving the click
     * unconsumed.
     */
    @Override
    public boolean onClusterClick(com.google.maps.android.clustering.Cluster<MapMarkerItem> cluster) {
        LatLng latLng = cluster.getPosition();

        animateToLatLng(latLng);

        return false;
    }

    void clearMarkerSelection() {
        markerManager.resetSelectedMarker();
    }

    /**
     * Hides the FAB, clears any selection and centres on the marker before selecting it. The
     * ViewRouteSource is built once with the currentTrack of that moment and reused afterward.
     */
    void startRouteFromMarker(MapMarkerItem marker) {
        hideFab();

        markerManager.resetSelectedMarker();
        sidePanel.closeOpenSessions();

        centerOnMarker(marker);

        markerManager.deselectItem();
        markerManager.selectItem(marker);
        ensureRouteTools();

        if(toolListener == null) {
            toolListener = new ViewRouteSource(this, markerManager, routeTools, currentTrack);
        }
        routeTools.setRouteSource(toolListener);
        routeTools.refreshList();
        routeTools.setEditing(true);
    }

    /**
     * The guard keeps a second editor from starting. Existing polylines and markers are hidden,
     * and the side panel is paused. A given route is drawn with draggable markers before the
     * editor receives it, and attach runs last, once everything is in place.
     */
    void startRouteEditing(CustomRoute customRoute) {
        if (routeEditor != null) return;

        hideFab();
        polylineDrawer.hideAll();
        markerManager.clearItems();
        sidePanel.updateToolbar(false);

        mapFragment.getNavigator().addFragment(
            EditModeFragment.newInstance(0));
        sidePanel.onPaused();

        // create tools and listeners
        ensureRouteTools();
        routeEditor = new CustomRouteController(context, this, mapFragment, polylineDrawer, markerManager, routeTools);
        // add current track
        if (customRoute != null) {
            drawTrack(customRoute, true);
            routeEditor.setRouteInfo(customRoute);
            centerOnTrack(customRoute);
        }
        routeEditor.attach();
    }

    /**
     * Clears the editor and the panel, then rebuilds the map through setupMap, which does nothing
     * if the map was set up less than a second ago. The FAB check is delayed like in
     * resetCustomWaypoint.
     */
    void stopEditing() {
        mapFragment.getNavigator().popAllBackStack();
        if (routeEditor != null) {
            routeEditor.closeRoutePanel();
            routeEditor = null;
        }
        routeTools = null;
        setupMap();
        new Handler(Looper.getMainLooper()).postDelayed(this::showFabIfIdle, 100);
        sidePanel.onResumed();
    }

    CustomRouteController getRouteEditor() {
        return routeEditor;
    }

    public MainFragmentController getSidePanel() {
        return sidePanel;
    }

    /**
     * Also hands the panel to the marker controller. Most handlers use sidePanel without a null
     * check, so this must be called before taps or events arrive.
     */
    public void setSidePanel(MainFragmentController sidePanelController) {
        this.sidePanel = sidePanelController;
        markerManager.attachFragment(sidePanelController);
    }


    boolean isEditingRoute() {
        return routeEditor != null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EditState state) {
        // Any EditState event closes the route panel unless an editor is running.
        stopRouteTools();
    }

    @Override
    public void onMyLocationChange(@NonNull Location location) {
        // Every location fix resets the side panel to its default item.
        sidePanel.showDefaultItem();
    }

    void stopRouteTools() {
        // Deselection always happens; the panel is torn down only outside editing, and only when
        // it exists.
        markerManager.deselectItem();
        if (routeEditor == null && routeTools != null) {
            routeTools.hidePanel();
            routeTools = null;
            showFabIfIdle();
        }
    }

    @Override
    public void onMapLongClick(LatLng tappedLoc) {
        if (tappedLoc == null) {
            return;
        }
        if (!customWaypointActive && routeEditor == null) {
            return;
        }
        // Snap the tapped location to the nearest point on the route
        TrailPoint snapped = routeManager.getFolder().snapToRoute(tappedLoc.latitude, tappedLoc.longitude);
        if (snapped != null && isFarFromPoint(tappedLoc, snapped)) {
            snapped = null;
        }

        if (routeEditor != null) {
            if (snapped != null) {
                routeEditor.addPoint(snapped);
                sidePanel.closeOpenSessions();
            }
        } else if (customWaypointActive) {
            LatLng pos = (snapped != null) ? snapped.getLatLng() : tappedLoc;
            markerManager.updateCustomMarker(customWaypoint, pos);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Zone filter) {
        updateRouteOverlays();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MarkerHolder event) {
        resetRoute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder event) {
        // Posts the handling to the main looper so it runs after the current event dispatch has
        // returned; the WaypointRef and WaypointHolder handlers do the same.
        new Handler(Looper.getMainLooper()).post(() -> handleSaveRequest(event));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RouteHolder area) {
        loadClusters();

        // Always update map side panel with selected item
        mapFragment.showLocationInfo(sidePanel.getCurrentSession());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZoneHolder event) {
        handleWaypointReceived(event.getZone());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Pointer marker) {
        markerManager.resetSelectedMarker();
        showFabIfIdle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WaypointRef event) {
        new Handler(Looper.getMainLooper()).post(() -> handleWaypointSelected(event));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlertState i_up) {
        mapFragment.setupScaleBar();
        refreshSidebar();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Xml xml) {
        // Removes the sticky event first so it is handled once and not delivered again when this
        // object re-registers.
        eventBus.removeStickyEvent(xml);
        updateTileLayer();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoteHolder event) {
        updateTileLayer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TripHolder event) {
        mapFragment.reapplyMap();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WaypointHolder event) {
        new Handler(Looper.getMainLooper()).post(() -> handleCustomWaypointAction(event));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaceHolder event) {
        // A signed-out user is sent to the login screen instead of starting route editing.
        if (!userSession.isSignedIn()) {
            mapFragment.getNavigator().addFragment(new FragmentLoginMain());
        } else {
            startRouteEditing(event.getPlace());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Yaml state) {
        // Always update map side panel with selected item
        mapFragment.showLocationInfo(sidePanel.getCurrentSession());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DirectionChangedEvent event) {
        // Always update map side panel with selected item
        mapFragment.showLocationInfo(sidePanel.getCurrentSession());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KeyState configChanged) {
        mapFragment.reapplyMap();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TrackHolder event) {
        refreshSidebar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Style it ) {
        // Exceptions from the sidebar refresh or from stopping GPS tracking are logged instead of
        // reaching the event bus.
        try {
            refreshSidebar();
            mapFragment.stopGpsTracking();
        } catch (Exception e) {
            Log2.error(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CheckinHolder event) {
        centerOnCheckin(event.getCheckin());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserHolder event) {
        fitCheckins(event.getUser());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemState dismiss) {
        markerManager.clearRendererSelection();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClusterHolder switchV) {
        // Only a RouteClusterItems selection is zoomed; other selections leave the camera alone.
        if (sidePanel.getClusterSelection() instanceof RouteClusterItems) {
            zoomToClusterItems(sidePanel.getClusterSelection(), true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClusterItemHolder event) {
        if (sidePanel.getClusterSelection() instanceof RouteClusterItems) {
            focusCluster(sidePanel.getClusterSelection(), event.getClusterItem());
        }
    }

    /**
     * Receives StatusHolder events and does nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StatusHolder event) {}


}
