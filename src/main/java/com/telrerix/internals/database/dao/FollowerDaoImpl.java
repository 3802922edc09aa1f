/*
 * Implements FollowerDao on a RoomDatabase by binding UserFollower fields into SQLite statements
 * and mapping cursor rows back into UserFollower objects. The constructor prepares an insert
 * adapter, a delete adapter, an update adapter and a reusable statement for clearing the table.
 * Each write runs in its own transaction, marks it successful only after the statement returns,
 * and ends it in a finally block, so a thrown error rolls the change back. Booleans are stored as
 * 1 or 0, and null ids and strings are bound as SQL NULL.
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

import com.telrerix.internals.model.UserFollower;

import java.util.ArrayList;
import java.util.List;

public final class FollowerDaoImpl implements FollowerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserFollower> __insertionAdapterOfUserFollower;

  private final EntityDeletionOrUpdateAdapter<UserFollower> __deletionAdapterOfUserFollower;

  private final EntityDeletionOrUpdateAdapter<UserFollower> __updateAdapterOfUserFollower;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public FollowerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserFollower = new EntityInsertionAdapter<UserFollower>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE carries out the REPLACE conflict rule declared in BaseDao: a follower
        // whose key already exists overwrites that row.
        return "INSERT OR REPLACE INTO `Followers` (`id`,`user_id`,`relation_id`,`send_notifications`,`is_options_locally_changed`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserFollower value) {
        // Nullable fields are bound as SQL NULL, because bindLong and bindString take no null; the
        // two flags below always bind 1 or 0, e.g. isSendNotifications true becomes 1.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.relationId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.relationId);
        }
        final int _tmp;
        _tmp = value.isSendNotifications ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isOptionsLocallyChanged ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
      }
    };
    this.__deletionAdapterOfUserFollower = new EntityDeletionOrUpdateAdapter<UserFollower>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone, so the follower's other fields play no part; a null id
        // binds NULL, which equals nothing in SQL, so no row is deleted.
        return "DELETE FROM `Followers` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserFollower value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    this.__updateAdapterOfUserFollower = new EntityDeletionOrUpdateAdapter<UserFollower>(__db) {
      @Override
      public String createQuery() {
        // Rewrites all five columns of the row with the matching id; if the statement aborts,
        // handle throws, setTransactionSuccessful is skipped and the transaction rolls back.
        return "UPDATE OR ABORT `Followers` SET `id` = ?,`user_id` = ?,`relation_id` = ?,`send_notifications` = ?,`is_options_locally_changed` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserFollower value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.relationId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.relationId);
        }
        final int _tmp;
        _tmp = value.isSendNotifications ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isOptionsLocallyChanged ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        // Parameter 6 is the WHERE id, bound from the same id as parameter 1, so an update never
        // moves a row to another key.
        if (value.id == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.id);
        }
      }
    };
    // Held as a SharedSQLiteStatement so the compiled DELETE is reused across clear() calls; each
    // acquire is paired with a release.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Followers";
        return _query;
      }
    };
  }

  @Override
  public List<UserFollower> getAll() {
    final String _sql = "SELECT * FROM Followers";
    // The query takes no parameters, hence 0 argument slots; the pooled query object is released
    // in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfRelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_id");
      final int _cursorIndexOfSendNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "send_notifications");
      final int _cursorIndexOfIsOptionsLocallyChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "is_options_locally_changed");
      final List<UserFollower> _result = new ArrayList<UserFollower>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserFollower _item;
        _item = new UserFollower();
        // id is a boxed Long, so a NULL column is checked with isNull and kept as null, since
        // getLong has no null result.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpRelationId;
        _tmpRelationId = _cursor.getString(_cursorIndexOfRelationId);
        _item.relationId = _tmpRelationId;
        final boolean _tmpIsSendNotifications;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSendNotifications);
        // Any non-zero stored integer reads as true, which matches the 1 or 0 the adapters write.
        _tmpIsSendNotifications = _tmp != 0;
        _item.isSendNotifications = _tmpIsSendNotifications;
        final boolean _tmpIsOptionsLocallyChanged;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOptionsLocallyChanged);
        _tmpIsOptionsLocallyChanged = _tmp_1 != 0;
        _item.isOptionsLocallyChanged = _tmpIsOptionsLocallyChanged;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Removes every follower row; the count of deleted rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void delete(UserFollower follower) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUserFollower.handle(follower);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(UserFollower follower) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the row that was inserted or that replaced an existing one.
      long _result = __insertionAdapterOfUserFollower.insertAndReturnId(follower);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(UserFollower follower) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, but it is dropped, so updating a follower whose
      // id is not stored does nothing and reports no error.
      __updateAdapterOfUserFollower.handle(follower);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
