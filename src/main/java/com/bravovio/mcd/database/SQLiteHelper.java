/*
 * Creates and migrates the local SQLite database that holds the order_log table, one row per order
 * with its quantity, paid value and a timeout value.
 */
package com.bravovio.mcd.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {
    private final static String DB_NAME = "notify1.db";
    private static final int DB_VERSION = 2;

    public SQLiteHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DB_NAME, factory, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fresh installs get the timeout column here, so onUpgrade only runs for databases created
        // at version 1.
        String sql = "CREATE TABLE `order_log` (" +
                " `order_id` int(8) NOT NULL," +
                " `quantity` int(5) NOT NULL," +
                " `paid` int(5) NOT NULL," +
                "`timeout` int default 0" +
                ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Moving from version 1 to 2 adds the timeout column with default 0, so rows that already
        // exist read 0.
        if (newVersion == 2) {
            String upSql = "alter table `order_log` add `timeout` int default 0 ";
            db.execSQL(upSql);
        }
    }
}
