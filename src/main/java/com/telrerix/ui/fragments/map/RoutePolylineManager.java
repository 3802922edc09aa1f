/*
 * Draws route lines on a GoogleMap and keeps each Polyline in a map keyed by id. addPolyline also
 * appends its id to polylineOrder, while drawSegments stores its per-trail lines by raw trail id
 * only. hideAll and removePolyline take lines off the map but keep their map entries, whereas
 * clearAll removes every stored line and empties both collections.
 */
package com.telrerix.ui.fragments.map;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.telrerix.R;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.Trail;
import com.telrerix.ui.helpers.TrailStyleHelper;
import com.telrerix.ui.helpers.UiUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages polylines on the map. Responsible for storing references to polylines and removing them
 * from the map.
 */

class RoutePolylineManager {

    private Context context;
    private GoogleMap map;
    private Map<String, Polyline> polylines = new HashMap<>();
    private List<String> polylineOrder = new ArrayList<>();

    RoutePolylineManager(Context context, GoogleMap map) {
        this.context = context;
        this.map = map;
    }

    void addPolyline(String id, List<LatLng> points) {
        // Custom route lines always use the same colour resource, geodesic drawing, z-index 1 and
        // width 50.
        PolylineOptions options = new PolylineOptions();
        options
                .addAll(points)
                .color(ContextCompat.getColor(context, R.color.custom_route_line_color))
                .geodesic(true)
                .zIndex(1)
                .width(50);
        Polyline polyline = map.addPolyline(options);
        // Adding with an id already stored replaces the map entry and appends the id to
        // polylineOrder again.
        polylines.put(id, polyline);
        polylineOrder.add(id);
    }

    void drawSegments(MainRoute route) {
        // Z-indexes start at 10 and rise by one per trail, so later trails draw above earlier ones
        // and all of them above the custom route line at 1.
        int z = 10;
        for (Trail segment: route.getDetailsList()) {
            float width = TrailStyleHelper.getLineWidth(segment);
            PolylineOptions options = new PolylineOptions();
            options
                    .addAll(segment.getLatLngs())
                    .color(UiUtils.getTrailColor(context, segment))
                    .geodesic(true)
                    .zIndex(z)
                    .width(width);
            Polyline polyline = map.addPolyline(options);
            polyline.setGeodesic(true);
            polylines.put(segment.getRawId(), polyline);
            z++;
        }
    }

    Polyline getPolyline(String id) {
        return polylines.get(id);
    }

    void clearAll() {
        if (polylines != null && polylines.size()>0) {
            for (Map.Entry<String, Polyline> entry: polylines.entrySet()) {
                entry.getValue().remove();
            }
            polylines.clear();
            polylineOrder.clear();
        }
    }

    void hideAll() {
        // Only ids recorded by addPolyline are visited, so trail lines from drawSegments stay on
        // the map. The removed Polyline objects stay in the map, so getPolyline can still return
        // them.
        for (String id: polylineOrder) {
            Polyline polyline = polylines.get(id);
            if (polyline != null) {
                polyline.remove();
            }
        }
    }

    void removePolyline(String id) {
        // Unknown ids are ignored.
        Polyline polyline = polylines.get(id);
        if (polyline != null) {
            polyline.remove();
        }
    }
}
