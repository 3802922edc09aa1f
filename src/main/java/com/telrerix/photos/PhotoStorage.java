/*
 * Resolves where route data lives on disk and hands out the photo and map sources built on it.
 * loadStoragePreference or refresh must run first, since reloadStorage sets internalRoot and the
 * external roots that every path method joins relative paths onto. Custom and my-location
 * waypoints get a FilePhotoSource, and other waypoints get a ZipPhotoSource over their route's
 * photos.zip; both are cached until the route changes or storage reloads. Route photos and maps
 * resolve under getActiveRoot(), while custom waypoint photos live under internalRoot, using the
 * relative layouts routeId/photos, routeId/customPhotos/waypointId and routeId/maps/type.
 */
package com.telrerix.photos;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import com.telrerix.R;
import com.telrerix.comments2.PhotoFileName;
import com.telrerix.comments2.WaypointPhotoStore;
import com.telrerix.logging.Log2;
import com.telrerix.zip.ArchiveOpener;
import com.telrerix.storage.path.StorageFile;
import com.telrerix.storage.path.StorageManager;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.holders.NoteHolder;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.MyLocationWaypoint;
import com.telrerix.internals.model.WaypointCustom;
import com.telrerix.util.FileUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Top level storage abstraction used by waypoint photo manipulation classes such as {@link WaypointPhotoStore}.
 * Provides access to supported storage types via implementations of the {@link PhotoSource} interface. Also handles
 * the map directory structure of a route.
 */
public class PhotoStorage {
    private Context context;
    private AppPreferences settings;

    /**
     * Loaded once in the constructor and stays null if the resource lookup fails; the photo
     * sources then load without a placeholder.
     */
    private Drawable placeholder;
    /**
     * Cached zip-backed source for currentRouteId, built lazily by getPhotoSource.
     */
    private PhotoSource photoSource;
    /**
     * Cached file-backed source for custom and my-location waypoints of currentRouteId.
     */
    private PhotoSource customSource;
    private ArchiveOpener archiveOpener;

    private StorageFile externalRoot;   // RoutesData in the app's external files directory
    private StorageFile internalRoot;   // RoutesData in the app's internal files directory
    /**
     * The files/RoutesData directory under the storage manager's root document, set when
     * checkExternalAvailable succeeds; when non-null, getActiveRoot() prefers it over
     * externalRoot.
     */
    private StorageFile externalRoutesDir;

    /**
     * Route whose photo sources are cached; null makes getPhotoSource rebuild both sources on its
     * next call.
     */
    private String currentRouteId;

    private boolean useInternalStorage; // Currently selected storage
    private StorageManager storageManager;
    private EventBus eventBus;

    public PhotoStorage(Context context, ArchiveOpener opener, AppPreferences settings, StorageManager storageManager, EventBus eventBus) {
        this.context = context;
        this.archiveOpener = opener;
        this.settings = settings;
        this.storageManager = storageManager;
        this.eventBus = eventBus;

        try {
            placeholder = context.getResources().getDrawable(R.drawable.photo_placeholder);
        } catch (Resources.NotFoundException e) {
            Log2.error(e); // Should never happen
        }
    }

    /**
     * Used as the scheduleReload callback; storage is rebuilt before the NoteHolder event is
     * posted, so listeners reacting to it see the new roots.
     */
    private void reloadAndNotify() {
        reloadStorage();
        eventBus.post(new NoteHolder()); // Notify listeners that the storage changed
    }

    /**
     * Re-creates storage with chosen storage (internal or external)
     */
    private void reloadStorage() {
        currentRouteId = null; // Forces photo sources to be recreated on next access
        // internalRoot is rebuilt on every reload under the app's files directory, whichever
        // storage is selected.
        internalRoot = StorageFile.createDirectoryChild(context, context.getFilesDir().getAbsolutePath(), "RoutesData");
        initExternalRoot();

        if (!useInternalStorage && !checkExternalAvailable()) { // Fall back to internal if external is requested but not available
            useInternalStorage = true; // Persist internal storage flag
            // Writing the preference means the next loadStoragePreference starts from internal
            // storage instead of requesting external storage again.
            settings.putBoolean("RoutesDataStorage", true);
            settings.apply();

            initExternalRoot();
        }

        // Clean up
        FileUtils.cleanDirectory(context.getFilesDir().getParentFile().getAbsolutePath());
        // The external directory is only touched when external storage reports mounted, and
        // getExternalFilesDir can still return null, hence both checks.
        String extState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extState)) {
            File dir = context.getExternalFilesDir(null);
            if (dir != null) {
                String path = dir.getParentFile().getAbsolutePath();
                FileUtils.cleanDirectory(path);
            }
        }
    }

    /**
     * Returns false without changing anything when the storage manager lacks write permission; on
     * success the choice is persisted and storage reloaded, which also drops the cached photo
     * sources.
     */
    private boolean switchToInternalStorage() {
        if (useInternalStorage) { // Already the case
            return true;
        }

        if (!storageManager.hasWritePermission()) {
            return false;
        }

        useInternalStorage = true;
        settings.putBoolean("RoutesDataStorage", true);
        settings.apply();
        reloadStorage();
        return true;
    }

    /**
     * Counterpart of switchToInternalStorage, gated on the storage manager having a root document
     * instead of on write permission.
     */
    private boolean switchToExternalStorage() {
        if (!useInternalStorage) { // Already the case
            return true;
        }

        if (storageManager.getRootDocument() == null) {
            return false;
        }

        useInternalStorage = false;
        settings.putBoolean("RoutesDataStorage", false);
        settings.apply();
        reloadStorage();
        return true;
    }

    // Resolves the waypoint photo store that owns the given file
    private WaypointPhotoStore photosForFile(StorageFile file) {
        // Example: a parent path of internalRoot followed by /r1/customPhotos/w1 becomes
        // /r1/customPhotos/w1 once the root prefix is removed, which splits into "", "r1",
        // "customPhotos", "w1"; index 1 is the route id and index 3 the waypoint id. The file must
        // therefore sit directly in a waypoint folder of the customWaypointDirPath layout under
        // internalRoot.
        String parentPath = file.getParentPath();
        parentPath = parentPath.replace(internalRoot.getAbsolutePath(), "");
        String[] strArray = parentPath.split(File.separator);
        String routeId = strArray[1];
        String waypointId = strArray[3];
        return createWaypointPhotos(routeId, waypointId);
    }

    /**
     * Falls back to the app's external files RoutesData directory, which is itself null if
     * getExternalFilesDir has never returned a directory.
     */
    private StorageFile getActiveRoot() {
        if (externalRoutesDir != null) {
            return externalRoutesDir;
        } else {
            return externalRoot;
        }
    }

    /**
     * For example routeId r1 and type sat give r1/maps/sat, a path relative to the active root.
     */
    private String mapDirPath(String routeId, String type) {
        StringBuilder b = new StringBuilder();
        b.append(routeId);
        b.append(File.separator);
        b.append("maps");
        b.append(File.separator);
        b.append(type);

        return b.toString();
    }

    private PhotoSource getPhotoSource(BaseWaypoint wayPoint) {
        // currentRouteId is null after each reload, so equals fails and both cached sources are
        // dropped and rebuilt for this waypoint's route.
        if (!wayPoint.getRouteGlobalId().equals(currentRouteId)) { // Flush cached items on waypoint route change
            customSource = null;
            photoSource = null;
            currentRouteId = wayPoint.getRouteGlobalId();
        }

        // Keeping one source of each kind is enough because, after the check above, every waypoint
        // reaching this point belongs to currentRouteId.
        if (wayPoint instanceof WaypointCustom || wayPoint instanceof MyLocationWaypoint) {
            if (customSource == null) {
                customSource = new FilePhotoSource(context, this);
            }

            return customSource;
        } else {
            if (photoSource == null) {
                String zipFileName = routePhotoDirPath(wayPoint.getRouteGlobalId()); // Route photo dir holding photos.zip
                // The ZipPhotoSource indexes the archive once in its constructor, so a photos.zip
                // replaced later is only seen after this cache is dropped.
                StorageFile photoZipDir = StorageFile.getSubDirectory(getActiveRoot(), zipFileName);
                StorageFile zipFile = StorageFile.getFile(photoZipDir, "photos.zip");
                photoSource = new ZipPhotoSource(context, archiveOpener, zipFile);
            }

            return photoSource;
        }
    }

    /**
     * Besides checking, this writes a .nomedia file into the root document and creates
     * files/RoutesData beneath it, storing that directory in externalRoutesDir.
     */
    private boolean checkExternalAvailable() {
        if (!storageManager.hasWritePermission()) {
            return false;
        }

        StorageFile externalRoot = storageManager.getRootDocument();
        if (externalRoot == null || !externalRoot.exists()) {
            return false;
        }

        // Prevent media scanners from treating our photos as gallery images
        StorageFile nomediaFile = StorageFile.getFile(externalRoot, ".nomedia");
        if (!nomediaFile.exists()) {
            StorageFile.createFileChild(externalRoot, ".nomedia");
        }

        String mainDirPath = "files" + File.separator + "RoutesData";
        externalRoutesDir = StorageFile.createSubDirectory(externalRoot, mainDirPath);

        // A null from createSubDirectory counts as external storage being unavailable.
        return externalRoutesDir != null;
    }

    private void initExternalRoot() {
        // getExternalFilesDir returns null when shared storage is unavailable; externalRoot then
        // keeps whatever value it had.
        File externalDir = context.getExternalFilesDir("RoutesData");
        if (externalDir != null) {
            externalRoot = StorageFile.createDirectoryPath(context, externalDir.getAbsolutePath());
        }
    }

    /**
     * Reads the user-selected storage preference from application settings and reloads storage.
     */
    public void loadStoragePreference() {
        // Defaults to internal storage when the preference has never been written.
        useInternalStorage = settings.getBoolean("RoutesDataStorage", true);
        reloadStorage();
    }

    public boolean hasExternalRoot() {
        return externalRoot != null;
    }

    boolean isInternalStorageSelected() {
        return useInternalStorage;
    }
    // ---------------------------------- Photo files management -------------------------------------

    public void loadWaypointPhoto(BaseWaypoint wayPoint, ImageView imageView, int index) {
        try {
            // Any failure resolving or using the source is logged together with the selected
            // storage and not rethrown.
            PhotoSource photoSource = getPhotoSource(wayPoint);
            photoSource.showPhoto(wayPoint, imageView, index, placeholder);
        } catch (Exception e) {
            Log2.error("RoutesDataStorage", "loadWaypointPhoto(): isInternalStorageSelected=" + useInternalStorage, e);
        }
    }

    // --------------------------------- Utility methods for clients -------------------------------------

    public void refresh() {
        reloadStorage();
    }

    public void scheduleReload() {
        Runnable r = () -> reloadAndNotify();
        // The reload runs when the storage manager invokes the callback once its storage is ready,
        // not necessarily before this method returns.
        storageManager.ensureLoaded(r::run); // Reload once the storage is ready
    }

    // Unzips specific map file
    public void unpackMap(String parseId, String type) {
        // getSubDirectory can return null, in which case nothing is deleted or refreshed.
        StorageFile mapDir = StorageFile.getSubDirectory(getActiveRoot(), mapDirPath(parseId, type));
        if (mapDir != null) {
            try {
                // The zip's path is taken before the directory is deleted and is then passed to
                // archiveOpener.refreshArchive; failures are only debug-logged.
                StorageFile mapZipFile = StorageFile.getFile(mapDir, "map.zip");
                mapDir.deleteRecursively();
                archiveOpener.refreshArchive(mapZipFile.getFile().getAbsolutePath());
            } catch (Exception e) {
                Log2.debugTrace(e);
            }
        }
    }

    public void clearPhotoSource() { // Lets viewing clients release photo sources early
        // currentRouteId is kept, so the next getPhotoSource call rebuilds the sources lazily for
        // the same route.
        customSource = null;
        photoSource = null;
    }

    /**
     * Returns whether the switch took place; false leaves both the selection and the stored
     * preference unchanged.
     */
    public boolean toggleStorage() {
        return useInternalStorage ? switchToExternalStorage() : switchToInternalStorage();
    }

    public void attachPhotoDir(String routeId, String waypointId, WaypointPhotoStore sourcePhotoStore) {
        // Custom waypoint photos go under internalRoot whatever storage is selected, so attaching
        // them does not depend on external storage.
        StorageFile newDir = StorageFile.createSubDirectory(internalRoot, customWaypointDirPath(routeId, waypointId));
        sourcePhotoStore.moveFilesTo(newDir);
    }

    public void deleteCustomPhotos(String routeId) {
        // Removes the route's whole customPhotos folder, covering every custom waypoint of that
        // route in one call.
        StorageFile customPhotoDir = StorageFile.getSubDirectory(internalRoot, customPhotosDirPath(routeId));
        customPhotoDir.deleteRecursively();
    }

    public void unpackRoutePhotos(String routeId) {
        StorageFile photoDir = StorageFile.getSubDirectory(getActiveRoot(), routePhotoDirPath(routeId));
        if (photoDir != null) {
            try {
                StorageFile photosZip = StorageFile.getFile(photoDir, "photos.zip");
                photoDir.deleteRecursively();
                archiveOpener.refreshArchive(photosZip.getFile().getAbsolutePath());
            } catch (Exception e) {
                Log2.debugTrace(e);
            }
        }
    }

    /**
     * Resolves the same path as getRoutePhotoDir but through createSubDirectory rather than
     * getSubDirectory.
     */
    public StorageFile findRoutePhotoDir(String routeId) {
        String routePhotoDirPath = routePhotoDirPath(routeId);
        return StorageFile.createSubDirectory(getActiveRoot(), routePhotoDirPath);
    }

    /**
     * Returns the map directory rather than a file inside it, via createSubDirectory, where
     * getMapDir uses getSubDirectory for the same path.
     */
    public StorageFile getMapFile(String routeId, String type) {
        String mapFilePath = mapDirPath(routeId, type);
        return StorageFile.createSubDirectory(getActiveRoot(), mapFilePath);
    }

    public void deleteCustomWaypointPhotos(WaypointCustom waypoint) {
        StorageFile customWaypointDir = StorageFile.getSubDirectory(internalRoot,
            customWaypointDirPath(waypoint.getRouteGlobalId(), waypoint.getWaypointGlobalId()));
        customWaypointDir.deleteRecursively();
    }

    public WaypointPhotoStore getWaypointPhotoSet(BaseWaypoint waypoint) {
        return createWaypointPhotos(waypoint.getRouteGlobalId(), waypoint.getWaypointGlobalId());
    }

    public WaypointPhotoStore createWaypointPhotos(String routeId, String waypointId) {
        // For example routeId r1 and waypointId w1 give internalRoot/r1/customPhotos/w1/, the
        // trailing separator coming from customWaypointDirPath.
        String storagePath = internalRoot.getAbsolutePath() + File.separator + customWaypointDirPath(routeId, waypointId);
        return WaypointPhotoStore.forWaypoint(context, storagePath, routeId, waypointId);
    }

    public String customWaypointDirPath(String routeId, String waypointId) {
        return customPhotosDirPath(routeId) + File.separator + waypointId + File.separator;
    }

    public String customPhotosDirPath(String routeId) {
        return routeId + File.separator + "customPhotos";
    }

    public StorageFile getStorageRoot() {
        return getActiveRoot();
    }

    // waypointId is globalId
    public String waypointDirPath(String routeId, String waypointId) {
        // Waypoint folders sit under routeId/photos, the same folder that holds the route's
        // photos.zip.
        return routePhotoDirPath(routeId) + File.separator + waypointId + File.separator;
    }

    public String routePhotoDirPath(String routeGlobalId) {
        return routeGlobalId + File.separator + "photos";
    }

    /**
     * Creates a tile source for the route's map directory, preferring map.zip when it is present.
     */
    TileSource createMapSource(MainRoute route) {
        // Returns null when there is no route, no map type or no map directory, so callers must
        // handle a missing tile source.
        if (route == null) {
            return null;
        }

        DownloadRecord mt = route.getMapType();
        if (mt == null) {
            return null;
        }

        String tileZipPath = mapDirPath(route.getParseId(), mt.getDataType());
        StorageFile mapTileDir = StorageFile.getSubDirectory(getActiveRoot(), tileZipPath);

        if (mapTileDir == null || !mapTileDir.exists()) {
            return null;
        }

        StorageFile mapZip = StorageFile.getFile(mapTileDir, "map.zip");

        // A map.zip inside the directory is preferred; otherwise the directory itself is read as
        // loose tiles.
        if (mapZip != null && mapZip.exists()) {
            return new ZipTileSource(archiveOpener, mapZip);
        } else {
            return new DirectoryTileSource(mapTileDir);
        }
    }

    // Returns the photo store of the first deleted-photo marker found, else of the first photo file found
    public WaypointPhotoStore findDefaultPhotos() {
        // photosForFile derives the ids from the found file's folder, so the file must sit in a
        // customPhotos waypoint folder under internalRoot.
        StorageFile file = internalRoot.getChild(PhotoFileName.getDeletedSuffix());
        if (file != null) {
            return photosForFile(file);
        } else {
            StorageFile photo = internalRoot.getChild(PhotoFileName.getPhotoSuffix());
            if (photo != null) {
                return photosForFile(photo);
            } else {
                return null;
            }
        }
    }

    public StorageFile getMapDir(String parseId, String type) {
        String mapThumbnailDirPath = mapDirPath(parseId, type);
        return StorageFile.getSubDirectory(getActiveRoot(), mapThumbnailDirPath);
    }

    public StorageFile getRoutePhotoDir(String routeId) {
        String zipDirPath = routePhotoDirPath(routeId);
        return StorageFile.getSubDirectory(getActiveRoot(), zipDirPath);
    }

    public int getWaypointPhotoCount(BaseWaypoint waypoint) {
        try {
            // Resolving the source here also swaps the cached sources when the waypoint belongs to
            // a different route.
            PhotoSource photoSource = getPhotoSource(waypoint);
            return photoSource.getPhotoCount(waypoint);
        } catch (Exception e) {
            Log2.error("RoutesDataStorage", "getWaypointPhotoCount(): isInternalStorageSelected=" + useInternalStorage, e);
            return 0; // Problem with storage file system
        }
    }

    public StorageFile getWaypointPhotoDir(BaseWaypoint waypoint) {
        StorageFile photoDir;
        // Only WaypointCustom reads from internalRoot; every other type, MyLocationWaypoint
        // included, resolves under getActiveRoot().
        if (waypoint instanceof WaypointCustom) {
            String customWaypointPhotoDirPath = customWaypointDirPath(waypoint.getRouteGlobalId(), waypoint.getWaypointGlobalId());
            photoDir = StorageFile.getSubDirectory(internalRoot, customWaypointPhotoDirPath);
        } else {
            String photoDirPath = waypointDirPath(waypoint.getRouteGlobalId(), waypoint.getWaypointGlobalId());
            photoDir = StorageFile.getSubDirectory(getActiveRoot(), photoDirPath);
        }
        return photoDir;
    }

    public boolean hasDefaultPhotos() {
        // Runs the same two lookups in the same order as findDefaultPhotos, so it tells whether
        // that method would find a file.
        StorageFile file = internalRoot.getChild(PhotoFileName.getDeletedSuffix());
        if (file != null) { // We have deleted-photo markers
            return true;
        } else {
            file = internalRoot.getChild(PhotoFileName.getPhotoSuffix());
            return file != null; // We have photo files
        }
    }

}
