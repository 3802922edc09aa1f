/*
 * Maps Article objects to and from rows of the Articles table through Room's SQLite wrappers.
 * Writes go through adapters built once in the constructor, each pairing a fixed SQL statement
 * with a bind method that copies Article fields into numbered placeholders; insert and delete wrap
 * their adapter call in a transaction. Reads acquire a pooled query, bind at most one string
 * filter, walk the cursor and rebuild each Article, turning stored integers back into booleans and
 * Dates via Converters, then close the cursor and release the query. Every method runs
 * synchronously on the calling thread and shares only the database handle and the adapters.
 */
package com.telrerix.internals.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrerix.internals.database.Converters;
import com.telrerix.internals.model.Article;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements ArticleDao with only final fields, all set in the constructor, so each method's
 * result depends only on the arguments and what is stored in the database at the time of the call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ArticleDaoImpl implements ArticleDao {
  // Database handle used for transactions and queries; all three adapters are created against this
  // same instance, so their statements run on the same connection pool.
  private final RoomDatabase database;

  // Holds the INSERT statement and the binder that fills it from an Article; insert() is the
  // method that drives it, always inside a transaction.
  private final EntityInsertionAdapter<Article> insertionAdapter;

  // Although the adapter type also serves updates, this instance issues a DELETE keyed only on the
  // id column; every other field of the Article is ignored.
  private final EntityDeletionOrUpdateAdapter<Article> deletionAdapter;

  // Same adapter type as deletionAdapter but configured with the full-row UPDATE statement; it
  // selects the target row by id just as the delete does.
  private final EntityDeletionOrUpdateAdapter<Article> updateAdapter;

  // Builds the three adapters once; each pairs SQL text with a bind method whose placeholder
  // numbers must line up with that text, so a column change means editing both the SQL string and
  // every matching bind position together.
  public ArticleDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Article>(database) {
      @Override
      public String createQuery() {
        // The fifteen column names and fifteen placeholders correspond one to one in order. OR
        // ABORT makes a constraint violation raise an exception and undo just this statement,
        // which insert() then lets propagate after its transaction rolls back.
        return "INSERT OR ABORT INTO `Articles` (`id`,`objectId`,`global`,`trail`,`consolidatedApp`,`updatedAt`,`createdAt`,`sortOrder`,`region`,`title`,`folder`,`htmlText`,`alert`,`operatingSystem`,`clone`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Article value) {
        // A null local id is still bound explicitly as NULL for position 1 rather than left out,
        // because the statement always lists the id column and every placeholder needs a value.
        if (value.getLocalId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getLocalId());
        }
        if (value.getObjectId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getObjectId());
        }
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0; the readers below turn any
        // nonzero value back into true, so the pair round-trips exactly.
        _tmp = value.isGlobal() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getTrailId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTrailId());
        }
        if (value.getConsolidatedApp() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getConsolidatedApp());
        }
        final Long _tmp_1;
        // Dates pass through Converters; a Long result is bound as an integer and a null result as
        // NULL, so an Article with no updated date reads back with a null updatedAt.
        _tmp_1 = Converters.dateToTimestamp(value.getUpdatedAt());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        final Long _tmp_2;
        // createdAt follows the same converter path as updatedAt, which keeps both date columns in
        // one storage form and lets the readers decode them identically.
        _tmp_2 = Converters.dateToTimestamp(value.getCreatedAt());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        // sortOrder is a primitive int, so it is bound directly with no null branch and the column
        // always receives a number from this path.
        stmt.bindLong(8, value.getSortOrder());
        if (value.getRegionId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRegionId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTitle());
        }
        if (value.getFolder() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFolder());
        }
        if (value.getHtmlText() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getHtmlText());
        }
        final int _tmp_3;
        // The alert flag uses the same 1/0 encoding as global; the queries ending in "AND alert"
        // rely on that, since SQLite treats 1 as true and 0 as false in a WHERE clause.
        _tmp_3 = value.isAlert() ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        if (value.getOperatingSystem() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getOperatingSystem());
        }
        // Position 15 is the last column, clone; adding a column to the table means appending one
        // name and one placeholder to the SQL and one more bind here.
        if (value.getCloneId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCloneId());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Article>(database) {
      @Override
      public String createQuery() {
        // Matches rows by id alone, so two Articles with equal ids but different content delete
        // the same row.
        return "DELETE FROM `Articles` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Article value) {
        // When the local id is null, the clause becomes id = NULL, which is never true in SQL, so
        // the delete matches no row and nothing is removed.
        if (value.getLocalId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getLocalId());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Article>(database) {
      @Override
      public String createQuery() {
        // Sets all fifteen columns, including id itself, and then picks the row through a
        // sixteenth placeholder; because both the new and the matched id come from getLocalId, the
        // id value is written back unchanged.
        return "UPDATE OR ABORT `Articles` SET `id` = ?,`objectId` = ?,`global` = ?,`trail` = ?,`consolidatedApp` = ?,`updatedAt` = ?,`createdAt` = ?,`sortOrder` = ?,`region` = ?,`title` = ?,`folder` = ?,`htmlText` = ?,`alert` = ?,`operatingSystem` = ?,`clone` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Article value) {
        // Positions 1 to 15 repeat the insert binding field for field; the two bind methods must
        // be kept in step whenever the table or Article changes.
        if (value.getLocalId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getLocalId());
        }
        if (value.getObjectId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getObjectId());
        }
        final int _tmp;
        _tmp = value.isGlobal() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getTrailId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTrailId());
        }
        if (value.getConsolidatedApp() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getConsolidatedApp());
        }
        final Long _tmp_1;
        _tmp_1 = Converters.dateToTimestamp(value.getUpdatedAt());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = Converters.dateToTimestamp(value.getCreatedAt());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        stmt.bindLong(8, value.getSortOrder());
        if (value.getRegionId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRegionId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTitle());
        }
        if (value.getFolder() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFolder());
        }
        if (value.getHtmlText() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getHtmlText());
        }
        final int _tmp_3;
        _tmp_3 = value.isAlert() ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        if (value.getOperatingSystem() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getOperatingSystem());
        }
        if (value.getCloneId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCloneId());
        }
        // Position 16 feeds the WHERE clause; with a null local id, id = NULL matches nothing and
        // the update changes no row.
        if (value.getLocalId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getLocalId());
        }
      }
    };
  }

  @Override
  public long insert(Article article) {
    // Fails fast when the calling thread is inside a suspending Room transaction, where this
    // blocking call must not run; the same guard opens every method below.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      long _result = insertionAdapter.insertAndReturnId(article);
      // Must run after the insert succeeds and before endTransaction; without it the finally block
      // would roll back an insert that had actually worked.
      database.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both paths, committing when the transaction was marked successful and rolling back
      // otherwise, so the database never stays inside an open transaction after this method.
      database.endTransaction();
    }
  }

  @Override
  public void delete(Article article) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      deletionAdapter.handle(article);
      // Marked successful only after handle returns; if it throws, the finally block rolls the
      // transaction back instead of committing.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Article> getGlobalArticles() {
    final String _sql = "SELECT * FROM Articles WHERE global";
    // Takes a query object from Room's shared pool with room for zero arguments; it must be
    // released in the finally block so the pool can hand it out again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // The false argument asks for the cursor as returned rather than a copy held in memory, and
    // the null means no cancellation signal, so the query cannot be cancelled once started.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; SELECT * makes positions
      // depend on the table definition, and a missing column throws right here instead of during
      // row mapping.
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "global");
      final int _cursorIndexOfTrailId = CursorUtil.getColumnIndexOrThrow(_cursor, "trail");
      final int _cursorIndexOfConsolidatedApp = CursorUtil.getColumnIndexOrThrow(_cursor, "consolidatedApp");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final int _cursorIndexOfRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
      final int _cursorIndexOfHtmlText = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlText");
      final int _cursorIndexOfAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "alert");
      final int _cursorIndexOfOperatingSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "operatingSystem");
      final int _cursorIndexOfCloneId = CursorUtil.getColumnIndexOrThrow(_cursor, "clone");
      // Pre-sizes the list to the row count; when nothing matches, the loop never runs and the
      // caller gets an empty list, never null.
      final List<Article> _result = new ArrayList<Article>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once and
      // returns false after the last one.
      while(_cursor.moveToNext()) {
        final String _tmpObjectId;
        _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
        final boolean _tmpGlobal;
        final int _tmp;
        // Reads the stored integer and compares with zero: a stored 1 becomes true, 0 becomes
        // false, which inverts the encoding used when binding.
        _tmp = _cursor.getInt(_cursorIndexOfGlobal);
        _tmpGlobal = _tmp != 0;
        final String _tmpTrailId;
        _tmpTrailId = _cursor.getString(_cursorIndexOfTrailId);
        final String _tmpConsolidatedApp;
        _tmpConsolidatedApp = _cursor.getString(_cursorIndexOfConsolidatedApp);
        final Date _tmpUpdatedAt;
        final Long _tmp_1;
        // isNull is checked before getLong so that a NULL column reaches the converter as a null
        // Long rather than as whatever number getLong would produce for it.
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _tmpUpdatedAt = Converters.dateFromTimestamp(_tmp_1);
        final Date _tmpCreatedAt;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = Converters.dateFromTimestamp(_tmp_2);
        final int _tmpSortOrder;
        // sortOrder is read with getInt and no null check, matching the primitive field it fills
        // and the unconditional bind on the write side.
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        final String _tmpRegionId;
        _tmpRegionId = _cursor.getString(_cursorIndexOfRegionId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpFolder;
        _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
        final String _tmpHtmlText;
        _tmpHtmlText = _cursor.getString(_cursorIndexOfHtmlText);
        final boolean _tmpAlert;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAlert);
        _tmpAlert = _tmp_3 != 0;
        final String _tmpOperatingSystem;
        _tmpOperatingSystem = _cursor.getString(_cursorIndexOfOperatingSystem);
        final String _tmpCloneId;
        _tmpCloneId = _cursor.getString(_cursorIndexOfCloneId);
        final Article _item;
        // Constructor arguments are matched by position, not by name, and their order here differs
        // from the column order (folder is passed before title), so any reordering must be checked
        // against the Article constructor itself.
        _item = new Article(_tmpObjectId,_tmpGlobal,_tmpTrailId,_tmpConsolidatedApp,_tmpUpdatedAt,_tmpCreatedAt,_tmpSortOrder,_tmpRegionId,_tmpFolder,_tmpTitle,_tmpHtmlText,_tmpAlert,_tmpOperatingSystem,_tmpCloneId);
        final Long _tmpLocalId;
        // The local id is not a constructor argument; it is read after construction with the same
        // null check as the dates and applied through setLocalId.
        if (_cursor.isNull(_cursorIndexOfLocalId)) {
          _tmpLocalId = null;
        } else {
          _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        }
        _item.setLocalId(_tmpLocalId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the statement to the pool even when mapping throws, so a
      // failed read leaks neither resource.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer countByTrail(String trailLocalId) {
    // COUNT(*) without GROUP BY always yields exactly one row; for example, a trail with three
    // articles returns 3, and an unknown trail returns 0, not an empty cursor.
    final String _sql = "SELECT COUNT(*) FROM Articles WHERE trail=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Placeholder indexes are 1-based, so the single argument goes to index 1.
    int _argIndex = 1;
    if (trailLocalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trailLocalId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final Integer _result;
      // With COUNT(*) the cursor has its one row, so the null result from the else branch and the
      // isNull branch only apply if the query text is changed to something that can return no row
      // or a NULL.
      if(_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup order mirrors the other readers: close the cursor first, then release the pooled
      // statement.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Article> getArticlesByTrail(String trail) {
    final String _sql = "SELECT * FROM Articles WHERE trail=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Only one placeholder exists, so the argument is always bound at index 1 whether it is a
    // string or NULL.
    int _argIndex = 1;
    if (trail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trail);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "global");
      final int _cursorIndexOfTrailId = CursorUtil.getColumnIndexOrThrow(_cursor, "trail");
      final int _cursorIndexOfConsolidatedApp = CursorUtil.getColumnIndexOrThrow(_cursor, "consolidatedApp");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final int _cursorIndexOfRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
      final int _cursorIndexOfHtmlText = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlText");
      final int _cursorIndexOfAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "alert");
      final int _cursorIndexOfOperatingSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "operatingSystem");
      final int _cursorIndexOfCloneId = CursorUtil.getColumnIndexOrThrow(_cursor, "clone");
      // Sized from the cursor's row count, so a trail with no articles produces an empty list
      // rather than null.
      final List<Article> _result = new ArrayList<Article>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpObjectId;
        _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
        final boolean _tmpGlobal;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfGlobal);
        // Any nonzero stored value counts as true here, not just 1.
        _tmpGlobal = _tmp != 0;
        final String _tmpTrailId;
        _tmpTrailId = _cursor.getString(_cursorIndexOfTrailId);
        final String _tmpConsolidatedApp;
        _tmpConsolidatedApp = _cursor.getString(_cursorIndexOfConsolidatedApp);
        final Date _tmpUpdatedAt;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        // A NULL timestamp stays null through the converter, so callers must allow a null
        // updatedAt on articles read back.
        _tmpUpdatedAt = Converters.dateFromTimestamp(_tmp_1);
        final Date _tmpCreatedAt;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = Converters.dateFromTimestamp(_tmp_2);
        final int _tmpSortOrder;
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        final String _tmpRegionId;
        _tmpRegionId = _cursor.getString(_cursorIndexOfRegionId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpFolder;
        _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
        final String _tmpHtmlText;
        _tmpHtmlText = _cursor.getString(_cursorIndexOfHtmlText);
        final boolean _tmpAlert;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAlert);
        _tmpAlert = _tmp_3 != 0;
        final String _tmpOperatingSystem;
        _tmpOperatingSystem = _cursor.getString(_cursorIndexOfOperatingSystem);
        final String _tmpCloneId;
        _tmpCloneId = _cursor.getString(_cursorIndexOfCloneId);
        final Article _item;
        // Same positional constructor call as the other readers; a change to the Article
        // constructor's parameter order has to be applied in every one of these mapping blocks.
        _item = new Article(_tmpObjectId,_tmpGlobal,_tmpTrailId,_tmpConsolidatedApp,_tmpUpdatedAt,_tmpCreatedAt,_tmpSortOrder,_tmpRegionId,_tmpFolder,_tmpTitle,_tmpHtmlText,_tmpAlert,_tmpOperatingSystem,_tmpCloneId);
        final Long _tmpLocalId;
        if (_cursor.isNull(_cursorIndexOfLocalId)) {
          _tmpLocalId = null;
        } else {
          _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        }
        // Setting the local id on each item lets it be passed straight back to delete(), which
        // matches rows by this id.
        _item.setLocalId(_tmpLocalId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Article> getAlertArticlesByTrail(String trail) {
    // The bare alert column is evaluated as a boolean, so the row must satisfy both the equality
    // test and a nonzero flag.
    final String _sql = "SELECT * FROM Articles WHERE trail=? AND alert";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (trail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trail);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "global");
      final int _cursorIndexOfTrailId = CursorUtil.getColumnIndexOrThrow(_cursor, "trail");
      final int _cursorIndexOfConsolidatedApp = CursorUtil.getColumnIndexOrThrow(_cursor, "consolidatedApp");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final int _cursorIndexOfRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
      final int _cursorIndexOfHtmlText = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlText");
      final int _cursorIndexOfAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "alert");
      final int _cursorIndexOfOperatingSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "operatingSystem");
      final int _cursorIndexOfCloneId = CursorUtil.getColumnIndexOrThrow(_cursor, "clone");
      // Each row kept by the filter has alert true after mapping, since the WHERE clause already
      // excluded zero values.
      final List<Article> _result = new ArrayList<Article>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpObjectId;
        _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
        final boolean _tmpGlobal;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfGlobal);
        _tmpGlobal = _tmp != 0;
        final String _tmpTrailId;
        _tmpTrailId = _cursor.getString(_cursorIndexOfTrailId);
        final String _tmpConsolidatedApp;
        _tmpConsolidatedApp = _cursor.getString(_cursorIndexOfConsolidatedApp);
        final Date _tmpUpdatedAt;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        // Converted exactly as in the other readers; only the WHERE clause distinguishes this
        // method.
        _tmpUpdatedAt = Converters.dateFromTimestamp(_tmp_1);
        final Date _tmpCreatedAt;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = Converters.dateFromTimestamp(_tmp_2);
        final int _tmpSortOrder;
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        final String _tmpRegionId;
        _tmpRegionId = _cursor.getString(_cursorIndexOfRegionId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpFolder;
        _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
        final String _tmpHtmlText;
        _tmpHtmlText = _cursor.getString(_cursorIndexOfHtmlText);
        final boolean _tmpAlert;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAlert);
        _tmpAlert = _tmp_3 != 0;
        final String _tmpOperatingSystem;
        _tmpOperatingSystem = _cursor.getString(_cursorIndexOfOperatingSystem);
        final String _tmpCloneId;
        _tmpCloneId = _cursor.getString(_cursorIndexOfCloneId);
        final Article _item;
        // Folder is again passed ahead of title, matching the other mapping blocks.
        _item = new Article(_tmpObjectId,_tmpGlobal,_tmpTrailId,_tmpConsolidatedApp,_tmpUpdatedAt,_tmpCreatedAt,_tmpSortOrder,_tmpRegionId,_tmpFolder,_tmpTitle,_tmpHtmlText,_tmpAlert,_tmpOperatingSystem,_tmpCloneId);
        final Long _tmpLocalId;
        if (_cursor.isNull(_cursorIndexOfLocalId)) {
          _tmpLocalId = null;
        } else {
          _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        }
        // Local id is applied after construction, as in every other reader.
        _item.setLocalId(_tmpLocalId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer countByRegion(String regionLocalId) {
    // The single aggregate row means the method returns 0, not null, for a region with no
    // articles.
    final String _sql = "SELECT COUNT(*) FROM Articles WHERE region=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (regionLocalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, regionLocalId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final Integer _result;
      // moveToFirst is expected to succeed for COUNT(*); the null fallback only covers an empty
      // cursor.
      if(_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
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
  public List<Article> getArticlesByRegion(String region) {
    final String _sql = "SELECT * FROM Articles WHERE region=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The argument index starts at 1, as SQLite placeholders are 1-based.
    int _argIndex = 1;
    if (region == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, region);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "global");
      final int _cursorIndexOfTrailId = CursorUtil.getColumnIndexOrThrow(_cursor, "trail");
      final int _cursorIndexOfConsolidatedApp = CursorUtil.getColumnIndexOrThrow(_cursor, "consolidatedApp");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final int _cursorIndexOfRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
      final int _cursorIndexOfHtmlText = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlText");
      final int _cursorIndexOfAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "alert");
      final int _cursorIndexOfOperatingSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "operatingSystem");
      final int _cursorIndexOfCloneId = CursorUtil.getColumnIndexOrThrow(_cursor, "clone");
      // One list slot is reserved per matching row before mapping begins.
      final List<Article> _result = new ArrayList<Article>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpObjectId;
        _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
        final boolean _tmpGlobal;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfGlobal);
        _tmpGlobal = _tmp != 0;
        final String _tmpTrailId;
        _tmpTrailId = _cursor.getString(_cursorIndexOfTrailId);
        final String _tmpConsolidatedApp;
        _tmpConsolidatedApp = _cursor.getString(_cursorIndexOfConsolidatedApp);
        final Date _tmpUpdatedAt;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        // A missing updatedAt maps to null, not to a zero-based Date, because the null check
        // precedes getLong.
        _tmpUpdatedAt = Converters.dateFromTimestamp(_tmp_1);
        final Date _tmpCreatedAt;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = Converters.dateFromTimestamp(_tmp_2);
        final int _tmpSortOrder;
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        final String _tmpRegionId;
        _tmpRegionId = _cursor.getString(_cursorIndexOfRegionId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpFolder;
        _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
        final String _tmpHtmlText;
        _tmpHtmlText = _cursor.getString(_cursorIndexOfHtmlText);
        final boolean _tmpAlert;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAlert);
        _tmpAlert = _tmp_3 != 0;
        final String _tmpOperatingSystem;
        _tmpOperatingSystem = _cursor.getString(_cursorIndexOfOperatingSystem);
        final String _tmpCloneId;
        _tmpCloneId = _cursor.getString(_cursorIndexOfCloneId);
        final Article _item;
        // The positional constructor call has the same argument order as in the other readers.
        _item = new Article(_tmpObjectId,_tmpGlobal,_tmpTrailId,_tmpConsolidatedApp,_tmpUpdatedAt,_tmpCreatedAt,_tmpSortOrder,_tmpRegionId,_tmpFolder,_tmpTitle,_tmpHtmlText,_tmpAlert,_tmpOperatingSystem,_tmpCloneId);
        final Long _tmpLocalId;
        if (_cursor.isNull(_cursorIndexOfLocalId)) {
          _tmpLocalId = null;
        } else {
          _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        }
        // Without this call the returned item would carry no id, and a later delete or update
        // keyed on it would match nothing.
        _item.setLocalId(_tmpLocalId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Article> getAlertArticlesByRegion(String region) {
    // Combines the equality test with the bare alert column, which must be nonzero for a row to be
    // included.
    final String _sql = "SELECT * FROM Articles WHERE region=? AND alert";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (region == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, region);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "global");
      final int _cursorIndexOfTrailId = CursorUtil.getColumnIndexOrThrow(_cursor, "trail");
      final int _cursorIndexOfConsolidatedApp = CursorUtil.getColumnIndexOrThrow(_cursor, "consolidatedApp");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final int _cursorIndexOfRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
      final int _cursorIndexOfHtmlText = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlText");
      final int _cursorIndexOfAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "alert");
      final int _cursorIndexOfOperatingSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "operatingSystem");
      final int _cursorIndexOfCloneId = CursorUtil.getColumnIndexOrThrow(_cursor, "clone");
      // An empty result leaves this list empty; callers never receive null from this method.
      final List<Article> _result = new ArrayList<Article>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpObjectId;
        _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
        final boolean _tmpGlobal;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfGlobal);
        _tmpGlobal = _tmp != 0;
        final String _tmpTrailId;
        _tmpTrailId = _cursor.getString(_cursorIndexOfTrailId);
        final String _tmpConsolidatedApp;
        _tmpConsolidatedApp = _cursor.getString(_cursorIndexOfConsolidatedApp);
        final Date _tmpUpdatedAt;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        // Date decoding is identical to the other readers, so a change to the stored date form has
        // to go through Converters rather than here.
        _tmpUpdatedAt = Converters.dateFromTimestamp(_tmp_1);
        final Date _tmpCreatedAt;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = Converters.dateFromTimestamp(_tmp_2);
        final int _tmpSortOrder;
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        final String _tmpRegionId;
        _tmpRegionId = _cursor.getString(_cursorIndexOfRegionId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpFolder;
        _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
        final String _tmpHtmlText;
        _tmpHtmlText = _cursor.getString(_cursorIndexOfHtmlText);
        final boolean _tmpAlert;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAlert);
        _tmpAlert = _tmp_3 != 0;
        final String _tmpOperatingSystem;
        _tmpOperatingSystem = _cursor.getString(_cursorIndexOfOperatingSystem);
        final String _tmpCloneId;
        _tmpCloneId = _cursor.getString(_cursorIndexOfCloneId);
        final Article _item;
        // Arguments follow the same positional order as every other mapping block.
        _item = new Article(_tmpObjectId,_tmpGlobal,_tmpTrailId,_tmpConsolidatedApp,_tmpUpdatedAt,_tmpCreatedAt,_tmpSortOrder,_tmpRegionId,_tmpFolder,_tmpTitle,_tmpHtmlText,_tmpAlert,_tmpOperatingSystem,_tmpCloneId);
        final Long _tmpLocalId;
        if (_cursor.isNull(_cursorIndexOfLocalId)) {
          _tmpLocalId = null;
        } else {
          _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        }
        // The local id comes from the id column, or stays null if that column holds NULL.
        _item.setLocalId(_tmpLocalId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Article> getGlobalAlertArticles() {
    final String _sql = "SELECT * FROM Articles WHERE global AND alert";
    // The zero passed to acquire is the argument count, matching the statement's lack of
    // placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "global");
      final int _cursorIndexOfTrailId = CursorUtil.getColumnIndexOrThrow(_cursor, "trail");
      final int _cursorIndexOfConsolidatedApp = CursorUtil.getColumnIndexOrThrow(_cursor, "consolidatedApp");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final int _cursorIndexOfRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
      final int _cursorIndexOfHtmlText = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlText");
      final int _cursorIndexOfAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "alert");
      final int _cursorIndexOfOperatingSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "operatingSystem");
      final int _cursorIndexOfCloneId = CursorUtil.getColumnIndexOrThrow(_cursor, "clone");
      // Pre-sized by row count, so an empty match yields an empty list.
      final List<Article> _result = new ArrayList<Article>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpObjectId;
        _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
        final boolean _tmpGlobal;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfGlobal);
        _tmpGlobal = _tmp != 0;
        final String _tmpTrailId;
        _tmpTrailId = _cursor.getString(_cursorIndexOfTrailId);
        final String _tmpConsolidatedApp;
        _tmpConsolidatedApp = _cursor.getString(_cursorIndexOfConsolidatedApp);
        final Date _tmpUpdatedAt;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        // Same NULL-aware conversion of updatedAt as the other readers.
        _tmpUpdatedAt = Converters.dateFromTimestamp(_tmp_1);
        final Date _tmpCreatedAt;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = Converters.dateFromTimestamp(_tmp_2);
        final int _tmpSortOrder;
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        final String _tmpRegionId;
        _tmpRegionId = _cursor.getString(_cursorIndexOfRegionId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpFolder;
        _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
        final String _tmpHtmlText;
        _tmpHtmlText = _cursor.getString(_cursorIndexOfHtmlText);
        final boolean _tmpAlert;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAlert);
        _tmpAlert = _tmp_3 != 0;
        final String _tmpOperatingSystem;
        _tmpOperatingSystem = _cursor.getString(_cursorIndexOfOperatingSystem);
        final String _tmpCloneId;
        _tmpCloneId = _cursor.getString(_cursorIndexOfCloneId);
        final Article _item;
        // Every item built here has both global and alert true, because the WHERE clause required
        // nonzero values for both.
        _item = new Article(_tmpObjectId,_tmpGlobal,_tmpTrailId,_tmpConsolidatedApp,_tmpUpdatedAt,_tmpCreatedAt,_tmpSortOrder,_tmpRegionId,_tmpFolder,_tmpTitle,_tmpHtmlText,_tmpAlert,_tmpOperatingSystem,_tmpCloneId);
        final Long _tmpLocalId;
        if (_cursor.isNull(_cursorIndexOfLocalId)) {
          _tmpLocalId = null;
        } else {
          _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        }
        // The id is read last and set on the item before it is added to the list.
        _item.setLocalId(_tmpLocalId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Article getArticleByObjectId(String objectId) {
    final String _sql = "SELECT * FROM Articles WHERE objectId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The single placeholder is at index 1.
    int _argIndex = 1;
    if (objectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, objectId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "global");
      final int _cursorIndexOfTrailId = CursorUtil.getColumnIndexOrThrow(_cursor, "trail");
      final int _cursorIndexOfConsolidatedApp = CursorUtil.getColumnIndexOrThrow(_cursor, "consolidatedApp");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final int _cursorIndexOfRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
      final int _cursorIndexOfHtmlText = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlText");
      final int _cursorIndexOfAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "alert");
      final int _cursorIndexOfOperatingSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "operatingSystem");
      final int _cursorIndexOfCloneId = CursorUtil.getColumnIndexOrThrow(_cursor, "clone");
      final Article _result;
      // moveToFirst returns false on an empty cursor, which sends control to the else branch and
      // makes the method return null instead of throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpObjectId;
        _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
        final boolean _tmpGlobal;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfGlobal);
        _tmpGlobal = _tmp != 0;
        final String _tmpTrailId;
        _tmpTrailId = _cursor.getString(_cursorIndexOfTrailId);
        final String _tmpConsolidatedApp;
        _tmpConsolidatedApp = _cursor.getString(_cursorIndexOfConsolidatedApp);
        final Date _tmpUpdatedAt;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _tmpUpdatedAt = Converters.dateFromTimestamp(_tmp_1);
        final Date _tmpCreatedAt;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = Converters.dateFromTimestamp(_tmp_2);
        final int _tmpSortOrder;
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        final String _tmpRegionId;
        _tmpRegionId = _cursor.getString(_cursorIndexOfRegionId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpFolder;
        _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
        final String _tmpHtmlText;
        _tmpHtmlText = _cursor.getString(_cursorIndexOfHtmlText);
        final boolean _tmpAlert;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAlert);
        _tmpAlert = _tmp_3 != 0;
        final String _tmpOperatingSystem;
        _tmpOperatingSystem = _cursor.getString(_cursorIndexOfOperatingSystem);
        final String _tmpCloneId;
        _tmpCloneId = _cursor.getString(_cursorIndexOfCloneId);
        // Only the first row is mapped; any further matching rows are never read.
        _result = new Article(_tmpObjectId,_tmpGlobal,_tmpTrailId,_tmpConsolidatedApp,_tmpUpdatedAt,_tmpCreatedAt,_tmpSortOrder,_tmpRegionId,_tmpFolder,_tmpTitle,_tmpHtmlText,_tmpAlert,_tmpOperatingSystem,_tmpCloneId);
        final Long _tmpLocalId;
        if (_cursor.isNull(_cursorIndexOfLocalId)) {
          _tmpLocalId = null;
        } else {
          _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        }
        // Applies the local id to the single result, exactly as the list readers do for each item.
        _result.setLocalId(_tmpLocalId);
      } else {
        // Null here is the not-found signal callers must check before using the result.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released whether a row was found, none was found,
      // or mapping threw.
      _cursor.close();
      _statement.release();
    }
  }
}
