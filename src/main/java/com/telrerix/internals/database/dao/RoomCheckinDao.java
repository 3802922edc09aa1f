/*
 * Provides the Room-backed store for check-in rows in the `MyCheckins` table, mapping each
 * `MyCheckin` field to one column on writes and back on reads. The constructor builds four
 * reusable statement holders (insert, delete by id, full-row update by id, delete-all) that share
 * the one `RoomDatabase`; each write method wraps its statement in its own transaction. The query
 * methods bind the user id (and route id where used), run a SELECT through `DBUtil.query`, copy
 * every row into a new `MyCheckin` and then always close the cursor and return the pooled query
 * object. The `is_new`, `is_edited` and `is_deleted` flags are stored as 1 or 0, and the queries
 * use them to split rows into pending and synced sets.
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
import com.telrerix.internals.model.MyCheckin;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method opens and ends its own work on `__db`, so callers need no setup beyond passing a
 * built database; reads run without an explicit transaction while writes always get one.
 */
public final class RoomCheckinDao implements MyCheckinDao {
  /**
   * Database all statements compile against and all transactions begin and end on; it is never
   * replaced after construction.
   */
  private final RoomDatabase __db;

  /**
   * Compiled INSERT holder; it is reused across calls, so `bind` must set all 16 placeholders each
   * time or stale values from the previous row would remain.
   */
  private final EntityInsertionAdapter<MyCheckin> __insertionAdapterOfMyCheckin;

  /**
   * Deletes by primary key only, so the other fields of the passed check-in play no part in which
   * row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<MyCheckin> __deletionAdapterOfMyCheckin;

  /**
   * Rewrites every column of the row whose `id` matches, including `id` itself, with the values
   * held in the object.
   */
  private final EntityDeletionOrUpdateAdapter<MyCheckin> __updateAdapterOfMyCheckin;

  /**
   * Table-wide delete statement, acquired and released around each `clear` call so the compiled
   * form is reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Only builds statement holders here; none of them touches the database until a method first
   * acquires it.
   */
  public RoomCheckinDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyCheckin = new EntityInsertionAdapter<MyCheckin>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` turns an id of 0 into NULL, so a fresh object with the default id leaves
        // key choice to SQLite; any nonzero id is inserted as given. OR ABORT makes a key clash
        // throw and undo this statement instead of replacing the existing row.
        return "INSERT OR ABORT INTO `MyCheckins` (`id`,`object_id`,`user_id`,`date_created`,`date_created_local`,`date_synced`,`latitude`,`longitude`,`elevation`,`distance`,`route_glob_id`,`message`,`locationMessage`,`is_new`,`is_deleted`,`is_edited`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyCheckin value) {
        // Placeholder order here must match the column list in the INSERT text exactly; index 1 is
        // `id`, index 16 is `is_edited`.
        stmt.bindLong(1, value.id);
        if (value.objectId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.objectId);
        }
        if (value.userId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userId);
        }
        // Dates go through `Converters` to a nullable Long; a null result is stored as SQL NULL
        // rather than a number, and the read side turns NULL back into a null date.
        final Long _tmp = Converters.dateToTimestamp(value.dateCreated);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        // Stored as a string as-is, unlike `dateCreated`, so no conversion happens for this
        // column.
        if (value.dateCreatedLocal == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.dateCreatedLocal);
        }
        final Long _tmp_1 = Converters.dateToTimestamp(value.dateSynced);
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        // Latitude and longitude are bound without a null check, so a row always has numeric
        // coordinates; elevation and distance below are boxed and may be NULL.
        stmt.bindDouble(7, value.latitude);
        stmt.bindDouble(8, value.longitude);
        if (value.elevation == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.elevation);
        }
        if (value.distance == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.distance);
        }
        if (value.routeGlobId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.routeGlobId);
        }
        if (value.message == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.message);
        }
        if (value.locationMessage == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.locationMessage);
        }
        // Booleans become 1 or 0 so the SQL filters such as `is_new OR is_deleted` can test them
        // directly as truth values.
        final int _tmp_2 = value.isNew ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
        final int _tmp_3 = value.isDeleted ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
        final int _tmp_4 = value.isEdited ? 1 : 0;
        stmt.bindLong(16, _tmp_4);
      }
    };
    this.__deletionAdapterOfMyCheckin = new EntityDeletionOrUpdateAdapter<MyCheckin>(__db) {
      @Override
      public String createQuery() {
        // Matches on `id` alone; if no row has that id the statement changes nothing and no error
        // is raised.
        return "DELETE FROM `MyCheckins` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyCheckin value) {
        // Only one placeholder exists in the DELETE, so only the id is bound.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfMyCheckin = new EntityDeletionOrUpdateAdapter<MyCheckin>(__db) {
      @Override
      public String createQuery() {
        // Seventeen placeholders: the first 16 set the new column values and the last picks the
        // row, so a row whose id is absent from the table is left untouched and nothing is
        // inserted.
        return "UPDATE OR ABORT `MyCheckins` SET `id` = ?,`object_id` = ?,`user_id` = ?,`date_created` = ?,`date_created_local` = ?,`date_synced` = ?,`latitude` = ?,`longitude` = ?,`elevation` = ?,`distance` = ?,`route_glob_id` = ?,`message` = ?,`locationMessage` = ?,`is_new` = ?,`is_deleted` = ?,`is_edited` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyCheckin value) {
        // Same binding sequence as the insert adapter, so adding a column means changing both
        // places in the same order.
        stmt.bindLong(1, value.id);
        if (value.objectId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.objectId);
        }
        if (value.userId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userId);
        }
        final Long _tmp = Converters.dateToTimestamp(value.dateCreated);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.dateCreatedLocal == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.dateCreatedLocal);
        }
        final Long _tmp_1 = Converters.dateToTimestamp(value.dateSynced);
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        stmt.bindDouble(7, value.latitude);
        stmt.bindDouble(8, value.longitude);
        if (value.elevation == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.elevation);
        }
        if (value.distance == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.distance);
        }
        if (value.routeGlobId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.routeGlobId);
        }
        if (value.message == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.message);
        }
        if (value.locationMessage == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.locationMessage);
        }
        final int _tmp_2 = value.isNew ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
        final int _tmp_3 = value.isDeleted ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
        final int _tmp_4 = value.isEdited ? 1 : 0;
        stmt.bindLong(16, _tmp_4);
        // The id is bound a second time for the WHERE clause; since position 1 also writes this
        // id, the key of the row does not change.
        stmt.bindLong(17, value.id);
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so rows of every user are removed, not just the current user's.
        final String _query = "DELETE FROM MyCheckins";
        return _query;
      }
    };
  }

  @Override
  public long insert(final MyCheckin checkin) {
    // Room check that stops this blocking call from running inside a suspending transaction; it
    // throws rather than risk a deadlock.
    __db.assertNotSuspendingTransaction();
    // An explicit transaction lets the insert commit or roll back as one unit and lets it join an
    // outer transaction if the caller already opened one.
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the new row; with an id of 0 on input this is the key SQLite
      // assigned, and a conflicting nonzero id throws before reaching the success mark.
      final long _result = __insertionAdapterOfMyCheckin.insertAndReturnId(checkin);
      // Must come before `endTransaction`; if an exception skips this line, ending the transaction
      // rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on failure so the transaction nesting on `__db` stays balanced.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final MyCheckin checkin) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows returned by `handle` is not used, so deleting an absent check-in
      // is silent.
      __deletionAdapterOfMyCheckin.handle(checkin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final MyCheckin checkin) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of updated rows is discarded; a caller cannot tell from this method whether the
      // row existed.
      __updateAdapterOfMyCheckin.handle(checkin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after it ends, so
    // the shared compiled statement is not handed to another caller mid-use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, but the value is dropped here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after `endTransaction`, inside the same finally, so the statement is
      // returned even when the delete throws.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<MyCheckin> getPendingByUser(final String userId) {
    // Pending means any of the three flags is nonzero; newest first by the `date_created` number,
    // and rows with a NULL date sort last in SQLite's descending order.
    final String _sql = "SELECT * FROM MyCheckins WHERE user_id=? AND (is_new OR is_deleted OR is_edited) ORDER BY date_created desc";
    // Takes a pooled query object with one argument slot; it must be released after use, which the
    // finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL makes `user_id=?` compare with NULL, which SQL never treats as true, so a null
    // user id yields an empty list rather than all rows.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Blocking read, so the same suspending-transaction check as the writes applies before the
    // cursor is opened.
    __db.assertNotSuspendingTransaction();
    // `false` asks for the cursor as SQLite returns it without copying, and the null means the
    // query cannot be cancelled midway.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the result does not depend on column order in `SELECT *`; a
      // missing column throws here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
      final int _cursorIndexOfDateCreatedLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created_local");
      final int _cursorIndexOfDateSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "date_synced");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfRouteGlobId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_glob_id");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfLocationMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "locationMessage");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfIsEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
      // Presized to the row count; an empty result gives an empty list, never null.
      final List<MyCheckin> _result = new ArrayList<MyCheckin>(_cursor.getCount());
      // Each row yields a new `MyCheckin`, so the list holds independent objects that callers can
      // change without affecting the table until they call `update`.
      while(_cursor.moveToNext()) {
        final MyCheckin _item;
        _item = new MyCheckin();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.objectId = _cursor.getString(_cursorIndexOfObjectId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        final Long _tmp;
        // `getLong` on a NULL column would give 0, so the null test keeps a missing date null
        // instead of turning it into timestamp 0.
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        // Reverses the write-side conversion; a stored number such as 1000 comes back as whatever
        // date `Converters` builds from 1000.
        _item.dateCreated = Converters.dateFromTimestamp(_tmp);
        _item.dateCreatedLocal = _cursor.getString(_cursorIndexOfDateCreatedLocal);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateSynced);
        }
        _item.dateSynced = Converters.dateFromTimestamp(_tmp_1);
        _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        // Same reason as the dates: without `isNull`, a NULL elevation would read as 0.0 and be
        // indistinguishable from a real zero.
        if (_cursor.isNull(_cursorIndexOfElevation)) {
          _item.elevation = null;
        } else {
          _item.elevation = _cursor.getDouble(_cursorIndexOfElevation);
        }
        if (_cursor.isNull(_cursorIndexOfDistance)) {
          _item.distance = null;
        } else {
          _item.distance = _cursor.getDouble(_cursorIndexOfDistance);
        }
        _item.routeGlobId = _cursor.getString(_cursorIndexOfRouteGlobId);
        _item.message = _cursor.getString(_cursorIndexOfMessage);
        _item.locationMessage = _cursor.getString(_cursorIndexOfLocationMessage);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsNew);
        // Any nonzero value counts as true, so a stored 1 or 2 both read as true and only 0 reads
        // as false.
        _item.isNew = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _item.isDeleted = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsEdited);
        _item.isEdited = _tmp_4 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released, and both run even when mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MyCheckin getLatestActiveByUser(final String userId) {
    // Picks the row with the highest `id` that is not flagged deleted, so "latest" follows key
    // order, not `date_created`; new, edited and synced rows all qualify.
    final String _sql = "SELECT * FROM MyCheckins WHERE user_id=? AND NOT is_deleted ORDER BY id desc LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
      final int _cursorIndexOfDateCreatedLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created_local");
      final int _cursorIndexOfDateSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "date_synced");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfRouteGlobId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_glob_id");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfLocationMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "locationMessage");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfIsEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
      final MyCheckin _result;
      // With LIMIT 1 at most one row exists, so a single `moveToFirst` is enough to read it.
      if(_cursor.moveToFirst()) {
        _result = new MyCheckin();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.objectId = _cursor.getString(_cursorIndexOfObjectId);
        _result.userId = _cursor.getString(_cursorIndexOfUserId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _result.dateCreated = Converters.dateFromTimestamp(_tmp);
        _result.dateCreatedLocal = _cursor.getString(_cursorIndexOfDateCreatedLocal);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateSynced);
        }
        _result.dateSynced = Converters.dateFromTimestamp(_tmp_1);
        _result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        if (_cursor.isNull(_cursorIndexOfElevation)) {
          _result.elevation = null;
        } else {
          _result.elevation = _cursor.getDouble(_cursorIndexOfElevation);
        }
        if (_cursor.isNull(_cursorIndexOfDistance)) {
          _result.distance = null;
        } else {
          _result.distance = _cursor.getDouble(_cursorIndexOfDistance);
        }
        _result.routeGlobId = _cursor.getString(_cursorIndexOfRouteGlobId);
        _result.message = _cursor.getString(_cursorIndexOfMessage);
        _result.locationMessage = _cursor.getString(_cursorIndexOfLocationMessage);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsNew);
        _result.isNew = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _result.isDeleted = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsEdited);
        _result.isEdited = _tmp_4 != 0;
      } else {
        // No matching row gives null, so callers must check before using the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MyCheckin> getByUserAndRoute(final String userId, final String routeGlobId) {
    // Sorts by `date_created_local`, a string column, so the order is SQLite's text comparison of
    // the stored strings rather than a numeric date order.
    final String _sql = "SELECT * FROM MyCheckins WHERE user_id=? AND route_glob_id=? ORDER BY date_created_local DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The second placeholder takes the route id; a null route id, like a null user id, matches no
    // rows.
    _argIndex = 2;
    if (routeGlobId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, routeGlobId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
      final int _cursorIndexOfDateCreatedLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created_local");
      final int _cursorIndexOfDateSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "date_synced");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfRouteGlobId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_glob_id");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfLocationMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "locationMessage");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfIsEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
      final List<MyCheckin> _result = new ArrayList<MyCheckin>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyCheckin _item;
        _item = new MyCheckin();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.objectId = _cursor.getString(_cursorIndexOfObjectId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _item.dateCreated = Converters.dateFromTimestamp(_tmp);
        _item.dateCreatedLocal = _cursor.getString(_cursorIndexOfDateCreatedLocal);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateSynced);
        }
        _item.dateSynced = Converters.dateFromTimestamp(_tmp_1);
        _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        if (_cursor.isNull(_cursorIndexOfElevation)) {
          _item.elevation = null;
        } else {
          _item.elevation = _cursor.getDouble(_cursorIndexOfElevation);
        }
        if (_cursor.isNull(_cursorIndexOfDistance)) {
          _item.distance = null;
        } else {
          _item.distance = _cursor.getDouble(_cursorIndexOfDistance);
        }
        _item.routeGlobId = _cursor.getString(_cursorIndexOfRouteGlobId);
        _item.message = _cursor.getString(_cursorIndexOfMessage);
        _item.locationMessage = _cursor.getString(_cursorIndexOfLocationMessage);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsNew);
        _item.isNew = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _item.isDeleted = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsEdited);
        _item.isEdited = _tmp_4 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MyCheckin> getByUser(final String userId) {
    // No ORDER BY, so the list comes back in whatever order SQLite reads the rows, and it includes
    // rows flagged deleted.
    final String _sql = "SELECT * FROM MyCheckins WHERE user_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
      final int _cursorIndexOfDateCreatedLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created_local");
      final int _cursorIndexOfDateSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "date_synced");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfRouteGlobId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_glob_id");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfLocationMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "locationMessage");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfIsEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
      final List<MyCheckin> _result = new ArrayList<MyCheckin>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyCheckin _item;
        _item = new MyCheckin();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.objectId = _cursor.getString(_cursorIndexOfObjectId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _item.dateCreated = Converters.dateFromTimestamp(_tmp);
        _item.dateCreatedLocal = _cursor.getString(_cursorIndexOfDateCreatedLocal);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateSynced);
        }
        _item.dateSynced = Converters.dateFromTimestamp(_tmp_1);
        _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        if (_cursor.isNull(_cursorIndexOfElevation)) {
          _item.elevation = null;
        } else {
          _item.elevation = _cursor.getDouble(_cursorIndexOfElevation);
        }
        if (_cursor.isNull(_cursorIndexOfDistance)) {
          _item.distance = null;
        } else {
          _item.distance = _cursor.getDouble(_cursorIndexOfDistance);
        }
        _item.routeGlobId = _cursor.getString(_cursorIndexOfRouteGlobId);
        _item.message = _cursor.getString(_cursorIndexOfMessage);
        _item.locationMessage = _cursor.getString(_cursorIndexOfLocationMessage);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsNew);
        _item.isNew = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _item.isDeleted = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsEdited);
        _item.isEdited = _tmp_4 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long getPendingId(final String userId) {
    // Returns the id of any one pending row; without ORDER BY which pending row comes back is not
    // fixed, so the result is only useful as a yes-or-no test plus some id.
    final String _sql = "SELECT id FROM MyCheckins WHERE user_id=? AND (is_new OR is_deleted OR is_edited) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // `moveToFirst` is false when no pending row exists, and the method then returns null rather
      // than 0.
      if (_cursor.moveToFirst()) {
        final Long _tmp;
        // Column 0 is `id`, the only selected column; the NULL guard keeps a NULL id from reading
        // as 0.
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MyCheckin> getSyncedByUser(final String userId) {
    // The exact complement of the pending filter in `getPendingByUser`: only rows with all three
    // flags at 0, newest `date_created` first, so each row of a user appears in exactly one of the
    // two lists.
    final String _sql = "SELECT * FROM MyCheckins WHERE user_id=? AND NOT is_new AND NOT is_edited AND NOT is_deleted ORDER BY date_created desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
      final int _cursorIndexOfDateCreatedLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created_local");
      final int _cursorIndexOfDateSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "date_synced");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfRouteGlobId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_glob_id");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfLocationMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "locationMessage");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfIsEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
      final List<MyCheckin> _result = new ArrayList<MyCheckin>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyCheckin _item;
        _item = new MyCheckin();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.objectId = _cursor.getString(_cursorIndexOfObjectId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _item.dateCreated = Converters.dateFromTimestamp(_tmp);
        _item.dateCreatedLocal = _cursor.getString(_cursorIndexOfDateCreatedLocal);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateSynced);
        }
        _item.dateSynced = Converters.dateFromTimestamp(_tmp_1);
        _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        if (_cursor.isNull(_cursorIndexOfElevation)) {
          _item.elevation = null;
        } else {
          _item.elevation = _cursor.getDouble(_cursorIndexOfElevation);
        }
        if (_cursor.isNull(_cursorIndexOfDistance)) {
          _item.distance = null;
        } else {
          _item.distance = _cursor.getDouble(_cursorIndexOfDistance);
        }
        _item.routeGlobId = _cursor.getString(_cursorIndexOfRouteGlobId);
        _item.message = _cursor.getString(_cursorIndexOfMessage);
        _item.locationMessage = _cursor.getString(_cursorIndexOfLocationMessage);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsNew);
        _item.isNew = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _item.isDeleted = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsEdited);
        _item.isEdited = _tmp_4 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
