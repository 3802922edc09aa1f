/*
 * Route panel source that also lets the panel confirm point removal and collapse itself.
 */
package com.telrerix.ui.fragments.map;

public interface EditableRouteSource extends RouteListSource {
    void confirmRemovePoint(MapMarkerItem item);
    void closePanel();
}
