/*
 * Carries out the TrailDao queries against a RoomDatabase. The constructor builds two entity
 * adapters, one for insert and one for update, and two shared statements, one for delete-by-route
 * and one for route reassignment. Each write method binds its arguments and runs inside a
 * transaction. That transaction is marked successful only after the statement returns, so a thrown
 * exception rolls the work back. The read method binds a pooled query and maps each cursor row to
 * a Trail through its constructor plus setTrailId. It always closes the cursor and releases the
 * query.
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

import com.telrerix.internals.model.Trail;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrailDaoImpl implements TrailDao {
  // Database that every adapter and statement below is bound to; it also opens and ends the
  // transactions.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Trail> __insertionAdapterOfTrail;

  private final EntityDeletionOrUpdateAdapter<Trail> __updateAdapterOfTrail;

  // Reused across calls while not in use; each acquire is paired with a release in a finally
  // block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByRoute;

  private final SharedSQLiteStatement __preparedStmtOfUpdateRoute;

  public TrailDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrail = new EntityInsertionAdapter<Trail>(__db) {
      @Override
      public String createQuery() {
        // This column list fixes the bind positions below, from id at 1 to line_width at 7. OR
        // ABORT makes a constraint clash throw rather than replace the existing row.
        return "INSERT OR ABORT INTO `Trails` (`id`,`raw_id`,`route_parse_id`,`name`,`is_primary`,`color`,`line_width`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Trail value) {
        // Each nullable field is bound as SQL NULL when absent, because a Java null cannot be
        // bound as a value.
        if (value.getTrailId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getTrailId());
        }
        if (value.getRawId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRawId());
        }
        if (value.getRouteParseId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRouteParseId());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        final int _tmp;
        // is_primary is stored as an integer, true as 1 and false as 0; the read path turns any
        // nonzero value back into true.
        _tmp = value.isPrimary() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getColor());
        }
        if (value.getLineWidth() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getLineWidth());
        }
      }
    };
    this.__updateAdapterOfTrail = new EntityDeletionOrUpdateAdapter<Trail>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice: parameter 1 writes it and parameter 8 selects the row. As a
        // result, the row keeps the id it already had.
        return "UPDATE OR ABORT `Trails` SET `id` = ?,`raw_id` = ?,`route_parse_id` = ?,`name` = ?,`is_primary` = ?,`color` = ?,`line_width` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Trail value) {
        if (value.getTrailId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getTrailId());
        }
        if (value.getRawId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRawId());
        }
        if (value.getRouteParseId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRouteParseId());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        final int _tmp;
        _tmp = value.isPrimary() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getColor());
        }
        if (value.getLineWidth() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getLineWidth());
        }
        // With a null trailId the WHERE clause becomes id = NULL, which matches no row, so the
        // update changes nothing and does not throw.
        if (value.getTrailId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getTrailId());
        }
      }
    };
    this.__preparedStmtOfDeleteByRoute = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Trails WHERE route_parse_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRoute = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Trails SET route_parse_id=? WHERE route_parse_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(Trail trail) {
    // Throws if the call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the new row, for example 42 if it lands in row 42. If the
      // insert throws, setTransactionSuccessful is skipped and endTransaction rolls back.
      long _result = __insertionAdapterOfTrail.insertAndReturnId(trail);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Trail trail) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates the row whose id matches the Trail; matching zero rows is not treated as an error.
      __updateAdapterOfTrail.handle(trail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByRouteParseId(String routeParseId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement. It must be bound before execution and released afterwards so the
    // next caller can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByRoute.acquire();
    int _argIndex = 1;
    // A null routeParseId is bound as NULL. Because route_parse_id = NULL is never true, nothing
    // is deleted.
    if (routeParseId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, routeParseId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, whether the delete succeeded or threw.
      __preparedStmtOfDeleteByRoute.release(_stmt);
    }
  }

  @Override
  public List<Trail> getByRouteParseId(String routeParseId) {
    final String _sql = "SELECT * FROM Trails WHERE route_parse_id=?";
    // Takes a pooled query sized for one argument; the release in the finally block returns it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (routeParseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, routeParseId);
    }
    __db.assertNotSuspendingTransaction();
    // The false flag asks for no cursor copy, and the null gives no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name, before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfTrailId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_id");
      final int _cursorIndexOfRouteParseId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_parse_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsPrimary = CursorUtil.getColumnIndexOrThrow(_cursor, "is_primary");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfLineWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "line_width");
      // Sized to the row count. An unknown route or a null argument yields an empty list, never
      // null.
      final List<Trail> _result = new ArrayList<Trail>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Trail _item;
        final String _tmpRawId;
        _tmpRawId = _cursor.getString(_cursorIndexOfRawId);
        final String _tmpRouteParseId;
        _tmpRouteParseId = _cursor.getString(_cursorIndexOfRouteParseId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpIsPrimary;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPrimary);
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
        _tmpIsPrimary = _tmp != 0;
        final Integer _tmpColor;
        // color and line_width are checked for NULL first, because getInt cannot return null; a
        // NULL column stays a null Integer.
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        }
        final Integer _tmpLineWidth;
        if (_cursor.isNull(_cursorIndexOfLineWidth)) {
          _tmpLineWidth = null;
        } else {
          _tmpLineWidth = _cursor.getInt(_cursorIndexOfLineWidth);
        }
        // The constructor takes route_parse_id before raw_id, the reverse of the column order, so
        // swapping these two arguments would mix up the strings.
        _item = new Trail(_tmpRouteParseId,_tmpRawId,_tmpName,_tmpIsPrimary,_tmpColor,_tmpLineWidth);
        final Long _tmpTrailId;
        if (_cursor.isNull(_cursorIndexOfTrailId)) {
          _tmpTrailId = null;
        } else {
          _tmpTrailId = _cursor.getLong(_cursorIndexOfTrailId);
        }
        // The id is not a constructor argument, so it is set afterwards; a NULL id column gives a
        // null trailId.
        _item.setTrailId(_tmpTrailId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateRouteParseId(String sourceRouteParseId, String destRouteParseId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRoute.acquire();
    int _argIndex = 1;
    // The destination is bound at index 1 because the SET placeholder comes before the WHERE
    // placeholder in the SQL. For example, updateRouteParseId("a", "b") moves every "a" trail to
    // "b"; binding in the other order would move the wrong rows.
    if (destRouteParseId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, destRouteParseId);
    }
    _argIndex = 2;
    // A null source is bound as NULL and matches no row, so the call then changes nothing.
    if (sourceRouteParseId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sourceRouteParseId);
    }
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
