/*
 * Creates the app's SQLite schema on first open: a mode table of integer flags and an apps table
 * of package names, then seeds the mode table with one all-zero row so readers find a settings row
 * from the start.
 */
package com.almero.app.secret.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{

    public static final String TAG = "DatabaseHelper";
    
    public DatabaseHelper(Context c) {
        super(c, Utils.DATABASE_NAME, null, Utils.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // MODE_TABLE CREATE
        String MODE_CREATE =
                "CREATE TABLE table_secret_mode_settings ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "is_secret_mode INTEGER DEFAULT 0, "
                        + "is_registration INTEGER DEFAULT 0, "
                        + "is_apps_block_noti INTEGER DEFAULT 0, "
                        + "is_first INTEGER DEFAULT 0);";
        
        // APPS_TABLE CREATE
        String APPS_CREATE =
                "CREATE TABLE table_secret_apps_settings ("
                        + "package_name TEXT);";
     
        
        // onCreate runs only when the database file does not yet exist, so both tables and the
        // seed row are made once; with AUTOINCREMENT the seed row gets _id 1.
        db.execSQL(MODE_CREATE);
        db.execSQL(APPS_CREATE);

        String query = "INSERT INTO table_secret_mode_settings("
                      + "is_secret_mode, "
                      + "is_registration, "
                      + "is_apps_block_noti, "
                      + "is_first) "
                      + "VALUES(0, 0, 0, 0);";
        
        db.execSQL(query);
        
    }

    /**
     * Left empty, so raising DATABASE_VERSION keeps the existing tables and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
