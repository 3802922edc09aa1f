/*
 * Keeps the map markers for check-ins in lists keyed by user id and syncs each list with that
 * user's check-in list. updateMarkers reuses a marker whose check-in object id is still present,
 * adds markers for new check-ins and removes the rest. findMarker locates the marker for a given
 * check-in so callers can change its icon or select it. Each marker's tag points back to its
 * MapMarkerItem, whose wrapper holds a CheckinItem with both user and check-in.
 */
package com.telrerix.ui.fragments.social.checkins;

import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.CheckinSettings;
import com.telrerix.social.CheckinList;
import com.telrerix.social.UserList;
import com.telrerix.ui.fragments.map.MapMarkerItem;
import com.telrerix.ui.fragments.map.RouteItemHolder;
import com.telrerix.ui.helpers.MarkerIconCache;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.collections.MarkerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckinMarkerStore {

    private MarkerManager.Collection markerCollection;
    private MarkerIconCache iconProvider;
    /**
     * Maps a user id to that user's markers; a list emptied by removeMarkers keeps its key, and
     * hasMarkers then reports false for that user.
     */
    private Map<String, List<MapMarkerItem>> markersByUser = new HashMap<>();

    CheckinMarkerStore(MarkerManager.Collection markerCollection, MarkerIconCache iconProvider) {
        this.markerCollection = markerCollection;
        this.iconProvider = iconProvider;
    }

    private BitmapDescriptor getIcon(CheckinSettings item, boolean isSelected) {
        BitmapDescriptor icon = iconProvider.getHikerMarker(item, isSelected).getDescriptor();
        return icon;
    }

    private MapMarkerItem addMarker(RouteItemHolder item, MarkerOptions options) {
        Marker marker = markerCollection.addMarker(options);
        MapMarkerItem markerItem = new MapMarkerItem(marker, item);
        // The tag lets a click handler get from the raw Marker back to its item and check-in.
        marker.setTag(markerItem);
        return markerItem;
    }

    private void removeMarkers(List<MapMarkerItem> markers) {
        for (MapMarkerItem marker : markers) {
            marker.removeMarker();
        }
        markers.clear();
    }

    public void clear() {
        markersByUser.clear();
    }

    MapMarkerItem findMarker(Checkin checkin) {
        List<MapMarkerItem> markers = markersByUser.get(checkin.getUserId());
        if (markers != null) {
            for (MapMarkerItem marker : markers) {
                CheckinItem item = marker.getWrapper().checkin;
                String objectId = item.getCheckin().getObjectId();
                // Matches by object id when the stored check-in has one, and falls back to
                // comparing numeric ids when its object id is null.
                if (objectId != null ? objectId.equals(checkin.getObjectId()) : item.getCheckin().getId() == checkin.getId()) {
                    return marker;
                }
            }
        }
        return null;
    }

    boolean hasMarkers(String userId) {
        List<MapMarkerItem> markers = markersByUser.get(userId);
        return markers != null && markers.size() > 0;
    }

    void removeUserMarkers(CheckinSettings user) {
        List<MapMarkerItem> markers = markersByUser.get(user.getUserId());
        if (markers != null) {
            removeMarkers(markers);
        }
    }

    void pruneMarkers(UserList<CheckinSettings> users) {
        // Removes the markers of each user who has a list here but is absent from the given users;
        // their keys stay, with empty lists.
        for (String userId : markersByUser.keySet()) {
            if (users.getByUserId(userId) == null) {
                List<MapMarkerItem> markers = markersByUser.get(userId);
                if (markers != null) {
                    removeMarkers(markers);
                }
            }
        }
    }

    void updateMarkers(CheckinSettings user, CheckinList checkins) {
        List<MapMarkerItem> markers = markersByUser.get(user.getUserId());
        if (markers == null) {
            markers = new ArrayList<>();
            markersByUser.put(user.getUserId(), markers);
        }

        // without history only the latest checkin is shown
        if (!user.isShowCheckinsHistory() && checkins.size() > 1) {
            // For example, three check-ins with history off are cut to a new list holding only the
            // first, and the caller's list is left unchanged.
            CheckinList latest = new CheckinList();
            latest.add(checkins.get(0));
            checkins = latest;
        }

        // markers already on the map are reused by object id
        Map<String, MapMarkerItem> existing = new HashMap<>();
        for (MapMarkerItem marker : markers) {
            existing.put(marker.getWrapper().checkin.getCheckin().getObjectId(), marker);
        }

        BitmapDescriptor icon = getIcon(user, false);
        // The list is rebuilt in the order of the incoming check-ins, from reused and newly added
        // markers.
        markers.clear();
        for (Checkin checkin : checkins) {
            MapMarkerItem marker = existing.remove(checkin.objectId);
            if (marker == null) {
                CheckinItem item = new CheckinItem(user, checkin);
                marker = addMarker(new RouteItemHolder(item),
                        new MarkerOptions().position(new LatLng(checkin.getLatitude(), checkin.getLongitude()))
                                .title(checkin.getMessage()).icon(icon).zIndex(503.0F));
            }
            markers.add(marker);
        }

        // Markers still in this map belong to check-ins no longer in the list, so they are taken
        // off the map.
        for (MapMarkerItem marker : existing.values()) {
            marker.removeMarker();
        }
    }
}
