/*
 * Stores and queries Comment rows in the Comments table for Room. The constructor builds insert,
 * update and delete adapters and three shared SQL statements over one RoomDatabase, and the write
 * methods run one of these between beginTransaction and endTransaction. The list readers acquire a
 * pooled RoomSQLiteQuery, bind their arguments and pass it to queryComments, which maps SELECT *
 * rows into Comment objects and releases the query. The is_new, is_edited and is_deleted flags
 * split a user's rows into the synced and unsynced sets that the per-user queries return.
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

import com.telrerix.comments2.Comment;
import com.telrerix.internals.database.Converters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Room implementation of CommentDao; each write runs in its own transaction. Arguments are bound
 * in the order of the query's ? marks.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CommentDaoImpl implements CommentDao {
  // Every adapter, shared statement and query in this class runs against this one database, and
  // the final field is never replaced after construction.
  private final RoomDatabase __db;

  // Built once and reused for every insert; its createQuery fixes the column order that bind()
  // fills.
  private final EntityInsertionAdapter<Comment> __insertionAdapterOfComment;

  private final EntityDeletionOrUpdateAdapter<Comment> __deletionAdapterOfComment;

  private final EntityDeletionOrUpdateAdapter<Comment> __updateAdapterOfComment;

  // Each shared statement holds one compiled statement, which the write methods acquire, bind, run
  // and release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByRoute;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByObjectId;

  private final SharedSQLiteStatement __preparedStmtOfReassignRoute;

  public CommentDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfComment = new EntityInsertionAdapter<Comment>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure, such as a duplicate id, throw out of the statement.
        // insert() then never reaches setTransactionSuccessful, so the whole transaction rolls
        // back.
        return "INSERT OR ABORT INTO `Comments` (`upVotes`,`downVotes`,`id`,`object_id`,`route_id`,`route_global_id`,`waypoint_db_id`,`waypoint_id`,`text`,`userName`,`user_id`,`latitude`,`longitude`,`dateWritten`,`updatedAt`,`createdAt`,`is_new`,`is_edited`,`is_deleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Comment value) {
        // Indexes 1 to 19 follow the column list in createQuery. Moving a column there without
        // moving its bind call here would write values into the wrong columns.
        stmt.bindLong(1, value.getUpVotes());
        stmt.bindLong(2, value.getDownVotes());
        // A null id is stored as NULL rather than 0. The boxed Long keeps that distinction, and
        // queryComments restores it with an isNull check.
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getId());
        }
        if (value.getObjectId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getObjectId());
        }
        // route_id, waypoint_db_id, the vote counts, the coordinates and dateWritten are
        // primitives, so they are always bound as numbers and never as NULL.
        stmt.bindLong(5, value.getRouteId());
        if (value.getRouteGlobalId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRouteGlobalId());
        }
        stmt.bindLong(7, value.getWaypointDbId());
        if (value.getWaypointId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWaypointId());
        }
        if (value.getText() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getText());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUserName());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserId());
        }
        stmt.bindDouble(12, value.getLatitude());
        stmt.bindDouble(13, value.getLongitude());
        stmt.bindLong(14, value.getDateWritten());
        final Long _tmp;
        // Dates go through Converters.dateToTimestamp, and queryComments reverses this with
        // dateFromTimestamp; a null result is stored as NULL.
        _tmp = Converters.dateToTimestamp(value.getUpdatedAt());
        if (_tmp == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = Converters.dateToTimestamp(value.getCreatedAt());
        if (_tmp_1 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_1);
        }
        final int _tmp_2;
        // Booleans are stored as 1 or 0, and queryComments reads any non-zero value back as true.
        _tmp_2 = value.isNew() ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isEdited() ? 1 : 0;
        stmt.bindLong(18, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(19, _tmp_4);
      }
    };
    this.__deletionAdapterOfComment = new EntityDeletionOrUpdateAdapter<Comment>(__db) {
      @Override
      public String createQuery() {
        // Only the id finds the row, so every other field of the passed Comment is ignored. A null
        // id matches nothing, because id = NULL is never true.
        return "DELETE FROM `Comments` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Comment value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfComment = new EntityDeletionOrUpdateAdapter<Comment>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is rewritten from the object, and the row is chosen by the id
        // bound again at position 20.
        return "UPDATE OR ABORT `Comments` SET `upVotes` = ?,`downVotes` = ?,`id` = ?,`object_id` = ?,`route_id` = ?,`route_global_id` = ?,`waypoint_db_id` = ?,`waypoint_id` = ?,`text` = ?,`userName` = ?,`user_id` = ?,`latitude` = ?,`longitude` = ?,`dateWritten` = ?,`updatedAt` = ?,`createdAt` = ?,`is_new` = ?,`is_edited` = ?,`is_deleted` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Comment value) {
        stmt.bindLong(1, value.getUpVotes());
        stmt.bindLong(2, value.getDownVotes());
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getId());
        }
        if (value.getObjectId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getObjectId());
        }
        stmt.bindLong(5, value.getRouteId());
        if (value.getRouteGlobalId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRouteGlobalId());
        }
        stmt.bindLong(7, value.getWaypointDbId());
        if (value.getWaypointId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWaypointId());
        }
        if (value.getText() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getText());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUserName());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserId());
        }
        stmt.bindDouble(12, value.getLatitude());
        stmt.bindDouble(13, value.getLongitude());
        stmt.bindLong(14, value.getDateWritten());
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.getUpdatedAt());
        if (_tmp == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = Converters.dateToTimestamp(value.getCreatedAt());
        if (_tmp_1 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_1);
        }
        final int _tmp_2;
        _tmp_2 = value.isNew() ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isEdited() ? 1 : 0;
        stmt.bindLong(18, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(19, _tmp_4);
        // Position 20 feeds the WHERE clause. Because the same id is bound at 3 and at 20, the id
        // column keeps its value, so update() cannot change a comment's id.
        if (value.getId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getId());
        }
      }
    };
    // Removes every comment of one route, whatever its flags.
    this.__preparedStmtOfDeleteByRoute = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Comments WHERE route_id=?";
        return _query;
      }
    };
    // Removes the rows whose object_id equals the given string.
    this.__preparedStmtOfDeleteByObjectId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Comments WHERE object_id=?";
        return _query;
      }
    };
    // Moves comments from one route id to another and rewrites route_global_id in the same
    // statement. The SET values come before the WHERE value in bind order.
    this.__preparedStmtOfReassignRoute = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Comments SET route_id=?, route_global_id=? WHERE route_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Comment comment) {
    // This check runs before the transaction begins, so a call from inside a suspending
    // transaction fails without opening one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite reports for the inserted row.
      long _result = __insertionAdapterOfComment.insertAndReturnId(comment);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Comment comment) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() runs the UPDATE once. When no row has the comment's id, nothing changes and no
      // error is raised.
      __updateAdapterOfComment.handle(comment);
      // Reached only if handle() did not throw; otherwise endTransaction in finally rolls the
      // update back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Comment comment) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by id only, so a comment that is already gone is not an error.
      __deletionAdapterOfComment.handle(comment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Comment> getByRouteAndUser(final String userId, final long routeId) {
    final String _sql = "SELECT * FROM Comments WHERE route_id=? AND user_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return queryComments(_statement);
  }

  @Override
  public List<Comment> getByRouteAndWaypoint(final long routeId, final long waypointId) {
    // Returns every comment on the waypoint, whether or not it is flagged deleted, oldest
    // dateWritten first. getActiveByRouteAndWaypoint runs the same query without deleted rows.
    final String _sql = "SELECT * FROM Comments WHERE route_id=? AND waypoint_db_id=? ORDER BY dateWritten";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, waypointId);
    return queryComments(_statement);
  }

  @Override
  public List<Comment> getActiveByRouteAndWaypoint(final long routeId, final long waypointId) {
    // NOT is_deleted keeps only rows whose deleted flag is 0.
    final String _sql = "SELECT * FROM Comments WHERE route_id=? AND waypoint_db_id=? AND NOT is_deleted ORDER BY dateWritten";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, waypointId);
    return queryComments(_statement);
  }

  @Override
  public List<Comment> getUnsyncedEditedByUser(final String userId) {
    // Selects the user's rows that are new or edited but not flagged deleted, newest first. A row
    // that is both edited and deleted is left out.
    final String _sql = "SELECT * FROM Comments WHERE user_id=? AND (is_new OR is_edited) AND NOT is_deleted ORDER BY dateWritten desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return queryComments(_statement);
  }

  @Override
  public List<Comment> getUnsyncedByUser(final String userId) {
    // Returns whole rows with any flag set, including rows flagged only as deleted, in no set
    // order. Rows written by this DAO always have flags of 0 or 1, so this set and getSyncedByUser
    // together cover each of the user's rows exactly once.
    final String _sql = "SELECT * FROM Comments WHERE user_id=? AND (is_new OR is_edited OR is_deleted)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return queryComments(_statement);
  }

  @Override
  public List<Comment> getSyncedByUser(final String userId) {
    // Only rows with all three flags at 0 qualify, newest dateWritten first.
    final String _sql = "SELECT * FROM Comments WHERE user_id=? AND NOT is_new AND NOT is_edited AND NOT is_deleted ORDER BY dateWritten desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return queryComments(_statement);
  }

  @Override
  public Long findUnsyncedId(final String userId) {
    // Uses the getUnsyncedByUser filter but reads just the id of one row, so a user with no
    // pending rows gets null.
    final String _sql = "SELECT id FROM Comments WHERE user_id=? AND (is_new OR is_edited OR is_deleted) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Runs the query directly rather than through queryComments, because only one column is
    // selected and queryComments looks up all 19.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // An empty result and a NULL id both give null.
      if(_cursor.moveToFirst()) {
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

  @Override
  public long getLatestWrittenDate(final long routeId) {
    // max() over no matching rows still returns one row holding NULL, and Android's SQLite cursor
    // reads that NULL through getLong as 0, so a route with no qualifying comments gives 0. For
    // rows with dateWritten 100 and 250 and a null updatedAt, the result is 250. A row with
    // updatedAt set is ignored even if its dateWritten is larger.
    final String _sql = "SELECT max(dateWritten) FROM Comments WHERE route_id=? AND updatedAt IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        // Covers an empty cursor, although an aggregate query always yields one row.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Comment> getByRoute(final long routeId) {
    // Returns all comments of the route in dateWritten order, deleted flags included.
    final String _sql = "SELECT * FROM Comments WHERE route_id=? ORDER BY dateWritten";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    return queryComments(_statement);
  }

  @Override
  public Integer countByRoute(final long routeId) {
    // COUNT(*) always returns exactly one row, so a route with no comments gives 0, not null.
    final String _sql = "SELECT COUNT(*) FROM Comments WHERE route_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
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

  @Override
  public void deleteByRoute(final long routeId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction opens, and it is released after
    // the transaction ends, even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByRoute.acquire();
    int _argIndex = 1;
    // route_id is a primitive, so this always binds a number and has no NULL case.
    _stmt.bindLong(_argIndex, routeId);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, but that count is not passed on to
      // the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByRoute.release(_stmt);
    }
  }

  @Override
  public void deleteByObjectId(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByObjectId.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and object_id = NULL never matches, so nothing is deleted.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByObjectId.release(_stmt);
    }
  }

  @Override
  public void reassignRoute(final long sourceRouteId, final long destRouteId, final String parseId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfReassignRoute.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, destRouteId);
    _argIndex = 2;
    if (parseId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, parseId);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, sourceRouteId);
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
  public Comment getByRouteAndGlobalId(final long routeId, final String globalId) {
    // globalId is matched against object_id, not against route_global_id.
    final String _sql = "SELECT * FROM Comments WHERE route_id = ? AND object_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    _argIndex = 2;
    if (globalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, globalId);
    }
    // Every matching row is mapped, then only the first is kept. With no match the result is null,
    // and with several matches the choice follows SQLite's row order.
    final List<Comment> _rows = queryComments(_statement);
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  /** Runs the query and reads each row of Comments into a Comment; the statement is released. */
  private List<Comment> queryComments(final RoomSQLiteQuery _statement) {
    // Only SELECT * queries reach this method, because all 19 columns are looked up by name and a
    // missing one throws.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUpVotes = CursorUtil.getColumnIndexOrThrow(_cursor, "upVotes");
      final int _cursorIndexOfDownVotes = CursorUtil.getColumnIndexOrThrow(_cursor, "downVotes");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfRouteGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_global_id");
      final int _cursorIndexOfWaypointDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_db_id");
      final int _cursorIndexOfWaypointId = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_id");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfDateWritten = CursorUtil.getColumnIndexOrThrow(_cursor, "dateWritten");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfIsEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      // Sized from the row count; no rows gives an empty list.
      final List<Comment> _result = new ArrayList<Comment>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Comment _item;
        _item = new Comment();
        final int _tmpUpVotes;
        _tmpUpVotes = _cursor.getInt(_cursorIndexOfUpVotes);
        _item.setUpVotes(_tmpUpVotes);
        final int _tmpDownVotes;
        _tmpDownVotes = _cursor.getInt(_cursorIndexOfDownVotes);
        _item.setDownVotes(_tmpDownVotes);
        final Long _tmpId;
        // The id is boxed, so a NULL id stays null instead of becoming 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpObjectId;
        // Text columns use getString, which yields null for a NULL column without a separate
        // check.
        _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
        _item.setObjectId(_tmpObjectId);
        final long _tmpRouteId;
        _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
        _item.setRouteId(_tmpRouteId);
        final String _tmpRouteGlobalId;
        _tmpRouteGlobalId = _cursor.getString(_cursorIndexOfRouteGlobalId);
        _item.setRouteGlobalId(_tmpRouteGlobalId);
        final long _tmpWaypointDbId;
        // waypoint_db_id, like route_id, is a primitive, so a NULL column reads as 0.
        _tmpWaypointDbId = _cursor.getLong(_cursorIndexOfWaypointDbId);
        _item.setWaypointDbId(_tmpWaypointDbId);
        final String _tmpWaypointId;
        _tmpWaypointId = _cursor.getString(_cursorIndexOfWaypointId);
        _item.setWaypointId(_tmpWaypointId);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        _item.setText(_tmpText);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        _item.setUserName(_tmpUserName);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final long _tmpDateWritten;
        _tmpDateWritten = _cursor.getLong(_cursorIndexOfDateWritten);
        _item.setDateWritten(_tmpDateWritten);
        final Date _tmpUpdatedAt;
        final Long _tmp;
        // The isNull check keeps a missing updatedAt as null instead of turning 0 into a date.
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _tmpUpdatedAt = Converters.dateFromTimestamp(_tmp);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final Date _tmpCreatedAt;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = Converters.dateFromTimestamp(_tmp_1);
        _item.setCreatedAt(_tmpCreatedAt);
        final boolean _tmpIsNew;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsNew);
        // Any non-zero stored value reads as true.
        _tmpIsNew = _tmp_2 != 0;
        _item.setNew(_tmpIsNew);
        final boolean _tmpIsEdited;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsEdited);
        _tmpIsEdited = _tmp_3 != 0;
        _item.setEdited(_tmpIsEdited);
        final boolean _tmpIsDeleted;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_4 != 0;
        _item.setDeleted(_tmpIsDeleted);
        // Rows are added in cursor order, so the ORDER BY of the calling query decides the list
        // order.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released on every path, including a mapping exception,
      // so callers must not reuse _statement after this.
      _cursor.close();
      _statement.release();
    }
  }
}
