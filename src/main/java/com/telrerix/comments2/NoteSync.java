package com.telrerix.comments2;

import androidx.annotation.WorkerThread;

import com.telrerix.comments.AccountManager;
import com.telrerix.comments.DataStatus;
import com.telrerix.comments.OperationStatus;
import com.telrerix.internals.backend.CommentService;
import com.telrerix.internals.backend.ParseUtils;
import com.telrerix.internals.backend.ValueResult;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.dao.CustomWaypointDao;
import com.telrerix.internals.database.dao.UserNoteDao;
import com.telrerix.internals.database.dao.WaypointDao;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.logging.Log2;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

/** Synchronizes user private notes with backend store */
@WorkerThread
public class NoteSync {
    private AccountManager user;
    private AppDatabase database;
    private WaypointDao photoDao;
    private UserNoteDao noteDao;
    private CustomWaypointDao waypointDao;

    NoteSync(AccountManager user, AppDatabase database) {
        this.user = user;
        this.database = database;
        this.noteDao = database.logDao();
        this.photoDao = database.settingsDao();
        this.waypointDao = database.gpxDao();
    }

    /**
     * Replaces local notes with the server set, then reapplies pending local edits.
     */
    OperationStatus downloadNotes() {
        // Download comments from service
        ValueResult<List<ParseObject>> result = CommentService.getPrivateComments(user);
        if (!result.isSuccess()) {
            // A backend failure returns before touching local notes.
            return ParseUtils.toErrorResult(result, 1032);
        }

        // DAO operations
        boolean hasChanges = false;
        // Pending notes are read before the wipe so their edits survive it.
        List<UserNote> localNotes = noteDao.getPendingNotes(user.getUserId());
        try {
            database.beginTransaction();

            // Wipe existing notes from local store so that notes removed from backend are dropped
            noteDao.deleteAllNotes();

            // Import comments to database
            for (ParseObject parseNote: result.getValue()) {
                try {
                    String waypointId = parseNote.getString("waypointID");
                    // Looks up built-in waypoints first, then custom ones; notes for unknown
                    // waypoints are skipped.
                    BaseWaypoint waypoint = photoDao.findByWaypointId(waypointId);
                    if (waypoint == null) {
                        waypoint = waypointDao.findByGlobalId(waypointId);
                        if (waypoint == null) {
                            continue;
                        }
                    }

                    UserNote note = new UserNote(waypoint, parseNote);
                    noteDao.insert(note);
                    hasChanges = true;
                }
                catch (Exception ex) {
                    // Skip problematic comment
                    ex.printStackTrace();
                }
            }

            // Apply pending local edits
            if (localNotes != null) {
                for (UserNote note: localNotes) {
                    // Matches by object id or by user and write date so a note not yet uploaded
                    // still finds its copy.
                    UserNote existingWaypoint = noteDao.findNote(note.getObjectId(),
                            note.getUserId(), note.getDateWritten());

                    // A locally deleted note without a server copy is dropped and still counts as
                    // a change.
                    if (existingWaypoint != null && note.isDeleted()) {
                        // Note was deleted locally, remove the downloaded copy.
                        noteDao.delete(existingWaypoint);
                    }
                    else if (note.isEdited() || note.isNew()) {
                        // Apply new version of the saved note
                        if (existingWaypoint != null) {
                            noteDao.delete(existingWaypoint);
                        }

                        noteDao.insert(note);
                    }
                    else {
                        // No pending local changes
                        continue;
                    }

                    hasChanges = true;
                }
            }

            // Record the update time
            user.getProfile().setNotesLastUpdate(System.currentTimeMillis());
            user.getProfile().save();

            database.setTransactionSuccessful();
            return OperationStatus.createCompleted().setPayload(hasChanges);
        }
        catch (Exception ex) {
            return new OperationStatus(
                    DataStatus.StatusUnknownError, 1032, ex.getMessage());
        }
        finally {
            // Rolls back everything, including the wipe, unless marked successful.
            database.endTransaction();
        }
    }

    /** Upload changed or deleted private comments */
    public void uploadNotes() {
        // Each note is uploaded on its own; a failure leaves its flags for the next run.
        List<UserNote> pendingWaypoints = noteDao.getPendingNotes(user.getUserId());
        if (pendingWaypoints == null) {
            return;
        }

        for (UserNote note : pendingWaypoints) {
            try {
                if (note.isDeleted()) {
                    // Note marked as deleted - remove it from backend store
                    CommentService.deletePrivateComment(note);
                    noteDao.delete(note);
                    continue;
                }
                else if (note.isEdited()) {
                    // Update existing/saved note
                    CommentService.updatePrivateComment(note);
                }
                else if (note.isNew()){
                    // Check if note already exists in server.
                    if (CommentService.findPrivateComments(
                            note, user) == null) {
                        // Item does not exist, so save it to the server for the first time.
                        CommentService.savePrivateComment(note, user);
                    }
                }

                // Mark note as uploaded to the server
                note.clearStatusFlags();
                noteDao.update(note);
            }
            catch (ParseException ex) {
                // A note missing on the server is treated as deleted; an edit of a missing note
                // stays pending.
                if (ex.getCode() == ParseException.OBJECT_NOT_FOUND) {
                    // Object already deleted, can ignore error
                    if (note.isDeleted()) {
                        noteDao.delete(note);
                    }
                }
                else {
                    Log2.error(ex);  //< log few unknown exceptions
                }
            }
        }
    }
}
