/*
 * Keeps one main route (the folder) and the user's custom routes for it in memory, and persists
 * changes to them through the route, trail and point DAOs of the app database. configure stores
 * the folder and filter and, when asked, calls reload, which loads the folder's trails and points
 * and then the custom routes. The create, update, rename and delete calls run on executor threads
 * and report through a MediatorLiveData that first holds a synchronizing status and then a
 * completed or error status. After writes, changes are handed to the customer data manager for
 * upload, the map store is redrawn and event bus messages are posted. Snapping queries compare a
 * location with the enabled custom routes and with the folder.
 */
package com.telrerix.waypoints;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.telrerix.AppConfig;
import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.MarkerHolder;
import com.telrerix.holders.Xml;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.RouteStatements;
import com.telrerix.internals.model.BoundingBox;
import com.telrerix.internals.model.CustomRouteList;
import com.telrerix.internals.model.Region;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.WaypointCategory;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.comments.AccountManager;
import com.telrerix.comments.DataStatus;
import com.telrerix.comments.OperationStatus;
import com.telrerix.comments2.CustomerDataManager;
import com.telrerix.logging.Log2;
import com.telrerix.util.GeoUtils;
import com.telrerix.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NavigationManager {
	private CustomerDataManager trackManager;
    private Context context;
	private AccountManager accountManager;
    private EventBus eventBus;
    private com.telrerix.internals.database.dao.RouteDao folderDao;
    private com.telrerix.internals.database.dao.CustomRouteDao trackDao;
    private AppDatabase database;
    private Region filter;
    private com.telrerix.internals.database.dao.TrailDao segmentDao;
    private com.telrerix.internals.database.dao.PointDao waypointDao;
    private WaypointStore mapUpdater;
    private AppExecutors executors;
    /**
     * Null until configure runs; most public methods dereference it, so configure must come first.
     */
    private com.telrerix.internals.model.MainRoute folder;
    
    /**
     * Replaced wholesale by reloadRoutes and clearData rather than cleared in place; getRoutes
     * hands out copies.
     */
    private CustomRouteList routes = new CustomRouteList();
    
    public NavigationManager(
    		Context hostActivity,

    		WaypointStore owner,
			AccountManager accountManager,
			CustomerDataManager manager,
			AppDatabase database,
			AppExecutors executors,
    		EventBus events) {
    	
        this.context = hostActivity;
        this.eventBus = events;
        this.executors = executors;
        this.database = database;
        this.accountManager = accountManager;
        this.trackManager = manager;
        this.mapUpdater = owner;
        
        // The getter names differ from the fields' roles; each DAO is used according to the type
        // declared on its field.
        this.segmentDao = database.profileDao();
        this.waypointDao = database.nodeDao();
        this.folderDao = database.alertDao();
        this.trackDao = database.backendDao();
    }
    
    /**
     * Runs on an executor thread. Trail and point writes happen in one transaction, and an
     * exception there leaves the transaction unmarked so endTransaction rolls it back. Upload and
     * map refresh run whether or not the save worked; on success the route is reloaded from the
     * database, and a newly created route is made the only active one.
     */
    private boolean saveRoute(com.telrerix.internals.model.CustomRoute route, Route routeWithPoints)
    {
    	// Must be read before applyRouteProperties, which inserts a new route and assigns its id.
    	boolean isUpdate = route.getId() != null;
    	boolean isSuccess = true;
    	try
    	{
    		database.beginTransaction();
    		route.setPinCoordinates(routeWithPoints.getRoutePoints());

    		applyRouteProperties(route, routeWithPoints);
	    	database.setTransactionSuccessful();
	    	// The contains check keeps an updated route from being listed twice.
	    	if(!routes.contains(route))
	    		routes.add(route);
    	}
    	catch(Exception ex)
    	{
    		isSuccess = false;
    	}
    	finally
    	{
    		database.endTransaction();
    	}
    	
    	trackManager.uploadChangesAsync();
    	updateMap(folder);
    	if(isSuccess)
    	{
    		// Reloads trails and points from the database, so the in-memory route matches what was
    		// stored.
    		initRoute(route, folder.isDirectionUnset());
    		if(!isUpdate)
    			setRouteActive(route, true);
    	}
    	return isSuccess;
    }
    
	/**
	 * Works only on the first trail, which is enough because applyRouteProperties always gives a
	 * custom route a one-trail list before calling this.
	 */
	private WaypointQuadTree buildRouteModel(com.telrerix.internals.model.CustomRoute route)
	{
		// The box only ever grows. If the starting box lies inside the points, points at lat 10
		// and 12 with lng 18 and 20 give minY 10, maxY 12, minX 18 and maxX 20, since y is
		// latitude and x is longitude.
		BoundingBox b = new BoundingBox(AppConfig.EMPTY_BOUNDS_MIN_X, AppConfig.EMPTY_BOUNDS_MAX_X, 
				AppConfig.EMPTY_BOUNDS_MIN_Y, AppConfig.EMPTY_BOUNDS_MAX_Y);
		
		com.telrerix.internals.model.Trail trackSegment = route.getDetailsList().get(0);
		for(com.telrerix.internals.model.TrailPoint trackPoint: trackSegment.getPoints())
		{
			// Route and trail ids are stamped on every point before the points are handed to the
			// tree below.
			trackPoint.setRouteId(route.getId());
			trackPoint.setTrailId(trackSegment.getTrailId());
			
			double lat = trackPoint.getLatitude();
			double lng = trackPoint.getLongitude();
			
			if (lat < b.minY ) b.minY = lat;
			if (lat > b.maxY ) b.maxY = lat;
			if (lng < b.minX ) b.minX = lng;
			if (lng > b.maxX ) b.maxX = lng;
		}

		b.computeCenter();	
		route.setTrailBounds(b);
		
		WaypointQuadTree treeRoot = WaypointQuadTree.create(route, database, waypointDao);
		treeRoot.addAll(trackSegment.getPoints());
		route.setQuadTreeId(treeRoot.getId());
		return treeRoot;
	}
	
	/**
	 * On OutOfMemoryError it runs the garbage collector, waits 3 seconds and retries once; a
	 * second error is not caught and propagates to the caller.
	 */
	private void initRoute(com.telrerix.internals.model.RouteBase folder, boolean explicit)
	{
		boolean isTrack = folder instanceof com.telrerix.internals.model.CustomRoute;
		try
		{
            loadRouteSegments(folder, explicit, isTrack);
		}
		catch(OutOfMemoryError err)
		{
			// free memory and retry once
			System.gc();
			ThreadUtils.sleep(3000L);
            loadRouteSegments(folder, explicit, isTrack);
			Log2.error("NavigationManager", "initRoute(): OutOfMemoryError fix works");
		}
	}
	
    /**
     * Reads trails by the route's parse id, then the points of each trail. It then builds the
     * snapper and the elevation details from that freshly loaded list.
     */
    private void loadRouteSegments(com.telrerix.internals.model.RouteBase folder, boolean explicit, boolean isTrack)
    {
    	com.telrerix.internals.model.TrailList segments = new com.telrerix.internals.model.TrailList(
                segmentDao.getByRouteParseId(folder.getParseId()));

    	for(com.telrerix.internals.model.Trail trail : segments)
    	{
    		trail.setPoints(waypointDao.getPointsByTrail(trail.getTrailId()));
    	}

    	folder.setDetailsList(segments);
    	
        folder.setSnapper(RouteStatements.loadRoute(folder));
    	
    	ElevationInfo details = new ElevationInfo(segments, explicit, isTrack);
    	folder.setDetails(details);

    }
    
	/**
	 * Disables and writes every in-memory route, then sets the target. At most one route ends up
	 * enabled, and passing false leaves none enabled. A target missing from the list is still
	 * written.
	 */
	private void setActiveRoute(com.telrerix.internals.model.CustomRoute trackActive, boolean enabled)
	{
		for(com.telrerix.internals.model.CustomRoute track : routes)
		{
			track.setEnabled(false);
			trackDao.update(track);
		}
		
		trackActive.setEnabled(enabled);
		trackDao.update(trackActive);
	}
	
	/**
	 * A signed-out user gets an empty list without a database read. A null query result is also
	 * treated as empty.
	 */
	private void reloadRoutes()
	{
		if(!accountManager.isSignedIn())
		{
			routes = new CustomRouteList();
			return;
		}
		
        List<com.telrerix.internals.model.CustomRoute> tracks = trackDao.findByMainRouteId(folder.getId());
	
		if(tracks != null)
		{
			routes = new CustomRouteList(tracks);
			for(com.telrerix.internals.model.CustomRoute track : routes)
			{
				// Each route is initialised with the folder's direction flag and then has its
				// waypoints redrawn on the map.
				initRoute(track, folder.isDirectionUnset());
				mapUpdater.refreshTrailWaypoints(track);
			}
		}
		else
			routes = new CustomRouteList();
	}
	
	/**
	 * Rebuilds elevation details from the trails already in memory, without any database reads,
	 * using the folder's current direction flag. The folder is built with isTrack false and custom
	 * routes with true.
	 */
	private void updateListeners()
	{
		if(folder != null)
		{
			folder.setDetails(new ElevationInfo(folder.getDetailsList(), 
					folder.isDirectionUnset(), false));
			if(routes != null)
			{
				for(com.telrerix.internals.model.CustomRoute route : routes)
				{
					route.setDetails(new ElevationInfo(route.getDetailsList(), 
							folder.isDirectionUnset(), true));

				}
			}
		}
	}
	
	/**
	 * Requires a configured folder. The folder's trails are loaded before the map draws it, and
	 * the custom routes are loaded after that.
	 */
	public void reload()
	{
        initRoute(folder, folder.isDirectionUnset());
		mapUpdater.load(folder);
		reloadRoutes();
	}
	
	/**
	 * Renames both the route and its first trail. The edited flag is set only for routes that are
	 * not new, and any exception turns into an unknown-error status.
	 */
	private void renameRoute(com.telrerix.internals.model.CustomRoute route, 
			String name, String description, MediatorLiveData<OperationStatus> result)
	{
		try
		{
			route.setName(name);
			route.setDescription(description);
			com.telrerix.internals.model.Trail trail = route.getDetailsList().get(0);
			trail.setName(name);
            if (!route.isNew()) route.setEdited(true);
			trackDao.update(route);
			segmentDao.update(trail);
			trackManager.uploadChangesAsync();
			eventBus.post(new MarkerHolder());
			result.postValue(new OperationStatus(DataStatus.StatusCompleted));
		}
		catch(Exception ex)
		{
			result.postValue(new OperationStatus(DataStatus.StatusUnknownError));
		}
	}
	
    /**
     * Points are removed for the trails held in memory, while trail rows are removed by parse id.
     * Callers run this inside a transaction.
     */
    private void deleteRouteData(com.telrerix.internals.model.CustomRoute route)
    {
        route.setDeleted(true);

        List<com.telrerix.internals.model.Trail> trails = route.getDetailsList();
        for(com.telrerix.internals.model.Trail trail : trails)
        {
            waypointDao.deleteByTrail(trail.getTrailId());
        }

        segmentDao.deleteByRouteParseId(route.getParseId());

        // routes never synced are removed, synced ones are kept as deleted
        if (route.isNew()) trackDao.delete(route);
        else trackDao.update(route);
    }

	/**
	 * If the transaction throws, the database changes roll back and the route stays in the
	 * in-memory list. Upload, map refresh and the MarkerHolder event still happen on both paths.
	 */
	private void deleteRoute(final com.telrerix.internals.model.CustomRoute route, final MediatorLiveData<OperationStatus> result)
	{
		boolean success = false;

		try
    	{
            database.runInTransaction(() -> {

    		    deleteRouteData(route);
            });
    		
    		routes.remove(route);
    		success = true;
		}
		catch(Exception ex)
		{

		}
    	
		trackManager.uploadChangesAsync();
		updateMap(folder);
		if(success)
    		result.postValue(new OperationStatus(DataStatus.StatusCompleted));
		else
			result.postValue(new OperationStatus(DataStatus.StatusUnknownError));
        eventBus.post(new MarkerHolder(route));
	}
	
	private void updateRoute(final com.telrerix.internals.model.CustomRoute route, 
			Route routeWithPoints, final MediatorLiveData<OperationStatus> result)
	{
		// Set before saving, so applyRouteProperties persists the flag with the route. If the save
		// fails, the flag stays set in memory.
		route.setEdited(true);
		boolean isComplete = saveRoute(route, routeWithPoints);
		
		if(isComplete)
    		result.postValue(new OperationStatus(DataStatus.StatusCompleted));
		else
			result.postValue(new OperationStatus(DataStatus.StatusUnknownError));
	}
    
    private void createRoute(String name, String description, 
            Route routeWithPoints, final MediatorLiveData<OperationStatus> result)
    {
            String userId = accountManager.getUserId();
            // The parse id combines the folder's parse id with the user id. The new route has no
            // database id, so saveRoute inserts it and makes it active.
            String parseId = TrailSegments.makeKey(folder.getParseId(), userId);
            com.telrerix.internals.model.CustomRoute route = new com.telrerix.internals.model.CustomRoute(userId, parseId, folder, name, description);
            boolean isComplete = saveRoute(route, routeWithPoints);
            if(isComplete)
                result.postValue(new OperationStatus(DataStatus.StatusCompleted));
            else
                result.postValue(new OperationStatus(DataStatus.StatusUnknownError));
    }
	
    /**
     * Copies the given state into the in-memory instance with the same id; an id that is not in
     * the list is ignored.
     */
    public synchronized void refreshRoute(com.telrerix.internals.model.CustomRoute route)
    {
    	com.telrerix.internals.model.CustomRoute track = routes.findById(route.getId());
    	if(track != null)
    		track.copyStateFrom(route);
    }
    
    public void refresh()
    {
    	updateListeners();
    }

    /**
     * Drops the custom routes held in memory, as reloadRoutes does for a signed-out user.
     */
    public void clearData()
    {
    	routes = new CustomRouteList();
    }
    
    public LiveData<OperationStatus> deleteRouteAsync(com.telrerix.internals.model.CustomRoute route)
    {
    	final MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();
    	// postValue is delivered to the main thread later, so if the worker posts its final status
    	// first, observers may see only that final value.
    	result.postValue(new OperationStatus(DataStatus.StatusSynchronizing));
    	executors.networkIO().execute(() -> {
            deleteRoute(route, result);
        });
    	
    	return result;
    }
    
    public LiveData<OperationStatus> updateRouteAsync(com.telrerix.internals.model.CustomRoute route, 
    		Route routeWithPoints)
    {

    	final MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();
    	result.postValue(new OperationStatus(DataStatus.StatusSynchronizing));

    	executors.diskIO().execute(() -> {
            updateRoute(route, routeWithPoints, result);
        });
    	
    	return result;
    }
    
    public LiveData<OperationStatus> createRouteAsync(String name, String description,
                                                      Route routeWithPoints)
    {

        final MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();
        result.postValue(new OperationStatus(DataStatus.StatusSynchronizing));
        executors.diskIO().execute(() -> {
            createRoute(name, description, routeWithPoints, result);
        });
        return result;
    }

    public void setFolderIndex(int dimension)
    {
    	folder.setSelectedMapType(dimension);
    	folderDao.update(folder);
    	// Posted sticky so that subscribers registering later still receive the change.
    	eventBus.postSticky(new Xml());
    }
    
    public void setFolderIndex(com.telrerix.internals.model.MainRoute folder, int dimension)
    {
    	folder.setSelectedMapType(dimension);
    	folderDao.update(folder);
    	// The event is posted only when the updated folder is the current one; this.folder must
    	// already be set.
    	if(folder.getParseId().equals(this.folder.getParseId()))
    		eventBus.postSticky(new Xml());
    }
    
	public void setRouteActive(com.telrerix.internals.model.CustomRoute route, boolean enabled)
	{
		// The transaction commits all enabled flags together before MarkerHolder is posted.
		database.runInTransaction(() -> {
            setActiveRoute(route, enabled);
        });
		eventBus.post(new MarkerHolder());
	}
	
	public void setFolderCategory(WaypointCategory category)
	{
    	folder.setQuickDistanceCategory(category);
    	folderDao.update(folder);
	}

    public void setFilter(Region filter) {
        this.filter = filter;
    }

	public void setFolderWidth(int dimension)
    {
    	folder.setSelectedDirection(dimension);
    	folderDao.update(folder);
    	// Direction affects the elevation details, so they are rebuilt right away.
    	updateListeners();
    }
    
    /**
     * Marked for a worker thread because reload reads the database.
     */
    @WorkerThread
	public void configure(Region filter, com.telrerix.internals.model.MainRoute folder, boolean reload)
	{
        this.filter = filter;
        this.folder = folder;
        if(reload)
        	reload();
	}
	
	/**
	 * Always clears the map content for the given folder first. It redraws only when a current
	 * folder is set, loading the given folder and then each in-memory custom route.
	 */
	public void updateMap(com.telrerix.internals.model.MainRoute folder)
	{
		mapUpdater.deleteAllFor(folder);
        if (this.folder != null)
        {
            mapUpdater.load(folder);

            for (com.telrerix.internals.model.CustomRoute track : routes) {
                mapUpdater.refreshTrailWaypoints(track);
            }
        }
	}
    
	public LiveData<OperationStatus> renameRouteAsync(com.telrerix.internals.model.CustomRoute track, 
			String name, String description)
	{
        MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();
        result.postValue(new OperationStatus(DataStatus.StatusSynchronizing));
        executors.networkIO().execute(() -> {
            renameRoute(track, name, description, result);
        });
        return result;
	}
	
	/**
	 * Removes the database rows outright instead of marking the route deleted. It reads the trails
	 * from the database, runs without a transaction and leaves the in-memory list untouched.
	 */
	public void purgeRoute(com.telrerix.internals.model.CustomRoute track)
	{
        List<com.telrerix.internals.model.Trail> trackSegments = segmentDao.getByRouteParseId(track.getParseId());
		if(trackSegments != null)
		{
            for(com.telrerix.internals.model.Trail segment : trackSegments)
			{
				waypointDao.deleteByTrail(segment.getTrailId());
			}
		}

		segmentDao.deleteByRouteParseId(track.getParseId());
		trackDao.delete(track);
	}


    /**
     * Returns the first enabled route in list order; with none enabled it falls back to the
     * folder, which is null before configure.
     */
    public RouteBase getActiveRoute()
    {
        if(routes != null)
        {
            for(com.telrerix.internals.model.CustomRoute trackX : routes)
            {
                if(trackX.getEnabled())
                    return trackX;
            }
        }
        
        return getFolder();
    }
    
    /**
     * Each enabled route adds its snap point when it lies within radius, and the folder adds one
     * more. The result therefore holds at most one point per enabled route plus one.
     */
    public List<com.telrerix.internals.model.TrailPoint> findWaypoints(double lattitude, double longitude, double radius)
    {
        List<com.telrerix.internals.model.TrailPoint> waypoints = new ArrayList<>(1);

        if(routes != null) {
            for (com.telrerix.internals.model.CustomRoute route : routes) {
                if (!route.getEnabled()) continue;
                com.telrerix.internals.model.TrailPoint point = route.snapToRoute(lattitude, longitude);
                if (point != null && point.isWithinDistance(lattitude, longitude, radius)) {
                    waypoints.add(point);
                }
            }
        }

        com.telrerix.internals.model.TrailPoint waypoint = this.folder.snapToRoute(lattitude, longitude);
        if (waypoint != null && waypoint.isWithinDistance(lattitude, longitude, radius)) {
            waypoints.add(waypoint);
        }
        return waypoints;
    }
    
    /**
     * Offers at most one custom-route candidate, from the nearest enabled route. It then adds the
     * folder's settings-based snap and sometimes a plain snap, and sorts everything by distance.
     */
    RouteCandidateList findNearestRoutePoint(double lattitude, double longitude)
    {
    	RouteCandidateList list = new RouteCandidateList();

        if(routes != null) {

            com.telrerix.internals.model.CustomRoute nearestRoute = null;
            com.telrerix.internals.model.TrailPoint nearestPoint = null;
            double distanceNearest = Double.MAX_VALUE;
            for (com.telrerix.internals.model.CustomRoute routeX : routes) {
                if (!routeX.getEnabled())
                    continue;

                com.telrerix.internals.model.TrailPoint pointX = routeX.snapToRoute(lattitude, longitude);
                if (pointX == null)
                    continue;

                // Arguments are passed as both latitudes, then both longitudes.
                double distanceCurrent = GeoUtils.distanceMeters(lattitude, pointX.getLatitude(), longitude, pointX.getLongitude());

                if (nearestRoute == null || distanceCurrent < distanceNearest) {
                    distanceNearest = distanceCurrent;
                    nearestRoute = routeX;
                    nearestPoint = pointX;
                }

            }

            if (nearestRoute != null) {
                // Custom routes hold a single trail, so the first trail is the one the point came
                // from.
                list.add(new RouteCandidate(nearestRoute, nearestRoute.getDetailsList().get(0), nearestPoint, distanceNearest));
            }
        }

        // -1 marks that the settings-based snap found nothing, which also suppresses the plain
        // snap below.
        double distanceWaypoint = -1;
        
        com.telrerix.internals.model.TrailPoint waypoint = this.folder.snapWithSettings(lattitude, longitude);
        if(waypoint != null)
        {
            distanceWaypoint = GeoUtils.distanceMeters(lattitude, waypoint.getLatitude(), longitude, waypoint.getLongitude());
            com.telrerix.internals.model.Trail segment = this.folder.getDetailsList().getTrailById(waypoint.getTrailId());
            list.add(new RouteCandidate(this.folder, segment, waypoint, distanceWaypoint));
        }

        com.telrerix.internals.model.TrailPoint waypointSnap = this.folder.snapToRoute(lattitude, longitude);

        // also offer the plain snap point when the settings-based one is farther than 100 m
        if(waypointSnap != null && !waypointSnap.equals(waypoint) && distanceWaypoint != -1 &&
                distanceWaypoint > 100.0)
        {
            double distanceX = GeoUtils.distanceMeters(lattitude, waypointSnap.getLatitude(), longitude, waypointSnap.getLongitude());
            com.telrerix.internals.model.Trail segment = this.folder.getDetailsList().getTrailById(waypointSnap.getTrailId());
            list.add(new RouteCandidate(this.folder, segment, waypointSnap, distanceX));
        }

        list.sortByDistance();
        return list;
    }



    /**
     * Returns a copy, so callers can iterate while the field is replaced.
     */
    public CustomRouteList getRoutes() 
    {
    	if(routes != null)
    		return new CustomRouteList(routes);
    	
    	return null;    
    }

	public com.telrerix.internals.model.MainRoute getFolder()
	{
		return this.folder;
	}
	
	public Region getFilter()
	{
		return this.filter;
	}

    public boolean hasRoutes()
    {
    	// Also true when routes is null.
    	return routes == null || routes.size() > 0;
    }
    
    /**
     * Called inside saveRoute's transaction. A route without an id is inserted first to get one.
     * Its first trail is reused, or a new trail is made, and it then gets the new points and a
     * rebuilt quad tree.
     */
    public void applyRouteProperties(com.telrerix.internals.model.CustomRoute route, Route routeWithPoints)
    {
    	if(route.getId() == null)
    	{
    		Long identity = trackDao.insert(route);
    		route.setId(identity);
    	}
    	
    	route.setTrailLength(routeWithPoints.getTotalDistance());
    	route.setTotalAscent(routeWithPoints.getElevationGain());
    	route.setTotalDescent(routeWithPoints.getElevationLoss());
    	String routeId = route.getParseId();

    	// The resource integer is read as dp and converted to pixels, then truncated by the cast:
    	// 4 dp at density 2.0 gives 8 px.
    	int defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, context.getResources().getInteger(R.integer.default_trail_width), context.getResources().getDisplayMetrics());

    	com.telrerix.internals.model.Trail segment;

    	if (route.getDetailsList() != null && route.getDetailsList().size() > 0)  {
    	    segment = route.getDetailsList().get(0);
        } else {
            segment = new com.telrerix.internals.model.Trail(routeId, routeId, route.getName(), false,
                    R.color.custom_route_line_color, defaultWidth);
        }

		segment.setPoints(routeWithPoints.getTrailPoints());

		if(segment.getTrailId() == null)
		{
			Long segId = segmentDao.insert(segment);
			segment.setTrailId(segId);
		}
		else
		{
            
			// For an existing trail, its stored points are deleted before the trail row is updated
			// and the tree is rebuilt from the new points.
			waypointDao.deleteByTrail(segment.getTrailId());

			segmentDao.update(segment);
		}
	
		com.telrerix.internals.model.TrailList segments = new com.telrerix.internals.model.TrailList();
		segments.add(segment);
		route.setDetailsList(segments);
		route.setSnapper(buildRouteModel(route));
		trackDao.update(route);
    } 
	
	public boolean isActiveRoute()
	{
		return getActiveRoute() instanceof com.telrerix.internals.model.CustomRoute;
	}
	
	public boolean hasFolderTrack()
    {
    	// The checks are ordered so that each null test guards the next dereference; only the
    	// first trail's points are checked.
    	return folder != null && folder.getSnapper() != null && 
    			folder.getDetailsList() != null && folder.getDetailsList().size() > 0 &&
    			folder.getDetailsList().get(0).getPoints() != null;
    }

    public boolean isPremium() {
        // Reads the trail-less mode flag from the app component's data manager rather than from
        // any state of this class.
        return AppComponentHolder.getComponent().getDataManager().isTrailLessMode();
    }

}
