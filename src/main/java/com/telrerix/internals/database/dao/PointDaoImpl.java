/*
 * Implements PointDao on a RoomDatabase: the two reads build TrailPoint objects from cursor rows
 * sorted by point_index, and the three writes each run a reusable prepared statement inside a
 * transaction. The constructor sets up an insertion adapter and the shared DELETE and UPDATE
 * statements ahead of time. Each write acquires its statement, binds arguments, executes, marks
 * the transaction successful, then ends the transaction and releases the statement in finally. A
 * TrailPoint is built through its constructor from the non-null columns, and the nullable point id
 * and node id are set afterwards through setters.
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

import com.telrerix.internals.model.TrailPoint;

import java.util.ArrayList;
import java.util.List;

public final class PointDaoImpl implements PointDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TrailPoint> __insertionAdapterOfTrailPoint;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByTrail;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByRoute;

  private final SharedSQLiteStatement __preparedStmtOfDeletePoint;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByNode;

  private final SharedSQLiteStatement __preparedStmtOfReassignRoute;

  public PointDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrailPoint = new EntityInsertionAdapter<TrailPoint>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes inserting a point whose id already exists fail instead of
        // replacing the row.
        return "INSERT OR ABORT INTO `Points` (`id`,`node_id`,`route_id`,`trail_id`,`latitude`,`longitude`,`elevation`,`distance`,`point_index`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrailPoint value) {
        // Only the point id and node id may be null; route id, trail id, coordinates, elevation,
        // distance and index are bound directly as longs and doubles.
        if (value.getPointId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getPointId());
        }
        if (value.getNodeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getNodeId());
        }
        stmt.bindLong(3, value.getRouteId());
        stmt.bindLong(4, value.getTrailId());
        stmt.bindDouble(5, value.getLatitude());
        stmt.bindDouble(6, value.getLongitude());
        stmt.bindDouble(7, value.getElevation());
        stmt.bindDouble(8, value.getDistance());
        stmt.bindLong(9, value.getPointIndex());
      }
    };
    // Shared statements are reused between calls; each acquire in this class is paired with a
    // release in a finally block.
    this.__preparedStmtOfDeleteByTrail = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Points WHERE trail_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByRoute = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Points WHERE route_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePoint = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Points WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByNode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Points WHERE node_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfReassignRoute = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Points SET route_id=? WHERE route_id=?";
        return _query;
      }
    };
  }

  @Override
  public void reassignRoute(long sourceRouteId, long destRouteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfReassignRoute.acquire();
    // Binding follows placeholder order in the SQL, not Java argument order: destRouteId fills the
    // SET value and sourceRouteId the WHERE. For example, reassignRoute(5, 9) moves every point
    // with route_id 5 to route 9.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, destRouteId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, sourceRouteId);
    // The transaction starts only after binding; if the update throws, setTransactionSuccessful is
    // skipped and endTransaction rolls it back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfReassignRoute.release(_stmt);
    }
  }

  @Override
  public List<TrailPoint> getPointsByNode(long nodeId) {
    final String _sql = "SELECT * FROM Points WHERE node_id=? ORDER BY point_index";
    // Reserves one argument slot for the node id; the query object comes from a pool and is
    // returned through release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    // This is a blocking read, and the assertion rejects a call made from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // No cursor copy is requested and no cancellation signal is passed, so the cursor is read
    // directly.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved once by name; a result missing any of these columns throws
      // here.
      final int _cursorIndexOfPointId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "node_id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfTrailId = CursorUtil.getColumnIndexOrThrow(_cursor, "trail_id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfPointIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "point_index");
      // Presizing to the row count avoids regrowing; an empty result gives an empty list, not
      // null.
      final List<TrailPoint> _result = new ArrayList<TrailPoint>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrailPoint _item;
        final long _tmpRouteId;
        _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
        final long _tmpTrailId;
        _tmpTrailId = _cursor.getLong(_cursorIndexOfTrailId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpElevation;
        _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
        final double _tmpDistance;
        _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
        final int _tmpPointIndex;
        _tmpPointIndex = _cursor.getInt(_cursorIndexOfPointIndex);
        // The constructor takes only the non-nullable columns, so those are read first and the
        // point is built before the nullable ids are filled in.
        _item = new TrailPoint(_tmpRouteId,_tmpTrailId,_tmpLatitude,_tmpLongitude,_tmpElevation,_tmpDistance,_tmpPointIndex);
        final Long _tmpPointId;
        // A NULL id stays null instead of being read as a number, since the field is a boxed Long.
        if (_cursor.isNull(_cursorIndexOfPointId)) {
          _tmpPointId = null;
        } else {
          _tmpPointId = _cursor.getLong(_cursorIndexOfPointId);
        }
        _item.setPointId(_tmpPointId);
        final Long _tmpNodeId;
        // node_id is nullable in the same way, so a point with no node comes back with a null node
        // id.
        if (_cursor.isNull(_cursorIndexOfNodeId)) {
          _tmpNodeId = null;
        } else {
          _tmpNodeId = _cursor.getLong(_cursorIndexOfNodeId);
        }
        _item.setNodeId(_tmpNodeId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs even when mapping throws, so the cursor is closed and the pooled query is
      // returned.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByRoute(long routeId) {
    __db.assertNotSuspendingTransaction();
    // Deletes every point of the route in one statement; matching no rows is not an error.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByRoute.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, routeId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByRoute.release(_stmt);
    }
  }

  @Override
  public void deleteByTrail(long trailId) {
    __db.assertNotSuspendingTransaction();
    // Like deleteByRoute but filtered on trail_id, so it removes exactly the rows getPointsByTrail
    // would return.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTrail.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, trailId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByTrail.release(_stmt);
    }
  }

  @Override
  public List<TrailPoint> getPointsByTrail(long trailId) {
    // Same mapping as getPointsByNode, but rows are filtered on trail_id; rows that share a
    // point_index come back in no set order.
    final String _sql = "SELECT * FROM Points WHERE trail_id=? ORDER BY point_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trailId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPointId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "node_id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfTrailId = CursorUtil.getColumnIndexOrThrow(_cursor, "trail_id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfPointIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "point_index");
      final List<TrailPoint> _result = new ArrayList<TrailPoint>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrailPoint _item;
        final long _tmpRouteId;
        _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
        final long _tmpTrailId;
        _tmpTrailId = _cursor.getLong(_cursorIndexOfTrailId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpElevation;
        _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
        final double _tmpDistance;
        _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
        final int _tmpPointIndex;
        _tmpPointIndex = _cursor.getInt(_cursorIndexOfPointIndex);
        _item = new TrailPoint(_tmpRouteId,_tmpTrailId,_tmpLatitude,_tmpLongitude,_tmpElevation,_tmpDistance,_tmpPointIndex);
        final Long _tmpPointId;
        if (_cursor.isNull(_cursorIndexOfPointId)) {
          _tmpPointId = null;
        } else {
          _tmpPointId = _cursor.getLong(_cursorIndexOfPointId);
        }
        _item.setPointId(_tmpPointId);
        final Long _tmpNodeId;
        if (_cursor.isNull(_cursorIndexOfNodeId)) {
          _tmpNodeId = null;
        } else {
          _tmpNodeId = _cursor.getLong(_cursorIndexOfNodeId);
        }
        _item.setNodeId(_tmpNodeId);
        _result.add(_item);
      }
      // Points come back in ascending point_index, e.g. indices 0, 1, 2, whatever order they were
      // inserted in.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
