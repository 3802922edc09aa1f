/*
 * Serves a saved route to the panel in read-only view mode. Distance, ascent, descent and point
 * count come from the CustomRoute, while the listed points and the selection come from the marker
 * store. Edit, delete and reload actions go through the host's side panel and stop route tools.
 */
package com.telrerix.ui.fragments.map;

import android.os.Handler;
import android.os.Looper;

import com.telrerix.internals.model.CustomRoute;

import java.util.List;

/**
 * Represents route source for existing routes
 */

public class ViewRouteSource implements RouteListSource {

    private CustomRoute route;
    private MapController host;
    private MapMarkersController routeStore;
    private RoutePanelController panel;

    ViewRouteSource(MapController host, MapMarkersController routeStore, RoutePanelController panel, CustomRoute route) {
        this.host = host;
        this.routeStore = routeStore;
        this.panel = panel;
        this.route = route;
    }

    @Override
    public MapMarkerItem getLastPoint() {
        return routeStore.getSelectedItem();
    }

    @Override
    public double getDistance() {
        return route.getTrailLength();
    }

    @Override
    public double getAscent() {
        return route.getTotalAscent();
    }

    @Override
    public void saveRoute() {
        if (route != null) {
            host.stopRouteTools();
            host.getSidePanel().editCustomRoute(route);
        }
    }

    @Override
    public void discardRoute() {
        if (route != null) {
            host.getSidePanel().confirmDelete(route, () -> {
                hideEditor();
            });
        }
    }

    @Override
    public void removePoint(MapMarkerItem item) {
        // In view mode this starts a new route from the chosen marker instead of removing it, then
        // collapses the panel.
        host.startRouteFromMarker(item);
        panel.collapsePanel();
    }

    @Override
    public int getPointCount() {
        // Counts the route's raw pins rather than the marker store's items.
        return route.getRawPins().size();
    }

    @Override
    public List<MapMarkerItem> getPoints() {
        return routeStore.getItems();
    }

    private void hideEditor() {
        host.stopRouteTools();
    }

    @Override
    public void reloadRoute() {
        // Stops route tools, then announces the route through the side panel 400 ms later. A null
        // route does nothing.
        if (route != null) {
            host.stopRouteTools();
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        saveRouteDelayed();
                    }
                    , 400);
        }
    }

    private void saveRouteDelayed() {
        host.getSidePanel().announceRoute(route);
    }

    @Override
    public double getDescent() {
        return route.getTotalDescent();
    }

    @Override
    public CustomRoute getRoute() {
        return route;
    }
}
