/*
 * Keeps the markers the map fragment shows, together with their selection state. Waypoints go
 * through a ClusterManager and its PlaceClusterRenderer. Route pins, the custom point, the
 * my-location spot and trail markers are plain markers in a primary collection of the same
 * MarkerManager, and a second collection is handed to the check-ins presenter. Clicks from
 * clusters, cluster items and both collections end in the ClickListener, after updateSelection has
 * shown or hidden the fragment's cluster list. The constructor builds the cluster manager;
 * attachFragment must run before any cluster click, clearAll or addMyLocationMarker, because those
 * reach mapFragment.
 */
package com.telrerix.ui.fragments.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telrerix.R;
import com.telrerix.logging.Log2;
import com.telrerix.waypoints.ElevationChange;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.NearbyTrailText;
import com.telrerix.waypoints.TrailSegments;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.LocationFix;
import com.telrerix.internals.model.MyLocationWaypoint;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.Trail;
import com.telrerix.internals.model.TrailList;
import com.telrerix.internals.model.TrailPoint;
import com.telrerix.internals.model.WaypointCustom;
import com.telrerix.ui.fragments.MainFragmentController;
import com.telrerix.ui.fragments.social.checkins.CheckinsPresenter;
import com.telrerix.ui.helpers.MapPoint;
import com.telrerix.ui.helpers.MarkerIconCache;
import com.telrerix.ui.helpers.MarkerIconCache.CachedIcon;
import com.telrerix.util.FormatUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.collections.MarkerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapMarkersController {

    private ClusterManager<MapMarkerItem> clusterManager;
    private MarkerManager.Collection primaryCollection;
    private MarkerManager.Collection secondaryCollection;
    // Markers keyed by waypoint global id.
    private Map<String, MapMarkerItem> markersById = new HashMap<>();
    private PlaceClusterRenderer renderer;
    private Context context;

    private MarkerIconCache iconFactory;
    private GoogleMap googleMap;
    private ClickListener clickListener;
    private MainFragmentController mapFragment;
    // This List is only the individual markers on the trail, not, for example,
    // the current position or custom position
    private List<MapMarkerItem> items;
    /**
     * Marker-backed items kept apart from items: the location spot is also indexed in markersById,
     * while the custom and trail markers are not.
     */
    private MapMarkerItem myLocationMarker;
    private MapMarkerItem customMarker;
    private MapMarkerItem trailMarker;

    // SELECTION
    // Currently selected item on the map
    private MapMarkerItem selectedItem;
    // Currently selected item on the map that we can reset to it's standard image.
    private MapMarkerItem selectedMarker;


    /**
     * Receives clicks after the controller has updated the cluster selection; the boolean returned
     * is handed back to the map as whether the click was consumed.
     */
    interface ClickListener {
        boolean onClusterItemClick(MapMarkerItem item);
        boolean onClusterClick(Cluster<MapMarkerItem> cluster);
    }

    MapMarkersController(Context context, GoogleMap map, ClickListener listener) {
        this.context = context;
        googleMap = map;
        clickListener = listener;
        iconFactory = AppComponentHolder.getComponent().getMarkerIconCache();
        // Must follow the field assignments above, since the cluster manager and renderer are
        // built from context and googleMap.
        setUpClusterManager();
    }

    /**
     * Cluster items have no marker of their own; the renderer draws them singly or folds them into
     * a cluster.
     */
    private MapMarkerItem addClusterItem(double lat, double lng, String title, BitmapDescriptor icon, RouteItemHolder data) {
        MapMarkerItem item = new MapMarkerItem(lat, lng, title, icon, data);
        clusterManager.addItem(item);
        return item;
    }

    /**
     * Tagging the marker with its item lets onMarkerClick and selectMarker get back from a Marker
     * to its MapMarkerItem.
     */
    private MapMarkerItem addMarkerFromOptions(RouteItemHolder wrapper, MarkerOptions options) {
        Marker newMarker = primaryCollection.addMarker(options);
        MapMarkerItem newItem = new MapMarkerItem(newMarker, wrapper);
        newMarker.setTag(newItem);
        return newItem;
    }

    /**
     * Picks one of six pin drawables: selected or not, crossed with first, last or middle segment;
     * first wins when a segment is both first and last.
     */
    private BitmapDescriptor getMarkerIcon(RouteSegment segment, boolean isSelected) {
        CachedIcon cached;
        if (isSelected) {
            if (segment.isFirst()) {
                cached = iconFactory.getDrawableMarker(R.drawable.ic_custom_route_pin_marker_selected_start);
            } else if (segment.isLast()) {
                cached = iconFactory.getDrawableMarker(R.drawable.ic_custom_route_pin_marker_selected_end);
            } else {
                cached = iconFactory.getDrawableMarker(R.drawable.ic_custom_route_pin_marker_selected_middle);
            }
        } else {
            if (segment.isFirst()) {
                cached = iconFactory.getDrawableMarker(R.drawable.ic_custom_route_pin_marker_start);
            } else if (segment.isLast()) {
                cached = iconFactory.getDrawableMarker(R.drawable.ic_custom_route_pin_marker_end);
            } else {
                cached = iconFactory.getDrawableMarker(R.drawable.ic_custom_route_pin_marker_middle);
            }
        }
        BitmapDescriptor icon = cached.getDescriptor();
        return icon;
    }

    // Find distances to nearby points along all trails in folder.
    private String buildInfoText(TrailPoint currentPosition) {
        if (currentPosition == null) {
            return null;
        }
        String distanceDesc = FormatUtils.getDistanceUnitName();
        NavigationManager manager = AppComponentHolder.getComponent().getNavigationManager();
        RouteBase folder = manager.getFolder();

        LocationFix fix = new LocationFix(currentPosition);

        // The result is one line for the nearest trail, then one line per nearby trail with its
        // name in parentheses; names come from getNearbyNames at the same index as the trail list.
        String infoString = null;

        TrailPoint nearestTrail = fix.getNearestTrail();
        if (nearestTrail != null) {
            Trail nearTrail = folder.getDetailsList().getTrailById(nearestTrail.getTrailId());
            boolean isPrimary = nearTrail.isPrimary();
            // Only the nearest-trail distance is formatted with the trail's primary flag; nearby
            // lines always pass false.
            infoString = distanceDesc + " " + FormatUtils.formatDistance(nearestTrail.getDistance(), isPrimary, 1);
        }

        if (fix.getNearbyTrails(false) != null) {
            int nearbyIndex = 0;
            for (TrailPoint trail : fix.getNearbyTrails(false)) {
                String nearbyTrailDistance = FormatUtils.formatNumber(FormatUtils.formatDistance(trail.getDistance(), false, 1));
                String nearbyTrailName = fix.getNearbyNames(false).get(nearbyIndex);
                infoString += "\n" + distanceDesc + " " + nearbyTrailDistance + " (" + nearbyTrailName + ")" ;
                nearbyIndex++;
            }
        }

        return infoString;
    }

    // Based on trail distance
    public static String buildDistanceText(LocationFix currentMarkerPosition) {
        // Compares the trail-distance values of the device location and the given point. Returns
        // null when either is missing, when no shared or nearest trail pair is found, or under the
        // zero-coordinate test below. Otherwise returns a "nearby" text, or a distance with a
        // direction and optionally an elevation change.
        if (currentMarkerPosition == null) {
            return null;
        }

        LocationFix myLocation = AppComponentHolder.getComponent().getLocationService().getLocation();
        // A zero latitude or a zero longitude alone counts as no fix.
        if (myLocation == null || myLocation.getLatitude() == 0 || myLocation.getLongitude() == 0) {
            return null;
        }

        boolean foundPoint = false;
        boolean isSameTrail = false;
        ElevationChange elevationChange = null;

        NavigationManager manager = AppComponentHolder.getComponent().getNavigationManager();

        TrailPoint myPoint = null;
        TrailPoint thisPoint = null;

        // CHECK POINTS ON SAME TRAIL
        // See if we are on the same trail- grab first common trail.
        List<TrailPoint> myNearbyTrails = myLocation.getNearbyTrails(false);
        List<TrailPoint> thisNearbyTrails = currentMarkerPosition.getNearbyTrails(false);
        if (myNearbyTrails != null && thisNearbyTrails != null) {
            // The first match in the device's nearby order wins; the inner break plus the
            // foundPoint check exits both loops.
            for (TrailPoint myTrail : myNearbyTrails) {
                for (TrailPoint thisTrail : thisNearbyTrails) {
                    if (myTrail.getTrailId() == thisTrail.getTrailId()) {
                        myPoint  = myTrail;
                        thisPoint = thisTrail;
                        foundPoint = true;
                        break;
                    }
                }
                if (foundPoint) {
                    break;
                }
            }
        }

        // CHECK CLOSEST POINTS
        if (!foundPoint) {
            // No common trail- use nearest trail for each point.
            TrailPoint myNearest = myLocation.getNearestTrail();
            TrailPoint thisNearest = currentMarkerPosition.getNearestTrail();
            if (myNearest == null || thisNearest == null) {
                return null;
            }

            TrailList trails = manager.getFolder().getDetailsList();
            Trail myNearestTrail = trails.getTrailById(myNearest.getTrailId());
            // When both nearest trails are primary, the route is measured along the device's
            // nearest trail between the two points, which gives the elevation change and marks the
            // pair as on the same trail. Otherwise only an identical trail id is accepted, with no
            // elevation text.
            boolean bothInFolder = myNearestTrail.isPrimary() &&
                    trails.getTrailById(thisNearest.getTrailId()).isPrimary();
            if (bothInFolder) {
                elevationChange = TrailSegments.measureRoute(myNearestTrail, myNearest, thisNearest);
                isSameTrail = true;
                myPoint = myNearest;
                thisPoint = thisNearest;
                foundPoint = true;
            } else if (myNearest.getTrailId() == thisNearest.getTrailId()) {
                myPoint = myNearest;
                thisPoint = thisNearest;
                foundPoint = true;
            }
        }

        if (foundPoint) {
            Context context = AppComponentHolder.getComponent().getContext();

            // Compare distances by trail distance.
            double myDistance = myPoint.getDistance();
            double thisDistance = thisPoint.getDistance();
            // Example: device at 500 and point at 800 give a gap of 300, which is not under 161,
            // so the distance-and-direction text is built; a gap of 100 returns the "nearby"
            // string alone.
            double distance = Math.abs(myDistance - thisDistance);

            String distanceText;
            String directionText;

            if (distance < 161) {
                distanceText = context.getString(R.string.nearby);
                return distanceText;

            } else {

                // isSameTrail is set only by the primary-trail branch, so a pair found through the
                // common nearby-trail loop always reads "away". Inside the else branch isSameTrail
                // is true, so each inner test reduces to !isReversed.
                if (!isSameTrail) {
                    directionText = context.getString(R.string.away);
                } else {
                    // A folder with a direction set counts as reversed and swaps ahead and behind.
                    // Example: point at 800, device at 500 and direction unset gives "behind";
                    // with a direction set it gives "ahead".
                    boolean isReversed = !manager.getFolder().isDirectionUnset();
                    if (thisDistance > myDistance) {
                        if (!isSameTrail || isSameTrail && !isReversed) {
                            directionText = context.getString(R.string.behind);
                        } else {
                            directionText = context.getString(R.string.ahead);
                        }

                    } else {
                        if (!isSameTrail || isSameTrail && !isReversed) {
                            directionText = context.getString(R.string.ahead);
                        } else {
                            directionText = context.getString(R.string.behind);
                        }
                    }
                }

                distanceText = FormatUtils.formatDistance(distance, false, 1) + " " + FormatUtils.getDistanceAbbreviation() + " " + directionText;
                // Ascent and descent each appear only when positive, joined by ", " and wrapped in
                // parentheses; with neither, no suffix is added.
                if (elevationChange != null) {
                    String elevationText = "";
                    if (elevationChange.getAscent() > 0) {
                        elevationText  = context.getString(R.string.ascent) + " " + FormatUtils.formatElevation(elevationChange.getAscent());
                    }
                    if (elevationChange.getDescent() > 0) {
                        if (elevationText.length() > 0) {
                            elevationText += ", ";
                        }
                        elevationText += context.getString(R.string.descent) + " " + FormatUtils.formatElevation(elevationChange.getDescent());
                    }
                    if (elevationText.length() > 0) {
                        distanceText += " (" + elevationText + ")";
                    }
                }
            }

            return distanceText;
        }

        return null;

    }

    private void setUpClusterManager() {

        clusterManager = new ClusterManager<>(context, googleMap);

        renderer = new PlaceClusterRenderer(context, googleMap, clusterManager);
        clusterManager.setRenderer(renderer);

        // LISTENERS
        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MapMarkerItem>() {
            @Override
            public boolean onClusterClick(Cluster<MapMarkerItem> cluster) {
                // Clicking a cluster selects it and shows its items in the fragment before the
                // listener runs.
                updateSelection(cluster);
                return clickListener.onClusterClick(cluster);
            }
        });

        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MapMarkerItem>() {
            @Override
            public boolean onClusterItemClick(MapMarkerItem item) {
                // A single item click clears any cluster selection first.
                updateSelection(null);
                return clickListener.onClusterItemClick(item);
            }
        });

        // Both collections come from the cluster manager's own MarkerManager. Each collection gets
        // its own click handler here and its info-window adapter in attachFragment.
        MarkerManager markerManager = clusterManager.getMarkerManager();
        primaryCollection = markerManager.newCollection();
        secondaryCollection = markerManager.newCollection();

        primaryCollection.setOnMarkerClickListener(marker -> onMarkerClick(marker));
        secondaryCollection.setOnMarkerClickListener(marker -> onMarkerClick(marker));
    }

    /**
     * Trail markers are recognised by the notes tag set in addTrailMarker; a null item is not one.
     */
    static boolean isTrailMarker(MapPoint item) {
        if (item != null && item.getNotes().equals("trail_marker")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null when nothing is registered for the id; only addWaypoint and addMyLocationMarker
     * register entries.
     */
    MapMarkerItem findItemById(String waypointId) {
        if (markersById.size() > 0) {
            return markersById.get(waypointId);
        } else {
            return null;
        }
    }

    /**
     * The renderer's own marker for the item; findClusterAt and isNotMarked read null as the
     * waypoint not being drawn on its own.
     */
    private Marker findMarkerForWaypoint(BaseWaypoint waypoint) {
        MapMarkerItem item = findItemById(waypoint.getWaypointGlobalId());
        return renderer.getMarker(item);
    }


    /**
     * Handles clicks on plain markers in either collection. While a cluster is selected, the click
     * only closes that selection and is consumed; a marker with no tag is also consumed without
     * calling the listener.
     */
    private boolean onMarkerClick(Marker marker) {
        if (marker == null) {
            return false;
        }
        // If there is a cluster selected, then we just clear the selection.
        if (renderer.getSelectedCluster() != null) {
            updateSelection(null);
            return true;
        }
        MapMarkerItem item = (MapMarkerItem) marker.getTag();
        if (item == null) {
            return true;
        }
        return clickListener.onClusterItemClick(item);
    }

    /**
     * Removes the marker from the map and from the primary collection, and drops its index entry
     * so findItemById no longer returns it.
     */
    private void removeMyLocationMarker() {
        if (myLocationMarker != null) {
            myLocationMarker.removeMarker();
            markersById.remove(MyLocationWaypoint.getGlobalId());
            primaryCollection.remove(myLocationMarker.getMarker());
            myLocationMarker = null;
        }
    }

    // Force clustering
    void recluster() {
        clusterManager.cluster();
    }

    /**
     * Forwards the map's camera-idle event to the cluster manager so clustering follows zoom
     * changes.
     */
    void onCameraIdle() { clusterManager.onCameraIdle(); }

    /**
     * Only route-segment items change icon; items with no segment keep theirs. setIcon acts on the
     * item's own marker, which route pins have.
     */
    void updateItemIcon(MapMarkerItem item, boolean isSelected) {
        RouteItemHolder wrapper = item.getWrapper();
        if (wrapper != null) {
            RouteSegment segment = wrapper.segment;
            if (segment != null) {
                BitmapDescriptor icon = getMarkerIcon(segment, isSelected);
                item.setIcon(icon);
            }
        }
    }

    /**
     * Replaces the custom point. Any previous custom marker is removed. A clustered waypoint with
     * the same id is taken out of the cluster manager, the index and the map, then clusters are
     * recomputed, so the point is not drawn twice. The new marker goes into the primary collection
     * at z-index 501, below route pins at 502, and is not indexed.
     */
    void updateCustomMarker(WaypointCustom model, LatLng position) {
        removeCustomMarker();
        MapMarkerItem sameShoe = findItemById(model.getWaypointGlobalId());
        if (sameShoe != null) {
            clusterManager.removeItem(sameShoe);
            markersById.remove(model.getWaypointGlobalId());
            sameShoe.removeFromRenderer(renderer);
            clusterManager.cluster();
        }
        CachedIcon icon = iconFactory.getWaypointMarker(model);
        MarkerOptions pointOptions = new MarkerOptions().position(position).icon(icon.getDescriptor()).zIndex(501);
        RouteItemHolder wrapper = new RouteItemHolder(model);
        customMarker = addMarkerFromOptions(wrapper, pointOptions);
    }

    void removeTrailMarker() {
        if (trailMarker != null) {
            trailMarker.removeMarker();
            trailMarker = null;
        }
    }
    void removeCustomMarker() {
        if (customMarker != null) {
            customMarker.removeMarker();
            customMarker = null;
        }
    }

    /**
     * Returns false with nothing changed when the item is not in the route list; otherwise clears
     * selectedItem if it was this item and removes the item's marker.
     */
    boolean removeItem(MapMarkerItem item) {

        if (items.remove(item)) {
            if (item == selectedItem) {
                selectedItem = null;
            }
            item.removeMarker();
            return true;
        } else {
            return false;
        }
    }

    // Doesn't reset "myLocation" changes.
    MapMarkerItem addTrailPoint(RouteSegment point, boolean selected, boolean on) {
        // The list is created lazily here and set back to null by clearItems.
        if (items == null) {
            items = new ArrayList<>();
        }

        TrailPoint effectiveTrailPoint = point.getEffectiveLocation();
        BitmapDescriptor icon = getMarkerIcon(point, selected);
        LatLng latlng = new LatLng(effectiveTrailPoint.getLatitude(), effectiveTrailPoint.getLongitude());
        // Pins sit at z-index 502, above the custom marker's 501, and can be dragged only when on
        // is true.
        MarkerOptions trailOptions = new MarkerOptions().position(latlng).icon(icon).zIndex(502.0f).draggable(on);
        RouteItemHolder wrapper = new RouteItemHolder(point);
        MapMarkerItem mapItem = addMarkerFromOptions(wrapper, trailOptions);
        items.add(mapItem);
        return mapItem;
    }

    /**
     * Removes every route pin's marker and drops the list; a selected pin is simply forgotten,
     * since its marker is gone.
     */
    void clearItems() {

        if (items != null) {
            for (MapMarkerItem item : items) {
                if (item == selectedItem) {
                    selectedItem = null;
                }
                item.removeMarker();
            }
            items = null;
        }
    }

    MapMarkerItem addMyLocationMarker(final MyLocationWaypoint model) {

        // The old location marker is removed first, even when no current fix exists and null is
        // returned, so there is at most one location marker.
        removeMyLocationMarker();
        LocationFix fix = mapFragment.getCurrentSession();
        if (fix == null) {
            return null;
        }
        LatLng position;
        position = new LatLng(fix.getLatitude(), fix.getLongitude());

        String locationTitle = "(" + FormatUtils.roundTo(fix.getLatitude(), 5) + ", " + FormatUtils.roundTo(fix.getLongitude(), 5) + ")";
        NearbyTrailText data = fix.getNearbyIndex();
        String nearbyTrailNames = data.getStartText();

        // MapPoint is used here only as a container for marker info
        MapPoint managedData = new MapPoint();
        managedData.setNotes("my_location_marker");
        managedData.setTitle(locationTitle);
        managedData.setUrl(nearbyTrailNames);
        // A transparent icon with a centred anchor makes the marker invisible; it exists to carry
        // its title and the MapPoint data.
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.transparent);

        RouteItemHolder wrapper = new RouteItemHolder(managedData);
        wrapper.model = model;
        MarkerOptions locOptions = new MarkerOptions().position(position)
                .title(context.getString(R.string.my_location))
                .icon(icon)
                .anchor(0.5f, 0.5f);
        myLocationMarker = addMarkerFromOptions(wrapper, locOptions);
        // Indexed under the fixed location id, so findItemById finds it like a waypoint.
        markersById.put(MyLocationWaypoint.getGlobalId(), myLocationMarker);
        return myLocationMarker;
    }

    /**
     * An icon lookup that throws is logged and gives a null result with nothing added. On success
     * the method adds a cluster item titled by the global id and indexes it; a repeated id
     * overwrites the index entry.
     */
    MapMarkerItem addWaypoint(BaseWaypoint waypoint) {
        CachedIcon cached;
        try {
            cached = iconFactory.getWaypointMarker(waypoint);
        } catch (Exception e) {
            Log2.error("MapMarkersController", e);
            cached = null;
        }
        if (cached == null) {
            return null;
        }
        BitmapDescriptor icon = cached.getDescriptor();
        RouteItemHolder wrapper = new RouteItemHolder(waypoint);
        MapMarkerItem item = addClusterItem(waypoint.getLatitude(), waypoint.getLongitude(), waypoint.getWaypointGlobalId(), icon, wrapper);
        markersById.put(waypoint.getWaypointGlobalId(), item);
        return item;
    }

    /**
     * Clears the selection first. When any indexed marker exists, it also clears every cluster
     * item, the index and all primary-collection markers. After such a clear the callback runs 300
     * ms later on the main thread; it runs at once when nothing was indexed or the clearing threw.
     */
    void clearAll(Runnable runnable) {

        updateSelection(null);

        boolean doWait = false;
        if (markersById.size() > 0) {
            try {
                clusterManager.clearItems();
                clusterManager.cluster();
                markersById.clear();
                primaryCollection.clear();
                selectedMarker = null;
                selectedItem = null;
                doWait = true;
            } catch (Exception e) {
                Log2.error(e);
            }
        }
        if (doWait) {
            new Handler(Looper.getMainLooper()).postDelayed(runnable, 300);
        } else {
            runnable.run();
        }
    }

    /**
     * Builds an invisible marker at a trail point whose MapPoint carries the info text. The title
     * holds nearby-trail distances, the url holds the elevation line, iconName holds the
     * distance-from-device text and the visible flag holds the trail's primary flag. The marker's
     * own title is the trail name.
     */
    Marker addTrailMarker(final Context context, final Trail trail, TrailPoint point) {

        String trailName = trail.getName();
        boolean showAll = trail.isPrimary();
        int elevationNum = FormatUtils.toElevationUnits(point.getElevation());
        String elevationUnits = FormatUtils.getElevationUnitName();
        String elevationText = context.getString(R.string.elevation) + ": ";

        // I am using the MapPoint container for convenience only
        MapPoint managedData = new MapPoint();
        managedData.setNotes("trail_marker");
        managedData.setVisible(showAll);

        LocationFix currentPosition = new LocationFix(point);

        // Find distances to nearby points along all trails in folder.
        String remainingDistance = buildInfoText(point);
        managedData.setTitle(remainingDistance);
        managedData.setUrl(elevationText + elevationNum + " " + elevationUnits);

        String trailNameByDistance = buildDistanceText(currentPosition);
        managedData.setIconName(trailNameByDistance);

        RouteItemHolder wrapper = new RouteItemHolder(managedData);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.transparent);

        LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
        MarkerOptions trailOptions = new MarkerOptions().position(latLng).title(trailName).icon(icon)
                .anchor(0.5f, 0.5f);

        trailMarker = addMarkerFromOptions(wrapper, trailOptions);
        return trailMarker.getMarker();
    }

    /**
     * Toggles the active icon on a cluster item. Example: with A selected, a click on A restores
     * A's icon and leaves nothing selected, while a click on B restores A and gives B the active
     * icon.
     */
    void setSelectedMarker(MapMarkerItem zMarker) {
        if (selectedMarker != null) {
            MapMarkerItem previous = selectedMarker;
            resetSelectedMarker();  // this resets (now selected) marker back to normal
            // If current click was on the same marker, then selection should be turned off.
            if (previous == zMarker) {
                selectedMarker = null;
                return;
            }
        }

        // Skipped when zMarker is the item already held, or when zMarker is null and nothing is
        // selected.
        if (selectedMarker != zMarker) {
            selectedMarker = zMarker;
            CachedIcon dot = iconFactory.getActiveMarker();
            BitmapDescriptor icon = dot.getDescriptor();
            zMarker.updateIcon(renderer, icon);
        }
    }

    /**
     * Info windows are set only when the fragment has an activity, since the adapter is built from
     * it. The check-ins presenter, when present, gets the secondary collection and the renderer.
     */
    public void attachFragment(MainFragmentController f) {
        mapFragment = f;
        // Only when the fragment is attached to an activity.
        if (f.getFragment().getActivity() != null) {
            MapCustomInfoWindowAdapter infoWindowAdapter = new MapCustomInfoWindowAdapter(f.getFragment().getActivity());
            primaryCollection.setInfoWindowAdapter(infoWindowAdapter);
            secondaryCollection.setInfoWindowAdapter(infoWindowAdapter);
        }

        CheckinsPresenter checkinsPresenter = mapFragment.getCheckinsController();
        if (checkinsPresenter != null) {
            checkinsPresenter.attachMap(secondaryCollection, renderer);
        }
    }

    // Reset selection for current selected marker, reset back to normal.
    void resetSelectedMarker() {
        // Restores the waypoint icon from the model through the renderer; when the item has no
        // wrapper or no model, selectedMarker is left as it was.
        if (selectedMarker != null) {
            RouteItemHolder wrapper = selectedMarker.getWrapper();
            if (wrapper != null) {
                BaseWaypoint model = wrapper.model;
                if (model != null) {
                    BitmapDescriptor icon = iconFactory.getWaypointMarker(model).getDescriptor();
                    selectedMarker.updateIcon(renderer, icon);
                    selectedMarker = null;
                }
            }
        }
    }


    //----------------------------------------------------
    //  SELECTION METHODS
    //----------------------------------------------------

    void selectItem(MapMarkerItem item) {
        // selectedItem and selectedMarker are separate: this one marks route pins with the
        // selected pin icon, while setSelectedMarker swaps waypoint icons for the active marker.
        selectedItem = item;
        updateItemIcon(item, true);
    }

    void selectMarker(Marker marker) {
        // The tag set by addMarkerFromOptions leads back to the item; a marker without a tag
        // clears selectedItem.
        MapMarkerItem item = (MapMarkerItem) marker.getTag();
        this.selectedItem = item;
        if (item != null) {
            updateItemIcon(item, true);
        }
    }

    void deselectItem() {
        if (selectedItem == null) {
            return;
        }
        // Items without a route segment keep their selection, since updateItemIcon would leave
        // their icon unchanged.
        if (selectedItem.getWrapper().segment == null) {
            return;
        }
        updateItemIcon(selectedItem, false);
        selectedItem = null;
    }

    void clearRendererSelection() {
        renderer.setSelectedCluster(null);
    }

    void resetClusterSelection() {
        updateSelection(null);
    }

    /**
     * The renderer's selected cluster and the fragment's cluster list change together: null hides
     * the list, and a cluster shows its items.
     */
    private void updateSelection(Cluster<MapMarkerItem> cluster) {
        renderer.setSelectedCluster(cluster);
        if (cluster == null) {
            mapFragment.hideClusters();
        } else {
            mapFragment.showClusters(new RouteClusterItems(cluster));
        }
    }


    //----------------------------------------------------
    //  GETTER / SETTER
    //----------------------------------------------------

    List<MapMarkerItem> getItems() {
        return items;
    }

    /**
     * customMarker is set by updateCustomMarker and cleared by removeCustomMarker; hasCustomMarker
     * tells which state holds.
     */
    LatLng getCustomPosition() {
        return customMarker.getPosition();
    }

    // Return currently locked-selected item.
    MapMarkerItem getSelectedItem() {
        return selectedItem;
    }

    // Returns null if the waypoint has its own marker or no cluster marker is found.
    RouteClusterItems findClusterAt(BaseWaypoint waypoint) {
        Marker existingMarker = findMarkerForWaypoint(waypoint);
        if (existingMarker != null) {
            return null;
        }

        MapMarkerItem item = findItemById(waypoint.getWaypointGlobalId());
        // Returns the drawn cluster that contains this waypoint.
        for (Marker marker : clusterManager.getClusterMarkerCollection().getMarkers()) {
            Cluster<MapMarkerItem> cluster = renderer.getCluster(marker);
            // contains matches the same MapMarkerItem instance that is held in markersById.
            if (cluster != null && cluster.getItems().contains(item)) {
                return new RouteClusterItems(cluster);
            }
        }
        return null;
    }

    boolean hasCustomMarker() {
        return (customMarker != null);
    }

    boolean isNotMarked(BaseWaypoint waypoint) {
        Marker existingMarker = findMarkerForWaypoint(waypoint);
        return (existingMarker == null);
    }

}
