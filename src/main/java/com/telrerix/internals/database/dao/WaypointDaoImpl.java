/*
 * Stores DefaultWaypoint rows in a SQLite table through Room and reads them back as fully
 * populated objects. Writes go through two adapters, one for insert and one for update by id, and
 * two shared statements, one that deletes by route and one that reassigns a route. Each write runs
 * inside a transaction that is begun and ended on the same RoomDatabase. Reads take a pooled
 * RoomSQLiteQuery, run it through DBUtil, look up every column index by name, and copy each column
 * into a new DefaultWaypoint, with list-valued text columns decoded through Converters. Insert,
 * update and all five readers walk the same 41 columns in the same order, so any column change has
 * to be repeated in each of them. Every public method blocks the calling thread and refuses to run
 * inside a suspending transaction.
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
import com.telrerix.internals.model.DefaultWaypoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data-access object for the DefaultWaypoints table. Every write runs inside its own
 * transaction, and every read maps whole rows by column name. The column lists in the INSERT and
 * UPDATE statements must stay in step with the bind positions below and with the read code in each
 * finder.
 */
public final class WaypointDaoImpl implements WaypointDao {
  /**
   * The one database handle used by this DAO. It is passed to every adapter and shared statement
   * built in the constructor, and each public method uses it to start and end its own transaction.
   * Because it is final and set only in the constructor, all compiled statements and all queries
   * go to the same database.
   */
  private final RoomDatabase database;

  /**
   * Owns the compiled INSERT for DefaultWaypoints. Only insert uses it. The adapter compiles the
   * statement once and reuses it, so its bind method must fill every parameter position on every
   * call.
   */
  private final EntityInsertionAdapter<DefaultWaypoint> insertionAdapter;

  /**
   * Owns the compiled UPDATE that matches a row by primary key. Only update uses it. Despite the
   * adapter type's name, this DAO builds no delete-by-entity statement with it.
   */
  private final EntityDeletionOrUpdateAdapter<DefaultWaypoint> updateAdapter;

  /**
   * Compiled once and reused by deleteByRoute. The route id is its only parameter.
   */
  private final SharedSQLiteStatement deleteByRouteStatement;

  /**
   * Compiled once and reused by moveRoute. It takes three parameters, in the order given inside
   * its createQuery.
   */
  private final SharedSQLiteStatement updateRouteStatement;

  /**
   * Runs no SQL. It only stores the database and builds the adapters and shared statements. Each
   * one asks for its query string through createQuery and compiles it when a caller first acquires
   * it, so a mistake in a query string shows up on the first insert, update, delete or move, not
   * when the DAO is built.
   */
  public WaypointDaoImpl(RoomDatabase database) {
    this.database = database;
    // The anonymous subclass provides two things the adapter needs: the SQL text and a bind
    // routine that maps one DefaultWaypoint onto the placeholders. The adapter acquires its shared
    // statement, calls bind, executes, and then releases the statement.
    this.insertionAdapter = new EntityInsertionAdapter<DefaultWaypoint>(database) {
      // The statement names 41 columns and has 41 placeholders, the first wrapped in nullif.
      // Position N in bind must be the Nth column named here. Adding a column means extending this
      // list, the VALUES list, the bind code, the update statement and each reader's index
      // lookups.
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid. A waypoint
        // whose id is still 0 therefore gets a new key, while any non-zero id is written as given.
        // OR ABORT makes a constraint conflict, such as a duplicate id, throw instead of replacing
        // the existing row.
        return "INSERT OR ABORT INTO `DefaultWaypoints` (`id`,`waypoint_glob_id`,`route_glob_id`,`route_id`,`trails`,`trails_dstances`,`latitude`,`longitude`,`main_trail_distance`,`waypoint_name`,`description`,`types`,`type`,`elevation`,`waypoint_name_translations`,`waypoint_name_en`,`waypoint_name_es`,`waypoint_name_fr`,`waypoint_name_de`,`waypoint_name_ko`,`waypoint_name_zh`,`waypoint_name_ja`,`waypoint_name_it`,`waypoint_name_pt`,`alternate_id`,`description_translations`,`description_en`,`description_es`,`description_fr`,`description_de`,`description_ko`,`description_zh`,`description_ja`,`description_it`,`description_pt`,`extra_space`,`town_guide`,`alt_coordinate_lat`,`alt_coordinate_lng`,`search_column`,`links`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Every position from 1 to 41 gets either a value or an explicit NULL on every call. So when
      // the adapter reuses its compiled statement, no position can carry over a value from an
      // earlier waypoint.
      @Override
      public void bind(SupportSQLiteStatement statement, DefaultWaypoint entity) {
        // Position 1 feeds nullif(?, 0), so binding 0 here is how a caller asks for an
        // auto-assigned id.
        statement.bindLong(1, entity.getId());
        // Nullable strings take an explicit bindNull branch because the framework's bindString
        // rejects a null value. Every string column below follows the same pattern, so a null
        // field is stored as SQL NULL and reads back as null through getString.
        if (entity.getWaypointGlobalId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getWaypointGlobalId());
        }
        if (entity.getRouteGlobalId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getRouteGlobalId());
        }
        // The route id is a primitive long and is always bound. A waypoint that was never given a
        // route is stored with route_id 0, and findAllByRoute(0) would return it.
        statement.bindLong(4, entity.getRouteId());
        // List-valued fields are stored as text through Converters. When the converter yields null
        // the column is written as SQL NULL, not as an empty string.
        String _tmp = Converters.toSpaceSeparatedLongs(entity.getTrails());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        // Trail distances are stored as JSON text in the trails_dstances column. The readers
        // decode them with Converters.fromJsonDoubleList, so the encode and decode pair must
        // change together, or rows that are already stored will no longer read back.
        String _tmp_1 = Converters.toJsonDoubleList(entity.getTrailDistances());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_1);
        }
        // Primitive doubles are always bound, so these columns never receive NULL from this
        // adapter. An unset coordinate is stored as 0.0.
        statement.bindDouble(7, entity.getLatitude());
        statement.bindDouble(8, entity.getLongitude());
        // Like latitude and longitude, this is always bound, so the column holds 0.0 when the
        // waypoint has no main trail distance.
        statement.bindDouble(9, entity.getMainTrailDistance());
        if (entity.getWaypointName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getWaypointName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getDescription());
        }
        // Types are encoded as a JSON string list, the same encoding used for links at position
        // 41. The readers decode both columns with fromJsonStringList.
        String _tmp_2 = Converters.toJsonStringList(entity.getTypes());
        if (_tmp_2 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_2);
        }
        // The int type is widened to long for binding, so a value read back with getInt is the
        // same value. findSpecialByRoute and findRegularByRoute split rows on whether this column
        // equals -1.
        statement.bindLong(13, entity.getType());
        // Elevation is the only nullable number. A null Double becomes SQL NULL, and the readers
        // below map it back to null instead of 0.0.
        if (entity.getElevation() == null) {
          statement.bindNull(14);
        } else {
          // This branch runs only after the null check, so auto-unboxing the Double here cannot
          // throw a NullPointerException.
          statement.bindDouble(14, entity.getElevation());
        }
        // Positions 15 to 24 are the name translations column followed by the nine per-language
        // name columns. They are independent nullable strings and are bound in the same order as
        // the column list in createQuery.
        if (entity.getWaypointNameTranslations() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getWaypointNameTranslations());
        }
        if (entity.getWaypointNameEn() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getWaypointNameEn());
        }
        if (entity.getWaypointNameEs() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getWaypointNameEs());
        }
        if (entity.getWaypointNameFr() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getWaypointNameFr());
        }
        if (entity.getWaypointNameDe() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getWaypointNameDe());
        }
        if (entity.getWaypointNameKo() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getWaypointNameKo());
        }
        if (entity.getWaypointNameZh() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getWaypointNameZh());
        }
        if (entity.getWaypointNameJa() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getWaypointNameJa());
        }
        if (entity.getWaypointNameIt() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getWaypointNameIt());
        }
        if (entity.getWaypointNamePt() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getWaypointNamePt());
        }
        // The alternate id sits at position 25, between the name block and the description block.
        // Moving it in either the SQL or the bind code alone would shift every description into
        // the wrong column.
        if (entity.getAlternateId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getAlternateId());
        }
        // Positions 26 to 35 mirror the name block: one translations column followed by the nine
        // per-language description columns, each either bound as a string or set to NULL.
        if (entity.getDescriptionTranslations() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getDescriptionTranslations());
        }
        if (entity.getDescriptionEn() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getDescriptionEn());
        }
        if (entity.getDescriptionEs() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getDescriptionEs());
        }
        if (entity.getDescriptionFr() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getDescriptionFr());
        }
        if (entity.getDescriptionDe() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getDescriptionDe());
        }
        if (entity.getDescriptionKo() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getDescriptionKo());
        }
        if (entity.getDescriptionZh() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getDescriptionZh());
        }
        if (entity.getDescriptionJa() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getDescriptionJa());
        }
        if (entity.getDescriptionIt() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getDescriptionIt());
        }
        if (entity.getDescriptionPt() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, entity.getDescriptionPt());
        }
        // Extra space at 36 and town guide at 37 are plain nullable strings with no conversion.
        if (entity.getExtraSpace() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, entity.getExtraSpace());
        }
        if (entity.getTownGuide() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, entity.getTownGuide());
        }
        // The alternate coordinates are primitives like latitude and longitude, so a missing value
        // is stored as 0.0 and cannot be told apart from a real zero.
        statement.bindDouble(38, entity.getAltCoordinateLat());
        statement.bindDouble(39, entity.getAltCoordinateLng());
        // The search column is stored exactly as the entity holds it. Nothing in this DAO derives
        // it from the name or description fields, so whoever sets the entity must keep it current.
        if (entity.getSearchColumn() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, entity.getSearchColumn());
        }
        // Links at position 41 use the same JSON string-list converter as types, and a null result
        // is stored as SQL NULL.
        String _tmp_3 = Converters.toJsonStringList(entity.getLinks());
        if (_tmp_3 == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, _tmp_3);
        }
      }
    };
    // Updates match the row by its primary key. If no row has that id, the statement changes
    // nothing and raises no error.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DefaultWaypoint>(database) {
      // OR ABORT means a constraint violation during the update, for example a unique conflict on
      // another column, makes handle throw. The update method then skips setTransactionSuccessful,
      // and the transaction is rolled back.
      @Override
      public String createQuery() {
        // The id appears twice: once in the SET list (position 1) and once in the WHERE clause
        // (position 42). The same value is bound to both, so the key itself never changes through
        // this path.
        return "UPDATE OR ABORT `DefaultWaypoints` SET `id` = ?,`waypoint_glob_id` = ?,`route_glob_id` = ?,`route_id` = ?,`trails` = ?,`trails_dstances` = ?,`latitude` = ?,`longitude` = ?,`main_trail_distance` = ?,`waypoint_name` = ?,`description` = ?,`types` = ?,`type` = ?,`elevation` = ?,`waypoint_name_translations` = ?,`waypoint_name_en` = ?,`waypoint_name_es` = ?,`waypoint_name_fr` = ?,`waypoint_name_de` = ?,`waypoint_name_ko` = ?,`waypoint_name_zh` = ?,`waypoint_name_ja` = ?,`waypoint_name_it` = ?,`waypoint_name_pt` = ?,`alternate_id` = ?,`description_translations` = ?,`description_en` = ?,`description_es` = ?,`description_fr` = ?,`description_de` = ?,`description_ko` = ?,`description_zh` = ?,`description_ja` = ?,`description_it` = ?,`description_pt` = ?,`extra_space` = ?,`town_guide` = ?,`alt_coordinate_lat` = ?,`alt_coordinate_lng` = ?,`search_column` = ?,`links` = ? WHERE `id` = ?";
      }

      // Called by handle for each entity. Apart from the extra key binding at the end, this is the
      // same sequence as the insert adapter's bind.
      @Override
      public void bind(SupportSQLiteStatement statement, DefaultWaypoint entity) {
        // Positions 1 to 41 mirror the insert binding. Any column change there has to be repeated
        // here, or values will shift into the wrong columns.
        statement.bindLong(1, entity.getId());
        if (entity.getWaypointGlobalId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getWaypointGlobalId());
        }
        if (entity.getRouteGlobalId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getRouteGlobalId());
        }
        // As in the insert binding, a route id is always written. Updating a waypoint whose route
        // id is 0 moves it to route_id 0.
        statement.bindLong(4, entity.getRouteId());
        String _tmp = Converters.toSpaceSeparatedLongs(entity.getTrails());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        String _tmp_1 = Converters.toJsonDoubleList(entity.getTrailDistances());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_1);
        }
        // The coordinates are overwritten on every update, so an entity loaded, changed and saved
        // must carry its original latitude and longitude, or they become 0.0 in the table.
        statement.bindDouble(7, entity.getLatitude());
        statement.bindDouble(8, entity.getLongitude());
        statement.bindDouble(9, entity.getMainTrailDistance());
        if (entity.getWaypointName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getWaypointName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getDescription());
        }
        String _tmp_2 = Converters.toJsonStringList(entity.getTypes());
        if (_tmp_2 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_2);
        }
        statement.bindLong(13, entity.getType());
        // The same null guard as in the insert binding keeps a null elevation as SQL NULL, so the
        // stored value is cleared rather than left unchanged.
        if (entity.getElevation() == null) {
          statement.bindNull(14);
        } else {
          statement.bindDouble(14, entity.getElevation());
        }
        if (entity.getWaypointNameTranslations() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getWaypointNameTranslations());
        }
        if (entity.getWaypointNameEn() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getWaypointNameEn());
        }
        if (entity.getWaypointNameEs() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getWaypointNameEs());
        }
        if (entity.getWaypointNameFr() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getWaypointNameFr());
        }
        if (entity.getWaypointNameDe() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getWaypointNameDe());
        }
        if (entity.getWaypointNameKo() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getWaypointNameKo());
        }
        if (entity.getWaypointNameZh() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getWaypointNameZh());
        }
        if (entity.getWaypointNameJa() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getWaypointNameJa());
        }
        if (entity.getWaypointNameIt() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getWaypointNameIt());
        }
        if (entity.getWaypointNamePt() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getWaypointNamePt());
        }
        if (entity.getAlternateId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getAlternateId());
        }
        if (entity.getDescriptionTranslations() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getDescriptionTranslations());
        }
        if (entity.getDescriptionEn() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getDescriptionEn());
        }
        if (entity.getDescriptionEs() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getDescriptionEs());
        }
        if (entity.getDescriptionFr() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getDescriptionFr());
        }
        if (entity.getDescriptionDe() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getDescriptionDe());
        }
        if (entity.getDescriptionKo() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getDescriptionKo());
        }
        if (entity.getDescriptionZh() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getDescriptionZh());
        }
        if (entity.getDescriptionJa() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getDescriptionJa());
        }
        if (entity.getDescriptionIt() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getDescriptionIt());
        }
        if (entity.getDescriptionPt() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, entity.getDescriptionPt());
        }
        if (entity.getExtraSpace() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, entity.getExtraSpace());
        }
        if (entity.getTownGuide() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, entity.getTownGuide());
        }
        // The alternate coordinates are always overwritten with the entity's primitive values, so
        // an unset pair replaces any stored pair with 0.0.
        statement.bindDouble(38, entity.getAltCoordinateLat());
        statement.bindDouble(39, entity.getAltCoordinateLng());
        if (entity.getSearchColumn() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, entity.getSearchColumn());
        }
        // Links are re-encoded on every update, so the stored text always reflects the entity's
        // current list or NULL.
        String _tmp_3 = Converters.toJsonStringList(entity.getLinks());
        if (_tmp_3 == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, _tmp_3);
        }
        // Position 42 is the WHERE id = ? placeholder. Without it the statement would run with an
        // unbound parameter, which SQLite treats as NULL, and no row would match.
        statement.bindLong(42, entity.getId());
      }
    };
    // This compiled statement is shared and reused. Callers must acquire it and release it
    // afterwards, and must not hold it across calls.
    this.deleteByRouteStatement = new SharedSQLiteStatement(database) {
      // The delete has no other filter, so one call removes every waypoint of the route. Special
      // and regular waypoints, as split by type, are removed alike.
      @Override
      public String createQuery() {
        // A route id with no rows deletes nothing and raises no error. The caller cannot tell that
        // case from a real delete, because deleteByRoute discards the row count.
        final String query = "DELETE FROM DefaultWaypoints WHERE route_id=?";
        return query;
      }
    };
    // Reassigns every waypoint of one route to another route id and route global id in a single
    // statement.
    this.updateRouteStatement = new SharedSQLiteStatement(database) {
      // This query is compiled once and reused by moveRoute. Its three placeholders are bound in
      // that method, not here.
      @Override
      public String createQuery() {
        // Parameter order is new route_id, then new route_glob_id, then the old route_id used in
        // the WHERE clause.
        final String query = "UPDATE DefaultWaypoints SET route_id=?, route_glob_id=? WHERE route_id=?";
        return query;
      }
    };
  }

  /**
   * Returns the rowid that SQLite reports for the new row. The waypoint passed in is not updated,
   * because no setId call is made here. A caller that inserted with id 0 has to use this return
   * value to learn the assigned key. For example, inserting an entity with id 0 into a table whose
   * largest rowid is 41 typically returns 42, while the object still holds 0.
   */
  @Override
  public long insert(final DefaultWaypoint waypoint) {
    // Room refuses this blocking call if the thread is inside a suspending transaction, because
    // that could deadlock.
    this.database.assertNotSuspendingTransaction();
    // The transaction is begun after the suspend check and before the adapter touches the
    // statement. That way both the binding and the execution happen under it.
    this.database.beginTransaction();
    // If the insert throws, for example on an OR ABORT conflict, setTransactionSuccessful is never
    // reached. endTransaction then rolls back and the exception propagates to the caller.
    try {
      // The adapter acquires its shared statement, calls the bind routine above, executes the
      // insert and releases the statement. Its own cleanup therefore runs before this method's
      // finally block ends the transaction.
      final long _result = this.insertionAdapter.insertAndReturnId(waypoint);
      // The return sits inside the try, after success has been marked. The finally block then
      // commits before the caller receives the id. If the mark came after the return, every insert
      // would be rolled back.
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      // Ends the transaction on both paths: it commits when success was marked and rolls back when
      // the insert threw. The exception then continues to the caller.
      this.database.endTransaction();
    }
  }

  /**
   * Returns nothing, so a caller cannot tell whether any row had the waypoint's id. An entity that
   * was never inserted, or that still has id 0, is silently ignored.
   */
  @Override
  public void update(final DefaultWaypoint waypoint) {
    // The check runs before beginTransaction, so a call from inside a suspending transaction fails
    // without opening a nested transaction.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // handle() binds and executes the UPDATE. The row count it returns is discarded here.
      this.updateAdapter.handle(waypoint);
      // This point is reached only if handle returned normally. A thrown constraint error skips
      // it, and the update is then rolled back.
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Looks up one waypoint by the pair of route id and waypoint global id. It returns null when
   * nothing matches. It uses no transaction of its own and only reads.
   */
  @Override
  public DefaultWaypoint findByRouteAndWaypoint(final long routeId, final String waypointGlobalId) {
    // There is no ORDER BY, so if several rows match, which one comes first is up to SQLite.
    final String _sql = "SELECT * FROM DefaultWaypoints WHERE route_id=? AND waypoint_glob_id=?";
    // The query object comes from Room's shared pool and is sized for exactly two arguments, one
    // per placeholder. It must be handed back with release once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Argument 1 fills the route_id placeholder and argument 2 the waypoint_glob_id placeholder,
    // in the order they appear in the SQL.
    _statement.bindLong(_argIndex, routeId);
    _argIndex = 2;
    // A null global id is bound as NULL. In SQL, waypoint_glob_id = NULL is never true, so a null
    // argument always yields a null result.
    if (waypointGlobalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, waypointGlobalId);
    }
    // The check runs after binding but before any database access, so a call from a suspending
    // transaction fails before a cursor is opened.
    this.database.assertNotSuspendingTransaction();
    // The false argument means the cursor is not copied into memory up front. No cancellation
    // signal is passed, so the query cannot be interrupted.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Indexes are looked up by name because the query uses SELECT *. A column missing from the
      // table throws here rather than returning a partly filled object.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWaypointGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_glob_id");
      final int _cursorIndexOfRouteGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_glob_id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfTrails = CursorUtil.getColumnIndexOrThrow(_cursor, "trails");
      final int _cursorIndexOfTrailDistances = CursorUtil.getColumnIndexOrThrow(_cursor, "trails_dstances");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfMainTrailDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "main_trail_distance");
      final int _cursorIndexOfWaypointName = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfWaypointNameTranslations = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_translations");
      final int _cursorIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_en");
      final int _cursorIndexOfNameEs = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_es");
      final int _cursorIndexOfNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_fr");
      final int _cursorIndexOfNameDe = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_de");
      final int _cursorIndexOfNameKo = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_ko");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_zh");
      final int _cursorIndexOfNameJa = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_ja");
      final int _cursorIndexOfNameIt = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_it");
      final int _cursorIndexOfNamePt = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_pt");
      final int _cursorIndexOfAlternateId = CursorUtil.getColumnIndexOrThrow(_cursor, "alternate_id");
      final int _cursorIndexOfDescriptionTranslations = CursorUtil.getColumnIndexOrThrow(_cursor, "description_translations");
      final int _cursorIndexOfDescriptionEn = CursorUtil.getColumnIndexOrThrow(_cursor, "description_en");
      final int _cursorIndexOfDescriptionEs = CursorUtil.getColumnIndexOrThrow(_cursor, "description_es");
      final int _cursorIndexOfDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "description_fr");
      final int _cursorIndexOfDescriptionDe = CursorUtil.getColumnIndexOrThrow(_cursor, "description_de");
      final int _cursorIndexOfDescriptionKo = CursorUtil.getColumnIndexOrThrow(_cursor, "description_ko");
      final int _cursorIndexOfDescriptionZh = CursorUtil.getColumnIndexOrThrow(_cursor, "description_zh");
      final int _cursorIndexOfDescriptionJa = CursorUtil.getColumnIndexOrThrow(_cursor, "description_ja");
      final int _cursorIndexOfDescriptionIt = CursorUtil.getColumnIndexOrThrow(_cursor, "description_it");
      final int _cursorIndexOfDescriptionPt = CursorUtil.getColumnIndexOrThrow(_cursor, "description_pt");
      final int _cursorIndexOfExtraSpace = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_space");
      final int _cursorIndexOfTownGuide = CursorUtil.getColumnIndexOrThrow(_cursor, "town_guide");
      final int _cursorIndexOfAltCoordinateLat = CursorUtil.getColumnIndexOrThrow(_cursor, "alt_coordinate_lat");
      final int _cursorIndexOfAltCoordinateLng = CursorUtil.getColumnIndexOrThrow(_cursor, "alt_coordinate_lng");
      final int _cursorIndexOfSearchColumn = CursorUtil.getColumnIndexOrThrow(_cursor, "search_column");
      final int _cursorIndexOfLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "links");
      // The result is final and set on both branches, so the compiler ensures that every path
      // either builds a waypoint or returns null.
      final DefaultWaypoint _result;
      // moveToFirst is false on an empty result, which is what makes the method return null.
      if (_cursor.moveToFirst()) {
        _result = new DefaultWaypoint();
        // The id is read back as a long, which is the same value insert returned for this row.
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        // getString returns null for a NULL column. This is how the nullable text fields written
        // by bindNull come back as null, not as empty strings.
        _result.setWaypointGlobalId(_cursor.getString(_cursorIndexOfWaypointGlobalId));
        _result.setRouteGlobalId(_cursor.getString(_cursorIndexOfRouteGlobalId));
        // Unlike elevation, the route id has no NULL check. getLong would yield 0 for a NULL
        // stored value. This DAO always binds a route id, so that happens only for rows written by
        // other code.
        _result.setRouteId(_cursor.getLong(_cursorIndexOfRouteId));
        // The raw column text, which may be null, goes straight to the converter. How null or
        // malformed text is decoded is up to Converters, not this method.
        _result.setTrails(Converters.fromSpaceSeparatedLongs(_cursor.getString(_cursorIndexOfTrails)));
        _result.setTrailDistances(Converters.fromJsonDoubleList(_cursor.getString(_cursorIndexOfTrailDistances)));
        // Latitude and longitude are read with getDouble and no null check, which matches the
        // insert binding that always writes them.
        _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _result.setMainTrailDistance(_cursor.getDouble(_cursorIndexOfMainTrailDistance));
        _result.setWaypointName(_cursor.getString(_cursorIndexOfWaypointName));
        _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _result.setTypes(Converters.fromJsonStringList(_cursor.getString(_cursorIndexOfTypes)));
        // The type is read with getInt. Values written by this DAO came from an int, so nothing is
        // lost in the round trip.
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        // Cursor.getDouble returns 0.0 for NULL, so the null check is what keeps a missing
        // elevation as null.
        if (_cursor.isNull(_cursorIndexOfElevation)) {
          _result.setElevation(null);
        } else {
          _result.setElevation(_cursor.getDouble(_cursorIndexOfElevation));
        }
        _result.setWaypointNameTranslations(_cursor.getString(_cursorIndexOfWaypointNameTranslations));
        // The nine per-language names are copied straight from their columns. A language that was
        // never set reads back as null.
        _result.setWaypointNameEn(_cursor.getString(_cursorIndexOfNameEn));
        _result.setWaypointNameEs(_cursor.getString(_cursorIndexOfNameEs));
        _result.setWaypointNameFr(_cursor.getString(_cursorIndexOfNameFr));
        _result.setWaypointNameDe(_cursor.getString(_cursorIndexOfNameDe));
        _result.setWaypointNameKo(_cursor.getString(_cursorIndexOfNameKo));
        _result.setWaypointNameZh(_cursor.getString(_cursorIndexOfNameZh));
        _result.setWaypointNameJa(_cursor.getString(_cursorIndexOfNameJa));
        _result.setWaypointNameIt(_cursor.getString(_cursorIndexOfNameIt));
        _result.setWaypointNamePt(_cursor.getString(_cursorIndexOfNamePt));
        _result.setAlternateId(_cursor.getString(_cursorIndexOfAlternateId));
        _result.setDescriptionTranslations(_cursor.getString(_cursorIndexOfDescriptionTranslations));
        _result.setDescriptionEn(_cursor.getString(_cursorIndexOfDescriptionEn));
        _result.setDescriptionEs(_cursor.getString(_cursorIndexOfDescriptionEs));
        _result.setDescriptionFr(_cursor.getString(_cursorIndexOfDescriptionFr));
        _result.setDescriptionDe(_cursor.getString(_cursorIndexOfDescriptionDe));
        _result.setDescriptionKo(_cursor.getString(_cursorIndexOfDescriptionKo));
        _result.setDescriptionZh(_cursor.getString(_cursorIndexOfDescriptionZh));
        _result.setDescriptionJa(_cursor.getString(_cursorIndexOfDescriptionJa));
        _result.setDescriptionIt(_cursor.getString(_cursorIndexOfDescriptionIt));
        _result.setDescriptionPt(_cursor.getString(_cursorIndexOfDescriptionPt));
        _result.setExtraSpace(_cursor.getString(_cursorIndexOfExtraSpace));
        _result.setTownGuide(_cursor.getString(_cursorIndexOfTownGuide));
        // A NULL in the alternate-coordinate columns reads back as 0.0, because these setters take
        // primitives.
        _result.setAltCoordinateLat(_cursor.getDouble(_cursorIndexOfAltCoordinateLat));
        _result.setAltCoordinateLng(_cursor.getDouble(_cursorIndexOfAltCoordinateLng));
        _result.setSearchColumn(_cursor.getString(_cursorIndexOfSearchColumn));
        // Links are decoded last, with the same string-list converter used for types.
        _result.setLinks(Converters.fromJsonStringList(_cursor.getString(_cursorIndexOfLinks)));
      } else {
        // No row matched. A null waypointGlobalId also lands here, because the bound NULL compares
        // equal to nothing.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool. Once released, the
      // pooled query may be reused by another caller and must not be touched again. This block
      // also runs when getColumnIndexOrThrow or a converter throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Removes every waypoint of one route in a single statement. It returns nothing, so the number
   * of deleted rows is not reported.
   */
  @Override
  public void deleteByRoute(final long routeId) {
    this.database.assertNotSuspendingTransaction();
    // The argument is bound before the transaction starts. The shared statement is returned to its
    // owner in the finally block, whether the delete succeeds or not.
    final SupportSQLiteStatement _stmt = this.deleteByRouteStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, routeId);
    this.database.beginTransaction();
    try {
      // executeUpdateDelete returns the number of affected rows, which this method ignores. If a
      // route has 12 waypoints, all 12 go in this one call, and a failure part way leaves all 12
      // in place.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran. Otherwise the delete is
      // rolled back.
      this.database.endTransaction();
      // The statement is released after the transaction has ended. Another caller can then acquire
      // the shared statement only after this delete has committed or rolled back.
      this.deleteByRouteStatement.release(_stmt);
    }
  }

  /**
   * Returns every waypoint whose route_id equals the argument, in whatever order SQLite yields
   * them, since there is no ORDER BY. When nothing matches, the result is an empty list, never
   * null.
   */
  @Override
  public List<DefaultWaypoint> findAllByRoute(final long routeId) {
    final String _sql = "SELECT * FROM DefaultWaypoints WHERE route_id=?";
    // The query is sized for one argument to match the single placeholder, and it is returned to
    // the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    this.database.assertNotSuspendingTransaction();
    // The cursor is read in place rather than copied, so it has to stay open until the loop has
    // mapped every row. Closing happens only in the finally block.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWaypointGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_glob_id");
      final int _cursorIndexOfRouteGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_glob_id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfTrails = CursorUtil.getColumnIndexOrThrow(_cursor, "trails");
      final int _cursorIndexOfTrailDistances = CursorUtil.getColumnIndexOrThrow(_cursor, "trails_dstances");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfMainTrailDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "main_trail_distance");
      final int _cursorIndexOfWaypointName = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfWaypointNameTranslations = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_translations");
      final int _cursorIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_en");
      final int _cursorIndexOfNameEs = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_es");
      final int _cursorIndexOfNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_fr");
      final int _cursorIndexOfNameDe = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_de");
      final int _cursorIndexOfNameKo = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_ko");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_zh");
      final int _cursorIndexOfNameJa = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_ja");
      final int _cursorIndexOfNameIt = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_it");
      final int _cursorIndexOfNamePt = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_pt");
      final int _cursorIndexOfAlternateId = CursorUtil.getColumnIndexOrThrow(_cursor, "alternate_id");
      final int _cursorIndexOfDescriptionTranslations = CursorUtil.getColumnIndexOrThrow(_cursor, "description_translations");
      final int _cursorIndexOfDescriptionEn = CursorUtil.getColumnIndexOrThrow(_cursor, "description_en");
      final int _cursorIndexOfDescriptionEs = CursorUtil.getColumnIndexOrThrow(_cursor, "description_es");
      final int _cursorIndexOfDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "description_fr");
      final int _cursorIndexOfDescriptionDe = CursorUtil.getColumnIndexOrThrow(_cursor, "description_de");
      final int _cursorIndexOfDescriptionKo = CursorUtil.getColumnIndexOrThrow(_cursor, "description_ko");
      final int _cursorIndexOfDescriptionZh = CursorUtil.getColumnIndexOrThrow(_cursor, "description_zh");
      final int _cursorIndexOfDescriptionJa = CursorUtil.getColumnIndexOrThrow(_cursor, "description_ja");
      final int _cursorIndexOfDescriptionIt = CursorUtil.getColumnIndexOrThrow(_cursor, "description_it");
      final int _cursorIndexOfDescriptionPt = CursorUtil.getColumnIndexOrThrow(_cursor, "description_pt");
      final int _cursorIndexOfExtraSpace = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_space");
      final int _cursorIndexOfTownGuide = CursorUtil.getColumnIndexOrThrow(_cursor, "town_guide");
      final int _cursorIndexOfAltCoordinateLat = CursorUtil.getColumnIndexOrThrow(_cursor, "alt_coordinate_lat");
      final int _cursorIndexOfAltCoordinateLng = CursorUtil.getColumnIndexOrThrow(_cursor, "alt_coordinate_lng");
      final int _cursorIndexOfSearchColumn = CursorUtil.getColumnIndexOrThrow(_cursor, "search_column");
      final int _cursorIndexOfLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "links");
      // The list is pre-sized to the row count. getCount may step through the whole result before
      // the loop starts.
      final List<DefaultWaypoint> _result = new ArrayList<DefaultWaypoint>(_cursor.getCount());
      // A new cursor starts before the first row, so the first moveToNext lands on row one. An
      // empty result skips the loop entirely and returns the empty list.
      while (_cursor.moveToNext()) {
        final DefaultWaypoint _item;
        _item = new DefaultWaypoint();
        // Each row gets its own DefaultWaypoint, so later changes to one returned item do not
        // affect the others.
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setWaypointGlobalId(_cursor.getString(_cursorIndexOfWaypointGlobalId));
        _item.setRouteGlobalId(_cursor.getString(_cursorIndexOfRouteGlobalId));
        _item.setRouteId(_cursor.getLong(_cursorIndexOfRouteId));
        _item.setTrails(Converters.fromSpaceSeparatedLongs(_cursor.getString(_cursorIndexOfTrails)));
        _item.setTrailDistances(Converters.fromJsonDoubleList(_cursor.getString(_cursorIndexOfTrailDistances)));
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _item.setMainTrailDistance(_cursor.getDouble(_cursorIndexOfMainTrailDistance));
        _item.setWaypointName(_cursor.getString(_cursorIndexOfWaypointName));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setTypes(Converters.fromJsonStringList(_cursor.getString(_cursorIndexOfTypes)));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        // The elevation is staged in a local Double first, and the setter is called once with
        // either null or the boxed value.
        final Double _tmpElevation;
        // Same NULL handling as the single-row readers: without this check a missing elevation
        // would read back as 0.0.
        if (_cursor.isNull(_cursorIndexOfElevation)) {
          _tmpElevation = null;
        } else {
          _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
        }
        _item.setElevation(_tmpElevation);
        _item.setWaypointNameTranslations(_cursor.getString(_cursorIndexOfWaypointNameTranslations));
        _item.setWaypointNameEn(_cursor.getString(_cursorIndexOfNameEn));
        _item.setWaypointNameEs(_cursor.getString(_cursorIndexOfNameEs));
        _item.setWaypointNameFr(_cursor.getString(_cursorIndexOfNameFr));
        _item.setWaypointNameDe(_cursor.getString(_cursorIndexOfNameDe));
        _item.setWaypointNameKo(_cursor.getString(_cursorIndexOfNameKo));
        _item.setWaypointNameZh(_cursor.getString(_cursorIndexOfNameZh));
        _item.setWaypointNameJa(_cursor.getString(_cursorIndexOfNameJa));
        _item.setWaypointNameIt(_cursor.getString(_cursorIndexOfNameIt));
        _item.setWaypointNamePt(_cursor.getString(_cursorIndexOfNamePt));
        _item.setAlternateId(_cursor.getString(_cursorIndexOfAlternateId));
        _item.setDescriptionTranslations(_cursor.getString(_cursorIndexOfDescriptionTranslations));
        _item.setDescriptionEn(_cursor.getString(_cursorIndexOfDescriptionEn));
        _item.setDescriptionEs(_cursor.getString(_cursorIndexOfDescriptionEs));
        _item.setDescriptionFr(_cursor.getString(_cursorIndexOfDescriptionFr));
        _item.setDescriptionDe(_cursor.getString(_cursorIndexOfDescriptionDe));
        _item.setDescriptionKo(_cursor.getString(_cursorIndexOfDescriptionKo));
        _item.setDescriptionZh(_cursor.getString(_cursorIndexOfDescriptionZh));
        _item.setDescriptionJa(_cursor.getString(_cursorIndexOfDescriptionJa));
        _item.setDescriptionIt(_cursor.getString(_cursorIndexOfDescriptionIt));
        _item.setDescriptionPt(_cursor.getString(_cursorIndexOfDescriptionPt));
        _item.setExtraSpace(_cursor.getString(_cursorIndexOfExtraSpace));
        _item.setTownGuide(_cursor.getString(_cursorIndexOfTownGuide));
        // The alternate coordinates have no NULL check, matching the insert binding, which always
        // writes primitives.
        _item.setAltCoordinateLat(_cursor.getDouble(_cursorIndexOfAltCoordinateLat));
        _item.setAltCoordinateLng(_cursor.getDouble(_cursorIndexOfAltCoordinateLng));
        _item.setSearchColumn(_cursor.getString(_cursorIndexOfSearchColumn));
        _item.setLinks(Converters.fromJsonStringList(_cursor.getString(_cursorIndexOfLinks)));
        // Items are added in cursor order. The list is pre-sized, so it does not grow for results
        // up to the counted size.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Moves all waypoints from one route to another. Only route_id and route_glob_id change, and
   * every other column, including waypoint_glob_id and id, stays as it was. For example,
   * moveRoute(5, 9, "r9") turns every row with route_id 5 into route_id 9 with route_glob_id "r9".
   * Rows already on route 9 are left as they are.
   */
  @Override
  public void moveRoute(final long oldRouteId, final long newRouteId, final String newRouteGlobalId) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.updateRouteStatement.acquire();
    int _argIndex = 1;
    // Argument 1 is the new route id for the SET clause, not the route being searched for.
    // Swapping it with argument 3 would move rows in the opposite direction.
    _stmt.bindLong(_argIndex, newRouteId);
    _argIndex = 2;
    // A null new route global id is bound as NULL, so every moved row ends up with a NULL
    // route_glob_id and does not keep its old value.
    if (newRouteGlobalId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newRouteGlobalId);
    }
    _argIndex = 3;
    // The old route id fills the WHERE placeholder. If it equals newRouteId, only route_glob_id
    // changes, on all of that route's rows.
    _stmt.bindLong(_argIndex, oldRouteId);
    // All matching rows change together in one transaction, so a failure leaves none of them
    // moved.
    this.database.beginTransaction();
    try {
      // The row count is discarded. A route with no waypoints moves nothing and raises no error.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      // The shared statement is returned only after the transaction has ended, the same order
      // deleteByRoute uses.
      this.updateRouteStatement.release(_stmt);
    }
  }

  /**
   * Returns the waypoints of one route whose type is exactly -1. For a route with rows of type 0,
   * -1 and 3, this returns only the -1 row, findRegularByRoute returns the other two, and
   * findAllByRoute returns all three.
   */
  @Override
  public List<DefaultWaypoint> findSpecialByRoute(final long routeId) {
    // findRegularByRoute uses the complementary condition type != -1. A row with a NULL type
    // satisfies neither comparison, so it appears in neither list, although this DAO always writes
    // a non-null type.
    final String _sql = "SELECT * FROM DefaultWaypoints WHERE route_id=? AND type==-1";
    // One argument, for the route_id placeholder. The -1 is written into the SQL text and not
    // bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    this.database.assertNotSuspendingTransaction();
    // The cursor is read in place. The list below is built from it before it is closed in the
    // finally block.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWaypointGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_glob_id");
      final int _cursorIndexOfRouteGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_glob_id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfTrails = CursorUtil.getColumnIndexOrThrow(_cursor, "trails");
      final int _cursorIndexOfTrailDistances = CursorUtil.getColumnIndexOrThrow(_cursor, "trails_dstances");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfMainTrailDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "main_trail_distance");
      final int _cursorIndexOfWaypointName = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfWaypointNameTranslations = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_translations");
      final int _cursorIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_en");
      final int _cursorIndexOfNameEs = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_es");
      final int _cursorIndexOfNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_fr");
      final int _cursorIndexOfNameDe = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_de");
      final int _cursorIndexOfNameKo = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_ko");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_zh");
      final int _cursorIndexOfNameJa = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_ja");
      final int _cursorIndexOfNameIt = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_it");
      final int _cursorIndexOfNamePt = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_pt");
      final int _cursorIndexOfAlternateId = CursorUtil.getColumnIndexOrThrow(_cursor, "alternate_id");
      final int _cursorIndexOfDescriptionTranslations = CursorUtil.getColumnIndexOrThrow(_cursor, "description_translations");
      final int _cursorIndexOfDescriptionEn = CursorUtil.getColumnIndexOrThrow(_cursor, "description_en");
      final int _cursorIndexOfDescriptionEs = CursorUtil.getColumnIndexOrThrow(_cursor, "description_es");
      final int _cursorIndexOfDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "description_fr");
      final int _cursorIndexOfDescriptionDe = CursorUtil.getColumnIndexOrThrow(_cursor, "description_de");
      final int _cursorIndexOfDescriptionKo = CursorUtil.getColumnIndexOrThrow(_cursor, "description_ko");
      final int _cursorIndexOfDescriptionZh = CursorUtil.getColumnIndexOrThrow(_cursor, "description_zh");
      final int _cursorIndexOfDescriptionJa = CursorUtil.getColumnIndexOrThrow(_cursor, "description_ja");
      final int _cursorIndexOfDescriptionIt = CursorUtil.getColumnIndexOrThrow(_cursor, "description_it");
      final int _cursorIndexOfDescriptionPt = CursorUtil.getColumnIndexOrThrow(_cursor, "description_pt");
      final int _cursorIndexOfExtraSpace = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_space");
      final int _cursorIndexOfTownGuide = CursorUtil.getColumnIndexOrThrow(_cursor, "town_guide");
      final int _cursorIndexOfAltCoordinateLat = CursorUtil.getColumnIndexOrThrow(_cursor, "alt_coordinate_lat");
      final int _cursorIndexOfAltCoordinateLng = CursorUtil.getColumnIndexOrThrow(_cursor, "alt_coordinate_lng");
      final int _cursorIndexOfSearchColumn = CursorUtil.getColumnIndexOrThrow(_cursor, "search_column");
      final int _cursorIndexOfLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "links");
      // When no row has type -1, the count is 0 and the method returns an empty list.
      final List<DefaultWaypoint> _result = new ArrayList<DefaultWaypoint>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DefaultWaypoint _item;
        _item = new DefaultWaypoint();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setWaypointGlobalId(_cursor.getString(_cursorIndexOfWaypointGlobalId));
        _item.setRouteGlobalId(_cursor.getString(_cursorIndexOfRouteGlobalId));
        _item.setRouteId(_cursor.getLong(_cursorIndexOfRouteId));
        _item.setTrails(Converters.fromSpaceSeparatedLongs(_cursor.getString(_cursorIndexOfTrails)));
        _item.setTrailDistances(Converters.fromJsonDoubleList(_cursor.getString(_cursorIndexOfTrailDistances)));
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _item.setMainTrailDistance(_cursor.getDouble(_cursorIndexOfMainTrailDistance));
        _item.setWaypointName(_cursor.getString(_cursorIndexOfWaypointName));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setTypes(Converters.fromJsonStringList(_cursor.getString(_cursorIndexOfTypes)));
        // Every item returned here has type -1, because the WHERE clause filters on that exact
        // value.
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        final Double _tmpElevation;
        if (_cursor.isNull(_cursorIndexOfElevation)) {
          _tmpElevation = null;
        } else {
          _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
        }
        _item.setElevation(_tmpElevation);
        _item.setWaypointNameTranslations(_cursor.getString(_cursorIndexOfWaypointNameTranslations));
        _item.setWaypointNameEn(_cursor.getString(_cursorIndexOfNameEn));
        _item.setWaypointNameEs(_cursor.getString(_cursorIndexOfNameEs));
        _item.setWaypointNameFr(_cursor.getString(_cursorIndexOfNameFr));
        _item.setWaypointNameDe(_cursor.getString(_cursorIndexOfNameDe));
        _item.setWaypointNameKo(_cursor.getString(_cursorIndexOfNameKo));
        _item.setWaypointNameZh(_cursor.getString(_cursorIndexOfNameZh));
        _item.setWaypointNameJa(_cursor.getString(_cursorIndexOfNameJa));
        _item.setWaypointNameIt(_cursor.getString(_cursorIndexOfNameIt));
        _item.setWaypointNamePt(_cursor.getString(_cursorIndexOfNamePt));
        _item.setAlternateId(_cursor.getString(_cursorIndexOfAlternateId));
        _item.setDescriptionTranslations(_cursor.getString(_cursorIndexOfDescriptionTranslations));
        _item.setDescriptionEn(_cursor.getString(_cursorIndexOfDescriptionEn));
        _item.setDescriptionEs(_cursor.getString(_cursorIndexOfDescriptionEs));
        _item.setDescriptionFr(_cursor.getString(_cursorIndexOfDescriptionFr));
        _item.setDescriptionDe(_cursor.getString(_cursorIndexOfDescriptionDe));
        _item.setDescriptionKo(_cursor.getString(_cursorIndexOfDescriptionKo));
        _item.setDescriptionZh(_cursor.getString(_cursorIndexOfDescriptionZh));
        _item.setDescriptionJa(_cursor.getString(_cursorIndexOfDescriptionJa));
        _item.setDescriptionIt(_cursor.getString(_cursorIndexOfDescriptionIt));
        _item.setDescriptionPt(_cursor.getString(_cursorIndexOfDescriptionPt));
        _item.setExtraSpace(_cursor.getString(_cursorIndexOfExtraSpace));
        _item.setTownGuide(_cursor.getString(_cursorIndexOfTownGuide));
        _item.setAltCoordinateLat(_cursor.getDouble(_cursorIndexOfAltCoordinateLat));
        _item.setAltCoordinateLng(_cursor.getDouble(_cursorIndexOfAltCoordinateLng));
        _item.setSearchColumn(_cursor.getString(_cursorIndexOfSearchColumn));
        _item.setLinks(Converters.fromJsonStringList(_cursor.getString(_cursorIndexOfLinks)));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the waypoints of one route whose type is anything other than -1. Together with
   * findSpecialByRoute, it covers every row of the route that has a non-NULL type.
   */
  @Override
  public List<DefaultWaypoint> findRegularByRoute(final long routeId) {
    // type!=-1 is false for a NULL type as well as for -1, so only rows with a concrete type other
    // than -1 come back.
    final String _sql = "SELECT * FROM DefaultWaypoints WHERE route_id=? AND type!=-1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    this.database.assertNotSuspendingTransaction();
    // Same cursor handling as the other list readers: no copy, no cancellation, and the cursor is
    // closed in the finally block.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWaypointGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_glob_id");
      final int _cursorIndexOfRouteGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_glob_id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfTrails = CursorUtil.getColumnIndexOrThrow(_cursor, "trails");
      final int _cursorIndexOfTrailDistances = CursorUtil.getColumnIndexOrThrow(_cursor, "trails_dstances");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfMainTrailDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "main_trail_distance");
      final int _cursorIndexOfWaypointName = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfWaypointNameTranslations = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_translations");
      final int _cursorIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_en");
      final int _cursorIndexOfNameEs = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_es");
      final int _cursorIndexOfNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_fr");
      final int _cursorIndexOfNameDe = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_de");
      final int _cursorIndexOfNameKo = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_ko");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_zh");
      final int _cursorIndexOfNameJa = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_ja");
      final int _cursorIndexOfNameIt = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_it");
      final int _cursorIndexOfNamePt = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_pt");
      final int _cursorIndexOfAlternateId = CursorUtil.getColumnIndexOrThrow(_cursor, "alternate_id");
      final int _cursorIndexOfDescriptionTranslations = CursorUtil.getColumnIndexOrThrow(_cursor, "description_translations");
      final int _cursorIndexOfDescriptionEn = CursorUtil.getColumnIndexOrThrow(_cursor, "description_en");
      final int _cursorIndexOfDescriptionEs = CursorUtil.getColumnIndexOrThrow(_cursor, "description_es");
      final int _cursorIndexOfDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "description_fr");
      final int _cursorIndexOfDescriptionDe = CursorUtil.getColumnIndexOrThrow(_cursor, "description_de");
      final int _cursorIndexOfDescriptionKo = CursorUtil.getColumnIndexOrThrow(_cursor, "description_ko");
      final int _cursorIndexOfDescriptionZh = CursorUtil.getColumnIndexOrThrow(_cursor, "description_zh");
      final int _cursorIndexOfDescriptionJa = CursorUtil.getColumnIndexOrThrow(_cursor, "description_ja");
      final int _cursorIndexOfDescriptionIt = CursorUtil.getColumnIndexOrThrow(_cursor, "description_it");
      final int _cursorIndexOfDescriptionPt = CursorUtil.getColumnIndexOrThrow(_cursor, "description_pt");
      final int _cursorIndexOfExtraSpace = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_space");
      final int _cursorIndexOfTownGuide = CursorUtil.getColumnIndexOrThrow(_cursor, "town_guide");
      final int _cursorIndexOfAltCoordinateLat = CursorUtil.getColumnIndexOrThrow(_cursor, "alt_coordinate_lat");
      final int _cursorIndexOfAltCoordinateLng = CursorUtil.getColumnIndexOrThrow(_cursor, "alt_coordinate_lng");
      final int _cursorIndexOfSearchColumn = CursorUtil.getColumnIndexOrThrow(_cursor, "search_column");
      final int _cursorIndexOfLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "links");
      final List<DefaultWaypoint> _result = new ArrayList<DefaultWaypoint>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DefaultWaypoint _item;
        _item = new DefaultWaypoint();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setWaypointGlobalId(_cursor.getString(_cursorIndexOfWaypointGlobalId));
        _item.setRouteGlobalId(_cursor.getString(_cursorIndexOfRouteGlobalId));
        _item.setRouteId(_cursor.getLong(_cursorIndexOfRouteId));
        _item.setTrails(Converters.fromSpaceSeparatedLongs(_cursor.getString(_cursorIndexOfTrails)));
        _item.setTrailDistances(Converters.fromJsonDoubleList(_cursor.getString(_cursorIndexOfTrailDistances)));
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _item.setMainTrailDistance(_cursor.getDouble(_cursorIndexOfMainTrailDistance));
        _item.setWaypointName(_cursor.getString(_cursorIndexOfWaypointName));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setTypes(Converters.fromJsonStringList(_cursor.getString(_cursorIndexOfTypes)));
        // Values such as 0 and 3 both land in this list. This method does not tell them apart.
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        final Double _tmpElevation;
        if (_cursor.isNull(_cursorIndexOfElevation)) {
          _tmpElevation = null;
        } else {
          _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
        }
        _item.setElevation(_tmpElevation);
        _item.setWaypointNameTranslations(_cursor.getString(_cursorIndexOfWaypointNameTranslations));
        _item.setWaypointNameEn(_cursor.getString(_cursorIndexOfNameEn));
        _item.setWaypointNameEs(_cursor.getString(_cursorIndexOfNameEs));
        _item.setWaypointNameFr(_cursor.getString(_cursorIndexOfNameFr));
        _item.setWaypointNameDe(_cursor.getString(_cursorIndexOfNameDe));
        _item.setWaypointNameKo(_cursor.getString(_cursorIndexOfNameKo));
        _item.setWaypointNameZh(_cursor.getString(_cursorIndexOfNameZh));
        _item.setWaypointNameJa(_cursor.getString(_cursorIndexOfNameJa));
        _item.setWaypointNameIt(_cursor.getString(_cursorIndexOfNameIt));
        _item.setWaypointNamePt(_cursor.getString(_cursorIndexOfNamePt));
        _item.setAlternateId(_cursor.getString(_cursorIndexOfAlternateId));
        _item.setDescriptionTranslations(_cursor.getString(_cursorIndexOfDescriptionTranslations));
        _item.setDescriptionEn(_cursor.getString(_cursorIndexOfDescriptionEn));
        _item.setDescriptionEs(_cursor.getString(_cursorIndexOfDescriptionEs));
        _item.setDescriptionFr(_cursor.getString(_cursorIndexOfDescriptionFr));
        _item.setDescriptionDe(_cursor.getString(_cursorIndexOfDescriptionDe));
        _item.setDescriptionKo(_cursor.getString(_cursorIndexOfDescriptionKo));
        _item.setDescriptionZh(_cursor.getString(_cursorIndexOfDescriptionZh));
        _item.setDescriptionJa(_cursor.getString(_cursorIndexOfDescriptionJa));
        _item.setDescriptionIt(_cursor.getString(_cursorIndexOfDescriptionIt));
        _item.setDescriptionPt(_cursor.getString(_cursorIndexOfDescriptionPt));
        _item.setExtraSpace(_cursor.getString(_cursorIndexOfExtraSpace));
        _item.setTownGuide(_cursor.getString(_cursorIndexOfTownGuide));
        _item.setAltCoordinateLat(_cursor.getDouble(_cursorIndexOfAltCoordinateLat));
        _item.setAltCoordinateLng(_cursor.getDouble(_cursorIndexOfAltCoordinateLng));
        _item.setSearchColumn(_cursor.getString(_cursorIndexOfSearchColumn));
        _item.setLinks(Converters.fromJsonStringList(_cursor.getString(_cursorIndexOfLinks)));
        // Items are added in cursor order. No sorting happens after the loop.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds a waypoint by its global id alone, across all routes. If two routes hold the same
   * waypoint global id, either row may come back, because the query has no ORDER BY. Use
   * findByRouteAndWaypoint to pin the route.
   */
  @Override
  public DefaultWaypoint findByWaypointId(final String waypointGlobalId) {
    final String _sql = "SELECT * FROM DefaultWaypoints WHERE waypoint_glob_id=?";
    // One argument, for the waypoint_glob_id placeholder. The query object is released in the
    // finally block after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, which matches no row, so the method returns null.
    if (waypointGlobalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, waypointGlobalId);
    }
    this.database.assertNotSuspendingTransaction();
    // The suspend check above runs before this query, so a call from a suspending transaction
    // fails before any cursor exists.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWaypointGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_glob_id");
      final int _cursorIndexOfRouteGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_glob_id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfTrails = CursorUtil.getColumnIndexOrThrow(_cursor, "trails");
      final int _cursorIndexOfTrailDistances = CursorUtil.getColumnIndexOrThrow(_cursor, "trails_dstances");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfMainTrailDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "main_trail_distance");
      final int _cursorIndexOfWaypointName = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfWaypointNameTranslations = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_translations");
      final int _cursorIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_en");
      final int _cursorIndexOfNameEs = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_es");
      final int _cursorIndexOfNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_fr");
      final int _cursorIndexOfNameDe = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_de");
      final int _cursorIndexOfNameKo = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_ko");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_zh");
      final int _cursorIndexOfNameJa = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_ja");
      final int _cursorIndexOfNameIt = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_it");
      final int _cursorIndexOfNamePt = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_name_pt");
      final int _cursorIndexOfAlternateId = CursorUtil.getColumnIndexOrThrow(_cursor, "alternate_id");
      final int _cursorIndexOfDescriptionTranslations = CursorUtil.getColumnIndexOrThrow(_cursor, "description_translations");
      final int _cursorIndexOfDescriptionEn = CursorUtil.getColumnIndexOrThrow(_cursor, "description_en");
      final int _cursorIndexOfDescriptionEs = CursorUtil.getColumnIndexOrThrow(_cursor, "description_es");
      final int _cursorIndexOfDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "description_fr");
      final int _cursorIndexOfDescriptionDe = CursorUtil.getColumnIndexOrThrow(_cursor, "description_de");
      final int _cursorIndexOfDescriptionKo = CursorUtil.getColumnIndexOrThrow(_cursor, "description_ko");
      final int _cursorIndexOfDescriptionZh = CursorUtil.getColumnIndexOrThrow(_cursor, "description_zh");
      final int _cursorIndexOfDescriptionJa = CursorUtil.getColumnIndexOrThrow(_cursor, "description_ja");
      final int _cursorIndexOfDescriptionIt = CursorUtil.getColumnIndexOrThrow(_cursor, "description_it");
      final int _cursorIndexOfDescriptionPt = CursorUtil.getColumnIndexOrThrow(_cursor, "description_pt");
      final int _cursorIndexOfExtraSpace = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_space");
      final int _cursorIndexOfTownGuide = CursorUtil.getColumnIndexOrThrow(_cursor, "town_guide");
      final int _cursorIndexOfAltCoordinateLat = CursorUtil.getColumnIndexOrThrow(_cursor, "alt_coordinate_lat");
      final int _cursorIndexOfAltCoordinateLng = CursorUtil.getColumnIndexOrThrow(_cursor, "alt_coordinate_lng");
      final int _cursorIndexOfSearchColumn = CursorUtil.getColumnIndexOrThrow(_cursor, "search_column");
      final int _cursorIndexOfLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "links");
      final DefaultWaypoint _result;
      // Only the first row is mapped and any further matches are ignored. An empty result returns
      // null.
      if (_cursor.moveToFirst()) {
        _result = new DefaultWaypoint();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setWaypointGlobalId(_cursor.getString(_cursorIndexOfWaypointGlobalId));
        _result.setRouteGlobalId(_cursor.getString(_cursorIndexOfRouteGlobalId));
        _result.setRouteId(_cursor.getLong(_cursorIndexOfRouteId));
        _result.setTrails(Converters.fromSpaceSeparatedLongs(_cursor.getString(_cursorIndexOfTrails)));
        _result.setTrailDistances(Converters.fromJsonDoubleList(_cursor.getString(_cursorIndexOfTrailDistances)));
        _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _result.setMainTrailDistance(_cursor.getDouble(_cursorIndexOfMainTrailDistance));
        _result.setWaypointName(_cursor.getString(_cursorIndexOfWaypointName));
        _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _result.setTypes(Converters.fromJsonStringList(_cursor.getString(_cursorIndexOfTypes)));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        // Same elevation handling as the other readers: a stored NULL comes back as null, not 0.0.
        if (_cursor.isNull(_cursorIndexOfElevation)) {
          _result.setElevation(null);
        } else {
          _result.setElevation(_cursor.getDouble(_cursorIndexOfElevation));
        }
        _result.setWaypointNameTranslations(_cursor.getString(_cursorIndexOfWaypointNameTranslations));
        _result.setWaypointNameEn(_cursor.getString(_cursorIndexOfNameEn));
        _result.setWaypointNameEs(_cursor.getString(_cursorIndexOfNameEs));
        _result.setWaypointNameFr(_cursor.getString(_cursorIndexOfNameFr));
        _result.setWaypointNameDe(_cursor.getString(_cursorIndexOfNameDe));
        _result.setWaypointNameKo(_cursor.getString(_cursorIndexOfNameKo));
        _result.setWaypointNameZh(_cursor.getString(_cursorIndexOfNameZh));
        _result.setWaypointNameJa(_cursor.getString(_cursorIndexOfNameJa));
        _result.setWaypointNameIt(_cursor.getString(_cursorIndexOfNameIt));
        _result.setWaypointNamePt(_cursor.getString(_cursorIndexOfNamePt));
        _result.setAlternateId(_cursor.getString(_cursorIndexOfAlternateId));
        _result.setDescriptionTranslations(_cursor.getString(_cursorIndexOfDescriptionTranslations));
        _result.setDescriptionEn(_cursor.getString(_cursorIndexOfDescriptionEn));
        _result.setDescriptionEs(_cursor.getString(_cursorIndexOfDescriptionEs));
        _result.setDescriptionFr(_cursor.getString(_cursorIndexOfDescriptionFr));
        _result.setDescriptionDe(_cursor.getString(_cursorIndexOfDescriptionDe));
        _result.setDescriptionKo(_cursor.getString(_cursorIndexOfDescriptionKo));
        _result.setDescriptionZh(_cursor.getString(_cursorIndexOfDescriptionZh));
        _result.setDescriptionJa(_cursor.getString(_cursorIndexOfDescriptionJa));
        _result.setDescriptionIt(_cursor.getString(_cursorIndexOfDescriptionIt));
        _result.setDescriptionPt(_cursor.getString(_cursorIndexOfDescriptionPt));
        _result.setExtraSpace(_cursor.getString(_cursorIndexOfExtraSpace));
        _result.setTownGuide(_cursor.getString(_cursorIndexOfTownGuide));
        _result.setAltCoordinateLat(_cursor.getDouble(_cursorIndexOfAltCoordinateLat));
        _result.setAltCoordinateLng(_cursor.getDouble(_cursorIndexOfAltCoordinateLng));
        _result.setSearchColumn(_cursor.getString(_cursorIndexOfSearchColumn));
        _result.setLinks(Converters.fromJsonStringList(_cursor.getString(_cursorIndexOfLinks)));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including the null
      // result and any exception thrown while mapping the row.
      _cursor.close();
      _statement.release();
    }
  }
}
