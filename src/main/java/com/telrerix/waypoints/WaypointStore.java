/*
 * Keeps the waypoints of the current main route in memory and writes user edits to the database on
 * a disk thread. load fills two sorted lists from the database, one of regular and custom
 * waypoints and one of markers and custom markers, builds an index by global id, and hands both
 * lists to the route; the lookups read these, so load must run before them. Saves and deletes go
 * through the async methods, each returning a LiveData that the worker posts to. The worker then
 * updates the caches and the custom routes' pin lists, requests an upload and posts to the event
 * bus.
 */
package com.telrerix.waypoints;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.telrerix.R;
import com.telrerix.comments.AccountManager;
import com.telrerix.comments2.CommentRepository;
import com.telrerix.comments2.CustomerDataManager;
import com.telrerix.comments2.PreviewItem;
import com.telrerix.comments2.WaypointPhotoStore;
import com.telrerix.logging.Log2;
import com.telrerix.photos.PhotoStorage;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.RouteHolder;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.dao.CustomWaypointDao;
import com.telrerix.internals.database.dao.WaypointDao;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.CustomRoute;
import com.telrerix.internals.model.DefaultWaypoint;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.RouteTrailDistance;
import com.telrerix.internals.model.Trail;
import com.telrerix.internals.model.TrailList;
import com.telrerix.internals.model.WaypointCustom;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.internals.tools.BitmapUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaypointStore {
    protected AccountManager settings;
    protected AppDatabase database;
    protected AppExecutors executor;
    protected AppPreferences photoStorage;
    protected CommentRepository routeController;
    protected Context context;
    protected CustomerDataManager mapController;
    protected EventBus eventBus;
    protected PhotoStorage photoUploader;

    // keyed by waypoint global id
    private Map<String, BaseWaypoint> waypointsById;

    /**
     * Regular and custom waypoints, kept sorted by main-trail distance; updateIndex puts any
     * waypoint of type 1 here.
     */
    private WaypointList cachedAll;
    /**
     * Markers and custom markers, sorted with TrailStartComparator; updateIndex puts every
     * waypoint not of type 1 here.
     */
    private WaypointList cachedVisible;
    private MainRoute route; // current/last route
    private WaypointDao waypointDao;
    private CustomWaypointDao trailDao;

    /**
     * Priority by type name, filled from two parallel resource arrays in the constructor.
     */
    private Map<String, Integer> priorityByName = new HashMap<>();

    public WaypointStore() {
        // Injection must come first, because the next lines read database and context, which only
        // the injector sets.
        AppComponentHolder.getComponent().inject(this);
        this.waypointDao = database.settingsDao();
        this.trailDao = database.gpxDao();

        String[] names = context.getResources().getStringArray(R.array.waypoints_priority_names);
        int[] values = context.getResources().getIntArray(R.array.waypoints_priority_values);
        // The arrays pair by index, so values needs at least as many entries as names or the loop
        // throws.
        for (int i = 0; i < names.length; ++i) {
            priorityByName.put(names[i], values[i]);
        }
    }

    /**
     * Requires load to have run, since the index and both lists are used without null checks.
     */
    private void updateIndex(WaypointCustom oldWaypoint, WaypointCustom newWaypoint) {
        waypointsById.put(newWaypoint.getWaypointGlobalId(), newWaypoint);

        // The same instance means an in-place edit: only the index entry is refreshed, and the
        // lists and pins are neither moved nor re-sorted.
        if (oldWaypoint == newWaypoint) return;

        // The old copy is removed from the list its type put it in, so a changed type moves the
        // waypoint between lists.
        if (oldWaypoint != null) {
            if (oldWaypoint.getType() == 1) {
                cachedAll.remove(oldWaypoint);
            } else {
                cachedVisible.remove(oldWaypoint);
            }
        }
        if (newWaypoint.getType() == 1) {
            cachedAll.add(newWaypoint);
            cachedAll.sortBy(new MainTrailDistanceComparator());
        } else {
            cachedVisible.add(newWaypoint);
            cachedVisible.sortBy(new TrailStartComparator());
        }

        // Add custom waypoints to trails
        SettingsHolder settings = AppComponentHolder.getComponent().getSettings();
        // This settings is a SettingsHolder from the component, shadowing the injected field; each
        // custom route whose first trail the waypoint lies on gets it in its pin list, re-sorted
        // by distance on that trail.
        if (settings.getRoutes() != null) {
            for (CustomRoute customRoute : settings.getRoutes()) {
                if (!newWaypoint.getTrails().contains(customRoute.getDetailsList().get(0).getTrailId()))
                    continue;
                WaypointList pins = customRoute.getSideSegmentsA();
                if (oldWaypoint != null) {
                    pins.remove(oldWaypoint);
                }
                pins.add(newWaypoint);
                Collections.sort(customRoute.getSideSegmentsA(),
                        new TrailDistanceComparator(customRoute.getDetailsList().get(0).getTrailId()));
            }
        }

    }

    /**
     * Runs on the disk executor. Any failure is logged, and done is then posted false.
     */
    private void saveNew(WaypointCustom waypoint, MediatorLiveData<Boolean> done) {
        try {
            waypoint.setNew(true);
            // The global id joins user id and write time with a dash; the row is inserted first to
            // get its id, then trail positions are computed and the row is written again.
            waypoint.setWaypointGlobalId(waypoint.getUserId() + "-" + waypoint.getDateWritten());
            waypoint.setId(trailDao.insert(waypoint));
            new WaypointTrailInfo(route).updateWaypoint(waypoint);
            trailDao.update(waypoint);
            if (waypoint.getCustomPhotosStorage() != null) {
                // A failure to attach the photo folder is ignored and does not fail the save.
                try {
                    photoUploader.attachPhotoDir(waypoint.getRouteGlobalId(), waypoint.getWaypointGlobalId(), waypoint.getCustomPhotosStorage());
                } catch (Exception ignore) {
                }
            }

            // The caches are changed under the store's lock, which the synchronized lookups also
            // take.
            synchronized (this) {
                updateIndex(null, waypoint);
            }
            mapController.uploadChangesAsync();
            done.postValue(true);
        } catch (Exception e) {
            Log2.error(e);
            done.postValue(false);
        }

        // Posted whether the save succeeded or not.
        eventBus.post(new RouteHolder());
    }

    private void savePhoto(Uri uri, WaypointPhotoStore store, MediatorLiveData<Boolean> done) {
        // done is posted true even when the image was not compressed and written; an upload is
        // requested only when the store has a waypoint global id.
        if (BitmapUtils.compressAndWriteImage(context, uri, 1200, 300) != null) {
            store.importPhoto(uri);
            if (store.getWaypointGlobalId() != null) {
                mapController.uploadChangesAsync();
            }
        }
        done.postValue(true);
    }

    private void saveRoute(WaypointPhotoStore store, PreviewItem photo, MediatorLiveData<Boolean> done) {
        store.commitPhoto(photo);
        if (store.getWaypointGlobalId() != null) {
            mapController.uploadChangesAsync();
        }
        done.postValue(true);
    }

    private void saveEdited(WaypointCustom waypoint, MediatorLiveData<Boolean> done) {
        // Only waypoints not flagged new are marked edited; trail positions are recomputed only
        // when the location changed.
        if (!waypoint.isNew()) {
            waypoint.setEdited(true);
        }
        if (waypoint.isLocationChanged()) {
            new WaypointTrailInfo(route).updateWaypoint(waypoint);
        }
        trailDao.update(waypoint);
        mapController.uploadChangesAsync();
        refreshCached(waypoint);
        done.postValue(true);
        eventBus.post(new RouteHolder(waypoint));
    }

    private void deleteWaypoint(WaypointCustom waypoint, MediatorLiveData<Boolean> done) {
        waypoint.setDeleted(true);
        // A new waypoint is removed from the table; an older one stays as a row flagged deleted.
        if (waypoint.isNew()) {
            trailDao.delete(waypoint);
        } else {
            trailDao.update(waypoint);
        }
        routeController.deleteWaypointComments(waypoint);
        photoUploader.deleteCustomWaypointPhotos(waypoint);
        // Removed from both lists, as its type decides which one holds it.
        synchronized (this) {
            waypointsById.remove(waypoint.getWaypointGlobalId());
            cachedAll.remove(waypoint);
            cachedVisible.remove(waypoint);
        }

        // Remove custom waypoint from trails
        SettingsHolder settings = AppComponentHolder.getComponent().getSettings();
        // Matches updateIndex: only custom routes whose first trail the waypoint lies on hold it.
        if (settings.getRoutes() != null) {
            for (CustomRoute customRoute : settings.getRoutes()) {
                if (!waypoint.getTrails().contains(customRoute.getDetailsList().get(0).getTrailId()))
                    continue;
                customRoute.getSideSegmentsA().remove(waypoint);
            }
        }

        mapController.uploadChangesAsync();
        done.postValue(true);
        eventBus.post(new RouteHolder(waypoint));
    }

    /**
     * Replaces the cached copy of a custom waypoint with the edited one
     */
    public synchronized void refreshCached(WaypointCustom editedWaypoint) {
        // Nothing is replaced before load has built the index, or when the cached entry is not a
        // custom waypoint.
        if (waypointsById != null) {
            BaseWaypoint waypoint = waypointsById.get(editedWaypoint.getWaypointGlobalId());
            if (waypoint instanceof WaypointCustom) {
                updateIndex((WaypointCustom) waypoint, editedWaypoint);
            }
        }
    }

    /**
     * Recomputes the trail positions of every waypoint on the route and writes them back in one
     * transaction; if any step throws, the transaction is ended without being marked successful,
     * so none of the writes are committed.
     */
    void deleteAllFor(MainRoute selectedRoute) {
        WaypointTrailInfo updater = new WaypointTrailInfo(selectedRoute);
        try {
            database.beginTransaction();
            List<BaseWaypoint> waypoints;
            // The cached lists are reused only for the same route instance that was loaded;
            // otherwise the waypoints are read from the database.
            if (route == selectedRoute && cachedAll != null) {
                waypoints = new WaypointList(route);
                waypoints.addAll(cachedAll);
                if (cachedVisible != null) waypoints.addAll(cachedVisible);
            } else {
                waypoints = new ArrayList<>(waypointDao.findAllByRoute(selectedRoute.getId()));
            }
            for (BaseWaypoint waypoint : waypoints) {
                updater.updateWaypoint(waypoint);
                // Each waypoint goes back through its own DAO; anything that is not a
                // DefaultWaypoint is cast to WaypointCustom.
                if (waypoint instanceof DefaultWaypoint) {
                    waypointDao.update((DefaultWaypoint) waypoint);
                } else {
                    trailDao.update((WaypointCustom) waypoint);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /*-----------------------------------------------------------------------*
     * Waypoint editing async calls
     *-----------------------------------------------------------------------*/

    public LiveData<Boolean> deleteAsync(WaypointCustom waypoint) {

        // Each async call returns a fresh LiveData at once; the disk worker posts its result
        // later.
        MediatorLiveData<Boolean> done = new MediatorLiveData<>();
        executor.diskIO().execute(() -> deleteWaypoint(waypoint, done));
        return done;
    }

    public LiveData<Boolean> saveNewAsync(WaypointCustom wpCustom) {

        MediatorLiveData<Boolean> done = new MediatorLiveData<>();
        executor.diskIO().execute(() -> saveNew(wpCustom, done));
        return done;
    }

    public LiveData<Boolean> savePhotoAsync(WaypointPhotoStore store, Uri imageUri) {

        MediatorLiveData<Boolean> done = new MediatorLiveData<>();
        executor.diskIO().execute(() -> savePhoto(imageUri, store, done));
        return done;
    }

    public LiveData<Boolean> saveRouteAsync(WaypointPhotoStore store, PreviewItem photo) {

        MediatorLiveData<Boolean> done = new MediatorLiveData<>();
        executor.diskIO().execute(() -> saveRoute(store, photo, done));
        return done;
    }

    public LiveData<Boolean> saveEditedAsync(WaypointCustom wpCustom) {

        MediatorLiveData<Boolean> done = new MediatorLiveData<>();
        executor.diskIO().execute(() -> saveEdited(wpCustom, done));
        return done;
    }

    /*-----------------------------------------------------------------------*
     * Lookup methods
     *-----------------------------------------------------------------------*/

    /**
     * Copy of all cached waypoints and markers, or null when nothing is loaded
     */
    public synchronized WaypointList getVisibleWaypoints() {
        // Both lists combined into one new WaypointList, waypoints first, then markers.
        if (cachedAll != null) {
            WaypointList all = new WaypointList(cachedAll);
            if (cachedVisible != null) {
                all.addAll(cachedVisible);
            }
            return all;
        } else {
            return null;
        }
    }

    /**
     * Custom waypoints and markers only, or null when there are none
     */
    public synchronized WaypointList getAllWaypoints() {

        // Requires load, as cachedAll is read without a null check; a null from onlyCustom is
        // skipped.
        WaypointList all = new WaypointList(route);
        WaypointList tmp = cachedAll.onlyCustom();
        if (tmp != null) {
            all.addAll(tmp);
        }
        if (cachedVisible != null) {
            tmp = cachedVisible.onlyCustom();
            if (tmp != null) {
                all.addAll(tmp);
            }
        }
        if (all.size() > 0) {
            return all;
        } else {
            return null;
        }
    }

    /**
     * Wraps cachedVisible, the marker list, in a new WaypointList.
     */
    public synchronized WaypointList getCustomFromTrails() {
        return new WaypointList(cachedVisible);
    }

    /**
     * Wraps cachedAll, the waypoint list, in a new WaypointList.
     */
    public synchronized WaypointList getCustomVisible() {
        return new WaypointList(cachedAll);
    }

    /**
     * Collects entries carrying a parent global id from both lists; unlike its neighbours this
     * method does not take the store's lock.
     */
    public WaypointList getAllWaypointsWithTrails() {
        WaypointList all = new WaypointList(route);
        WaypointList tmp = cachedAll.withParentGlobalId();
        if (tmp != null) {
            all.addAll(tmp);
        }
        if (cachedVisible != null) {
            tmp = cachedVisible.withParentGlobalId();
            if (tmp != null) {
                all.addAll(tmp);
            }
        }

        if (all.size() > 0) {
            return all;
        } else {
            return null;
        }
    }

    public synchronized BaseWaypoint getWaypointById(String waypointId) {
        // Null before load or for an unknown id.
        return waypointsById != null ? waypointsById.get(waypointId) : null;
    }

    /**
     * Only the first type name counts; the result is null when there are no types or the name is
     * absent from the resource arrays.
     */
    public Integer getPriority(BaseWaypoint waypoint) {
        if (waypoint.getTypes() != null && waypoint.getTypes().size() > 0) {
            String name = waypoint.getTypes().get(0);
            return priorityByName.get(name);
        } else {
            return null;
        }
    }

    public List<RouteTrailDistance> getWaypointDistances(BaseWaypoint waypoint) {

        SettingsHolder settings = AppComponentHolder.getComponent().getSettings();
        List<RouteTrailDistance> result = new ArrayList<>();
        // trails and trailDistances are parallel lists: entry i of trailDistances is the distance
        // along trail i.
        if (route.hasSnapPoints() && waypoint.getTrails() != null) {
            for (int i = 0; i < waypoint.getTrails().size(); i++) {
                long trailId = waypoint.getTrails().get(i);
                double trailDistance = waypoint.getTrailDistances().get(i);
                // The trail is looked up on the loaded main route first, then in the first enabled
                // custom route that has it.
                Trail trail = route.getDetailsList().getTrailById(trailId);
                if (trail == null && settings.getRoutes() != null) {
                    // The loop variable shadows the route field; after the loop, route again means
                    // the field.
                    for (CustomRoute route : settings.getRoutes()) {
                        if (route.getEnabled()) {
                            TrailList list = route.getDetailsList();
                            if (list == null) continue;
                            trail = list.getTrailById(trailId);
                        }
                        if (trail != null) {
                            break;
                        }
                    }
                }
                if (trail != null) {
                    // The owner is the loaded main route when parse ids match, otherwise the
                    // custom route with that parse id; trails with no owner are dropped.
                    RouteBase routeOfTrail = this.route.getParseId().equals(trail.getRouteParseId()) ?
                            route : settings.getRoutes().findByParseId(trail.getRouteParseId());
                    if (routeOfTrail != null) {
                        result.add(new RouteTrailDistance(routeOfTrail, trail, trailDistance));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Children of the given parent from both lists, or null when it has none.
     */
    public WaypointList getWaypointsFor(DefaultWaypoint parent) {
        WaypointList all = new WaypointList(route);
        WaypointList tmp = cachedAll.withParent(parent);
        if (tmp != null) {
            all.addAll(tmp);
        }
        if (cachedVisible != null) {
            tmp = cachedVisible.withParent(parent);
            if (tmp != null) {
                all.addAll(tmp);
            }
        }
        if (all.size() > 0) {
            return all;
        } else {
            return null;
        }
    }

    public synchronized boolean hasWaypoints() {
        // True only when either list holds a custom entry; false before load.
        return ((cachedAll != null) && cachedAll.hasCustom()) ||
                ((cachedVisible != null) && cachedVisible.hasCustom());
    }


    /*-----------------------------------------------------------------------*
     * Loading
     *-----------------------------------------------------------------------*/

    void refreshTrailWaypoints(CustomRoute route) {
        // Pins are collected from both lists and sorted by position on the custom route's first
        // trail, then set as its pin list.
        long trailId = route.getDetailsList().get(0).getTrailId();
        WaypointList pins = cachedAll.filterByTrailId(trailId);
        pins.addAll(cachedVisible.filterByTrailId(trailId));
        pins.sortBy(new TrailDistanceComparator(trailId));
        route.setSideSegmentsA(pins);
    }

    void load(MainRoute selectedRoute) {
        // Remembered so that deleteAllFor can tell whether the caches belong to the route it is
        // given.
        this.route = selectedRoute;
        // load waypoints
        List<DefaultWaypoint> regular = waypointDao.findRegularByRoute(selectedRoute.getId());
        cachedAll = new WaypointList(selectedRoute, (List) regular);
        List<DefaultWaypoint> markers = waypointDao.findSpecialByRoute(selectedRoute.getId());
        cachedVisible = new WaypointList(selectedRoute, (List) markers);
        // custom waypoints and markers are only added for a signed in user
        if (settings.isSignedIn()) {
            // load custom waypoints
            List<WaypointCustom> customs = trailDao.getRouteWaypointsByRouteId(selectedRoute.getId());
            cachedAll.addAll(customs);
            // load custom markers
            customs = trailDao.getRouteMarkersByRouteId(selectedRoute.getId());
            cachedVisible.addAll(customs);
        }
        // Sorting comes after the custom entries are added, so they interleave with the regular
        // ones.
        cachedAll.sortBy(new MainTrailDistanceComparator());
        cachedVisible.sortBy(new TrailStartComparator());
        // A global id present in both lists maps to the marker, because the marker loop runs last.
        waypointsById = new HashMap<>(cachedAll.size() + cachedVisible.size());
        for (BaseWaypoint waypoint : cachedAll) {
            waypointsById.put(waypoint.getWaypointGlobalId(), waypoint);
        }
        for (BaseWaypoint waypoint : cachedVisible) {
            waypointsById.put(waypoint.getWaypointGlobalId(), waypoint);
        }

        selectedRoute.setSideSegmentsA(cachedAll);
        selectedRoute.setSideSegmentsB(cachedVisible);
    }

}
