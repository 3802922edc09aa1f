/*
 * Writes server checkins into the local database through DAOs inside transactions. For a followed
 * hiker, saveCheckins deletes or updates stored rows for deleted or edited checkins, inserts the
 * rest, and stamps the hiker's last update time. For the current user, syncCheckins maps local
 * non-new rows by object id, then applyChanges updates or inserts each incoming checkin and
 * deletes the local rows the incoming list no longer contains.
 */
package com.telrerix.social;

import android.content.Context;

import com.telrerix.comments.AccountManager;
import com.telrerix.logging.Log2;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.dao.HikerCheckinDao;
import com.telrerix.internals.database.dao.MyCheckinDao;
import com.telrerix.internals.database.dao.HikerDao;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.HikerCheckin;
import com.telrerix.internals.model.MyCheckin;
import com.telrerix.internals.model.UserHiker;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Syncs the checkins */
class CheckinSyncer {

    private Context context;

    /** Current user session */
    private AccountManager userSession;

    private AppDatabase database;


    /**
     * Constructor
     * @param context app context
     * @param userSession current user session
     * @param database the database
     */
    CheckinSyncer(Context context, AccountManager userSession,
                  AppDatabase database) {

        this.context = context;
        this.userSession = userSession;
        this.database = database;
    }



    /**
     * Consumes map: each matched entry is removed after its update, so whatever remains afterwards
     * is exactly the set of local rows to delete. Incoming checkins are stamped with the current
     * user id before being stored.
     */
    private void applyChanges(CheckinList checkins, Map<String, MyCheckin> map, MyCheckinDao dao) {
        for (Checkin checkin : checkins) {

            checkin.setUserId(userSession.getUserId());

            // If the incoming list repeats an object id, the first copy updates the row and the
            // second, no longer in the map, is inserted.
            MyCheckin dbCheckin = map.get(checkin.objectId);
            if (dbCheckin != null) {
                dbCheckin.copyFrom(checkin);
                dao.update(dbCheckin);
                map.remove(checkin.objectId);
            } else {
                dbCheckin = new MyCheckin(checkin);
                dao.insert(dbCheckin);
            }

        }

        // Delete local checkins that are not in the given list
        Collection<MyCheckin> localCheckinsToDelete = map.values();
        for (MyCheckin checkin : localCheckinsToDelete) {
            dao.delete(checkin);
        }
    }


    /** Saves the hiker's checkins, returns true if any new checkin was inserted */
    boolean saveCheckins(UserHiker hiker, CheckinList checkins) {

        boolean newCheckins = false;

        HikerCheckinDao followerDao = database.hikerCheckinDao();
        HikerDao dao = database.hikerDao();

        // Failures of single checkins are logged and skipped, but an exception outside the inner
        // try, such as an element failing the HikerCheckin cast, skips setTransactionSuccessful
        // and nothing is committed.
        database.beginTransaction();

        try {
            for (int i = 0; i < checkins.size(); i++) {
                HikerCheckin checkin = (HikerCheckin) checkins.get(i);

                try {
                    checkin.setUserId(hiker.getUserId());

                    // If checkin modified in any way, try to update
                    if (checkin.isDeleted() || checkin.isEdited()) {
                        HikerCheckin dbCheckin = followerDao.getByObjectId(checkin.getObjectId());

                        if (dbCheckin != null) {
                            if (checkin.isDeleted()) {
                                followerDao.delete(dbCheckin);
                            } else {
                                dbCheckin.copyFrom(checkin);
                                followerDao.update(dbCheckin);
                            }
                            continue;
                        }
                        // A deleted checkin with no local row needs no work; an edited one with no
                        // local row falls through and is inserted as new.
                        if (checkin.isDeleted()) {
                            continue;
                        }
                    }

                    // New checkin, insert
                    followerDao.insert(checkin);
                    // Set only after insert returns, so a failing insert leaves the result
                    // unchanged.
                    newCheckins = true;

                } catch (Exception e) {
                    Log2.debugTrace(e);
                }
            }
            // The timestamp is stored even when some checkins failed to save.
            hiker.setLastCheckinsUpdate(new Date());
            dao.update(hiker);

            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
        }

        return newCheckins;
    }


    /** Syncs the current user's checkins with the local database */
    void syncCheckins(CheckinList checkins) {

        MyCheckinDao dao = database.myCheckinDao();

        // Local rows are read before the transaction starts; only the writes run inside it.
        List<MyCheckin> dbCheckins = dao.getByUser(userSession.getUserId());

        final Map<String, MyCheckin> map = new HashMap<String, MyCheckin>();
        for (MyCheckin dbRoute : dbCheckins) {
            // new checkins are not touched
            if (!dbRoute.isNew()) {
                map.put(dbRoute.objectId, dbRoute);
            }
        }

        database.runInTransaction(() -> {
            applyChanges(checkins, map, dao);
        });
    }




}
