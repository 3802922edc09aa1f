/*
 * Stores and loads WaypointCustom objects as rows of the CustomWaypoints table for the
 * CustomWaypointDao interface, using statements bound by hand. Each write (insert, update, delete,
 * deleteAll) runs in its own transaction on the shared RoomDatabase, through adapters and a shared
 * statement created once in the constructor. Each read binds its arguments into a pooled
 * RoomSQLiteQuery and opens a cursor. It then looks up every column index by name once and copies
 * each row into a new WaypointCustom, decoding list columns through Converters and turning 0/1
 * integers into booleans. The queries select rows by user, by the is_new, is_edited and is_deleted
 * flags, and by route and type. Every read closes its cursor and releases its query in a finally
 * block, even when mapping throws.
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
import com.telrerix.internals.model.WaypointCustom;

import java.util.ArrayList;
import java.util.List;

/**
 * All fields are final and set in the constructor. Cursors and pooled queries are acquired inside
 * each method and handed back before it returns.
 */
@SuppressWarnings("unchecked")
public final class WaypointCustomDaoImpl implements CustomWaypointDao {
  /**
   * The database that every adapter, shared statement and query in this class runs against.
   * Transactions are begun and ended on it directly.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused for every insert. The column order in its createQuery and the bind
   * positions in its bind must stay in step, because a mismatch would silently write values into
   * the wrong columns.
   */
  private final EntityInsertionAdapter<WaypointCustom> __insertionAdapterOfWaypointCustom;

  /**
   * Deletes by primary key alone, so every field of the passed object other than its id is
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter<WaypointCustom> __deletionAdapterOfWaypointCustom;

  /**
   * Rewrites every column of the row whose id matches. Its SQL has 21 placeholders: the 20 columns
   * followed by the WHERE id.
   */
  private final EntityDeletionOrUpdateAdapter<WaypointCustom> __updateAdapterOfWaypointCustom;

  /**
   * A single DELETE statement that deleteAll borrows with acquire and returns with release, so it
   * is not rebuilt on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only wires the adapters and the shared statement to the database. No SQL runs here, because
   * the library compiles each statement when it is first acquired.
   */
  public WaypointCustomDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWaypointCustom = new EntityInsertionAdapter<WaypointCustom>(__db) {
      @Override
      public String createQuery() {
        // Lists twenty columns in a fixed order that bind follows position for position. nullif(?,
        // 0) turns a bound id of 0 into NULL, so an object whose id is still 0 is written with a
        // NULL id rather than a literal 0; any other id is written as given. OR ABORT makes a
        // constraint conflict throw and abort the statement instead of replacing or skipping the
        // row.
        return "INSERT OR ABORT INTO `CustomWaypoints` (`id`,`waypoint_glob_id`,`route_glob_id`,`route_id`,`trails`,`trails_dstances`,`latitude`,`longitude`,`main_trail_distance`,`waypoint_name`,`description`,`types`,`type`,`elevation`,`object_id`,`user_id`,`date_written`,`is_new`,`is_edited`,`is_deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WaypointCustom value) {
        // Position 1 is the value nullif inspects. For example, getId() of 0 reaches the table as
        // NULL, while getId() of 42 is stored as 42.
        stmt.bindLong(1, value.getId());
        // Nullable strings go through an explicit bindNull branch because bindString rejects a
        // null argument.
        if (value.getWaypointGlobalId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWaypointGlobalId());
        }
        if (value.getRouteGlobalId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRouteGlobalId());
        }
        // routeId is bound as a primitive long with no null branch, so every row this class writes
        // has a route_id value.
        stmt.bindLong(4, value.getRouteId());
        // Flattens the trails list into one string via Converters. A null result is stored as SQL
        // NULL, and the read paths decode the column with fromSpaceSeparatedLongs.
        final String _tmp = Converters.toSpaceSeparatedLongs(value.getTrails());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        // Trail distances are encoded by Converters.toJsonDoubleList into the trails_dstances
        // column, which the readers decode with fromJsonDoubleList.
        final String _tmp_1 = Converters.toJsonDoubleList(value.getTrailDistances());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        // Latitude, longitude and main trail distance come from primitive getters, so they are
        // bound directly and never stored as NULL by this path.
        stmt.bindDouble(7, value.getLatitude());
        stmt.bindDouble(8, value.getLongitude());
        stmt.bindDouble(9, value.getMainTrailDistance());
        if (value.getWaypointName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getWaypointName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDescription());
        }
        // The types list goes through Converters.toJsonStringList, and a null encoding is stored
        // as NULL in column 12.
        final String _tmp_2 = Converters.toJsonStringList(value.getTypes());
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_2);
        }
        // type is bound with no null check. As a result, the type == -1 and type != -1 route
        // queries together cover every row this class writes for a route.
        stmt.bindLong(13, value.getType());
        // getElevation() returns a boxed Double, so a null elevation is kept as SQL NULL instead
        // of being unboxed, which would throw.
        if (value.getElevation() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.getElevation());
        }
        if (value.getObjectId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getObjectId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUserId());
        }
        // date_written is a primitive long. findByObjectIdOrDate matches it exactly and the
        // pending-edit and clean queries sort by it.
        stmt.bindLong(17, value.getDateWritten());
        // Each flag is stored as 1 or 0. The read paths turn any non-zero value back into true.
        final int _tmp_3 = value.isNew() ? 1 : 0;
        stmt.bindLong(18, _tmp_3);
        final int _tmp_4 = value.isEdited() ? 1 : 0;
        stmt.bindLong(19, _tmp_4);
        final int _tmp_5 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(20, _tmp_5);
      }
    };
    // The delete adapter's bind touches only position 1, the id.
    this.__deletionAdapterOfWaypointCustom = new EntityDeletionOrUpdateAdapter<WaypointCustom>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone. Deleting an object whose id has no row affects nothing and raises
        // no error.
        return "DELETE FROM `CustomWaypoints` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WaypointCustom value) {
        // Binds the object's current id, so it must already hold the key of the row to remove; an
        // id of 0 matches only a row whose id is 0.
        stmt.bindLong(1, value.getId());
      }
    };
    // The update adapter repeats the insert's bindings and adds the key for the WHERE clause.
    this.__updateAdapterOfWaypointCustom = new EntityDeletionOrUpdateAdapter<WaypointCustom>(__db) {
      @Override
      public String createQuery() {
        // The SET list repeats the insert's 20 columns in the same order, and position 21 is the
        // WHERE id. OR ABORT makes a constraint conflict throw rather than skip the row.
        return "UPDATE OR ABORT `CustomWaypoints` SET `id` = ?,`waypoint_glob_id` = ?,`route_glob_id` = ?,`route_id` = ?,`trails` = ?,`trails_dstances` = ?,`latitude` = ?,`longitude` = ?,`main_trail_distance` = ?,`waypoint_name` = ?,`description` = ?,`types` = ?,`type` = ?,`elevation` = ?,`object_id` = ?,`user_id` = ?,`date_written` = ?,`is_new` = ?,`is_edited` = ?,`is_deleted` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WaypointCustom value) {
        // Positions 1 to 20 mirror the insert bind, but without nullif, so an id of 0 is written
        // as 0 and only a row whose id is 0 would be updated.
        stmt.bindLong(1, value.getId());
        if (value.getWaypointGlobalId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWaypointGlobalId());
        }
        if (value.getRouteGlobalId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRouteGlobalId());
        }
        stmt.bindLong(4, value.getRouteId());
        // Uses the same encoders as the insert path so that rows written by either path decode the
        // same way on read.
        final String _tmp = Converters.toSpaceSeparatedLongs(value.getTrails());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1 = Converters.toJsonDoubleList(value.getTrailDistances());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        stmt.bindDouble(7, value.getLatitude());
        stmt.bindDouble(8, value.getLongitude());
        stmt.bindDouble(9, value.getMainTrailDistance());
        if (value.getWaypointName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getWaypointName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDescription());
        }
        final String _tmp_2 = Converters.toJsonStringList(value.getTypes());
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_2);
        }
        // Like insert, type is bound unconditionally, so an update never leaves type NULL.
        stmt.bindLong(13, value.getType());
        if (value.getElevation() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.getElevation());
        }
        if (value.getObjectId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getObjectId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUserId());
        }
        stmt.bindLong(17, value.getDateWritten());
        // Flags are converted to 1 or 0 exactly as on insert. Clearing is_new and is_edited here
        // moves a row from the pending queries to getCleanByUserId.
        final int _tmp_3 = value.isNew() ? 1 : 0;
        stmt.bindLong(18, _tmp_3);
        final int _tmp_4 = value.isEdited() ? 1 : 0;
        stmt.bindLong(19, _tmp_4);
        final int _tmp_5 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(20, _tmp_5);
        // The same id fills the WHERE clause. For example, id 7 becomes SET id = 7 ... WHERE id =
        // 7, so the key is rewritten to itself and only that row changes.
        stmt.bindLong(21, value.getId());
      }
    };
    // Shared statement used only by deleteAll.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so this removes every row for every user and route.
        final String _query = "DELETE FROM CustomWaypoints";
        return _query;
      }
    };
  }

  /**
   * Returns the rowid SQLite reports for the inserted row. The insert runs in its own transaction,
   * which commits only if setTransactionSuccessful is reached. An aborted insert therefore leaves
   * nothing behind, and its exception reaches the caller.
   */
  @Override
  public long insert(final WaypointCustom object) {
    // Room's guard that throws if this blocking call is made while a suspending transaction holds
    // the database. Every method in this class calls it before touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfWaypointCustom.insertAndReturnId(object);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction sits in finally so that it runs even after a failure. It commits when the
      // transaction was marked successful and rolls back otherwise; without it the transaction
      // would stay open on this thread.
      __db.endTransaction();
    }
  }

  /**
   * Runs the delete adapter inside a transaction. handle returns the number of affected rows, and
   * that count is discarded here, so a missing row goes unreported.
   */
  @Override
  public void delete(final WaypointCustom object) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfWaypointCustom.handle(object);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the update adapter inside a transaction. An object whose id matches no row changes
   * nothing, and the caller is not told because handle's count is dropped.
   */
  @Override
  public void update(final WaypointCustom object) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfWaypointCustom.handle(object);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Acquires the shared statement before the transaction and releases it only after
   * endTransaction. This way the statement is handed back for reuse on both the normal and the
   * failing path.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows that executeUpdateDelete returns is not used; the method
      // returns void even when the table was already empty.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns every row for the user, whatever its flags, in the order SQLite yields them, since
   * there is no ORDER BY. A null userId binds NULL, and user_id = NULL is never true in SQL, so
   * the result is an empty list rather than the rows with no user.
   */
  @Override
  public List<WaypointCustom> getAllByUserId(String userId) {
    final String _sql = "SELECT * FROM CustomWaypoints WHERE user_id=?";
    // A pooled query object sized for one argument. It must be released after use, which the
    // finally block does once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    // Passing false keeps the live cursor rather than a copied one, and the null cancellation
    // signal means the query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once, before the loop. A missing column throws here
      // instead of letting the loop read from the wrong position; SELECT * must therefore return
      // all twenty.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWaypointGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_glob_id");
      final int _cursorIndexOfRouteGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_glob_id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfTrails = CursorUtil.getColumnIndexOrThrow(_cursor, "trails");
      final int _cursorIndexOfTrailDistances = CursorUtil.getColumnIndexOrThrow(_cursor, "trails_dstances");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfMainTrailDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "main_trail_distance");
      final int _cursorIndexOfWaypointName = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfDateWritten = CursorUtil.getColumnIndexOrThrow(_cursor, "date_written");
      final int _cursorIndexOfNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      // The list is sized from the cursor's row count so it need not grow. No matching rows gives
      // an empty list, never null.
      final List<WaypointCustom> _result = new ArrayList<WaypointCustom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WaypointCustom _item;
        _item = new WaypointCustom();
        // Fields are copied in column order. The list columns pass through the Converters decoders
        // that match the encoders used in bind.
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setWaypointGlobalId(_cursor.getString(_cursorIndexOfWaypointGlobalId));
        _item.setRouteGlobalId(_cursor.getString(_cursorIndexOfRouteGlobalId));
        _item.setRouteId(_cursor.getLong(_cursorIndexOfRouteId));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTrails);
        _item.setTrails(Converters.fromSpaceSeparatedLongs(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfTrailDistances);
        _item.setTrailDistances(Converters.fromJsonDoubleList(_tmp_1));
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _item.setMainTrailDistance(_cursor.getDouble(_cursorIndexOfMainTrailDistance));
        _item.setWaypointName(_cursor.getString(_cursorIndexOfWaypointName));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfTypes);
        _item.setTypes(Converters.fromJsonStringList(_tmp_2));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        // getDouble cannot represent SQL NULL, so isNull is checked first to keep a missing
        // elevation null instead of turning it into a number.
        final Double _tmpElevation;
        if (_cursor.isNull(_cursorIndexOfElevation)) {
          _tmpElevation = null;
        } else {
          _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
        }
        _item.setElevation(_tmpElevation);
        _item.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        _item.setDateWritten(_cursor.getLong(_cursorIndexOfDateWritten));
        final boolean _tmpIsNew;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfNew);
        // Any non-zero integer reads as true. For example, a stored 1 gives true and 0 gives
        // false.
        _tmpIsNew = _tmp_3 != 0;
        _item.setNew(_tmpIsNew);
        final boolean _tmpIsEdited;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEdited);
        _tmpIsEdited = _tmp_4 != 0;
        _item.setEdited(_tmpIsEdited);
        final boolean _tmpIsDeleted;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpIsDeleted = _tmp_5 != 0;
        _item.setDeleted(_tmpIsDeleted);
        // Each row becomes a separate WaypointCustom, so the list elements share no state with one
        // another.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, whether the loop finished or
      // threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first matching row, or null. There is no LIMIT or ORDER BY, so if several rows
   * share the global id, which one comes first is up to SQLite. A null argument matches nothing
   * and yields null.
   */
  @Override
  public WaypointCustom findByGlobalId(String waypointGlobalId) {
    final String _sql = "SELECT * FROM CustomWaypoints WHERE waypoint_glob_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (waypointGlobalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, waypointGlobalId);
    }
    __db.assertNotSuspendingTransaction();
    // The same cursor setup as the list queries. Only the first row is read even if more match.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWaypointGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_glob_id");
      final int _cursorIndexOfRouteGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_glob_id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfTrails = CursorUtil.getColumnIndexOrThrow(_cursor, "trails");
      final int _cursorIndexOfTrailDistances = CursorUtil.getColumnIndexOrThrow(_cursor, "trails_dstances");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfMainTrailDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "main_trail_distance");
      final int _cursorIndexOfWaypointName = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfDateWritten = CursorUtil.getColumnIndexOrThrow(_cursor, "date_written");
      final int _cursorIndexOfNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final WaypointCustom _result;
      // moveToFirst returns false only when no row matched, and that is the only case that returns
      // null.
      if(_cursor.moveToFirst()) {
        _result = new WaypointCustom();
        // Uses the same column-to-field mapping as getAllByUserId, applied to a single row.
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setWaypointGlobalId(_cursor.getString(_cursorIndexOfWaypointGlobalId));
        _result.setRouteGlobalId(_cursor.getString(_cursorIndexOfRouteGlobalId));
        _result.setRouteId(_cursor.getLong(_cursorIndexOfRouteId));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTrails);
        _result.setTrails(Converters.fromSpaceSeparatedLongs(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfTrailDistances);
        _result.setTrailDistances(Converters.fromJsonDoubleList(_tmp_1));
        _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _result.setMainTrailDistance(_cursor.getDouble(_cursorIndexOfMainTrailDistance));
        _result.setWaypointName(_cursor.getString(_cursorIndexOfWaypointName));
        _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfTypes);
        _result.setTypes(Converters.fromJsonStringList(_tmp_2));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        // NULL elevation stays null here too, rather than being read as a number by getDouble.
        final Double _tmpElevation;
        if (_cursor.isNull(_cursorIndexOfElevation)) {
          _tmpElevation = null;
        } else {
          _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
        }
        _result.setElevation(_tmpElevation);
        _result.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
        _result.setUserId(_cursor.getString(_cursorIndexOfUserId));
        _result.setDateWritten(_cursor.getLong(_cursorIndexOfDateWritten));
        final boolean _tmpIsNew;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfNew);
        _tmpIsNew = _tmp_3 != 0;
        _result.setNew(_tmpIsNew);
        final boolean _tmpIsEdited;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEdited);
        _tmpIsEdited = _tmp_4 != 0;
        _result.setEdited(_tmpIsEdited);
        final boolean _tmpIsDeleted;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpIsDeleted = _tmp_5 != 0;
        _result.setDeleted(_tmpIsDeleted);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup mirrors the list readers: close first, then release the pooled query.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds a row either by its object id or by the pair of user id and write time. The two
   * conditions are joined with OR, so a row matching either one qualifies, and the first row the
   * cursor returns is used.
   */
  @Override
  public WaypointCustom findByObjectIdOrDate(String objectId, String userId, long dateWritten) {
    // The IS NOT NULL guard keeps rows without an object id out of the first condition. For
    // example, a null objectId binds NULL, which never equals anything, so only user_id plus
    // date_written can match. With objectId "a", a row whose object_id is "a" matches even if its
    // date differs.
    final String _sql = "SELECT * FROM CustomWaypoints WHERE (object_id IS NOT NULL AND object_id=?) OR (user_id=? AND date_written=?)";
    // The query is sized for three arguments, bound below in placeholder order: object id, user
    // id, date.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (objectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, objectId);
    }
    // A null userId also binds NULL, so the second condition can then never match either.
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    // dateWritten is a primitive long, so it always binds a value, and the stored date_written
    // must equal it exactly.
    _statement.bindLong(_argIndex, dateWritten);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWaypointGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_glob_id");
      final int _cursorIndexOfRouteGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_glob_id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfTrails = CursorUtil.getColumnIndexOrThrow(_cursor, "trails");
      final int _cursorIndexOfTrailDistances = CursorUtil.getColumnIndexOrThrow(_cursor, "trails_dstances");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfMainTrailDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "main_trail_distance");
      final int _cursorIndexOfWaypointName = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfDateWritten = CursorUtil.getColumnIndexOrThrow(_cursor, "date_written");
      final int _cursorIndexOfNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final WaypointCustom _result;
      // Only the first row is turned into an object. When both conditions match different rows,
      // which one wins depends on SQLite's scan order.
      if(_cursor.moveToFirst()) {
        _result = new WaypointCustom();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setWaypointGlobalId(_cursor.getString(_cursorIndexOfWaypointGlobalId));
        _result.setRouteGlobalId(_cursor.getString(_cursorIndexOfRouteGlobalId));
        _result.setRouteId(_cursor.getLong(_cursorIndexOfRouteId));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTrails);
        _result.setTrails(Converters.fromSpaceSeparatedLongs(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfTrailDistances);
        _result.setTrailDistances(Converters.fromJsonDoubleList(_tmp_1));
        _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _result.setMainTrailDistance(_cursor.getDouble(_cursorIndexOfMainTrailDistance));
        _result.setWaypointName(_cursor.getString(_cursorIndexOfWaypointName));
        _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfTypes);
        _result.setTypes(Converters.fromJsonStringList(_tmp_2));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        final Double _tmpElevation;
        if (_cursor.isNull(_cursorIndexOfElevation)) {
          _tmpElevation = null;
        } else {
          _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
        }
        _result.setElevation(_tmpElevation);
        _result.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
        _result.setUserId(_cursor.getString(_cursorIndexOfUserId));
        _result.setDateWritten(_cursor.getLong(_cursorIndexOfDateWritten));
        final boolean _tmpIsNew;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfNew);
        _tmpIsNew = _tmp_3 != 0;
        _result.setNew(_tmpIsNew);
        final boolean _tmpIsEdited;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEdited);
        _tmpIsEdited = _tmp_4 != 0;
        _result.setEdited(_tmpIsEdited);
        final boolean _tmpIsDeleted;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpIsDeleted = _tmp_5 != 0;
        _result.setDeleted(_tmpIsDeleted);
      } else {
        _result = null;
      }
      // Null means neither condition matched any row.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the user's rows with at least one of the three flags set. SQLite treats an integer
   * column as true when it is non-zero. So a row with flags (is_new, is_edited, is_deleted) of
   * (0,1,0) is included, while (0,0,0) is left out.
   */
  @Override
  public List<WaypointCustom> getPendingByUserId(String userId) {
    // The OR over the three flags is the same filter that findPendingIdByUserId uses with LIMIT 1.
    final String _sql = "SELECT * FROM CustomWaypoints WHERE user_id=? AND (is_new OR is_edited OR is_deleted)";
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
      final int _cursorIndexOfWaypointGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_glob_id");
      final int _cursorIndexOfRouteGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_glob_id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfTrails = CursorUtil.getColumnIndexOrThrow(_cursor, "trails");
      final int _cursorIndexOfTrailDistances = CursorUtil.getColumnIndexOrThrow(_cursor, "trails_dstances");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfMainTrailDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "main_trail_distance");
      final int _cursorIndexOfWaypointName = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfDateWritten = CursorUtil.getColumnIndexOrThrow(_cursor, "date_written");
      final int _cursorIndexOfNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      // The list is sized from the count; a user with nothing flagged gets an empty list.
      final List<WaypointCustom> _result = new ArrayList<WaypointCustom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WaypointCustom _item;
        _item = new WaypointCustom();
        // The same row mapping as the other list queries, so a change to the columns must be made
        // in every reader.
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setWaypointGlobalId(_cursor.getString(_cursorIndexOfWaypointGlobalId));
        _item.setRouteGlobalId(_cursor.getString(_cursorIndexOfRouteGlobalId));
        _item.setRouteId(_cursor.getLong(_cursorIndexOfRouteId));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTrails);
        _item.setTrails(Converters.fromSpaceSeparatedLongs(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfTrailDistances);
        _item.setTrailDistances(Converters.fromJsonDoubleList(_tmp_1));
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _item.setMainTrailDistance(_cursor.getDouble(_cursorIndexOfMainTrailDistance));
        _item.setWaypointName(_cursor.getString(_cursorIndexOfWaypointName));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfTypes);
        _item.setTypes(Converters.fromJsonStringList(_tmp_2));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        final Double _tmpElevation;
        if (_cursor.isNull(_cursorIndexOfElevation)) {
          _tmpElevation = null;
        } else {
          _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
        }
        _item.setElevation(_tmpElevation);
        _item.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        _item.setDateWritten(_cursor.getLong(_cursorIndexOfDateWritten));
        final boolean _tmpIsNew;
        final int _tmp_3;
        // The flags read back here are the ones that made the row qualify, so at least one of the
        // three is true for each returned item.
        _tmp_3 = _cursor.getInt(_cursorIndexOfNew);
        _tmpIsNew = _tmp_3 != 0;
        _item.setNew(_tmpIsNew);
        final boolean _tmpIsEdited;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEdited);
        _tmpIsEdited = _tmp_4 != 0;
        _item.setEdited(_tmpIsEdited);
        final boolean _tmpIsDeleted;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpIsDeleted = _tmp_5 != 0;
        _item.setDeleted(_tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if a converter throws partway
      // through.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * A quick existence check: it uses the same filter as getPendingByUserId but selects only id and
   * stops after one row. It returns that id, or null when the user has no flagged rows.
   */
  @Override
  public Long findPendingIdByUserId(String userId) {
    // LIMIT 1 with no ORDER BY means which pending row's id is returned is unspecified. Callers
    // should use the result only as a marker or a key.
    final String _sql = "SELECT id FROM CustomWaypoints WHERE user_id=? AND (is_new OR is_edited OR is_deleted) LIMIT 1";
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
      // Column 0 is id, the only selected column, so no lookup by name is needed.
      if(_cursor.moveToFirst()) {
        final Long _tmp;
        // isNull is checked so that a NULL id comes back as null rather than 0, keeping it apart
        // from the no-row case only by which branch ran.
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

  /**
   * Narrower than getPendingByUserId: it returns new or edited rows and excludes any row with
   * is_deleted set. For example, flags (1,0,1) appear in getPendingByUserId but not here. Newest
   * date_written comes first.
   */
  @Override
  public List<WaypointCustom> getPendingEditsByUserId(String userId) {
    // ORDER BY date_written desc puts larger values first. For example, rows written at 300 and
    // 100 come back as 300 then 100; rows with equal dates have no set order.
    final String _sql = "SELECT * FROM CustomWaypoints WHERE user_id=? AND (is_new OR is_edited) AND NOT is_deleted ORDER BY date_written desc";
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
      final int _cursorIndexOfWaypointGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_glob_id");
      final int _cursorIndexOfRouteGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_glob_id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfTrails = CursorUtil.getColumnIndexOrThrow(_cursor, "trails");
      final int _cursorIndexOfTrailDistances = CursorUtil.getColumnIndexOrThrow(_cursor, "trails_dstances");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfMainTrailDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "main_trail_distance");
      final int _cursorIndexOfWaypointName = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfDateWritten = CursorUtil.getColumnIndexOrThrow(_cursor, "date_written");
      final int _cursorIndexOfNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      // The rows arrive already sorted, and the loop keeps that order when adding them to the
      // list.
      final List<WaypointCustom> _result = new ArrayList<WaypointCustom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WaypointCustom _item;
        _item = new WaypointCustom();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setWaypointGlobalId(_cursor.getString(_cursorIndexOfWaypointGlobalId));
        _item.setRouteGlobalId(_cursor.getString(_cursorIndexOfRouteGlobalId));
        _item.setRouteId(_cursor.getLong(_cursorIndexOfRouteId));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTrails);
        _item.setTrails(Converters.fromSpaceSeparatedLongs(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfTrailDistances);
        _item.setTrailDistances(Converters.fromJsonDoubleList(_tmp_1));
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _item.setMainTrailDistance(_cursor.getDouble(_cursorIndexOfMainTrailDistance));
        _item.setWaypointName(_cursor.getString(_cursorIndexOfWaypointName));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfTypes);
        _item.setTypes(Converters.fromJsonStringList(_tmp_2));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        final Double _tmpElevation;
        if (_cursor.isNull(_cursorIndexOfElevation)) {
          _tmpElevation = null;
        } else {
          _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
        }
        _item.setElevation(_tmpElevation);
        _item.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        _item.setDateWritten(_cursor.getLong(_cursorIndexOfDateWritten));
        final boolean _tmpIsNew;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfNew);
        _tmpIsNew = _tmp_3 != 0;
        _item.setNew(_tmpIsNew);
        final boolean _tmpIsEdited;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEdited);
        _tmpIsEdited = _tmp_4 != 0;
        _item.setEdited(_tmpIsEdited);
        final boolean _tmpIsDeleted;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpIsDeleted = _tmp_5 != 0;
        // is_deleted is always false on items from this method because the query excludes set
        // values.
        _item.setDeleted(_tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the rows with all three flags at zero, newest first. For rows written by this class,
   * where each flag is 0 or 1, every row of a user appears in exactly one of this list and
   * getPendingByUserId.
   */
  @Override
  public List<WaypointCustom> getCleanByUserId(String userId) {
    // Each NOT excludes rows whose flag is non-zero. After an update that clears all three flags,
    // a row moves here from the pending queries.
    final String _sql = "SELECT * FROM CustomWaypoints WHERE user_id=? AND NOT is_new AND NOT is_edited AND NOT is_deleted ORDER BY date_written desc";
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
      final int _cursorIndexOfWaypointGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_glob_id");
      final int _cursorIndexOfRouteGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_glob_id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfTrails = CursorUtil.getColumnIndexOrThrow(_cursor, "trails");
      final int _cursorIndexOfTrailDistances = CursorUtil.getColumnIndexOrThrow(_cursor, "trails_dstances");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfMainTrailDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "main_trail_distance");
      final int _cursorIndexOfWaypointName = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfDateWritten = CursorUtil.getColumnIndexOrThrow(_cursor, "date_written");
      final int _cursorIndexOfNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      // This list is built the same way as the pending lists: one new object per row, in cursor
      // order.
      final List<WaypointCustom> _result = new ArrayList<WaypointCustom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WaypointCustom _item;
        _item = new WaypointCustom();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setWaypointGlobalId(_cursor.getString(_cursorIndexOfWaypointGlobalId));
        _item.setRouteGlobalId(_cursor.getString(_cursorIndexOfRouteGlobalId));
        _item.setRouteId(_cursor.getLong(_cursorIndexOfRouteId));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTrails);
        _item.setTrails(Converters.fromSpaceSeparatedLongs(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfTrailDistances);
        _item.setTrailDistances(Converters.fromJsonDoubleList(_tmp_1));
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _item.setMainTrailDistance(_cursor.getDouble(_cursorIndexOfMainTrailDistance));
        _item.setWaypointName(_cursor.getString(_cursorIndexOfWaypointName));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfTypes);
        _item.setTypes(Converters.fromJsonStringList(_tmp_2));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        final Double _tmpElevation;
        if (_cursor.isNull(_cursorIndexOfElevation)) {
          _tmpElevation = null;
        } else {
          _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
        }
        _item.setElevation(_tmpElevation);
        _item.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        _item.setDateWritten(_cursor.getLong(_cursorIndexOfDateWritten));
        final boolean _tmpIsNew;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfNew);
        _tmpIsNew = _tmp_3 != 0;
        _item.setNew(_tmpIsNew);
        final boolean _tmpIsEdited;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEdited);
        _tmpIsEdited = _tmp_4 != 0;
        _item.setEdited(_tmpIsEdited);
        final boolean _tmpIsDeleted;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpIsDeleted = _tmp_5 != 0;
        // All three flags read back as false here, because the query admits only zeros.
        _item.setDeleted(_tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the rows of the given route whose type equals -1. It filters by route_id only, not by
   * user or flags, so rows with is_deleted set are included too.
   */
  @Override
  public List<WaypointCustom> getRouteMarkersByRouteId(long routeId) {
    // == is SQLite's alias for =. routeId is a primitive long, so a value is always bound.
    final String _sql = "SELECT * FROM CustomWaypoints WHERE route_id=? AND type==-1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWaypointGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_glob_id");
      final int _cursorIndexOfRouteGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_glob_id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfTrails = CursorUtil.getColumnIndexOrThrow(_cursor, "trails");
      final int _cursorIndexOfTrailDistances = CursorUtil.getColumnIndexOrThrow(_cursor, "trails_dstances");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfMainTrailDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "main_trail_distance");
      final int _cursorIndexOfWaypointName = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfDateWritten = CursorUtil.getColumnIndexOrThrow(_cursor, "date_written");
      final int _cursorIndexOfNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      // A route with no such rows yields an empty list.
      final List<WaypointCustom> _result = new ArrayList<WaypointCustom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WaypointCustom _item;
        _item = new WaypointCustom();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setWaypointGlobalId(_cursor.getString(_cursorIndexOfWaypointGlobalId));
        _item.setRouteGlobalId(_cursor.getString(_cursorIndexOfRouteGlobalId));
        _item.setRouteId(_cursor.getLong(_cursorIndexOfRouteId));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTrails);
        _item.setTrails(Converters.fromSpaceSeparatedLongs(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfTrailDistances);
        _item.setTrailDistances(Converters.fromJsonDoubleList(_tmp_1));
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _item.setMainTrailDistance(_cursor.getDouble(_cursorIndexOfMainTrailDistance));
        _item.setWaypointName(_cursor.getString(_cursorIndexOfWaypointName));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfTypes);
        _item.setTypes(Converters.fromJsonStringList(_tmp_2));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        final Double _tmpElevation;
        if (_cursor.isNull(_cursorIndexOfElevation)) {
          _tmpElevation = null;
        } else {
          _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
        }
        _item.setElevation(_tmpElevation);
        _item.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        _item.setDateWritten(_cursor.getLong(_cursorIndexOfDateWritten));
        final boolean _tmpIsNew;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfNew);
        _tmpIsNew = _tmp_3 != 0;
        _item.setNew(_tmpIsNew);
        final boolean _tmpIsEdited;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEdited);
        _tmpIsEdited = _tmp_4 != 0;
        _item.setEdited(_tmpIsEdited);
        final boolean _tmpIsDeleted;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpIsDeleted = _tmp_5 != 0;
        _item.setDeleted(_tmpIsDeleted);
        // The order follows SQLite's scan, since the query has no ORDER BY.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The complement of getRouteMarkersByRouteId within a route: every row whose type is not -1.
   * Because bind always writes a type, the two methods together return each row of a route exactly
   * once for rows written by this class.
   */
  @Override
  public List<WaypointCustom> getRouteWaypointsByRouteId(long routeId) {
    // Like the marker query, this ignores user_id and the flags, so pending and deleted-flagged
    // rows of the route are returned as well.
    final String _sql = "SELECT * FROM CustomWaypoints WHERE route_id=? AND type!=-1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWaypointGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_glob_id");
      final int _cursorIndexOfRouteGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_glob_id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfTrails = CursorUtil.getColumnIndexOrThrow(_cursor, "trails");
      final int _cursorIndexOfTrailDistances = CursorUtil.getColumnIndexOrThrow(_cursor, "trails_dstances");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfMainTrailDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "main_trail_distance");
      final int _cursorIndexOfWaypointName = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfDateWritten = CursorUtil.getColumnIndexOrThrow(_cursor, "date_written");
      final int _cursorIndexOfNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      // Capacity comes from the cursor count; no matching rows give an empty list.
      final List<WaypointCustom> _result = new ArrayList<WaypointCustom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WaypointCustom _item;
        _item = new WaypointCustom();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setWaypointGlobalId(_cursor.getString(_cursorIndexOfWaypointGlobalId));
        _item.setRouteGlobalId(_cursor.getString(_cursorIndexOfRouteGlobalId));
        _item.setRouteId(_cursor.getLong(_cursorIndexOfRouteId));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTrails);
        _item.setTrails(Converters.fromSpaceSeparatedLongs(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfTrailDistances);
        _item.setTrailDistances(Converters.fromJsonDoubleList(_tmp_1));
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _item.setMainTrailDistance(_cursor.getDouble(_cursorIndexOfMainTrailDistance));
        _item.setWaypointName(_cursor.getString(_cursorIndexOfWaypointName));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfTypes);
        _item.setTypes(Converters.fromJsonStringList(_tmp_2));
        // type is read with getInt and matches the int that bind stored, so it is never -1 for
        // items returned here.
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        final Double _tmpElevation;
        if (_cursor.isNull(_cursorIndexOfElevation)) {
          _tmpElevation = null;
        } else {
          _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
        }
        _item.setElevation(_tmpElevation);
        _item.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        _item.setDateWritten(_cursor.getLong(_cursorIndexOfDateWritten));
        final boolean _tmpIsNew;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfNew);
        _tmpIsNew = _tmp_3 != 0;
        _item.setNew(_tmpIsNew);
        final boolean _tmpIsEdited;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEdited);
        _tmpIsEdited = _tmp_4 != 0;
        _item.setEdited(_tmpIsEdited);
        final boolean _tmpIsDeleted;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpIsDeleted = _tmp_5 != 0;
        _item.setDeleted(_tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The finally block frees the cursor and the pooled query for this last reader too, whether
      // or not mapping succeeded.
      _cursor.close();
      _statement.release();
    }
  }
}
