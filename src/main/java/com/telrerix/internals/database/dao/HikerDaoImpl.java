/*
 * Stores and reads the followed-hiker settings kept in the Hikers table. The constructor prepares
 * an insert-or-replace adapter, delete and update adapters keyed on id, and a shared delete-all
 * statement, all bound to one database. Each write runs in its own transaction. Booleans are
 * stored as 1 or 0, and dates are stored as timestamps through Converters, both on write and when
 * getAll rebuilds each UserHiker from its row.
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
import com.telrerix.internals.model.UserHiker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HikerDaoImpl implements HikerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserHiker> __insertionAdapterOfUserHiker;

  // Deletes by id alone; the other fields of the passed object are not consulted.
  private final EntityDeletionOrUpdateAdapter<UserHiker> __deletionAdapterOfUserHiker;

  private final EntityDeletionOrUpdateAdapter<UserHiker> __updateAdapterOfUserHiker;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HikerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserHiker = new EntityInsertionAdapter<UserHiker>(__db) {
      @Override
      public String createQuery() {
        // The ten placeholders follow this column order, which bind below must match.
        return "INSERT OR REPLACE INTO `Hikers` (`id`,`user_id`,`relation_id`,`show_checkins`,`show_checkins_history`,`enable_notifications`,`last_checkins_update`,`is_options_locally_changed`,`checkins_date_range_from`,`checkins_date_range_to`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserHiker value) {
        // A null id is bound as NULL, so the stored id is left to SQLite's handling of a NULL key.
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
        // SQLite has no boolean type, so flags are written as 1 for true and 0 for false.
        _tmp = value.isShowCheckins ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isShowCheckinsHistory ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isEnabledNotifications ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        // Null dates become NULL columns, which getAll reads back as null.
        final Long _tmp_3 = Converters.dateToTimestamp(value.lastCheckinsUpdate);
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_3);
        }
        final int _tmp_4;
        _tmp_4 = value.isOptionsLocallyChanged ? 1 : 0;
        stmt.bindLong(8, _tmp_4);
        final Long _tmp_5 = Converters.dateToTimestamp(value.checkinsDateRangeFrom);
        if (_tmp_5 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_5);
        }
        final Long _tmp_6 = Converters.dateToTimestamp(value.checkinsDateRangeTo);
        if (_tmp_6 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_6);
        }
      }
    };
    this.__deletionAdapterOfUserHiker = new EntityDeletionOrUpdateAdapter<UserHiker>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Hikers` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserHiker value) {
        // With a null id, `id = NULL` matches no row, so nothing is deleted.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    this.__updateAdapterOfUserHiker = new EntityDeletionOrUpdateAdapter<UserHiker>(__db) {
      @Override
      public String createQuery() {
        // The SET list rewrites id from the same object that the WHERE clause matches on, so the
        // id is never changed by an update.
        return "UPDATE OR ABORT `Hikers` SET `id` = ?,`user_id` = ?,`relation_id` = ?,`show_checkins` = ?,`show_checkins_history` = ?,`enable_notifications` = ?,`last_checkins_update` = ?,`is_options_locally_changed` = ?,`checkins_date_range_from` = ?,`checkins_date_range_to` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserHiker value) {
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
        _tmp = value.isShowCheckins ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isShowCheckinsHistory ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isEnabledNotifications ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        final Long _tmp_3 = Converters.dateToTimestamp(value.lastCheckinsUpdate);
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_3);
        }
        final int _tmp_4;
        _tmp_4 = value.isOptionsLocallyChanged ? 1 : 0;
        stmt.bindLong(8, _tmp_4);
        final Long _tmp_5 = Converters.dateToTimestamp(value.checkinsDateRangeFrom);
        if (_tmp_5 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_5);
        }
        final Long _tmp_6 = Converters.dateToTimestamp(value.checkinsDateRangeTo);
        if (_tmp_6 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_6);
        }
        // Parameter 11 repeats the id for the WHERE clause. Like delete, a null id updates
        // nothing.
        if (value.id == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.id);
        }
      }
    };
    // A parameterless shared statement; clear acquires it and must release it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Hikers";
        return _query;
      }
    };
  }

  @Override
  public List<UserHiker> getAll() {
    final String _sql = "SELECT * FROM Hikers";
    // Zero arguments, since the query takes no parameters; the pooled query is still released in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfRelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_id");
      final int _cursorIndexOfIsShowCheckins = CursorUtil.getColumnIndexOrThrow(_cursor, "show_checkins");
      final int _cursorIndexOfIsShowCheckinsHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "show_checkins_history");
      final int _cursorIndexOfIsEnabledNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "enable_notifications");
      final int _cursorIndexOfLastCheckinsUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_checkins_update");
      final int _cursorIndexOfIsOptionsLocallyChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "is_options_locally_changed");
      final int _cursorIndexOfCheckinsDateRangeFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "checkins_date_range_from");
      final int _cursorIndexOfCheckinsDateRangeTo = CursorUtil.getColumnIndexOrThrow(_cursor, "checkins_date_range_to");
      // The list is presized to the row count; an empty table gives an empty list.
      final List<UserHiker> _result = new ArrayList<UserHiker>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserHiker _item;
        _item = new UserHiker();
        // The id is read as a nullable Long, so a NULL column stays null instead of becoming 0.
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
        final boolean _tmpIsShowCheckins;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsShowCheckins);
        // Any non-zero stored value reads as true, not only 1.
        _tmpIsShowCheckins = _tmp != 0;
        _item.isShowCheckins = _tmpIsShowCheckins;
        final boolean _tmpIsShowCheckinsHistory;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsShowCheckinsHistory);
        _tmpIsShowCheckinsHistory = _tmp_1 != 0;
        _item.isShowCheckinsHistory = _tmpIsShowCheckinsHistory;
        final boolean _tmpIsEnabledNotifications;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsEnabledNotifications);
        _tmpIsEnabledNotifications = _tmp_2 != 0;
        _item.isEnabledNotifications = _tmpIsEnabledNotifications;
        final Date _tmpLastCheckinsUpdate;
        final Long _tmp_3;
        // NULL is tested before getLong, so an unset date stays null instead of becoming the
        // epoch.
        if (_cursor.isNull(_cursorIndexOfLastCheckinsUpdate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfLastCheckinsUpdate);
        }
        _tmpLastCheckinsUpdate = Converters.dateFromTimestamp(_tmp_3);
        _item.lastCheckinsUpdate = _tmpLastCheckinsUpdate;
        final boolean _tmpIsOptionsLocallyChanged;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsOptionsLocallyChanged);
        _tmpIsOptionsLocallyChanged = _tmp_4 != 0;
        _item.isOptionsLocallyChanged = _tmpIsOptionsLocallyChanged;
        final Date _tmpCheckinsDateRangeFrom;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCheckinsDateRangeFrom)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfCheckinsDateRangeFrom);
        }
        _tmpCheckinsDateRangeFrom = Converters.dateFromTimestamp(_tmp_5);
        _item.checkinsDateRangeFrom = _tmpCheckinsDateRangeFrom;
        final Date _tmpCheckinsDateRangeTo;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCheckinsDateRangeTo)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfCheckinsDateRangeTo);
        }
        _tmpCheckinsDateRangeTo = Converters.dateFromTimestamp(_tmp_6);
        _item.checkinsDateRangeTo = _tmpCheckinsDateRangeTo;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released after it ends, whether
    // or not the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void delete(final UserHiker item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUserHiker.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final UserHiker item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite reports for the inserted or replacing row.
      long _result = __insertionAdapterOfUserHiker.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UserHiker item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserHiker.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
