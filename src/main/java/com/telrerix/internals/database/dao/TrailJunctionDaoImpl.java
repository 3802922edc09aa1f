/*
 * Carries out the TrailJunctionDao queries against a RoomDatabase. The constructor prepares one
 * insertion adapter and two shared statements, which delete or re-point junctions by
 * this_route_id. Each write binds its arguments and runs in a transaction that is marked
 * successful only once the statement returns. Every shared statement is released in a finally
 * block. getByTrailId maps each row of a pooled query to a TrailJunction through its constructor,
 * then sets the id separately.
 */
package com.telrerix.internals.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrerix.internals.model.TrailJunction;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrailJunctionDaoImpl implements TrailJunctionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TrailJunction> __insertionAdapterOfTrailJunction;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByRoute;

  private final SharedSQLiteStatement __preparedStmtOfUpdateRoute;

  public TrailJunctionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrailJunction = new EntityInsertionAdapter<TrailJunction>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a junction id of 0 into NULL, so a junction whose id was left at 0 is
        // not stored with the literal id 0. Any other id is inserted as given.
        return "INSERT OR ABORT INTO `TrailJunctions` (`id`,`this_point_index`,`that_point_index`,`this_route_id`,`this_trail_id`,`this_trail_raw_id`,`that_trail_raw_id`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrailJunction value) {
        // The junction id and both point indexes are primitives and are always bound as numbers.
        // The other four fields may be null and are bound as NULL when absent.
        stmt.bindLong(1, value.getJunctionId());
        stmt.bindLong(2, value.getThisPointIndex());
        stmt.bindLong(3, value.getThatPointIndex());
        if (value.getThisRouteId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getThisRouteId());
        }
        if (value.getThisTrailId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getThisTrailId());
        }
        if (value.getThisTrailRawId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThisTrailRawId());
        }
        if (value.getThatTrailRawId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getThatTrailRawId());
        }
      }
    };
    this.__preparedStmtOfDeleteByRoute = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TrailJunctions WHERE this_route_id=?";
        return _query;
      }
    };
    // Re-points junctions from one route id to another: parameter 1 takes the new id and parameter
    // 2 the old one.
    this.__preparedStmtOfUpdateRoute = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE TrailJunctions SET this_route_id=? WHERE this_route_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(TrailJunction trailJunction) {
    // Throws if the call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id the new row received. When the junction id was 0, this is the only
      // place the assigned id appears, because the passed TrailJunction is not changed.
      long _result = __insertionAdapterOfTrailJunction.insertAndReturnId(trailJunction);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TrailJunction> getByTrailId(long trailId) {
    final String _sql = "SELECT * FROM TrailJunctions WHERE this_trail_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // trailId is a primitive, so no NULL branch is needed. A trail id with no junctions yields an
    // empty list.
    _statement.bindLong(_argIndex, trailId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions are resolved once by column name before the loop; a missing column throws.
      final int _cursorIndexOfJunctionId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfThisPointIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "this_point_index");
      final int _cursorIndexOfThatPointIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "that_point_index");
      final int _cursorIndexOfThisRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "this_route_id");
      final int _cursorIndexOfThisTrailId = CursorUtil.getColumnIndexOrThrow(_cursor, "this_trail_id");
      final int _cursorIndexOfThisTrailRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "this_trail_raw_id");
      final int _cursorIndexOfThatTrailRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "that_trail_raw_id");
      final List<TrailJunction> _result = new ArrayList<TrailJunction>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrailJunction _item;
        final int _tmpThisPointIndex;
        _tmpThisPointIndex = _cursor.getInt(_cursorIndexOfThisPointIndex);
        final int _tmpThatPointIndex;
        _tmpThatPointIndex = _cursor.getInt(_cursorIndexOfThatPointIndex);
        final Long _tmpThisRouteId;
        // this_route_id and this_trail_id are read as nullable Longs. NULL is checked first
        // because getLong cannot return null.
        if (_cursor.isNull(_cursorIndexOfThisRouteId)) {
          _tmpThisRouteId = null;
        } else {
          _tmpThisRouteId = _cursor.getLong(_cursorIndexOfThisRouteId);
        }
        final Long _tmpThisTrailId;
        if (_cursor.isNull(_cursorIndexOfThisTrailId)) {
          _tmpThisTrailId = null;
        } else {
          _tmpThisTrailId = _cursor.getLong(_cursorIndexOfThisTrailId);
        }
        final String _tmpThisTrailRawId;
        _tmpThisTrailRawId = _cursor.getString(_cursorIndexOfThisTrailRawId);
        final String _tmpThatTrailRawId;
        _tmpThatTrailRawId = _cursor.getString(_cursorIndexOfThatTrailRawId);
        // The constructor arguments follow the column order after id; the id is applied afterwards
        // with setJunctionId.
        _item = new TrailJunction(_tmpThisPointIndex,_tmpThatPointIndex,_tmpThisRouteId,_tmpThisTrailId,_tmpThisTrailRawId,_tmpThatTrailRawId);
        final long _tmpJunctionId;
        // The id is read as a primitive long, with no NULL check.
        _tmpJunctionId = _cursor.getLong(_cursorIndexOfJunctionId);
        _item.setJunctionId(_tmpJunctionId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByRouteId(long routeId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByRoute.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, routeId);
    __db.beginTransaction();
    try {
      // Removes every junction of the route in one statement. If it throws, the transaction rolls
      // back and the statement is still released.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByRoute.release(_stmt);
    }
  }

  @Override
  public void updateThisRouteId(long sourceRouteId, long destRouteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRoute.acquire();
    int _argIndex = 1;
    // The destination is bound first because the SET placeholder precedes the WHERE placeholder.
    // For example, updateThisRouteId(3, 7) turns every this_route_id of 3 into 7; swapping the
    // binds would do the reverse.
    _stmt.bindLong(_argIndex, destRouteId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, sourceRouteId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRoute.release(_stmt);
    }
  }
}
