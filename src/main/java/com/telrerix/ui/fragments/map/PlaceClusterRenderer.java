package com.telrerix.ui.fragments.map;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.logging.Log2;
import com.telrerix.ui.fragments.clusters.ClusterIconFactory;
import com.telrerix.ui.fragments.clusters.CirclesIconGenerator;
import com.telrerix.ui.fragments.clusters.CountLabelIconGenerator;
import com.telrerix.waypoints.WaypointStore;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Draws clusters on the map and caches the generated cluster icons.
 */
public class PlaceClusterRenderer extends DefaultClusterRenderer<MapMarkerItem> {
    // cache for icons
    private SparseArray<BitmapDescriptor> iconCache = new SparseArray<>();
    private final WaypointStore typeRanker;
    private final ClusterIconFactory defaultIconGenerator; // icons for unselected clusters
    private final ClusterIconFactory selectedIconGenerator; // icons for the selected cluster
    private Cluster<MapMarkerItem> selectedCluster;

    PlaceClusterRenderer(Context context, GoogleMap map, ClusterManager<MapMarkerItem> clusterManager) {
        super(context, map, clusterManager);

        // Fixed setting passed to the base renderer at construction.
        setMinClusterSize(4);

        // ranks waypoints by the priority of their type
        this.typeRanker = AppComponentHolder.getComponent().getWaypointStore();

        // generates default icon for cluster
        defaultIconGenerator = new CirclesIconGenerator(context);
        // generates selected icon for cluster
        selectedIconGenerator = new CountLabelIconGenerator(context);
    }

    /**
     * Takes icon from cache, keyed by type, cluster size and selection
     */
    private BitmapDescriptor getClusterIcon(Cluster<MapMarkerItem> cluster, Boolean isSelected) {
        // get type with minimal priority
        String name = getRepresentativeType(cluster);
        if (name == null) return null;

        // cache key
        int number = clusterIconKey(cluster.getSize(), name, isSelected);
        ClusterIconFactory generator = defaultIconGenerator;
        if (isSelected) generator = selectedIconGenerator;

        BitmapDescriptor descriptor = iconCache.get(number);
        if (descriptor == null) {
            // Icons are generated only on a cache miss and reused for every later cluster with the
            // same key.
            descriptor = BitmapDescriptorFactory.fromBitmap(generator.createIcon(name, cluster.getSize(), true));
            iconCache.put(number, descriptor);
        }
        return descriptor;
    }

    private int clusterIconKey(int number, String type, boolean isSelected) {
        // The type hash sits above the low 8 bits and the count below, so counts of 256 or more
        // spill into the type bits and different keys can collide.
        int shifted = Math.abs(type.hashCode()) << 8;
        // Selected icons use the negated count, so they are cached apart from unselected icons
        // of the same type and size.
        int numberToSave = isSelected? -number : number;
        return shifted + numberToSave;
    }

    /**
     * Find type with lowest priority in cluster
     *
     * @param cluster cluster of mapmarkers
     * @return name of type
     */
    private String getRepresentativeType(Cluster<MapMarkerItem> cluster) {
        String typeValue = null;
        int minPriority = Integer.MAX_VALUE;
        // Items without a priority are skipped; the lowest priority wins and ties keep the first
        // item found; the first type of that waypoint is used.
        for (MapMarkerItem item : cluster.getItems()) {
            RouteItemHolder holder = item.getWrapper();
            BaseWaypoint mapPoint = holder.model;

            Integer priority = typeRanker.getPriority(mapPoint);
            if (priority != null) {
                if (minPriority > priority) {
                    minPriority = priority;
                    typeValue = mapPoint.getTypes().get(0);
                }
            }
        }

        return typeValue;
    }

    // fixed cluster color
    @Override
    public int getColor(int cluster) {
        return Color.parseColor("#567238");
    }

    // icon for a new cluster marker
    @Override
    protected void onBeforeClusterRendered(Cluster<MapMarkerItem> cluster, MarkerOptions options) {
        // Comparison is by identity, so only the exact cluster instance that was selected is drawn
        // as selected.
        Boolean isSelected = selectedCluster == cluster;

        options.icon(getClusterIcon(cluster, isSelected));
    }

    // icon for an updated cluster marker
    @Override
    protected void onClusterUpdated(Cluster<MapMarkerItem> cluster, Marker marker) {
        Boolean isSelected = selectedCluster == cluster;

        marker.setIcon(getClusterIcon(cluster, isSelected));
    }

    Cluster<MapMarkerItem> getSelectedCluster() {
        return selectedCluster;
    }

    // icon for a single item marker
    @Override
    protected void onBeforeClusterItemRendered(MapMarkerItem item, MarkerOptions markerOptions) {
        markerOptions.icon(item.getIcon());
    }

    @Override
    protected void onClusterItemUpdated(@NonNull MapMarkerItem item, @NonNull Marker marker) {
        try {
            // An IllegalArgumentException from setting the icon is ignored; other failures are
            // logged.
            marker.setIcon(item.getIcon());
        } catch (IllegalArgumentException iae) {
            // ignored
        } catch (Exception ex) {
            Log2.error(ex);
        }
    }

    void setSelectedCluster(Cluster<MapMarkerItem> cluster) {
        // Selecting the same cluster again does nothing.
        if (selectedCluster == cluster) return;

        try {
            // reset for previous selected
            if (selectedCluster != null) {
                // The previous cluster's marker goes back to the unselected icon before the new
                // selection is applied.
                Marker marker = getMarker(selectedCluster);

                if (marker != null)
                    try {
                        marker.setIcon(getClusterIcon(selectedCluster, false));
                    } catch (Exception ex) {
                    }
            }

            // set for current
            selectedCluster = cluster;
            // Passing null only clears the current selection.
            if (selectedCluster == null) return;

            Marker marker = getMarker(selectedCluster);
            if (marker != null)
                marker.setIcon(getClusterIcon(selectedCluster, true));
        } catch (IllegalArgumentException iae) {
            return;
        } catch (Exception ex) {
            Log2.error(ex);
        }
    }

}
