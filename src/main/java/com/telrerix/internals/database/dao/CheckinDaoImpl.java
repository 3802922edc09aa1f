/*
 * Stores and reads hiker check-in rows in the HikerCheckins table through Room, mapping each
 * HikerCheckin field to one column and back. The constructor sets up reusable statements for
 * insert, full-row update, delete by id, delete by user and delete of every row, and the write
 * methods run these inside a transaction on the shared RoomDatabase. Each read method takes a
 * pooled query, binds its arguments, walks the cursor and copies columns into new HikerCheckin
 * objects. Dates cross the boundary through Converters as Long values in both directions. Each
 * method acquires and releases its own statement or cursor, so calls need no particular order once
 * the instance is built.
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

import com.telrerix.internals.model.HikerCheckin;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements HikerCheckinDao over one RoomDatabase. Every statement object is created once in the
 * constructor and kept for the life of the instance, so concurrent callers share them through
 * Room's acquire and release.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CheckinDaoImpl implements HikerCheckinDao {
  // Database that every statement, cursor and transaction in this class runs against.
  private final RoomDatabase __db;

  // Insert statement used only by insert; its id binding turns 0 into NULL so the database chooses
  // the row id.
  private final EntityInsertionAdapter<HikerCheckin> __insertionAdapterOfHikerCheckin;

  // Removes a single row matched on id alone; the other fields of the passed object play no part.
  private final EntityDeletionOrUpdateAdapter<HikerCheckin> __deletionAdapterOfHikerCheckin;

  // Rewrites all thirteen columns of the row whose id matches the object's id.
  private final EntityDeletionOrUpdateAdapter<HikerCheckin> __updateAdapterOfHikerCheckin;

  // One DELETE-by-user_id statement, shared by both deleteAllByUser and deleteByUser.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByUser;

  // DELETE with no WHERE clause, so running it removes every row of the table.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Only creates the adapter objects; each supplies its SQL through createQuery when Room needs a
  // statement.
  public CheckinDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHikerCheckin = new EntityInsertionAdapter<HikerCheckin>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL when value.id is 0, so a new HikerCheckin whose id was never
        // set gets an id chosen by the database, while an object with id 7 is inserted with id 7.
        // OR ABORT makes any constraint clash fail this statement with an exception instead of
        // replacing or skipping the row.
        return "INSERT OR ABORT INTO `HikerCheckins` (`id`,`object_id`,`user_id`,`date_created`,`date_created_local`,`date_synced`,`latitude`,`longitude`,`elevation`,`distance`,`route_glob_id`,`message`,`locationMessage`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HikerCheckin value) {
        // Bind positions follow the column list exactly: 1 id, 2 object_id, 3 user_id, through 13
        // locationMessage. Changing the order on one side without the other stores values in the
        // wrong columns with no error.
        stmt.bindLong(1, value.id);
        // A null reference is written as SQL NULL through bindNull instead of being passed to a
        // typed binder; the same pattern repeats for each nullable column below.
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
        // The converter turns the Date into a Long. A null result becomes NULL, and only a
        // non-null result is unboxed into bindLong, which takes a primitive.
        final Long _tmp = com.telrerix.internals.database.Converters.dateToTimestamp(value.dateCreated);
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
        // dateSynced goes through the same converter as dateCreated, so both columns hold values
        // in the same Long form that the read methods decode.
        final Long _tmp_1 = com.telrerix.internals.database.Converters.dateToTimestamp(value.dateSynced);
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        // Latitude and longitude are bound with no null check, so the entity must carry a value
        // for both whenever it is written.
        stmt.bindDouble(7, value.latitude);
        stmt.bindDouble(8, value.longitude);
        // Elevation and distance may be absent; NULL is stored for them, which is why every reader
        // below checks isNull before filling these fields.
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
        // The route key is stored as text. getByUserAndRoute matches it with equality, so a null
        // route is never found by that query.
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
      }
    };
    this.__deletionAdapterOfHikerCheckin = new EntityDeletionOrUpdateAdapter<HikerCheckin>(__db) {
      @Override
      public String createQuery() {
        // Matching on id only means deleting a copy of a row with stale field values still removes
        // the stored row.
        return "DELETE FROM `HikerCheckins` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HikerCheckin value) {
        // Only the id is bound, since the statement has a single placeholder.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfHikerCheckin = new EntityDeletionOrUpdateAdapter<HikerCheckin>(__db) {
      @Override
      public String createQuery() {
        // id appears both in SET and in WHERE with the same value, so the row is rewritten in
        // place and never moved to another id. If no row has that id the statement changes nothing
        // and raises no error. OR ABORT turns a constraint clash into an exception.
        return "UPDATE OR ABORT `HikerCheckins` SET `id` = ?,`object_id` = ?,`user_id` = ?,`date_created` = ?,`date_created_local` = ?,`date_synced` = ?,`latitude` = ?,`longitude` = ?,`elevation` = ?,`distance` = ?,`route_glob_id` = ?,`message` = ?,`locationMessage` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HikerCheckin value) {
        // Positions 1 to 13 follow the same column order as the insert binding, so a column added
        // to one statement has to be added to both.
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
        // dateCreated goes through the same converter as in the insert statement, so an updated
        // row stores its dates in the same form.
        final Long _tmp = com.telrerix.internals.database.Converters.dateToTimestamp(value.dateCreated);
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
        final Long _tmp_1 = com.telrerix.internals.database.Converters.dateToTimestamp(value.dateSynced);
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
        // Position 14 is the WHERE id and repeats value.id from position 1; it selects which row
        // the SET values overwrite.
        stmt.bindLong(14, value.id);
      }
    };
    this.__preparedStmtOfDeleteAllByUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With a null userId the bound NULL never satisfies user_id=?, so nothing is deleted.
        final String _query = "DELETE FROM HikerCheckins WHERE user_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Having no parameters, this statement is reused as is on every call to clear with nothing
        // to bind.
        final String _query = "DELETE FROM HikerCheckins";
        return _query;
      }
    };
  }

  @Override
  public long insert(HikerCheckin checkin) {
    // Rejects the call when the current thread is inside a suspending Room transaction; every
    // write and read method here starts with the same check.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only after the insert returns, so if OR ABORT throws,
    // endTransaction in the finally block ends the transaction without committing it.
    __db.beginTransaction();
    try {
      // Returns the row id the database assigned or used. This method does not write it back into
      // checkin.id, so a caller that needs the new id has to use this return value.
      long _result = __insertionAdapterOfHikerCheckin.insertAndReturnId(checkin);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(HikerCheckin checkin) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and runs the delete. The count of removed rows is discarded, so
      // deleting a row that no longer exists passes silently.
      __deletionAdapterOfHikerCheckin.handle(checkin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(HikerCheckin checkin) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An update whose id matches no row is also silent here, because the affected-row count from
      // handle is discarded.
      __updateAdapterOfHikerCheckin.handle(checkin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllByUser(String userId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction starts. The release in finally, after
    // endTransaction, hands it back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByUser.acquire();
    int _argIndex = 1;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns how many rows were removed; that number is dropped, so the
      // method gives no sign of whether the user had any rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllByUser.release(_stmt);
    }
  }

  // Acquires the same shared statement and follows the same steps as deleteAllByUser, so both
  // methods remove every row of the given user.
  @Override
  public void deleteByUser(String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByUser.acquire();
    int _argIndex = 1;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllByUser.release(_stmt);
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the transaction and released in finally, in the same order the other delete
    // methods use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Removes all rows of every user at once; the transaction makes the delete commit or roll
      // back as one unit.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public HikerCheckin getLatestByUser(String userId) {
    // The WHERE clause limits rows to one user, so GROUP BY leaves at most one row and the ORDER
    // BY has nothing to reorder. With a single max() aggregate, SQLite takes the other columns of
    // SELECT * from the row holding the largest date_synced. For example, rows with date_synced
    // 100 and 250 give the fields of the 250 row. The result has two columns named date_synced.
    final String _sql = "SELECT *, Max(date_synced) as date_synced FROM HikerCheckins WHERE user_id=? GROUP BY user_id ORDER BY date_created_local DESC";
    // Takes a pooled query with one argument slot; the release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor without copying it first, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before any row is read; getColumnIndexOrThrow
      // throws if the result has no column by that name.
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
      // This lookup uses the same name as the earlier date_synced lookup, so the cursor's name
      // resolution decides which of the two date_synced columns each index points to.
      final int _cursorIndexOfDateSynced_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "date_synced");
      final HikerCheckin _result;
      // No row means the user has no check-ins or userId was null, and the method returns null.
      if (_cursor.moveToFirst()) {
        _result = new HikerCheckin();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.objectId = _cursor.getString(_cursorIndexOfObjectId);
        _result.userId = _cursor.getString(_cursorIndexOfUserId);
        final Long _tmp;
        // isNull is checked first so a NULL date reaches the converter as null instead of as a
        // number.
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _result.dateCreated = com.telrerix.internals.database.Converters.dateFromTimestamp(_tmp);
        _result.dateCreatedLocal = _cursor.getString(_cursorIndexOfDateCreatedLocal);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateSynced);
        }
        _result.dateSynced = com.telrerix.internals.database.Converters.dateFromTimestamp(_tmp_1);
        _result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        // The isNull check keeps a missing elevation as null; reading it with getDouble would
        // produce a number instead.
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
        // date_synced is set again from the Max(date_synced) alias column
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDateSynced_1)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateSynced_1);
        }
        // This assignment replaces the dateSynced set a few lines earlier, so the value read
        // through _cursorIndexOfDateSynced_1 is the one the caller sees.
        _result.dateSynced = com.telrerix.internals.database.Converters.dateFromTimestamp(_tmp_2);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, so both happen even if reading a
      // column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HikerCheckin> getLatestPerHiker() {
    // Yields one row per distinct user_id, and all rows with a NULL user_id form one group of
    // their own. Within each group the columns come from the row with the largest date_synced, as
    // in getLatestByUser. The groups are then ordered by that row's date_created_local,
    // descending.
    final String _sql = "SELECT *, Max(date_synced) as date_synced FROM HikerCheckins GROUP BY user_id ORDER BY date_created_local DESC";
    // Zero argument slots, since this query binds no parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
      final int _cursorIndexOfDateSynced_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "date_synced");
      // The list is sized from the cursor's row count, so it can be filled without regrowing.
      final List<HikerCheckin> _result = new ArrayList<HikerCheckin>(_cursor.getCount());
      // moveToNext starts before the first row and visits each row once; an empty table gives an
      // empty list, not null.
      while (_cursor.moveToNext()) {
        final HikerCheckin _item;
        _item = new HikerCheckin();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.objectId = _cursor.getString(_cursorIndexOfObjectId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _item.dateCreated = com.telrerix.internals.database.Converters.dateFromTimestamp(_tmp);
        _item.dateCreatedLocal = _cursor.getString(_cursorIndexOfDateCreatedLocal);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateSynced);
        }
        // This first dateSynced value is overwritten below from the second date_synced lookup.
        _item.dateSynced = com.telrerix.internals.database.Converters.dateFromTimestamp(_tmp_1);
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
        // date_synced is set again from the Max(date_synced) alias column
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDateSynced_1)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateSynced_1);
        }
        // Overwrites the dateSynced set earlier in this loop pass, the same way getLatestByUser
        // does.
        _item.dateSynced = com.telrerix.internals.database.Converters.dateFromTimestamp(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HikerCheckin> getByUserAndRoute(String userId, String routeGlobId) {
    // Both conditions must hold, so a null userId or a null routeGlobId matches no rows and yields
    // an empty list. Rows are sorted by date_created_local, descending.
    final String _sql = "SELECT * FROM HikerCheckins WHERE user_id=? AND route_glob_id=? ORDER BY date_created_local DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Each parameter position is set explicitly before binding; position 2 is the route key.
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
      // The list is presized from the row count, as in the other list queries.
      final List<HikerCheckin> _result = new ArrayList<HikerCheckin>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HikerCheckin _item;
        _item = new HikerCheckin();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.objectId = _cursor.getString(_cursorIndexOfObjectId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _item.dateCreated = com.telrerix.internals.database.Converters.dateFromTimestamp(_tmp);
        _item.dateCreatedLocal = _cursor.getString(_cursorIndexOfDateCreatedLocal);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateSynced);
        }
        _item.dateSynced = com.telrerix.internals.database.Converters.dateFromTimestamp(_tmp_1);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HikerCheckin> getByUser(String userId) {
    // Returns every row of one user, sorted by date_created_local descending; a null userId
    // returns an empty list.
    final String _sql = "SELECT * FROM HikerCheckins WHERE user_id=? ORDER BY date_created_local DESC";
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
      // Presized from getCount; an empty result leaves the list empty.
      final List<HikerCheckin> _result = new ArrayList<HikerCheckin>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HikerCheckin _item;
        _item = new HikerCheckin();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.objectId = _cursor.getString(_cursorIndexOfObjectId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _item.dateCreated = com.telrerix.internals.database.Converters.dateFromTimestamp(_tmp);
        _item.dateCreatedLocal = _cursor.getString(_cursorIndexOfDateCreatedLocal);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateSynced);
        }
        _item.dateSynced = com.telrerix.internals.database.Converters.dateFromTimestamp(_tmp_1);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HikerCheckin> getAllCheckins() {
    // No WHERE clause, so every row of every user is read into memory in one list.
    final String _sql = "SELECT * FROM HikerCheckins ORDER BY date_created_local DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
      // The list holds every row of the table once the loop ends.
      final List<HikerCheckin> _result = new ArrayList<HikerCheckin>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HikerCheckin _item;
        _item = new HikerCheckin();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.objectId = _cursor.getString(_cursorIndexOfObjectId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _item.dateCreated = com.telrerix.internals.database.Converters.dateFromTimestamp(_tmp);
        _item.dateCreatedLocal = _cursor.getString(_cursorIndexOfDateCreatedLocal);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateSynced);
        }
        _item.dateSynced = com.telrerix.internals.database.Converters.dateFromTimestamp(_tmp_1);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countByUser(String userId) {
    // count(id) counts rows whose id is not NULL. An aggregate with no GROUP BY always returns
    // exactly one row, so an unknown or null user yields 0 from the count itself.
    final String _sql = "SELECT count(id) FROM HikerCheckins WHERE user_id=?";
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
      final int _result;
      // The else branch returns 0 if the cursor has no row at all.
      if (_cursor.moveToFirst()) {
        // Column 0 is the only column the query selects, the count.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HikerCheckin> getPagedByUser(String userId, long olderThan, int pageSize) {
    // olderThan == 0 disables the date_synced filter
    final String _sql = "SELECT * FROM HikerCheckins WHERE user_id=? AND (? == 0 OR date_synced < ?) ORDER BY date_created_local DESC LIMIT ?";
    // Four argument slots: user_id, olderThan twice, and the LIMIT. Example: olderThan 0 makes "0
    // == 0" true, so with pageSize 20 the user's 20 rows with the greatest date_created_local come
    // back. With olderThan 5000 only rows whose date_synced is below 5000 qualify, and rows with
    // NULL date_synced fail the comparison and are left out.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    // olderThan is bound twice because each ? in the SQL is a separate parameter; one feeds the
    // zero test, the other the comparison.
    _statement.bindLong(_argIndex, olderThan);
    _argIndex = 3;
    // This value is compared with the stored date_synced column, so it has to be in the same Long
    // form that Converters.dateToTimestamp writes.
    _statement.bindLong(_argIndex, olderThan);
    _argIndex = 4;
    // pageSize feeds LIMIT: 0 returns an empty list, and SQLite treats a negative LIMIT as no
    // limit.
    _statement.bindLong(_argIndex, pageSize);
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
      // The filter uses date_synced while the order uses date_created_local, so the page is the
      // newest rows by creation among those passing the sync filter.
      final List<HikerCheckin> _result = new ArrayList<HikerCheckin>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HikerCheckin _item;
        _item = new HikerCheckin();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.objectId = _cursor.getString(_cursorIndexOfObjectId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _item.dateCreated = com.telrerix.internals.database.Converters.dateFromTimestamp(_tmp);
        _item.dateCreatedLocal = _cursor.getString(_cursorIndexOfDateCreatedLocal);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateSynced);
        }
        _item.dateSynced = com.telrerix.internals.database.Converters.dateFromTimestamp(_tmp_1);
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
        _result.add(_item);
      }
      // The list holds at most pageSize items, fewer when the user has fewer matching rows.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public HikerCheckin getByObjectId(String checkinRemoteId) {
    // The query has no ORDER BY, so if several rows share an object_id the first row SQLite
    // returns is used. A null checkinRemoteId matches nothing.
    final String _sql = "SELECT * FROM HikerCheckins WHERE object_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (checkinRemoteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, checkinRemoteId);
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
      final HikerCheckin _result;
      // Only the first row is read; any further matches stay unread and are discarded when the
      // cursor closes.
      if (_cursor.moveToFirst()) {
        _result = new HikerCheckin();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.objectId = _cursor.getString(_cursorIndexOfObjectId);
        _result.userId = _cursor.getString(_cursorIndexOfUserId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _result.dateCreated = com.telrerix.internals.database.Converters.dateFromTimestamp(_tmp);
        _result.dateCreatedLocal = _cursor.getString(_cursorIndexOfDateCreatedLocal);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateSynced);
        }
        _result.dateSynced = com.telrerix.internals.database.Converters.dateFromTimestamp(_tmp_1);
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
      } else {
        // No row with that object_id leads to a null return, which callers have to handle.
        _result = null;
      }
      return _result;
    } finally {
      // Closed and released in finally, as in every read method, so a failed mapping does not
      // leave the cursor or pooled query held.
      _cursor.close();
      _statement.release();
    }
  }
}
