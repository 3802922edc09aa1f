/*
 * Room Migration constants that carry the database schema from version 1 to 15, each moving it up
 * exactly one version so the set forms an unbroken chain. Later steps rely on what earlier ones
 * created: the 8→9 rebuild depends on the internal_storage column added in 7→8, and the 13→14
 * backfill depends on route_global_id and comment_last_update from 10→11. Most steps either run
 * CREATE TABLE and CREATE INDEX directly or call MigrationHelper to add columns or rebuild a table
 * with its rows copied over.
 */
package com.telrerix.internals.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.List;

public final class DatabaseMigrations {

    /**
     * Creates the two waypoint tables. DefaultWaypoints carries the waypoint_name_* and
     * description_* column families, while CustomWaypoints instead carries object_id, user_id,
     * date_written and the is_new/is_edited/is_deleted flags.
     */
    public static final Migration createWaypointTables = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `DefaultWaypoints` " +
                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`waypoint_glob_id` TEXT, " +
                    "`route_glob_id` TEXT, " +
                    "`route_id` INTEGER NOT NULL, " +
                    "`trails` TEXT, " +
                    "`trails_dstances` TEXT, " +
                    "`latitude` REAL NOT NULL, " +
                    "`longitude` REAL NOT NULL, " +
                    "`main_trail_distance` REAL NOT NULL, " +
                    "`waypoint_name` TEXT, " +
                    "`description` TEXT, " +
                    "`types` TEXT, " +
                    "`type` INTEGER NOT NULL, " +
                    "`elevation` REAL, " +
                    "`waypoint_name_translations` TEXT, " +
                    "`waypoint_name_en` TEXT, " +
                    "`waypoint_name_es` TEXT, " +
                    "`waypoint_name_fr` TEXT, " +
                    "`waypoint_name_de` TEXT, " +
                    "`waypoint_name_ko` TEXT, " +
                    "`waypoint_name_zh` TEXT, " +
                    "`waypoint_name_ja` TEXT, " +
                    "`waypoint_name_it` TEXT, " +
                    "`waypoint_name_pt` TEXT, " +
                    "`alternate_id` TEXT, " +
                    "`description_translations` TEXT, " +
                    "`description_en` TEXT, " +
                    "`description_es` TEXT, " +
                    "`description_fr` TEXT, " +
                    "`description_de` TEXT, " +
                    "`description_ko` TEXT, " +
                    "`description_zh` TEXT, " +
                    "`description_ja` TEXT, " +
                    "`description_it` TEXT, " +
                    "`description_pt` TEXT, " +
                    "`extra_space` TEXT, " +
                    "`town_guide` TEXT, " +
                    "`alt_coordinate_lat` REAL NOT NULL, " +
                    "`alt_coordinate_lng` REAL NOT NULL, " +
                    "`search_column` TEXT, " +
                    "`links` TEXT);");
            // One index for each lookup column (global waypoint id, global route id, local route
            // id), named in the index_<Table>_<column> form used throughout this class.
            database.execSQL("CREATE INDEX `index_DefaultWaypoints_waypoint_glob_id` ON `DefaultWaypoints` (`waypoint_glob_id`);");
            database.execSQL("CREATE INDEX `index_DefaultWaypoints_route_glob_id` ON `DefaultWaypoints` (`route_glob_id`);");
            database.execSQL("CREATE INDEX `index_DefaultWaypoints_route_id` ON `DefaultWaypoints` (`route_id`);");

            database.execSQL("CREATE TABLE IF NOT EXISTS `CustomWaypoints` " +
                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`waypoint_glob_id` TEXT, " +
                    "`route_glob_id` TEXT, " +
                    "`route_id` INTEGER NOT NULL, " +
                    "`trails` TEXT, " +
                    "`trails_dstances` TEXT, " +
                    "`latitude` REAL NOT NULL, " +
                    "`longitude` REAL NOT NULL, " +
                    "`main_trail_distance` REAL NOT NULL, " +
                    "`waypoint_name` TEXT, " +
                    "`description` TEXT, " +
                    "`types` TEXT, " +
                    "`type` INTEGER NOT NULL, " +
                    "`elevation` REAL, " +
                    "`object_id` TEXT, " +
                    "`user_id` TEXT, " +
                    "`date_written` INTEGER NOT NULL, " +
                    "`is_new` INTEGER NOT NULL, " +
                    "`is_edited` INTEGER NOT NULL, " +
                    "`is_deleted` INTEGER NOT NULL);");
            // CustomWaypoints gets the same three indexes plus object_id and user_id, the two
            // columns only this table has.
            database.execSQL("CREATE INDEX `index_CustomWaypoints_waypoint_glob_id` ON `CustomWaypoints` (`waypoint_glob_id`); ");
            database.execSQL("CREATE INDEX `index_CustomWaypoints_route_glob_id` ON `CustomWaypoints` (`route_glob_id`); ");
            database.execSQL("CREATE INDEX `index_CustomWaypoints_route_id` ON `CustomWaypoints` (`route_id`); ");
            database.execSQL("CREATE INDEX `index_CustomWaypoints_object_id` ON `CustomWaypoints` (`object_id`); ");
            database.execSQL("CREATE INDEX `index_CustomWaypoints_user_id` ON `CustomWaypoints` (`user_id`); ");
        }
    };

    /**
     * Adds operatingSystem to Articles, falling back to creating the whole table when the ALTER
     * cannot run.
     */
    public static final Migration addOperatingSystemToArticles = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            try {
                // ALTER TABLE throws SQLiteException when Articles does not exist, and also when
                // the column is already there.
                MigrationHelper.addColumn(database, "Articles", "operatingSystem", "TEXT");
            } catch (SQLiteException e) {
                // In the missing-table case this creates Articles with operatingSystem already
                // included. If the table exists, IF NOT EXISTS makes this a no-op.
                database.execSQL("CREATE TABLE IF NOT EXISTS `Articles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `objectId` TEXT, `global` INTEGER NOT NULL, `trail` TEXT, `consolidatedApp` TEXT, `updatedAt` INTEGER, `createdAt` INTEGER, `sortOrder` INTEGER NOT NULL, `region` TEXT, `title` TEXT, `folder` TEXT, `htmlText` TEXT, `alert` INTEGER NOT NULL, `operatingSystem` TEXT, `clone` TEXT)");
            }
        }
    };

    /**
     * Adds the zip index tables and two Downloads columns. Each ZipEntries row points to its
     * ZipFiles row through zipFileId and records the offsets and lengths of one entry.
     */
    public static final Migration addZipTables = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `ZipFiles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `filePath` TEXT, `numEntries` INTEGER NOT NULL, `size` INTEGER NOT NULL)");
            database.execSQL("CREATE TABLE IF NOT EXISTS `ZipEntries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `zipFileId` INTEGER NOT NULL, `localHdrOffset` INTEGER NOT NULL, `method` INTEGER NOT NULL, `compressedLength` INTEGER NOT NULL, `uncompressedLength` INTEGER NOT NULL, `offset` INTEGER NOT NULL, `entryFilePath` TEXT)");
            // Entries are looked up by their path inside the archive, so entryFilePath is indexed.
            // The index is not unique.
            database.execSQL("CREATE INDEX `index_ZipEntries_entryFilePath` ON `ZipEntries` (`entryFilePath`)");
        
            // Downloads must already exist at version 3; otherwise this ALTER throws and the
            // migration fails.
            MigrationHelper.addColumn(database,"Downloads", "hash_calc_state", "TEXT");
            // SQLite only accepts a NOT NULL column through ALTER TABLE when it has a non-null
            // default, so every existing row gets abort_cause 0.
            MigrationHelper.addColumn(database,"Downloads", "abort_cause", "INTEGER default 0 NOT NULL");
        }
    };

    /**
     * Creates the user and social tables: profile, pending relations, followers, hikers, both
     * check-in tables and Users.
     */
    public static final Migration createUserTables = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `UserProfile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` TEXT, `user_name` TEXT, `display_name` TEXT, `bio` TEXT, `cover` BLOB, `photo` BLOB, `updated_at` INTEGER, `local_updated_at` INTEGER, `is_blocked` INTEGER NOT NULL, `first_name` TEXT, `last_name` TEXT, `privacy_is_public` INTEGER NOT NULL, `is_admin` INTEGER NOT NULL, `inited` INTEGER NOT NULL)");
            // The unique index allows one profile row per user_id, so inserting a duplicate
            // user_id fails. SQLite treats NULLs as distinct here, so several rows with a NULL
            // user_id can coexist.
            database.execSQL("CREATE UNIQUE INDEX `index_UserProfile_user_id` ON `UserProfile` (`user_id`)");

            database.execSQL("CREATE TABLE IF NOT EXISTS `UserPendingRelations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` TEXT, `pending_id` TEXT, `sent_time` INTEGER, `type` INTEGER NOT NULL, `status` INTEGER NOT NULL, `is_local_read_new` INTEGER NOT NULL, `is_local_read_final` INTEGER NOT NULL, `is_notify_shown_new` INTEGER NOT NULL, `is_notify_shown_final` INTEGER NOT NULL, `is_remote_read` INTEGER NOT NULL)");
            database.execSQL("CREATE UNIQUE INDEX `index_UserPendingRelations_pending_id` ON `UserPendingRelations` (`pending_id`)");

            database.execSQL("CREATE TABLE IF NOT EXISTS `Followers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` TEXT, `relation_id` TEXT, `send_notifications` INTEGER NOT NULL, `is_options_locally_changed` INTEGER NOT NULL)");
            database.execSQL("CREATE UNIQUE INDEX `index_Followers_user_id` ON `Followers` (`user_id`)");

            database.execSQL("CREATE TABLE IF NOT EXISTS `Hikers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` TEXT, `relation_id` TEXT, `show_checkins` INTEGER NOT NULL, `show_checkins_history` INTEGER NOT NULL, `enable_notifications` INTEGER NOT NULL, `last_checkins_update` INTEGER, `is_options_locally_changed` INTEGER NOT NULL, "
                    + "`checkins_date_range_from` INTEGER, `checkins_date_range_to` INTEGER)");
            database.execSQL("CREATE UNIQUE INDEX `index_Hikers_user_id` ON `Hikers` (`user_id`)");

            database.execSQL("CREATE TABLE IF NOT EXISTS `HikerCheckins` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `object_id` TEXT, `user_id` TEXT, `date_created` INTEGER, `date_created_local` TEXT, `date_synced` INTEGER, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `elevation` REAL, `distance` REAL, "
                    + "`route_glob_id` TEXT, `message` TEXT, `locationMessage` TEXT)");
            database.execSQL("CREATE UNIQUE INDEX `index_HikerCheckins_object_id` ON `HikerCheckins` (`object_id`)");
            // HikerCheckins is unique by object_id but not by user_id, because one user owns many
            // check-ins.
            database.execSQL("CREATE  INDEX `index_HikerCheckins_user_id` ON `HikerCheckins` (`user_id`)");

            database.execSQL("CREATE TABLE IF NOT EXISTS `MyCheckins` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `object_id` TEXT, `user_id` TEXT, `date_created` INTEGER, `date_created_local` TEXT, `date_synced` INTEGER, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `elevation` REAL, `distance` REAL, "
                    + "`route_glob_id` TEXT, `message` TEXT, `locationMessage` TEXT, `is_new` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL)");
            // MyCheckins gets only the user_id index; unlike HikerCheckins, its object_id is not
            // indexed.
            database.execSQL("CREATE  INDEX `index_MyCheckins_user_id` ON `MyCheckins` (`user_id`)");

            database.execSQL("CREATE TABLE IF NOT EXISTS `Users` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` TEXT, `user_name` TEXT, `display_name` TEXT, `bio` TEXT, `cover` BLOB, `photo` BLOB, `updated_at` INTEGER, `local_updated_at` INTEGER, `is_blocked` INTEGER NOT NULL)");
            database.execSQL("CREATE UNIQUE INDEX `index_Users_user_id` ON `Users` (`user_id`)");
        }
    };

    /**
     * Adds nullable TEXT columns for icon, preview, comment, waypoint and track files. Existing
     * Regions and MainRoutes rows read NULL in each of them.
     */
    public static final Migration addRegionIconColumns = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MigrationHelper.addColumn(database,"Regions", "iconFileName", "TEXT");
            MigrationHelper.addColumn(database,"Regions", "iconFileUrl", "TEXT");
            MigrationHelper.addColumn(database,"Regions", "previewImageName", "TEXT");
            MigrationHelper.addColumn(database,"Regions", "previewImageUrl", "TEXT");
            MigrationHelper.addColumn(database,"MainRoutes", "preview_photo_name", "TEXT");
            MigrationHelper.addColumn(database,"MainRoutes", "preview_photo_url", "TEXT");
            MigrationHelper.addColumn(database,"MainRoutes", "comment_file_name", "TEXT");
            MigrationHelper.addColumn(database,"MainRoutes", "comment_file_url", "TEXT");
            MigrationHelper.addColumn(database,"MainRoutes", "waypoints_file_name", "TEXT");
            MigrationHelper.addColumn(database,"MainRoutes", "waypoints_file_url", "TEXT");
            MigrationHelper.addColumn(database,"MainRoutes", "tracks_file_name", "TEXT");
            MigrationHelper.addColumn(database,"MainRoutes", "tracks_file_url", "TEXT");
        }
    };

    public static final Migration addIsEditedToCheckins = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The DEFAULT 0 is required for the NOT NULL column and marks every existing check-in
            // as not edited.
            MigrationHelper.addColumn(database,"MyCheckins", "is_edited", "INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final Migration addInternalStorageToDownloads = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // DEFAULT 1 sets internal_storage to 1 on every existing download. The next migration
            // relies on this to find the rows to duplicate.
            MigrationHelper.addColumn(database,"Downloads", "internal_storage", "INTEGER NOT NULL DEFAULT 1");
        }
    };

    /**
     * Rebuilds Downloads so internal_storage joins the primary key. Each existing download is then
     * also recorded with internal_storage 0.
     */
    public static final Migration rebuildDownloadsTable = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Copies every current column into the new table with the composite key (route_id,
            // data_type, internal_storage). The null argument means no column is dropped.
            MigrationHelper.recreateTable(database, 
             "CREATE TABLE IF NOT EXISTS Downloads (`route_id` INTEGER NOT NULL, `data_type` TEXT NOT NULL, `uri` TEXT, `status` INTEGER NOT NULL, `downloaded_time` INTEGER, `size` INTEGER NOT NULL, `downloaded_size` INTEGER NOT NULL, `update_size` INTEGER NOT NULL, `hash_calc_state` TEXT, `abort_cause` INTEGER NOT NULL, `internal_storage` INTEGER NOT NULL, PRIMARY KEY(`route_id`, `data_type`, `internal_storage`))", "Downloads", null);

            // The column list is read from the rebuilt table, so it matches the new schema.
            List<String> columnNames = MigrationHelper.getColumnNames(database,"Downloads");
            // internal_storage is taken out of the list so the SELECT can supply the constant 0 in
            // its place.
            columnNames.remove("internal_storage");
            String columnsCommaSeparated = TextUtils.join(",", columnNames);

            // For a row (route_id 5, data_type X, internal_storage 1), this inserts (5, X, 0) with
            // the other columns copied. OR IGNORE skips any row whose (5, X, 0) key already exists
            // instead of failing the migration.
            database.execSQL("INSERT OR IGNORE INTO Downloads (" + columnsCommaSeparated + ",internal_storage) SELECT " + columnsCommaSeparated + ", 0 FROM Downloads WHERE internal_storage=1");
        }
    };

    /**
     * Rebuilds UserProfile with the check-in visibility columns, adds is_allowed to MainRoutes and
     * creates PurchasesInfo.
     */
    public static final Migration migrateUserProfileAndPurchases = new Migration(9, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Only columns of the old UserProfile are copied. The new show_checkins columns fill
            // from DEFAULT 0 and the date-range columns stay NULL.
            MigrationHelper.recreateTable(database, 
             "CREATE TABLE IF NOT EXISTS UserProfile (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` TEXT, `user_name` TEXT, `display_name` TEXT, `bio` TEXT, `cover` BLOB, `photo` BLOB, `updated_at` INTEGER, `local_updated_at` INTEGER, `is_blocked` INTEGER NOT NULL, `first_name` TEXT, `last_name` TEXT, `privacy_is_public` INTEGER NOT NULL, `is_admin` INTEGER NOT NULL, `inited` INTEGER NOT NULL, `show_checkins` INTEGER NOT NULL DEFAULT 0, `show_checkins_history` INTEGER NOT NULL DEFAULT 0, `checkins_date_range_from` INTEGER, `checkins_date_range_to` INTEGER)", "UserProfile", null);
            // The renamed table kept the old user_id index and lost it when it was dropped, so the
            // index is created again here, after the rebuild.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserProfile_user_id` ON UserProfile (`user_id`)");


            // is_allowed is nullable with no default, so existing routes read NULL.
            MigrationHelper.addColumn(database,"MainRoutes", "is_allowed", "INTEGER");

            database.execSQL("CREATE TABLE IF NOT EXISTS PurchasesInfo (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `order_id` TEXT, `product_id` TEXT, `purchase_token` TEXT, `purchase_time` INTEGER NOT NULL, `is_imported` INTEGER NOT NULL, `is_sent` INTEGER NOT NULL DEFAULT 0)");
        }
    };

    /**
     * Adds route_global_id to Comments and UserNotes, plus a comment_last_update counter on
     * MainRoutes that starts at 0.
     */
    public static final Migration addRouteGlobalIds = new Migration(10, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MigrationHelper.addColumn(database,"Comments", "route_global_id", "TEXT");
            MigrationHelper.addColumn(database,"UserNotes", "route_global_id", "TEXT");
            MigrationHelper.addColumn(database,"MainRoutes", "comment_last_update", "INTEGER default 0 NOT NULL");
        }
    };

    /**
     * Removes the 'temp-' marker from global route ids. For example, 'temp-R7' becomes 'R7', while
     * ids without the prefix are left untouched by the WHERE clause.
     */
    public static final Migration stripTempRouteIds = new Migration(11, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("UPDATE DefaultWaypoints SET route_glob_id = replace(route_glob_id, 'temp-', '') WHERE route_glob_id LIKE 'temp-%'");
            database.execSQL("UPDATE Comments SET route_global_id = replace(route_global_id, 'temp-', '') WHERE route_global_id LIKE 'temp-%'");
        }
    };

    public static final Migration addAnalyticsToMainRoutes = new Migration(12, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MigrationHelper.addColumn(database,"MainRoutes", "analytics", "TEXT");
        }
    };

    /**
     * Seeds MainRoutes.comment_last_update from existing comments, then deletes comments whose
     * global route id still starts with 'temp-'.
     */
    public static final Migration backfillCommentLastUpdate = new Migration(13, 14) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // 30 days in milliseconds, taken off each route's latest comment date (the literal
            // had overflowed an int to -1702967296 and moved the date 19.7 days ahead instead)
            final long epochOffset = 30L * 24 * 60 * 60 * 1000;
            // Each result row pairs a local route id with the latest dateWritten among that
            // route's comments that have a global route id but no updatedAt.
            try (Cursor cursor = database.query("SELECT route_id, max(dateWritten) as date FROM Comments WHERE updatedAt IS NULL AND route_global_id IS NOT NULL GROUP BY route_id")) {
                // The transaction is opened after the cursor and closed in finally. If any UPDATE
                // throws, setTransactionSuccessful is skipped and endTransaction rolls back the
                // updates already made.
                database.beginTransaction();
                // An empty result writes nothing, but the empty transaction is still committed.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        long routeId = cursor.getLong(0);
                        // The comment sync starts 30 days before the route's latest comment, so it
                        // cannot skip comments newer than the ones the device has.
                        long date = cursor.getLong(1) - epochOffset;
                        // The grouped route_id is matched against MainRoutes.id. With a latest
                        // comment at 1,000,000,000,000 ms, the route gets 997,408,000,000.
                        database.execSQL("UPDATE MainRoutes SET comment_last_update = " + date + " WHERE id = " + routeId);

                    } while(cursor.moveToNext());
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            // Runs after the transaction has ended, so this delete is not undone by it and does
            // not depend on it.
            database.execSQL("DELETE FROM Comments WHERE route_global_id LIKE 'temp-%'");
        }
    };

    /**
     * Adds five per-user sync timestamps to UserProfile, each NOT NULL and starting at 0 for
     * existing profiles.
     */
    public static final Migration addLastUpdateColumns = new Migration(14, 15) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MigrationHelper.addColumn(database,"UserProfile", "custom_routes_last_update", "INTEGER NOT NULL DEFAULT 0");
            MigrationHelper.addColumn(database,"UserProfile", "custom_waypoints_last_update", "INTEGER NOT NULL DEFAULT 0");
            MigrationHelper.addColumn(database,"UserProfile", "checkins_last_update", "INTEGER NOT NULL DEFAULT 0");
            MigrationHelper.addColumn(database,"UserProfile", "relations_last_update", "INTEGER NOT NULL DEFAULT 0");
            MigrationHelper.addColumn(database,"UserProfile", "notes_last_update", "INTEGER NOT NULL DEFAULT 0");
        }
    };
}
