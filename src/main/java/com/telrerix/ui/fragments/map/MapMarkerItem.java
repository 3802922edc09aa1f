/*
 * Map point that can be drawn in two ways. Built from coordinates, it is a cluster item whose
 * marker the cluster renderer creates. Built around an existing Marker, it owns that marker and
 * starts with no stored icon. setIcon and removeMarker act on the owned marker, while updateIcon
 * and removeFromRenderer look up the marker the renderer drew for this item. The RouteItemHolder
 * carries the model behind the point and supplies getData.
 */
package com.telrerix.ui.fragments.map;

import com.telrerix.logging.Log2;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;

public class MapMarkerItem implements ClusterItem, com.telrerix.ui.fragments.clusters.ClusterItem {
    private BitmapDescriptor icon;
    private Marker marker;
    private LatLng position;
    private String title;
    private RouteItemHolder data;

    public Marker getMarker() { return marker; }
    public BitmapDescriptor getIcon() { return icon; }

    public RouteItemHolder getWrapper() { return data; }

    public void removeMarker() {
        if (marker != null) {
            marker.remove();
        }
    }

    /**
     * Removes only the marker the renderer drew for this item; the item itself stays in the
     * cluster manager unless it is removed there too.
     */
    void removeFromRenderer(PlaceClusterRenderer renderer) {
        Marker marker = renderer.getMarker(this);
        if (marker != null) {
            marker.remove();
        }
    }

    void updateIcon(PlaceClusterRenderer renderer, BitmapDescriptor icon) {
        Marker marker = renderer.getMarker(this);
        if (marker != null) {
            try {
                marker.setIcon(icon);
            } catch (Exception e) {
                Log2.error(e);
            }
        }
        // Stored whether or not a marker was found or the update threw, so getIcon always reports
        // the latest choice.
        this.icon = icon;
    }

    public MapMarkerItem(double lat, double lng, String title, BitmapDescriptor icon, RouteItemHolder data) {
        this.position = new LatLng(lat, lng);
        this.title = title;
        this.icon = icon;
        this.data = data;
    }

    public void setIcon(BitmapDescriptor icon) {
        if (marker != null) {
            try {
                marker.setIcon(icon);
            } catch (Exception e) {
                Log2.error(e);
            }
        }
        this.icon = icon;
    }

    @Override
    public Object getData() {
        return data.getItem();
    }

    @Override
    public LatLng getPosition() {
        return position;
    }


    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    /**
     * No z-index of its own: the renderer draws the item at the default.
     */
    @Override
    public Float getZIndex() {
        return null;
    }

    /**
     * Marker-backed form: title and position are read from the marker and the icon field stays
     * null.
     */
    public MapMarkerItem(Marker marker, RouteItemHolder data) {
        this.marker = marker;
        this.data = data;
        title = marker.getTitle();
        position = marker.getPosition();
    }

}
