package com.telrerix.comments2;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.telrerix.comments.AccountManager;
import com.telrerix.comments.DataManager;
import com.telrerix.comments.DataStatus;
import com.telrerix.comments.OperationStatus;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.backend.ParseUtils;
import com.telrerix.internals.backend.RouteService;
import com.telrerix.internals.backend.ValueResult;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.RouteStatements;
import com.telrerix.internals.database.dao.CustomRouteDao;
import com.telrerix.internals.database.dao.PointDao;
import com.telrerix.internals.database.dao.TrailDao;
import com.telrerix.internals.model.CustomRoute;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.RouteList;
import com.telrerix.internals.model.Trail;
import com.telrerix.internals.model.TrailList;
import com.telrerix.logging.Log2;
import com.telrerix.util.StringUtils;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.Route;
import com.telrerix.waypoints.WaypointQuadTree;
import com.google.android.gms.maps.model.LatLng;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.HashMap;
import java.util.List;

/**
 * Synchronizes the user's custom routes between the backend and the local database.
 */
@WorkerThread
public class RouteSync {
    /**
     * Fields below are set once in the constructor; the DAO field names do not match the DAO types
     * they hold, so go by the declared types.
     */
    private Context context;
    private AccountManager user;
    private AppDatabase database;
    private CustomRouteDao routeDao;
    private Route mapHelper;
    private TrailDao pointDao;
    private PointDao trailDao;
    private NavigationManager routeStore;
    private RouteBase currentRoute;

    // Using local cache here helps avoid loading unneeded data from database.
    private HashMap<RouteBase, WaypointQuadTree> mapCache = new HashMap<>(0);
    private HashMap<RouteBase, TrailList> pointCache = new HashMap<>(0);

    /**
     * Package-private; a new instance is made per sync or upload run, so both caches live only for
     * that run.
     */
    RouteSync(Context context, AccountManager user, AppDatabase database, NavigationManager routeStore) {
        this.context = context;
        this.user = user;
        this.database = database;
        this.routeStore = routeStore;
        routeDao = database.backendDao();
        pointDao = database.profileDao();
        trailDao = database.nodeDao();
        mapHelper = AppComponentHolder.getComponent().getRoute();
    }

    /**
     * Builds the route geometry from the route pins.
     * Returns false if the route has no pins.
     */
    private boolean updateRouteGeometry(MainRoute mainRoute, CustomRoute route) {
        // A route with no pins has nothing to compute, so it is skipped instead of failing inside
        // computeRoute.
        if (route.getRawPins() == null || route.getRawPins().size() == 0) {
            return false;
        }

        // The main route id is set before computing so the stored route refers to the trail it was
        // built against.
        route.setMainRouteId(mainRoute.getId());
        List<LatLng> points = route.getPinCoordinates();
        TrailList trail = getCachedPoints(mainRoute);
        WaypointQuadTree geo = getCachedTrail(mainRoute);
        return mapHelper.computeRoute(points, trail, geo);
    }


    /**
     * Returns the spatial index for a route, preferring the one already held by the active route,
     * then this run's cache, and loading from the database only once per route.
     */
    private WaypointQuadTree getCachedTrail(RouteBase route) {
        // Active route does not need to be reloaded.
        if (route.equals(currentRoute)) {
            // The active route may not have built its snapper yet; a null falls through to the
            // cache.
            WaypointQuadTree trail = currentRoute.getSnapper();
            if (trail != null) {
                return trail;
            }
        }

        WaypointQuadTree trail = mapCache.get(route);
        if (trail == null) {
            trail = RouteStatements.loadRoute(route);
            // A loaded index is stored even if null, but a null entry reads as missing and is
            // loaded again next time.
            mapCache.put(route, trail);
        }

        return trail;
    }

    /**
     * Returns the route's trail list with point lists filled in, reusing the active route's list
     * only when its first trail already has points loaded.
     */
    private TrailList getCachedPoints(RouteBase route) {
        // Active route does not need to be reloaded.
        if (route.equals(currentRoute)) {
            TrailList details = currentRoute.getDetailsList();
            // Checking only the first trail assumes the active route loads points for all trails
            // together or for none.
            if (details != null && details.size() > 0 && details.get(0).getPoints() != null) {
                return details;
            }
        }

        TrailList details = pointCache.get(route);
        if (details == null) {
            // Each trail's points are read in a separate query, so the cache matters when many
            // custom routes share one main route.
            details = new TrailList(pointDao.getByRouteParseId(route.getParseId()));
            for (Trail d : details) {
                d.setPoints(trailDao.getPointsByTrail(d.getTrailId()));
            }

            pointCache.put(route, details);
        }

        return details;
    }

    /** Download current routes and apply changes to local routes */
    OperationStatus syncCustomRoutes(MainRoute mainRoute) {
        DataManager dataManager = AppComponentHolder.getComponent().getDataManager();
        // Marks which route is active so the cache lookups can reuse its loaded data.
        currentRoute = mainRoute;
        ValueResult<List<ParseObject>> parseResult = RouteService.getRoutes(user);
        if (!parseResult.isSuccess()) {
            // A backend failure returns before the transaction starts, so local routes and the
            // profile timestamp stay untouched.
            return ParseUtils.toErrorResult(parseResult, 1030);
        }

        boolean hasChanges = false;
        // Backend routes carry a guide name, which is matched against the locally known main
        // routes.
        RouteList routes = dataManager.getRoutes();   //< used for mapping to local routes

        // Apply changes to local routes.
        try {
            // All route writes and the profile timestamp commit together; any exception outside
            // the per-object catch rolls them back.
            database.beginTransaction();
            for (ParseObject obj : parseResult.getValue()) {
                // A failure on one backend object is logged and skipped so the rest still sync.
                try {
                    String routeName = obj.getString("ios_guide_id");
                    if (StringUtils.isNullOrEmpty(routeName)) {
                        continue;  //< required parameter
                    }
                    MainRoute mr = routes.findByName(routeName);
                    // Routes for guides the user cannot use are never stored locally.
                    if (mr == null || !mr.isAccessible()) {
                        continue;
                    }

                    CustomRoute route = RouteService.parseRoute(obj);
                    CustomRoute existing = routeDao.findByParseId(route.getParseId());
                    // Local deleted or edited routes win over the server copy until uploaded; an
                    // equal update time means nothing changed.
                    if (existing != null &&  //< local version has pending changes or is unchanged
                        (existing.isDeleted() ||
                         existing.isEdited() ||
                         existing.getUpdatedAt().getTime() == route.getUpdatedAt().getTime())) {
                        continue;
                    }

                    // Add the route if the geometry is created successfully
                    if (updateRouteGeometry(mr, route)) {
                        if (existing != null) {
                            // The old copy is removed only after the new geometry succeeded, so a
                            // failed computation keeps the previous route.
                            routeStore.purgeRoute(existing);
                        }
                        routeStore.applyRouteProperties(route, mapHelper);
                        hasChanges = true;
                    }
                }
                catch (Exception ex) {
                    Log2.debugTrace(ex);
                }
            }

            // Write transaction result and update profile transaction time
            user.getProfile().setCustomRoutesLastUpdate(System.currentTimeMillis());
            user.getProfile().save();
            database.setTransactionSuccessful();
            return OperationStatus.createCompleted().setPayload(hasChanges);
        }
        catch (Exception ex) {
            return new OperationStatus(
                    DataStatus.StatusUnknownError, 1030, ex.getMessage());
        }
        finally {
            // Always ends the transaction; without setTransactionSuccessful it rolls back.
            database.endTransaction();
        }
    }

    /** Upload local routes that do not exist or changed on the server */
    void uploadRoutes() {
        // Uploads local changes one route at a time; a failure on one route leaves its flags set
        // so it is retried on the next run.
        List<CustomRoute> changedRoutes = routeDao.findChangedByUser(user.getUserId());
        if (changedRoutes == null) {
            return;
        }

        for (CustomRoute route : changedRoutes) {
            try {
                if (route.isDeleted()) {
                    RouteService.deleteRoute(route);
                    // The local row is deleted only after the server delete returned without
                    // error.
                    routeDao.delete(route);
                }
                else {
                    if (route.isEdited()) {
                        // An edited route that no longer exists on the server is saved again by
                        // the existence check below.
                        try {
                            RouteService.updateRoute(route);
                        }
                        catch (ParseException ex) {
                            if (ex.getCode() != ParseException.OBJECT_NOT_FOUND) {
                                throw ex;
                            }
                        }
                    }

                    // Check if route already exists in server
                    if (RouteService.findRoutes(route, user) == null) {
                        // Route does not exist, so save it to the server for the first time.
                        RouteService.saveRoute(route, user);
                    }

                    // Reset status flags so that we don't resave the route again next time
                    route.resetFlags();
                    // Flags are cleared only after every server call for this route succeeded,
                    // otherwise the exception skips this.
                    routeDao.update(route);

                    routeStore.refreshRoute(route);
                }
            }
            catch (ParseException ex) {
                // A route already gone from the server counts as deleted; any other not-found
                // error leaves the route pending.
                if (ex.getCode() == ParseException.OBJECT_NOT_FOUND) {
                    // Object already deleted, can ignore error
                    if (route.isDeleted()) {
                        routeDao.delete(route);
                    }
                }
                else {
                    Log2.error(ex);
                }
            }
        }
    }
}
