/*
 * Maps Region objects to rows of the Regions SQLite table through Room and reads them back. The
 * constructor builds insertion, deletion and update adapters plus one shared delete statement, all
 * tied to a single RoomDatabase. Insert and update bind all 24 columns in one fixed order. getAll
 * and findById read the columns back by name into a new Region through setters. Each write runs in
 * its own transaction, and each read closes its cursor and releases its pooled query before
 * returning. Date and list fields pass through Converters in both directions.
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
import com.telrerix.internals.model.Region;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Room data access object for the `Regions` table. Rows can be addressed by two different keys:
 * the numeric `id` column (the entity adapters) and the string `region_id` column (findById,
 * delete(String), getAllIds). Keep the two apart when changing callers.
 */
public final class RegionDaoImpl implements RegionDao {
    /**
     * The database that every adapter and statement is built against. Each write opens and ends
     * its transaction on this object.
     */
    private final RoomDatabase database;

    /**
     * Caches the INSERT for insert(Region). Its bind() indexes must stay in step with the column
     * list in createQuery.
     */
    private final EntityInsertionAdapter<Region> insertionAdapter;

    /**
     * Entity-based delete that is keyed only on the numeric id column.
     */
    private final EntityDeletionOrUpdateAdapter<Region> deletionAdapter;

    /**
     * Drives update(Region). Its SQL rewrites every column of the row whose id equals the entity's
     * id.
     */
    private final EntityDeletionOrUpdateAdapter<Region> updateAdapter;

    /**
     * One compiled DELETE shared across delete(String) calls. Each acquire must be paired with a
     * release so the next call can reuse it.
     */
    private final SharedSQLiteStatement deleteByRegionIdStatement;

    /**
     * All adapters and the shared statement are created once per DAO instance. Room compiles their
     * SQL lazily and reuses it across calls.
     */
    public RegionDaoImpl(RoomDatabase database) {
        // Stored first because every adapter below is constructed against this same database.
        this.database = database;
        // The anonymous adapter only supplies SQL and bindings. Room's base class prepares the
        // statement and executes it.
        insertionAdapter = new EntityInsertionAdapter<Region>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict, such as a duplicate key, fail this statement with
        // an exception instead of replacing the row. The column list order fixes the placeholder
        // indexes 1 to 24 used in bind().
        return "INSERT OR ABORT INTO `Regions` (`id`,`objectId`,`consolidatedApp`,`region_id`,`displayName`,`promoText`,`countryName`,`geoDescription`,`regionDescription`,`contentsDescription`,`trailIDS`,`sortOrder`,`latitude`,`longitude`,`createdAt`,`updatedAt`,`previewImageDate`,`previewImageName`,`previewImageUrl`,`previewImageDateLocal`,`iconFileDate`,`iconFileName`,`iconFileUrl`,`iconFileDateLocal`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Region value) {
        // A null id is bound as NULL. Whether SQLite then assigns a row id depends on how the `id`
        // column is declared.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          // Unboxes the Long id. The null test above means this unboxing never sees null.
          stmt.bindLong(1, value.getId());
        }
        if (value.getObjectId() == null) {
          stmt.bindNull(2);
        } else {
          // Every nullable string gets the same null test, so bindString only ever receives a real
          // string and a missing value is stored as NULL.
          stmt.bindString(2, value.getObjectId());
        }
        if (value.getConsolidatedApp() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getConsolidatedApp());
        }
        if (value.getRegionId() == null) {
          stmt.bindNull(4);
        } else {
          // region_id is written at index 4. findById, delete(String) and getAllIds later work
          // with this column.
          stmt.bindString(4, value.getRegionId());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDisplayName());
        }
        if (value.getPromoText() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPromoText());
        }
        if (value.getCountryName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountryName());
        }
        if (value.getGeoDescription() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGeoDescription());
        }
        if (value.getRegionDescription() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRegionDescription());
        }
        if (value.getContentsDescription() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getContentsDescription());
        }
        // The trail id list is stored as a single JSON text column. Converters decides the text
        // form and how a null list is represented.
        final String _tmp;
        _tmp = Converters.toJsonStringList(value.getTrailIds());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        // Boxed numeric fields keep their null state in the database: a null sort order or
        // coordinate becomes NULL, not zero.
        if (value.getSortOrder() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getSortOrder());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(13);
        } else {
          // Coordinates are bound as REAL values through bindDouble.
          stmt.bindDouble(13, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.getLongitude());
        }
        // Dates are stored as long timestamps through Converters. A null Date must come back as
        // null so the column gets NULL rather than a number.
        final Long _tmp_1;
        _tmp_1 = Converters.dateToTimestamp(value.getCreatedAt());
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = Converters.dateToTimestamp(value.getUpdatedAt());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = Converters.dateToTimestamp(value.getPreviewImageDate());
        if (_tmp_3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_3);
        }
        if (value.getPreviewImageName() == null) {
          stmt.bindNull(18);
        } else {
          // The preview image name and URL are stored as plain text, and the null test works the
          // same way as for the other strings.
          stmt.bindString(18, value.getPreviewImageName());
        }
        if (value.getPreviewImageUrl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPreviewImageUrl());
        }
        final Long _tmp_4;
        _tmp_4 = Converters.dateToTimestamp(value.getPreviewImageDateLocal());
        if (_tmp_4 == null) {
          stmt.bindNull(20);
        } else {
          // previewImageDate and previewImageDateLocal are separate columns, 17 and 20, and are
          // converted and bound independently.
          stmt.bindLong(20, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = Converters.dateToTimestamp(value.getIconFileDate());
        if (_tmp_5 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_5);
        }
        if (value.getIconFileName() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getIconFileName());
        }
        if (value.getIconFileUrl() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getIconFileUrl());
        }
        final Long _tmp_6;
        _tmp_6 = Converters.dateToTimestamp(value.getIconFileDateLocal());
        if (_tmp_6 == null) {
          stmt.bindNull(24);
        } else {
          // Index 24 is the last placeholder. VALUES holds exactly 24 question marks, so a new
          // column needs both a placeholder there and a bind here.
          stmt.bindLong(24, _tmp_6);
        }
      }
    };
        // Deletion matches on `id` only; the other fields of the passed Region are not used.
        deletionAdapter = new EntityDeletionOrUpdateAdapter<Region>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Regions` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Region value) {
        // A null id binds NULL, and `id = NULL` is never true in SQL, so deleting an entity
        // without an id removes no rows.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          // The numeric id alone identifies the row. region_id plays no part in this delete.
          stmt.bindLong(1, value.getId());
        }
      }
    };
        // Like the insertion adapter, this one only supplies SQL and bindings. handle() in
        // update(Region) drives it.
        updateAdapter = new EntityDeletionOrUpdateAdapter<Region>(database) {
      @Override
      public String createQuery() {
        // The SET list binds all 24 columns in insert order, and a 25th placeholder carries the
        // `id` for the WHERE clause. Adding or moving a column means shifting every index in
        // bind() below, including that trailing 25.
        return "UPDATE OR ABORT `Regions` SET `id` = ?,`objectId` = ?,`consolidatedApp` = ?,`region_id` = ?,`displayName` = ?,`promoText` = ?,`countryName` = ?,`geoDescription` = ?,`regionDescription` = ?,`contentsDescription` = ?,`trailIDS` = ?,`sortOrder` = ?,`latitude` = ?,`longitude` = ?,`createdAt` = ?,`updatedAt` = ?,`previewImageDate` = ?,`previewImageName` = ?,`previewImageUrl` = ?,`previewImageDateLocal` = ?,`iconFileDate` = ?,`iconFileName` = ?,`iconFileUrl` = ?,`iconFileDateLocal` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Region value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          // Index 1 sets id to the entity's own id, the same value bound at index 25. For example,
          // id 7 gives SET id = 7 … WHERE id = 7, so the key stays unchanged.
          stmt.bindLong(1, value.getId());
        }
        if (value.getObjectId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getObjectId());
        }
        if (value.getConsolidatedApp() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getConsolidatedApp());
        }
        if (value.getRegionId() == null) {
          stmt.bindNull(4);
        } else {
          // region_id can change through an update, because here it is an ordinary SET column
          // while the row is found by id.
          stmt.bindString(4, value.getRegionId());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDisplayName());
        }
        if (value.getPromoText() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPromoText());
        }
        if (value.getCountryName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountryName());
        }
        if (value.getGeoDescription() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGeoDescription());
        }
        if (value.getRegionDescription() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRegionDescription());
        }
        if (value.getContentsDescription() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getContentsDescription());
        }
        final String _tmp;
        // Uses the same conversion as insert, so an updated row keeps trailIDS in the same text
        // form.
        _tmp = Converters.toJsonStringList(value.getTrailIds());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        if (value.getSortOrder() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getSortOrder());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.getLongitude());
        }
        final Long _tmp_1;
        // Timestamps are converted again on every update. When the conversion yields null, the
        // column is set to NULL and the previously stored value is cleared.
        _tmp_1 = Converters.dateToTimestamp(value.getCreatedAt());
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = Converters.dateToTimestamp(value.getUpdatedAt());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = Converters.dateToTimestamp(value.getPreviewImageDate());
        if (_tmp_3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_3);
        }
        if (value.getPreviewImageName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPreviewImageName());
        }
        if (value.getPreviewImageUrl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPreviewImageUrl());
        }
        final Long _tmp_4;
        _tmp_4 = Converters.dateToTimestamp(value.getPreviewImageDateLocal());
        if (_tmp_4 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = Converters.dateToTimestamp(value.getIconFileDate());
        if (_tmp_5 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_5);
        }
        if (value.getIconFileName() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getIconFileName());
        }
        if (value.getIconFileUrl() == null) {
          stmt.bindNull(23);
        } else {
          // The icon fields mirror the preview image fields: a name and URL as text, plus two
          // dates through Converters.
          stmt.bindString(23, value.getIconFileUrl());
        }
        final Long _tmp_6;
        _tmp_6 = Converters.dateToTimestamp(value.getIconFileDateLocal());
        if (_tmp_6 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_6);
        }
        // Index 25 is the WHERE `id` value. If the id is null, the bound NULL never equals any row
        // in SQL, so the update silently changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getId());
        }
      }
    };
        // The SQL holds one placeholder, which delete(String) binds before each execution.
        deleteByRegionIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // This deletes by the string `region_id`, not by the numeric `id` that the entity adapters
        // use.
        final String _query = "DELETE FROM Regions WHERE region_id=?";
        return _query;
      }
    };
    }

    @Override
    public List<Region> getAll() {
        // Selects every column, so each of the name lookups below finds its field.
        final String _sql = "SELECT * FROM Regions";
        // An argument count of 0 matches the SQL, which has no placeholder. The release call in
        // the finally block pairs with this acquire.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room requires blocking queries like this one to stay out of a suspending transaction.
        // The assert throws if that rule is broken.
        database.assertNotSuspendingTransaction();
        // The cursor and the pooled query must both be released in the finally block below,
        // including when column lookup throws.
        Cursor cursor = DBUtil.query(database, _statement, false, null);
        try {
            // These lookups throw if a column is missing from the result, so a schema without any
            // of these names fails here before any row is read.
            final int idCol = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int objectIdCol = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int consolidatedAppCol = CursorUtil.getColumnIndexOrThrow(cursor, "consolidatedApp");
            final int regionIdCol = CursorUtil.getColumnIndexOrThrow(cursor, "region_id");
            final int displayNameCol = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
            final int promoTextCol = CursorUtil.getColumnIndexOrThrow(cursor, "promoText");
            final int countryNameCol = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            final int geoDescriptionCol = CursorUtil.getColumnIndexOrThrow(cursor, "geoDescription");
            final int regionDescriptionCol = CursorUtil.getColumnIndexOrThrow(cursor, "regionDescription");
            final int contentsDescriptionCol = CursorUtil.getColumnIndexOrThrow(cursor, "contentsDescription");
            final int trailIdsCol = CursorUtil.getColumnIndexOrThrow(cursor, "trailIDS");
            final int sortOrderCol = CursorUtil.getColumnIndexOrThrow(cursor, "sortOrder");
            final int latitudeCol = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            final int longitudeCol = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            final int createdAtCol = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int updatedAtCol = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int previewImageDateCol = CursorUtil.getColumnIndexOrThrow(cursor, "previewImageDate");
            final int previewImageNameCol = CursorUtil.getColumnIndexOrThrow(cursor, "previewImageName");
            final int previewImageUrlCol = CursorUtil.getColumnIndexOrThrow(cursor, "previewImageUrl");
            final int previewImageDateLocalCol = CursorUtil.getColumnIndexOrThrow(cursor, "previewImageDateLocal");
            final int iconFileDateCol = CursorUtil.getColumnIndexOrThrow(cursor, "iconFileDate");
            final int iconFileNameCol = CursorUtil.getColumnIndexOrThrow(cursor, "iconFileName");
            final int iconFileUrlCol = CursorUtil.getColumnIndexOrThrow(cursor, "iconFileUrl");
            final int iconFileDateLocalCol = CursorUtil.getColumnIndexOrThrow(cursor, "iconFileDateLocal");
            // The list is presized to the row count. An empty table yields an empty list, never
            // null.
            final List<Region> _result = new ArrayList<Region>(cursor.getCount());
            // The cursor starts before the first row, so this loop visits each row once and ends
            // immediately on an empty result.
            while (cursor.moveToNext()) {
                final Region _item;
                // Each row gets a new Region filled through setters. No instance is shared between
                // rows.
                _item = new Region();
                final Long _tmpId;
                // The isNull check keeps a NULL column as a null Long. Reading it with getLong
                // would not give null.
                if (cursor.isNull(idCol)) {
                    _tmpId = null;
                } else {
                    _tmpId = cursor.getLong(idCol);
                }
                _item.setId(_tmpId);
                final String _tmpObjectId;
                // String columns need no null check, because getString returns null for a NULL
                // value.
                _tmpObjectId = cursor.getString(objectIdCol);
                _item.setObjectId(_tmpObjectId);
                final String _tmpConsolidatedApp;
                _tmpConsolidatedApp = cursor.getString(consolidatedAppCol);
                _item.setConsolidatedApp(_tmpConsolidatedApp);
                final String _tmpRegionId;
                // region_id is read back here as text. It is the key that findById and getAllIds
                // work with.
                _tmpRegionId = cursor.getString(regionIdCol);
                _item.setRegionId(_tmpRegionId);
                final String _tmpDisplayName;
                _tmpDisplayName = cursor.getString(displayNameCol);
                _item.setDisplayName(_tmpDisplayName);
                final String _tmpPromoText;
                _tmpPromoText = cursor.getString(promoTextCol);
                _item.setPromoText(_tmpPromoText);
                final String _tmpCountryName;
                _tmpCountryName = cursor.getString(countryNameCol);
                _item.setCountryName(_tmpCountryName);
                final String _tmpGeoDescription;
                _tmpGeoDescription = cursor.getString(geoDescriptionCol);
                _item.setGeoDescription(_tmpGeoDescription);
                final String _tmpRegionDescription;
                _tmpRegionDescription = cursor.getString(regionDescriptionCol);
                _item.setRegionDescription(_tmpRegionDescription);
                final String _tmpContentsDescription;
                _tmpContentsDescription = cursor.getString(contentsDescriptionCol);
                _item.setContentsDescription(_tmpContentsDescription);
                final List<String> _tmpTrailIds;
                final String _tmp;
                // A NULL or malformed JSON value is handled by Converters, not here.
                _tmp = cursor.getString(trailIdsCol);
                _tmpTrailIds = Converters.fromJsonStringList(_tmp);
                _item.setTrailIds(_tmpTrailIds);
                // sortOrder is read back as an Integer, matching the bindLong on write for values
                // within int range.
                final Integer _tmpSortOrder;
                if (cursor.isNull(sortOrderCol)) {
                    _tmpSortOrder = null;
                } else {
                    _tmpSortOrder = cursor.getInt(sortOrderCol);
                }
                _item.setSortOrder(_tmpSortOrder);
                final Double _tmpLatitude;
                // Coordinates are tested with isNull first, so a NULL latitude or longitude stays
                // null instead of being read as a number.
                if (cursor.isNull(latitudeCol)) {
                    _tmpLatitude = null;
                } else {
                    _tmpLatitude = cursor.getDouble(latitudeCol);
                }
                _item.setLatitude(_tmpLatitude);
                final Double _tmpLongitude;
                if (cursor.isNull(longitudeCol)) {
                    _tmpLongitude = null;
                } else {
                    _tmpLongitude = cursor.getDouble(longitudeCol);
                }
                _item.setLongitude(_tmpLongitude);
                // NULL timestamps stay null, so Converters receives null rather than a number.
                final Long _tmp_1;
                if (cursor.isNull(createdAtCol)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = cursor.getLong(createdAtCol);
                }
                final Date _tmpCreatedAt;
                // Converters turns the stored long back into a Date. Because of the isNull
                // handling above, it may be given null.
                _tmpCreatedAt = Converters.dateFromTimestamp(_tmp_1);
                _item.setCreatedAt(_tmpCreatedAt);
                final Long _tmp_2;
                if (cursor.isNull(updatedAtCol)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = cursor.getLong(updatedAtCol);
                }
                final Date _tmpUpdatedAt;
                _tmpUpdatedAt = Converters.dateFromTimestamp(_tmp_2);
                _item.setUpdatedAt(_tmpUpdatedAt);
                final Long _tmp_3;
                if (cursor.isNull(previewImageDateCol)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = cursor.getLong(previewImageDateCol);
                }
                final Date _tmpPreviewImageDate;
                _tmpPreviewImageDate = Converters.dateFromTimestamp(_tmp_3);
                _item.setPreviewImageDate(_tmpPreviewImageDate);
                final String _tmpPreviewImageName;
                _tmpPreviewImageName = cursor.getString(previewImageNameCol);
                _item.setPreviewImageName(_tmpPreviewImageName);
                final String _tmpPreviewImageUrl;
                _tmpPreviewImageUrl = cursor.getString(previewImageUrlCol);
                _item.setPreviewImageUrl(_tmpPreviewImageUrl);
                final Long _tmp_4;
                if (cursor.isNull(previewImageDateLocalCol)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = cursor.getLong(previewImageDateLocalCol);
                }
                final Date _tmpPreviewImageDateLocal;
                _tmpPreviewImageDateLocal = Converters.dateFromTimestamp(_tmp_4);
                _item.setPreviewImageDateLocal(_tmpPreviewImageDateLocal);
                final Long _tmp_5;
                if (cursor.isNull(iconFileDateCol)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = cursor.getLong(iconFileDateCol);
                }
                final Date _tmpIconFileDate;
                _tmpIconFileDate = Converters.dateFromTimestamp(_tmp_5);
                _item.setIconFileDate(_tmpIconFileDate);
                final String _tmpIconFileName;
                _tmpIconFileName = cursor.getString(iconFileNameCol);
                _item.setIconFileName(_tmpIconFileName);
                final String _tmpIconFileUrl;
                _tmpIconFileUrl = cursor.getString(iconFileUrlCol);
                _item.setIconFileUrl(_tmpIconFileUrl);
                final Long _tmp_6;
                if (cursor.isNull(iconFileDateLocalCol)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = cursor.getLong(iconFileDateLocalCol);
                }
                final Date _tmpIconFileDateLocal;
                _tmpIconFileDateLocal = Converters.dateFromTimestamp(_tmp_6);
                _item.setIconFileDateLocal(_tmpIconFileDateLocal);
                // A row joins the result only after all 24 fields have been set.
                _result.add(_item);
            }
            // Rows come back in the order SQLite returns them, since the query has no ORDER BY.
            return _result;
        } finally {
            // Closing the cursor comes before the query object is returned to Room's pool for
            // reuse.
            cursor.close();
            _statement.release();
        }
    }

    @Override
    public void update(Region region) {
        // The check runs before beginTransaction, so a misplaced call fails before any transaction
        // is opened.
        database.assertNotSuspendingTransaction();
        // The update runs inside its own transaction, so a failed UPDATE OR ABORT leaves no
        // partial change.
        database.beginTransaction();
        try {
            // handle() runs the UPDATE keyed on the region's `id`. A region whose id matches no
            // row is left unchanged without any error.
            updateAdapter.handle(region);
            // Success is marked only after handle() returns. An exception skips this line, and
            // endTransaction rolls back.
            database.setTransactionSuccessful();
        } finally {
            // endTransaction commits or rolls back, depending on whether setTransactionSuccessful
            // ran.
            database.endTransaction();
        }
    }

    @Override
    public long insert(Region region) {
        // Same rule as update: this blocking write must stay out of a suspending transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns the SQLite row id of the new row. If the insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the work back.
            long _result = insertionAdapter.insertAndReturnId(region);
            // Reached only when the insert returned normally, so only then is the new row
            // committed.
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Region findById(String id) {
        // The lookup is on `region_id`, not on the numeric primary `id`, despite the parameter
        // name.
        final String _sql = "SELECT * FROM Regions WHERE region_id=?";
        // Reserves one bind slot for the single placeholder in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // SQLite placeholder indexes start at 1.
        int _argIndex = 1;
        // A null argument binds NULL. Since `region_id = NULL` matches nothing, the method then
        // returns null.
        if (id == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, id);
        }
        database.assertNotSuspendingTransaction();
        // Same cursor options as getAll: no copy and no cancellation signal.
        Cursor cursor = DBUtil.query(database, _statement, false, null);
        try {
            // These lookups repeat the ones in getAll. Keep both lists in step when a column is
            // added or renamed.
            final int idCol = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int objectIdCol = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int consolidatedAppCol = CursorUtil.getColumnIndexOrThrow(cursor, "consolidatedApp");
            final int regionIdCol = CursorUtil.getColumnIndexOrThrow(cursor, "region_id");
            final int displayNameCol = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
            final int promoTextCol = CursorUtil.getColumnIndexOrThrow(cursor, "promoText");
            final int countryNameCol = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            final int geoDescriptionCol = CursorUtil.getColumnIndexOrThrow(cursor, "geoDescription");
            final int regionDescriptionCol = CursorUtil.getColumnIndexOrThrow(cursor, "regionDescription");
            final int contentsDescriptionCol = CursorUtil.getColumnIndexOrThrow(cursor, "contentsDescription");
            final int trailIdsCol = CursorUtil.getColumnIndexOrThrow(cursor, "trailIDS");
            final int sortOrderCol = CursorUtil.getColumnIndexOrThrow(cursor, "sortOrder");
            final int latitudeCol = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            final int longitudeCol = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            final int createdAtCol = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int updatedAtCol = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int previewImageDateCol = CursorUtil.getColumnIndexOrThrow(cursor, "previewImageDate");
            final int previewImageNameCol = CursorUtil.getColumnIndexOrThrow(cursor, "previewImageName");
            final int previewImageUrlCol = CursorUtil.getColumnIndexOrThrow(cursor, "previewImageUrl");
            final int previewImageDateLocalCol = CursorUtil.getColumnIndexOrThrow(cursor, "previewImageDateLocal");
            final int iconFileDateCol = CursorUtil.getColumnIndexOrThrow(cursor, "iconFileDate");
            final int iconFileNameCol = CursorUtil.getColumnIndexOrThrow(cursor, "iconFileName");
            final int iconFileUrlCol = CursorUtil.getColumnIndexOrThrow(cursor, "iconFileUrl");
            final int iconFileDateLocalCol = CursorUtil.getColumnIndexOrThrow(cursor, "iconFileDateLocal");
            final Region _result;
            // Only the first matching row is read. If several rows share a region_id, the others
            // are ignored, and if none match the result is null.
            if (cursor.moveToFirst()) {
                // A Region is created only when a row exists. Otherwise no object is allocated.
                _result = new Region();
                final Long _tmpId;
                if (cursor.isNull(idCol)) {
                    _tmpId = null;
                } else {
                    _tmpId = cursor.getLong(idCol);
                }
                _result.setId(_tmpId);
                final String _tmpObjectId;
                _tmpObjectId = cursor.getString(objectIdCol);
                _result.setObjectId(_tmpObjectId);
                final String _tmpConsolidatedApp;
                _tmpConsolidatedApp = cursor.getString(consolidatedAppCol);
                _result.setConsolidatedApp(_tmpConsolidatedApp);
                final String _tmpRegionId;
                _tmpRegionId = cursor.getString(regionIdCol);
                _result.setRegionId(_tmpRegionId);
                final String _tmpDisplayName;
                _tmpDisplayName = cursor.getString(displayNameCol);
                _result.setDisplayName(_tmpDisplayName);
                final String _tmpPromoText;
                _tmpPromoText = cursor.getString(promoTextCol);
                _result.setPromoText(_tmpPromoText);
                final String _tmpCountryName;
                _tmpCountryName = cursor.getString(countryNameCol);
                _result.setCountryName(_tmpCountryName);
                final String _tmpGeoDescription;
                _tmpGeoDescription = cursor.getString(geoDescriptionCol);
                _result.setGeoDescription(_tmpGeoDescription);
                final String _tmpRegionDescription;
                _tmpRegionDescription = cursor.getString(regionDescriptionCol);
                _result.setRegionDescription(_tmpRegionDescription);
                final String _tmpContentsDescription;
                _tmpContentsDescription = cursor.getString(contentsDescriptionCol);
                _result.setContentsDescription(_tmpContentsDescription);
                final List<String> _tmpTrailIds;
                final String _tmp;
                _tmp = cursor.getString(trailIdsCol);
                // The same trail-list conversion as in getAll, so both readers return the list in
                // one form.
                _tmpTrailIds = Converters.fromJsonStringList(_tmp);
                _result.setTrailIds(_tmpTrailIds);
                final Integer _tmpSortOrder;
                if (cursor.isNull(sortOrderCol)) {
                    _tmpSortOrder = null;
                } else {
                    _tmpSortOrder = cursor.getInt(sortOrderCol);
                }
                _result.setSortOrder(_tmpSortOrder);
                final Double _tmpLatitude;
                if (cursor.isNull(latitudeCol)) {
                    _tmpLatitude = null;
                } else {
                    _tmpLatitude = cursor.getDouble(latitudeCol);
                }
                _result.setLatitude(_tmpLatitude);
                final Double _tmpLongitude;
                if (cursor.isNull(longitudeCol)) {
                    _tmpLongitude = null;
                } else {
                    _tmpLongitude = cursor.getDouble(longitudeCol);
                }
                _result.setLongitude(_tmpLongitude);
                final Long _tmp_1;
                if (cursor.isNull(createdAtCol)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = cursor.getLong(createdAtCol);
                }
                final Date _tmpCreatedAt;
                _tmpCreatedAt = Converters.dateFromTimestamp(_tmp_1);
                _result.setCreatedAt(_tmpCreatedAt);
                final Long _tmp_2;
                if (cursor.isNull(updatedAtCol)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = cursor.getLong(updatedAtCol);
                }
                final Date _tmpUpdatedAt;
                _tmpUpdatedAt = Converters.dateFromTimestamp(_tmp_2);
                _result.setUpdatedAt(_tmpUpdatedAt);
                final Long _tmp_3;
                if (cursor.isNull(previewImageDateCol)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = cursor.getLong(previewImageDateCol);
                }
                final Date _tmpPreviewImageDate;
                _tmpPreviewImageDate = Converters.dateFromTimestamp(_tmp_3);
                _result.setPreviewImageDate(_tmpPreviewImageDate);
                final String _tmpPreviewImageName;
                _tmpPreviewImageName = cursor.getString(previewImageNameCol);
                _result.setPreviewImageName(_tmpPreviewImageName);
                final String _tmpPreviewImageUrl;
                _tmpPreviewImageUrl = cursor.getString(previewImageUrlCol);
                _result.setPreviewImageUrl(_tmpPreviewImageUrl);
                final Long _tmp_4;
                if (cursor.isNull(previewImageDateLocalCol)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = cursor.getLong(previewImageDateLocalCol);
                }
                final Date _tmpPreviewImageDateLocal;
                _tmpPreviewImageDateLocal = Converters.dateFromTimestamp(_tmp_4);
                _result.setPreviewImageDateLocal(_tmpPreviewImageDateLocal);
                final Long _tmp_5;
                if (cursor.isNull(iconFileDateCol)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = cursor.getLong(iconFileDateCol);
                }
                final Date _tmpIconFileDate;
                _tmpIconFileDate = Converters.dateFromTimestamp(_tmp_5);
                _result.setIconFileDate(_tmpIconFileDate);
                final String _tmpIconFileName;
                _tmpIconFileName = cursor.getString(iconFileNameCol);
                _result.setIconFileName(_tmpIconFileName);
                final String _tmpIconFileUrl;
                _tmpIconFileUrl = cursor.getString(iconFileUrlCol);
                _result.setIconFileUrl(_tmpIconFileUrl);
                final Long _tmp_6;
                if (cursor.isNull(iconFileDateLocalCol)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = cursor.getLong(iconFileDateLocalCol);
                }
                final Date _tmpIconFileDateLocal;
                _tmpIconFileDateLocal = Converters.dateFromTimestamp(_tmp_6);
                _result.setIconFileDateLocal(_tmpIconFileDateLocal);
            } else {
                // With no matching row the method returns null, so callers must check the result
                // before use.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is always closed and the query released, whether or not a row was found.
            cursor.close();
            _statement.release();
        }
    }

    @Override
    public void delete(String id) {
        database.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement, and the release in the finally block
        // returns it for the next call.
        final SupportSQLiteStatement _stmt = deleteByRegionIdStatement.acquire();
        int _argIndex = 1;
        // A null id binds NULL and therefore deletes no rows.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        // The transaction wraps only the execution. Binding happens earlier because it does not
        // touch the database.
        database.beginTransaction();
        try {
            // The count of removed rows is discarded, so this method gives no sign of whether any
            // region_id matched.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The statement is released after endTransaction, so it stays in use until the
            // transaction has closed.
            deleteByRegionIdStatement.release(_stmt);
        }
    }

    /**
     * Returns every `region_id`, including nulls if any are stored, in the order SQLite returns
     * them.
     */
    @Override
    public List<String> getAllIds() {
        // Only region_id is selected, so each row carries a single text value.
        final String _sql = "SELECT region_id FROM Regions";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, _statement, false, null);
        try {
            // An empty table yields an empty list.
            final List<String> _result = new ArrayList<String>(cursor.getCount());
            // Walks every row once. An empty table skips the loop entirely.
            while (cursor.moveToNext()) {
                final String _item;
                // Index 0 is safe because the query selects exactly one column.
                _item = cursor.getString(0);
                _result.add(_item);
            }
            // The list may hold duplicates if several rows share a region_id, because the query
            // does not use DISTINCT.
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }
}
