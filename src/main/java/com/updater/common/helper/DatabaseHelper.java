/*
 * Creates the adview.db database at schema version 1. On first open it builds the single adview
 * table from a loop rather than a written column list.
 */
package com.updater.common.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local database of the ad settings: one adview table of 50 text columns, column0 to column49.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "adview.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE adview (");
        for (int i = 0; i < 50; i++) {
            // The separator is skipped only for i = 0, giving "column0 TEXT, column1 TEXT, …,
            // column49 TEXT", which makes 50 columns.
            sql.append(i == 0 ? "" : ", ").append("column").append(i).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
