/*
 * Tests the database migrations by building an older database out of today's schema. AppModule
 * first creates the current tables, then a raw SQLite handle runs undo statements and sets the
 * user version. Test rows are inserted on that raw handle. openAsTheApp then reopens the file
 * through AppModule, which migrates from the stored version and validates the schema. Results are
 * read back with plain SQL through longOf. The undo lists must mirror exactly what the migrations
 * add: a column left in place makes a migration's ADD COLUMN fail, and one left out fails the
 * schema check.
 */
package com.telrerix.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.telrerix.internals.database.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Upgrades of an installed database through the migrations that AppModule adds, on a real SQLite
 * file; Room checks the migrated schema against the entities on open. An older schema is made by
 * undoing, on the schema that Room creates today, what each later migration adds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseMigrationsTest {
    /**
     * Base time for comment timestamps; the tests compare only offsets from it, so its value does
     * not affect the results.
     */
    private static final long T = 1_700_000_000_000L;
    /**
     * The database file lives under this context's database path, which both the Room and the raw
     * opens use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the database as the app does; a failed migration or a schema mismatch throws. */
    private SupportSQLiteDatabase openAsTheApp() {
        // getWritableDatabase forces the open, which is when Room runs the migrations and
        // validates the schema.
        AppDatabase db = new AppModule(context).provideDatabase();
        return db.getOpenHelper().getWritableDatabase();
    }

    private SQLiteDatabase installedAtVersion(int version, List<String> undo) {
        // Creates the current schema first so the undo statements have tables and columns to
        // remove.
        AppDatabase current = new AppModule(context).provideDatabase();
        current.getOpenHelper().getWritableDatabase();
        // Closed before the raw open so Room holds no connection while the file is rewritten.
        current.close();
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(
                context.getDatabasePath("app-database.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (String sql : undo) {
            raw.execSQL(sql);
        }
        // The user version tells Room which migrations to run on the next open; for example,
        // version 11 runs the migration from 11 to 12 and every later one.
        raw.setVersion(version);
        return raw;
    }

    /**
     * Builds one ALTER statement per column, because each statement drops a single column.
     */
    private static List<String> drop(String table, String... columns) {
        List<String> sql = new ArrayList<>();
        for (String column : columns) {
            sql.add("ALTER TABLE " + table + " DROP COLUMN " + column);
        }
        return sql;
    }

    /** Undoes migrations 1-2 to 14-15. */
    private static List<String> undoDownTo1() {
        List<String> undo = new ArrayList<>();
        // Tables that the later migrations create are dropped outright.
        for (String table : new String[]{"DefaultWaypoints", "CustomWaypoints", "ZipFiles", "ZipEntries",
                "UserProfile", "UserPendingRelations", "Followers", "Hikers", "HikerCheckins", "MyCheckins",
                "Users", "PurchasesInfo", "Downloads"}) {
            undo.add("DROP TABLE " + table);
        }
        // Downloads is recreated in its first-version shape, keyed by route and data type only and
        // without the internal_storage column that the upgrade adds.
        undo.add("CREATE TABLE Downloads (`route_id` INTEGER NOT NULL, `data_type` TEXT NOT NULL, `uri` TEXT, "
                + "`status` INTEGER NOT NULL, `downloaded_time` INTEGER, `size` INTEGER NOT NULL, "
                + "`downloaded_size` INTEGER NOT NULL, `update_size` INTEGER NOT NULL, PRIMARY KEY(`route_id`, `data_type`))");
        undo.addAll(drop("Articles", "operatingSystem"));
        undo.addAll(drop("Regions", "iconFileName", "iconFileUrl", "previewImageName", "previewImageUrl"));
        undo.addAll(drop("MainRoutes", "preview_photo_name", "preview_photo_url", "comment_file_name",
                "comment_file_url", "waypoints_file_name", "waypoints_file_url", "tracks_file_name",
                "tracks_file_url", "is_allowed", "comment_last_update", "analytics"));
        undo.addAll(drop("Comments", "route_global_id"));
        undo.addAll(drop("UserNotes", "route_global_id"));
        return undo;
    }

    /** Undoes migrations 11-12 to 14-15. */
    private static List<String> undoDownTo11() {
        // drop returns an ArrayList, so the second list can be appended to it.
        List<String> undo = drop("MainRoutes", "analytics");
        undo.addAll(drop("UserProfile", "custom_routes_last_update", "custom_waypoints_last_update",
                "checkins_last_update", "relations_last_update", "notes_last_update"));
        return undo;
    }

    /** A route row with its NOT NULL columns; purchased is set. */
    private static ContentValues route(long id) {
        // Only NOT NULL columns and purchased are given values; every other column is left to its
        // default or null.
        ContentValues route = new ContentValues();
        route.put("id", id);
        route.put("parse_id", "r" + id);
        route.put("purchased", 1);
        for (String column : new String[]{"sku_price_amount_micros", "purchased_with_subpurchases",
                "purchased_as_bundle_part", "purchased_restored", "selectedMapType", "selectedDirection"}) {
            route.put(column, 0);
        }
        return route;
    }

    private static void insertComment(SQLiteDatabase db, long routeId, String routeGlobalId, long dateWritten, Long updatedAt) {
        // Bound arguments let routeGlobalId and updatedAt be null, which the upgrade test needs
        // for comments with no route id and comments not yet synced.
        db.execSQL("INSERT INTO Comments (upVotes, downVotes, route_id, route_global_id, waypoint_db_id, latitude, "
                + "longitude, dateWritten, updatedAt, is_new, is_edited, is_deleted) VALUES (0, 0, ?, ?, 0, 0, 0, ?, ?, 0, 0, 0)",
                new Object[]{routeId, routeGlobalId, dateWritten, updatedAt});
    }

    private static long longOf(SupportSQLiteDatabase db, String sql) {
        // The cursor is closed by try-with-resources; a missing row fails with the query text as
        // the message.
        try (Cursor c = db.query(sql)) {
            assertTrue(sql, c.moveToFirst());
            return c.getLong(0);
        }
    }

    @Test
    public void theFirstVersionUpgradesToTheEntitiesSchemaKeepingRoutesAndDownloadsPerStorage() {
        SQLiteDatabase v1 = installedAtVersion(1, undoDownTo1());
        v1.insertOrThrow("MainRoutes", null, route(7));
        // Positional values follow the first-version column order: route, type, uri, status,
        // downloaded time, size, downloaded size, update size.
        v1.execSQL("INSERT INTO Downloads VALUES (7, 'maps', 'content://maps', 2, NULL, 100, 100, 0)");
        v1.close();

        SupportSQLiteDatabase db = openAsTheApp();

        // purchased survives the upgrade, and comment_last_update is added with 0 for existing
        // rows.
        assertEquals(1, longOf(db, "SELECT purchased FROM MainRoutes WHERE id = 7"));
        assertEquals(0, longOf(db, "SELECT comment_last_update FROM MainRoutes WHERE id = 7"));
        // a download kept for one storage is listed once for internal and once for external storage
        assertEquals(2, longOf(db, "SELECT count(*) FROM Downloads WHERE route_id = 7 AND size = 100"));
        // One of the two rows has internal_storage 1 and the other 0, so the sum is 1.
        assertEquals(1, longOf(db, "SELECT sum(internal_storage) FROM Downloads WHERE route_id = 7"));
    }

    @Test
    public void upgradeStripsTempRouteIdsAndStartsCommentSyncFromEachRoutesNewestComment() {
        SQLiteDatabase v11 = installedAtVersion(11, undoDownTo11());
        for (long id = 7; id <= 9; id++) {
            ContentValues route = route(id);
            // comment_last_update already exists at version 11 and starts at 0; the upgrade
            // recomputes it from the comments.
            route.put("comment_last_update", 0);
            v11.insertOrThrow("MainRoutes", null, route);
        }
        // A waypoint stored under the temp- form of the route id; after the upgrade it must be
        // found under r7.
        v11.execSQL("INSERT INTO DefaultWaypoints (route_id, route_glob_id, latitude, longitude, main_trail_distance, "
                + "type, alt_coordinate_lat, alt_coordinate_lng) VALUES (7, 'temp-r7', 0, 0, 0, 0, 0, 0)");
        // Once the temp- prefix is stripped, this comment counts for route 7, and at T+5000 it is
        // route 7's newest unsynced comment.
        insertComment(v11, 7, "temp-r7", T + 5000, null);
        insertComment(v11, 7, "r7", T + 1000, null);
        insertComment(v11, 7, "r7", T + 9000, T);       // synced already: not counted
        insertComment(v11, 8, "r8", T + 2000, null);
        insertComment(v11, 9, null, T + 3000, null);    // no route id: not counted
        v11.close();

        SupportSQLiteDatabase db = openAsTheApp();

        assertEquals(1, longOf(db, "SELECT count(*) FROM DefaultWaypoints WHERE route_glob_id = 'r7'"));
        assertEquals(3, longOf(db, "SELECT count(*) FROM Comments WHERE route_id = 7 AND route_global_id = 'r7'"));
        long route7 = longOf(db, "SELECT comment_last_update FROM MainRoutes WHERE id = 7");
        long route8 = longOf(db, "SELECT comment_last_update FROM MainRoutes WHERE id = 8");
        // Route 7's newest counted comment is T+5000 and route 8's is T+2000. Only the 3000
        // difference is asserted, so both values may be shifted by the same amount.
        assertEquals(3000, route7 - route8);
        // Route 9's only comment has no route global id, so its value stays 0.
        assertEquals(0, longOf(db, "SELECT comment_last_update FROM MainRoutes WHERE id = 9"));
        // the comment sync fetches what is newer than comment_last_update, so it must not start
        // after the newest comment the device already has
        assertTrue("comment_last_update " + route7 + " is after the newest comment " + (T + 5000),
                route7 <= T + 5000);
    }
}
