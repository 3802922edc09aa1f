/*
 * Writes trail data from the backend into the local database. saveTrail first deletes a route's
 * old junctions, points, quad-tree nodes and trails in one transaction. It then inserts a Trail
 * for each entry of trail_objects, builds that trail's TrailPoints from its coordinate string
 * while widening one bounding box shared across trails, and stores its junctions. Finally it sets
 * the route's notes, directions, bounds and length and loads every point into a new
 * WaypointQuadTree. cacheParseObjects keeps local Article rows in step with fetched ParseObjects
 * by update time, and saveTrailProperties replaces a route's default waypoints in one transaction.
 */
package com.telrerix.internals.backend;

import com.telrerix.logging.Log2;
import com.telrerix.waypoints.WaypointQuadTree;
import com.telrerix.waypoints.WaypointTrailInfo;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.hsa_library.utils.NativeLibraryJniInterfaces;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.dao.ArticleDao;
import com.telrerix.internals.database.dao.PointDao;
import com.telrerix.internals.database.dao.QuadTreeNodeDao;
import com.telrerix.internals.database.dao.TrailDao;
import com.telrerix.internals.database.dao.TrailJunctionDao;
import com.telrerix.internals.database.dao.WaypointDao;
import com.telrerix.internals.model.Article;
import com.telrerix.internals.model.BoundingBox;
import com.telrerix.internals.model.DefaultWaypoint;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.Trail;
import com.telrerix.internals.model.TrailJunction;
import com.telrerix.internals.model.TrailPoint;
import com.telrerix.util.FormatUtils;
import com.telrerix.util.StringUtils;
import com.parse.ParseObject;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrailSync {

	/**
	 * Turns one trail's coordinate string into ordered TrailPoints and widens the caller's box in
	 * place. The native parser returns one row per point as id, latitude, longitude and elevation.
	 * The same string split on single spaces supplies the labels, so it must yield at least as
	 * many tokens as rows; otherwise parts[i] throws.
	 */
	private static List<TrailPoint> buildPoints(long routeId, long trailId, String coordinates, BoundingBox box) {
		
		List<TrailPoint> points = new ArrayList<TrailPoint>();
		double[][] coords = NativeLibraryJniInterfaces.getAllCoords(coordinates);

        // tokenize to get labels
        String[] parts = coordinates.split(" ");

		int size = coords.length;
		// The loop index i becomes the point's sequence number within the trail.
		for(int i =0 ; i < size; i++) {
			
			double id = coords[i][0];
			double lat = coords[i][1];
			double lon = coords[i][2];
			double ele = coords[i][3];
			
			TrailPoint point = new TrailPoint(routeId, trailId, lat, lon, ele, id, i);
            points.add(point);

            // set label
            point.setLabel(parts[i]);

			// Latitude maps to Y and longitude to X, and each point can only widen the box. For
			// example, with minY 46.0, a point at latitude 45.8 lowers minY to 45.8, while 46.2
			// leaves it unchanged.
			if (lat < box.minY)			box.minY = lat;
			if (lat > box.maxY)			box.maxY = lat;
			if (lon < box.minX)			box.minX = lon;
			if (lon > box.maxX)			box.maxX = lon;
		}
		
		return points;
	}
	
	/**
	 * For each fetched object, keeps the local Article if it is at least as new and replaces it
	 * otherwise; objects with no local copy are inserted. Any exception is logged, ends the loop
	 * and returns false.
	 */
	public static boolean cacheParseObjects(List<ParseObject> objects) {
		
		try {

			final ArticleDao dao = AppComponentHolder.getComponent().getAppDatabase().routeDao();

			for(ParseObject obj : objects) {

				Article local = dao.getArticleByObjectId(obj.getObjectId());

				if (local != null) {
					Date localUpdatedAt = local.getUpdatedAt();
					Date remoteUpdatedAt = obj.getUpdatedAt();
					
					// Only a strictly newer remote time replaces the row. For example, local 1000
					// ms and remote 1500 ms gives a delete and then an insert, while equal times
					// keep the local row.
					if (remoteUpdatedAt.getTime() > localUpdatedAt.getTime()) {
						dao.delete(local);
						local = null;
					}

				}

				// Reached both for objects never cached and for rows just deleted as stale.
				if (local == null) {
					local = new Article(obj);
					dao.insert(local);
				}
			}
			
			return true;
		}
		
		catch (Exception e) {
            Log2.error(e);
			return false;
		}
		
	}
	
	/**
	 * Stores one trail's junctions and makes sure its first and last point each have one. A trail
	 * entry with no junctions key stores nothing, not even the end points.
	 */
	private static void saveJunctions(long routeId, Trail trail, List<TrailPoint> points, JSONObject trailMap, TrailJunctionDao junctionDao) {
				
		if (!trailMap.containsKey("junctions"))
			return;
		
		List<TrailJunction> junctions;
		
		JSONArray junctionArray = (JSONArray)trailMap.get("junctions");
		
		// With an empty array, both ends become dead-end junctions with other index -1 and no
		// linked trail. For a one-point trail lastIndex is 0, so two junctions at index 0 are
		// stored.
		if (junctionArray.size() == 0) {
			
			// no junction=dead ends. add start and end automatically
			junctions = new ArrayList<TrailJunction>(2);
            int lastIndex = points.size() - 1;
            TrailJunction j1 = new TrailJunction(0, -1, routeId, trail.getTrailId(), trail.getRawId(), null);
            TrailJunction j2 = new TrailJunction(lastIndex, -1, routeId, trail.getTrailId(), trail.getRawId(), null);
            junctions.add(j1);
            junctions.add(j2);
		}
		else {
			
			junctions = new ArrayList<TrailJunction>(junctionArray.size());
			
			for(int i = 0; i < junctionArray.size(); i++) {
				
				Object obj = junctionArray.get(i);
				JSONObject junctionMap = (JSONObject) obj;
				
				// A missing trailID or index key makes get return null, and toString then throws
				// out of saveTrail.
				String junctionTrailRawId = junctionMap.get("trailID").toString();
				int thatTrailIndex = Integer.parseInt(junctionMap.get("thatTrailIndex").toString());
				int thisTrailIndex = Integer.parseInt(junctionMap.get("thisTrailIndex").toString());
				
				junctions.add(new TrailJunction(thisTrailIndex, thatTrailIndex, routeId, trail.getTrailId(), trail.getRawId(), junctionTrailRawId));
			}
			
			// add missing first and last point
            int lastIndex = points.size() - 1;
            boolean firstFound = false, lastFound = false;
			
			for(TrailJunction junction : junctions) {
				if (junction.getThisPointIndex() == 0) 			firstFound = true;
				if (junction.getThisPointIndex() == lastIndex)	lastFound = true;
			}
			
			if (!firstFound) {
                TrailJunction action = new TrailJunction(0, -1, routeId, trail.getTrailId(), trail.getRawId(), null);
				// Put at the front so the start junction is inserted first.
				junctions.add(0, action);
			}
			
			if (!lastFound) {
                TrailJunction action = new TrailJunction(lastIndex, -1, routeId, trail.getTrailId(), trail.getRawId(), null);
				junctions.add(action);
			}			
			
		}
		
		for(TrailJunction junction : junctions) {
			junctionDao.insert(junction);
		}
	}		
	
	/**
	 * Returns null only when clearing the old rows fails; the later inserts run after that
	 * transaction has ended. Junctions and points are keyed by the local route id, while quad-tree
	 * nodes and trails are keyed by the Parse id.
	 */
	public static WaypointQuadTree saveTrail(MainRoute route, JSONObject trailObj) {
		
		// step 1: save trails

        String primaryDirection;
        String secondaryDirection;

        Double routeLength;
        String notes;

        AppDatabase appDb = AppComponentHolder.getComponent().getAppDatabase();
        final TrailDao profileDao = appDb.profileDao();
        final TrailJunctionDao hikerDao = appDb.trailJunctionDao();
        final QuadTreeNodeDao nodeLinkDao = appDb.quadTreeNodeDao();
        final PointDao nodeDao = appDb.nodeDao();
        WaypointQuadTree quadTree = null;

        try {

            appDb.beginTransaction(); // lock db

            // clear all old stuff
            hikerDao.deleteByRouteId(route.getId());
            nodeDao.deleteByRoute(route.getId());
            nodeLinkDao.deleteByRouteId(route.getParseId());
            profileDao.deleteByRouteParseId(route.getParseId());

            // Without this mark, endTransaction rolls back the deletes.
            appDb.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log2.error(e);
            return null;
        }
        finally {
            // Runs on both paths, including the early return null.
            appDb.endTransaction(); // unlock db
        }

		// get important trails ids
		List<String> importantIds = ParseUtils.getStringListFromMap(trailObj, "primary_trail");
		// An absent primary_trail key becomes an empty list, so contains can be called safely.
		if (importantIds == null)
			importantIds = new ArrayList<String>(0);
		
		List<TrailPoint> allPoints = new ArrayList<TrailPoint>();
		
		BoundingBox boundingBox = new BoundingBox(10000, -10000, 10000, -10000);
		
		if (trailObj.containsKey("trail_objects")) {

			JSONArray jsonArray = (JSONArray) trailObj.get("trail_objects");

			for(int i = 0; i < jsonArray.size(); i++) {

				JSONObject map = (JSONObject) jsonArray.get(i);
				
				String rawId = ParseUtils.getStringFromMap(map, "id", null);
				String name = ParseUtils.getStringFromMap(map, "name", null);
				String coords = ParseUtils.getStringFromMap(map, "coordinates", null);
				boolean isImportant = importantIds.contains(rawId);

	            String colorStr = ParseUtils.getStringFromMap(map, "color", null);
	            Integer color = StringUtils.isNullOrEmpty(colorStr) ? null : FormatUtils.parseColor(colorStr);

	            Integer lineWidth = ParseUtils.getIntegerFromMap(map, "line_width", null);

				Trail profile = new Trail(route.getParseId(), rawId, name, isImportant, color, lineWidth);
	            // The generated row id is written back so that points and junctions reference the
	            // local trail id.
	            long localProfileId = profileDao.insert(profile);
	            profile.setTrailId(localProfileId);
				
				// Every trail widens the same boundingBox, so it ends up covering the whole route.
				List<TrailPoint> points = buildPoints(route.getId(), profile.getTrailId(), coords, boundingBox);

				allPoints.addAll(points);
				
				saveJunctions(route.getId(), profile, points, map, hikerDao);
			}
		}

		// The center is computed only after all trails have widened the box.
		boundingBox.computeCenter();

		// step 2: other trail info
		notes = ParseUtils.getStringFromMap(trailObj, "notes", null);
		primaryDirection = ParseUtils.getStringFromMap(trailObj, "primary_direction", null);
		secondaryDirection = ParseUtils.getStringFromMap(trailObj, "secondary_direction", null);
		// trail_length defaults to 0.0 when it is absent.
		routeLength = ParseUtils.getDoubleFromMap(trailObj, "trail_length", 0.0);
		
		// build quad tree
		route.setNotes(notes);
		route.setPrimaryDirection(primaryDirection);
		route.setSecondaryDirection(secondaryDirection);
		route.setTrailBounds(boundingBox);
		route.setTrailLength(routeLength);

		// The tree is created from the route after its bounds are set, then filled with every
		// trail's points in one call.
		quadTree = WaypointQuadTree.create(route, appDb, nodeDao);
		quadTree.addAll(allPoints);
		route.setTrailBounds(boundingBox);
		
		// connect route and tree.
		route.setQuadTreeId(quadTree.getId());
		
		return quadTree;
	}

    /**
     * Replaces a route's default waypoints with one per key of map, each built from the key and
     * its JSON object and also passed to a WaypointTrailInfo for the route. A null map returns
     * without touching stored rows. The delete and all inserts run in a single runInTransaction
     * call.
     */
    public static void saveTrailProperties(final MainRoute route, JSONObject map) {

        if (map == null)
            return;

        final AppDatabase appDb = AppComponentHolder.getComponent().getAppDatabase();
        final WaypointDao dao = appDb.settingsDao();
        final WaypointTrailInfo info = new WaypointTrailInfo(route);

        Runnable r = () -> {

            dao.deleteByRoute(route.getId());

            for(Object key : map.keySet()) {

                // Each value must be a JSONObject, or the cast throws inside the transaction.
                DefaultWaypoint wp = new DefaultWaypoint(route, (String)key, (JSONObject) map.get(key));
                info.updateWaypoint(wp);
                dao.insert(wp);
            }
        };

        appDb.runInTransaction(r);

    }


}
