/*
 * Contract the route panel reads from: distance, ascent and descent, the ordered points and the
 * selected point, plus save, discard, reload and per-point actions.
 */
package com.telrerix.ui.fragments.map;

import com.telrerix.internals.model.CustomRoute;

import java.util.List;

/**
 * Interface between various sources and RoutePanel fragment.
 */

public interface RouteListSource {
    double getDistance();
    double getAscent();
    void saveRoute();
    int getPointCount();
    List<MapMarkerItem> getPoints();
    void reloadRoute();
    double getDescent();
    CustomRoute getRoute();
    void removePoint(MapMarkerItem item);
    void discardRoute();
    MapMarkerItem getLastPoint();
}
