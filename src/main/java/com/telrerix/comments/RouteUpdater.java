package com.telrerix.comments;

import androidx.annotation.WorkerThread;
import androidx.lifecycle.MediatorLiveData;

import com.telrerix.logging.Log2;
import com.telrerix.waypoints.WaypointQuadTree;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.backend.BackendAdapter;
import com.telrerix.internals.backend.TrailSync;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.dao.CommentDao;
import com.telrerix.internals.database.dao.PointDao;
import com.telrerix.internals.database.dao.QuadTreeNodeDao;
import com.telrerix.internals.database.dao.RouteDao;
import com.telrerix.internals.database.dao.TrailDao;
import com.telrerix.internals.database.dao.TrailJunctionDao;
import com.telrerix.internals.database.dao.WaypointDao;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.tools.LiveDataUtils;

import java.util.Date;

import org.json.simple.JSONObject;

/**
 * Downloads route tracks, waypoint properties and comment counts and stores them locally, keeping
 * each part's local timestamp in step with the server one.
 */
public class RouteUpdater {

	private BackendAdapter backend;
	private AppDatabase database;

	public RouteUpdater(BackendAdapter backend, AppDatabase database) {
		this.backend = backend;
		this.database = database;
	}

	private void postPreparingTracks(MediatorLiveData<OperationStatus> result) {
		postStatus(result, DataStatus.StatusPreparingSelectedRouteTracks);
	}

	/**
	 * Status is published only while a status exists and its state is not StatusCheckForUpdate, so
	 * a plain update check never turns into visible loading progress.
	 */
	private void postStatus(MediatorLiveData<OperationStatus> result, DataStatus state) {
		if (result.getValue() != null && result.getValue().getState() != DataStatus.StatusCheckForUpdate) {
			LiveDataUtils.setLiveDataValue(result, new OperationStatus(state));
		}
	}

	/**
	 * Returns a new snapper only when tracks were downloaded and saved; null means either nothing
	 * changed or a failure, and failures are told apart by the state written into status.
	 */
	private WaypointQuadTree updateTracks(MainRoute r, OperationStatus status, Runnable onPrepareTracks) {
		Date tracksUpdate = r.getTracksUpdate();
		Date tracksUpdateLocal = r.getTracksUpdateLocal();
		// Equal server and local timestamps mean the tracks are current; a null server timestamp
		// always forces a download.
		if (tracksUpdate != null && tracksUpdate.equals(tracksUpdateLocal)) {
			return null;
		}

		// Get tracks from the backend
		JSONObject tracksJson = backend.getTracks(r);
		if (tracksJson == null) {
			Log2.debug("Updater", "updateTrails(): tracksJson == null, exit");
			// The caller copies this status into its LiveData, so the code 1014 reaches the UI
			// only on this path.
			status.setStateWithCode(DataStatus.StatusInternetConnectionError, 1014);
			return null;
		}

		// Tracks downloaded successfully
		if (onPrepareTracks != null) {
			onPrepareTracks.run();
		}

		// Update track in the database
		WaypointQuadTree snapper = TrailSync.saveTrail(r, tracksJson);
		// The local timestamp moves only after a successful save, so a failed save is retried on
		// the next run.
		if (snapper != null) {
			r.setTracksUpdateLocal(tracksUpdate);
		}

		return snapper;
	}

	/*
		Saves a copy of the local route to a new row in the database and downloads a fresh
		version of the route content into it. The new content then replaces the old one.
	 */
	boolean copyRoute(MainRoute oldRoute, MediatorLiveData<OperationStatus> result) {
		RouteDao routeDao = database.alertDao();
		MainRoute oldLocalRoute = routeDao.getById(oldRoute.getId());
		if (oldLocalRoute == null) {
			LiveDataUtils.setLiveDataValue(result, new OperationStatus(DataStatus.StatusUnknownError, "Route not found"));
			return false;
		}

		// Copy local route
		MainRoute sideRoute = oldLocalRoute;
		sideRoute.setId(null);
		sideRoute.setObjectId(null);
		sideRoute.setCommentLastUpdate(0L);
		sideRoute.setWaypointsUpdateLocal(null);
		sideRoute.setTracksUpdateLocal(null);

		// Save it as a temp route
		sideRoute.setCachedName("temp-" + oldRoute.getParseId());
		long newRouteId = routeDao.insert(sideRoute);
		sideRoute.setId(newRouteId);

		// Download a fresh version of the route
		try {
			// Forced, so the fresh copy is filled even if the old route counted as fully
			// downloaded.
			boolean success = updateRouteContent(sideRoute, result, true);
			if (success) {
				TrailDao trailDao = database.profileDao();
				QuadTreeNodeDao quadTreeNodeDao = database.quadTreeNodeDao();
				TrailJunctionDao trailJunctionDao = database.trailJunctionDao();
				PointDao pointDao = database.nodeDao();
				WaypointDao waypointDao = database.settingsDao();
				CommentDao commentDao = database.trailDao();

				// Replace the old route content by the downloaded one
				Runnable runnable = new SyncRunnable(trailJunctionDao, oldRoute, pointDao, quadTreeNodeDao, trailDao,
						waypointDao, commentDao, newRouteId, sideRoute, routeDao);
				database.runInTransaction(runnable);
				return true;
			}
		}
		catch(Exception e) {
			Log2.error(e);
		}

		// On failure the temp route row and any content downloaded into it stay in the database.
		return false;
	}

	/**
	 * Replaces the old route's content by the one downloaded into the temp route (otherRoute, whose
	 * id is time), then stores the temp route under the old route's id. SyncRunnable runs it.
	 */
	static void updateRoute(TrailJunctionDao trailJunctionDao, MainRoute oldRoute, PointDao pointDao,
			QuadTreeNodeDao quadTreeNodeDao, TrailDao trailDao, WaypointDao waypointDao,
			CommentDao commentDao, long time, MainRoute otherRoute, RouteDao routeDao) {
		// Remove the old content
		trailJunctionDao.deleteByRouteId(oldRoute.getId());
		pointDao.deleteByRoute(oldRoute.getId());
		quadTreeNodeDao.deleteByRouteId(oldRoute.getParseId());
		trailDao.deleteByRouteParseId(oldRoute.getParseId());
		waypointDao.deleteByRoute(oldRoute.getId());
		commentDao.deleteByRoute(oldRoute.getId());

		// Move the new content to the old route
		trailJunctionDao.updateThisRouteId(time, oldRoute.getId());
		pointDao.reassignRoute(time, oldRoute.getId());
		quadTreeNodeDao.reassignRoute(otherRoute.getParseId(), oldRoute.getParseId());
		trailDao.updateRouteParseId(otherRoute.getParseId(), oldRoute.getParseId());
		waypointDao.moveRoute(time, oldRoute.getId(), oldRoute.getParseId());
		commentDao.reassignRoute(time, oldRoute.getId(), oldRoute.getParseId());

		// Store the temp route under the old route id
		routeDao.deleteRoute(otherRoute);
		otherRoute.setId(oldRoute.getId());
		otherRoute.setCachedName(null);
		routeDao.update(otherRoute);
	}

	/**
	 * @param forceUpdate true forces an update, false skips it if the route is fully downloaded
	 * @return true if the route content was updated or the update was skipped, false if nothing was updated or an error happened
	 */
	@WorkerThread
	synchronized boolean updateRouteContent(MainRoute r, MediatorLiveData<OperationStatus> result, boolean forceUpdate)
	{
		// Exit if the route is empty
		Log2.debug("Updater", "updateRouteContent()");
		if (r.getEmpty()) {
			LiveDataUtils.setLiveDataValue(result, new OperationStatus(DataStatus.StatusUnknownError, "Route is empty"));
			return false;
		}
		// With no force, a fully downloaded route skips the network, and that counts as success.
		if (!forceUpdate && r.isFullyDownloaded()) {
			return true;
		}

		postStatus(result, DataStatus.StatusLoadingRoutes);

		// Update tracks
		postStatus(result, DataStatus.StatusLoadingSelectedRouteTracks);
		OperationStatus operationStatus = OperationStatus.createCompleted();
		WaypointQuadTree snapper = updateTracks(r, operationStatus, () -> postPreparingTracks(result));
		if (snapper != null) {
			r.setSnapper(snapper);
		}
		else if (!r.isFullyDownloaded()) {
			LiveDataUtils.setLiveDataValue(result, operationStatus);
			return false;
		}

		boolean updated = snapper != null;
		postStatus(result, DataStatus.StatusLoadingSelectedRouteWaypoints);
		// Waypoints are fetched only when a snapper exists; if they were not updated but new
		// tracks were, the map is refreshed here instead.
		if (r.getSnapper() != null && updateWaypoints(r)) {
			// Waypoints (TrailProperties) were updated
			updated = true;
		}
		else if (updated) {
			// Update map
			AppComponentHolder.getComponent().getNavigationManager().updateMap(r);
		}

		// Update comment counts
		postStatus(result, DataStatus.StatusLoadingSelectedRouteComments);
		boolean fetched = AppComponentHolder.getComponent().getCommentSyncer().syncRoute(r);
		// A non-short-circuit OR, so comment counts are always loaded even when something else
		// already changed.
		updated = updated | fetched;

		// Calculate new cached properties of the route
		if (updated) {
			r.persistIfSaved();
		}

		return updated;
	}

	/**
	 * @return true if the waypoints were updated, false if they are up to date or in case of any error
	 */
	private boolean updateWaypoints(MainRoute r) {
		Date waypointsUpdate = r.getWaypointsUpdate();
		Date waypointsUpdateLocal = r.getWaypointsUpdateLocal();
		if (waypointsUpdate != null && waypointsUpdate.equals(waypointsUpdateLocal)) {
			return false;
		}

		// Updating the waypoint properties
		JSONObject waypointsJson = backend.getWaypoints(r);
		if (waypointsJson != null) {
			TrailSync.saveTrailProperties(r, waypointsJson);

			// Success
			r.setWaypointsUpdateLocal(waypointsUpdate != null ? waypointsUpdate : new Date());
			return true;
		}
		return false;
	}

}
