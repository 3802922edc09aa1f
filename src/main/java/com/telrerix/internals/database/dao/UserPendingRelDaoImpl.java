/*
 * Implements UserPendingRelDao against the UserPendingRelations table. The constructor builds the
 * insert, delete and update adapters and two shared delete statements once, and each write method
 * then uses one of them inside its own transaction. Insert and update bind the same eleven columns
 * in the same order, and getAll reads them back through Converters and 1/0 booleans. No state is
 * shared apart from the database handle and these reusable statements.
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
import com.telrerix.internals.model.UserPendingRel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserPendingRelDaoImpl implements UserPendingRelDao {
    // Every statement and transaction in this class runs on this one database handle.
    private final RoomDatabase __db;

    // Uses INSERT OR REPLACE, so inserting a row whose key already exists replaces that row
    // instead of failing.
    private final EntityInsertionAdapter<UserPendingRel> __insertionAdapterOfUserPendingRel;

    // Deletes by id only, so no other field of the passed object affects which row is removed.
    private final EntityDeletionOrUpdateAdapter<UserPendingRel> __deletionAdapterOfUserPendingRel;

    private final EntityDeletionOrUpdateAdapter<UserPendingRel> __updateAdapterOfUserPendingRel;

    // Shared statements are compiled once and reused, so each use must acquire the statement and
    // later release it.
    private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    // Builds the SQL and binders but runs no query, so no database work happens until a method is
    // called.
    public UserPendingRelDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUserPendingRel = new EntityInsertionAdapter<UserPendingRel>(__db) {
            @Override
            public String createQuery() {
                // Placeholder positions 1 to 11 must follow this column order, which the bind
                // method below relies on.
                return "INSERT OR REPLACE INTO `UserPendingRelations` (`id`,`user_id`,`pending_id`,`sent_time`,`type`,`status`,`is_local_read_new`,`is_local_read_final`,`is_notify_shown_new`,`is_notify_shown_final`,`is_remote_read`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserPendingRel value) {
                // A null id is bound as SQL NULL rather than as a number.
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
                if (value.getPendingId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPendingId());
                }

                // Dates are stored as the Long from Converters.dateToTimestamp, and a null result
                // is bound as NULL.
                final Long _tmp = Converters.dateToTimestamp(
                        value.getSentTime());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp);
                }
                stmt.bindLong(5, value.getType());
                stmt.bindLong(6, value.getStatus());

                // Each boolean is stored as 1 or 0; getAll turns any nonzero value back into true.
                final int _tmp2 = value.isLocalReadNew() ? 1 : 0;
                stmt.bindLong(7, _tmp2);

                final int _tmp3 = value.isLocalReadFinal() ? 1 : 0;
                stmt.bindLong(8, _tmp3);

                final int _tmp4 = value.isNotifyShownNew() ? 1 : 0;
                stmt.bindLong(9, _tmp4);

                final int _tmp5 = value.isNotifyShownFinal() ? 1 : 0;
                stmt.bindLong(10, _tmp5);

                final int _tmp6 = value.isRemoteRead() ? 1 : 0;
                stmt.bindLong(11, _tmp6);
            }
        };
        this.__deletionAdapterOfUserPendingRel = new EntityDeletionOrUpdateAdapter<UserPendingRel>(__db) {
            @Override
            public String createQuery() {
                // A null id binds NULL, and "id = NULL" is never true in SQL, so deleting an
                // object with no id removes no row.
                return "DELETE FROM `UserPendingRelations` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserPendingRel value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.id);
                }
            }
        };
        this.__updateAdapterOfUserPendingRel = new EntityDeletionOrUpdateAdapter<UserPendingRel>(__db) {
            @Override
            public String createQuery() {
                // There are twelve placeholders: eleven SET values and a twelfth for the WHERE id;
                // OR ABORT stops the statement if it hits a constraint conflict.
                return "UPDATE OR ABORT `UserPendingRelations` SET `id` = ?,`user_id` = ?,`pending_id` = ?,`sent_time` = ?,`type` = ?,`status` = ?,`is_local_read_new` = ?,`is_local_read_final` = ?,`is_notify_shown_new` = ?,`is_notify_shown_final` = ?,`is_remote_read` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserPendingRel value) {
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
                if (value.getPendingId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPendingId());
                }

                final Long _tmp = Converters.dateToTimestamp(
                        value.getSentTime());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp);
                }
                stmt.bindLong(5, value.getType());
                stmt.bindLong(6, value.getStatus());

                final int _tmp2 = value.isLocalReadNew() ? 1 : 0;
                stmt.bindLong(7, _tmp2);

                final int _tmp3 = value.isLocalReadFinal() ? 1 : 0;
                stmt.bindLong(8, _tmp3);

                final int _tmp4 = value.isNotifyShownNew() ? 1 : 0;
                stmt.bindLong(9, _tmp4);

                final int _tmp5 = value.isNotifyShownFinal() ? 1 : 0;
                stmt.bindLong(10, _tmp5);

                final int _tmp6 = value.isRemoteRead() ? 1 : 0;
                stmt.bindLong(11, _tmp6);

                // The id is bound twice, once as the new value (1) and once as the row key (12),
                // so the row keeps its id.
                if (value.id == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.id);
                }
            }
        };
        this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM UserPendingRelations WHERE user_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM UserPendingRelations";
                return _query;
            }
        };
    }

    // Returns the row id from insertAndReturnId; because of REPLACE, inserting a row with an
    // existing id gives back that same id.
    @Override
    public long insert(final UserPendingRel rel) {
        // Throws if called inside a suspending transaction, because this blocking call would
        // conflict with it.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfUserPendingRel.insertAndReturnId(rel);
            // The transaction is marked successful only after the insert succeeds; if the insert
            // throws, endTransaction in finally rolls it back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final UserPendingRel rel) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds this object's id and runs the DELETE; an object whose id matches no row
            // is left alone without error.
            __deletionAdapterOfUserPendingRel.handle(rel);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Removes every relation for every user in one statement.
    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction starts and released only after
        // it ends, so it stays in use for the whole delete.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The release sits in finally, so the statement goes back to the pool even if the
            // delete throws.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void update(final UserPendingRel rel) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // UPDATE OR ABORT with WHERE id=?: an object whose id matches no row changes nothing.
            __updateAdapterOfUserPendingRel.handle(rel);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByUser(final String userId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
        int _argIndex = 1;
        // A null userId binds NULL, and "user_id = NULL" matches nothing, so a null user deletes
        // no rows.
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        // The parameter is bound before the transaction begins; only the execution itself runs
        // inside the transaction.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByUserId.release(_stmt);
        }
    }

    @Override
    public List<UserPendingRel> getAll() {
        final String _sql = "SELECT * FROM UserPendingRelations";
        // The query takes no arguments, so it is acquired with zero bind slots and released in
        // finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The query runs directly on the handle, with no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indices are looked up once before the loop; getColumnIndexOrThrow fails at
            // once if the table lacks a column.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfPendingId = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_id");
            final int _cursorIndexOfSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_time");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfLocalReadNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local_read_new");
            final int _cursorIndexOfLocalReadFinal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local_read_final");
            final int _cursorIndexOfNotifyShownNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_notify_shown_new");
            final int _cursorIndexOfNotifyShownFinal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_notify_shown_final");
            final int _cursorIndexOfRemoteRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_remote_read");
            // The list is sized to the row count, so it does not need to grow while rows are
            // added.
            final List<UserPendingRel> _result = new ArrayList<UserPendingRel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final UserPendingRel _item;
                _item = new UserPendingRel();
                // The id is checked for NULL first, so a NULL id stays null instead of being read
                // as a number.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.id = null;
                } else {
                    _item.id = _cursor.getLong(_cursorIndexOfId);
                }
                final String _tmpUserId;
                // getString gives null for a NULL column, so user and pending ids pass straight
                // through.
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                _item.setUserId(_tmpUserId);
                final String _tmpPendingId;
                _tmpPendingId = _cursor.getString(_cursorIndexOfPendingId);
                _item.setPendingId(_tmpPendingId);
                final Long _tmp;
                // A NULL sent_time becomes a null Long, which goes to Converters.dateFromTimestamp
                // instead of a made-up timestamp.
                if (_cursor.isNull(_cursorIndexOfSentTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfSentTime);
                }
                final Date _tmpSentTime;
                _tmpSentTime = Converters.dateFromTimestamp(_tmp);
                _item.setSentTime(_tmpSentTime);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final boolean _tmpIsLocalReadNew;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLocalReadNew);
                // Any nonzero value reads as true; for example, a stored 1 gives
                // setLocalReadNew(true) and a stored 0 gives false.
                _tmpIsLocalReadNew = _tmp_1 != 0;
                _item.setLocalReadNew(_tmpIsLocalReadNew);
                final boolean _tmpIsLocalReadFinal;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfLocalReadFinal);
                _tmpIsLocalReadFinal = _tmp_2 != 0;
                _item.setLocalReadFinal(_tmpIsLocalReadFinal);
                final boolean _tmpIsNotifyShownNew;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfNotifyShownNew);
                _tmpIsNotifyShownNew = _tmp_3 != 0;
                _item.setNotifyShownNew(_tmpIsNotifyShownNew);
                final boolean _tmpIsNotifyShownFinal;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfNotifyShownFinal);
                _tmpIsNotifyShownFinal = _tmp_4 != 0;
                _item.setNotifyShownFinal(_tmpIsNotifyShownFinal);
                final boolean _tmpIsRemoteRead;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfRemoteRead);
                _tmpIsRemoteRead = _tmp_5 != 0;
                _item.setRemoteRead(_tmpIsRemoteRead);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both the cursor and the query object are freed even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
