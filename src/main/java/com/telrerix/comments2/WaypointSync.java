package com.telrerix.comments2;

import androidx.annotation.WorkerThread;

import com.telrerix.comments.AccountManager;
import com.telrerix.comments.DataManager;
import com.telrerix.comments.DataStatus;
import com.telrerix.comments.OperationStatus;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.backend.ParseUtils;
import com.telrerix.internals.backend.ValueResult;
import com.telrerix.internals.backend.WaypointService;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.dao.CustomWaypointDao;
import com.telrerix.internals.database.dao.UserNoteDao;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.WaypointCustom;
import com.telrerix.logging.Log2;
import com.telrerix.photos.PhotoStorage;
import com.telrerix.util.StringUtils;
import com.telrerix.waypoints.WaypointStore;
import com.telrerix.waypoints.WaypointTrailInfo;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Exposed methods to manipulate the remote waypoint store */
@WorkerThread
public class WaypointSync {
    /**
     * The DAO field names do not match the DAO types they hold; go by the declared types.
     */
    private AccountManager user;
    private AppDatabase database;
    private PhotoStorage waypointRepo;
    private CustomWaypointDao waypointDao;
    private UserNoteDao deletedIdDao;
    private WaypointStore sink;

    public WaypointSync(WaypointStore sink, AccountManager user, AppDatabase database) {
        this.sink = sink;
        this.user = user;
        this.database = database;
        this.waypointDao = database.gpxDao();
        this.deletedIdDao = database.logDao();
        this.waypointRepo = AppComponentHolder.getComponent().getPhotoStorage();
    }

    /**
     * Two passes: first collect every local photo of waypoints that have backend photos, then
     * strike off the ones still on the backend; what is left is removed locally.
     */
    private void syncWaypointImages() {
        List<ParseObject> backendPhotos = WaypointService.getWaypointPhotos(user);
        // A null list means the photo query failed; nothing is removed so local photos are not
        // lost on a network error.
        if (backendPhotos == null) {
            return;
        }

        Map<String, PreviewItem> dynamicsFileList = new HashMap<>();

        // Collect the locally saved photos of the user's waypoints.
        for (ParseObject obj: backendPhotos) {
            // Backend photos without a waypoint id, or for waypoints not stored locally, are
            // ignored in both passes.
            String waypointId = ParseUtils.getStringOrDefault(obj, "waypoint_id", null);
            if (StringUtils.isNullOrEmpty(waypointId)) {
                continue;
            }

            WaypointCustom waypoint = waypointDao.findByGlobalId(waypointId);
            if (waypoint == null) {
                continue;
            }

            WaypointPhotoStore photoStore = waypointRepo.getWaypointPhotoSet(waypoint);
            for (PreviewItem savedPhoto : photoStore.getAllPhotos()) {
                if (savedPhoto.getPath() != null) {
                    // Keyed by path so the second pass can remove a photo that matches a backend
                    // object.
                    dynamicsFileList.put(savedPhoto.getPath(), savedPhoto);
                }
            }
        }

        // Download new photos from backend store
        for (ParseObject obj: backendPhotos) {
            // One failing photo download is logged and does not stop the others.
            try {
                String waypointId = ParseUtils.getStringOrDefault(obj, "waypoint_id", null);
                if (StringUtils.isNullOrEmpty(waypointId)) {
                    continue;
                }

                WaypointCustom waypoint = waypointDao.findByGlobalId(waypointId);
                if (waypoint == null) {
                    continue;
                }

                WaypointPhotoStore photoStore = waypointRepo.getWaypointPhotoSet(waypoint);
                PreviewItem savedPhoto = photoStore.findPhoto(obj.getObjectId());

                if (savedPhoto != null) {
                    dynamicsFileList.remove(savedPhoto.getPath());
                }
                else {
                    // Download new files to local storage
                    obj.fetchIfNeeded();
                    ParseFile file = (ParseFile) obj.get("scaledImage");
                    photoStore.downloadPhoto(file, obj.getObjectId());
                }
            }
            catch (Exception ex) {
                Log2.error(ex);
            }
        }

        // Remove local photos that are no longer on the backend
        for (PreviewItem deletedPhoto: dynamicsFileList.values()) {
            // Photos of waypoints with no backend photo at all are never collected, so they are
            // not removed here.
            waypointRepo.createWaypointPhotos(
                    deletedPhoto.getFileUrl(), deletedPhoto.getFilePath()).commitPhoto(deletedPhoto);
        }
    }

    /** Waits for the waypoint elevation to become known, for a few seconds. */
    private boolean waitForElevation(WaypointCustom waypoint) {
        // Elevation is looked up on the server, so a waypoint never saved there has no elevation
        // to wait for.
        if (StringUtils.isNullOrEmpty(waypoint.getObjectId())) {
            return false;       //< no use to wait for new waypoints
        }
        if (waypoint.getElevation() != null) {
            return false;       //< elevation known already
        }

        // At most three tries with three seconds between failures, about nine seconds of blocking
        // on this worker thread.
        int retryCount = 3;
        for (int i = 0; i < retryCount; i++) {
            try {
                boolean ok = WaypointService.fetchElevation(waypoint);
                if (ok) {
                    return true;
                }

                // Did not get elevation, wait for a while and try again
                Thread.sleep(3000);
            }
            catch (Exception ex) {
                // Do not retry in case of interruption, etc
                break;
            }
        }

        return false;
    }

    /**
     * Handles photos including those flagged for deletion; a null path marks a photo not yet
     * uploaded, a selected one is flagged for deletion.
     */
    private void uploadPendingPhotos(WaypointPhotoStore photoStore) {
        for (PreviewItem photo: photoStore.getAllPhotosIncludingDeleted()) {
            try {
                if (photo.getPath() == null) {
                    // New photo needs to be uploaded to server
                    WaypointService.uploadPhoto(user,
                            photoStore.getWaypointGlobalId(), photo);
                    // Metadata is updated only after the upload returned, so a failed upload
                    // leaves the photo pending.
                    photoStore.updatePhotoMetadata(photo);
                }
                else if (photo.isSelected()) {
                    // Photo deleted. Delete local store if remote version removed successfully
                    WaypointService.deletePhoto(photo);
                    // The local copy is removed only after the server delete succeeded.
                    photoStore.commitPhoto(photo);
                }
            }
            catch (ParseException ex) {
                // A photo already missing on the server is treated as deleted and removed locally.
                if (ex.getCode() == ParseException.OBJECT_NOT_FOUND) {
                    // Object already deleted, assuming deletion successful.
                    photoStore.commitPhoto(photo);
                }
                else {
                    Log2.error(ex); //< log few unknown errors
                }
            }
            catch (Exception ex) {
                Log2.error(ex);     //< log few unknown errors
            }
        }
    }

    /**
     * Uploads all pending photos of one waypoint.
     */
    private void uploadPhotos(BaseWaypoint waypoint) {
        WaypointPhotoStore photoStore = waypointRepo.getWaypointPhotoSet(waypoint);
        uploadPendingPhotos(photoStore);
    }

    /** Downloads custom waypoints and saves them to database. */
    OperationStatus downloadCustomWaypoints() {
        DataManager dataManager = AppComponentHolder.getComponent().getDataManager();
        ValueResult<List<ParseObject>> result = WaypointService.getCustomWaypoints(user);
        if (!result.isSuccess()) {
            // A backend failure returns before any local change, so pending local waypoints
            // survive.
            return ParseUtils.toErrorResult(
                    result, 1031);
        }

        boolean hasChanges = false;
        // Local rows are read before deleteAll so their pending flags can be reapplied afterwards.
        List<WaypointCustom> localWaypoints = waypointDao.getAllByUserId(user.getUserId());
        try {
            // Start transaction
            database.beginTransaction();
            // Wiping first drops waypoints removed on the server; the delete rolls back if the
            // transaction fails.
            waypointDao.deleteAll();

            for (ParseObject obj : result.getValue()) {
                try {
                    List<String> trailList = obj.getList("trailObjects");
                    if (trailList == null || trailList.size() == 0) {
                        continue;
                    }

                    // Only the first listed trail is used to find the main route.
                    String routeName = trailList.get(0);
                    MainRoute mr = dataManager.getRoutes().findByName(routeName);
                    if (mr == null || !mr.isAccessible()) {
                        continue;
                    }

                    WaypointCustom waypoint = new WaypointCustom(mr, obj);
                    // Trail data is attached before the insert so the stored waypoint already has
                    // it.
                    new WaypointTrailInfo(mr).updateWaypoint(waypoint);
                    waypointDao.insert(waypoint);
                }
                catch (Exception ex) {
                    // We'll skip the current objects even if inserts fail
                    ex.printStackTrace();
                }
            }

            // Reapply pending local changes and clean up waypoints that no longer exist.
            if (localWaypoints != null) {
                // Starts as every local waypoint; any that match a downloaded or reinserted row
                // are removed, leaving only the ones that vanished.
                Set<WaypointCustom> deletedRecords = new HashSet<>(localWaypoints);

                for (WaypointCustom waypoint : localWaypoints) {
                    // Matches by object id or by user and write date, so a local waypoint not yet
                    // uploaded still finds its server copy.
                    WaypointCustom existingWaypoint = waypointDao.findByObjectIdOrDate(
                            waypoint.getObjectId(), waypoint.getUserId(), waypoint.getDateWritten());
                    if (existingWaypoint != null) {
                        deletedRecords.remove(waypoint);
                    }

                    // A locally deleted waypoint without a server copy is not reinserted and still
                    // counts as a change.
                    if (existingWaypoint != null && waypoint.isDeleted()) {
                        // Waypoint was deleted locally, remove the downloaded copy.
                        waypointDao.delete(existingWaypoint);
                    }
                    else if (waypoint.isEdited() || waypoint.isNew()) {
                        // Apply new version of the saved waypoint
                        if (existingWaypoint != null) {
                            waypointDao.delete(existingWaypoint);
                        }

                        // A new waypoint has no server copy, so it is inserted again after the
                        // wipe.
                        waypointDao.insert(waypoint);
                        deletedRecords.remove(waypoint);
                    }
                    else {
                        // No pending local changes
                        continue;
                    }

                    hasChanges = true;
                }

                // Remove notes and photos of the waypoints that no longer exist
                for (WaypointCustom waypoint: deletedRecords) {
                    // Notes and photos of waypoints gone from both sides are cleaned up here,
                    // outside the row wipe.
                    deletedIdDao.deleteNotesForWaypoint(waypoint.getWaypointGlobalId());
                    waypointRepo.deleteCustomWaypointPhotos(waypoint);
                    hasChanges = true;
                }
            }

            // Update profile load time.
            user.getProfile().setCustomWaypointsLastUpdate(System.currentTimeMillis());
            user.getProfile().save();
            // Committing also covers the profile timestamp written above.
            database.setTransactionSuccessful();
            return OperationStatus.createCompleted().setPayload(hasChanges);
        }
        catch (Exception ex) {
            return new OperationStatus(DataStatus.StatusUnknownError, 1031, ex.getMessage());
        }
        finally {
            database.endTransaction();
            // Image sync runs after the transaction ends, even when the download failed, so it
            // sees committed or rolled-back rows only.
            syncWaypointImages();
        }
    }

    /** Uploads changed or deleted waypoints */
    void uploadWaypoints() {
        // Each pending waypoint is uploaded on its own; a failure leaves its flags so it is
        // retried.
        List<WaypointCustom> pendingWaypoints = waypointDao.getPendingByUserId(user.getUserId());
        if (pendingWaypoints == null) {
            return;
        }

        for (WaypointCustom waypoint : pendingWaypoints) {
            try {
                if (waypoint.isDeleted()) {
                    // Waypoint marked as deleted - remove it from backend store
                    WaypointService.deleteCustomWaypoint(waypoint);
                    // The local row goes only after the server delete succeeded.
                    waypointDao.delete(waypoint);
                    continue;
                }

                boolean mustUploadPhotos = true;
                if (waypoint.isEdited()) {
                    // Update existing/saved waypoint
                    mustUploadPhotos = WaypointService.updateCustomWaypoint(waypoint);
                }
                else if (waypoint.isNew()){
                    // Check if waypoint already exists in server.
                    if (WaypointService.findCustomWaypoints(
                            waypoint, user) == null) {
                        // Item does not exist, so save it to the server for the first time.
                        WaypointService.saveCustomWaypoint(waypoint, user);
                    }
                }

                if (mustUploadPhotos) {
                    // Wait for elevation if it's not known yet.
                    if (waypoint.getElevation() == null) {
                        // Flags stay set if elevation is still unknown, so the waypoint is
                        // uploaded again next time to pick it up.
                        if (waitForElevation(waypoint)) {
                            // Reset the sync flags before saving waypoint
                            waypoint.clearSyncState();
                        }
                    }
                    else {
                        // Elevation value exists. Reset the sync flags before saving waypoint
                        waypoint.clearSyncState();
                    }

                    // Mark waypoint as uploaded to the server
                    waypointDao.update(waypoint);
                    sink.refreshCached(waypoint);           //< for UI updates

                    // Upload photos after a waypoint has been created
                    uploadPhotos(waypoint);
                }
            }
            catch (ParseException ex) {
                // A waypoint missing on the server is treated as deleted; an edit of a missing
                // waypoint stays pending.
                if (ex.getCode() == ParseException.OBJECT_NOT_FOUND) {
                    // Object already deleted, can ignore error
                    if (waypoint.isDeleted()) {
                        waypointDao.delete(waypoint);
                    }
                }
                else {
                    Log2.error(ex);  //< log few unknown errors
                }
            }
        }

        // Upload the photos still pending in other photo stores.
        WaypointPhotoStore pendingStore;
        Set<String> visitedStores = new HashSet<>();
        // Loops until no store has default photos, or a store comes back again because its
        // uploads keep failing.
        while ((pendingStore = waypointRepo.findDefaultPhotos()) != null) {
            if (!visitedStores.add(pendingStore.getWaypointGlobalId())) {
                break;
            }
            uploadPendingPhotos(pendingStore);
        }
    }
}
