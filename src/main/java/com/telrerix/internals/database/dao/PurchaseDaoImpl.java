/*
 * Stores purchase records in the PurchasesInfo table through Room and reads them back. The
 * constructor builds an insert adapter, an update adapter and two shared statements. Insert and
 * update bind the same seven columns in one fixed order, while getAll and getUnsent map rows to
 * PurchaseRecord by column name and then set the id and both flags. The is_imported and is_sent
 * flags are stored as 0 or 1. markAllUnsent clears is_sent on every row, so getUnsent then returns
 * every row, and deleteNotImported removes the rows whose is_imported is 0.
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

import com.telrerix.internals.model.PurchaseRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of PurchaseInfoDao; rows are built through the PurchaseRecord constructor that
 * takes order id, product id, token and time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PurchaseDaoImpl implements PurchaseInfoDao {
  // The database that every adapter and statement is bound to. Each write opens its transaction on
  // this object.
  private final RoomDatabase __db;

  // Caches the INSERT used by insert(PurchaseRecord). Its bind order must match the column list in
  // createQuery.
  private final EntityInsertionAdapter<PurchaseRecord> __insertionAdapterOfPurchaseRecord;

  // Caches the UPDATE used by update(PurchaseRecord), which is keyed on the local id.
  private final EntityDeletionOrUpdateAdapter<PurchaseRecord> __updateAdapterOfPurchaseRecord;

  // Compiled once and shared by every markAllUnsent call. Each acquire must be paired with a
  // release.
  private final SharedSQLiteStatement __preparedStmtOfMarkAllUnsent;

  // Compiled once and shared by every deleteNotImported call. Each acquire must be paired with a
  // release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteNotImported;

  public PurchaseDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPurchaseRecord = new EntityInsertionAdapter<PurchaseRecord>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this insert with an exception instead of
        // replacing the row. The seven placeholders follow the column order that bind() relies on.
        return "INSERT OR ABORT INTO `PurchasesInfo` (`id`,`order_id`,`product_id`,`purchase_token`,`purchase_time`,`is_imported`,`is_sent`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PurchaseRecord value) {
        // A null local id binds NULL. Whether SQLite then assigns a row id depends on how the id
        // column is declared.
        if (value.getLocalId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getLocalId());
        }
        if (value.getOrderId() == null) {
          stmt.bindNull(2);
        } else {
          // Each nullable string goes through this null test, so bindString only ever receives a
          // real string.
          stmt.bindString(2, value.getOrderId());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProductId());
        }
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPurchaseToken());
        }
        // purchase_time is a primitive long, so it is always bound as a number and never as NULL.
        stmt.bindLong(5, value.getPurchaseTime());
        final int _tmp;
        // Booleans are stored as 1 or 0. The read side treats any non-zero value as true.
        _tmp = value.isImported() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSent() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
      }
    };
    this.__updateAdapterOfPurchaseRecord = new EntityDeletionOrUpdateAdapter<PurchaseRecord>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, and the eighth placeholder carries the id for the WHERE
        // clause.
        return "UPDATE OR ABORT `PurchasesInfo` SET `id` = ?,`order_id` = ?,`product_id` = ?,`purchase_token` = ?,`purchase_time` = ?,`is_imported` = ?,`is_sent` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PurchaseRecord value) {
        if (value.getLocalId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getLocalId());
        }
        if (value.getOrderId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOrderId());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProductId());
        }
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPurchaseToken());
        }
        stmt.bindLong(5, value.getPurchaseTime());
        final int _tmp;
        _tmp = value.isImported() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSent() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        // Index 8 binds the same local id as index 1. For example, id 5 gives SET id = 5 … WHERE
        // id = 5, so the key does not change. A null id binds NULL, which matches no row, so
        // nothing is updated.
        if (value.getLocalId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getLocalId());
        }
      }
    };
    this.__preparedStmtOfMarkAllUnsent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so is_sent becomes 0 on every row in the table.
        final String _query = "update PurchasesInfo SET is_sent=0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteNotImported = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows whose is_imported is exactly 0 are removed. Rows with any other value stay.
        final String _query = "DELETE FROM PurchasesInfo WHERE is_imported=0";
        return _query;
      }
    };
  }

  @Override
  public List<PurchaseRecord> getAll() {
    final String _sql = "SELECT * FROM PurchasesInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false and null arguments ask for no cursor copy and pass no cancellation signal. The
    // cursor is read directly in the loop below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These lookups throw if a column is missing from the result, so a schema change fails here
      // before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_token");
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_time");
      final int _cursorIndexOfIsImported = CursorUtil.getColumnIndexOrThrow(_cursor, "is_imported");
      final int _cursorIndexOfIsSent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sent");
      // The list is presized to the row count. An empty table yields an empty list, never null.
      final List<PurchaseRecord> _result = new ArrayList<PurchaseRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PurchaseRecord _item;
        final String _tmpOrderId;
        _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        final String _tmpProductId;
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        final long _tmpPurchaseTime;
        _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
        // The id and both flags are applied after construction, so the returned record carries the
        // stored values for them.
        _item = new PurchaseRecord(_tmpOrderId, _tmpProductId, _tmpPurchaseToken, _tmpPurchaseTime);
        final Long _tmpId;
        // A NULL id stays a null Long, because getLong cannot return null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setLocalId(_tmpId);
        final boolean _tmpIsImported;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsImported);
        // Any non-zero integer reads as true: 1 gives true and 0 gives false.
        _tmpIsImported = _tmp != 0;
        _item.setImported(_tmpIsImported);
        final boolean _tmpIsSent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSent);
        _tmpIsSent = _tmp_1 != 0;
        _item.setSent(_tmpIsSent);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on success and on exception
      // alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PurchaseRecord> getUnsent() {
    // Only rows with is_sent exactly 0 are returned. The row mapping below matches getAll field
    // for field.
    final String _sql = "SELECT * FROM PurchasesInfo WHERE is_sent=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_token");
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_time");
      final int _cursorIndexOfIsImported = CursorUtil.getColumnIndexOrThrow(_cursor, "is_imported");
      final int _cursorIndexOfIsSent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sent");
      final List<PurchaseRecord> _result = new ArrayList<PurchaseRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PurchaseRecord _item;
        final String _tmpOrderId;
        _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        final String _tmpProductId;
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        final long _tmpPurchaseTime;
        _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
        _item = new PurchaseRecord(_tmpOrderId, _tmpProductId, _tmpPurchaseToken, _tmpPurchaseTime);
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setLocalId(_tmpId);
        final boolean _tmpIsImported;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsImported);
        _tmpIsImported = _tmp != 0;
        _item.setImported(_tmpIsImported);
        final boolean _tmpIsSent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSent);
        _tmpIsSent = _tmp_1 != 0;
        _item.setSent(_tmpIsSent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void markAllUnsent() {
    // This blocking write must not run inside a suspending transaction, and the assert throws if
    // it does.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAllUnsent.acquire();
    __db.beginTransaction();
    try {
      // The number of affected rows is not returned, so the caller cannot tell how many rows were
      // reset.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction, so it goes back for reuse only once the
      // transaction has closed.
      __preparedStmtOfMarkAllUnsent.release(_stmt);
    }
  }

  @Override
  public long insert(final PurchaseRecord info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new SQLite row id. If the insert aborts, the exception skips
      // setTransactionSuccessful and endTransaction rolls the work back.
      long _result = __insertionAdapterOfPurchaseRecord.insertAndReturnId(info);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PurchaseRecord purchaseRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE keyed on this record's local id. A record whose id matches no row changes
      // nothing and raises no error.
      __updateAdapterOfPurchaseRecord.handle(purchaseRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int count() {
    // count(id) counts only rows whose id is not NULL.
    final String _sql = "SELECT count(id) FROM PurchasesInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate without GROUP BY always returns one row. The else branch yields 0 only if the
      // cursor is nevertheless empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteNotImported() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNotImported.acquire();
    __db.beginTransaction();
    try {
      // The count of removed rows is discarded, so the method gives no sign of how many rows were
      // deleted.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNotImported.release(_stmt);
    }
  }
}
