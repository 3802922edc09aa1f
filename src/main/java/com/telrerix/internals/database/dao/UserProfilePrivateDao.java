/*
 * Stores and loads rows of the UserProfile table for the UserProfileDao interface, mapping 24
 * columns to getters and setters of UserProfilePrivate. The constructor builds three reusable
 * helpers on one database: an insert adapter, an update adapter and a shared DELETE statement.
 * insert, update and remove each run one statement inside their own transaction. get runs a
 * parameterized SELECT and copies the first matching row into a new object. Dates pass through
 * Converters as nullable Long values, and booleans are stored as 1 or 0 and read back as any
 * non-zero value.
 */
package com.telrerix.internals.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrerix.internals.database.Converters;
import com.telrerix.internals.model.UserProfilePrivate;

import java.util.Date;

public final class UserProfilePrivateDao implements UserProfileDao {
    /**
     * Every method runs against this one database, and the three helpers below are bound to the
     * same instance.
     */
    private final RoomDatabase database;

    /**
     * Built once in the constructor and reused by every insert call. It supplies the SQL text and
     * the binding of one profile's fields to the 24 placeholders.
     */
    private final EntityInsertionAdapter<UserProfilePrivate> insertAdapter;

    /**
     * Built once and reused by every update call. Its bind fills the 24 column values and then a
     * 25th placeholder for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<UserProfilePrivate> updateAdapter;

    /**
     * Holds the DELETE used by remove. It is acquired and released around each call so the
     * compiled statement can be reused.
     */
    private final SharedSQLiteStatement clearStatement;

    /**
     * Only creates the helpers. No SQL runs here; each query string is compiled when a helper
     * first needs it.
     */
    public UserProfilePrivateDao(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<UserProfilePrivate>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that conflicts on a unique or primary key constraint is
                // deleted and replaced instead of raising an error. The column order here fixes
                // the bind positions 1 to 24 used in bind below.
                return "INSERT OR REPLACE INTO `UserProfile` (`id`,`user_id`,`user_name`,`display_name`,`bio`,`cover`,`photo`,`updated_at`,`local_updated_at`,`is_blocked`,`first_name`,`last_name`,`privacy_is_public`,`is_admin`,`inited`,`show_checkins`,`show_checkins_history`,`checkins_date_range_from`,`checkins_date_range_to`,`custom_routes_last_update`,`custom_waypoints_last_update`,`checkins_last_update`,`relations_last_update`,`notes_last_update`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserProfilePrivate value) {
                // Each nullable object field is checked before binding, because a null must be
                // bound as SQL NULL and cannot be passed to bindLong or bindString. For example, a
                // profile with no id binds NULL at position 1.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                if (value.getUserName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUserName());
                }
                if (value.getDisplayName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDisplayName());
                }
                if (value.getBio() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getBio());
                }
                if (value.getCover() == null) {
                    stmt.bindNull(6);
                } else {
                    // cover and photo are byte arrays, so they go in as blobs, with NULL standing
                    // for an absent image.
                    stmt.bindBlob(6, value.getCover());
                }
                if (value.getPhoto() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindBlob(7, value.getPhoto());
                }
                // Each Date is first turned into a Long by Converters. A null result binds NULL,
                // so an unset date is stored as NULL rather than as a number.
                final Long _tmp = Converters.dateToTimestamp(value.getUpdatedAt());
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp);
                }
                final Long _tmp_1 = Converters.dateToTimestamp(value.getLocalUpdatedAt());
                if (_tmp_1 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, _tmp_1);
                }
                // The boolean fields have no null case. true binds 1 and false binds 0, so
                // isBlocked true becomes 1 at position 10.
                final int _tmp_2 = value.isBlocked() ? 1 : 0;
                stmt.bindLong(10, _tmp_2);
                if (value.getFirstName() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getFirstName());
                }
                if (value.getLastName() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getLastName());
                }
                final int _tmp_3 = value.getPrivacyIsPublic() ? 1 : 0;
                stmt.bindLong(13, _tmp_3);
                final int _tmp_4 = value.isAdmin() ? 1 : 0;
                stmt.bindLong(14, _tmp_4);
                final int _tmp_5 = value.isInited() ? 1 : 0;
                stmt.bindLong(15, _tmp_5);
                final int _tmp_6 = value.isShowCheckins() ? 1 : 0;
                stmt.bindLong(16, _tmp_6);
                final int _tmp_7 = value.isShowCheckinsHistory() ? 1 : 0;
                stmt.bindLong(17, _tmp_7);
                final Long _tmp_8 = Converters.dateToTimestamp(value.getCheckinsDateRangeFrom());
                if (_tmp_8 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, _tmp_8);
                }
                final Long _tmp_9 = Converters.dateToTimestamp(value.getCheckinsDateRangeTo());
                if (_tmp_9 == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, _tmp_9);
                }
                // These five counters are primitive longs, bound directly with no null check. A
                // value that was never set goes in as whatever the getter returns.
                stmt.bindLong(20, value.getCustomRoutesLastUpdate());
                stmt.bindLong(21, value.getCustomWaypointsLastUpdate());
                stmt.bindLong(22, value.getCheckinsLastUpdate());
                stmt.bindLong(23, value.getRelationsLastUpdate());
                stmt.bindLong(24, value.getNotesLastUpdate());
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<UserProfilePrivate>(database) {
            @Override
            public String createQuery() {
                // OR ABORT means a constraint violation aborts the statement and throws. In
                // update, that skips setTransactionSuccessful, so endTransaction rolls back. The
                // trailing WHERE id = ? placeholder is position 25.
                return "UPDATE OR ABORT `UserProfile` SET `id` = ?,`user_id` = ?,`user_name` = ?,`display_name` = ?,`bio` = ?,`cover` = ?,`photo` = ?,`updated_at` = ?,`local_updated_at` = ?,`is_blocked` = ?,`first_name` = ?,`last_name` = ?,`privacy_is_public` = ?,`is_admin` = ?,`inited` = ?,`show_checkins` = ?,`show_checkins_history` = ?,`checkins_date_range_from` = ?,`checkins_date_range_to` = ?,`custom_routes_last_update` = ?,`custom_waypoints_last_update` = ?,`checkins_last_update` = ?,`relations_last_update` = ?,`notes_last_update` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserProfilePrivate value) {
                // Positions 1 to 24 are bound exactly as in the insert adapter, so the two queries
                // must keep the same column order.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                if (value.getUserName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUserName());
                }
                if (value.getDisplayName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDisplayName());
                }
                if (value.getBio() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getBio());
                }
                if (value.getCover() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindBlob(6, value.getCover());
                }
                if (value.getPhoto() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindBlob(7, value.getPhoto());
                }
                final Long _tmp = Converters.dateToTimestamp(value.getUpdatedAt());
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp);
                }
                final Long _tmp_1 = Converters.dateToTimestamp(value.getLocalUpdatedAt());
                if (_tmp_1 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, _tmp_1);
                }
                final int _tmp_2 = value.isBlocked() ? 1 : 0;
                stmt.bindLong(10, _tmp_2);
                if (value.getFirstName() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getFirstName());
                }
                if (value.getLastName() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getLastName());
                }
                final int _tmp_3 = value.getPrivacyIsPublic() ? 1 : 0;
                stmt.bindLong(13, _tmp_3);
                final int _tmp_4 = value.isAdmin() ? 1 : 0;
                stmt.bindLong(14, _tmp_4);
                final int _tmp_5 = value.isInited() ? 1 : 0;
                stmt.bindLong(15, _tmp_5);
                final int _tmp_6 = value.isShowCheckins() ? 1 : 0;
                stmt.bindLong(16, _tmp_6);
                final int _tmp_7 = value.isShowCheckinsHistory() ? 1 : 0;
                stmt.bindLong(17, _tmp_7);
                final Long _tmp_8 = Converters.dateToTimestamp(value.getCheckinsDateRangeFrom());
                if (_tmp_8 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, _tmp_8);
                }
                final Long _tmp_9 = Converters.dateToTimestamp(value.getCheckinsDateRangeTo());
                if (_tmp_9 == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, _tmp_9);
                }
                stmt.bindLong(20, value.getCustomRoutesLastUpdate());
                stmt.bindLong(21, value.getCustomWaypointsLastUpdate());
                stmt.bindLong(22, value.getCheckinsLastUpdate());
                stmt.bindLong(23, value.getRelationsLastUpdate());
                stmt.bindLong(24, value.getNotesLastUpdate());
                // Position 25 repeats the id for the WHERE clause. A profile with id 7 binds 7 at
                // positions 1 and 25, giving SET id = 7 ... WHERE id = 7. A null id binds NULL,
                // and id = NULL is never true in SQL, so no row changes.
                if (value.getId() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindLong(25, value.getId());
                }
            }
        };
        clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so remove deletes every UserProfile row.
                final String _query = "DELETE FROM UserProfile";
                return _query;
            }
        };
    }

    @Override
    public long insert(final UserProfilePrivate object) {
        // This is Room's check against running this blocking call inside a suspending transaction.
        // It runs before the transaction is opened.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns the row ID that SQLite assigns to the written row. With OR REPLACE, this is
            // the row ID of the replacement row.
            final long _result = insertAdapter.insertAndReturnId(object);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs even if the insert throws. If setTransactionSuccessful was not reached, the
            // transaction rolls back and nothing is written.
            database.endTransaction();
        }
    }

    @Override
    public void update(final UserProfilePrivate object) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Binds the profile and executes the UPDATE. The number of changed rows is discarded,
            // so a profile whose id matches no row ends without error and changes nothing.
            updateAdapter.handle(object);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public UserProfilePrivate get(final String userId) {
        final String _sql = "SELECT * FROM UserProfile WHERE user_id=?";
        // Takes a query object with one argument slot from Room's shared pool. It must be released
        // in the finally block below so the pooled object can be reused.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null userId is bound as NULL. Since user_id = NULL never matches, the query finds no
        // row and get returns null.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        database.assertNotSuspendingTransaction();
        // The cursor must be closed in the finally block even when reading a column throws.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Every column position is looked up by name before any row is read. A column missing
            // from the table throws here, instead of values being read from the wrong positions.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
            final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfLocalUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "local_updated_at");
            final int _cursorIndexOfIsBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_blocked");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
            final int _cursorIndexOfPrivacyIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_is_public");
            final int _cursorIndexOfIsAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");
            final int _cursorIndexOfInited = CursorUtil.getColumnIndexOrThrow(_cursor, "inited");
            final int _cursorIndexOfShowCheckins = CursorUtil.getColumnIndexOrThrow(_cursor, "show_checkins");
            final int _cursorIndexOfShowCheckinsHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "show_checkins_history");
            final int _cursorIndexOfCheckinsDateRangeFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "checkins_date_range_from");
            final int _cursorIndexOfCheckinsDateRangeTo = CursorUtil.getColumnIndexOrThrow(_cursor, "checkins_date_range_to");
            final int _cursorIndexOfCustomRoutesLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_routes_last_update");
            final int _cursorIndexOfCustomWaypointsLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_waypoints_last_update");
            final int _cursorIndexOfCheckinsLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "checkins_last_update");
            final int _cursorIndexOfRelationsLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "relations_last_update");
            final int _cursorIndexOfNotesLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_last_update");
            final UserProfilePrivate _result;
            // Only the first row is used. If several rows share the user_id, one of them is
            // returned, and since the query has no ORDER BY, which one is not fixed.
            if(_cursor.moveToFirst()) {
                _result = new UserProfilePrivate();
                final Long _tmpId;
                // id is a nullable Long, so NULL is checked with isNull first. Reading it with
                // getLong alone could not yield null.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                _result.setUserId(_tmpUserId);
                final String _tmpUserName;
                _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                _result.setUserName(_tmpUserName);
                final String _tmpDisplayName;
                _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                _result.setDisplayName(_tmpDisplayName);
                final String _tmpBio;
                _tmpBio = _cursor.getString(_cursorIndexOfBio);
                _result.setBio(_tmpBio);
                final byte[] _tmpCover;
                _tmpCover = _cursor.getBlob(_cursorIndexOfCover);
                _result.setCover(_tmpCover);
                final byte[] _tmpPhoto;
                _tmpPhoto = _cursor.getBlob(_cursorIndexOfPhoto);
                _result.setPhoto(_tmpPhoto);
                // Each date column is read as a nullable Long and then turned back into a Date by
                // Converters. A NULL column passes null to dateFromTimestamp.
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                final Date _tmpUpdatedAt;
                _tmpUpdatedAt = Converters.dateFromTimestamp(_tmp);
                final Date _tmpUpdatedAt1 = _tmpUpdatedAt;
                _result.setUpdatedAt(_tmpUpdatedAt1);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfLocalUpdatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfLocalUpdatedAt);
                }
                final Date _tmpLocalUpdatedAt;
                _tmpLocalUpdatedAt = Converters.dateFromTimestamp(_tmp_1);
                final Date _tmpLocalUpdatedAt1 = _tmpLocalUpdatedAt;
                _result.setLocalUpdatedAt(_tmpLocalUpdatedAt1);
                final boolean _tmpIsBlocked;
                // Booleans are read as integers and treated as true for any non-zero value. A
                // stored 1 gives true, 0 gives false, and a stored 2 would also give true.
                _tmpIsBlocked = _cursor.getInt(_cursorIndexOfIsBlocked) != 0;
                _result.setBlocked(_tmpIsBlocked);
                final String _tmpFirstName;
                _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                _result.setFirstName(_tmpFirstName);
                final String _tmpLastName;
                _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                _result.setLastName(_tmpLastName);
                final boolean _tmpPrivacyIsPublic;
                _tmpPrivacyIsPublic = _cursor.getInt(_cursorIndexOfPrivacyIsPublic) != 0;
                _result.setPrivacyIsPublic(_tmpPrivacyIsPublic);
                final boolean _tmpIsAdmin;
                _tmpIsAdmin = _cursor.getInt(_cursorIndexOfIsAdmin) != 0;
                _result.setAdmin(_tmpIsAdmin);
                final boolean _tmpInited;
                _tmpInited = _cursor.getInt(_cursorIndexOfInited) != 0;
                _result.setInited(_tmpInited);
                final boolean _tmpShowCheckins;
                _tmpShowCheckins = _cursor.getInt(_cursorIndexOfShowCheckins) != 0;
                _result.setShowCheckins(_tmpShowCheckins);
                final boolean _tmpShowCheckinsHistory;
                _tmpShowCheckinsHistory = _cursor.getInt(_cursorIndexOfShowCheckinsHistory) != 0;
                _result.setShowCheckinsHistory(_tmpShowCheckinsHistory);
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfCheckinsDateRangeFrom)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfCheckinsDateRangeFrom);
                }
                final Date _tmpCheckinsDateRangeFrom;
                _tmpCheckinsDateRangeFrom = Converters.dateFromTimestamp(_tmp_2);
                final Date _tmpCheckinsDateRangeFrom1 = _tmpCheckinsDateRangeFrom;
                _result.setCheckinsDateRangeFrom(_tmpCheckinsDateRangeFrom1);
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCheckinsDateRangeTo)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCheckinsDateRangeTo);
                }
                final Date _tmpCheckinsDateRangeTo;
                _tmpCheckinsDateRangeTo = Converters.dateFromTimestamp(_tmp_3);
                final Date _tmpCheckinsDateRangeTo1 = _tmpCheckinsDateRangeTo;
                _result.setCheckinsDateRangeTo(_tmpCheckinsDateRangeTo1);
                // The five counters are read with getLong and no NULL check, matching how they are
                // bound as primitive longs.
                final long _tmpCustomRoutesLastUpdate;
                _tmpCustomRoutesLastUpdate = _cursor.getLong(_cursorIndexOfCustomRoutesLastUpdate);
                _result.setCustomRoutesLastUpdate(_tmpCustomRoutesLastUpdate);
                final long _tmpCustomWaypointsLastUpdate;
                _tmpCustomWaypointsLastUpdate = _cursor.getLong(_cursorIndexOfCustomWaypointsLastUpdate);
                _result.setCustomWaypointsLastUpdate(_tmpCustomWaypointsLastUpdate);
                final long _tmpCheckinsLastUpdate;
                _tmpCheckinsLastUpdate = _cursor.getLong(_cursorIndexOfCheckinsLastUpdate);
                _result.setCheckinsLastUpdate(_tmpCheckinsLastUpdate);
                final long _tmpRelationsLastUpdate;
                _tmpRelationsLastUpdate = _cursor.getLong(_cursorIndexOfRelationsLastUpdate);
                _result.setRelationsLastUpdate(_tmpRelationsLastUpdate);
                final long _tmpNotesLastUpdate;
                _tmpNotesLastUpdate = _cursor.getLong(_cursorIndexOfNotesLastUpdate);
                _result.setNotesLastUpdate(_tmpNotesLastUpdate);
            } else {
                // An empty result, from no match or a null userId, gives null rather than an empty
                // profile.
                _result = null;
            }
            return _result;
        } finally {
            // Closes the cursor first, then returns the query object to the pool. Both run whether
            // get returns a profile, returns null or throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void remove() {
        database.assertNotSuspendingTransaction();
        // Takes the shared DELETE statement before the transaction opens. The finally block hands
        // it back.
        final SupportSQLiteStatement _stmt = clearStatement.acquire();
        database.beginTransaction();
        try {
            // Removes every profile row. The count of deleted rows is ignored.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Releases the statement only after the transaction ends, and does so even if the
            // delete throws, so the shared statement is always returned.
            clearStatement.release(_stmt);
        }
    }
}
