/*
 * Maps MainRoute objects to and from rows of the MainRoutes table through Room's support SQLite
 * API. The constructor builds four write statements once: an INSERT OR ABORT of all 65 columns, a
 * DELETE keyed on id, an UPDATE OR ABORT that rewrites all 65 columns for a matching id, and a
 * DELETE keyed on parse_id. The read methods run a pooled RoomSQLiteQuery, look up every column
 * index by name, and copy each column into a fresh MainRoute through its setters. Along the way
 * they turn INTEGER timestamps into Date, 0/1 into booleans, and JSON text into lists and a
 * BoundingBox. Every write wraps its statement in a transaction on the shared RoomDatabase. Every
 * method, read or write, first runs Room's check against a suspending transaction and then blocks
 * the calling thread until SQLite is done.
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
import com.telrerix.internals.model.BoundingBox;
import com.telrerix.internals.model.MainRoute;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Room implementation of {@link RouteDao} for the MainRoutes table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RouteDaoImpl implements RouteDao {
    // The one database that all four write statements and every read query run against. The write
    // methods begin, mark and end their transactions on it, and the readers pass it to
    // DBUtil.query. So a write made here and a read made here see the same transaction state, and
    // an open outer transaction on this object also encloses these calls.
    private final RoomDatabase database;

    // Holds the INSERT OR ABORT statement covering all 65 columns; insert() is its only user in
    // this class. Because of ABORT, a row that breaks a table constraint makes the call throw,
    // rather than silently replacing or skipping the row already stored.
    private final EntityInsertionAdapter<MainRoute> insertAdapter;

    // Used only by deleteRoute(). Its bind reads nothing but getId() from the route, so every
    // other field of the passed MainRoute is ignored: a route object with the right id but stale
    // or empty fields still removes the stored row.
    private final EntityDeletionOrUpdateAdapter<MainRoute> deleteAdapter;

    // Used only by update(). It matches the row by id and writes every one of the 65 columns, so
    // the whole stored row is replaced by the object's current state, not merged with it.
    private final EntityDeletionOrUpdateAdapter<MainRoute> updateAdapter;

    // A statement compiled once and reused by delete(). Each acquire() must be paired with a
    // release(), which delete() does in its finally block. While the cached statement is held,
    // another acquire() compiles a fresh statement instead of reusing it, so a missing release
    // makes later calls slower, though they still work.
    private final SharedSQLiteStatement deleteByParseIdStatement;

    // Builds the three entity adapters and the shared statement once per DAO instance. Room
    // compiles their SQL lazily on first acquire, so constructing the DAO does not touch the
    // database file itself; the SQL text returned by each createQuery is fixed for the life of the
    // instance.
    public RouteDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // The bind method below must fill placeholders 1 to 65 in exactly the column order of the
        // INSERT text. Adding or removing a MainRoute column means changing, together: the column
        // list, the placeholder list, this bind, the UPDATE adapter's SET list and bind, and the
        // column lookups and setter calls in all three row readers.
        this.insertAdapter = new EntityInsertionAdapter<MainRoute>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT is SQLite's default conflict action. On a UNIQUE, NOT NULL or
                // primary-key violation only this statement's changes are undone, and an
                // SQLiteConstraintException propagates out of insertAndReturnId into insert().
                // insert() then ends its transaction without marking it successful, so nothing
                // from that call is kept.
                return "INSERT OR ABORT INTO `MainRoutes` (`id`,`parse_id`,`name`,`android_route_id`,`app_group`,`geoDescription`,`bundled_trails`,`ne_longitude`,`ne_latitude`,`sw_longitude`,`sw_latitude`,`waypoints_update`,`waypoints_update_local`,`waypoints_file_name`,`waypoints_file_url`,`tracks_update`,`tracks_update_local`,`tracks_file_name`,`tracks_file_url`,`photo_list_update`,`preview_photo_date`,`preview_photo_name`,`preview_photo_url`,`preview_photo_date_local`,`comment_file_date`,`comment_file_date_local`,`comment_last_update`,`comment_file_name`,`comment_file_url`,`pin_location_lat`,`pin_location_lon`,`created_time`,`updated_time`,`admin_only`,`photo_size`,`price`,`waypoint_categories`,`map_sources`,`is_empty`,`s3_bucket_name`,`nextWaypointLists`,`shareName`,`analytics`,`primary_direction`,`secondary_direction`,`notes`,`sku_type`,`sku_price`,`sku_price_amount_micros`,`sku_price_currency_code`,`purchaseToken`,`purchased`,`purchased_with_subpurchases`,`purchased_as_bundle_part`,`purchased_restored`,`is_allowed`,`filters`,`selectedMapType`,`selectedDirection`,`quick_distance_cat_id`,`object_id`,`description`,`quad_tree_id`,`trail_bounds`,`trail_length`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Room calls bind once per entity after acquiring the compiled INSERT. Each call sets
            // all 65 slots, either to a value or to NULL, so a value bound for a previous route
            // can never carry over into the next inserted row.
            @Override
            public void bind(SupportSQLiteStatement statement,
                    MainRoute value) {
                // A null id is bound as NULL rather than 0, which leaves it to the table's own
                // definition of the column to decide what is stored. A non-null id is stored as
                // given. Repeating an id that is already present in a keyed column makes the OR
                // ABORT insert fail.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId());
                }
                // Every plain String field follows this null-to-NULL pattern because the Android
                // bindString rejects a null argument with IllegalArgumentException. Without the
                // check, a route with no parse id would crash the insert instead of storing NULL
                // in parse_id.
                if (value.getParseId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getParseId());
                }
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }
                if (value.getAndroidRouteId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getAndroidRouteId());
                }
                if (value.getAppGroup() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getAppGroup());
                }
                if (value.getGeoDescription() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getGeoDescription());
                }
                // A list is stored as one TEXT value: Converters turns it into a JSON string. Only
                // the converter's result is null-checked, so whatever the converter returns for a
                // null or empty list decides whether column 7 gets NULL or text. The reader hands
                // the same column to fromJsonStringList.
                final String _tmp = Converters.toJsonStringList(value.getBundledTrails());
                if (_tmp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp);
                }
                // The coordinate getters return boxed Doubles, so each is tested for null before
                // bindDouble unboxes it; unboxing a null Double would throw NullPointerException.
                // Slots 8 to 11 are ne_longitude, ne_latitude, sw_longitude and sw_latitude in
                // that order, matching the INSERT column list.
                if (value.getNeLongitude() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindDouble(8, value.getNeLongitude());
                }
                if (value.getNeLatitude() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindDouble(9, value.getNeLatitude());
                }
                if (value.getSwLongitude() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindDouble(10, value.getSwLongitude());
                }
                if (value.getSwLatitude() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindDouble(11, value.getSwLatitude());
                }
                // Dates are not bound directly. Converters.dateToTimestamp first turns each one
                // into a boxed Long, which is stored as INTEGER through bindLong. The Long is
                // checked before unboxing; a null result is stored as NULL, and the readers turn
                // that NULL back into a null Long before calling dateFromTimestamp.
                final Long _tmp_1 = Converters.dateToTimestamp(value.getWaypointsUpdate());
                if (_tmp_1 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, _tmp_1);
                }
                // Slot 13 uses the same conversion as slot 12. A Date written here and read back
                // through getById therefore comes back through the matching pair of converter
                // calls, dateToTimestamp on the way in and dateFromTimestamp on the way out.
                final Long _tmp_2 = Converters.dateToTimestamp(value.getWaypointsUpdateLocal());
                if (_tmp_2 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, _tmp_2);
                }
                if (value.getWaypointsFileName() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getWaypointsFileName());
                }
                if (value.getWaypointsFileUrl() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getWaypointsFileUrl());
                }
                final Long _tmp_3 = Converters.dateToTimestamp(value.getTracksUpdate());
                if (_tmp_3 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, _tmp_3);
                }
                final Long _tmp_4 = Converters.dateToTimestamp(value.getTracksUpdateLocal());
                if (_tmp_4 == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindLong(17, _tmp_4);
                }
                if (value.getTracksFileName() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getTracksFileName());
                }
                if (value.getTracksFileUrl() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.getTracksFileUrl());
                }
                // Unlike the neighbouring *_update columns, photo_list_update comes from a String
                // getter. It is bound as TEXT without any Converters call, so no date conversion
                // happens for it in either direction, and the readers fetch it with plain
                // getString.
                if (value.getPhotoListUpdate() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getPhotoListUpdate());
                }
                final Long _tmp_5 = Converters.dateToTimestamp(value.getPreviewPhotoDate());
                if (_tmp_5 == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindLong(21, _tmp_5);
                }
                if (value.getPreviewPhotoName() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.getPreviewPhotoName());
                }
                if (value.getPreviewPhotoUrl() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.getPreviewPhotoUrl());
                }
                final Long _tmp_6 = Converters.dateToTimestamp(value.getPreviewPhotoDateLocal());
                if (_tmp_6 == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindLong(24, _tmp_6);
                }
                final Long _tmp_7 = Converters.dateToTimestamp(value.getCommentFileDate());
                if (_tmp_7 == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindLong(25, _tmp_7);
                }
                final Long _tmp_8 = Converters.dateToTimestamp(value.getCommentFileDateLocal());
                if (_tmp_8 == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindLong(26, _tmp_8);
                }
                // getCommentLastUpdate is bound with no null check, so it returns a primitive, and
                // slot 27 is never NULL after an insert or update from this class. On reading,
                // getLong would give 0 for a NULL placed in that column by any other writer.
                statement.bindLong(27, value.getCommentLastUpdate());
                if (value.getCommentFileName() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, value.getCommentFileName());
                }
                if (value.getCommentFileUrl() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, value.getCommentFileUrl());
                }
                // The pin position, slots 30 and 31, uses boxed Doubles like the bounds above. So
                // a route with no pin stores NULL in both columns, and it reads back as null
                // rather than as a pin at 0.0, 0.0.
                if (value.getPinLocationLat() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindDouble(30, value.getPinLocationLat());
                }
                if (value.getPinLocationLon() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindDouble(31, value.getPinLocationLon());
                }
                final Long _tmp_9 = Converters.dateToTimestamp(value.getCreatedTime());
                if (_tmp_9 == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindLong(32, _tmp_9);
                }
                final Long _tmp_10 = Converters.dateToTimestamp(value.getUpdatedTime());
                if (_tmp_10 == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindLong(33, _tmp_10);
                }
                // A nullable Boolean has three states: null becomes NULL, true becomes 1 and false
                // becomes 0. The readers map NULL back to null and any non-zero integer to true,
                // so an unset flag survives a round trip instead of collapsing to false.
                final Integer _tmp_11;
                if (value.getAdminOnly() == null) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = value.getAdminOnly() ? 1 : 0;
                }
                if (_tmp_11 == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindLong(34, _tmp_11);
                }
                // photo_size comes from a boxed Long, so the explicit null test both avoids an
                // unboxing NullPointerException and keeps "unknown size" distinct from a size of
                // 0.
                if (value.getPhotoSize() == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindLong(35, value.getPhotoSize());
                }
                if (value.getPrice() == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindDouble(36, value.getPrice());
                }
                // waypoint_categories and nextWaypointLists, slots 37 and 41, use the same
                // string-list converter as bundled_trails. Any change to
                // Converters.toJsonStringList's format therefore affects all three columns and
                // must stay readable by fromJsonStringList for rows already stored.
                final String _tmp_12 = Converters.toJsonStringList(value.getWaypointCategories());
                if (_tmp_12 == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindString(37, _tmp_12);
                }
                // Map sources use their own converter, toJsonMapInfoList, and the readers call its
                // counterpart fromJsonMapInfoList on column 38. The two must keep producing and
                // accepting the same JSON shape, or routes saved earlier will no longer parse
                // back.
                final String _tmp_13 = Converters.toJsonMapInfoList(value.getMapSources());
                if (_tmp_13 == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, _tmp_13);
                }
                // The value from getEmpty goes into the column named is_empty, and the readers
                // restore it with setEmpty. The getter and the column have different names, so a
                // text search for one will not find the other.
                final Integer _tmp_14;
                if (value.getEmpty() == null) {
                    _tmp_14 = null;
                } else {
                    _tmp_14 = value.getEmpty() ? 1 : 0;
                }
                if (_tmp_14 == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindLong(39, _tmp_14);
                }
                if (value.getS3BucketName() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindString(40, value.getS3BucketName());
                }
                final String _tmp_15 = Converters.toJsonStringList(value.getNextWaypointLists());
                if (_tmp_15 == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, _tmp_15);
                }
                if (value.getShareName() == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindString(42, value.getShareName());
                }
                if (value.getAnalytics() == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, value.getAnalytics());
                }
                if (value.getPrimaryDirection() == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, value.getPrimaryDirection());
                }
                if (value.getSecondaryDirection() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, value.getSecondaryDirection());
                }
                if (value.getNotes() == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, value.getNotes());
                }
                if (value.getSkuType() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, value.getSkuType());
                }
                if (value.getSkuPrice() == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindString(48, value.getSkuPrice());
                }
                // The getter is bound unconditionally with bindLong, so column 49 always holds a
                // number after a write from this class. Its value is stored without any
                // conversion.
                statement.bindLong(49, value.getSkuPriceAmountMicros());
                if (value.getSkuPriceCurrencyCode() == null) {
                    statement.bindNull(50);
                } else {
                    statement.bindString(50, value.getSkuPriceCurrencyCode());
                }
                if (value.getPurchaseToken() == null) {
                    statement.bindNull(51);
                } else {
                    statement.bindString(51, value.getPurchaseToken());
                }
                // The four purchase flags are primitive booleans, so each is stored as exactly 0
                // or 1 and never NULL. On reading, any non-zero integer counts as true.
                final int _tmp_16 = value.isPurchased() ? 1 : 0;
                statement.bindLong(52, _tmp_16);
                final int _tmp_17 = value.isPurchasedWithSubpurchases() ? 1 : 0;
                statement.bindLong(53, _tmp_17);
                final int _tmp_18 = value.isPurchasedAsBundlePart() ? 1 : 0;
                statement.bindLong(54, _tmp_18);
                final int _tmp_19 = value.isPurchasedRestored() ? 1 : 0;
                statement.bindLong(55, _tmp_19);
                // is_allowed, unlike the purchase flags, is a nullable Boolean, so it gets the
                // three-way null, 1 or 0 encoding. A route whose permission has not been set keeps
                // that null state in storage.
                final Integer _tmp_20;
                if (value.getAllowed() == null) {
                    _tmp_20 = null;
                } else {
                    _tmp_20 = value.getAllowed() ? 1 : 0;
                }
                if (_tmp_20 == null) {
                    statement.bindNull(56);
                } else {
                    statement.bindLong(56, _tmp_20);
                }
                if (value.getFilters() == null) {
                    statement.bindNull(57);
                } else {
                    statement.bindString(57, value.getFilters());
                }
                // Both selection values are primitive ints widened to long for bindLong. Any int,
                // including a negative one, is stored exactly and comes back unchanged through
                // getInt in the readers.
                statement.bindLong(58, value.getSelectedMapType());
                statement.bindLong(59, value.getSelectedDirection());
                if (value.getQuickDistanceCatId() == null) {
                    statement.bindNull(60);
                } else {
                    statement.bindString(60, value.getQuickDistanceCatId());
                }
                if (value.getObjectId() == null) {
                    statement.bindNull(61);
                } else {
                    statement.bindString(61, value.getObjectId());
                }
                if (value.getDescription() == null) {
                    statement.bindNull(62);
                } else {
                    statement.bindString(62, value.getDescription());
                }
                // quad_tree_id is a boxed Long bound as INTEGER. A null quad tree id stays NULL,
                // while an explicit 0 is stored as 0, and the readers keep the two apart with
                // isNull.
                if (value.getQuadTreeId() == null) {
                    statement.bindNull(63);
                } else {
                    statement.bindLong(63, value.getQuadTreeId());
                }
                // The trail bounds are serialised by BoundingBox's own static toJson rather than
                // by Converters, and read back with BoundingBox.fromJson. Column 64 is NULL only
                // when toJson returns null.
                final String _tmp_21 = BoundingBox.toJson(value.getTrailBounds());
                if (_tmp_21 == null) {
                    statement.bindNull(64);
                } else {
                    statement.bindString(64, _tmp_21);
                }
                // Slot 65 is the last placeholder. If the number of ? marks in the INSERT and the
                // highest index bound here ever disagree, SQLite either reports a bind index out
                // of range or leaves the extra placeholders as NULL. Either way the row no longer
                // matches the object.
                if (value.getTrailLength() == null) {
                    statement.bindNull(65);
                } else {
                    statement.bindDouble(65, value.getTrailLength());
                }
            }
        };
        // A delete needs only the key. handle() acquires this statement, binds the id, runs the
        // DELETE and returns the number of rows removed; deleteRoute discards that count.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<MainRoute>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `MainRoutes` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                    MainRoute value) {
                // A route whose id is null binds NULL, and `id` = NULL is never true in SQL. Such
                // a route therefore deletes nothing and raises no error. The caller needs a
                // MainRoute carrying its stored id, such as one returned by getById, getByParseId
                // or getAll.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId());
                }
            }
        };
        // The row is matched by id and all its columns are rewritten. UPDATE OR ABORT makes a
        // constraint violation throw out of update() and roll back its transaction. An id that
        // matches no row simply updates zero rows; nothing is inserted in that case.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<MainRoute>(__db) {
            @Override
            public String createQuery() {
                // The SET list repeats the insert's 65 columns in the same order, so placeholders
                // 1 to 65 bind exactly as in the insert adapter and placeholder 66 is the WHERE
                // id. Setting id to the value it is matched on leaves the key unchanged.
                return "UPDATE OR ABORT `MainRoutes` SET `id` = ?,`parse_id` = ?,`name` = ?,`android_route_id` = ?,`app_group` = ?,`geoDescription` = ?,`bundled_trails` = ?,`ne_longitude` = ?,`ne_latitude` = ?,`sw_longitude` = ?,`sw_latitude` = ?,`waypoints_update` = ?,`waypoints_update_local` = ?,`waypoints_file_name` = ?,`waypoints_file_url` = ?,`tracks_update` = ?,`tracks_update_local` = ?,`tracks_file_name` = ?,`tracks_file_url` = ?,`photo_list_update` = ?,`preview_photo_date` = ?,`preview_photo_name` = ?,`preview_photo_url` = ?,`preview_photo_date_local` = ?,`comment_file_date` = ?,`comment_file_date_local` = ?,`comment_last_update` = ?,`comment_file_name` = ?,`comment_file_url` = ?,`pin_location_lat` = ?,`pin_location_lon` = ?,`created_time` = ?,`updated_time` = ?,`admin_only` = ?,`photo_size` = ?,`price` = ?,`waypoint_categories` = ?,`map_sources` = ?,`is_empty` = ?,`s3_bucket_name` = ?,`nextWaypointLists` = ?,`shareName` = ?,`analytics` = ?,`primary_direction` = ?,`secondary_direction` = ?,`notes` = ?,`sku_type` = ?,`sku_price` = ?,`sku_price_amount_micros` = ?,`sku_price_currency_code` = ?,`purchaseToken` = ?,`purchased` = ?,`purchased_with_subpurchases` = ?,`purchased_as_bundle_part` = ?,`purchased_restored` = ?,`is_allowed` = ?,`filters` = ?,`selectedMapType` = ?,`selectedDirection` = ?,`quick_distance_cat_id` = ?,`object_id` = ?,`description` = ?,`quad_tree_id` = ?,`trail_bounds` = ?,`trail_length` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                    MainRoute value) {
                // Slots 1 to 65 here mirror the insert bind field for field. When one of the two
                // is edited, the other must change the same way. Otherwise an update can write a
                // value into a neighbouring column without any error, because SQLite accepts the
                // misplaced value.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId());
                }
                if (value.getParseId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getParseId());
                }
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }
                if (value.getAndroidRouteId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getAndroidRouteId());
                }
                if (value.getAppGroup() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getAppGroup());
                }
                if (value.getGeoDescription() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getGeoDescription());
                }
                // The same list converter as in the insert runs here. An update therefore rewrites
                // bundled_trails with the JSON of the object's current list, even when the list
                // has not changed since the row was read.
                final String _tmp = Converters.toJsonStringList(value.getBundledTrails());
                if (_tmp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp);
                }
                if (value.getNeLongitude() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindDouble(8, value.getNeLongitude());
                }
                if (value.getNeLatitude() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindDouble(9, value.getNeLatitude());
                }
                if (value.getSwLongitude() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindDouble(10, value.getSwLongitude());
                }
                if (value.getSwLatitude() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindDouble(11, value.getSwLatitude());
                }
                // Example: for a route whose getWaypointsUpdate() returns null, whatever the
                // converter returns is stored in waypoints_update. If that is null, the column
                // becomes NULL, so an update can clear a timestamp that the stored row had before.
                final Long _tmp_1 = Converters.dateToTimestamp(value.getWaypointsUpdate());
                if (_tmp_1 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, _tmp_1);
                }
                final Long _tmp_2 = Converters.dateToTimestamp(value.getWaypointsUpdateLocal());
                if (_tmp_2 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, _tmp_2);
                }
                if (value.getWaypointsFileName() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getWaypointsFileName());
                }
                if (value.getWaypointsFileUrl() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getWaypointsFileUrl());
                }
                final Long _tmp_3 = Converters.dateToTimestamp(value.getTracksUpdate());
                if (_tmp_3 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, _tmp_3);
                }
                final Long _tmp_4 = Converters.dateToTimestamp(value.getTracksUpdateLocal());
                if (_tmp_4 == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindLong(17, _tmp_4);
                }
                if (value.getTracksFileName() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getTracksFileName());
                }
                if (value.getTracksFileUrl() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.getTracksFileUrl());
                }
                if (value.getPhotoListUpdate() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getPhotoListUpdate());
                }
                final Long _tmp_5 = Converters.dateToTimestamp(value.getPreviewPhotoDate());
                if (_tmp_5 == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindLong(21, _tmp_5);
                }
                if (value.getPreviewPhotoName() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.getPreviewPhotoName());
                }
                if (value.getPreviewPhotoUrl() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.getPreviewPhotoUrl());
                }
                final Long _tmp_6 = Converters.dateToTimestamp(value.getPreviewPhotoDateLocal());
                if (_tmp_6 == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindLong(24, _tmp_6);
                }
                final Long _tmp_7 = Converters.dateToTimestamp(value.getCommentFileDate());
                if (_tmp_7 == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindLong(25, _tmp_7);
                }
                final Long _tmp_8 = Converters.dateToTimestamp(value.getCommentFileDateLocal());
                if (_tmp_8 == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindLong(26, _tmp_8);
                }
                statement.bindLong(27, value.getCommentLastUpdate());
                if (value.getCommentFileName() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, value.getCommentFileName());
                }
                if (value.getCommentFileUrl() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, value.getCommentFileUrl());
                }
                if (value.getPinLocationLat() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindDouble(30, value.getPinLocationLat());
                }
                if (value.getPinLocationLon() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindDouble(31, value.getPinLocationLon());
                }
                final Long _tmp_9 = Converters.dateToTimestamp(value.getCreatedTime());
                if (_tmp_9 == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindLong(32, _tmp_9);
                }
                final Long _tmp_10 = Converters.dateToTimestamp(value.getUpdatedTime());
                if (_tmp_10 == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindLong(33, _tmp_10);
                }
                // An update with getAdminOnly() null sets admin_only to NULL, not to 0. After the
                // update, getById reports null for this flag rather than false.
                final Integer _tmp_11;
                if (value.getAdminOnly() == null) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = value.getAdminOnly() ? 1 : 0;
                }
                if (_tmp_11 == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindLong(34, _tmp_11);
                }
                if (value.getPhotoSize() == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindLong(35, value.getPhotoSize());
                }
                if (value.getPrice() == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindDouble(36, value.getPrice());
                }
                final String _tmp_12 = Converters.toJsonStringList(value.getWaypointCategories());
                if (_tmp_12 == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindString(37, _tmp_12);
                }
                final String _tmp_13 = Converters.toJsonMapInfoList(value.getMapSources());
                if (_tmp_13 == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, _tmp_13);
                }
                final Integer _tmp_14;
                if (value.getEmpty() == null) {
                    _tmp_14 = null;
                } else {
                    _tmp_14 = value.getEmpty() ? 1 : 0;
                }
                if (_tmp_14 == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindLong(39, _tmp_14);
                }
                if (value.getS3BucketName() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindString(40, value.getS3BucketName());
                }
                final String _tmp_15 = Converters.toJsonStringList(value.getNextWaypointLists());
                if (_tmp_15 == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, _tmp_15);
                }
                if (value.getShareName() == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindString(42, value.getShareName());
                }
                if (value.getAnalytics() == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, value.getAnalytics());
                }
                if (value.getPrimaryDirection() == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, value.getPrimaryDirection());
                }
                if (value.getSecondaryDirection() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, value.getSecondaryDirection());
                }
                if (value.getNotes() == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, value.getNotes());
                }
                if (value.getSkuType() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, value.getSkuType());
                }
                if (value.getSkuPrice() == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindString(48, value.getSkuPrice());
                }
                statement.bindLong(49, value.getSkuPriceAmountMicros());
                if (value.getSkuPriceCurrencyCode() == null) {
                    statement.bindNull(50);
                } else {
                    statement.bindString(50, value.getSkuPriceCurrencyCode());
                }
                if (value.getPurchaseToken() == null) {
                    statement.bindNull(51);
                } else {
                    statement.bindString(51, value.getPurchaseToken());
                }
                final int _tmp_16 = value.isPurchased() ? 1 : 0;
                statement.bindLong(52, _tmp_16);
                final int _tmp_17 = value.isPurchasedWithSubpurchases() ? 1 : 0;
                statement.bindLong(53, _tmp_17);
                final int _tmp_18 = value.isPurchasedAsBundlePart() ? 1 : 0;
                statement.bindLong(54, _tmp_18);
                final int _tmp_19 = value.isPurchasedRestored() ? 1 : 0;
                statement.bindLong(55, _tmp_19);
                final Integer _tmp_20;
                if (value.getAllowed() == null) {
                    _tmp_20 = null;
                } else {
                    _tmp_20 = value.getAllowed() ? 1 : 0;
                }
                if (_tmp_20 == null) {
                    statement.bindNull(56);
                } else {
                    statement.bindLong(56, _tmp_20);
                }
                if (value.getFilters() == null) {
                    statement.bindNull(57);
                } else {
                    statement.bindString(57, value.getFilters());
                }
                statement.bindLong(58, value.getSelectedMapType());
                statement.bindLong(59, value.getSelectedDirection());
                if (value.getQuickDistanceCatId() == null) {
                    statement.bindNull(60);
                } else {
                    statement.bindString(60, value.getQuickDistanceCatId());
                }
                if (value.getObjectId() == null) {
                    statement.bindNull(61);
                } else {
                    statement.bindString(61, value.getObjectId());
                }
                if (value.getDescription() == null) {
                    statement.bindNull(62);
                } else {
                    statement.bindString(62, value.getDescription());
                }
                if (value.getQuadTreeId() == null) {
                    statement.bindNull(63);
                } else {
                    statement.bindLong(63, value.getQuadTreeId());
                }
                // Bounds are re-serialised on every update. A route whose getTrailBounds() gives a
                // value that toJson turns into null clears column 64.
                final String _tmp_21 = BoundingBox.toJson(value.getTrailBounds());
                if (_tmp_21 == null) {
                    statement.bindNull(64);
                } else {
                    statement.bindString(64, _tmp_21);
                }
                if (value.getTrailLength() == null) {
                    statement.bindNull(65);
                } else {
                    statement.bindDouble(65, value.getTrailLength());
                }
                // WHERE `id` = ?
                if (value.getId() == null) {
                    // Slot 66 repeats the id from slot 1, so the SET id and the WHERE id always
                    // carry the same value. A route with a null id binds NULL twice and updates no
                    // row, since `id` = NULL never matches.
                    statement.bindNull(66);
                } else {
                    statement.bindLong(66, value.getId());
                }
            }
        };
        // Unlike the entity adapters, this statement works from a bare parse id string. A row can
        // therefore be removed without first loading its MainRoute or knowing its numeric id.
        this.deleteByParseIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The WHERE clause compares with =, so binding NULL matches no row. If several
                // rows share a parse_id, one call removes all of them.
                return "DELETE FROM MainRoutes WHERE parse_id=?";
            }
        };
    }

    // Reads every row of MainRoutes and returns each as a new MainRoute. The query has no ORDER
    // BY, so the list order is whatever SQLite produces. An empty table yields an empty list,
    // never null.
    @Override
    public List<MainRoute> getAll() {
        final String _sql = "SELECT * FROM MainRoutes";
        // acquire with 0 declares that the query has no arguments and takes a RoomSQLiteQuery from
        // Room's pool. It must go back with release(), which the finally block does after the
        // cursor is closed, even when reading fails.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room's check that this blocking call is not being made from within a suspending
        // transaction's context. It runs before any SQL executes, so when it fails nothing is
        // read.
        database.assertNotSuspendingTransaction();
        // false asks Room not to copy the cursor's rows into memory, and null passes no
        // cancellation signal. The live cursor therefore stays open against the database until the
        // finally block closes it, after every row has been read into the list.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Each column index is looked up once by name before the loop, so the mapping does not
            // depend on the column order of SELECT *. getColumnIndexOrThrow throws
            // IllegalArgumentException for a missing name, for example on a table that has no
            // trail_length column, before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfParseId = CursorUtil.getColumnIndexOrThrow(_cursor, "parse_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAndroidRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "android_route_id");
            final int _cursorIndexOfAppGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "app_group");
            final int _cursorIndexOfGeoDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "geoDescription");
            final int _cursorIndexOfBundledTrails = CursorUtil.getColumnIndexOrThrow(_cursor, "bundled_trails");
            final int _cursorIndexOfNeLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "ne_longitude");
            final int _cursorIndexOfNeLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "ne_latitude");
            final int _cursorIndexOfSwLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_longitude");
            final int _cursorIndexOfSwLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_latitude");
            final int _cursorIndexOfWaypointsUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoints_update");
            final int _cursorIndexOfWaypointsUpdateLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoints_update_local");
            final int _cursorIndexOfWaypointsFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoints_file_name");
            final int _cursorIndexOfWaypointsFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoints_file_url");
            final int _cursorIndexOfTracksUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "tracks_update");
            final int _cursorIndexOfTracksUpdateLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "tracks_update_local");
            final int _cursorIndexOfTracksFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "tracks_file_name");
            final int _cursorIndexOfTracksFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "tracks_file_url");
            final int _cursorIndexOfPhotoListUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_list_update");
            final int _cursorIndexOfPreviewPhotoDate = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_photo_date");
            final int _cursorIndexOfPreviewPhotoName = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_photo_name");
            final int _cursorIndexOfPreviewPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_photo_url");
            final int _cursorIndexOfPreviewPhotoDateLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_photo_date_local");
            final int _cursorIndexOfCommentFileDate = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_file_date");
            final int _cursorIndexOfCommentFileDateLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_file_date_local");
            final int _cursorIndexOfCommentLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_last_update");
            final int _cursorIndexOfCommentFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_file_name");
            final int _cursorIndexOfCommentFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_file_url");
            final int _cursorIndexOfPinLocationLat = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_location_lat");
            final int _cursorIndexOfPinLocationLon = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_location_lon");
            final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_time");
            final int _cursorIndexOfAdminOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "admin_only");
            final int _cursorIndexOfPhotoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_size");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfWaypointCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_categories");
            final int _cursorIndexOfMapSources = CursorUtil.getColumnIndexOrThrow(_cursor, "map_sources");
            final int _cursorIndexOfIsEmpty = CursorUtil.getColumnIndexOrThrow(_cursor, "is_empty");
            final int _cursorIndexOfS3BucketName = CursorUtil.getColumnIndexOrThrow(_cursor, "s3_bucket_name");
            final int _cursorIndexOfNextWaypointLists = CursorUtil.getColumnIndexOrThrow(_cursor, "nextWaypointLists");
            final int _cursorIndexOfShareName = CursorUtil.getColumnIndexOrThrow(_cursor, "shareName");
            final int _cursorIndexOfAnalytics = CursorUtil.getColumnIndexOrThrow(_cursor, "analytics");
            final int _cursorIndexOfPrimaryDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_direction");
            final int _cursorIndexOfSecondaryDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "secondary_direction");
            final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
            final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_type");
            final int _cursorIndexOfSkuPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price");
            final int _cursorIndexOfSkuPriceAmountMicros = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price_amount_micros");
            final int _cursorIndexOfSkuPriceCurrencyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price_currency_code");
            final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
            final int _cursorIndexOfPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased");
            final int _cursorIndexOfPurchasedWithSubpurchases = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_with_subpurchases");
            final int _cursorIndexOfPurchasedAsBundlePart = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_as_bundle_part");
            final int _cursorIndexOfPurchasedRestored = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_restored");
            final int _cursorIndexOfIsAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_allowed");
            final int _cursorIndexOfFilters = CursorUtil.getColumnIndexOrThrow(_cursor, "filters");
            final int _cursorIndexOfSelectedMapType = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedMapType");
            final int _cursorIndexOfSelectedDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedDirection");
            final int _cursorIndexOfQuickDistanceCatId = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_distance_cat_id");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfQuadTreeId = CursorUtil.getColumnIndexOrThrow(_cursor, "quad_tree_id");
            final int _cursorIndexOfTrailBounds = CursorUtil.getColumnIndexOrThrow(_cursor, "trail_bounds");
            final int _cursorIndexOfTrailLength = CursorUtil.getColumnIndexOrThrow(_cursor, "trail_length");
            // getCount() presizes the list. For a table of 3 rows, the ArrayList starts with
            // capacity 3 and the loop adds exactly 3 items, so it never has to grow.
            final List<MainRoute> _result = new ArrayList<MainRoute>(_cursor.getCount());
            // A new cursor sits before the first row, so the first moveToNext lands on row 0. The
            // loop stops when moveToNext returns false after the last row, so an empty cursor
            // never enters it.
            while (_cursor.moveToNext()) {
                final MainRoute _item;
                _item = new MainRoute();
                final Long _tmpId;
                // Nullable numeric columns are checked with isNull first because the Android
                // SQLite cursor returns 0 from getLong on NULL. Without the check, a row with no
                // id would come back with id 0 instead of null.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpParseId;
                // String columns need no isNull test: getString returns null for a NULL column,
                // and that null reaches the setter unchanged.
                _tmpParseId = _cursor.getString(_cursorIndexOfParseId);
                _item.setParseId(_tmpParseId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpAndroid_route_id;
                _tmpAndroid_route_id = _cursor.getString(_cursorIndexOfAndroidRouteId);
                _item.setAndroidRouteId(_tmpAndroid_route_id);
                final String _tmpApp_group;
                _tmpApp_group = _cursor.getString(_cursorIndexOfAppGroup);
                _item.setAppGroup(_tmpApp_group);
                final String _tmpGeoDescription;
                _tmpGeoDescription = _cursor.getString(_cursorIndexOfGeoDescription);
                _item.setGeoDescription(_tmpGeoDescription);
                // The raw TEXT, possibly null, goes straight to Converters.fromJsonStringList
                // without a null check here. What a null or unparsable string turns into is
                // decided entirely by that converter.
                final List<String> _tmpBundled_trails;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfBundledTrails);
                _tmpBundled_trails = Converters.fromJsonStringList(_tmp);
                _item.setBundledTrails(_tmpBundled_trails);
                final Double _tmpNe_longitude;
                if (_cursor.isNull(_cursorIndexOfNeLongitude)) {
                    _tmpNe_longitude = null;
                } else {
                    _tmpNe_longitude = _cursor.getDouble(_cursorIndexOfNeLongitude);
                }
                _item.setNeLongitude(_tmpNe_longitude);
                final Double _tmpNe_latitude;
                if (_cursor.isNull(_cursorIndexOfNeLatitude)) {
                    _tmpNe_latitude = null;
                } else {
                    _tmpNe_latitude = _cursor.getDouble(_cursorIndexOfNeLatitude);
                }
                _item.setNeLatitude(_tmpNe_latitude);
                final Double _tmpSw_longitude;
                if (_cursor.isNull(_cursorIndexOfSwLongitude)) {
                    _tmpSw_longitude = null;
                } else {
                    _tmpSw_longitude = _cursor.getDouble(_cursorIndexOfSwLongitude);
                }
                _item.setSwLongitude(_tmpSw_longitude);
                final Double _tmpSw_latitude;
                if (_cursor.isNull(_cursorIndexOfSwLatitude)) {
                    _tmpSw_latitude = null;
                } else {
                    _tmpSw_latitude = _cursor.getDouble(_cursorIndexOfSwLatitude);
                }
                _item.setSwLatitude(_tmpSw_latitude);
                // A NULL timestamp stays null and reaches dateFromTimestamp as null. A stored 0 is
                // a real value and is converted as 0L, because isNull tests the column, not the
                // number it holds.
                final Date _tmpWaypoints_update;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfWaypointsUpdate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfWaypointsUpdate);
                }
                _tmpWaypoints_update = Converters.dateFromTimestamp(_tmp_1);
                _item.setWaypointsUpdate(_tmpWaypoints_update);
                final Date _tmpWaypoints_update_local;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfWaypointsUpdateLocal)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfWaypointsUpdateLocal);
                }
                _tmpWaypoints_update_local = Converters.dateFromTimestamp(_tmp_2);
                _item.setWaypointsUpdateLocal(_tmpWaypoints_update_local);
                final String _tmpWaypoints_file_name;
                _tmpWaypoints_file_name = _cursor.getString(_cursorIndexOfWaypointsFileName);
                _item.setWaypointsFileName(_tmpWaypoints_file_name);
                final String _tmpWaypoints_file_url;
                _tmpWaypoints_file_url = _cursor.getString(_cursorIndexOfWaypointsFileUrl);
                _item.setWaypointsFileUrl(_tmpWaypoints_file_url);
                final Date _tmpTracks_update;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfTracksUpdate)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfTracksUpdate);
                }
                _tmpTracks_update = Converters.dateFromTimestamp(_tmp_3);
                _item.setTracksUpdate(_tmpTracks_update);
                final Date _tmpTracks_update_local;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfTracksUpdateLocal)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfTracksUpdateLocal);
                }
                _tmpTracks_update_local = Converters.dateFromTimestamp(_tmp_4);
                _item.setTracksUpdateLocal(_tmpTracks_update_local);
                final String _tmpTracks_file_name;
                _tmpTracks_file_name = _cursor.getString(_cursorIndexOfTracksFileName);
                _item.setTracksFileName(_tmpTracks_file_name);
                final String _tmpTracks_file_url;
                _tmpTracks_file_url = _cursor.getString(_cursorIndexOfTracksFileUrl);
                _item.setTracksFileUrl(_tmpTracks_file_url);
                final String _tmpPhoto_list_update;
                _tmpPhoto_list_update = _cursor.getString(_cursorIndexOfPhotoListUpdate);
                _item.setPhotoListUpdate(_tmpPhoto_list_update);
                final Date _tmpPreview_photo_date;
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfPreviewPhotoDate)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfPreviewPhotoDate);
                }
                _tmpPreview_photo_date = Converters.dateFromTimestamp(_tmp_5);
                _item.setPreviewPhotoDate(_tmpPreview_photo_date);
                final String _tmpPreview_photo_name;
                _tmpPreview_photo_name = _cursor.getString(_cursorIndexOfPreviewPhotoName);
                _item.setPreviewPhotoName(_tmpPreview_photo_name);
                final String _tmpPreview_photo_url;
                _tmpPreview_photo_url = _cursor.getString(_cursorIndexOfPreviewPhotoUrl);
                _item.setPreviewPhotoUrl(_tmpPreview_photo_url);
                final Date _tmpPreview_photo_date_local;
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfPreviewPhotoDateLocal)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getLong(_cursorIndexOfPreviewPhotoDateLocal);
                }
                _tmpPreview_photo_date_local = Converters.dateFromTimestamp(_tmp_6);
                _item.setPreviewPhotoDateLocal(_tmpPreview_photo_date_local);
                final Date _tmpComment_file_date;
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfCommentFileDate)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getLong(_cursorIndexOfCommentFileDate);
                }
                _tmpComment_file_date = Converters.dateFromTimestamp(_tmp_7);
                _item.setCommentFileDate(_tmpComment_file_date);
                final Date _tmpComment_file_date_local;
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfCommentFileDateLocal)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getLong(_cursorIndexOfCommentFileDateLocal);
                }
                _tmpComment_file_date_local = Converters.dateFromTimestamp(_tmp_8);
                _item.setCommentFileDateLocal(_tmpComment_file_date_local);
                // comment_last_update is read into a primitive long without an isNull check. A
                // NULL in that column, which this class's writers never store, would become 0.
                final long _tmpComment_last_update;
                _tmpComment_last_update = _cursor.getLong(_cursorIndexOfCommentLastUpdate);
                _item.setCommentLastUpdate(_tmpComment_last_update);
                final String _tmpComment_file_name;
                _tmpComment_file_name = _cursor.getString(_cursorIndexOfCommentFileName);
                _item.setCommentFileName(_tmpComment_file_name);
                final String _tmpComment_file_url;
                _tmpComment_file_url = _cursor.getString(_cursorIndexOfCommentFileUrl);
                _item.setCommentFileUrl(_tmpComment_file_url);
                final Double _tmpPin_location_lat;
                if (_cursor.isNull(_cursorIndexOfPinLocationLat)) {
                    _tmpPin_location_lat = null;
                } else {
                    _tmpPin_location_lat = _cursor.getDouble(_cursorIndexOfPinLocationLat);
                }
                _item.setPinLocationLat(_tmpPin_location_lat);
                final Double _tmpPin_location_lon;
                if (_cursor.isNull(_cursorIndexOfPinLocationLon)) {
                    _tmpPin_location_lon = null;
                } else {
                    _tmpPin_location_lon = _cursor.getDouble(_cursorIndexOfPinLocationLon);
                }
                _item.setPinLocationLon(_tmpPin_location_lon);
                final Date _tmpCreated_time;
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getLong(_cursorIndexOfCreatedTime);
                }
                _tmpCreated_time = Converters.dateFromTimestamp(_tmp_9);
                _item.setCreatedTime(_tmpCreated_time);
                final Date _tmpUpdated_time;
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getLong(_cursorIndexOfUpdatedTime);
                }
                _tmpUpdated_time = Converters.dateFromTimestamp(_tmp_10);
                _item.setUpdatedTime(_tmpUpdated_time);
                // Example: admin_only stored as 1 gives _tmp_11 = 1 and then setAdminOnly(true). A
                // stored 0 gives false, and a stored 5 also gives true. A NULL skips getInt
                // entirely and ends in setAdminOnly(null).
                final Boolean _tmpAdmin_only;
                final Integer _tmp_11;
                if (_cursor.isNull(_cursorIndexOfAdminOnly)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _cursor.getInt(_cursorIndexOfAdminOnly);
                }
                if (_tmp_11 == null) {
                    _tmpAdmin_only = null;
                } else {
                    _tmpAdmin_only = _tmp_11 != 0;
                }
                _item.setAdminOnly(_tmpAdmin_only);
                final Long _tmpPhoto_size;
                if (_cursor.isNull(_cursorIndexOfPhotoSize)) {
                    _tmpPhoto_size = null;
                } else {
                    _tmpPhoto_size = _cursor.getLong(_cursorIndexOfPhotoSize);
                }
                _item.setPhotoSize(_tmpPhoto_size);
                final Double _tmpPrice;
                if (_cursor.isNull(_cursorIndexOfPrice)) {
                    _tmpPrice = null;
                } else {
                    _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
                }
                _item.setPrice(_tmpPrice);
                final List<String> _tmpWaypoint_categories;
                final String _tmp_12;
                _tmp_12 = _cursor.getString(_cursorIndexOfWaypointCategories);
                _tmpWaypoint_categories = Converters.fromJsonStringList(_tmp_12);
                _item.setWaypointCategories(_tmpWaypoint_categories);
                // The map-source text is decoded inline by fromJsonMapInfoList and passed straight
                // to the setter, with no local variable for the decoded list. Its null handling is
                // whatever the converter does.
                final String _tmp_13;
                _tmp_13 = _cursor.getString(_cursorIndexOfMapSources);
                _item.setMapSources(Converters.fromJsonMapInfoList(_tmp_13));
                // is_empty uses the same three-state decoding as admin_only, so the value given to
                // setEmpty can be null, true or false.
                final Boolean _tmpIs_empty;
                final Integer _tmp_14;
                if (_cursor.isNull(_cursorIndexOfIsEmpty)) {
                    _tmp_14 = null;
                } else {
                    _tmp_14 = _cursor.getInt(_cursorIndexOfIsEmpty);
                }
                if (_tmp_14 == null) {
                    _tmpIs_empty = null;
                } else {
                    _tmpIs_empty = _tmp_14 != 0;
                }
                _item.setEmpty(_tmpIs_empty);
                final String _tmpS3_bucket_name;
                _tmpS3_bucket_name = _cursor.getString(_cursorIndexOfS3BucketName);
                _item.setS3BucketName(_tmpS3_bucket_name);
                final List<String> _tmpNext_waypoint_lists;
                final String _tmp_15;
                _tmp_15 = _cursor.getString(_cursorIndexOfNextWaypointLists);
                _tmpNext_waypoint_lists = Converters.fromJsonStringList(_tmp_15);
                _item.setNextWaypointLists(_tmpNext_waypoint_lists);
                final String _tmpShareName;
                _tmpShareName = _cursor.getString(_cursorIndexOfShareName);
                _item.setShareName(_tmpShareName);
                final String _tmpAnalytics;
                _tmpAnalytics = _cursor.getString(_cursorIndexOfAnalytics);
                _item.setAnalytics(_tmpAnalytics);
                final String _tmpPrimary_direction;
                _tmpPrimary_direction = _cursor.getString(_cursorIndexOfPrimaryDirection);
                _item.setPrimaryDirection(_tmpPrimary_direction);
                final String _tmpSecondary_direction;
                _tmpSecondary_direction = _cursor.getString(_cursorIndexOfSecondaryDirection);
                _item.setSecondaryDirection(_tmpSecondary_direction);
                final String _tmpNotes;
                _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
                _item.setNotes(_tmpNotes);
                final String _tmpSku_type;
                _tmpSku_type = _cursor.getString(_cursorIndexOfSkuType);
                _item.setSkuType(_tmpSku_type);
                final String _tmpSku_price;
                _tmpSku_price = _cursor.getString(_cursorIndexOfSkuPrice);
                _item.setSkuPrice(_tmpSku_price);
                final int _tmpSku_price_amount_micros;
                _tmpSku_price_amount_micros = _cursor.getInt(_cursorIndexOfSkuPriceAmountMicros);
                _item.setSkuPriceAmountMicros(_tmpSku_price_amount_micros);
                final String _tmpSku_price_currency_code;
                _tmpSku_price_currency_code = _cursor.getString(_cursorIndexOfSkuPriceCurrencyCode);
                _item.setSkuPriceCurrencyCode(_tmpSku_price_currency_code);
                final String _tmpPurchase_token;
                _tmpPurchase_token = _cursor.getString(_cursorIndexOfPurchaseToken);
                _item.setPurchaseToken(_tmpPurchase_token);
                // The purchase flags are primitive booleans read without isNull. A NULL in any of
                // these four columns therefore reads as 0, and so as false.
                final boolean _tmpPurchased;
                final int _tmp_16;
                _tmp_16 = _cursor.getInt(_cursorIndexOfPurchased);
                _tmpPurchased = _tmp_16 != 0;
                _item.setPurchased(_tmpPurchased);
                final boolean _tmpPurchased_with_subpurchases;
                final int _tmp_17;
                _tmp_17 = _cursor.getInt(_cursorIndexOfPurchasedWithSubpurchases);
                _tmpPurchased_with_subpurchases = _tmp_17 != 0;
                _item.setPurchasedWithSubpurchases(_tmpPurchased_with_subpurchases);
                final boolean _tmpPurchased_as_bundle_part;
                final int _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfPurchasedAsBundlePart);
                _tmpPurchased_as_bundle_part = _tmp_18 != 0;
                _item.setPurchasedAsBundlePart(_tmpPurchased_as_bundle_part);
                final boolean _tmpPurchased_restored;
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfPurchasedRestored);
                _tmpPurchased_restored = _tmp_19 != 0;
                _item.setPurchasedRestored(_tmpPurchased_restored);
                // is_allowed keeps its null state on the way out, unlike the purchase flags just
                // above, because the value is collected in a boxed Integer before the comparison
                // with 0.
                final Boolean _tmpIs_allowed;
                final Integer _tmp_20;
                if (_cursor.isNull(_cursorIndexOfIsAllowed)) {
                    _tmp_20 = null;
                } else {
                    _tmp_20 = _cursor.getInt(_cursorIndexOfIsAllowed);
                }
                if (_tmp_20 == null) {
                    _tmpIs_allowed = null;
                } else {
                    _tmpIs_allowed = _tmp_20 != 0;
                }
                _item.setAllowed(_tmpIs_allowed);
                final String _tmpFilters;
                _tmpFilters = _cursor.getString(_cursorIndexOfFilters);
                _item.setFilters(_tmpFilters);
                // Both selection values are read with getInt into primitive ints. A NULL, which
                // this class's writers never store, would read as 0.
                final int _tmpSelectedMapType;
                _tmpSelectedMapType = _cursor.getInt(_cursorIndexOfSelectedMapType);
                _item.setSelectedMapType(_tmpSelectedMapType);
                final int _tmpSelectedDirection;
                _tmpSelectedDirection = _cursor.getInt(_cursorIndexOfSelectedDirection);
                _item.setSelectedDirection(_tmpSelectedDirection);
                final String _tmpQuick_distance_cat_id;
                _tmpQuick_distance_cat_id = _cursor.getString(_cursorIndexOfQuickDistanceCatId);
                _item.setQuickDistanceCatId(_tmpQuick_distance_cat_id);
                final String _tmpObjectId;
                _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
                _item.setObjectId(_tmpObjectId);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                // quad_tree_id gets the isNull guard, like id and photo_size, so a missing quad
                // tree id comes back null and not 0.
                final Long _tmpQuad_tree_id;
                if (_cursor.isNull(_cursorIndexOfQuadTreeId)) {
                    _tmpQuad_tree_id = null;
                } else {
                    _tmpQuad_tree_id = _cursor.getLong(_cursorIndexOfQuadTreeId);
                }
                _item.setQuadTreeId(_tmpQuad_tree_id);
                // Trail bounds are rebuilt by BoundingBox.fromJson from column 64's raw text.
                // Whether a null or malformed string yields null, an empty box or an exception is
                // decided inside fromJson. An exception would still close the cursor through the
                // finally block.
                final BoundingBox _tmpBounds;
                final String _tmp_21;
                _tmp_21 = _cursor.getString(_cursorIndexOfTrailBounds);
                _tmpBounds = BoundingBox.fromJson(_tmp_21);
                _item.setTrailBounds(_tmpBounds);
                final Double _tmpTrail_length;
                if (_cursor.isNull(_cursorIndexOfTrailLength)) {
                    _tmpTrail_length = null;
                } else {
                    _tmpTrail_length = _cursor.getDouble(_cursorIndexOfTrailLength);
                }
                _item.setTrailLength(_tmpTrail_length);
                // Each row produces its own MainRoute object, so changing one element of the
                // returned list never affects another element or the database until it is passed
                // to update().
                _result.add(_item);
            }
            // Returning from inside try still runs the finally block. The cursor and the pooled
            // query are both released after the list is built and before the caller receives it.
            return _result;
        } finally {
            // Closing in finally also covers failures part-way through, such as the
            // IllegalArgumentException for a missing column or an exception from a converter. In
            // those cases the cursor is still closed and the query returned to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    // Looks up one row by id and maps it with the same column rules as getAll. The result is null
    // when no row has that id. The parameter is a primitive long, so unlike parseId it can never
    // bind NULL.
    @Override
    public MainRoute getById(long mainRouteId) {
        final String _sql = "SELECT * FROM MainRoutes WHERE id=?";
        // acquire with 1 reserves one argument slot. _argIndex 1 is the only placeholder, the ? in
        // WHERE id=?, and bindLong puts the id there before the query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, mainRouteId);
        // The suspend-transaction check runs after binding but before DBUtil.query. If it throws,
        // the acquired RoomSQLiteQuery is not released, because the try/finally only starts after
        // the cursor is opened.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // This block of name lookups repeats in all three row readers. Renaming a column means
            // updating each copy, or the reader that was missed throws on its first call.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfParseId = CursorUtil.getColumnIndexOrThrow(_cursor, "parse_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAndroidRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "android_route_id");
            final int _cursorIndexOfAppGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "app_group");
            final int _cursorIndexOfGeoDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "geoDescription");
            final int _cursorIndexOfBundledTrails = CursorUtil.getColumnIndexOrThrow(_cursor, "bundled_trails");
            final int _cursorIndexOfNeLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "ne_longitude");
            final int _cursorIndexOfNeLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "ne_latitude");
            final int _cursorIndexOfSwLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_longitude");
            final int _cursorIndexOfSwLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_latitude");
            final int _cursorIndexOfWaypointsUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoints_update");
            final int _cursorIndexOfWaypointsUpdateLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoints_update_local");
            final int _cursorIndexOfWaypointsFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoints_file_name");
            final int _cursorIndexOfWaypointsFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoints_file_url");
            final int _cursorIndexOfTracksUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "tracks_update");
            final int _cursorIndexOfTracksUpdateLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "tracks_update_local");
            final int _cursorIndexOfTracksFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "tracks_file_name");
            final int _cursorIndexOfTracksFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "tracks_file_url");
            final int _cursorIndexOfPhotoListUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_list_update");
            final int _cursorIndexOfPreviewPhotoDate = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_photo_date");
            final int _cursorIndexOfPreviewPhotoName = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_photo_name");
            final int _cursorIndexOfPreviewPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_photo_url");
            final int _cursorIndexOfPreviewPhotoDateLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_photo_date_local");
            final int _cursorIndexOfCommentFileDate = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_file_date");
            final int _cursorIndexOfCommentFileDateLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_file_date_local");
            final int _cursorIndexOfCommentLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_last_update");
            final int _cursorIndexOfCommentFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_file_name");
            final int _cursorIndexOfCommentFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_file_url");
            final int _cursorIndexOfPinLocationLat = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_location_lat");
            final int _cursorIndexOfPinLocationLon = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_location_lon");
            final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_time");
            final int _cursorIndexOfAdminOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "admin_only");
            final int _cursorIndexOfPhotoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_size");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfWaypointCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_categories");
            final int _cursorIndexOfMapSources = CursorUtil.getColumnIndexOrThrow(_cursor, "map_sources");
            final int _cursorIndexOfIsEmpty = CursorUtil.getColumnIndexOrThrow(_cursor, "is_empty");
            final int _cursorIndexOfS3BucketName = CursorUtil.getColumnIndexOrThrow(_cursor, "s3_bucket_name");
            final int _cursorIndexOfNextWaypointLists = CursorUtil.getColumnIndexOrThrow(_cursor, "nextWaypointLists");
            final int _cursorIndexOfShareName = CursorUtil.getColumnIndexOrThrow(_cursor, "shareName");
            final int _cursorIndexOfAnalytics = CursorUtil.getColumnIndexOrThrow(_cursor, "analytics");
            final int _cursorIndexOfPrimaryDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_direction");
            final int _cursorIndexOfSecondaryDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "secondary_direction");
            final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
            final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_type");
            final int _cursorIndexOfSkuPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price");
            final int _cursorIndexOfSkuPriceAmountMicros = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price_amount_micros");
            final int _cursorIndexOfSkuPriceCurrencyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price_currency_code");
            final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
            final int _cursorIndexOfPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased");
            final int _cursorIndexOfPurchasedWithSubpurchases = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_with_subpurchases");
            final int _cursorIndexOfPurchasedAsBundlePart = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_as_bundle_part");
            final int _cursorIndexOfPurchasedRestored = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_restored");
            final int _cursorIndexOfIsAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_allowed");
            final int _cursorIndexOfFilters = CursorUtil.getColumnIndexOrThrow(_cursor, "filters");
            final int _cursorIndexOfSelectedMapType = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedMapType");
            final int _cursorIndexOfSelectedDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedDirection");
            final int _cursorIndexOfQuickDistanceCatId = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_distance_cat_id");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfQuadTreeId = CursorUtil.getColumnIndexOrThrow(_cursor, "quad_tree_id");
            final int _cursorIndexOfTrailBounds = CursorUtil.getColumnIndexOrThrow(_cursor, "trail_bounds");
            final int _cursorIndexOfTrailLength = CursorUtil.getColumnIndexOrThrow(_cursor, "trail_length");
            // _result is final and is assigned in exactly one branch, either the mapped route or
            // null, so the single return below covers both outcomes.
            final MainRoute _result;
            // moveToFirst returns false on an empty result, and that leads to the else branch and
            // a null result. If more than one row had the same id, only the first row the cursor
            // gives would be mapped, and the others would be skipped.
            if (_cursor.moveToFirst()) {
                _result = new MainRoute();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpParseId;
                _tmpParseId = _cursor.getString(_cursorIndexOfParseId);
                _result.setParseId(_tmpParseId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpAndroid_route_id;
                _tmpAndroid_route_id = _cursor.getString(_cursorIndexOfAndroidRouteId);
                _result.setAndroidRouteId(_tmpAndroid_route_id);
                final String _tmpApp_group;
                _tmpApp_group = _cursor.getString(_cursorIndexOfAppGroup);
                _result.setAppGroup(_tmpApp_group);
                final String _tmpGeoDescription;
                _tmpGeoDescription = _cursor.getString(_cursorIndexOfGeoDescription);
                _result.setGeoDescription(_tmpGeoDescription);
                final List<String> _tmpBundled_trails;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfBundledTrails);
                _tmpBundled_trails = Converters.fromJsonStringList(_tmp);
                _result.setBundledTrails(_tmpBundled_trails);
                final Double _tmpNe_longitude;
                if (_cursor.isNull(_cursorIndexOfNeLongitude)) {
                    _tmpNe_longitude = null;
                } else {
                    _tmpNe_longitude = _cursor.getDouble(_cursorIndexOfNeLongitude);
                }
                _result.setNeLongitude(_tmpNe_longitude);
                final Double _tmpNe_latitude;
                if (_cursor.isNull(_cursorIndexOfNeLatitude)) {
                    _tmpNe_latitude = null;
                } else {
                    _tmpNe_latitude = _cursor.getDouble(_cursorIndexOfNeLatitude);
                }
                _result.setNeLatitude(_tmpNe_latitude);
                final Double _tmpSw_longitude;
                if (_cursor.isNull(_cursorIndexOfSwLongitude)) {
                    _tmpSw_longitude = null;
                } else {
                    _tmpSw_longitude = _cursor.getDouble(_cursorIndexOfSwLongitude);
                }
                _result.setSwLongitude(_tmpSw_longitude);
                final Double _tmpSw_latitude;
                if (_cursor.isNull(_cursorIndexOfSwLatitude)) {
                    _tmpSw_latitude = null;
                } else {
                    _tmpSw_latitude = _cursor.getDouble(_cursorIndexOfSwLatitude);
                }
                _result.setSwLatitude(_tmpSw_latitude);
                final Date _tmpWaypoints_update;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfWaypointsUpdate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfWaypointsUpdate);
                }
                // Example: a stored waypoints_update of NULL gives _tmp_1 = null, so
                // dateFromTimestamp receives null and setWaypointsUpdate gets whatever the
                // converter returns for null.
                _tmpWaypoints_update = Converters.dateFromTimestamp(_tmp_1);
                _result.setWaypointsUpdate(_tmpWaypoints_update);
                final Date _tmpWaypoints_update_local;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfWaypointsUpdateLocal)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfWaypointsUpdateLocal);
                }
                _tmpWaypoints_update_local = Converters.dateFromTimestamp(_tmp_2);
                _result.setWaypointsUpdateLocal(_tmpWaypoints_update_local);
                final String _tmpWaypoints_file_name;
                _tmpWaypoints_file_name = _cursor.getString(_cursorIndexOfWaypointsFileName);
                _result.setWaypointsFileName(_tmpWaypoints_file_name);
                final String _tmpWaypoints_file_url;
                _tmpWaypoints_file_url = _cursor.getString(_cursorIndexOfWaypointsFileUrl);
                _result.setWaypointsFileUrl(_tmpWaypoints_file_url);
                final Date _tmpTracks_update;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfTracksUpdate)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfTracksUpdate);
                }
                _tmpTracks_update = Converters.dateFromTimestamp(_tmp_3);
                _result.setTracksUpdate(_tmpTracks_update);
                final Date _tmpTracks_update_local;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfTracksUpdateLocal)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfTracksUpdateLocal);
                }
                _tmpTracks_update_local = Converters.dateFromTimestamp(_tmp_4);
                _result.setTracksUpdateLocal(_tmpTracks_update_local);
                final String _tmpTracks_file_name;
                _tmpTracks_file_name = _cursor.getString(_cursorIndexOfTracksFileName);
                _result.setTracksFileName(_tmpTracks_file_name);
                final String _tmpTracks_file_url;
                _tmpTracks_file_url = _cursor.getString(_cursorIndexOfTracksFileUrl);
                _result.setTracksFileUrl(_tmpTracks_file_url);
                final String _tmpPhoto_list_update;
                _tmpPhoto_list_update = _cursor.getString(_cursorIndexOfPhotoListUpdate);
                _result.setPhotoListUpdate(_tmpPhoto_list_update);
                final Date _tmpPreview_photo_date;
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfPreviewPhotoDate)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfPreviewPhotoDate);
                }
                _tmpPreview_photo_date = Converters.dateFromTimestamp(_tmp_5);
                _result.setPreviewPhotoDate(_tmpPreview_photo_date);
                final String _tmpPreview_photo_name;
                _tmpPreview_photo_name = _cursor.getString(_cursorIndexOfPreviewPhotoName);
                _result.setPreviewPhotoName(_tmpPreview_photo_name);
                final String _tmpPreview_photo_url;
                _tmpPreview_photo_url = _cursor.getString(_cursorIndexOfPreviewPhotoUrl);
                _result.setPreviewPhotoUrl(_tmpPreview_photo_url);
                final Date _tmpPreview_photo_date_local;
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfPreviewPhotoDateLocal)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getLong(_cursorIndexOfPreviewPhotoDateLocal);
                }
                _tmpPreview_photo_date_local = Converters.dateFromTimestamp(_tmp_6);
                _result.setPreviewPhotoDateLocal(_tmpPreview_photo_date_local);
                final Date _tmpComment_file_date;
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfCommentFileDate)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getLong(_cursorIndexOfCommentFileDate);
                }
                _tmpComment_file_date = Converters.dateFromTimestamp(_tmp_7);
                _result.setCommentFileDate(_tmpComment_file_date);
                final Date _tmpComment_file_date_local;
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfCommentFileDateLocal)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getLong(_cursorIndexOfCommentFileDateLocal);
                }
                _tmpComment_file_date_local = Converters.dateFromTimestamp(_tmp_8);
                _result.setCommentFileDateLocal(_tmpComment_file_date_local);
                final long _tmpComment_last_update;
                _tmpComment_last_update = _cursor.getLong(_cursorIndexOfCommentLastUpdate);
                _result.setCommentLastUpdate(_tmpComment_last_update);
                final String _tmpComment_file_name;
                _tmpComment_file_name = _cursor.getString(_cursorIndexOfCommentFileName);
                _result.setCommentFileName(_tmpComment_file_name);
                final String _tmpComment_file_url;
                _tmpComment_file_url = _cursor.getString(_cursorIndexOfCommentFileUrl);
                _result.setCommentFileUrl(_tmpComment_file_url);
                final Double _tmpPin_location_lat;
                if (_cursor.isNull(_cursorIndexOfPinLocationLat)) {
                    _tmpPin_location_lat = null;
                } else {
                    _tmpPin_location_lat = _cursor.getDouble(_cursorIndexOfPinLocationLat);
                }
                _result.setPinLocationLat(_tmpPin_location_lat);
                final Double _tmpPin_location_lon;
                if (_cursor.isNull(_cursorIndexOfPinLocationLon)) {
                    _tmpPin_location_lon = null;
                } else {
                    _tmpPin_location_lon = _cursor.getDouble(_cursorIndexOfPinLocationLon);
                }
                _result.setPinLocationLon(_tmpPin_location_lon);
                final Date _tmpCreated_time;
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getLong(_cursorIndexOfCreatedTime);
                }
                _tmpCreated_time = Converters.dateFromTimestamp(_tmp_9);
                _result.setCreatedTime(_tmpCreated_time);
                final Date _tmpUpdated_time;
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getLong(_cursorIndexOfUpdatedTime);
                }
                _tmpUpdated_time = Converters.dateFromTimestamp(_tmp_10);
                _result.setUpdatedTime(_tmpUpdated_time);
                final Boolean _tmpAdmin_only;
                final Integer _tmp_11;
                // The flag columns read here are decoded the same way as in getAll. A route
                // written by update() with getAdminOnly() null comes back with getAdminOnly()
                // null, not false.
                if (_cursor.isNull(_cursorIndexOfAdminOnly)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _cursor.getInt(_cursorIndexOfAdminOnly);
                }
                if (_tmp_11 == null) {
                    _tmpAdmin_only = null;
                } else {
                    _tmpAdmin_only = _tmp_11 != 0;
                }
                _result.setAdminOnly(_tmpAdmin_only);
                final Long _tmpPhoto_size;
                if (_cursor.isNull(_cursorIndexOfPhotoSize)) {
                    _tmpPhoto_size = null;
                } else {
                    _tmpPhoto_size = _cursor.getLong(_cursorIndexOfPhotoSize);
                }
                _result.setPhotoSize(_tmpPhoto_size);
                final Double _tmpPrice;
                if (_cursor.isNull(_cursorIndexOfPrice)) {
                    _tmpPrice = null;
                } else {
                    _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
                }
                _result.setPrice(_tmpPrice);
                final List<String> _tmpWaypoint_categories;
                final String _tmp_12;
                _tmp_12 = _cursor.getString(_cursorIndexOfWaypointCategories);
                _tmpWaypoint_categories = Converters.fromJsonStringList(_tmp_12);
                _result.setWaypointCategories(_tmpWaypoint_categories);
                final String _tmp_13;
                _tmp_13 = _cursor.getString(_cursorIndexOfMapSources);
                // Map sources are decoded exactly as in getAll. So for a given stored row, getById
                // and getAll give routes with the same decoded sources.
                _result.setMapSources(Converters.fromJsonMapInfoList(_tmp_13));
                final Boolean _tmpIs_empty;
                final Integer _tmp_14;
                if (_cursor.isNull(_cursorIndexOfIsEmpty)) {
                    _tmp_14 = null;
                } else {
                    _tmp_14 = _cursor.getInt(_cursorIndexOfIsEmpty);
                }
                if (_tmp_14 == null) {
                    _tmpIs_empty = null;
                } else {
                    _tmpIs_empty = _tmp_14 != 0;
                }
                _result.setEmpty(_tmpIs_empty);
                final String _tmpS3_bucket_name;
                _tmpS3_bucket_name = _cursor.getString(_cursorIndexOfS3BucketName);
                _result.setS3BucketName(_tmpS3_bucket_name);
                final List<String> _tmpNext_waypoint_lists;
                final String _tmp_15;
                _tmp_15 = _cursor.getString(_cursorIndexOfNextWaypointLists);
                _tmpNext_waypoint_lists = Converters.fromJsonStringList(_tmp_15);
                _result.setNextWaypointLists(_tmpNext_waypoint_lists);
                final String _tmpShareName;
                _tmpShareName = _cursor.getString(_cursorIndexOfShareName);
                _result.setShareName(_tmpShareName);
                final String _tmpAnalytics;
                _tmpAnalytics = _cursor.getString(_cursorIndexOfAnalytics);
                _result.setAnalytics(_tmpAnalytics);
                final String _tmpPrimary_direction;
                _tmpPrimary_direction = _cursor.getString(_cursorIndexOfPrimaryDirection);
                _result.setPrimaryDirection(_tmpPrimary_direction);
                final String _tmpSecondary_direction;
                _tmpSecondary_direction = _cursor.getString(_cursorIndexOfSecondaryDirection);
                _result.setSecondaryDirection(_tmpSecondary_direction);
                final String _tmpNotes;
                _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
                _result.setNotes(_tmpNotes);
                final String _tmpSku_type;
                _tmpSku_type = _cursor.getString(_cursorIndexOfSkuType);
                _result.setSkuType(_tmpSku_type);
                final String _tmpSku_price;
                _tmpSku_price = _cursor.getString(_cursorIndexOfSkuPrice);
                _result.setSkuPrice(_tmpSku_price);
                final int _tmpSku_price_amount_micros;
                _tmpSku_price_amount_micros = _cursor.getInt(_cursorIndexOfSkuPriceAmountMicros);
                _result.setSkuPriceAmountMicros(_tmpSku_price_amount_micros);
                final String _tmpSku_price_currency_code;
                _tmpSku_price_currency_code = _cursor.getString(_cursorIndexOfSkuPriceCurrencyCode);
                _result.setSkuPriceCurrencyCode(_tmpSku_price_currency_code);
                final String _tmpPurchase_token;
                _tmpPurchase_token = _cursor.getString(_cursorIndexOfPurchaseToken);
                _result.setPurchaseToken(_tmpPurchase_token);
                final boolean _tmpPurchased;
                final int _tmp_16;
                _tmp_16 = _cursor.getInt(_cursorIndexOfPurchased);
                _tmpPurchased = _tmp_16 != 0;
                _result.setPurchased(_tmpPurchased);
                final boolean _tmpPurchased_with_subpurchases;
                final int _tmp_17;
                _tmp_17 = _cursor.getInt(_cursorIndexOfPurchasedWithSubpurchases);
                _tmpPurchased_with_subpurchases = _tmp_17 != 0;
                _result.setPurchasedWithSubpurchases(_tmpPurchased_with_subpurchases);
                final boolean _tmpPurchased_as_bundle_part;
                final int _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfPurchasedAsBundlePart);
                _tmpPurchased_as_bundle_part = _tmp_18 != 0;
                _result.setPurchasedAsBundlePart(_tmpPurchased_as_bundle_part);
                final boolean _tmpPurchased_restored;
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfPurchasedRestored);
                _tmpPurchased_restored = _tmp_19 != 0;
                _result.setPurchasedRestored(_tmpPurchased_restored);
                final Boolean _tmpIs_allowed;
                final Integer _tmp_20;
                if (_cursor.isNull(_cursorIndexOfIsAllowed)) {
                    _tmp_20 = null;
                } else {
                    _tmp_20 = _cursor.getInt(_cursorIndexOfIsAllowed);
                }
                if (_tmp_20 == null) {
                    _tmpIs_allowed = null;
                } else {
                    _tmpIs_allowed = _tmp_20 != 0;
                }
                _result.setAllowed(_tmpIs_allowed);
                final String _tmpFilters;
                _tmpFilters = _cursor.getString(_cursorIndexOfFilters);
                _result.setFilters(_tmpFilters);
                final int _tmpSelectedMapType;
                _tmpSelectedMapType = _cursor.getInt(_cursorIndexOfSelectedMapType);
                _result.setSelectedMapType(_tmpSelectedMapType);
                final int _tmpSelectedDirection;
                _tmpSelectedDirection = _cursor.getInt(_cursorIndexOfSelectedDirection);
                _result.setSelectedDirection(_tmpSelectedDirection);
                final String _tmpQuick_distance_cat_id;
                _tmpQuick_distance_cat_id = _cursor.getString(_cursorIndexOfQuickDistanceCatId);
                _result.setQuickDistanceCatId(_tmpQuick_distance_cat_id);
                final String _tmpObjectId;
                _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
                _result.setObjectId(_tmpObjectId);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _result.setDescription(_tmpDescription);
                final Long _tmpQuad_tree_id;
                if (_cursor.isNull(_cursorIndexOfQuadTreeId)) {
                    _tmpQuad_tree_id = null;
                } else {
                    _tmpQuad_tree_id = _cursor.getLong(_cursorIndexOfQuadTreeId);
                }
                _result.setQuadTreeId(_tmpQuad_tree_id);
                final BoundingBox _tmpBounds;
                final String _tmp_21;
                _tmp_21 = _cursor.getString(_cursorIndexOfTrailBounds);
                _tmpBounds = BoundingBox.fromJson(_tmp_21);
                _result.setTrailBounds(_tmpBounds);
                final Double _tmpTrail_length;
                if (_cursor.isNull(_cursorIndexOfTrailLength)) {
                    _tmpTrail_length = null;
                } else {
                    _tmpTrail_length = _cursor.getDouble(_cursorIndexOfTrailLength);
                }
                _result.setTrailLength(_tmpTrail_length);
            } else {
                // null means no row with this id exists. Callers must check for it before using
                // the result, because nothing is thrown in the not-found case.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Same mapping as getById, but matched on parse_id. A null parseId binds NULL, which matches
    // no row in SQL, so the method then returns null. It does not return a stored route whose
    // parse_id is NULL.
    @Override
    public MainRoute getByParseId(String parseId) {
        final String _sql = "SELECT * FROM MainRoutes WHERE parse_id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The branch exists because bindString would reject a null parseId with
        // IllegalArgumentException. Binding NULL instead turns the call into a harmless query that
        // finds nothing.
        if (parseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parseId);
        }
        database.assertNotSuspendingTransaction();
        // The cursor is opened only after the argument is bound. The comparison in WHERE
        // parse_id=? is then plain SQL string equality, so letter case and surrounding spaces in
        // parseId must match the stored text exactly.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // The lookups again resolve all 65 columns, even though only one row is read. A column
            // missing from the table makes this method throw even when no row matches parseId.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfParseId = CursorUtil.getColumnIndexOrThrow(_cursor, "parse_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAndroidRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "android_route_id");
            final int _cursorIndexOfAppGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "app_group");
            final int _cursorIndexOfGeoDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "geoDescription");
            final int _cursorIndexOfBundledTrails = CursorUtil.getColumnIndexOrThrow(_cursor, "bundled_trails");
            final int _cursorIndexOfNeLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "ne_longitude");
            final int _cursorIndexOfNeLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "ne_latitude");
            final int _cursorIndexOfSwLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_longitude");
            final int _cursorIndexOfSwLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_latitude");
            final int _cursorIndexOfWaypointsUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoints_update");
            final int _cursorIndexOfWaypointsUpdateLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoints_update_local");
            final int _cursorIndexOfWaypointsFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoints_file_name");
            final int _cursorIndexOfWaypointsFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoints_file_url");
            final int _cursorIndexOfTracksUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "tracks_update");
            final int _cursorIndexOfTracksUpdateLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "tracks_update_local");
            final int _cursorIndexOfTracksFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "tracks_file_name");
            final int _cursorIndexOfTracksFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "tracks_file_url");
            final int _cursorIndexOfPhotoListUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_list_update");
            final int _cursorIndexOfPreviewPhotoDate = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_photo_date");
            final int _cursorIndexOfPreviewPhotoName = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_photo_name");
            final int _cursorIndexOfPreviewPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_photo_url");
            final int _cursorIndexOfPreviewPhotoDateLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_photo_date_local");
            final int _cursorIndexOfCommentFileDate = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_file_date");
            final int _cursorIndexOfCommentFileDateLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_file_date_local");
            final int _cursorIndexOfCommentLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_last_update");
            final int _cursorIndexOfCommentFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_file_name");
            final int _cursorIndexOfCommentFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_file_url");
            final int _cursorIndexOfPinLocationLat = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_location_lat");
            final int _cursorIndexOfPinLocationLon = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_location_lon");
            final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_time");
            final int _cursorIndexOfAdminOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "admin_only");
            final int _cursorIndexOfPhotoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_size");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfWaypointCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoint_categories");
            final int _cursorIndexOfMapSources = CursorUtil.getColumnIndexOrThrow(_cursor, "map_sources");
            final int _cursorIndexOfIsEmpty = CursorUtil.getColumnIndexOrThrow(_cursor, "is_empty");
            final int _cursorIndexOfS3BucketName = CursorUtil.getColumnIndexOrThrow(_cursor, "s3_bucket_name");
            final int _cursorIndexOfNextWaypointLists = CursorUtil.getColumnIndexOrThrow(_cursor, "nextWaypointLists");
            final int _cursorIndexOfShareName = CursorUtil.getColumnIndexOrThrow(_cursor, "shareName");
            final int _cursorIndexOfAnalytics = CursorUtil.getColumnIndexOrThrow(_cursor, "analytics");
            final int _cursorIndexOfPrimaryDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_direction");
            final int _cursorIndexOfSecondaryDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "secondary_direction");
            final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
            final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_type");
            final int _cursorIndexOfSkuPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price");
            final int _cursorIndexOfSkuPriceAmountMicros = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price_amount_micros");
            final int _cursorIndexOfSkuPriceCurrencyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price_currency_code");
            final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
            final int _cursorIndexOfPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased");
            final int _cursorIndexOfPurchasedWithSubpurchases = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_with_subpurchases");
            final int _cursorIndexOfPurchasedAsBundlePart = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_as_bundle_part");
            final int _cursorIndexOfPurchasedRestored = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_restored");
            final int _cursorIndexOfIsAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_allowed");
            final int _cursorIndexOfFilters = CursorUtil.getColumnIndexOrThrow(_cursor, "filters");
            final int _cursorIndexOfSelectedMapType = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedMapType");
            final int _cursorIndexOfSelectedDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedDirection");
            final int _cursorIndexOfQuickDistanceCatId = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_distance_cat_id");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfQuadTreeId = CursorUtil.getColumnIndexOrThrow(_cursor, "quad_tree_id");
            final int _cursorIndexOfTrailBounds = CursorUtil.getColumnIndexOrThrow(_cursor, "trail_bounds");
            final int _cursorIndexOfTrailLength = CursorUtil.getColumnIndexOrThrow(_cursor, "trail_length");
            final MainRoute _result;
            // Nothing in the query keeps parse_id values unique. If several rows share one, only
            // the row the cursor yields first is mapped, and with no ORDER BY that row is SQLite's
            // choice.
            if (_cursor.moveToFirst()) {
                _result = new MainRoute();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpParseId;
                _tmpParseId = _cursor.getString(_cursorIndexOfParseId);
                _result.setParseId(_tmpParseId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpAndroid_route_id;
                _tmpAndroid_route_id = _cursor.getString(_cursorIndexOfAndroidRouteId);
                _result.setAndroidRouteId(_tmpAndroid_route_id);
                final String _tmpApp_group;
                _tmpApp_group = _cursor.getString(_cursorIndexOfAppGroup);
                _result.setAppGroup(_tmpApp_group);
                final String _tmpGeoDescription;
                _tmpGeoDescription = _cursor.getString(_cursorIndexOfGeoDescription);
                _result.setGeoDescription(_tmpGeoDescription);
                final List<String> _tmpBundled_trails;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfBundledTrails);
                _tmpBundled_trails = Converters.fromJsonStringList(_tmp);
                _result.setBundledTrails(_tmpBundled_trails);
                final Double _tmpNe_longitude;
                if (_cursor.isNull(_cursorIndexOfNeLongitude)) {
                    _tmpNe_longitude = null;
                } else {
                    _tmpNe_longitude = _cursor.getDouble(_cursorIndexOfNeLongitude);
                }
                _result.setNeLongitude(_tmpNe_longitude);
                final Double _tmpNe_latitude;
                if (_cursor.isNull(_cursorIndexOfNeLatitude)) {
                    _tmpNe_latitude = null;
                } else {
                    _tmpNe_latitude = _cursor.getDouble(_cursorIndexOfNeLatitude);
                }
                _result.setNeLatitude(_tmpNe_latitude);
                final Double _tmpSw_longitude;
                if (_cursor.isNull(_cursorIndexOfSwLongitude)) {
                    _tmpSw_longitude = null;
                } else {
                    _tmpSw_longitude = _cursor.getDouble(_cursorIndexOfSwLongitude);
                }
                _result.setSwLongitude(_tmpSw_longitude);
                final Double _tmpSw_latitude;
                if (_cursor.isNull(_cursorIndexOfSwLatitude)) {
                    _tmpSw_latitude = null;
                } else {
                    _tmpSw_latitude = _cursor.getDouble(_cursorIndexOfSwLatitude);
                }
                _result.setSwLatitude(_tmpSw_latitude);
                final Date _tmpWaypoints_update;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfWaypointsUpdate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfWaypointsUpdate);
                }
                _tmpWaypoints_update = Converters.dateFromTimestamp(_tmp_1);
                _result.setWaypointsUpdate(_tmpWaypoints_update);
                final Date _tmpWaypoints_update_local;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfWaypointsUpdateLocal)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfWaypointsUpdateLocal);
                }
                _tmpWaypoints_update_local = Converters.dateFromTimestamp(_tmp_2);
                _result.setWaypointsUpdateLocal(_tmpWaypoints_update_local);
                final String _tmpWaypoints_file_name;
                _tmpWaypoints_file_name = _cursor.getString(_cursorIndexOfWaypointsFileName);
                _result.setWaypointsFileName(_tmpWaypoints_file_name);
                final String _tmpWaypoints_file_url;
                _tmpWaypoints_file_url = _cursor.getString(_cursorIndexOfWaypointsFileUrl);
                _result.setWaypointsFileUrl(_tmpWaypoints_file_url);
                final Date _tmpTracks_update;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfTracksUpdate)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfTracksUpdate);
                }
                _tmpTracks_update = Converters.dateFromTimestamp(_tmp_3);
                _result.setTracksUpdate(_tmpTracks_update);
                final Date _tmpTracks_update_local;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfTracksUpdateLocal)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfTracksUpdateLocal);
                }
                _tmpTracks_update_local = Converters.dateFromTimestamp(_tmp_4);
                _result.setTracksUpdateLocal(_tmpTracks_update_local);
                final String _tmpTracks_file_name;
                _tmpTracks_file_name = _cursor.getString(_cursorIndexOfTracksFileName);
                _result.setTracksFileName(_tmpTracks_file_name);
                final String _tmpTracks_file_url;
                _tmpTracks_file_url = _cursor.getString(_cursorIndexOfTracksFileUrl);
                _result.setTracksFileUrl(_tmpTracks_file_url);
                final String _tmpPhoto_list_update;
                _tmpPhoto_list_update = _cursor.getString(_cursorIndexOfPhotoListUpdate);
                _result.setPhotoListUpdate(_tmpPhoto_list_update);
                final Date _tmpPreview_photo_date;
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfPreviewPhotoDate)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfPreviewPhotoDate);
                }
                _tmpPreview_photo_date = Converters.dateFromTimestamp(_tmp_5);
                _result.setPreviewPhotoDate(_tmpPreview_photo_date);
                final String _tmpPreview_photo_name;
                _tmpPreview_photo_name = _cursor.getString(_cursorIndexOfPreviewPhotoName);
                _result.setPreviewPhotoName(_tmpPreview_photo_name);
                final String _tmpPreview_photo_url;
                _tmpPreview_photo_url = _cursor.getString(_cursorIndexOfPreviewPhotoUrl);
                _result.setPreviewPhotoUrl(_tmpPreview_photo_url);
                final Date _tmpPreview_photo_date_local;
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfPreviewPhotoDateLocal)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getLong(_cursorIndexOfPreviewPhotoDateLocal);
                }
                _tmpPreview_photo_date_local = Converters.dateFromTimestamp(_tmp_6);
                _result.setPreviewPhotoDateLocal(_tmpPreview_photo_date_local);
                final Date _tmpComment_file_date;
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfCommentFileDate)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getLong(_cursorIndexOfCommentFileDate);
                }
                _tmpComment_file_date = Converters.dateFromTimestamp(_tmp_7);
                _result.setCommentFileDate(_tmpComment_file_date);
                final Date _tmpComment_file_date_local;
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfCommentFileDateLocal)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getLong(_cursorIndexOfCommentFileDateLocal);
                }
                _tmpComment_file_date_local = Converters.dateFromTimestamp(_tmp_8);
                _result.setCommentFileDateLocal(_tmpComment_file_date_local);
                final long _tmpComment_last_update;
                _tmpComment_last_update = _cursor.getLong(_cursorIndexOfCommentLastUpdate);
                _result.setCommentLastUpdate(_tmpComment_last_update);
                final String _tmpComment_file_name;
                _tmpComment_file_name = _cursor.getString(_cursorIndexOfCommentFileName);
                _result.setCommentFileName(_tmpComment_file_name);
                final String _tmpComment_file_url;
                _tmpComment_file_url = _cursor.getString(_cursorIndexOfCommentFileUrl);
                _result.setCommentFileUrl(_tmpComment_file_url);
                final Double _tmpPin_location_lat;
                if (_cursor.isNull(_cursorIndexOfPinLocationLat)) {
                    _tmpPin_location_lat = null;
                } else {
                    _tmpPin_location_lat = _cursor.getDouble(_cursorIndexOfPinLocationLat);
                }
                _result.setPinLocationLat(_tmpPin_location_lat);
                final Double _tmpPin_location_lon;
                if (_cursor.isNull(_cursorIndexOfPinLocationLon)) {
                    _tmpPin_location_lon = null;
                } else {
                    _tmpPin_location_lon = _cursor.getDouble(_cursorIndexOfPinLocationLon);
                }
                _result.setPinLocationLon(_tmpPin_location_lon);
                final Date _tmpCreated_time;
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getLong(_cursorIndexOfCreatedTime);
                }
                _tmpCreated_time = Converters.dateFromTimestamp(_tmp_9);
                _result.setCreatedTime(_tmpCreated_time);
                final Date _tmpUpdated_time;
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getLong(_cursorIndexOfUpdatedTime);
                }
                _tmpUpdated_time = Converters.dateFromTimestamp(_tmp_10);
                _result.setUpdatedTime(_tmpUpdated_time);
                final Boolean _tmpAdmin_only;
                final Integer _tmp_11;
                if (_cursor.isNull(_cursorIndexOfAdminOnly)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _cursor.getInt(_cursorIndexOfAdminOnly);
                }
                if (_tmp_11 == null) {
                    _tmpAdmin_only = null;
                } else {
                    _tmpAdmin_only = _tmp_11 != 0;
                }
                _result.setAdminOnly(_tmpAdmin_only);
                final Long _tmpPhoto_size;
                if (_cursor.isNull(_cursorIndexOfPhotoSize)) {
                    _tmpPhoto_size = null;
                } else {
                    _tmpPhoto_size = _cursor.getLong(_cursorIndexOfPhotoSize);
                }
                _result.setPhotoSize(_tmpPhoto_size);
                final Double _tmpPrice;
                if (_cursor.isNull(_cursorIndexOfPrice)) {
                    _tmpPrice = null;
                } else {
                    _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
                }
                _result.setPrice(_tmpPrice);
                final List<String> _tmpWaypoint_categories;
                final String _tmp_12;
                _tmp_12 = _cursor.getString(_cursorIndexOfWaypointCategories);
                _tmpWaypoint_categories = Converters.fromJsonStringList(_tmp_12);
                _result.setWaypointCategories(_tmpWaypoint_categories);
                final String _tmp_13;
                _tmp_13 = _cursor.getString(_cursorIndexOfMapSources);
                _result.setMapSources(Converters.fromJsonMapInfoList(_tmp_13));
                final Boolean _tmpIs_empty;
                final Integer _tmp_14;
                if (_cursor.isNull(_cursorIndexOfIsEmpty)) {
                    _tmp_14 = null;
                } else {
                    _tmp_14 = _cursor.getInt(_cursorIndexOfIsEmpty);
                }
                if (_tmp_14 == null) {
                    _tmpIs_empty = null;
                } else {
                    _tmpIs_empty = _tmp_14 != 0;
                }
                _result.setEmpty(_tmpIs_empty);
                final String _tmpS3_bucket_name;
                _tmpS3_bucket_name = _cursor.getString(_cursorIndexOfS3BucketName);
                _result.setS3BucketName(_tmpS3_bucket_name);
                final List<String> _tmpNext_waypoint_lists;
                final String _tmp_15;
                _tmp_15 = _cursor.getString(_cursorIndexOfNextWaypointLists);
                _tmpNext_waypoint_lists = Converters.fromJsonStringList(_tmp_15);
                _result.setNextWaypointLists(_tmpNext_waypoint_lists);
                final String _tmpShareName;
                _tmpShareName = _cursor.getString(_cursorIndexOfShareName);
                _result.setShareName(_tmpShareName);
                final String _tmpAnalytics;
                _tmpAnalytics = _cursor.getString(_cursorIndexOfAnalytics);
                _result.setAnalytics(_tmpAnalytics);
                final String _tmpPrimary_direction;
                _tmpPrimary_direction = _cursor.getString(_cursorIndexOfPrimaryDirection);
                _result.setPrimaryDirection(_tmpPrimary_direction);
                final String _tmpSecondary_direction;
                _tmpSecondary_direction = _cursor.getString(_cursorIndexOfSecondaryDirection);
                _result.setSecondaryDirection(_tmpSecondary_direction);
                final String _tmpNotes;
                _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
                _result.setNotes(_tmpNotes);
                final String _tmpSku_type;
                _tmpSku_type = _cursor.getString(_cursorIndexOfSkuType);
                _result.setSkuType(_tmpSku_type);
                final String _tmpSku_price;
                _tmpSku_price = _cursor.getString(_cursorIndexOfSkuPrice);
                _result.setSkuPrice(_tmpSku_price);
                final int _tmpSku_price_amount_micros;
                _tmpSku_price_amount_micros = _cursor.getInt(_cursorIndexOfSkuPriceAmountMicros);
                _result.setSkuPriceAmountMicros(_tmpSku_price_amount_micros);
                final String _tmpSku_price_currency_code;
                _tmpSku_price_currency_code = _cursor.getString(_cursorIndexOfSkuPriceCurrencyCode);
                _result.setSkuPriceCurrencyCode(_tmpSku_price_currency_code);
                final String _tmpPurchase_token;
                _tmpPurchase_token = _cursor.getString(_cursorIndexOfPurchaseToken);
                _result.setPurchaseToken(_tmpPurchase_token);
                final boolean _tmpPurchased;
                final int _tmp_16;
                _tmp_16 = _cursor.getInt(_cursorIndexOfPurchased);
                _tmpPurchased = _tmp_16 != 0;
                _result.setPurchased(_tmpPurchased);
                final boolean _tmpPurchased_with_subpurchases;
                final int _tmp_17;
                _tmp_17 = _cursor.getInt(_cursorIndexOfPurchasedWithSubpurchases);
                _tmpPurchased_with_subpurchases = _tmp_17 != 0;
                _result.setPurchasedWithSubpurchases(_tmpPurchased_with_subpurchases);
                final boolean _tmpPurchased_as_bundle_part;
                final int _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfPurchasedAsBundlePart);
                _tmpPurchased_as_bundle_part = _tmp_18 != 0;
                _result.setPurchasedAsBundlePart(_tmpPurchased_as_bundle_part);
                final boolean _tmpPurchased_restored;
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfPurchasedRestored);
                _tmpPurchased_restored = _tmp_19 != 0;
                _result.setPurchasedRestored(_tmpPurchased_restored);
                final Boolean _tmpIs_allowed;
                final Integer _tmp_20;
                if (_cursor.isNull(_cursorIndexOfIsAllowed)) {
                    _tmp_20 = null;
                } else {
                    _tmp_20 = _cursor.getInt(_cursorIndexOfIsAllowed);
                }
                if (_tmp_20 == null) {
                    _tmpIs_allowed = null;
                } else {
                    _tmpIs_allowed = _tmp_20 != 0;
                }
                _result.setAllowed(_tmpIs_allowed);
                final String _tmpFilters;
                _tmpFilters = _cursor.getString(_cursorIndexOfFilters);
                _result.setFilters(_tmpFilters);
                final int _tmpSelectedMapType;
                _tmpSelectedMapType = _cursor.getInt(_cursorIndexOfSelectedMapType);
                _result.setSelectedMapType(_tmpSelectedMapType);
                final int _tmpSelectedDirection;
                _tmpSelectedDirection = _cursor.getInt(_cursorIndexOfSelectedDirection);
                _result.setSelectedDirection(_tmpSelectedDirection);
                final String _tmpQuick_distance_cat_id;
                _tmpQuick_distance_cat_id = _cursor.getString(_cursorIndexOfQuickDistanceCatId);
                _result.setQuickDistanceCatId(_tmpQuick_distance_cat_id);
                final String _tmpObjectId;
                _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
                _result.setObjectId(_tmpObjectId);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _result.setDescription(_tmpDescription);
                final Long _tmpQuad_tree_id;
                if (_cursor.isNull(_cursorIndexOfQuadTreeId)) {
                    _tmpQuad_tree_id = null;
                } else {
                    _tmpQuad_tree_id = _cursor.getLong(_cursorIndexOfQuadTreeId);
                }
                _result.setQuadTreeId(_tmpQuad_tree_id);
                final BoundingBox _tmpBounds;
                final String _tmp_21;
                _tmp_21 = _cursor.getString(_cursorIndexOfTrailBounds);
                _tmpBounds = BoundingBox.fromJson(_tmp_21);
                _result.setTrailBounds(_tmpBounds);
                final Double _tmpTrail_length;
                if (_cursor.isNull(_cursorIndexOfTrailLength)) {
                    _tmpTrail_length = null;
                } else {
                    _tmpTrail_length = _cursor.getDouble(_cursorIndexOfTrailLength);
                }
                _result.setTrailLength(_tmpTrail_length);
            } else {
                // As in getById, null stands for no match. Callers checking whether a parse id is
                // stored can test the result for null instead of loading all ids.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Deletes the row whose id equals mainRoute.getId(). If an outer transaction is already open
    // on the same database, beginTransaction nests inside it, and the delete is kept or rolled
    // back together with the outer transaction.
    @Override
    public void deleteRoute(MainRoute mainRoute) {
        // Runs before the transaction is opened, so a call from the wrong context fails before any
        // database state changes.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle() binds the id and executes the DELETE. If it throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back, so a failed
            // delete leaves the table as it was.
            deleteAdapter.handle(mainRoute);
            database.setTransactionSuccessful();
        } finally {
            // endTransaction runs on every path, whether the delete succeeded or threw. It commits
            // only when setTransactionSuccessful was reached.
            database.endTransaction();
        }
    }

    // Removes every row whose parse_id equals the argument, through the shared statement. No
    // MainRoute is loaded or returned, and a parse id that is not stored changes nothing.
    @Override
    public void delete(final String parseId) {
        database.assertNotSuspendingTransaction();
        // acquire returns the cached compiled statement, or a new one if another caller still
        // holds it. It also runs Room's check that blocks queries on the main thread unless the
        // database allows them.
        final SupportSQLiteStatement _stmt = deleteByParseIdStatement.acquire();
        int _argIndex = 1;
        // A null parseId is bound as NULL, so the DELETE matches no row and the call returns
        // normally.
        if (parseId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, parseId);
        }
        // The parameter is bound before the transaction begins. Binding only sets the statement's
        // parameter and touches no table data, so the order is harmless; the DELETE itself runs
        // inside the transaction.
        database.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed, and that count is ignored
            // here. Deleting a parse id that does not exist is therefore silent, and so is
            // deleting several rows at once.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The statement is released after endTransaction and even when the delete throws. This
            // unlocks the cached statement, so the next delete() reuses it instead of compiling a
            // new one.
            deleteByParseIdStatement.release(_stmt);
        }
    }

    // Inserts all 65 columns of route and returns the new row's SQLite rowid. On a constraint
    // conflict, the ABORT makes insertAndReturnId throw: nothing is committed, and no id is
    // returned.
    @Override
    public long insert(MainRoute route) {
        database.assertNotSuspendingTransaction();
        // The insert runs in its own transaction, or nests into the caller's if one is open. The
        // returned rowid therefore describes a row that may still be rolled back by an outer
        // transaction.
        database.beginTransaction();
        try {
            // insertAndReturnId acquires the adapter's compiled statement, binds the route,
            // executes it and releases the statement. The value is the rowid SQLite reports for
            // this insert. The route object itself is passed only to bind and is not changed by
            // this code.
            final long _result = insertAdapter.insertAndReturnId(route);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            // The commit happens here in endTransaction, which runs after setTransactionSuccessful
            // and before the return value reaches the caller.
            database.endTransaction();
        }
    }

    // Overwrites the row whose id equals route.getId() with every field of route. Fields left null
    // on route become NULL in the row, so a partly filled MainRoute clears columns rather than
    // leaving them as they were. An unknown id changes nothing.
    @Override
    public void update(MainRoute route) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle() returns the number of rows changed, and update() discards it. A caller
            // cannot tell from this method whether the id matched a row; getById can confirm it.
            updateAdapter.handle(route);
            database.setTransactionSuccessful();
        } finally {
            // If the UPDATE OR ABORT throws on a constraint, control reaches this without
            // setTransactionSuccessful, and the whole update is rolled back.
            database.endTransaction();
        }
    }

    // Returns the parse_id of every row, one entry per row, in the order SQLite yields them.
    // Duplicates are kept, and a row with a NULL parse_id adds a null entry.
    @Override
    public List<String> getAllParseIds() {
        // Selecting only parse_id avoids reading and decoding the other 64 columns. This is
        // cheaper than getAll when only the ids are needed, for example to compare them with
        // another list of ids.
        final String _sql = "SELECT parse_id FROM MainRoutes";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // Opened with the same no-copy, no-cancel options as getAll. The result set here is a
        // single column, so memory use grows only with the number of rows.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // Index 0 is used without a name lookup because the SELECT names exactly one
                // column. getString returns null for a NULL parse_id, and that null is added to
                // the list as is.
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            // The list is complete when returned. The finally block then closes the cursor and
            // returns the pooled query before the caller sees the result.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
