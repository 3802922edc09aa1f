/*
 * Creates, drops and validates the on-disk SQLite schema for a Room database of twenty-three
 * entity tables, and hands out lazily built DAO objects bound to this database. createOpenHelper
 * wraps a RoomOpenHelper delegate whose callbacks build the tables, drop them for destructive
 * migration, check them against expected TableInfo descriptions, and forward create, open and
 * destructive-migration events to registered callbacks. createInvalidationTracker names the same
 * tables so writes to them reach observers, and clearAllTables empties them together in one
 * transaction. Each DAO getter builds its implementation once under a lock on this object, caches
 * it in a volatile field and returns that instance afterwards.
 */
package com.telrerix.internals.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.telrerix.internals.database.dao.PointDao;
import com.telrerix.internals.database.dao.PointDaoImpl;
import com.telrerix.internals.database.dao.FollowerDao;
import com.telrerix.internals.database.dao.FollowerDaoImpl;
import com.telrerix.internals.database.dao.DownloadDao;
import com.telrerix.internals.database.dao.HikerDao;
import com.telrerix.internals.database.dao.DownloadDaoImpl;
import com.telrerix.internals.database.dao.HikerDaoImpl;
import com.telrerix.internals.database.dao.HikerCheckinDao;
import com.telrerix.internals.database.dao.UserPendingRelDao;
import com.telrerix.internals.database.dao.CheckinDaoImpl;
import com.telrerix.internals.database.dao.MyCheckinDao;
import com.telrerix.internals.database.dao.UserPendingRelDaoImpl;
import com.telrerix.internals.database.dao.RoomCheckinDao;
import com.telrerix.internals.database.dao.UserProfileDao;
import com.telrerix.internals.database.dao.UserNoteDao;
import com.telrerix.internals.database.dao.UserProfilePrivateDao;
import com.telrerix.internals.database.dao.UserNoteDaoImpl;
import com.telrerix.internals.database.dao.UserDao;
import com.telrerix.internals.database.dao.PurchaseInfoDao;
import com.telrerix.internals.database.dao.UserDaoImpl;
import com.telrerix.internals.database.dao.PurchaseDaoImpl;
import com.telrerix.internals.database.dao.CustomWaypointDao;
import com.telrerix.internals.database.dao.QuadTreeNodeDao;
import com.telrerix.internals.database.dao.WaypointCustomDaoImpl;
import com.telrerix.internals.database.dao.QuadTreeNodeDaoImpl;
import com.telrerix.internals.database.dao.WaypointDao;
import com.telrerix.internals.database.dao.WaypointDaoImpl;
import com.telrerix.internals.database.dao.RegionDao;
import com.telrerix.internals.database.dao.RegionDaoImpl;
import com.telrerix.internals.database.dao.ZipEntryDao;
import com.telrerix.internals.database.dao.CustomRouteDao;
import com.telrerix.internals.database.dao.ZipEntryDaoImpl;
import com.telrerix.internals.database.dao.CustomRouteDaoImpl;
import com.telrerix.internals.database.dao.ZipFileDao;
import com.telrerix.internals.database.dao.RouteDao;
import com.telrerix.internals.database.dao.ZipFileDaoImpl;
import com.telrerix.internals.database.dao.RouteDaoImpl;
import com.telrerix.internals.database.dao.TrailDao;
import com.telrerix.internals.database.dao.TrailDaoImpl;
import com.telrerix.internals.database.dao.TrailJunctionDao;
import com.telrerix.internals.database.dao.TrailJunctionDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Extends AppDatabase and fills in its abstract DAO getters, using Room base members such as
 * mCallbacks, mDatabase, beginTransaction and getOpenHelper, which are inherited rather than
 * declared here; unchecked warnings are silenced for the whole class.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field is volatile so the unsynchronized null check in its getter sees a fully
   * constructed instance published by another thread. The field userNoteDao holds the
   * PurchaseInfoDao.
   */
  private volatile com.telrerix.internals.database.dao.ArticleDao _articleDao;

  /**
   * Written only inside trailDao(), which stores a CommentDaoImpl built with this database; it
   * stays null until that getter is first called and is never reset afterwards, not even by
   * clearAllTables.
   */
  private volatile com.telrerix.internals.database.dao.CommentDao _commentDao;

  /**
   * Written only by backendDao(), which stores a CustomRouteDaoImpl constructed with this database
   * the first time it is asked for.
   */
  private volatile CustomRouteDao _customRouteDao;

  /**
   * Written only by alertDao(), which builds a RouteDaoImpl over this database on first request
   * and returns the same object on every later call.
   */
  private volatile RouteDao _routeDao;

  /**
   * Declared with its fully qualified type but the same QuadTreeNodeDao that is imported;
   * quadTreeNodeDao() fills it with a QuadTreeNodeDaoImpl on first call.
   */
  private volatile com.telrerix.internals.database.dao.QuadTreeNodeDao _quadTreeNodeDao;

  /**
   * Typed as CustomWaypointDao but filled by gpxDao() with a WaypointCustomDaoImpl, so the
   * implementation class name differs from the interface name.
   */
  private volatile CustomWaypointDao _customWaypointDao;

  /**
   * Filled by settingsDao() with a WaypointDaoImpl; until that getter runs once, this field is
   * null and the null check in the getter takes the locked path.
   */
  private volatile WaypointDao _waypointDao;

  /**
   * Filled by metaDao() with a RegionDaoImpl bound to this database; read without a lock on every
   * later call to metaDao().
   */
  private volatile RegionDao _regionDao;

  /**
   * Filled by userDao() with a DownloadDaoImpl; the getter named userDao returns this download
   * DAO, while the Users DAO lives in _userDao and comes from usersDao().
   */
  private volatile DownloadDao _downloadDao;

  /**
   * Filled by pendingDao() with a ZipFileDaoImpl constructed from this database on the first call
   * that finds it null.
   */
  private volatile ZipFileDao _zipFileDao;

  /**
   * Filled by syncDao() with a ZipEntryDaoImpl; like the other DAO fields it is assigned once and
   * then only read.
   */
  private volatile ZipEntryDao _zipEntryDao;

  /**
   * Filled by usersDao() with a UserDaoImpl; kept apart from _downloadDao, which userDao() fills.
   */
  private volatile UserDao _userDao;

  /**
   * Filled by followerDao() with a FollowerDaoImpl built over this database on first use.
   */
  private volatile FollowerDao _followerDao;

  /**
   * Filled by userPendingRelDao() with a UserPendingRelDaoImpl the first time that getter finds it
   * null.
   */
  private volatile UserPendingRelDao _userPendingRelDao;

  /**
   * Typed as MyCheckinDao but filled by myCheckinDao() with a RoomCheckinDao instance, which is
   * constructed with this database like the other implementations.
   */
  private volatile MyCheckinDao _myCheckinDao;

  /**
   * Filled by profileDao() with a TrailDaoImpl; the getter name and the stored type differ, so
   * search by field rather than by getter name when tracing trail access.
   */
  private volatile TrailDao _trailDao;

  /**
   * Filled by nodeDao() with a PointDaoImpl built from this database.
   */
  private volatile PointDao _pointDao;

  /**
   * Filled by trailJunctionDao() with a TrailJunctionDaoImpl on first call.
   */
  private volatile TrailJunctionDao _trailJunctionDao;

  /**
   * Filled by logDao() with a UserNoteDaoImpl; not to be confused with the field named userNoteDao
   * below, which purchaseInfoDao() fills.
   */
  private volatile UserNoteDao _userNoteDao;

  /**
   * Typed as UserProfileDao but filled by userProfileDao() with a UserProfilePrivateDao
   * constructed with this database.
   */
  private volatile UserProfileDao _userProfileDao;

  /**
   * Filled by hikerDao() with a HikerDaoImpl on the first call that sees null.
   */
  private volatile HikerDao _hikerDao;

  /**
   * Filled by hikerCheckinDao() with a CheckinDaoImpl bound to this database.
   */
  private volatile HikerCheckinDao _hikerCheckinDao;

  /**
   * Read and written only inside purchaseInfoDao(), which stores a PurchaseDaoImpl here; no other
   * getter touches this field.
   */
  private volatile PurchaseInfoDao userNoteDao;

  /**
   * Room calls this once while setting up the database; it only builds the helper and its
   * callback, and the file is not opened until something asks the returned helper for a readable
   * or writable database.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 15 is the schema version that RoomOpenHelper compares with the file's stored version
    // to decide between creating, migrating or just opening. The two hash strings passed after the
    // delegate are the identity hash, which must equal the one written into room_master_table by
    // createAllTables, and a second legacy hash; on open RoomOpenHelper checks the stored hash
    // against them and refuses a file that matches neither.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(15) {
      // Runs only for a brand-new file or after dropAllTables during a destructive migration.
      // Every CREATE uses IF NOT EXISTS, so a leftover table with an older shape is kept rather
      // than replaced; onValidateSchema then reports it. Any column, type, NOT NULL, DEFAULT or
      // index change here must be mirrored in the matching TableInfo block below, or validation
      // fails on the next open.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Of the sixty-five MainRoutes columns, eight are NOT NULL: comment_last_update,
        // sku_price_amount_micros, purchased, purchased_with_subpurchases,
        // purchased_as_bundle_part, purchased_restored, selectedMapType and selectedDirection;
        // these are exactly the ones with notNull true in the MainRoutes expectations. The id key
        // uses AUTOINCREMENT without NOT NULL, so its expected notNull flag is false.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MainRoutes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `parse_id` TEXT, `name` TEXT, `android_route_id` TEXT, `app_group` TEXT, `geoDescription` TEXT, `bundled_trails` TEXT, `ne_longitude` REAL, `ne_latitude` REAL, `sw_longitude` REAL, `sw_latitude` REAL, `waypoints_update` INTEGER, `waypoints_update_local` INTEGER, `waypoints_file_name` TEXT, `waypoints_file_url` TEXT, `tracks_update` INTEGER, `tracks_update_local` INTEGER, `tracks_file_name` TEXT, `tracks_file_url` TEXT, `photo_list_update` TEXT, `preview_photo_date` INTEGER, `preview_photo_name` TEXT, `preview_photo_url` TEXT, `preview_photo_date_local` INTEGER, `comment_file_date` INTEGER, `comment_file_date_local` INTEGER, `comment_last_update` INTEGER NOT NULL, `comment_file_name` TEXT, `comment_file_url` TEXT, `pin_location_lat` REAL, `pin_location_lon` REAL, `created_time` INTEGER, `updated_time` INTEGER, `admin_only` INTEGER, `photo_size` INTEGER, `price` REAL, `waypoint_categories` TEXT, `map_sources` TEXT, `is_empty` INTEGER, `s3_bucket_name` TEXT, `nextWaypointLists` TEXT, `shareName` TEXT, `analytics` TEXT, `primary_direction` TEXT, `secondary_direction` TEXT, `notes` TEXT, `sku_type` TEXT, `sku_price` TEXT, `sku_price_amount_micros` INTEGER NOT NULL, `sku_price_currency_code` TEXT, `purchaseToken` TEXT, `purchased` INTEGER NOT NULL, `purchased_with_subpurchases` INTEGER NOT NULL, `purchased_as_bundle_part` INTEGER NOT NULL, `purchased_restored` INTEGER NOT NULL, `is_allowed` INTEGER, `filters` TEXT, `selectedMapType` INTEGER NOT NULL, `selectedDirection` INTEGER NOT NULL, `quick_distance_cat_id` TEXT, `object_id` TEXT, `description` TEXT, `quad_tree_id` INTEGER, `trail_bounds` TEXT, `trail_length` REAL)");
        // The single non-unique index on object_id speeds lookups by that column without
        // restricting duplicates; onValidateSchema expects exactly this one index for MainRoutes.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_MainRoutes_object_id` ON `MainRoutes` (`object_id`)");
        // main_route_id is an INTEGER NOT NULL column with no foreign key, so nothing in the
        // database stops it from pointing at a MainRoutes id that does not exist or was deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CustomRoutes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `parse_id` TEXT, `name` TEXT, `user_id` TEXT, `main_route_id` INTEGER NOT NULL, `main_route_parse_id` TEXT, `total_ascent` REAL NOT NULL, `total_descent` REAL NOT NULL, `pins` TEXT, `updated_at` INTEGER, `enabled` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `is_edited` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `object_id` TEXT, `description` TEXT, `quad_tree_id` INTEGER, `trail_bounds` TEXT, `trail_length` REAL)");
        // A second CustomRoutes row with the same user_id and parse_id violates this unique index.
        // SQLite treats NULLs as distinct in unique indexes, so two rows for the same user whose
        // parse_id is still NULL both insert without a clash.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_CustomRoutes_user_id_parse_id` ON `CustomRoutes` (`user_id`, `parse_id`)");
        // Separate single-column index on user_id even though user_id also leads the unique pair
        // index above; validation expects both to exist.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CustomRoutes_user_id` ON `CustomRoutes` (`user_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CustomRoutes_main_route_id` ON `CustomRoutes` (`main_route_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CustomRoutes_object_id` ON `CustomRoutes` (`object_id`)");
        // route_parse_id is the only NOT NULL text column in Trails, so inserting a trail without
        // it fails with a constraint error; is_primary is the other NOT NULL column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Trails` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `raw_id` TEXT, `route_parse_id` TEXT NOT NULL, `name` TEXT, `is_primary` INTEGER NOT NULL, `color` INTEGER, `line_width` INTEGER)");
        // Both Trails indexes are non-unique, so several trails may share a raw_id or
        // route_parse_id.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Trails_raw_id` ON `Trails` (`raw_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Trails_route_parse_id` ON `Trails` (`route_parse_id`)");
        // Every coordinate column here is NOT NULL, so a point must carry latitude, longitude,
        // elevation, distance and point_index; only node_id may be NULL, and the three indexes
        // that follow cover node_id, route_id and trail_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Points` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `node_id` INTEGER, `route_id` INTEGER NOT NULL, `trail_id` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `elevation` REAL NOT NULL, `distance` REAL NOT NULL, `point_index` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Points_node_id` ON `Points` (`node_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Points_route_id` ON `Points` (`route_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Points_trail_id` ON `Points` (`trail_id`)");
        // Unlike most tables, the id here is declared AUTOINCREMENT NOT NULL, which is why its
        // expected column in onValidateSchema has notNull true; dropping NOT NULL here would make
        // validation fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TrailJunctions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `this_point_index` INTEGER NOT NULL, `that_point_index` INTEGER NOT NULL, `this_route_id` INTEGER, `this_trail_id` INTEGER, `this_trail_raw_id` TEXT, `that_trail_raw_id` TEXT)");
        // Only this_route_id and this_trail_id are indexed; lookups by the raw id text columns
        // scan the table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_TrailJunctions_this_route_id` ON `TrailJunctions` (`this_route_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_TrailJunctions_this_trail_id` ON `TrailJunctions` (`this_trail_id`)");
        // The four child columns are nullable INTEGERs while the bounds and depth are NOT NULL, so
        // a node row always has a box and depth but may have any of its children missing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QuadTreeNodes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `route_id` INTEGER NOT NULL, `min_x` REAL NOT NULL, `max_x` REAL NOT NULL, `min_y` REAL NOT NULL, `max_y` REAL NOT NULL, `depth` INTEGER NOT NULL, `child_0` INTEGER, `child_1` INTEGER, `child_2` INTEGER, `child_3` INTEGER)");
        // Non-unique index on route_id, the only QuadTreeNodes index validation expects.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_QuadTreeNodes_route_id` ON `QuadTreeNodes` (`route_id`)");
        // DefaultWaypoints holds forty-one columns; id, route_id, latitude, longitude,
        // main_trail_distance, type, alt_coordinate_lat and alt_coordinate_lng are NOT NULL, and
        // the per-language name and description columns are all nullable text. Column names such
        // as trails_dstances must be kept exactly as spelled, since validation compares names.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DefaultWaypoints` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `waypoint_glob_id` TEXT, `route_glob_id` TEXT, `route_id` INTEGER NOT NULL, `trails` TEXT, `trails_dstances` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `main_trail_distance` REAL NOT NULL, `waypoint_name` TEXT, `description` TEXT, `types` TEXT, `type` INTEGER NOT NULL, `elevation` REAL, `waypoint_name_translations` TEXT, `waypoint_name_en` TEXT, `waypoint_name_es` TEXT, `waypoint_name_fr` TEXT, `waypoint_name_de` TEXT, `waypoint_name_ko` TEXT, `waypoint_name_zh` TEXT, `waypoint_name_ja` TEXT, `waypoint_name_it` TEXT, `waypoint_name_pt` TEXT, `alternate_id` TEXT, `description_translations` TEXT, `description_en` TEXT, `description_es` TEXT, `description_fr` TEXT, `description_de` TEXT, `description_ko` TEXT, `description_zh` TEXT, `description_ja` TEXT, `description_it` TEXT, `description_pt` TEXT, `extra_space` TEXT, `town_guide` TEXT, `alt_coordinate_lat` REAL NOT NULL, `alt_coordinate_lng` REAL NOT NULL, `search_column` TEXT, `links` TEXT)");
        // Three non-unique indexes follow, on waypoint_glob_id, route_glob_id and route_id; the
        // same three appear in the DefaultWaypoints validation set.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DefaultWaypoints_waypoint_glob_id` ON `DefaultWaypoints` (`waypoint_glob_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DefaultWaypoints_route_glob_id` ON `DefaultWaypoints` (`route_glob_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DefaultWaypoints_route_id` ON `DefaultWaypoints` (`route_id`)");
        // The first fourteen CustomWaypoints columns repeat the DefaultWaypoints ones with the
        // same types and NOT NULL flags, then six more follow: object_id, user_id, date_written
        // and the three is_ flags. Its id is also AUTOINCREMENT NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CustomWaypoints` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `waypoint_glob_id` TEXT, `route_glob_id` TEXT, `route_id` INTEGER NOT NULL, `trails` TEXT, `trails_dstances` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `main_trail_distance` REAL NOT NULL, `waypoint_name` TEXT, `description` TEXT, `types` TEXT, `type` INTEGER NOT NULL, `elevation` REAL, `object_id` TEXT, `user_id` TEXT, `date_written` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `is_edited` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL)");
        // Five non-unique indexes are created for CustomWaypoints, on waypoint_glob_id,
        // route_glob_id, route_id, object_id and user_id; validation expects all five.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CustomWaypoints_waypoint_glob_id` ON `CustomWaypoints` (`waypoint_glob_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CustomWaypoints_route_glob_id` ON `CustomWaypoints` (`route_glob_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CustomWaypoints_route_id` ON `CustomWaypoints` (`route_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CustomWaypoints_object_id` ON `CustomWaypoints` (`object_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CustomWaypoints_user_id` ON `CustomWaypoints` (`user_id`)");
        // upVotes and downVotes come first in this CREATE, but column order does not matter to
        // validation because columns are compared as a name-keyed map; the rest of the columns
        // match UserNotes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Comments` (`upVotes` INTEGER NOT NULL, `downVotes` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `object_id` TEXT, `route_id` INTEGER NOT NULL, `route_global_id` TEXT, `waypoint_db_id` INTEGER NOT NULL, `waypoint_id` TEXT, `text` TEXT, `userName` TEXT, `user_id` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `dateWritten` INTEGER NOT NULL, `updatedAt` INTEGER, `createdAt` INTEGER, `is_new` INTEGER NOT NULL, `is_edited` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Comments_object_id` ON `Comments` (`object_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Comments_route_id` ON `Comments` (`route_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Comments_waypoint_db_id` ON `Comments` (`waypoint_db_id`)");
        // Indexes the free-text text column; the index is non-unique, so duplicate comment texts
        // are allowed.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Comments_text` ON `Comments` (`text`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Comments_user_id` ON `Comments` (`user_id`)");
        // Same columns and indexes as Comments except upVotes and downVotes, seventeen columns in
        // all.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserNotes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `object_id` TEXT, `route_id` INTEGER NOT NULL, `route_global_id` TEXT, `waypoint_db_id` INTEGER NOT NULL, `waypoint_id` TEXT, `text` TEXT, `userName` TEXT, `user_id` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `dateWritten` INTEGER NOT NULL, `updatedAt` INTEGER, `createdAt` INTEGER, `is_new` INTEGER NOT NULL, `is_edited` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_UserNotes_object_id` ON `UserNotes` (`object_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_UserNotes_route_id` ON `UserNotes` (`route_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_UserNotes_waypoint_db_id` ON `UserNotes` (`waypoint_db_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_UserNotes_text` ON `UserNotes` (`text`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_UserNotes_user_id` ON `UserNotes` (`user_id`)");
        // Regions has no index and no NOT NULL column besides none at all; even the id key is
        // nullable, so every field can be absent.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Regions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `objectId` TEXT, `consolidatedApp` TEXT, `region_id` TEXT, `displayName` TEXT, `promoText` TEXT, `countryName` TEXT, `geoDescription` TEXT, `regionDescription` TEXT, `contentsDescription` TEXT, `trailIDS` TEXT, `sortOrder` INTEGER, `latitude` REAL, `longitude` REAL, `createdAt` INTEGER, `updatedAt` INTEGER, `previewImageDate` INTEGER, `previewImageName` TEXT, `previewImageUrl` TEXT, `previewImageDateLocal` INTEGER, `iconFileDate` INTEGER, `iconFileName` TEXT, `iconFileUrl` TEXT, `iconFileDateLocal` INTEGER)");
        // Downloads has no id column; the composite key route_id, data_type, internal_storage
        // identifies a row, so two rows may share route_id and data_type as long as
        // internal_storage differs. Without AUTOINCREMENT, inserting the same three values twice
        // is a key conflict.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Downloads` (`route_id` INTEGER NOT NULL, `data_type` TEXT NOT NULL, `uri` TEXT, `status` INTEGER NOT NULL, `downloaded_time` INTEGER, `size` INTEGER NOT NULL, `downloaded_size` INTEGER NOT NULL, `update_size` INTEGER NOT NULL, `hash_calc_state` TEXT, `abort_cause` INTEGER NOT NULL, `internal_storage` INTEGER NOT NULL, PRIMARY KEY(`route_id`, `data_type`, `internal_storage`))");
        // Articles has no indexes; global, sortOrder and alert are its NOT NULL columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Articles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `objectId` TEXT, `global` INTEGER NOT NULL, `trail` TEXT, `consolidatedApp` TEXT, `updatedAt` INTEGER, `createdAt` INTEGER, `sortOrder` INTEGER NOT NULL, `region` TEXT, `title` TEXT, `folder` TEXT, `htmlText` TEXT, `alert` INTEGER NOT NULL, `operatingSystem` TEXT, `clone` TEXT)");
        // ZipFiles has no indexes, and numEntries and size are NOT NULL integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ZipFiles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `filePath` TEXT, `numEntries` INTEGER NOT NULL, `size` INTEGER NOT NULL)");
        // zipFileId is NOT NULL but has no foreign key to ZipFiles, so the database neither checks
        // it nor removes entries when their ZipFiles row is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ZipEntries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `zipFileId` INTEGER NOT NULL, `localHdrOffset` INTEGER NOT NULL, `method` INTEGER NOT NULL, `compressedLength` INTEGER NOT NULL, `uncompressedLength` INTEGER NOT NULL, `offset` INTEGER NOT NULL, `entryFilePath` TEXT)");
        // Non-unique index on entryFilePath; the same path may appear under several zip files.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ZipEntries_entryFilePath` ON `ZipEntries` (`entryFilePath`)");
        // The DEFAULT 0 columns here (show_checkins, show_checkins_history and the five
        // _last_update columns) let an insert that omits them still satisfy NOT NULL; validation
        // expects the default text "0" for each of these seven columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserProfile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` TEXT, `user_name` TEXT, `display_name` TEXT, `bio` TEXT, `cover` BLOB, `photo` BLOB, `updated_at` INTEGER, `local_updated_at` INTEGER, `is_blocked` INTEGER NOT NULL, `first_name` TEXT, `last_name` TEXT, `privacy_is_public` INTEGER NOT NULL, `is_admin` INTEGER NOT NULL, `inited` INTEGER NOT NULL, `show_checkins` INTEGER NOT NULL DEFAULT 0, `show_checkins_history` INTEGER NOT NULL DEFAULT 0, `checkins_date_range_from` INTEGER, `checkins_date_range_to` INTEGER, `custom_routes_last_update` INTEGER NOT NULL DEFAULT 0, `custom_waypoints_last_update` INTEGER NOT NULL DEFAULT 0, `checkins_last_update` INTEGER NOT NULL DEFAULT 0, `relations_last_update` INTEGER NOT NULL DEFAULT 0, `notes_last_update` INTEGER NOT NULL DEFAULT 0)");
        // Unique on user_id, so at most one profile row per non-NULL user_id; rows with NULL
        // user_id do not conflict with each other.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserProfile_user_id` ON `UserProfile` (`user_id`)");
        // Hikers stores per-user options; show_checkins, show_checkins_history,
        // enable_notifications and is_options_locally_changed are NOT NULL without defaults, so
        // every insert must supply them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Hikers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` TEXT, `relation_id` TEXT, `show_checkins` INTEGER NOT NULL, `show_checkins_history` INTEGER NOT NULL, `enable_notifications` INTEGER NOT NULL, `last_checkins_update` INTEGER, `is_options_locally_changed` INTEGER NOT NULL, `checkins_date_range_from` INTEGER, `checkins_date_range_to` INTEGER)");
        // Unique on user_id; inserting a second hiker row for the same non-NULL user_id fails with
        // a constraint error unless the insert chooses another conflict policy.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Hikers_user_id` ON `Hikers` (`user_id`)");
        // Followers repeats the Hikers pattern with fewer options; send_notifications and
        // is_options_locally_changed are its NOT NULL columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Followers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` TEXT, `relation_id` TEXT, `send_notifications` INTEGER NOT NULL, `is_options_locally_changed` INTEGER NOT NULL)");
        // Unique on user_id, the only Followers index.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Followers_user_id` ON `Followers` (`user_id`)");
        // is_edited is the only MyCheckins column with a DEFAULT, so inserts that leave it out
        // store 0, while is_new and is_deleted must always be supplied. id is AUTOINCREMENT NOT
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MyCheckins` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `object_id` TEXT, `user_id` TEXT, `date_created` INTEGER, `date_created_local` TEXT, `date_synced` INTEGER, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `elevation` REAL, `distance` REAL, `route_glob_id` TEXT, `message` TEXT, `locationMessage` TEXT, `is_new` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `is_edited` INTEGER NOT NULL DEFAULT 0)");
        // Non-unique index on user_id, so many check-ins per user are allowed.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_MyCheckins_user_id` ON `MyCheckins` (`user_id`)");
        // HikerCheckins has the first thirteen MyCheckins columns but none of the is_new,
        // is_deleted or is_edited flags.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HikerCheckins` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `object_id` TEXT, `user_id` TEXT, `date_created` INTEGER, `date_created_local` TEXT, `date_synced` INTEGER, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `elevation` REAL, `distance` REAL, `route_glob_id` TEXT, `message` TEXT, `locationMessage` TEXT)");
        // Unique on object_id, so the same non-NULL object_id cannot be stored twice; rows with
        // NULL object_id may repeat.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_HikerCheckins_object_id` ON `HikerCheckins` (`object_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_HikerCheckins_user_id` ON `HikerCheckins` (`user_id`)");
        // Six of the flag and type columns are NOT NULL with no defaults; user_id, pending_id and
        // sent_time may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserPendingRelations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` TEXT, `pending_id` TEXT, `sent_time` INTEGER, `type` INTEGER NOT NULL, `status` INTEGER NOT NULL, `is_local_read_new` INTEGER NOT NULL, `is_local_read_final` INTEGER NOT NULL, `is_notify_shown_new` INTEGER NOT NULL, `is_notify_shown_final` INTEGER NOT NULL, `is_remote_read` INTEGER NOT NULL)");
        // Unique on pending_id, the only UserPendingRelations index.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserPendingRelations_pending_id` ON `UserPendingRelations` (`pending_id`)");
        // Users carries the same first ten columns as UserProfile, with the same types and NOT
        // NULL flags, but none of the profile-only settings.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Users` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` TEXT, `user_name` TEXT, `display_name` TEXT, `bio` TEXT, `cover` BLOB, `photo` BLOB, `updated_at` INTEGER, `local_updated_at` INTEGER, `is_blocked` INTEGER NOT NULL)");
        // Unique on user_id, the same rule as for UserProfile.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Users_user_id` ON `Users` (`user_id`)");
        // is_sent is the only PurchasesInfo column with a DEFAULT; purchase_time and is_imported
        // must be given explicitly.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PurchasesInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `order_id` TEXT, `product_id` TEXT, `purchase_token` TEXT, `purchase_time` INTEGER NOT NULL, `is_imported` INTEGER NOT NULL, `is_sent` INTEGER NOT NULL DEFAULT 0)");
        // room_master_table is Room's own bookkeeping table; it is not an entity, so it is absent
        // from the validation blocks, the invalidation tracker list, dropAllTables and
        // clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single bookkeeping row keyed by id even if this runs again
        // after a destructive migration; the stored hash must equal the identity hash passed to
        // RoomOpenHelper or later opens are refused.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd715bddf88ee5802f111ce1f10fee9ef')");
      }

      // Called by RoomOpenHelper when a version change has no migration path and destructive
      // fallback is allowed; it is followed by createAllTables, so rows in these tables are lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the twenty-three entity tables in the same order they are created, leaving
        // room_master_table in place; IF EXISTS keeps the drop from failing when a table was never
        // created.
        _db.execSQL("DROP TABLE IF EXISTS `MainRoutes`");
        _db.execSQL("DROP TABLE IF EXISTS `CustomRoutes`");
        _db.execSQL("DROP TABLE IF EXISTS `Trails`");
        _db.execSQL("DROP TABLE IF EXISTS `Points`");
        _db.execSQL("DROP TABLE IF EXISTS `TrailJunctions`");
        _db.execSQL("DROP TABLE IF EXISTS `QuadTreeNodes`");
        _db.execSQL("DROP TABLE IF EXISTS `DefaultWaypoints`");
        _db.execSQL("DROP TABLE IF EXISTS `CustomWaypoints`");
        _db.execSQL("DROP TABLE IF EXISTS `Comments`");
        _db.execSQL("DROP TABLE IF EXISTS `UserNotes`");
        _db.execSQL("DROP TABLE IF EXISTS `Regions`");
        _db.execSQL("DROP TABLE IF EXISTS `Downloads`");
        _db.execSQL("DROP TABLE IF EXISTS `Articles`");
        _db.execSQL("DROP TABLE IF EXISTS `ZipFiles`");
        _db.execSQL("DROP TABLE IF EXISTS `ZipEntries`");
        _db.execSQL("DROP TABLE IF EXISTS `UserProfile`");
        _db.execSQL("DROP TABLE IF EXISTS `Hikers`");
        _db.execSQL("DROP TABLE IF EXISTS `Followers`");
        _db.execSQL("DROP TABLE IF EXISTS `MyCheckins`");
        _db.execSQL("DROP TABLE IF EXISTS `HikerCheckins`");
        _db.execSQL("DROP TABLE IF EXISTS `UserPendingRelations`");
        _db.execSQL("DROP TABLE IF EXISTS `Users`");
        _db.execSQL("DROP TABLE IF EXISTS `PurchasesInfo`");
        // Callbacks hear about the destructive migration only after every table is gone, so a
        // callback that reads these tables here finds them missing; with no callbacks registered
        // the loop is skipped.
        if (mCallbacks != null) {
          // Indexed loop over mCallbacks, with the size read once at start; the list is not
          // expected to change while the loop runs.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after the tables of a new file are created; it only forwards the event, in
      // registration order, to each registered callback.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callbacks were given, so the null check guards against a
        // NullPointerException.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs every time the file is opened, after any create or migrate step. The order matters:
      // mDatabase and the invalidation tracker are set first, so callbacks see a database that the
      // base class can already use and observe.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in the inherited field the base class uses for its own work.
        mDatabase = _db;
        // Sets up the invalidation tracker's bookkeeping on this connection so later writes to the
        // tracked tables can notify observers; it must run before the callbacks, which might
        // write.
        internalInitInvalidationTracker(_db);
        // Forwards the open event to each registered callback in list order; none run when
        // mCallbacks is null.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration steps.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops Room's full-text-search sync triggers by name before migrations change tables;
        // when the file has none, nothing is dropped. The empty shadow-table map in
        // createInvalidationTracker shows no full-text tables are declared here.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty, so nothing extra runs between the migration steps and schema validation.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // RoomOpenHelper calls this after creating or migrating the file and turns an invalid result
      // into an IllegalStateException carrying the message. Each block builds the expected shape
      // of one table, reads the real shape from the file and compares the two; the method returns
      // on the first table that differs, so a message names one table even when several are off.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The initial map capacity, sixty-five here, matches the number of columns put below; it
        // only sizes the map, so a mismatch would not change the comparison.
        final HashMap<String, TableInfo.Column> _columnsMainRoutes = new HashMap<String, TableInfo.Column>(65);
        // Column arguments are name, declared type, notNull, primary key position, default value
        // and origin. Position 1 marks id as the only key column and 0 marks columns outside the
        // key; notNull false matches the CREATE above, where id has AUTOINCREMENT but no NOT NULL.
        _columnsMainRoutes.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("parse_id", new TableInfo.Column("parse_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("android_route_id", new TableInfo.Column("android_route_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("app_group", new TableInfo.Column("app_group", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("geoDescription", new TableInfo.Column("geoDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("bundled_trails", new TableInfo.Column("bundled_trails", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("ne_longitude", new TableInfo.Column("ne_longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("ne_latitude", new TableInfo.Column("ne_latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("sw_longitude", new TableInfo.Column("sw_longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("sw_latitude", new TableInfo.Column("sw_latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("waypoints_update", new TableInfo.Column("waypoints_update", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("waypoints_update_local", new TableInfo.Column("waypoints_update_local", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("waypoints_file_name", new TableInfo.Column("waypoints_file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("waypoints_file_url", new TableInfo.Column("waypoints_file_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("tracks_update", new TableInfo.Column("tracks_update", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("tracks_update_local", new TableInfo.Column("tracks_update_local", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("tracks_file_name", new TableInfo.Column("tracks_file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("tracks_file_url", new TableInfo.Column("tracks_file_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("photo_list_update", new TableInfo.Column("photo_list_update", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("preview_photo_date", new TableInfo.Column("preview_photo_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("preview_photo_name", new TableInfo.Column("preview_photo_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("preview_photo_url", new TableInfo.Column("preview_photo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("preview_photo_date_local", new TableInfo.Column("preview_photo_date_local", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("comment_file_date", new TableInfo.Column("comment_file_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("comment_file_date_local", new TableInfo.Column("comment_file_date_local", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull true because comment_last_update is declared NOT NULL in createAllTables;
        // flipping either side alone makes MainRoutes fail validation.
        _columnsMainRoutes.put("comment_last_update", new TableInfo.Column("comment_last_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("comment_file_name", new TableInfo.Column("comment_file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("comment_file_url", new TableInfo.Column("comment_file_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("pin_location_lat", new TableInfo.Column("pin_location_lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("pin_location_lon", new TableInfo.Column("pin_location_lon", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("created_time", new TableInfo.Column("created_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("updated_time", new TableInfo.Column("updated_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("admin_only", new TableInfo.Column("admin_only", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("photo_size", new TableInfo.Column("photo_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("price", new TableInfo.Column("price", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("waypoint_categories", new TableInfo.Column("waypoint_categories", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("map_sources", new TableInfo.Column("map_sources", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("is_empty", new TableInfo.Column("is_empty", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("s3_bucket_name", new TableInfo.Column("s3_bucket_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("nextWaypointLists", new TableInfo.Column("nextWaypointLists", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("shareName", new TableInfo.Column("shareName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("analytics", new TableInfo.Column("analytics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("primary_direction", new TableInfo.Column("primary_direction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("secondary_direction", new TableInfo.Column("secondary_direction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("sku_type", new TableInfo.Column("sku_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("sku_price", new TableInfo.Column("sku_price", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Another NOT NULL column in the middle of otherwise nullable price fields; sku_price
        // beside it stays nullable.
        _columnsMainRoutes.put("sku_price_amount_micros", new TableInfo.Column("sku_price_amount_micros", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("sku_price_currency_code", new TableInfo.Column("sku_price_currency_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("purchaseToken", new TableInfo.Column("purchaseToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("purchased", new TableInfo.Column("purchased", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("purchased_with_subpurchases", new TableInfo.Column("purchased_with_subpurchases", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("purchased_as_bundle_part", new TableInfo.Column("purchased_as_bundle_part", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("purchased_restored", new TableInfo.Column("purchased_restored", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("is_allowed", new TableInfo.Column("is_allowed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("filters", new TableInfo.Column("filters", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("selectedMapType", new TableInfo.Column("selectedMapType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("selectedDirection", new TableInfo.Column("selectedDirection", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("quick_distance_cat_id", new TableInfo.Column("quick_distance_cat_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("object_id", new TableInfo.Column("object_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("quad_tree_id", new TableInfo.Column("quad_tree_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("trail_bounds", new TableInfo.Column("trail_bounds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainRoutes.put("trail_length", new TableInfo.Column("trail_length", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are declared for any table in this schema, so each foreign key set is
        // created empty and must stay empty to match what TableInfo.read finds.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMainRoutes = new HashSet<TableInfo.ForeignKey>(0);
        // Expected indexes are compared as a set, so their insertion order does not matter, but
        // the uniqueness flag and column list of each entry do.
        final HashSet<TableInfo.Index> _indicesMainRoutes = new HashSet<TableInfo.Index>(1);
        // false marks this index as non-unique, matching the plain CREATE INDEX above;
        // Arrays.asList gives the indexed columns in order.
        _indicesMainRoutes.add(new TableInfo.Index("index_MainRoutes_object_id", false, Arrays.asList("object_id")));
        // Bundles the table name, columns, foreign keys and indexes into the expected description
        // compared below.
        final TableInfo _infoMainRoutes = new TableInfo("MainRoutes", _columnsMainRoutes, _foreignKeysMainRoutes, _indicesMainRoutes);
        // Reads the table as it really exists in the open file, including its columns, foreign
        // keys and indexes.
        final TableInfo _existingMainRoutes = TableInfo.read(_db, "MainRoutes");
        // TableInfo equality compares the column map, foreign keys and indexes; any difference,
        // such as a changed type or a missing index, fails here.
        if (! _infoMainRoutes.equals(_existingMainRoutes)) {
          // The message names the table, the entity class it maps to, and both the expected and
          // found descriptions, so the mismatch can be read directly from the exception.
          return new RoomOpenHelper.ValidationResult(false, "MainRoutes(com.telrerix.internals.model.RouteMain).\n"
                  + " Expected:\n" + _infoMainRoutes + "\n"
                  + " Found:\n" + _existingMainRoutes);
        }
        // Nineteen columns and four indexes for CustomRoutes; main_route_id, total_ascent,
        // total_descent, enabled and the three is_ flags are the NOT NULL ones.
        final HashMap<String, TableInfo.Column> _columnsCustomRoutes = new HashMap<String, TableInfo.Column>(19);
        _columnsCustomRoutes.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomRoutes.put("parse_id", new TableInfo.Column("parse_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomRoutes.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomRoutes.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomRoutes.put("main_route_id", new TableInfo.Column("main_route_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomRoutes.put("main_route_parse_id", new TableInfo.Column("main_route_parse_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomRoutes.put("total_ascent", new TableInfo.Column("total_ascent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomRoutes.put("total_descent", new TableInfo.Column("total_descent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomRoutes.put("pins", new TableInfo.Column("pins", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomRoutes.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomRoutes.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomRoutes.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomRoutes.put("is_edited", new TableInfo.Column("is_edited", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomRoutes.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomRoutes.put("object_id", new TableInfo.Column("object_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomRoutes.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomRoutes.put("quad_tree_id", new TableInfo.Column("quad_tree_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomRoutes.put("trail_bounds", new TableInfo.Column("trail_bounds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomRoutes.put("trail_length", new TableInfo.Column("trail_length", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomRoutes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomRoutes = new HashSet<TableInfo.Index>(4);
        // true marks the user_id and parse_id pair as unique, matching CREATE UNIQUE INDEX above;
        // the column order in the list matters, so user_id must stay first.
        _indicesCustomRoutes.add(new TableInfo.Index("index_CustomRoutes_user_id_parse_id", true, Arrays.asList("user_id","parse_id")));
        _indicesCustomRoutes.add(new TableInfo.Index("index_CustomRoutes_user_id", false, Arrays.asList("user_id")));
        _indicesCustomRoutes.add(new TableInfo.Index("index_CustomRoutes_main_route_id", false, Arrays.asList("main_route_id")));
        _indicesCustomRoutes.add(new TableInfo.Index("index_CustomRoutes_object_id", false, Arrays.asList("object_id")));
        final TableInfo _infoCustomRoutes = new TableInfo("CustomRoutes", _columnsCustomRoutes, _foreignKeysCustomRoutes, _indicesCustomRoutes);
        final TableInfo _existingCustomRoutes = TableInfo.read(_db, "CustomRoutes");
        if (! _infoCustomRoutes.equals(_existingCustomRoutes)) {
          return new RoomOpenHelper.ValidationResult(false, "CustomRoutes(com.telrerix.internals.model.RouteCustom).\n"
                  + " Expected:\n" + _infoCustomRoutes + "\n"
                  + " Found:\n" + _existingCustomRoutes);
        }
        // Seven Trails columns with two non-unique indexes; route_parse_id and is_primary carry
        // notNull true.
        final HashMap<String, TableInfo.Column> _columnsTrails = new HashMap<String, TableInfo.Column>(7);
        _columnsTrails.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrails.put("raw_id", new TableInfo.Column("raw_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrails.put("route_parse_id", new TableInfo.Column("route_parse_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrails.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrails.put("is_primary", new TableInfo.Column("is_primary", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrails.put("color", new TableInfo.Column("color", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrails.put("line_width", new TableInfo.Column("line_width", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrails = new HashSet<TableInfo.Index>(2);
        _indicesTrails.add(new TableInfo.Index("index_Trails_raw_id", false, Arrays.asList("raw_id")));
        _indicesTrails.add(new TableInfo.Index("index_Trails_route_parse_id", false, Arrays.asList("route_parse_id")));
        final TableInfo _infoTrails = new TableInfo("Trails", _columnsTrails, _foreignKeysTrails, _indicesTrails);
        final TableInfo _existingTrails = TableInfo.read(_db, "Trails");
        if (! _infoTrails.equals(_existingTrails)) {
          return new RoomOpenHelper.ValidationResult(false, "Trails(com.telrerix.internals.model.Trail).\n"
                  + " Expected:\n" + _infoTrails + "\n"
                  + " Found:\n" + _existingTrails);
        }
        // Nine Points columns, seven of them NOT NULL; only id and node_id may be NULL.
        final HashMap<String, TableInfo.Column> _columnsPoints = new HashMap<String, TableInfo.Column>(9);
        _columnsPoints.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoints.put("node_id", new TableInfo.Column("node_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoints.put("route_id", new TableInfo.Column("route_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoints.put("trail_id", new TableInfo.Column("trail_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoints.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoints.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoints.put("elevation", new TableInfo.Column("elevation", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoints.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoints.put("point_index", new TableInfo.Column("point_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPoints = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPoints = new HashSet<TableInfo.Index>(3);
        _indicesPoints.add(new TableInfo.Index("index_Points_node_id", false, Arrays.asList("node_id")));
        _indicesPoints.add(new TableInfo.Index("index_Points_route_id", false, Arrays.asList("route_id")));
        _indicesPoints.add(new TableInfo.Index("index_Points_trail_id", false, Arrays.asList("trail_id")));
        final TableInfo _infoPoints = new TableInfo("Points", _columnsPoints, _foreignKeysPoints, _indicesPoints);
        final TableInfo _existingPoints = TableInfo.read(_db, "Points");
        if (! _infoPoints.equals(_existingPoints)) {
          return new RoomOpenHelper.ValidationResult(false, "Points(com.telrerix.internals.model.TrailPoint).\n"
                  + " Expected:\n" + _infoPoints + "\n"
                  + " Found:\n" + _existingPoints);
        }
        // Seven TrailJunctions columns; here id has notNull true and key position 1 because the
        // CREATE declares it AUTOINCREMENT NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsTrailJunctions = new HashMap<String, TableInfo.Column>(7);
        _columnsTrailJunctions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailJunctions.put("this_point_index", new TableInfo.Column("this_point_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailJunctions.put("that_point_index", new TableInfo.Column("that_point_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailJunctions.put("this_route_id", new TableInfo.Column("this_route_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailJunctions.put("this_trail_id", new TableInfo.Column("this_trail_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailJunctions.put("this_trail_raw_id", new TableInfo.Column("this_trail_raw_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailJunctions.put("that_trail_raw_id", new TableInfo.Column("that_trail_raw_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrailJunctions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrailJunctions = new HashSet<TableInfo.Index>(2);
        _indicesTrailJunctions.add(new TableInfo.Index("index_TrailJunctions_this_route_id", false, Arrays.asList("this_route_id")));
        _indicesTrailJunctions.add(new TableInfo.Index("index_TrailJunctions_this_trail_id", false, Arrays.asList("this_trail_id")));
        final TableInfo _infoTrailJunctions = new TableInfo("TrailJunctions", _columnsTrailJunctions, _foreignKeysTrailJunctions, _indicesTrailJunctions);
        final TableInfo _existingTrailJunctions = TableInfo.read(_db, "TrailJunctions");
        if (! _infoTrailJunctions.equals(_existingTrailJunctions)) {
          return new RoomOpenHelper.ValidationResult(false, "TrailJunctions(com.telrerix.internals.model.TrailJunction).\n"
                  + " Expected:\n" + _infoTrailJunctions + "\n"
                  + " Found:\n" + _existingTrailJunctions);
        }
        // Eleven QuadTreeNodes columns; the bounds and depth are notNull true, the four children
        // false.
        final HashMap<String, TableInfo.Column> _columnsQuadTreeNodes = new HashMap<String, TableInfo.Column>(11);
        _columnsQuadTreeNodes.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuadTreeNodes.put("route_id", new TableInfo.Column("route_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuadTreeNodes.put("min_x", new TableInfo.Column("min_x", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuadTreeNodes.put("max_x", new TableInfo.Column("max_x", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuadTreeNodes.put("min_y", new TableInfo.Column("min_y", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuadTreeNodes.put("max_y", new TableInfo.Column("max_y", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuadTreeNodes.put("depth", new TableInfo.Column("depth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuadTreeNodes.put("child_0", new TableInfo.Column("child_0", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuadTreeNodes.put("child_1", new TableInfo.Column("child_1", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuadTreeNodes.put("child_2", new TableInfo.Column("child_2", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuadTreeNodes.put("child_3", new TableInfo.Column("child_3", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuadTreeNodes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuadTreeNodes = new HashSet<TableInfo.Index>(1);
        _indicesQuadTreeNodes.add(new TableInfo.Index("index_QuadTreeNodes_route_id", false, Arrays.asList("route_id")));
        final TableInfo _infoQuadTreeNodes = new TableInfo("QuadTreeNodes", _columnsQuadTreeNodes, _foreignKeysQuadTreeNodes, _indicesQuadTreeNodes);
        final TableInfo _existingQuadTreeNodes = TableInfo.read(_db, "QuadTreeNodes");
        if (! _infoQuadTreeNodes.equals(_existingQuadTreeNodes)) {
          return new RoomOpenHelper.ValidationResult(false, "QuadTreeNodes(com.telrerix.internals.model.QuadTreeNode).\n"
                  + " Expected:\n" + _infoQuadTreeNodes + "\n"
                  + " Found:\n" + _existingQuadTreeNodes);
        }
        // Forty-one expected DefaultWaypoints columns with id notNull true; every one of the
        // localized name and description columns must be listed, or the found table will have a
        // column the expected map lacks.
        final HashMap<String, TableInfo.Column> _columnsDefaultWaypoints = new HashMap<String, TableInfo.Column>(41);
        _columnsDefaultWaypoints.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("waypoint_glob_id", new TableInfo.Column("waypoint_glob_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("route_glob_id", new TableInfo.Column("route_glob_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("route_id", new TableInfo.Column("route_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("trails", new TableInfo.Column("trails", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("trails_dstances", new TableInfo.Column("trails_dstances", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("main_trail_distance", new TableInfo.Column("main_trail_distance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("waypoint_name", new TableInfo.Column("waypoint_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("types", new TableInfo.Column("types", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("elevation", new TableInfo.Column("elevation", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("waypoint_name_translations", new TableInfo.Column("waypoint_name_translations", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("waypoint_name_en", new TableInfo.Column("waypoint_name_en", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("waypoint_name_es", new TableInfo.Column("waypoint_name_es", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("waypoint_name_fr", new TableInfo.Column("waypoint_name_fr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("waypoint_name_de", new TableInfo.Column("waypoint_name_de", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("waypoint_name_ko", new TableInfo.Column("waypoint_name_ko", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("waypoint_name_zh", new TableInfo.Column("waypoint_name_zh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("waypoint_name_ja", new TableInfo.Column("waypoint_name_ja", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("waypoint_name_it", new TableInfo.Column("waypoint_name_it", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("waypoint_name_pt", new TableInfo.Column("waypoint_name_pt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("alternate_id", new TableInfo.Column("alternate_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("description_translations", new TableInfo.Column("description_translations", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("description_en", new TableInfo.Column("description_en", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("description_es", new TableInfo.Column("description_es", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("description_fr", new TableInfo.Column("description_fr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("description_de", new TableInfo.Column("description_de", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("description_ko", new TableInfo.Column("description_ko", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("description_zh", new TableInfo.Column("description_zh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("description_ja", new TableInfo.Column("description_ja", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("description_it", new TableInfo.Column("description_it", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("description_pt", new TableInfo.Column("description_pt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("extra_space", new TableInfo.Column("extra_space", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("town_guide", new TableInfo.Column("town_guide", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("alt_coordinate_lat", new TableInfo.Column("alt_coordinate_lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("alt_coordinate_lng", new TableInfo.Column("alt_coordinate_lng", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("search_column", new TableInfo.Column("search_column", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefaultWaypoints.put("links", new TableInfo.Column("links", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDefaultWaypoints = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDefaultWaypoints = new HashSet<TableInfo.Index>(3);
        _indicesDefaultWaypoints.add(new TableInfo.Index("index_DefaultWaypoints_waypoint_glob_id", false, Arrays.asList("waypoint_glob_id")));
        _indicesDefaultWaypoints.add(new TableInfo.Index("index_DefaultWaypoints_route_glob_id", false, Arrays.asList("route_glob_id")));
        _indicesDefaultWaypoints.add(new TableInfo.Index("index_DefaultWaypoints_route_id", false, Arrays.asList("route_id")));
        final TableInfo _infoDefaultWaypoints = new TableInfo("DefaultWaypoints", _columnsDefaultWaypoints, _foreignKeysDefaultWaypoints, _indicesDefaultWaypoints);
        final TableInfo _existingDefaultWaypoints = TableInfo.read(_db, "DefaultWaypoints");
        if (! _infoDefaultWaypoints.equals(_existingDefaultWaypoints)) {
          return new RoomOpenHelper.ValidationResult(false, "DefaultWaypoints(com.telrerix.internals.model.WaypointDefault).\n"
                  + " Expected:\n" + _infoDefaultWaypoints + "\n"
                  + " Found:\n" + _existingDefaultWaypoints);
        }
        // Twenty CustomWaypoints columns and five indexes; id is notNull true for the same reason
        // as in DefaultWaypoints.
        final HashMap<String, TableInfo.Column> _columnsCustomWaypoints = new HashMap<String, TableInfo.Column>(20);
        _columnsCustomWaypoints.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomWaypoints.put("waypoint_glob_id", new TableInfo.Column("waypoint_glob_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomWaypoints.put("route_glob_id", new TableInfo.Column("route_glob_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomWaypoints.put("route_id", new TableInfo.Column("route_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomWaypoints.put("trails", new TableInfo.Column("trails", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomWaypoints.put("trails_dstances", new TableInfo.Column("trails_dstances", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomWaypoints.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomWaypoints.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomWaypoints.put("main_trail_distance", new TableInfo.Column("main_trail_distance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomWaypoints.put("waypoint_name", new TableInfo.Column("waypoint_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomWaypoints.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomWaypoints.put("types", new TableInfo.Column("types", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomWaypoints.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomWaypoints.put("elevation", new TableInfo.Column("elevation", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomWaypoints.put("object_id", new TableInfo.Column("object_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomWaypoints.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomWaypoints.put("date_written", new TableInfo.Column("date_written", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomWaypoints.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomWaypoints.put("is_edited", new TableInfo.Column("is_edited", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomWaypoints.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomWaypoints = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomWaypoints = new HashSet<TableInfo.Index>(5);
        _indicesCustomWaypoints.add(new TableInfo.Index("index_CustomWaypoints_waypoint_glob_id", false, Arrays.asList("waypoint_glob_id")));
        _indicesCustomWaypoints.add(new TableInfo.Index("index_CustomWaypoints_route_glob_id", false, Arrays.asList("route_glob_id")));
        _indicesCustomWaypoints.add(new TableInfo.Index("index_CustomWaypoints_route_id", false, Arrays.asList("route_id")));
        _indicesCustomWaypoints.add(new TableInfo.Index("index_CustomWaypoints_object_id", false, Arrays.asList("object_id")));
        _indicesCustomWaypoints.add(new TableInfo.Index("index_CustomWaypoints_user_id", false, Arrays.asList("user_id")));
        final TableInfo _infoCustomWaypoints = new TableInfo("CustomWaypoints", _columnsCustomWaypoints, _foreignKeysCustomWaypoints, _indicesCustomWaypoints);
        final TableInfo _existingCustomWaypoints = TableInfo.read(_db, "CustomWaypoints");
        if (! _infoCustomWaypoints.equals(_existingCustomWaypoints)) {
          return new RoomOpenHelper.ValidationResult(false, "CustomWaypoints(com.telrerix.internals.model.WaypointCustom).\n"
                  + " Expected:\n" + _infoCustomWaypoints + "\n"
                  + " Found:\n" + _existingCustomWaypoints);
        }
        // Nineteen Comments columns; upVotes and downVotes are listed first as in the CREATE,
        // though the map ignores order.
        final HashMap<String, TableInfo.Column> _columnsComments = new HashMap<String, TableInfo.Column>(19);
        _columnsComments.put("upVotes", new TableInfo.Column("upVotes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("downVotes", new TableInfo.Column("downVotes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("object_id", new TableInfo.Column("object_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("route_id", new TableInfo.Column("route_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("route_global_id", new TableInfo.Column("route_global_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("waypoint_db_id", new TableInfo.Column("waypoint_db_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("waypoint_id", new TableInfo.Column("waypoint_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("dateWritten", new TableInfo.Column("dateWritten", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("is_edited", new TableInfo.Column("is_edited", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComments = new HashSet<TableInfo.Index>(5);
        _indicesComments.add(new TableInfo.Index("index_Comments_object_id", false, Arrays.asList("object_id")));
        _indicesComments.add(new TableInfo.Index("index_Comments_route_id", false, Arrays.asList("route_id")));
        _indicesComments.add(new TableInfo.Index("index_Comments_waypoint_db_id", false, Arrays.asList("waypoint_db_id")));
        // Expected non-unique index on the text column, matching index_Comments_text.
        _indicesComments.add(new TableInfo.Index("index_Comments_text", false, Arrays.asList("text")));
        _indicesComments.add(new TableInfo.Index("index_Comments_user_id", false, Arrays.asList("user_id")));
        final TableInfo _infoComments = new TableInfo("Comments", _columnsComments, _foreignKeysComments, _indicesComments);
        final TableInfo _existingComments = TableInfo.read(_db, "Comments");
        if (! _infoComments.equals(_existingComments)) {
          return new RoomOpenHelper.ValidationResult(false, "Comments(com.telrerix.internals.customdata.Comment).\n"
                  + " Expected:\n" + _infoComments + "\n"
                  + " Found:\n" + _existingComments);
        }
        // Seventeen UserNotes columns and five indexes, the Comments layout without the vote
        // counts.
        final HashMap<String, TableInfo.Column> _columnsUserNotes = new HashMap<String, TableInfo.Column>(17);
        _columnsUserNotes.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserNotes.put("object_id", new TableInfo.Column("object_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserNotes.put("route_id", new TableInfo.Column("route_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserNotes.put("route_global_id", new TableInfo.Column("route_global_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserNotes.put("waypoint_db_id", new TableInfo.Column("waypoint_db_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserNotes.put("waypoint_id", new TableInfo.Column("waypoint_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserNotes.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserNotes.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserNotes.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserNotes.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserNotes.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserNotes.put("dateWritten", new TableInfo.Column("dateWritten", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserNotes.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserNotes.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserNotes.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserNotes.put("is_edited", new TableInfo.Column("is_edited", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserNotes.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserNotes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserNotes = new HashSet<TableInfo.Index>(5);
        _indicesUserNotes.add(new TableInfo.Index("index_UserNotes_object_id", false, Arrays.asList("object_id")));
        _indicesUserNotes.add(new TableInfo.Index("index_UserNotes_route_id", false, Arrays.asList("route_id")));
        _indicesUserNotes.add(new TableInfo.Index("index_UserNotes_waypoint_db_id", false, Arrays.asList("waypoint_db_id")));
        _indicesUserNotes.add(new TableInfo.Index("index_UserNotes_text", false, Arrays.asList("text")));
        _indicesUserNotes.add(new TableInfo.Index("index_UserNotes_user_id", false, Arrays.asList("user_id")));
        final TableInfo _infoUserNotes = new TableInfo("UserNotes", _columnsUserNotes, _foreignKeysUserNotes, _indicesUserNotes);
        final TableInfo _existingUserNotes = TableInfo.read(_db, "UserNotes");
        if (! _infoUserNotes.equals(_existingUserNotes)) {
          return new RoomOpenHelper.ValidationResult(false, "UserNotes(com.telrerix.internals.customdata.Note).\n"
                  + " Expected:\n" + _infoUserNotes + "\n"
                  + " Found:\n" + _existingUserNotes);
        }
        // Twenty-four Regions columns, all nullable, and an empty index set.
        final HashMap<String, TableInfo.Column> _columnsRegions = new HashMap<String, TableInfo.Column>(24);
        _columnsRegions.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("objectId", new TableInfo.Column("objectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("consolidatedApp", new TableInfo.Column("consolidatedApp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("region_id", new TableInfo.Column("region_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("promoText", new TableInfo.Column("promoText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("geoDescription", new TableInfo.Column("geoDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("regionDescription", new TableInfo.Column("regionDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("contentsDescription", new TableInfo.Column("contentsDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("trailIDS", new TableInfo.Column("trailIDS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("previewImageDate", new TableInfo.Column("previewImageDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("previewImageName", new TableInfo.Column("previewImageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("previewImageUrl", new TableInfo.Column("previewImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("previewImageDateLocal", new TableInfo.Column("previewImageDateLocal", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("iconFileDate", new TableInfo.Column("iconFileDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("iconFileName", new TableInfo.Column("iconFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("iconFileUrl", new TableInfo.Column("iconFileUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("iconFileDateLocal", new TableInfo.Column("iconFileDateLocal", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRegions = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 0 because Regions has no indexes; the set stays empty and must match the empty
        // index list read from the file.
        final HashSet<TableInfo.Index> _indicesRegions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRegions = new TableInfo("Regions", _columnsRegions, _foreignKeysRegions, _indicesRegions);
        final TableInfo _existingRegions = TableInfo.read(_db, "Regions");
        if (! _infoRegions.equals(_existingRegions)) {
          return new RoomOpenHelper.ValidationResult(false, "Regions(com.telrerix.internals.model.Region).\n"
                  + " Expected:\n" + _infoRegions + "\n"
                  + " Found:\n" + _existingRegions);
        }
        // Eleven Downloads columns; the key spans three columns instead of one id.
        final HashMap<String, TableInfo.Column> _columnsDownloads = new HashMap<String, TableInfo.Column>(11);
        // Key position 1 for route_id, 2 for data_type and 3 for internal_storage mirrors PRIMARY
        // KEY(`route_id`, `data_type`, `internal_storage`); reordering the key in the CREATE
        // changes these positions and fails validation.
        _columnsDownloads.put("route_id", new TableInfo.Column("route_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("data_type", new TableInfo.Column("data_type", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("downloaded_time", new TableInfo.Column("downloaded_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("downloaded_size", new TableInfo.Column("downloaded_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("update_size", new TableInfo.Column("update_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("hash_calc_state", new TableInfo.Column("hash_calc_state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("abort_cause", new TableInfo.Column("abort_cause", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // internal_storage is both NOT NULL and the third key column, even though it is listed
        // last among the columns.
        _columnsDownloads.put("internal_storage", new TableInfo.Column("internal_storage", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloads = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloads = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloads = new TableInfo("Downloads", _columnsDownloads, _foreignKeysDownloads, _indicesDownloads);
        final TableInfo _existingDownloads = TableInfo.read(_db, "Downloads");
        if (! _infoDownloads.equals(_existingDownloads)) {
          return new RoomOpenHelper.ValidationResult(false, "Downloads(com.telrerix.internals.downloads.DownloadItem).\n"
                  + " Expected:\n" + _infoDownloads + "\n"
                  + " Found:\n" + _existingDownloads);
        }
        // Fifteen Articles columns, no indexes; global, sortOrder and alert are notNull true.
        final HashMap<String, TableInfo.Column> _columnsArticles = new HashMap<String, TableInfo.Column>(15);
        _columnsArticles.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticles.put("objectId", new TableInfo.Column("objectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticles.put("global", new TableInfo.Column("global", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticles.put("trail", new TableInfo.Column("trail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticles.put("consolidatedApp", new TableInfo.Column("consolidatedApp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticles.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticles.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticles.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticles.put("region", new TableInfo.Column("region", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticles.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticles.put("folder", new TableInfo.Column("folder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticles.put("htmlText", new TableInfo.Column("htmlText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticles.put("alert", new TableInfo.Column("alert", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticles.put("operatingSystem", new TableInfo.Column("operatingSystem", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticles.put("clone", new TableInfo.Column("clone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArticles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArticles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoArticles = new TableInfo("Articles", _columnsArticles, _foreignKeysArticles, _indicesArticles);
        final TableInfo _existingArticles = TableInfo.read(_db, "Articles");
        if (! _infoArticles.equals(_existingArticles)) {
          return new RoomOpenHelper.ValidationResult(false, "Articles(com.telrerix.internals.model.Article).\n"
                  + " Expected:\n" + _infoArticles + "\n"
                  + " Found:\n" + _existingArticles);
        }
        // Four ZipFiles columns and no indexes.
        final HashMap<String, TableInfo.Column> _columnsZipFiles = new HashMap<String, TableInfo.Column>(4);
        _columnsZipFiles.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZipFiles.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZipFiles.put("numEntries", new TableInfo.Column("numEntries", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZipFiles.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysZipFiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesZipFiles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZipFiles = new TableInfo("ZipFiles", _columnsZipFiles, _foreignKeysZipFiles, _indicesZipFiles);
        final TableInfo _existingZipFiles = TableInfo.read(_db, "ZipFiles");
        if (! _infoZipFiles.equals(_existingZipFiles)) {
          return new RoomOpenHelper.ValidationResult(false, "ZipFiles(com.telrerix.internals.downloads.zip.ZipFileDb).\n"
                  + " Expected:\n" + _infoZipFiles + "\n"
                  + " Found:\n" + _existingZipFiles);
        }
        // Eight ZipEntries columns; all six integer columns after id are notNull true, while
        // entryFilePath may be NULL.
        final HashMap<String, TableInfo.Column> _columnsZipEntries = new HashMap<String, TableInfo.Column>(8);
        _columnsZipEntries.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZipEntries.put("zipFileId", new TableInfo.Column("zipFileId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZipEntries.put("localHdrOffset", new TableInfo.Column("localHdrOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZipEntries.put("method", new TableInfo.Column("method", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZipEntries.put("compressedLength", new TableInfo.Column("compressedLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZipEntries.put("uncompressedLength", new TableInfo.Column("uncompressedLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZipEntries.put("offset", new TableInfo.Column("offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZipEntries.put("entryFilePath", new TableInfo.Column("entryFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysZipEntries = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesZipEntries = new HashSet<TableInfo.Index>(1);
        _indicesZipEntries.add(new TableInfo.Index("index_ZipEntries_entryFilePath", false, Arrays.asList("entryFilePath")));
        final TableInfo _infoZipEntries = new TableInfo("ZipEntries", _columnsZipEntries, _foreignKeysZipEntries, _indicesZipEntries);
        final TableInfo _existingZipEntries = TableInfo.read(_db, "ZipEntries");
        if (! _infoZipEntries.equals(_existingZipEntries)) {
          return new RoomOpenHelper.ValidationResult(false, "ZipEntries(com.telrerix.internals.downloads.zip.ZipEntryDb).\n"
                  + " Expected:\n" + _infoZipEntries + "\n"
                  + " Found:\n" + _existingZipEntries);
        }
        // Twenty-four UserProfile columns, one unique index.
        final HashMap<String, TableInfo.Column> _columnsUserProfile = new HashMap<String, TableInfo.Column>(24);
        _columnsUserProfile.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("bio", new TableInfo.Column("bio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("cover", new TableInfo.Column("cover", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("photo", new TableInfo.Column("photo", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("local_updated_at", new TableInfo.Column("local_updated_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("is_blocked", new TableInfo.Column("is_blocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("privacy_is_public", new TableInfo.Column("privacy_is_public", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("is_admin", new TableInfo.Column("is_admin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("inited", new TableInfo.Column("inited", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The fifth argument "0" is the expected default as written in DEFAULT 0; the seven
        // columns declared with DEFAULT 0 carry it, and every other column expects null.
        _columnsUserProfile.put("show_checkins", new TableInfo.Column("show_checkins", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("show_checkins_history", new TableInfo.Column("show_checkins_history", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("checkins_date_range_from", new TableInfo.Column("checkins_date_range_from", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("checkins_date_range_to", new TableInfo.Column("checkins_date_range_to", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("custom_routes_last_update", new TableInfo.Column("custom_routes_last_update", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("custom_waypoints_last_update", new TableInfo.Column("custom_waypoints_last_update", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("checkins_last_update", new TableInfo.Column("checkins_last_update", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("relations_last_update", new TableInfo.Column("relations_last_update", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("notes_last_update", new TableInfo.Column("notes_last_update", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserProfile = new HashSet<TableInfo.Index>(1);
        _indicesUserProfile.add(new TableInfo.Index("index_UserProfile_user_id", true, Arrays.asList("user_id")));
        final TableInfo _infoUserProfile = new TableInfo("UserProfile", _columnsUserProfile, _foreignKeysUserProfile, _indicesUserProfile);
        final TableInfo _existingUserProfile = TableInfo.read(_db, "UserProfile");
        if (! _infoUserProfile.equals(_existingUserProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "UserProfile(com.telrerix.internals.model.UserProfilePrivate).\n"
                  + " Expected:\n" + _infoUserProfile + "\n"
                  + " Found:\n" + _existingUserProfile);
        }
        // Ten Hikers columns with a unique index on user_id.
        final HashMap<String, TableInfo.Column> _columnsHikers = new HashMap<String, TableInfo.Column>(10);
        _columnsHikers.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHikers.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHikers.put("relation_id", new TableInfo.Column("relation_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHikers.put("show_checkins", new TableInfo.Column("show_checkins", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHikers.put("show_checkins_history", new TableInfo.Column("show_checkins_history", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHikers.put("enable_notifications", new TableInfo.Column("enable_notifications", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHikers.put("last_checkins_update", new TableInfo.Column("last_checkins_update", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHikers.put("is_options_locally_changed", new TableInfo.Column("is_options_locally_changed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHikers.put("checkins_date_range_from", new TableInfo.Column("checkins_date_range_from", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHikers.put("checkins_date_range_to", new TableInfo.Column("checkins_date_range_to", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHikers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHikers = new HashSet<TableInfo.Index>(1);
        _indicesHikers.add(new TableInfo.Index("index_Hikers_user_id", true, Arrays.asList("user_id")));
        final TableInfo _infoHikers = new TableInfo("Hikers", _columnsHikers, _foreignKeysHikers, _indicesHikers);
        final TableInfo _existingHikers = TableInfo.read(_db, "Hikers");
        if (! _infoHikers.equals(_existingHikers)) {
          return new RoomOpenHelper.ValidationResult(false, "Hikers(com.telrerix.internals.model.UserHiker).\n"
                  + " Expected:\n" + _infoHikers + "\n"
                  + " Found:\n" + _existingHikers);
        }
        // Five Followers columns with a unique index on user_id.
        final HashMap<String, TableInfo.Column> _columnsFollowers = new HashMap<String, TableInfo.Column>(5);
        _columnsFollowers.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFollowers.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFollowers.put("relation_id", new TableInfo.Column("relation_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFollowers.put("send_notifications", new TableInfo.Column("send_notifications", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFollowers.put("is_options_locally_changed", new TableInfo.Column("is_options_locally_changed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFollowers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFollowers = new HashSet<TableInfo.Index>(1);
        _indicesFollowers.add(new TableInfo.Index("index_Followers_user_id", true, Arrays.asList("user_id")));
        final TableInfo _infoFollowers = new TableInfo("Followers", _columnsFollowers, _foreignKeysFollowers, _indicesFollowers);
        final TableInfo _existingFollowers = TableInfo.read(_db, "Followers");
        if (! _infoFollowers.equals(_existingFollowers)) {
          return new RoomOpenHelper.ValidationResult(false, "Followers(com.telrerix.internals.model.UserFollower).\n"
                  + " Expected:\n" + _infoFollowers + "\n"
                  + " Found:\n" + _existingFollowers);
        }
        // Sixteen MyCheckins columns; is_edited is the only one expecting default "0".
        final HashMap<String, TableInfo.Column> _columnsMyCheckins = new HashMap<String, TableInfo.Column>(16);
        _columnsMyCheckins.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyCheckins.put("object_id", new TableInfo.Column("object_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyCheckins.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyCheckins.put("date_created", new TableInfo.Column("date_created", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyCheckins.put("date_created_local", new TableInfo.Column("date_created_local", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyCheckins.put("date_synced", new TableInfo.Column("date_synced", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyCheckins.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyCheckins.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyCheckins.put("elevation", new TableInfo.Column("elevation", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyCheckins.put("distance", new TableInfo.Column("distance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyCheckins.put("route_glob_id", new TableInfo.Column("route_glob_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyCheckins.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyCheckins.put("locationMessage", new TableInfo.Column("locationMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyCheckins.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyCheckins.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyCheckins.put("is_edited", new TableInfo.Column("is_edited", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyCheckins = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyCheckins = new HashSet<TableInfo.Index>(1);
        _indicesMyCheckins.add(new TableInfo.Index("index_MyCheckins_user_id", false, Arrays.asList("user_id")));
        final TableInfo _infoMyCheckins = new TableInfo("MyCheckins", _columnsMyCheckins, _foreignKeysMyCheckins, _indicesMyCheckins);
        final TableInfo _existingMyCheckins = TableInfo.read(_db, "MyCheckins");
        if (! _infoMyCheckins.equals(_existingMyCheckins)) {
          return new RoomOpenHelper.ValidationResult(false, "MyCheckins(com.telrerix.internals.model.MyCheckin).\n"
                  + " Expected:\n" + _infoMyCheckins + "\n"
                  + " Found:\n" + _existingMyCheckins);
        }
        // Thirteen HikerCheckins columns and two indexes, only the object_id one unique.
        final HashMap<String, TableInfo.Column> _columnsHikerCheckins = new HashMap<String, TableInfo.Column>(13);
        _columnsHikerCheckins.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHikerCheckins.put("object_id", new TableInfo.Column("object_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHikerCheckins.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHikerCheckins.put("date_created", new TableInfo.Column("date_created", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHikerCheckins.put("date_created_local", new TableInfo.Column("date_created_local", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHikerCheckins.put("date_synced", new TableInfo.Column("date_synced", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHikerCheckins.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHikerCheckins.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHikerCheckins.put("elevation", new TableInfo.Column("elevation", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHikerCheckins.put("distance", new TableInfo.Column("distance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHikerCheckins.put("route_glob_id", new TableInfo.Column("route_glob_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHikerCheckins.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHikerCheckins.put("locationMessage", new TableInfo.Column("locationMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHikerCheckins = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHikerCheckins = new HashSet<TableInfo.Index>(2);
        // true for uniqueness on object_id, matching CREATE UNIQUE INDEX in createAllTables.
        _indicesHikerCheckins.add(new TableInfo.Index("index_HikerCheckins_object_id", true, Arrays.asList("object_id")));
        _indicesHikerCheckins.add(new TableInfo.Index("index_HikerCheckins_user_id", false, Arrays.asList("user_id")));
        final TableInfo _infoHikerCheckins = new TableInfo("HikerCheckins", _columnsHikerCheckins, _foreignKeysHikerCheckins, _indicesHikerCheckins);
        final TableInfo _existingHikerCheckins = TableInfo.read(_db, "HikerCheckins");
        if (! _infoHikerCheckins.equals(_existingHikerCheckins)) {
          return new RoomOpenHelper.ValidationResult(false, "HikerCheckins(com.telrerix.internals.model.HikerCheckin).\n"
                  + " Expected:\n" + _infoHikerCheckins + "\n"
                  + " Found:\n" + _existingHikerCheckins);
        }
        // Eleven UserPendingRelations columns; the unique index is on pending_id, not user_id.
        final HashMap<String, TableInfo.Column> _columnsUserPendingRelations = new HashMap<String, TableInfo.Column>(11);
        _columnsUserPendingRelations.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPendingRelations.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPendingRelations.put("pending_id", new TableInfo.Column("pending_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPendingRelations.put("sent_time", new TableInfo.Column("sent_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPendingRelations.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPendingRelations.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPendingRelations.put("is_local_read_new", new TableInfo.Column("is_local_read_new", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPendingRelations.put("is_local_read_final", new TableInfo.Column("is_local_read_final", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPendingRelations.put("is_notify_shown_new", new TableInfo.Column("is_notify_shown_new", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPendingRelations.put("is_notify_shown_final", new TableInfo.Column("is_notify_shown_final", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPendingRelations.put("is_remote_read", new TableInfo.Column("is_remote_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserPendingRelations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserPendingRelations = new HashSet<TableInfo.Index>(1);
        _indicesUserPendingRelations.add(new TableInfo.Index("index_UserPendingRelations_pending_id", true, Arrays.asList("pending_id")));
        final TableInfo _infoUserPendingRelations = new TableInfo("UserPendingRelations", _columnsUserPendingRelations, _foreignKeysUserPendingRelations, _indicesUserPendingRelations);
        final TableInfo _existingUserPendingRelations = TableInfo.read(_db, "UserPendingRelations");
        if (! _infoUserPendingRelations.equals(_existingUserPendingRelations)) {
          return new RoomOpenHelper.ValidationResult(false, "UserPendingRelations(com.telrerix.internals.model.UserPendingRel).\n"
                  + " Expected:\n" + _infoUserPendingRelations + "\n"
                  + " Found:\n" + _existingUserPendingRelations);
        }
        // Ten Users columns with a unique index on user_id.
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(10);
        _columnsUsers.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("bio", new TableInfo.Column("bio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("cover", new TableInfo.Column("cover", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("photo", new TableInfo.Column("photo", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("local_updated_at", new TableInfo.Column("local_updated_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("is_blocked", new TableInfo.Column("is_blocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(1);
        _indicesUsers.add(new TableInfo.Index("index_Users_user_id", true, Arrays.asList("user_id")));
        final TableInfo _infoUsers = new TableInfo("Users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        final TableInfo _existingUsers = TableInfo.read(_db, "Users");
        if (! _infoUsers.equals(_existingUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "Users(com.telrerix.internals.model.User).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        // Seven PurchasesInfo columns, no indexes; is_sent expects default "0".
        final HashMap<String, TableInfo.Column> _columnsPurchasesInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsPurchasesInfo.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchasesInfo.put("order_id", new TableInfo.Column("order_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchasesInfo.put("product_id", new TableInfo.Column("product_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchasesInfo.put("purchase_token", new TableInfo.Column("purchase_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchasesInfo.put("purchase_time", new TableInfo.Column("purchase_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchasesInfo.put("is_imported", new TableInfo.Column("is_imported", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchasesInfo.put("is_sent", new TableInfo.Column("is_sent", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPurchasesInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPurchasesInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPurchasesInfo = new TableInfo("PurchasesInfo", _columnsPurchasesInfo, _foreignKeysPurchasesInfo, _indicesPurchasesInfo);
        final TableInfo _existingPurchasesInfo = TableInfo.read(_db, "PurchasesInfo");
        if (! _infoPurchasesInfo.equals(_existingPurchasesInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "PurchasesInfo(com.telrerix.internals.model.PurchaseInfo).\n"
                  + " Expected:\n" + _infoPurchasesInfo + "\n"
                  + " Found:\n" + _existingPurchasesInfo);
        }
        // Reached only when all twenty-three tables match; a null message is enough for a valid
        // result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d715bddf88ee5802f111ce1f10fee9ef", "582f07f18be5869cbbd9cb6d2113faef");
    // Builds the helper configuration from the Room configuration's context and name, with the
    // RoomOpenHelper above as the callback that drives create, upgrade and open. On Android a null
    // name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the DatabaseConfiguration, so the concrete SQLite helper is chosen by
    // whoever built that configuration; this class only supplies the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Room calls this to create the tracker that notifies observers when the listed tables change.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because no full-text tables are declared, so no shadow table has to be mapped to its
    // content table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema declares no database views; each view would need the set of tables
    // it reads.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The table names must match the CREATE names exactly; a table missing from this list would
    // never notify observers. The list holds the same twenty-three tables, in the same order, as
    // createAllTables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MainRoutes","CustomRoutes","Trails","Points","TrailJunctions","QuadTreeNodes","DefaultWaypoints","CustomWaypoints","Comments","UserNotes","Regions","Downloads","Articles","ZipFiles","ZipEntries","UserProfile","Hikers","Followers","MyCheckins","HikerCheckins","UserPendingRelations","Users","PurchasesInfo");
  }

  /**
   * Empties every entity table in one transaction, then tries to shrink the file. A failure in any
   * DELETE rolls back all of them, yet the checkpoint and VACUUM in the finally block still run.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because the deletes and VACUUM can take long.
    super.assertNotMainThread();
    // Getting the writable database opens the file if it is not yet open, which can first run
    // create, migration and validation.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is begun through the base class rather than directly on _db, so Room's own
      // transaction handling runs around it.
      super.beginTransaction();
      // No foreign keys exist, so the DELETE order does not matter for constraints. DELETE keeps
      // the AUTOINCREMENT counters: if the highest MainRoutes id was 50, the next insert after
      // clearing gets 51, not 1. room_master_table is left untouched.
      _db.execSQL("DELETE FROM `MainRoutes`");
      _db.execSQL("DELETE FROM `CustomRoutes`");
      _db.execSQL("DELETE FROM `Trails`");
      _db.execSQL("DELETE FROM `Points`");
      _db.execSQL("DELETE FROM `TrailJunctions`");
      _db.execSQL("DELETE FROM `QuadTreeNodes`");
      _db.execSQL("DELETE FROM `DefaultWaypoints`");
      _db.execSQL("DELETE FROM `CustomWaypoints`");
      _db.execSQL("DELETE FROM `Comments`");
      _db.execSQL("DELETE FROM `UserNotes`");
      _db.execSQL("DELETE FROM `Regions`");
      _db.execSQL("DELETE FROM `Downloads`");
      _db.execSQL("DELETE FROM `Articles`");
      _db.execSQL("DELETE FROM `ZipFiles`");
      _db.execSQL("DELETE FROM `ZipEntries`");
      _db.execSQL("DELETE FROM `UserProfile`");
      _db.execSQL("DELETE FROM `Hikers`");
      _db.execSQL("DELETE FROM `Followers`");
      _db.execSQL("DELETE FROM `MyCheckins`");
      _db.execSQL("DELETE FROM `HikerCheckins`");
      _db.execSQL("DELETE FROM `UserPendingRelations`");
      _db.execSQL("DELETE FROM `Users`");
      _db.execSQL("DELETE FROM `PurchasesInfo`");
      // Reached only when all twenty-three DELETEs succeed; if one throws, this is skipped and
      // endTransaction rolls every table back.
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back; ending through the base class also lets Room refresh the
      // invalidation tracker once no transaction is open, so observers see the cleared tables.
      super.endTransaction();
      // A FULL write-ahead-log checkpoint copies logged pages back into the main file; the result
      // cursor is closed immediately because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so when the caller was already inside an outer
      // one the file is left unshrunk instead of failing.
      if (!_db.inTransaction()) {
        // VACUUM rebuilds the file so space freed by the deletes is returned to the file system.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Returns the ArticleDao, not a route DAO: the cached ArticleDaoImpl in _articleDao. The first
   * read has no lock, so after the DAO exists every call costs one volatile read.
   */
  @Override
  public com.telrerix.internals.database.dao.ArticleDao routeDao() {
    // Fast path with no lock; the volatile field guarantees a non-null value seen here refers to a
    // fully built object.
    if (_articleDao != null) {
      return _articleDao;
    } else {
      // Every getter locks on this same database object, so two threads building different DAOs at
      // once take turns; the lock is held only while one constructor runs.
      synchronized(this) {
        // Second check inside the lock: a thread that waited while another built the DAO finds it
        // set and does not make a second instance.
        if(_articleDao == null) {
          _articleDao = new com.telrerix.internals.database.dao.ArticleDaoImpl(this);
        }
        // Returning inside the block reads the field while still holding the lock, so the caller
        // gets the instance that was just stored or found.
        return _articleDao;
      }
    }
  }

  /**
   * Returns the CommentDao: the CommentDaoImpl held in _commentDao, built under the lock on first
   * call with the same double-check as routeDao().
   */
  @Override
  public com.telrerix.internals.database.dao.CommentDao trailDao() {
    if (_commentDao != null) {
      return _commentDao;
    } else {
      synchronized(this) {
        if(_commentDao == null) {
          _commentDao = new com.telrerix.internals.database.dao.CommentDaoImpl(this);
        }
        return _commentDao;
      }
    }
  }

  /**
   * Returns the CustomRouteDao: a CustomRouteDaoImpl cached in _customRouteDao and created on
   * first use under the shared lock.
   */
  @Override
  public CustomRouteDao backendDao() {
    if (_customRouteDao != null) {
      return _customRouteDao;
    } else {
      synchronized(this) {
        if(_customRouteDao == null) {
          _customRouteDao = new CustomRouteDaoImpl(this);
        }
        return _customRouteDao;
      }
    }
  }

  /**
   * Returns the RouteDao: a RouteDaoImpl cached in _routeDao; later calls return that same
   * instance without locking.
   */
  @Override
  public RouteDao alertDao() {
    if (_routeDao != null) {
      return _routeDao;
    } else {
      synchronized(this) {
        if(_routeDao == null) {
          _routeDao = new RouteDaoImpl(this);
        }
        return _routeDao;
      }
    }
  }

  /**
   * Returns the CustomWaypointDao, implemented by WaypointCustomDaoImpl and cached in
   * _customWaypointDao after its first construction.
   */
  @Override
  public CustomWaypointDao gpxDao() {
    if (_customWaypointDao != null) {
      return _customWaypointDao;
    } else {
      synchronized(this) {
        if(_customWaypointDao == null) {
          _customWaypointDao = new WaypointCustomDaoImpl(this);
        }
        return _customWaypointDao;
      }
    }
  }

  /**
   * Returns the WaypointDao: a WaypointDaoImpl kept in _waypointDao, created once under the lock.
   */
  @Override
  public WaypointDao settingsDao() {
    if (_waypointDao != null) {
      return _waypointDao;
    } else {
      synchronized(this) {
        if(_waypointDao == null) {
          _waypointDao = new WaypointDaoImpl(this);
        }
        return _waypointDao;
      }
    }
  }

  /**
   * Returns the DownloadDao: a DownloadDaoImpl cached in _downloadDao; the Users DAO comes from
   * usersDao() instead.
   */
  @Override
  public DownloadDao userDao() {
    if (_downloadDao != null) {
      return _downloadDao;
    } else {
      synchronized(this) {
        if(_downloadDao == null) {
          _downloadDao = new DownloadDaoImpl(this);
        }
        return _downloadDao;
      }
    }
  }

  /**
   * Returns the FollowerDao: a FollowerDaoImpl in _followerDao, made once and reused after that.
   */
  @Override
  public FollowerDao followerDao() {
    if (_followerDao != null) {
      return _followerDao;
    } else {
      synchronized(this) {
        if(_followerDao == null) {
          _followerDao = new FollowerDaoImpl(this);
        }
        return _followerDao;
      }
    }
  }

  /**
   * Returns the HikerCheckinDao, implemented by CheckinDaoImpl and stored in _hikerCheckinDao on
   * the first call that finds it null.
   */
  @Override
  public HikerCheckinDao hikerCheckinDao() {
    if (_hikerCheckinDao != null) {
      return _hikerCheckinDao;
    } else {
      synchronized(this) {
        if(_hikerCheckinDao == null) {
          _hikerCheckinDao = new CheckinDaoImpl(this);
        }
        return _hikerCheckinDao;
      }
    }
  }

  /**
   * Returns the HikerDao: a HikerDaoImpl built with this database and cached in _hikerDao.
   */
  @Override
  public HikerDao hikerDao() {
    if (_hikerDao != null) {
      return _hikerDao;
    } else {
      synchronized(this) {
        if(_hikerDao == null) {
          _hikerDao = new HikerDaoImpl(this);
        }
        return _hikerDao;
      }
    }
  }

  /**
   * Returns the MyCheckinDao, implemented by RoomCheckinDao and cached in _myCheckinDao after
   * first construction.
   */
  @Override
  public MyCheckinDao myCheckinDao() {
    if (_myCheckinDao != null) {
      return _myCheckinDao;
    } else {
      synchronized(this) {
        if(_myCheckinDao == null) {
          _myCheckinDao = new RoomCheckinDao(this);
        }
        return _myCheckinDao;
      }
    }
  }

  /**
   * Returns the UserNoteDao: a UserNoteDaoImpl cached in _userNoteDao, distinct from the field
   * named userNoteDao that purchaseInfoDao() uses.
   */
  @Override
  public UserNoteDao logDao() {
    if (_userNoteDao != null) {
      return _userNoteDao;
    } else {
      synchronized(this) {
        if(_userNoteDao == null) {
          _userNoteDao = new UserNoteDaoImpl(this);
        }
        return _userNoteDao;
      }
    }
  }

  /**
   * Returns the PointDao: a PointDaoImpl cached in _pointDao under the same double-checked
   * locking.
   */
  @Override
  public PointDao nodeDao() {
    if (_pointDao != null) {
      return _pointDao;
    } else {
      synchronized(this) {
        if(_pointDao == null) {
          _pointDao = new PointDaoImpl(this);
        }
        return _pointDao;
      }
    }
  }

  /**
   * Returns the PurchaseInfoDao: a PurchaseDaoImpl stored in the field named userNoteDao, which
   * this getter alone reads and writes.
   */
  @Override
  public PurchaseInfoDao purchaseInfoDao() {
    // Unlocked fast path on the same volatile field that the lock-held branch writes below.
    if (userNoteDao != null) {
      return userNoteDao;
    } else {
      synchronized(this) {
        if(userNoteDao == null) {
          userNoteDao = new PurchaseDaoImpl(this);
        }
        return userNoteDao;
      }
    }
  }

  /**
   * Returns the QuadTreeNodeDao: a QuadTreeNodeDaoImpl cached in _quadTreeNodeDao on first use.
   */
  @Override
  public QuadTreeNodeDao quadTreeNodeDao() {
    if (_quadTreeNodeDao != null) {
      return _quadTreeNodeDao;
    } else {
      synchronized(this) {
        if(_quadTreeNodeDao == null) {
          _quadTreeNodeDao = new QuadTreeNodeDaoImpl(this);
        }
        return _quadTreeNodeDao;
      }
    }
  }

  /**
   * Returns the RegionDao: a RegionDaoImpl held in _regionDao and created once under the lock.
   */
  @Override
  public RegionDao metaDao() {
    if (_regionDao != null) {
      return _regionDao;
    } else {
      synchronized(this) {
        if(_regionDao == null) {
          _regionDao = new RegionDaoImpl(this);
        }
        return _regionDao;
      }
    }
  }

  /**
   * Returns the TrailDao: a TrailDaoImpl cached in _trailDao, reused on every later call.
   */
  @Override
  public TrailDao profileDao() {
    if (_trailDao != null) {
      return _trailDao;
    } else {
      synchronized(this) {
        if(_trailDao == null) {
          _trailDao = new TrailDaoImpl(this);
        }
        return _trailDao;
      }
    }
  }

  /**
   * Returns the TrailJunctionDao: a TrailJunctionDaoImpl cached in _trailJunctionDao.
   */
  @Override
  public TrailJunctionDao trailJunctionDao() {
    if (_trailJunctionDao != null) {
      return _trailJunctionDao;
    } else {
      synchronized(this) {
        if(_trailJunctionDao == null) {
          _trailJunctionDao = new TrailJunctionDaoImpl(this);
        }
        return _trailJunctionDao;
      }
    }
  }

  /**
   * Returns the UserPendingRelDao: a UserPendingRelDaoImpl stored in _userPendingRelDao after the
   * first call.
   */
  @Override
  public UserPendingRelDao userPendingRelDao() {
    if (_userPendingRelDao != null) {
      return _userPendingRelDao;
    } else {
      synchronized(this) {
        if(_userPendingRelDao == null) {
          _userPendingRelDao = new UserPendingRelDaoImpl(this);
        }
        return _userPendingRelDao;
      }
    }
  }

  /**
   * Returns the UserProfileDao, implemented by UserProfilePrivateDao and cached in
   * _userProfileDao.
   */
  @Override
  public UserProfileDao userProfileDao() {
    if (_userProfileDao != null) {
      return _userProfileDao;
    } else {
      synchronized(this) {
        if(_userProfileDao == null) {
          _userProfileDao = new UserProfilePrivateDao(this);
        }
        return _userProfileDao;
      }
    }
  }

  /**
   * Returns the UserDao: a UserDaoImpl cached in _userDao, separate from the download DAO that
   * userDao() returns.
   */
  @Override
  public UserDao usersDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDaoImpl(this);
        }
        return _userDao;
      }
    }
  }

  /**
   * Returns the ZipEntryDao: a ZipEntryDaoImpl cached in _zipEntryDao after its first
   * construction.
   */
  @Override
  public ZipEntryDao syncDao() {
    if (_zipEntryDao != null) {
      return _zipEntryDao;
    } else {
      synchronized(this) {
        if(_zipEntryDao == null) {
          _zipEntryDao = new ZipEntryDaoImpl(this);
        }
        return _zipEntryDao;
      }
    }
  }

  /**
   * Returns the ZipFileDao: a ZipFileDaoImpl cached in _zipFileDao, built under the shared lock
   * like every other getter here.
   */
  @Override
  public ZipFileDao pendingDao() {
    if (_zipFileDao != null) {
      return _zipFileDao;
    } else {
      synchronized(this) {
        if(_zipFileDao == null) {
          _zipFileDao = new ZipFileDaoImpl(this);
        }
        return _zipFileDao;
      }
    }
  }
}
