/*
 * Drives building and saving a custom route on the map. Points live as RouteSegment-backed markers
 * in the marker store, and once two or more exist the routing service recomputes the path
 * asynchronously; the result is drawn as the "custom-route-temp" polyline. The controller is also
 * the editable source for the route panel, so panel actions such as confirming a point deletion,
 * saving and discarding come back here. Distance, ascent and descent come from the saved
 * CustomRoute while the routing service holds no trail points, and from the routing service
 * otherwise. Saving creates or updates a route through the navigation manager and, once the status
 * reports completion, clears the temporary markers, polyline and panel source before running the
 * caller's callback.
 */
package com.telrerix.ui.fragments.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.comments.OperationStatus;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.Route;
import com.telrerix.internals.model.CustomRoute;
import com.telrerix.internals.model.TrailPoint;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.ui.dialogs.EditCustomRouteDialog;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

/**
 * Manages creation, editing and saving of the custom routes.
 */

class CustomRouteController implements EditableRouteSource {

    private FragmentMap fragment;
    private MapController host;
    private RoutePolylineManager polylines;
    private Route routingService;
    private NavigationManager routeRepository;
    /**
     * Saved route being edited. It is null while a new route is being built, which makes
     * promptSaveRoute open the naming dialog instead of updating.
     */
    private CustomRoute routeInfo;
    private RoutePanelController panel;
    /**
     * Marker store holding the route's points in order. That order decides which segments are
     * first and last, and it is the list handed to the routing service.
     */
    private MapMarkersController routeStore;
    private Context context;

    CustomRouteController(Context context, MapController host, FragmentMap fragment, RoutePolylineManager polylines, MapMarkersController routeStore, RoutePanelController panel) {
        this.context = context;
        this.host = host;
        this.fragment = fragment;
        this.polylines = polylines;
        this.routeStore = routeStore;
        this.panel = panel;
        // The routing service comes from getInstance, so computed markers, route points and totals
        // are kept there rather than in this controller.
        routingService = Route.getInstance();
        routeRepository = AppComponentHolder.getComponent().getNavigationManager();
    }
    
    void setRouteInfo(CustomRoute routeInfo) {
        this.routeInfo = routeInfo;
    }

    /**
     * Puts the panel in view mode with this controller as its source. It then posts the
     * first-point selection to the main thread 100 ms later.
     */
    void attach() {
        panel.setRouteSource(this);
        panel.setEditing(false);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            selectFirstPoint();
        }, 100);
    }

    @Override
    public MapMarkerItem getLastPoint() {
        // Returns the store's currently selected item, or null when nothing is selected.
        MapMarkerItem item = routeStore.getSelectedItem();
        if (item != null) {
            return item;
        } else {
            return null;
        }
    }

    void closeRoutePanel() {
        panel.hidePanel();
        // Besides removing the temporary line and markers, this also detaches the panel source,
        // which hidePanel has already nulled.
        clearTempRoute();
    }

    @Override
    public double getDistance() {
        // Uses the saved route's trail length only when a saved route exists and the routing
        // service has no trail points (null or empty); in every other case, including a new route,
        // the computed total is returned.
        if (routeInfo != null && (routingService.getTrailPoints() == null || routingService.getTrailPoints().size() == 0)) {
            return routeInfo.getTrailLength();
        } else {
            return routingService.getTotalDistance();
        }
    }

    @Override
    public void closePanel() {
        panel.collapsePanel();
    }

    @Override
    public double getAscent() {
        // Same fallback rule as getDistance, applied to ascent.
        if (routeInfo != null && (routingService.getTrailPoints() == null || routingService.getTrailPoints().size() == 0)) {
            return routeInfo.getTotalAscent();
        } else {
            return routingService.getElevationGain();
        }
    }

    @Override
    public double getDescent() {
        // Same fallback rule as getDistance, applied to descent.
        if (routeInfo != null && (routingService.getTrailPoints() == null || routingService.getTrailPoints().size() == 0)) {
            return routeInfo.getTotalDescent();
        } else {
            return routingService.getElevationLoss();
        }
    }

    @Override
    public void saveRoute() {
        // Hands the saved route to the side panel's editor. It does nothing for a route that has
        // never been saved.
        if (routeInfo != null) {
            host.getSidePanel().editCustomRoute(routeInfo);
        }
    }

    @Override
    public void discardRoute() {
        if (routeInfo != null) {
            // Once the side panel confirms the deletion, onCompleted ends editing on the host.
            host.getSidePanel().confirmDelete(routeInfo, () -> {
                onCompleted();
            });
        }
    }

    @Override
    public void confirmRemovePoint(MapMarkerItem item) {
        // The user's answer, whether delete or cancel, is passed on to onDeleteConfirmed together
        // with the item.
        DialogUtils.showConfirmDialog(context, null,
                context.getString(R.string.are_you_sure_you_want_to_delete),
                context.getString(R.string.delete),
                context.getString(R.string.cancel),
                delete -> onDeleteConfirmed(item, delete));
    }

    /**
     * Does nothing for this source.
     */
    @Override
    public void reloadRoute() {

    }

    @Override
    public CustomRoute getRoute() {
        return routeInfo;
    }

    @Override
    public void removePoint(MapMarkerItem item) {
        // Moves the selection to the given item by first clearing the current selection. The point
        // stays in the store, and a null item only collapses the panel.
        if (item != null) {
            routeStore.deselectItem();
            routeStore.selectItem(item);
        }
        panel.collapsePanel();
    }

    @Override
    public int getPointCount() {
        List<MapMarkerItem> items = routeStore.getItems();
        // A null item list counts as zero points.
        return items != null ? items.size() : 0;
    }

    @Override
    public List<MapMarkerItem> getPoints() {
        return routeStore.getItems();
    }

    /**
     * Selects very first point in the route as active
     */
    private void selectFirstPoint() {
        // Runs only when editing a saved route whose markers are already in the store. It selects
        // index 0 and refreshes the panel list.
        if (routeInfo != null && routeStore.getItems() != null && routeStore.getItems().size() > 0) {
            MapMarkerItem item = routeStore.getItems().get(0);
            routeStore.selectItem(item);
            panel.refreshList();
        }
    }

    /**
     * Adds a point and redraws route.
     */
    void addPoint(TrailPoint trailPoint) {
        // The new segment belongs to the navigation manager's folder and has no next location
        // until a route is computed.
        RouteSegment segment = new RouteSegment(routeRepository.getFolder(), trailPoint, null);
        List<MapMarkerItem> markers = routeStore.getItems();
        // An empty store makes this point first and not last. Otherwise it becomes the new last
        // point; for example, with A and B present, adding C makes C last and clears B's last
        // flag.
        segment.setFirst(markers == null || markers.size() == 0);
        segment.setLast(!segment.isFirst());
        if (markers != null && markers.size() > 0) {
            // The previous tail loses its last flag, and its icon is redrawn to match.
            MapMarkerItem prevLast = markers.get(markers.size() - 1);
            prevLast.getWrapper().segment.setLast(false);
            routeStore.updateItemIcon(prevLast, false);
        } else {
            segment.setFirst(true);
        }
        // After adding, recompute the route when there are now at least two points; with fewer,
        // only the selection and panel are refreshed.
        MapMarkerItem item = routeStore.addTrailPoint(segment, true, true);
        removePointAndRefresh(item);
    }

    void insertMarker(Marker marker) {
        // Clears the current selection before selecting the tapped marker, so exactly that marker
        // becomes selected.
        routeStore.deselectItem();
        routeStore.selectMarker(marker);
        panel.refreshList();
    }

    void onMarkerDragged(Marker marker) {
        LatLng latLng = marker.getPosition();
        // Snaps the dropped position onto the route network. If no point is found, the marker and
        // its segment are left unchanged.
        TrailPoint trailPoint = routeRepository.getFolder().snapToRoute(latLng.latitude, latLng.longitude);
        if (trailPoint == null) {
            return;
        }
        // Requires the marker's tag to be a MapMarkerItem whose wrapper holds a segment.
        MapMarkerItem item = (MapMarkerItem) marker.getTag();
        // setLocation also re-resolves which trail the point lies on. Then the marker is moved to
        // the snapped coordinates, and the route is recomputed.
        item.getWrapper().segment.setLocation(trailPoint);
        marker.setPosition(new LatLng(trailPoint.getLatitude(), trailPoint.getLongitude()));
        removePointAndRefresh(item);
    }

    void promptSaveRoute(Runnable onFinished) {
        // With fewer than two points, only a message is shown, and onFinished is not run.
        if (getPointCount() < 2) {
            DialogUtils.showTitledMessage(context, R.string.route_incomplete, R.string.you_must_add_at_least_two_route_points);
            return;
        }
        if (routeInfo == null) {
            // A new route needs a name. Saving creates the route, while cancelling discards the
            // temporary route and still runs onFinished.
            EditCustomRouteDialog dialog = new EditCustomRouteDialog();
            dialog.setSaveListener((name, description) -> {
                saveRouteAndRun(onFinished, name, description);
            });
            dialog.setCancelListener(() -> {
                clearAndRun(onFinished);
            });
            dialog.show(fragment.getChildFragmentManager(), "edit");
        } else {
            saveExistingRoute(onFinished);
        }
    }

    private void deletePoint(MapMarkerItem item) {
        // Re-selects the item only when it is still in the store, then refreshes the panel in
        // either case.
        boolean contains = routeStore.getItems().contains(item);
        if (contains) {
            routeStore.selectItem(item);
        }
        panel.refreshPanel();
    }

    boolean isNearRoute(LatLng latLng) {
        // True when findWaypoints, called with the argument 100 around the position, returns at
        // least one trail point.
        List<TrailPoint> points = routeRepository.findWaypoints(latLng.latitude, latLng.longitude, 100);
        return points != null && points.size() > 0;
    }

    private void saveNamedRoute(String name, String description, Runnable onFinished) {
        fragment.showWaitDialog();
        // The status stream is observed with the fragment as owner. Each update either advances
        // the wait dialog or, on completion, finishes the save.
        routeRepository.createRouteAsync(name, description, routingService).observe(fragment, status -> {
                    runIfSucceeded(onFinished, status);
                });
    }

    private void saveExistingRoute(Runnable onFinished) {
        fragment.showWaitDialog();
        routeRepository.updateRouteAsync(routeInfo, routingService).observe(fragment, status -> {
                    runIfSucceededOrShow(onFinished, status);
                });
    }

    private void runIfSucceeded(Runnable runnable, OperationStatus status) {
        // When the status reports completion, the temporary route is cleared, the wait dialog is
        // dismissed and the callback runs. Any other status is shown in the wait dialog.
        if (status.isCompleted()) {
            clearTempRoute();
            fragment.dismissWait();
            runnable.run();
        } else {
            fragment.setWaitDialogState(status);
        }
    }

    private void runIfSucceededOrShow(Runnable runnable, OperationStatus status) {
        // Same handling as runIfSucceeded, used for updates of an existing route.
        if (status.isCompleted()) {
            clearTempRoute();
            fragment.dismissWait();
            runnable.run();
        } else {
            fragment.setWaitDialogState(status);
        }
    }

    private void removePointAndRefresh(MapMarkerItem item) {
        // With no or one point there is nothing to compute. With exactly one point the temporary
        // line is removed, for example after deleting down from two points to one; with two or
        // more points the route is recomputed.
        int size = routeStore.getItems().size();
        if (size < 2) {
            if (size == 1) {
                polylines.removePolyline("custom-route-temp");
            }
            deletePoint(item);
        } else {
            calculateRoute(item);
        }
    }

    private void calculateRoute(MapMarkerItem item) {
        // The full ordered marker list is pushed before each computation. The wait dialog shown
        // here is dismissed in onRouteCalculated.
        routingService.setMarkers(routeStore.getItems());
        fragment.showWaitDialog();
        routingService.computeRouteAsync().observe(fragment, success -> {
                    onRouteCalculated(item, success);
                });
    }

    private void clearTempRoute() {
        // Removes the temporary line, then every line added through addPolyline, then detaches the
        // panel source and empties the marker store.
        polylines.removePolyline("custom-route-temp");
        polylines.hideAll();
        panel.setRouteSource(null);
        routeStore.clearItems();
    }

    private void onRouteCalculated(MapMarkerItem item, Boolean success) {
        // Stores the computed route's matching point as the item's next location, which
        // getEffectiveLocation then prefers over the raw location.
        if (item != null) {
            RouteItemHolder wrapper = item.getWrapper();
            TrailPoint trailPoint = routingService.findMatchingPoint(wrapper.segment.getLocation());
            wrapper.segment.setNextLocation(trailPoint);
        }
        fragment.dismissWait();
        // Old lines come off the map before the new temporary line is added from the computed
        // route points. No line is added when the route points are null.
        polylines.hideAll();
        polylines.removePolyline("custom-route-temp");
        List<LatLng> points = routingService.getRoutePoints();
        if (points != null) {
            polylines.addPolyline("custom-route-temp", points);
        }
        deletePoint(item);
    }

    private void onDeleteConfirmed(MapMarkerItem item, boolean deleteConfirmed) {
        if (deleteConfirmed) {
            // The index is taken before removal so the neighbouring point can be selected
            // afterwards.
            int pos = routeStore.getItems().indexOf(item);
            boolean deleted = routeStore.removeItem(item);
            if (deleted) {
                List<MapMarkerItem> items = routeStore.getItems();
                // Recomputes the first and last flags across the remaining items, since the
                // deleted point may have been either end.
                for (int i = 0 ; i<items.size(); ++i) {
                    RouteItemHolder wrapper = items.get(i).getWrapper();
                    wrapper.segment.setFirst(i == 0);
                    wrapper.segment.setLast(i == items.size() -1);
                }
                // Selects the item now at the deleted index, or the previous one when the tail was
                // deleted. For example, deleting C from A, B, C gives pos 2, which equals the new
                // size, so B is selected; deleting the only point gives pos -1, so nothing is
                // selected.
                if (pos == items.size()) {
                    pos--;
                }
                if (pos >= 0) {
                    MapMarkerItem itemToSelect = items.get(pos);
                    routeStore.selectItem(itemToSelect);
                }
                // The removed item is passed on, so deletePoint will not reselect it.
                removePointAndRefresh(item);
            }
        }
    }

    private void saveRouteAndRun(Runnable runnable, String name, String description) {
        saveNamedRoute(name, description, runnable);
    }

    private void clearAndRun(Runnable onFinished) {
        clearTempRoute();
        onFinished.run();
    }

    private void onCompleted() {
        // Called after a confirmed delete of the saved route.
        host.stopEditing();
    }
}
