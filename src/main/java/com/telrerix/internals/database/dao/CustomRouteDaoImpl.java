/*
 * Maps CustomRoute objects to and from the CustomRoutes table through Room. The constructor builds
 * insert, update and delete adapters and shared statements over one RoomDatabase, and each write
 * method runs one of them inside a transaction. The three finders acquire a pooled
 * RoomSQLiteQuery, bind one argument, and map rows with the same by-name column lookup and the
 * same conversions: JSON text for pins and trail bounds, a numeric timestamp for updated_at, and 0
 * or 1 for flags. The is_new, is_edited and is_deleted flags are what findChangedByUser and
 * findNewOrEditedId filter on.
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

import com.telrerix.internals.model.CustomRoute;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the CustomRoutes table. Every write runs in its own transaction, and every read
 * goes through the shared database, so calls must not be made from inside a suspending
 * transaction.
 */
public final class CustomRouteDaoImpl implements CustomRouteDao {
  /**
   * Final and shared by every adapter, statement and query built in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Created once per DAO. The adapter holds its INSERT and binds a route into it on every insert()
   * call.
   */
  private final EntityInsertionAdapter<CustomRoute> __insertionAdapterOfCustomRoute;

  /**
   * The delete and update adapters share this type and differ only in their SQL and their bind
   * method.
   */
  private final EntityDeletionOrUpdateAdapter<CustomRoute> __deletionAdapterOfCustomRoute;

  private final EntityDeletionOrUpdateAdapter<CustomRoute> __updateAdapterOfCustomRoute;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUser;

  /**
   * Backs deleteAll() with one DELETE that takes no arguments.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * The constructor only creates the adapter and statement objects. Their SQL is compiled when
   * each is first used, so building the DAO touches no table.
   */
  public CustomRouteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // This adapter and the update adapter bind the same 19 fields in the same order. The insert
    // SQL has no WHERE clause, so it needs one index fewer.
    this.__insertionAdapterOfCustomRoute = new EntityInsertionAdapter<CustomRoute>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 19 used in bind(). A new column must
        // be added at the same position in the column list, the VALUES list and bind(). ABORT
        // makes a duplicate id fail the statement, and that failure rolls back the enclosing
        // transaction in insert().
        return "INSERT OR ABORT INTO `CustomRoutes` (`id`,`parse_id`,`name`,`user_id`,`main_route_id`,`main_route_parse_id`,`total_ascent`,`total_descent`,`pins`,`updated_at`,`enabled`,`is_new`,`is_edited`,`is_deleted`,`object_id`,`description`,`quad_tree_id`,`trail_bounds`,`trail_length`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomRoute value) {
        // A null id binds NULL so that SQLite assigns a new id. insert() returns that id.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // A null text field binds NULL rather than an empty string, so the finders get null back
        // from getString.
        if (value.getParseId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getParseId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserId());
        }
        // main_route_id, the ascent and descent, and the four flags are primitives here, so they
        // are never stored as NULL. On read, a NULL in these columns comes back as 0 or false.
        stmt.bindLong(5, value.getMainRouteId());
        if (value.getMainRouteParseId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMainRouteParseId());
        }
        stmt.bindDouble(7, value.getTotalAscent());
        stmt.bindDouble(8, value.getTotalDescent());
        // Pins are stored as one JSON text column. A null result from the converter is stored as
        // NULL, not as an empty list.
        final String _tmp = com.telrerix.internals.database.Converters.toJsonStringList(value.getRawPins());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        // The date is stored as a number, through the converter. A null date stays NULL so that
        // the read side can restore null.
        final Long _tmp_1 = com.telrerix.internals.database.Converters.dateToTimestamp(value.getUpdatedAt());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
        // SQLite has no boolean type, so flags are stored as 1 or 0. The read side treats any
        // non-zero value as true.
        final int _tmp_2 = value.getEnabled() ? 1 : 0;
        // enabled sits at index 11, before the three sync flags at 12 to 14. The finders look
        // columns up by name, so only this bind order has to match the SQL.
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3 = value.isNew() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        final int _tmp_4 = value.isEdited() ? 1 : 0;
        stmt.bindLong(13, _tmp_4);
        final int _tmp_5 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(14, _tmp_5);
        // object_id is a column separate from parse_id at index 2, and both are nullable text.
        if (value.getObjectId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getObjectId());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDescription());
        }
        // quad_tree_id is a boxed Long, so unlike main_route_id it can be stored as NULL and read
        // back as null.
        if (value.getQuadTreeId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getQuadTreeId());
        }
        // The bounds are kept as JSON text. The read side must parse them with the matching
        // fromJson.
        final String _tmp_6 = com.telrerix.internals.model.BoundingBox.toJson(value.getTrailBounds());
        if (_tmp_6 == null) {
          // A NULL stored here reaches BoundingBox.fromJson as null on every read.
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_6);
        }
        // Stored as NULL when unset, which is the case the isNull check in the finders handles.
        if (value.getTrailLength() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getTrailLength());
        }
      }
    };
    this.__deletionAdapterOfCustomRoute = new EntityDeletionOrUpdateAdapter<CustomRoute>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id only, so a route whose id is null deletes nothing.
        return "DELETE FROM `CustomRoutes` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomRoute value) {
        // Only the id is read from the route; every other field is ignored by the delete.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfCustomRoute = new EntityDeletionOrUpdateAdapter<CustomRoute>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice: at index 1 for the SET list and at index 20 for the WHERE clause.
        // Adding or removing a column shifts the WHERE index, which must stay equal to the column
        // count plus one.
        return "UPDATE OR ABORT `CustomRoutes` SET `id` = ?,`parse_id` = ?,`name` = ?,`user_id` = ?,`main_route_id` = ?,`main_route_parse_id` = ?,`total_ascent` = ?,`total_descent` = ?,`pins` = ?,`updated_at` = ?,`enabled` = ?,`is_new` = ?,`is_edited` = ?,`is_deleted` = ?,`object_id` = ?,`description` = ?,`quad_tree_id` = ?,`trail_bounds` = ?,`trail_length` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomRoute value) {
        // Indexes 1 to 19 repeat the insert binding column for column. A change to the entity's
        // columns must be made in both bind methods and in both SQL strings.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getParseId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getParseId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserId());
        }
        // As in the insert, primitive fields are written even when the caller never set them, so
        // an update overwrites the stored value with 0 or false.
        stmt.bindLong(5, value.getMainRouteId());
        if (value.getMainRouteParseId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMainRouteParseId());
        }
        stmt.bindDouble(7, value.getTotalAscent());
        stmt.bindDouble(8, value.getTotalDescent());
        // The pins and bounds are serialized again on every update, whether or not they changed,
        // because the whole row is rewritten.
        final String _tmp = com.telrerix.internals.database.Converters.toJsonStringList(value.getRawPins());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        final Long _tmp_1 = com.telrerix.internals.database.Converters.dateToTimestamp(value.getUpdatedAt());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
        final int _tmp_2 = value.getEnabled() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3 = value.isNew() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        final int _tmp_4 = value.isEdited() ? 1 : 0;
        stmt.bindLong(13, _tmp_4);
        final int _tmp_5 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(14, _tmp_5);
        if (value.getObjectId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getObjectId());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDescription());
        }
        if (value.getQuadTreeId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getQuadTreeId());
        }
        final String _tmp_6 = com.telrerix.internals.model.BoundingBox.toJson(value.getTrailBounds());
        if (_tmp_6 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_6);
        }
        if (value.getTrailLength() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getTrailLength());
        }
        // Index 20 feeds the WHERE `id` = ? clause. With a null id, `id = NULL` matches no row, so
        // the update silently changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getId());
        }
      }
    };
    // Shared statement: it is acquired and released around each use so that one compiled statement
    // is reused. It must be released even when the delete throws.
    this.__preparedStmtOfDeleteByUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CustomRoutes WHERE user_id=?";
        return _query;
      }
    };
    // Deletes every row of every user and binds no argument.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CustomRoutes";
        return _query;
      }
    };
  }

  /**
   * The returned id is not written back into route. A caller that later wants update() or delete()
   * on the same row must set it, since both match by id.
   */
  @Override
  public long insert(CustomRoute route) {
    // Any exception thrown before setTransactionSuccessful leaves the transaction unmarked, so
    // endTransaction rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned value is the rowid of the new row. It equals `id` when that column is an
      // integer primary key.
      long _result = __insertionAdapterOfCustomRoute.insertAndReturnId(route);
      // Reached only when the insert did not throw, so the returned rowid always belongs to a row
      // this transaction wrote.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CustomRoute route) {
    // Runs before beginTransaction, so a call from a suspending transaction fails without opening
    // a transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() runs the DELETE ... WHERE id = ? statement once for this route. A route absent
      // from the table is not an error.
      __deletionAdapterOfCustomRoute.handle(route);
      // Success is marked even when no row was deleted, so a missing route still commits an empty
      // transaction.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(CustomRoute route) {
    // Matching is by id, and the id is both the SET value at index 1 and the WHERE key at index
    // 20. This method can change any other field, parse_id included, but never the id itself.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A row whose id is not present is left untouched and no error is raised.
      __updateAdapterOfCustomRoute.handle(route);
      // As with delete, success is marked whether or not a row matched.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after
    // endTransaction, so it is never shared while it is in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the count of deleted rows, which this method ignores, so an
      // empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release must follow endTransaction. Releasing first would let another caller rebind the
      // statement while this transaction is still open.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Example: for user u with flag rows (new 1, edited 0, deleted 0), (0, 0, 1) and (0, 0, 0), the
   * first two are returned and the third is not. The query has no ORDER BY, so the rows come back
   * in no set order.
   */
  @Override
  public List<CustomRoute> findChangedByUser(String userId) {
    // This selects the rows for one user that are still marked new, edited or deleted. The flags
    // are 0 or 1 integers, so OR acts as a truth test.
    final String _sql = "SELECT * FROM CustomRoutes WHERE user_id=? AND (is_new OR is_edited OR is_deleted)";
    // The pooled query is taken with one argument slot, which must match the single ? in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds NULL. Since `user_id = NULL` is never true in SQL, the query then
    // returns no rows.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Unlike the writes, the finders open no transaction of their own.
    __db.assertNotSuspendingTransaction();
    // The column indexes are looked up by name after the query runs, so the order of columns in
    // SELECT * does not matter. A missing column throws at once instead of reading the wrong
    // field.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These 19 lookups are the same in all three finders. A renamed column has to be changed in
      // each finder and in both bind methods.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParseId = CursorUtil.getColumnIndexOrThrow(_cursor, "parse_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMainRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "main_route_id");
      final int _cursorIndexOfMainRouteParseId = CursorUtil.getColumnIndexOrThrow(_cursor, "main_route_parse_id");
      final int _cursorIndexOfTotalAscent = CursorUtil.getColumnIndexOrThrow(_cursor, "total_ascent");
      final int _cursorIndexOfTotalDescent = CursorUtil.getColumnIndexOrThrow(_cursor, "total_descent");
      final int _cursorIndexOfPins = CursorUtil.getColumnIndexOrThrow(_cursor, "pins");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfIsEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfQuadTreeId = CursorUtil.getColumnIndexOrThrow(_cursor, "quad_tree_id");
      final int _cursorIndexOfTrailBounds = CursorUtil.getColumnIndexOrThrow(_cursor, "trail_bounds");
      final int _cursorIndexOfTrailLength = CursorUtil.getColumnIndexOrThrow(_cursor, "trail_length");
      // The list is sized from the cursor's row count. An empty result gives an empty list, never
      // null.
      final List<CustomRoute> _result = new ArrayList<CustomRoute>(_cursor.getCount());
      // moveToNext starts before the first row and visits each row once, so an empty cursor skips
      // the loop.
      while(_cursor.moveToNext()) {
        final CustomRoute _item;
        // A fresh CustomRoute is built for each row, and any field not mapped below keeps whatever
        // the CustomRoute constructor gives it.
        _item = new CustomRoute();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        // Checking isNull first makes a NULL id null, never 0, which would look like a real key.
        _item.setId(_tmpId);
        final String _tmpParseId;
        // getString returns null for a NULL column, so no explicit null check is needed for text
        // fields.
        _tmpParseId = _cursor.getString(_cursorIndexOfParseId);
        // parse_id and object_id are separate columns set separately, and findByParseId matches
        // only parse_id.
        _item.setParseId(_tmpParseId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final long _tmpMainRouteId;
        // This is the column findByMainRouteId filters on; it is set here for every route,
        // whatever its main route.
        _tmpMainRouteId = _cursor.getLong(_cursorIndexOfMainRouteId);
        _item.setMainRouteId(_tmpMainRouteId);
        final String _tmpMainRouteParseId;
        _tmpMainRouteParseId = _cursor.getString(_cursorIndexOfMainRouteParseId);
        _item.setMainRouteParseId(_tmpMainRouteParseId);
        final double _tmpTotalAscent;
        // Ascent and descent are read as doubles; the bind methods store them with bindDouble at
        // indexes 7 and 8.
        _tmpTotalAscent = _cursor.getDouble(_cursorIndexOfTotalAscent);
        _item.setTotalAscent(_tmpTotalAscent);
        final double _tmpTotalDescent;
        _tmpTotalDescent = _cursor.getDouble(_cursorIndexOfTotalDescent);
        _item.setTotalDescent(_tmpTotalDescent);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPins);
        // The pins text goes back through Converters.fromJsonStringList, the counterpart of
        // toJsonStringList in bind(), and setRawPins receives whatever that converter returns,
        // also for a NULL column.
        _item.setRawPins(com.telrerix.internals.database.Converters.fromJsonStringList(_tmp));
        final Long _tmp_1;
        // A nullable numeric column needs an isNull check, because getLong returns 0 for NULL and
        // would otherwise turn a missing date into time zero.
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        // dateFromTimestamp gets null for a NULL column, so the null date that bind() wrote is
        // restored.
        _item.setUpdatedAt(com.telrerix.internals.database.Converters.dateFromTimestamp(_tmp_1));
        final boolean _tmpEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
        // Any non-zero stored value reads back as true. For example, 1 and 2 both give true, and
        // only 0 gives false.
        _tmpEnabled = _tmp_2 != 0;
        // This DAO stores enabled as 1 or 0, so the non-zero test only matters for other values
        // found in the column.
        _item.setEnabled(_tmpEnabled);
        final boolean _tmpIsNew;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIsNew = _tmp_3 != 0;
        _item.setNew(_tmpIsNew);
        final boolean _tmpIsEdited;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsEdited);
        _tmpIsEdited = _tmp_4 != 0;
        _item.setEdited(_tmpIsEdited);
        final boolean _tmpIsDeleted;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_5 != 0;
        // These three flags are the ones the WHERE clause tested, so every returned route has at
        // least one of them true.
        _item.setDeleted(_tmpIsDeleted);
        final String _tmpObjectId;
        _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
        _item.setObjectId(_tmpObjectId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final Long _tmpQuadTreeId;
        if (_cursor.isNull(_cursorIndexOfQuadTreeId)) {
          _tmpQuadTreeId = null;
        } else {
          _tmpQuadTreeId = _cursor.getLong(_cursorIndexOfQuadTreeId);
        }
        // quad_tree_id keeps the same null-versus-zero distinction as the id, using a boxed Long.
        _item.setQuadTreeId(_tmpQuadTreeId);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfTrailBounds);
        // BoundingBox.fromJson is the read-side pair of the toJson call in both bind methods.
        _item.setTrailBounds(com.telrerix.internals.model.BoundingBox.fromJson(_tmp_6));
        final Double _tmpTrailLength;
        // The trail length stays null when it is unset. A 0.0 value would be indistinguishable
        // from a real zero-length trail.
        if (_cursor.isNull(_cursorIndexOfTrailLength)) {
          _tmpTrailLength = null;
        } else {
          _tmpTrailLength = _cursor.getDouble(_cursorIndexOfTrailLength);
        }
        _item.setTrailLength(_tmpTrailLength);
        // Routes are added in cursor order.
        _result.add(_item);
      }
      // The list is returned even when empty, so callers can iterate without a null check.
      return _result;
    } finally {
      // The cursor is closed and the pooled query object is returned on every path, including
      // exceptions thrown while mapping rows.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The filter is the same as in findChangedByUser, so it also matches a row whose only set flag
   * is is_deleted. A non-null result means findChangedByUser would return at least one route for
   * that user.
   */
  @Override
  public Long findNewOrEditedId(String userId) {
    // LIMIT 1 makes this an existence probe. It returns the id of any one pending row, or null
    // when the user has none.
    final String _sql = "SELECT id FROM CustomRoutes WHERE user_id=? AND (is_new OR is_edited OR is_deleted) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Checked after binding and before the query runs, as in every finder here.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column 0 is read by position; it is the id because the query selects only that column.
      final Long _result;
      // No row and a NULL id both give null, so callers cannot tell these two cases apart.
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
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
   * Example: with one row whose parse_id is "p1", findByParseId("p1") returns it fully mapped,
   * while findByParseId("p2") returns null, and a null argument also returns null.
   */
  @Override
  public CustomRoute findByParseId(String routeParseId) {
    // Only the first matching row is mapped. If several rows share a parse_id, the rest are
    // ignored, and the row picked is whichever SQLite returns first.
    final String _sql = "SELECT * FROM CustomRoutes WHERE parse_id=?";
    // One argument slot for the single parse_id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null parse id can never match, since `parse_id = NULL` is not true in SQL, so the result
    // is null.
    if (routeParseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, routeParseId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The indexes are computed even when no row matches, so a missing column throws even for a
      // lookup that would return null.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParseId = CursorUtil.getColumnIndexOrThrow(_cursor, "parse_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMainRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "main_route_id");
      final int _cursorIndexOfMainRouteParseId = CursorUtil.getColumnIndexOrThrow(_cursor, "main_route_parse_id");
      final int _cursorIndexOfTotalAscent = CursorUtil.getColumnIndexOrThrow(_cursor, "total_ascent");
      final int _cursorIndexOfTotalDescent = CursorUtil.getColumnIndexOrThrow(_cursor, "total_descent");
      final int _cursorIndexOfPins = CursorUtil.getColumnIndexOrThrow(_cursor, "pins");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfIsEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfQuadTreeId = CursorUtil.getColumnIndexOrThrow(_cursor, "quad_tree_id");
      final int _cursorIndexOfTrailBounds = CursorUtil.getColumnIndexOrThrow(_cursor, "trail_bounds");
      final int _cursorIndexOfTrailLength = CursorUtil.getColumnIndexOrThrow(_cursor, "trail_length");
      // Declared final and assigned on exactly one branch, so every path either maps a route or
      // returns null.
      final CustomRoute _result;
      // The method returns null when no row matches.
      if (_cursor.moveToFirst()) {
        // The row is mapped with the same conversions as in findChangedByUser, and only one object
        // is built even when more rows match.
        _result = new CustomRoute();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpParseId;
        _tmpParseId = _cursor.getString(_cursorIndexOfParseId);
        // A returned route's parse_id equals the argument, since that is the only condition.
        _result.setParseId(_tmpParseId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        // user_id is read as stored; findByParseId does not restrict by user, so a route of any
        // user can be returned.
        _result.setUserId(_tmpUserId);
        final long _tmpMainRouteId;
        _tmpMainRouteId = _cursor.getLong(_cursorIndexOfMainRouteId);
        _result.setMainRouteId(_tmpMainRouteId);
        final String _tmpMainRouteParseId;
        _tmpMainRouteParseId = _cursor.getString(_cursorIndexOfMainRouteParseId);
        _result.setMainRouteParseId(_tmpMainRouteParseId);
        final double _tmpTotalAscent;
        _tmpTotalAscent = _cursor.getDouble(_cursorIndexOfTotalAscent);
        _result.setTotalAscent(_tmpTotalAscent);
        final double _tmpTotalDescent;
        _tmpTotalDescent = _cursor.getDouble(_cursorIndexOfTotalDescent);
        _result.setTotalDescent(_tmpTotalDescent);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPins);
        // The pins column holds NULL when bind() stored NULL, and the converter decides what
        // setRawPins receives in that case.
        _result.setRawPins(com.telrerix.internals.database.Converters.fromJsonStringList(_tmp));
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _result.setUpdatedAt(com.telrerix.internals.database.Converters.dateFromTimestamp(_tmp_1));
        final boolean _tmpEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp_2 != 0;
        // As elsewhere, any non-zero enabled value gives true.
        _result.setEnabled(_tmpEnabled);
        final boolean _tmpIsNew;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIsNew = _tmp_3 != 0;
        _result.setNew(_tmpIsNew);
        final boolean _tmpIsEdited;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsEdited);
        _tmpIsEdited = _tmp_4 != 0;
        _result.setEdited(_tmpIsEdited);
        final boolean _tmpIsDeleted;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_5 != 0;
        // The deleted flag is returned as stored, and this finder does not filter flagged rows
        // out.
        _result.setDeleted(_tmpIsDeleted);
        final String _tmpObjectId;
        _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
        _result.setObjectId(_tmpObjectId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final Long _tmpQuadTreeId;
        if (_cursor.isNull(_cursorIndexOfQuadTreeId)) {
          _tmpQuadTreeId = null;
        } else {
          _tmpQuadTreeId = _cursor.getLong(_cursorIndexOfQuadTreeId);
        }
        _result.setQuadTreeId(_tmpQuadTreeId);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfTrailBounds);
        _result.setTrailBounds(com.telrerix.internals.model.BoundingBox.fromJson(_tmp_6));
        final Double _tmpTrailLength;
        if (_cursor.isNull(_cursorIndexOfTrailLength)) {
          _tmpTrailLength = null;
        } else {
          _tmpTrailLength = _cursor.getDouble(_cursorIndexOfTrailLength);
        }
        // Every field of the returned route is set from this one row.
        _result.setTrailLength(_tmpTrailLength);
      } else {
        // Reached when the cursor is empty, including the null-argument case.
        _result = null;
      }
      return _result;
    } finally {
      // Closing and releasing in finally also runs when a converter such as fromJson throws on
      // stored text.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CustomRoute> findByMainRouteId(long mainTrailId) {
    // The argument is compared against main_route_id. A primitive long is always bound, so there
    // is no null case here.
    final String _sql = "SELECT * FROM CustomRoutes WHERE main_route_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Example: findByMainRouteId(7) returns every route whose main_route_id is 7, whatever its
    // user or flags, in no set order.
    _statement.bindLong(_argIndex, mainTrailId);
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so once started the query runs to completion.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParseId = CursorUtil.getColumnIndexOrThrow(_cursor, "parse_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMainRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "main_route_id");
      final int _cursorIndexOfMainRouteParseId = CursorUtil.getColumnIndexOrThrow(_cursor, "main_route_parse_id");
      final int _cursorIndexOfTotalAscent = CursorUtil.getColumnIndexOrThrow(_cursor, "total_ascent");
      final int _cursorIndexOfTotalDescent = CursorUtil.getColumnIndexOrThrow(_cursor, "total_descent");
      final int _cursorIndexOfPins = CursorUtil.getColumnIndexOrThrow(_cursor, "pins");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfIsEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfQuadTreeId = CursorUtil.getColumnIndexOrThrow(_cursor, "quad_tree_id");
      final int _cursorIndexOfTrailBounds = CursorUtil.getColumnIndexOrThrow(_cursor, "trail_bounds");
      final int _cursorIndexOfTrailLength = CursorUtil.getColumnIndexOrThrow(_cursor, "trail_length");
      // The method returns an empty list when no custom route references the given main route.
      final List<CustomRoute> _result = new ArrayList<CustomRoute>(_cursor.getCount());
      // Each row gets its own CustomRoute, and no object is shared between list entries.
      while(_cursor.moveToNext()) {
        final CustomRoute _item;
        _item = new CustomRoute();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        // The id read here is the key that update() and delete() match on, so a route from this
        // list can be passed straight to them.
        _item.setId(_tmpId);
        final String _tmpParseId;
        _tmpParseId = _cursor.getString(_cursorIndexOfParseId);
        _item.setParseId(_tmpParseId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final long _tmpMainRouteId;
        _tmpMainRouteId = _cursor.getLong(_cursorIndexOfMainRouteId);
        // Every returned route has the main_route_id that was passed in, since that is the WHERE
        // condition.
        _item.setMainRouteId(_tmpMainRouteId);
        final String _tmpMainRouteParseId;
        _tmpMainRouteParseId = _cursor.getString(_cursorIndexOfMainRouteParseId);
        _item.setMainRouteParseId(_tmpMainRouteParseId);
        final double _tmpTotalAscent;
        _tmpTotalAscent = _cursor.getDouble(_cursorIndexOfTotalAscent);
        _item.setTotalAscent(_tmpTotalAscent);
        final double _tmpTotalDescent;
        _tmpTotalDescent = _cursor.getDouble(_cursorIndexOfTotalDescent);
        _item.setTotalDescent(_tmpTotalDescent);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPins);
        // Pins are decoded row by row, so a large list runs the JSON conversion once per route.
        _item.setRawPins(com.telrerix.internals.database.Converters.fromJsonStringList(_tmp));
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        // A NULL updated_at becomes a null date, as in the other finders, because of the isNull
        // check before getLong.
        _item.setUpdatedAt(com.telrerix.internals.database.Converters.dateFromTimestamp(_tmp_1));
        final boolean _tmpEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp_2 != 0;
        // Same non-zero rule as the other finders.
        _item.setEnabled(_tmpEnabled);
        final boolean _tmpIsNew;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIsNew = _tmp_3 != 0;
        _item.setNew(_tmpIsNew);
        final boolean _tmpIsEdited;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsEdited);
        _tmpIsEdited = _tmp_4 != 0;
        _item.setEdited(_tmpIsEdited);
        final boolean _tmpIsDeleted;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_5 != 0;
        // Flagged routes are not filtered out here: a route with is_deleted set is still returned.
        _item.setDeleted(_tmpIsDeleted);
        final String _tmpObjectId;
        _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
        _item.setObjectId(_tmpObjectId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final Long _tmpQuadTreeId;
        if (_cursor.isNull(_cursorIndexOfQuadTreeId)) {
          _tmpQuadTreeId = null;
        } else {
          _tmpQuadTreeId = _cursor.getLong(_cursorIndexOfQuadTreeId);
        }
        _item.setQuadTreeId(_tmpQuadTreeId);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfTrailBounds);
        // A NULL trail_bounds reaches fromJson as null, the same as in the other two finders.
        _item.setTrailBounds(com.telrerix.internals.model.BoundingBox.fromJson(_tmp_6));
        final Double _tmpTrailLength;
        if (_cursor.isNull(_cursorIndexOfTrailLength)) {
          _tmpTrailLength = null;
        } else {
          _tmpTrailLength = _cursor.getDouble(_cursorIndexOfTrailLength);
        }
        // trail_length stays null when the column is NULL, matching findChangedByUser and
        // findByParseId.
        _item.setTrailLength(_tmpTrailLength);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released even if mapping a row throws, so a failed
      // call leaves no open cursor.
      _cursor.close();
      _statement.release();
    }
  }
}
