/*
 * Stores and reads download records in the Downloads table through Room's statement adapters. The
 * constructor builds every reusable statement once against the given database: an
 * insert-or-replace adapter, an update adapter keyed on route, data type and storage, and two
 * single-argument delete statements. Each write runs in its own transaction on the calling thread.
 * The read maps each cursor row into a new DownloadRecord and turns the stored timestamp back into
 * a Date through Converters.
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

import com.telrerix.photos.DownloadRecord;
import com.telrerix.internals.database.Converters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDaoImpl implements DownloadDao {
  // Database that every adapter and shared statement is bound to; each public method opens its
  // transaction or query on it.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so a record that conflicts with an existing row on a unique key
  // replaces that row instead of failing.
  private final EntityInsertionAdapter<DownloadRecord> __insertionAdapterOfDownloadRecord;

  // Matches rows on the composite of route_id, data_type and internal_storage rather than on a
  // single id.
  private final EntityDeletionOrUpdateAdapter<DownloadRecord> __updateAdapterOfDownloadRecord;

  // Shared statements are compiled once and handed out through acquire and release, so the delete
  // helper must always give them back.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByRouteId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByStorage;

  public DownloadDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadRecord = new EntityInsertionAdapter<DownloadRecord>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder indexes used in bind below, 1 through 11.
        // Adding a column means changing both together.
        return "INSERT OR REPLACE INTO `Downloads` (`route_id`,`data_type`,`uri`,`status`,`downloaded_time`,`size`,`downloaded_size`,`update_size`,`hash_calc_state`,`abort_cause`,`internal_storage`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadRecord value) {
        stmt.bindLong(1, value.getRouteId());
        // Nullable strings are bound as SQL NULL explicitly instead of being passed to bindString.
        if (value.getDataType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDataType());
        }
        if (value.getUri() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUri());
        }
        stmt.bindLong(4, value.getStatus());
        // A null downloaded time converts to a null timestamp and is stored as NULL, not as 0.
        final Long _tmp = Converters.dateToTimestamp(value.getDownloadedTime());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        stmt.bindLong(6, value.getSize());
        stmt.bindLong(7, value.getDownloadedSize());
        stmt.bindLong(8, value.getUpdateSize());
        if (value.getHashState() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHashState());
        }
        stmt.bindLong(10, value.getAbortCause());
        stmt.bindLong(11, value.getInternalStorage());
      }
    };
    this.__updateAdapterOfDownloadRecord = new EntityDeletionOrUpdateAdapter<DownloadRecord>(__db) {
      @Override
      public String createQuery() {
        // The SET list writes the key columns back from the same object the WHERE clause reads
        // them from, so an update can never move a record to a different key. It only rewrites the
        // row with the same route, type and storage. With a null data type, `data_type = NULL`
        // matches nothing in SQL, so no row changes.
        return "UPDATE OR ABORT `Downloads` SET `route_id` = ?,`data_type` = ?,`uri` = ?,`status` = ?,`downloaded_time` = ?,`size` = ?,`downloaded_size` = ?,`update_size` = ?,`hash_calc_state` = ?,`abort_cause` = ?,`internal_storage` = ? WHERE `route_id` = ? AND `data_type` = ? AND `internal_storage` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadRecord value) {
        stmt.bindLong(1, value.getRouteId());
        if (value.getDataType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDataType());
        }
        if (value.getUri() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUri());
        }
        stmt.bindLong(4, value.getStatus());
        final Long _tmp = Converters.dateToTimestamp(value.getDownloadedTime());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        stmt.bindLong(6, value.getSize());
        stmt.bindLong(7, value.getDownloadedSize());
        stmt.bindLong(8, value.getUpdateSize());
        if (value.getHashState() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHashState());
        }
        stmt.bindLong(10, value.getAbortCause());
        stmt.bindLong(11, value.getInternalStorage());
        // Parameters 12 to 14 repeat the key values for the WHERE clause, in the same order as in
        // the query text.
        stmt.bindLong(12, value.getRouteId());
        if (value.getDataType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDataType());
        }
        stmt.bindLong(14, value.getInternalStorage());
      }
    };
    this.__preparedStmtOfDeleteByRouteId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Downloads WHERE route_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByStorage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Downloads WHERE internal_storage=?";
        return _query;
      }
    };
  }

  @Override
  public void update(final DownloadRecord item) {
    // A record with no matching row raises no error, because the affected-row count from handle is
    // ignored.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDownloadRecord.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final DownloadRecord item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite reports for the inserted or replacing row.
      long _result = __insertionAdapterOfDownloadRecord.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DownloadRecord> getByRouteAndStorage(final long routeId, final int storage) {
    final String _sql = "SELECT * FROM Downloads WHERE route_id=? AND internal_storage=?";
    // The pooled query is sized for exactly two arguments and must be released in the finally
    // block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, storage);
    __db.assertNotSuspendingTransaction();
    // With false, the cursor is read directly rather than copied first, so it must be closed
    // before the statement is released.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once per query, not once per row. A renamed column fails
      // here instead of yielding wrong data.
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "data_type");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDownloadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_time");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDownloadedSize = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_size");
      final int _cursorIndexOfUpdateSize = CursorUtil.getColumnIndexOrThrow(_cursor, "update_size");
      final int _cursorIndexOfHashState = CursorUtil.getColumnIndexOrThrow(_cursor, "hash_calc_state");
      final int _cursorIndexOfAbortCause = CursorUtil.getColumnIndexOrThrow(_cursor, "abort_cause");
      final int _cursorIndexOfInternalStorage = CursorUtil.getColumnIndexOrThrow(_cursor, "internal_storage");
      // The list is presized to the row count; no matches give an empty list, never null.
      final List<DownloadRecord> _result = new ArrayList<DownloadRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadRecord _item;
        _item = new DownloadRecord();
        final long _tmpRouteId;
        _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
        _item.setRouteId(_tmpRouteId);
        final String _tmpDataType;
        _tmpDataType = _cursor.getString(_cursorIndexOfDataType);
        _item.setDataType(_tmpDataType);
        final String _tmpUri;
        _tmpUri = _cursor.getString(_cursorIndexOfUri);
        _item.setUri(_tmpUri);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final Date _tmpDownloadedTime;
        final Long _tmp;
        // NULL is checked first so that a missing time becomes a null Date instead of a timestamp
        // of 0.
        if (_cursor.isNull(_cursorIndexOfDownloadedTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDownloadedTime);
        }
        _tmpDownloadedTime = Converters.dateFromTimestamp(_tmp);
        _item.setDownloadedTime(_tmpDownloadedTime);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final long _tmpDownloadedSize;
        _tmpDownloadedSize = _cursor.getLong(_cursorIndexOfDownloadedSize);
        _item.setDownloadedSize(_tmpDownloadedSize);
        final long _tmpUpdateSize;
        _tmpUpdateSize = _cursor.getLong(_cursorIndexOfUpdateSize);
        _item.setUpdateSize(_tmpUpdateSize);
        final String _tmpHashState;
        _tmpHashState = _cursor.getString(_cursorIndexOfHashState);
        _item.setHashState(_tmpHashState);
        final int _tmpAbortCause;
        _tmpAbortCause = _cursor.getInt(_cursorIndexOfAbortCause);
        _item.setAbortCause(_tmpAbortCause);
        final long _tmpInternalStorage;
        // Read as long even though callers filter by an int storage value.
        _tmpInternalStorage = _cursor.getLong(_cursorIndexOfInternalStorage);
        _item.setInternalStorage(_tmpInternalStorage);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByRoute(final long routeId) {
    // Removes rows for the route on every storage and data type.
    delete(__preparedStmtOfDeleteByRouteId, routeId);
  }

  @Override
  public void deleteByStorage(final int isInternalStorage) {
    // The int flag widens to long for binding. This removes matching rows across all routes and
    // data types.
    delete(__preparedStmtOfDeleteByStorage, isInternalStorage);
  }

  // Binds the single value at index 1 and runs the delete in a transaction. The finally block ends
  // the transaction and returns the shared statement, even when the delete throws. Both public
  // delete methods go through here, so their statements must have exactly one placeholder.
  private void delete(final SharedSQLiteStatement statement, final long value) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, value);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      statement.release(_stmt);
    }
  }
}
