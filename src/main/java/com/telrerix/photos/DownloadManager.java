package com.telrerix.photos;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.telrerix.AppConfig;
import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.LocationLabel;
import com.telrerix.holders.NoteHolder;
import com.telrerix.holders.PointHolder;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.dao.DownloadDao;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.MapInfo;
import com.telrerix.internals.model.RouteList;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.zip.ArchiveOpener;
import com.telrerix.storage.path.StorageFile;
import com.telrerix.storage.path.StorageLocation;
import com.telrerix.storage.path.StorageManager;
import com.telrerix.util.FileUtils;
import com.telrerix.util.ThreadUtils;
import com.telrerix.waypoints.MapTypeNames;
import com.telrerix.waypoints.NavigationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/** Service level class to manage map download state */
public class DownloadManager implements DownloadWorker.Listener {

	// Active download tasks
	private List<DownloadWorker> tasks = new LinkedList<>();

	private Context context;
	private PhotoStorage settings;
	private StorageManager mapRepository;
	private ArchiveOpener tileStore;
	private DownloadDao dao;
	private AppExecutors executor;
	private EventBus eventBus;

	public DownloadManager(Context context, PhotoStorage settings, StorageManager mapRepository, ArchiveOpener tileStore,
	                       AppDatabase db, AppExecutors appExecutors, EventBus eventBus) {
		this.context = context;
		this.settings = settings;
		this.tileStore = tileStore;
		this.mapRepository = mapRepository;
		this.executor = appExecutors;
		this.eventBus = eventBus;

		this.dao = db.userDao();
	}

	// Copy a cached map archive into the route's map folder
	// Return true if archive was copied and renamed
	private boolean restoreArchive(StorageFile source, MainRoute route, DownloadRecord download) {
		// The cached archive sits at <cache>/<folder>/<routeId>/<routeId>_maps.zip; getMapFolder
		// returns null for unknown types, which puts "null" in the path so nothing is found.
		StorageFile archive = StorageFile.getFile(source, getMapFolder(download) + "/" + route.getAndroidRouteId() + "/" + route.getAndroidRouteId() + "_maps.zip");
		if (archive!=null && archive.exists()) {
			StorageFile mapFile = settings.getMapFile(route.getParseId(), download.getDataType());
			if (mapFile != null) {
				// Length is read before copying so the recorded size matches the source archive.
				long len = archive.getLength();
				if (archive.copyTo(mapFile)) {
					// Rename to standard name
					StorageFile newFile = StorageFile.getFile(mapFile, route.getAndroidRouteId() + "_maps.zip");
					// Only a successful rename counts; a copied file left under its cache name is
					// not marked completed and is not stored.
					if (newFile.rename("map.zip")) {
						download.markCompleted();
						download.setSize(len);
						dao.insert(download);
						return true;
					}
				}
			}
		}

		return false;
	}

	// Reload the map state of all routes
	private void reloadMaps() {
		// Read all maps including photos
		processMaps(AppComponentHolder.getComponent().getDataManager().getRoutes(), true);
	}

	private synchronized void removeMap(DownloadRecord dli) {
		// Photos are matched by their data type string, the same literal processMapInfo uses for
		// the header item.
		if (dli.getDataType().equals("Waypoint photos")) {
			settings.unpackRoutePhotos(dli.getRoute().getParseId());
		} else {
			settings.unpackMap(dli.getRoute().getParseId(), dli.getDataType());
		}

		// The record is reset and persisted before listeners are notified, so subscribers read the
		// idle state.
		dli.reset();
		dao.update(dli);
		syncStatus(dli);

		// If it is currently active photo source clear history
		NavigationManager manager = AppComponentHolder.getComponent().getNavigationManager();
		// Only the photo source of the route currently shown is cleared; other routes keep theirs.
		if (dli.isWaypointPhotos() && manager.getFolder().getId() == dli.getRouteId()) {
			AppComponentHolder.getComponent().getPhotoStorage().clearPhotoSource();
		}
		eventBus.post(new NoteHolder(dli));
	}

	private void cleanTempFolders() {
		if (!AppConfig.offlineEnabled) {
			return;
		}

		// This relative path is resolved against the process working directory, not the app files
		// folder.
		File tmp = new File("atcomplete_maps");
		FileUtils.deleteRecursively(tmp);
		StorageFile rootDir = mapRepository.getRootDocument();
		if (rootDir != null) {
			String tmpPath = rootDir.getAbsolutePath() + "/files/atcomplete_maps";
			StorageFile file = StorageFile.getDirectory(context, tmpPath);
			if (file.exists()) {
				file.deleteRecursively();
			}
		}
		StorageFile photosTemp = new StorageFile(FileUtils.getFilesFile(context, "atcomplete_photos"));
		if (photosTemp.exists()) {
			photosTemp.deleteRecursively();
		}
	}

    /*
     * Reset the navigation manager's folder index for external map types
     */
	private void syncStatus(DownloadRecord dl) {
		// Only external map types reset the folder index; photos and built-in maps leave
		// navigation as is.
		if (!dl.isWaypointPhotos() && MapTypeNames.isExternalMapId(dl.getTypeCode())) {
			NavigationManager manager = AppComponentHolder.getComponent().getNavigationManager();
			manager.setFolderIndex(dl.getRoute(), 0);
		}
	}

	private boolean contains(String[] types, String type) {
		for (String s : types) {
			if (s.equals(type)) return true;
		}
		return false;
	}

	private void updateFileState(DownloadRecord item, StorageFile file) {
		boolean doUpdate = false;
		// An empty file means nothing is on storage, so a completed item goes back to idle and any
		// other non-idle item restarts from zero bytes.
		if (file.isEmpty()) {
			// No local file info
			if (item.isCompleted()) {
				// set state to idle
				item.setStatus(0);
				doUpdate = true;
			} else if (!item.isIdle()) {
				// reset file info for next restart
				item.setDownloadedSize(0);
				doUpdate = true;
			}
		} else if (item.isIdle() && item.getSize() == file.getLength()) {
			// idle but file is complete
			item.setStatus(1);
			doUpdate = true;
		} else if ((item.isPaused() || item.isDownloading()) && item.getDownloadedSize() != file.getLength()) {
			// clear if different from file length
			item.setDownloadedSize(0);
			file.delete();
			doUpdate = true;
		} else if (item.isCompleted() && item.getSize() != file.getLength()) {
			// reset if different file size
			item.setStatus(0);
			item.setDownloadedSize(0);
			file.delete();
			doUpdate = true;
		}

		// persist if something important was updated
		if (doUpdate) {
			dao.update(item);
		}
	}

	private DownloadRecord findByName(String type, List<DownloadRecord> items) {
		for (DownloadRecord item : items) {
			if (item.getDataType().equals(type)) {
				return item;
			}
		}
		return null;
	}

	private synchronized DownloadWorker findTask(DownloadRecord download) {
		for (DownloadWorker li : tasks) {
			// Lookup relies on DownloadRecord.equals, so at most one worker is expected per
			// record.
			if (li.getDownload().equals(download)) {
				return li;
			}
		}
		return null;
	}

	private String getMapFolder(DownloadRecord dl) {
		// Order matters if a type appears in several arrays: the first match wins, checked feet,
		// meters, satellite, then OpenStreetMap.
		if (contains(context.getResources().getStringArray(R.array.feet_maps), dl.getDataType())) {
			return "feet";
		}
		if (contains(context.getResources().getStringArray(R.array.meters_maps), dl.getDataType())) {
			return "meters";
		}
		if (contains(context.getResources().getStringArray(R.array.satellite_maps), dl.getDataType())) {
			return "satellite";
		}
		if (contains(context.getResources().getStringArray(R.array.openstreet_maps), dl.getDataType())) {
			return "openstreetmap";
		}
		return null;
	}

	///////////////////////////
	public void resetAndReload() {
		settings.refresh();
		reloadMaps();
	}

	private synchronized void processMaps(RouteList routes, boolean reload) {
		// Do not continue if we have no storage device mounted
		if (!settings.hasExternalRoot()) {
			return;
		}

		for(MainRoute trip : routes) {
			processMapInfo(trip, reload);
		}

		// Make sure don't have leftover stuff filling space
		cleanTempFolders();
	}

	// Builds the photo and map download items for this trip if not built yet
	@WorkerThread
	public synchronized void processTrip(MainRoute trip) {
		processMapInfo(trip, false);
	}

	@WorkerThread
	public void processTripList(RouteList routes) {
		// Read all maps including photos
		processMaps(routes, false);
	}

	private void processMapInfo(MainRoute trip, boolean reload) {
		if (!settings.hasExternalRoot()) {
			return;
		}

		// Don't re-process map info if already have it and not explicitly requested
		MapPhotoGroup maps = trip.getTypeRegistry();
		// A non-empty group is kept unless reload is set; reload rebuilds it from the route data.
		if (!maps.isEmpty()) {
			if (reload) {
				maps.clear();
			} else {
				return;
			}
		}

		// Create the photo item with its download size
		maps.setHeader(new DownloadRecord(trip, "Waypoint photos", trip.getPhotoSize(), isWifiOnly()));
		if (trip.getMapSources() != null) {
			// create a set of items with download size info
			for (MapInfo info : trip.getMapSources()) {
				maps.add(new DownloadRecord(trip, info.name, info.byteSize, isWifiOnly()));
			}
		}

		// Last get the download state for each map for this trip from our database. It may be in progress
		List<DownloadRecord> items = dao.getByRouteAndStorage(trip.getId(), isWifiOnly() ? 1 : 0);
		for (DownloadRecord item : maps.getAll()) {
			if (item != null) {
				DownloadRecord old = findByName(item.getDataType(), items);
				if (old != null) {
					item.copyFrom(old);
					// Downloads that were running, mismatched in size, or paused with all bytes
					// present are restarted after state is copied from the database.
					if (item.isDownloading() || item.isSizeMismatch() ||
							item.isPaused() && item.getDownloadedSize() == item.getUpdateSize()) {
						startTask(item);
					}
					// Reconcile stored state with the files on storage
					if (item.isWaypointPhotos()) {
						updateFileState(item, settings.getRoutePhotoDir(item.getRoute().getParseId()));
					} else {
						updateFileState(item, settings.getMapDir(item.getRoute().getParseId(), old.getDataType()));
					}
				}
				// Runs for every item, including ones with no stored record, so cached archives
				// can fill them in.
				copyFromCache(trip, item);
			}
		}
	}

	// Wait for download tasks to finish
	private void waitForQueue(MediatorLiveData<Void> status) {
		// Polls every 100 ms until each worker has removed itself in onFinished; it blocks a disk
		// IO thread meanwhile.
		while (tasks.size() > 0) {
			ThreadUtils.sleep(100);
		}

		// Null value just triggers the LiveData observers
		status.postValue(null);
	}

	private void applyAllMaps(MediatorLiveData<Void> status) {
		// Remove every item of routes that have active items
		Iterator<MainRoute> iter = AppComponentHolder.getComponent().getDataManager().getRoutes().iterator();
		while (iter.hasNext()) {
			MapPhotoGroup group = iter.next().getTypeRegistry();
			// Every item of a route is removed once any item of it is non-idle, not just the
			// active ones.
			if (group.hasActive()) {
				for (DownloadRecord item : group.getAll()) {
					removeMap(item);
				}
			}
		}

		// Null value just triggers the LiveData observers
		status.postValue(null);
	}

	private void runAsync(MediatorLiveData<Void> status, Void ignored) {
		executor.diskIO().execute(() -> applyAllMaps(status));
	}

	// Cancel all tasks, then remove all maps of routes with active items
	// Returns a LiveData the consumer awaits on
	@SuppressLint("WrongThread")
	@WorkerThread
	public synchronized LiveData<Void> startDownloads() {

		// Wait for download jobs to complete first then process on background thread
		MediatorLiveData<Void> status = new MediatorLiveData<>();
		// Removal starts only after cancelAll reports all workers gone, avoiding deletes under a
		// running download.
		status.addSource(cancelAll(), i -> runAsync(status, i));

		return status;
	}

	private void removeAndPost(DownloadRecord dl, MediatorLiveData<Void> status) {
		removeMap(dl);
		status.postValue(null);
	}

	// Returns a LiveData the consumer awaits on
	public synchronized LiveData<Void> startMapDownload(DownloadRecord dl) {

		MediatorLiveData<Void> status = new MediatorLiveData<>();

		DownloadWorker li = findTask(dl);
		// The worker is cancelled first so the file is not written while being removed.
		if (li != null) {   // may be interrupting active download
			li.cancelDownload();
		}

		// Now do the remove operations in background thread
		executor.diskIO().execute(() -> removeAndPost(dl, status));

		return status;
	}

	public synchronized void stopTask(DownloadRecord dl) {
		DownloadWorker li = findTask(dl);
		if (li != null) {
			li.pauseDownload();
			eventBus.post(new NoteHolder(dl));
		}
	}

	// Kick off the download task for the user, or resume a paused one
	public synchronized void startTask(DownloadRecord dl) {
		DownloadWorker li = findTask(dl);
		if (li != null) {
			if (dl.isPaused()) {
				li.start();
			}
		} else {
			// Status 4 is the preparing state shown by DownloadNotification until the worker
			// reports progress.
			dl.setStatus(4);
			dl.setAbortCause(DownloadRecord.STATUS_NONE);
			eventBus.post(new NoteHolder(dl)); // notify subscribers of status change
			DownloadWorker task = new DownloadWorker(context, settings, tileStore, executor, dao, dl, this);
			tasks.add(task);
			task.start();
		}
	}

	public LiveData<Boolean> checkAndStart(StorageLocation location) {
		MediatorLiveData<Boolean> status = new MediatorLiveData<>();

		// An unavailable location answers false at once without touching the database.
		if (!mapRepository.canWrite(location)) {
			status.setValue(false);
		} else {
			executor.diskIO().execute(() -> refreshSettings(status));
		}

		return status;
	}

	private void refreshSettings(MediatorLiveData<Boolean> status) {
		settings.refresh();
		// Records for the previous storage choice are deleted before switching, since they no
		// longer match files on storage.
		dao.deleteByStorage(isWifiOnly() ? 1 : 0);	// reset db based on new storage choice
		boolean doReload = settings.toggleStorage();
		if (doReload) {
			reloadMaps();
		}
		status.postValue(doReload);
	}

	////////////////////////////

	@Override
	public void onProgress(DownloadWorker worker) {
		// Post event for UI subscribers
		eventBus.post(new PointHolder(worker.getDownload()));
	}

	@Override
	public void onFinished(DownloadWorker worker, @StringRes int message) {
		// Removing the worker here is what lets waitForQueue and hasTasks see the queue drain.
		synchronized (this) {
			tasks.remove(worker);
		}
		eventBus.post(new LocationLabel(worker.getDownload(), message));

		// Trigger map selection change in navigationManager
		NavigationManager manager = AppComponentHolder.getComponent().getNavigationManager();
		DownloadRecord download = worker.getDownload();
		if (!download.isWaypointPhotos() && MapTypeNames.isExternalMapId(download.getTypeCode())) {
			manager.setFolderIndex(worker.getDownload().getTypeCode());
		} else if (download.isWaypointPhotos() && manager.getFolder().getId() == download.getRouteId()) {
			// Clear the photo source if it belongs to the active route
			AppComponentHolder.getComponent().getPhotoStorage().clearPhotoSource();
		}
	}

	@Override
	public void onStarted(DownloadWorker worker) {
		eventBus.post(new NoteHolder(worker.getDownload()));
	}

	///////////////////////////////////////////////

	public synchronized LiveData<Void> cancelAll() {
		MediatorLiveData<Void> joinable = new MediatorLiveData<>();

		// Make copy since jobs will remove themselves otherwise
		for (DownloadWorker li : new LinkedList<>(tasks)) {
			if (li != null) {
				li.stopDownload();
			}
		}

		// Wait for the tasks on a background thread
		executor.diskIO().execute(() -> waitForQueue(joinable));
		return joinable;
	}

	/////////////////////////

	// Count items with an active status and a pending update
	public int getPhotoCount() {

		ArrayList<MainRoute> trips = AppComponentHolder.getComponent().getDataManager().getRoutes();
		int count = 0;
		if (trips != null) {
			for (MainRoute map : trips) {
				MapPhotoGroup typeRegistry = map.getTypeRegistry();
				// Counts items with non-idle status and a pending update across all routes.
				int ct = typeRegistry.countActive();
				count = count + ct;
			}
		}
		return count;
	}

	// Report whether there are current tasks
	public synchronized boolean hasTasks() {
		return (tasks.size() > 0);
	}

	/////////////////////////

	public boolean isWifiOnly() {
		return settings.isInternalStorageSelected();
	}

	public boolean isOfflineEnabled() {
		return settings.hasExternalRoot();
	}

	// Read map folder from cache if present instead of downloading
	private void copyFromCache(MainRoute route, DownloadRecord download) {
		if (!AppConfig.offlineEnabled) {
			return;
		}

		// Skip items that are completed, have failed or are in progress
		if (download.isCompleted() || download.isDownloading() || download.isPaused() || download.isSizeMismatch()) {
			return;
		}

		// Check the temp file directory for waypoint photos
		if (download.getDataType().equals("Waypoint photos")) {
			StorageFile cacheDir = new StorageFile(FileUtils.getFilesFile(context, "atcomplete_photos"));
			StorageFile source = StorageFile.getFile(cacheDir, route.getAndroidRouteId() + "/photos_1.zip");
			if (source!=null && source.exists()) {
				StorageFile photoDir = settings.findRoutePhotoDir(route.getParseId());
				if (photoDir != null) {
					long len = source.getLength();
					// The length is taken before copying and becomes the recorded size; rename
					// failure is ignored here, unlike map archives.
					if (source.copyTo(photoDir)) {
						// rename to the name used on Android
						StorageFile copy = StorageFile.getFile(photoDir, "photos_1.zip");
						if (copy.exists()) {
							copy.rename("photos.zip");
						}
						download.markCompleted();
						download.setSize(len);
						dao.insert(download);
					}
				}
			}
		} else {
			// Map archives follow the path: atcomplete_maps/<type>/<android_routeid>/<android_routeid>_maps.zip
			StorageFile cacheDir = new StorageFile(FileUtils.getCacheFile(context, "atcomplete_maps"));
			if (cacheDir.exists()) {
				// A restored archive from the app cache skips the storage-root fallback.
				if (restoreArchive(cacheDir, route, download)) {
					return;
				}
			}

			// Fall back to the maps folder under the storage root
			StorageFile rootDir = mapRepository.getRootDocument();
			if (rootDir != null) {
				String tmpPath = rootDir.getAbsolutePath() + "/files/atcomplete_maps";
				StorageFile source = StorageFile.getDirectory(context, tmpPath);
				if (source.exists()) {
					restoreArchive(source, route, download);
				}
			}
		}
	}
}
