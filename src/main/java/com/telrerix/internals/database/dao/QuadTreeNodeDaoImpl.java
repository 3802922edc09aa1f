/*
 * Implements QuadTreeNodeDao on a Room database for the QuadTreeNodes table, whose rows hold a
 * route_id, min and max x and y bounds, a depth and four nullable child ids. The constructor
 * builds an insertion adapter and two shared statements once. reassignRoute and deleteByRouteId
 * each acquire their statement, bind arguments by position, execute it in a transaction and
 * release it. getByRouteId borrows a pooled query, reads every matching row through a cursor and
 * maps each one to a QuadTreeNode. All three methods assert they are not inside a suspending
 * transaction before touching the database.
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

import com.telrerix.internals.model.QuadTreeNode;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class QuadTreeNodeDaoImpl implements QuadTreeNodeDao {
  // Database that every statement, transaction and query in this class runs against.
  private final RoomDatabase __db;

  // Binds a QuadTreeNode to the eleven-placeholder insert built in the constructor.
  private final EntityInsertionAdapter<QuadTreeNode> __insertionAdapterOfQuadTreeNode;

  // Reusable UPDATE statement; it is acquired before binding and released after use so Room can
  // hand it out again.
  private final SharedSQLiteStatement __preparedStmtOfUpdateRoute;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByRoute;

  public QuadTreeNodeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQuadTreeNode = new EntityInsertionAdapter<QuadTreeNode>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this insert with an error, undoing only this
        // statement's changes.
        return "INSERT OR ABORT INTO `QuadTreeNodes` (`id`,`route_id`,`min_x`,`max_x`,`min_y`,`max_y`,`depth`,`child_0`,`child_1`,`child_2`,`child_3`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuadTreeNode value) {
        // Placeholders are 1-based and follow the column list above; a null node id is bound as
        // SQL NULL.
        if (value.getNodeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getNodeId());
        }
        stmt.bindLong(2, value.getRouteId());
        stmt.bindDouble(3, value.getMinX());
        stmt.bindDouble(4, value.getMaxX());
        stmt.bindDouble(5, value.getMinY());
        stmt.bindDouble(6, value.getMaxY());
        stmt.bindLong(7, value.getDepth());
        // Each child id is nullable and is written as NULL when absent, while the bounds and depth
        // are always bound as numbers.
        if (value.getChild0Id() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getChild0Id());
        }
        if (value.getChild1Id() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getChild1Id());
        }
        if (value.getChild2Id() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getChild2Id());
        }
        if (value.getChild3Id() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getChild3Id());
        }
      }
    };
    // The first placeholder takes the new route_id and the second the old one.
    this.__preparedStmtOfUpdateRoute = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE QuadTreeNodes SET route_id=? WHERE route_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByRoute = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM QuadTreeNodes WHERE route_id=?";
        return _query;
      }
    };
  }

  // Example: reassignRoute("a", "b") binds "b" at index 1 and "a" at index 2, so every row whose
  // route_id is a gets route_id b. The binding order is the reverse of the parameter order.
  @Override
  public void reassignRoute(final String oldRouteId, final String routeId) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateRoute.acquire();
    int _argIndex = 1;
    if (routeId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, routeId);
    }
    _argIndex = 2;
    if (oldRouteId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldRouteId);
    }
    // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the change back.
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      // Runs on success and failure alike, so the transaction always ends and the shared statement
      // goes back for reuse.
      this.__db.endTransaction();
      this.__preparedStmtOfUpdateRoute.release(_stmt);
    }
  }

  // Removes every node whose route_id equals routeId; a null routeId binds NULL, which matches no
  // row under =.
  @Override
  public void deleteByRouteId(final String routeId) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByRoute.acquire();
    int _argIndex = 1;
    if (routeId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, routeId);
    }
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteByRoute.release(_stmt);
    }
  }

  // Returns all nodes of one route in cursor order, or an empty list when none match.
  @Override
  public List<QuadTreeNode> getByRouteId(final String routeId) {
    final String _sql = "SELECT * FROM QuadTreeNodes WHERE route_id=?";
    // Borrows a pooled query with one argument slot; the finally block below releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (routeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, routeId);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfMinX = CursorUtil.getColumnIndexOrThrow(_cursor, "min_x");
      final int _cursorIndexOfMaxX = CursorUtil.getColumnIndexOrThrow(_cursor, "max_x");
      final int _cursorIndexOfMinY = CursorUtil.getColumnIndexOrThrow(_cursor, "min_y");
      final int _cursorIndexOfMaxY = CursorUtil.getColumnIndexOrThrow(_cursor, "max_y");
      final int _cursorIndexOfDepth = CursorUtil.getColumnIndexOrThrow(_cursor, "depth");
      final int _cursorIndexOfChild0 = CursorUtil.getColumnIndexOrThrow(_cursor, "child_0");
      final int _cursorIndexOfChild1 = CursorUtil.getColumnIndexOrThrow(_cursor, "child_1");
      final int _cursorIndexOfChild2 = CursorUtil.getColumnIndexOrThrow(_cursor, "child_2");
      final int _cursorIndexOfChild3 = CursorUtil.getColumnIndexOrThrow(_cursor, "child_3");
      // getCount sizes the list up front so it does not grow while rows are added.
      final List<QuadTreeNode> _result = new ArrayList<QuadTreeNode>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final QuadTreeNode _item;
        final Long _tmpNodeId;
        // Nullable columns are checked with isNull so NULL becomes a null Long rather than a
        // number.
        if (_cursor.isNull(_cursorIndexOfNodeId)) {
          _tmpNodeId = null;
        } else {
          _tmpNodeId = _cursor.getLong(_cursorIndexOfNodeId);
        }
        final long _tmpRouteId;
        _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
        final double _tmpMinX;
        _tmpMinX = _cursor.getDouble(_cursorIndexOfMinX);
        final double _tmpMaxX;
        _tmpMaxX = _cursor.getDouble(_cursorIndexOfMaxX);
        final double _tmpMinY;
        _tmpMinY = _cursor.getDouble(_cursorIndexOfMinY);
        final double _tmpMaxY;
        _tmpMaxY = _cursor.getDouble(_cursorIndexOfMaxY);
        final int _tmpDepth;
        _tmpDepth = _cursor.getInt(_cursorIndexOfDepth);
        final Long _tmpChild0Id;
        if (_cursor.isNull(_cursorIndexOfChild0)) {
          _tmpChild0Id = null;
        } else {
          _tmpChild0Id = _cursor.getLong(_cursorIndexOfChild0);
        }
        final Long _tmpChild1Id;
        if (_cursor.isNull(_cursorIndexOfChild1)) {
          _tmpChild1Id = null;
        } else {
          _tmpChild1Id = _cursor.getLong(_cursorIndexOfChild1);
        }
        final Long _tmpChild2Id;
        if (_cursor.isNull(_cursorIndexOfChild2)) {
          _tmpChild2Id = null;
        } else {
          _tmpChild2Id = _cursor.getLong(_cursorIndexOfChild2);
        }
        final Long _tmpChild3Id;
        if (_cursor.isNull(_cursorIndexOfChild3)) {
          _tmpChild3Id = null;
        } else {
          _tmpChild3Id = _cursor.getLong(_cursorIndexOfChild3);
        }
        // Builds the node from all eleven values in the same order as the insert column list.
        _item = new QuadTreeNode(_tmpNodeId.longValue(),_tmpRouteId,_tmpMinX,_tmpMaxX,_tmpMinY,_tmpMaxY,_tmpDepth,_tmpChild0Id,_tmpChild1Id,_tmpChild2Id,_tmpChild3Id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
