/*
 * Wraps the arguments of RouteUpdater.updateRoute so the call can be handed off as a Runnable and
 * run later. run passes every field through unchanged, in constructor order, and does nothing
 * else.
 */
package com.telrerix.comments;

import com.telrerix.internals.database.dao.CommentDao;
import com.telrerix.internals.database.dao.PointDao;
import com.telrerix.internals.database.dao.QuadTreeNodeDao;
import com.telrerix.internals.database.dao.RouteDao;
import com.telrerix.internals.database.dao.TrailDao;
import com.telrerix.internals.database.dao.TrailJunctionDao;
import com.telrerix.internals.database.dao.WaypointDao;
import com.telrerix.internals.model.MainRoute;

public final class SyncRunnable implements Runnable {
    public SyncRunnable(TrailJunctionDao trailJunctionDao, MainRoute route, PointDao pointDao,
                        QuadTreeNodeDao quadTreeNodeDao, TrailDao trailDao, WaypointDao waypointDao,
                        CommentDao commentDao, long time, MainRoute otherRoute, RouteDao routeDao) {
        this.trailJunctionDao = trailJunctionDao;
        this.route = route;
        this.pointDao = pointDao;
        this.quadTreeNodeDao = quadTreeNodeDao;
        this.trailDao = trailDao;
        this.waypointDao = waypointDao;
        this.commentDao = commentDao;
        this.time = time;
        this.otherRoute = otherRoute;
        this.routeDao = routeDao;
    }

    @Override
    public final void run() {
        // The arguments must stay in updateRoute's parameter order. route and otherRoute share a
        // type, so swapping them would still compile.
        RouteUpdater.updateRoute(
                trailJunctionDao, route, pointDao, quadTreeNodeDao, trailDao, waypointDao, commentDao, time,
                otherRoute, routeDao);
    }

    /**
     * Fields are public and final: set once in the constructor and readable by callers before or
     * after run.
     */
    public final TrailJunctionDao trailJunctionDao;
    public final MainRoute route;
    public final PointDao pointDao;
    public final QuadTreeNodeDao quadTreeNodeDao;
    public final TrailDao trailDao;
    public final WaypointDao waypointDao;
    public final CommentDao commentDao;
    /**
     * time is passed to updateRoute as given, with no check or conversion here.
     */
    public final long time;
    public final MainRoute otherRoute;
    public final RouteDao routeDao;
}
