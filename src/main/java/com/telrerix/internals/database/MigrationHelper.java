package com.telrerix.internals.database;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MigrationHelper {

    public static void addColumn(SupportSQLiteDatabase database, String tableName, String columnName, String type) {
        database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN `" + columnName + "` " + type);
    }

    public static List<String> getColumnNames(SupportSQLiteDatabase db, String tableName) {
        ArrayList<String> result = new ArrayList<>();
        Cursor c = db.query("pragma table_info(" + tableName + ");", null);
        while (c.moveToNext()) {
            result.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        return result;
    }


    /**
     * Column names are read before the rename, so only old columns, minus columnsToRemove, are
     * copied. New columns must accept NULL or have a DEFAULT, and sql must create a table named
     * tableName.
     */
    public static void recreateTable(SupportSQLiteDatabase db, String sql, String tableName, String[] columnsToRemove) {
        List<String> columnNames = getColumnNames(db, tableName);

        if (columnsToRemove != null) {
            columnNames.removeAll(Arrays.asList(columnsToRemove));
        }

        String columnsCommaSeparated = TextUtils.join(",", columnNames);
        db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tableName + "_old;");
        db.execSQL(sql);
        db.execSQL("INSERT INTO " + tableName + "(" + columnsCommaSeparated + ") SELECT " + columnsCommaSeparated + " FROM " + tableName + "_old;");
        db.execSQL("DROP TABLE " + tableName + "_old;");
    }
}
