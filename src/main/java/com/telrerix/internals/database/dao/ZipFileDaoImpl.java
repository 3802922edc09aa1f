/*
 * Carries out the ZipFileDao queries against a RoomDatabase. Insert and delete go through entity
 * adapters inside a transaction that rolls back if the statement throws. get binds the path to a
 * pooled query and builds a ZipFile with its no-argument constructor and setters. It returns null
 * when no row matches.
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

import com.telrerix.zip.ZipFile;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ZipFileDaoImpl implements ZipFileDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ZipFile> __insertionAdapterOfZipFile;

  // Deletes by primary key, so only the entity's id is used to find the row.
  private final EntityDeletionOrUpdateAdapter<ZipFile> __deletionAdapterOfZipFile;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByPath;

  public ZipFileDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfZipFile = new EntityInsertionAdapter<ZipFile>(__db) {
      @Override
      public String createQuery() {
        // Bind positions follow this column list: id at 1, filePath at 2, numEntries at 3 and size
        // at 4.
        return "INSERT OR ABORT INTO `ZipFiles` (`id`,`filePath`,`numEntries`,`size`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ZipFile value) {
        // A null id or a null filePath is bound as SQL NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFilePath());
        }
        // numEntries and size are primitives, so they are always bound as numbers and never as
        // NULL.
        stmt.bindLong(3, value.getNumEntries());
        stmt.bindLong(4, value.getSize());
      }
    };
    this.__deletionAdapterOfZipFile = new EntityDeletionOrUpdateAdapter<ZipFile>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ZipFiles` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ZipFile value) {
        // With a null id the clause becomes id = NULL, which matches nothing, so no row is
        // removed.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteByPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ZipFiles WHERE filePath=?";
        return _query;
      }
    };
  }

  @Override
  public void delete(ZipFile zipFile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfZipFile.handle(zipFile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(ZipFile zipFile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; a constraint clash throws and the transaction rolls back.
      long _result = __insertionAdapterOfZipFile.insertAndReturnId(zipFile);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ZipFile get(String zipFilePath) {
    final String _sql = "SELECT * FROM ZipFiles WHERE filePath=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null path is bound as NULL, which never equals filePath, so get then returns null.
    if (zipFilePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, zipFilePath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfNumEntries = CursorUtil.getColumnIndexOrThrow(_cursor, "numEntries");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final ZipFile _result;
      // Only the first matching row is read; if several rows share the path, the others are
      // ignored.
      if(_cursor.moveToFirst()) {
        _result = new ZipFile();
        final Long _tmpId;
        // id may be NULL and then stays a null Long, while numEntries and size are read as
        // primitives.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _result.setFilePath(_tmpFilePath);
        final int _tmpNumEntries;
        _tmpNumEntries = _cursor.getInt(_cursorIndexOfNumEntries);
        _result.setNumEntries(_tmpNumEntries);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _result.setSize(_tmpSize);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closed and released on every path, including when getColumnIndexOrThrow throws.
      _cursor.close();
      _statement.release();
    }
  }
}
