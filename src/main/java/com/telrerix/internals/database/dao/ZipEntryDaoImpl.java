/*
 * Implements ZipEntryDao on a Room database for the ZipEntries table, where each row records one
 * archive entry: its zipFileId, path, method, compressed and uncompressed lengths and two offsets.
 * Writes go through an insertion adapter or a shared DELETE statement, each run inside a
 * transaction that is kept only when the statement completes. Reads borrow a pooled query, bind
 * zipFileId and sometimes a path, and map either the first row or every row of the cursor. Cursors
 * and queries are released in finally blocks. Lookups return null, and listings return an empty
 * list, when nothing matches.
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

import com.telrerix.zip.ZipEntry;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ZipEntryDaoImpl implements ZipEntryDao {
  // Database that every statement, transaction and query in this class runs against.
  private final RoomDatabase __db;

  // Binds a ZipEntry to the eight-column insert; used by insert().
  private final EntityInsertionAdapter<ZipEntry> __insertionAdapterOfZipEntry;

  // Reusable DELETE statement for one archive's rows, handed out by acquire and returned by
  // release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByZipFileId;

  public ZipEntryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfZipEntry = new EntityInsertionAdapter<ZipEntry>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this insert with an error, undoing only this
        // statement's changes.
        return "INSERT OR ABORT INTO `ZipEntries` (`id`,`zipFileId`,`localHdrOffset`,`method`,`compressedLength`,`uncompressedLength`,`offset`,`entryFilePath`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ZipEntry value) {
        // Placeholders are 1-based in column-list order; a null id is written as NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // These six numeric fields are bound directly, so they are never NULL here.
        stmt.bindLong(2, value.getZipFileId());
        stmt.bindLong(3, value.getLocalHdrOffset());
        stmt.bindLong(4, value.getMethod());
        stmt.bindLong(5, value.getCompressedLength());
        stmt.bindLong(6, value.getUncompressedLength());
        stmt.bindLong(7, value.getOffset());
        // The path is the only text column and is written as NULL when absent.
        if (value.getEntryFilePath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEntryFilePath());
        }
      }
    };
    this.__preparedStmtOfDeleteByZipFileId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ZipEntries WHERE zipFileId=?";
        return _query;
      }
    };
  }

  // Returns the row id that insertAndReturnId reports for the new row. setTransactionSuccessful
  // runs only after the insert succeeds, so a throwing insert is rolled back by endTransaction and
  // nothing is returned.
  @Override
  public long insert(final ZipEntry entry) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      final long _result = this.__insertionAdapterOfZipEntry.insertAndReturnId(entry);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  // Deletes every entry of one archive in a single statement; a zipFileId with no rows changes
  // nothing.
  @Override
  public void deleteByZipFileId(final long zipFileId) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByZipFileId.acquire();
    int _argIndex = 1;
    // zipFileId is a primitive long, so no null branch is needed.
    _stmt.bindLong(_argIndex, zipFileId);
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      // Released in finally so the shared statement is free for the next call even after a
      // failure.
      this.__preparedStmtOfDeleteByZipFileId.release(_stmt);
    }
  }

  // Returns the first entry of the archive whose path starts with entryName, or null. For example,
  // "maps/" matches both "maps/a.png" and "maps/b/c.png", and SQLite's row order decides which is
  // returned. Under LIKE, ASCII letters compare without case by default. A null entryName makes
  // the pattern NULL, so no row matches.
  @Override
  public ZipEntry findByZipFileAndPathPrefix(final long zipFileId, final String entryName) {
    final String _sql = "SELECT * FROM ZipEntries WHERE zipFileId=? AND entryFilePath LIKE ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, zipFileId);
    _argIndex = 2;
    if (entryName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, entryName);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name before any row is read, so a missing column throws
      // even when no row matches.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfZipFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "zipFileId");
      final int _cursorIndexOfLocalHdrOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "localHdrOffset");
      final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
      final int _cursorIndexOfCompressedLength = CursorUtil.getColumnIndexOrThrow(_cursor, "compressedLength");
      final int _cursorIndexOfUncompressedLength = CursorUtil.getColumnIndexOrThrow(_cursor, "uncompressedLength");
      final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "offset");
      final int _cursorIndexOfEntryFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "entryFilePath");
      final ZipEntry _result;
      // Only the first row is mapped; further matches are ignored.
      if(_cursor.moveToFirst()) {
        final long _tmpZipFileId;
        _tmpZipFileId = _cursor.getLong(_cursorIndexOfZipFileId);
        final String _tmpEntryFilePath;
        _tmpEntryFilePath = _cursor.getString(_cursorIndexOfEntryFilePath);
        // ZipEntry is constructed from zipFileId and path only; the other six columns are copied
        // in through setters.
        _result = new ZipEntry(_tmpZipFileId,_tmpEntryFilePath);
        final Long _tmpId;
        // A NULL id becomes a null Long instead of being read as a number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final long _tmpLocalHdrOffset;
        _tmpLocalHdrOffset = _cursor.getLong(_cursorIndexOfLocalHdrOffset);
        _result.setLocalHdrOffset(_tmpLocalHdrOffset);
        final int _tmpMethod;
        _tmpMethod = _cursor.getInt(_cursorIndexOfMethod);
        _result.setMethod(_tmpMethod);
        final long _tmpCompressedLength;
        _tmpCompressedLength = _cursor.getLong(_cursorIndexOfCompressedLength);
        _result.setCompressedLength(_tmpCompressedLength);
        final long _tmpUncompressedLength;
        _tmpUncompressedLength = _cursor.getLong(_cursorIndexOfUncompressedLength);
        _result.setUncompressedLength(_tmpUncompressedLength);
        final long _tmpOffset;
        _tmpOffset = _cursor.getLong(_cursorIndexOfOffset);
        _result.setOffset(_tmpOffset);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both the cursor and the borrowed query are released whether mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Lists the entry paths of one archive in cursor order; an archive with no rows gives an empty
  // list.
  @Override
  public List<String> getPaths(final long zipFileId) {
    final String _sql = "SELECT entryFilePath FROM ZipEntries WHERE zipFileId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, zipFileId);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Index 0 is correct because the query selects only entryFilePath.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the id of one row of the archive, or null when it has none; LIMIT 1 stops at the first
  // match.
  @Override
  public Long findIdByZipFileId(final long zipFileId) {
    final String _sql = "SELECT id FROM ZipEntries WHERE zipFileId=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, zipFileId);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      if(_cursor.moveToFirst()) {
        // Null comes back both for a missing row and for a NULL id, so callers cannot tell those
        // cases apart.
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

  // Exact path lookup, unlike the LIKE variant above: "maps/" does not match "maps/a.png". A null
  // entryName binds NULL, which never satisfies =, so the result is null.
  @Override
  public ZipEntry findByZipFileAndPath(final long zipFileId, final String entryName) {
    final String _sql = "SELECT * FROM ZipEntries WHERE zipFileId=? AND entryFilePath=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, zipFileId);
    _argIndex = 2;
    if (entryName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, entryName);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfZipFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "zipFileId");
      final int _cursorIndexOfLocalHdrOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "localHdrOffset");
      final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
      final int _cursorIndexOfCompressedLength = CursorUtil.getColumnIndexOrThrow(_cursor, "compressedLength");
      final int _cursorIndexOfUncompressedLength = CursorUtil.getColumnIndexOrThrow(_cursor, "uncompressedLength");
      final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "offset");
      final int _cursorIndexOfEntryFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "entryFilePath");
      final ZipEntry _result;
      if(_cursor.moveToFirst()) {
        final long _tmpZipFileId;
        _tmpZipFileId = _cursor.getLong(_cursorIndexOfZipFileId);
        final String _tmpEntryFilePath;
        _tmpEntryFilePath = _cursor.getString(_cursorIndexOfEntryFilePath);
        // Mapped the same way as in findByZipFileAndPathPrefix: constructor first, then setters
        // for id, header offset, method, both lengths and offset.
        _result = new ZipEntry(_tmpZipFileId,_tmpEntryFilePath);
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final long _tmpLocalHdrOffset;
        _tmpLocalHdrOffset = _cursor.getLong(_cursorIndexOfLocalHdrOffset);
        _result.setLocalHdrOffset(_tmpLocalHdrOffset);
        final int _tmpMethod;
        _tmpMethod = _cursor.getInt(_cursorIndexOfMethod);
        _result.setMethod(_tmpMethod);
        final long _tmpCompressedLength;
        _tmpCompressedLength = _cursor.getLong(_cursorIndexOfCompressedLength);
        _result.setCompressedLength(_tmpCompressedLength);
        final long _tmpUncompressedLength;
        _tmpUncompressedLength = _cursor.getLong(_cursorIndexOfUncompressedLength);
        _result.setUncompressedLength(_tmpUncompressedLength);
        final long _tmpOffset;
        _tmpOffset = _cursor.getLong(_cursorIndexOfOffset);
        _result.setOffset(_tmpOffset);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
