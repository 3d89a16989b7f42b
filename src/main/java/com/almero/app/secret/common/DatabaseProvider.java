/*
 * Exposes the two settings tables to other components through ContentResolver calls: each URI is
 * mapped to a table name, and the SQLite operation runs on a database from one lazily kept
 * DatabaseHelper. Each write that reaches a table fires notifyChange on the same URI so observers
 * can reload. Inserts that carry package_name first scan the table through this provider's own
 * query to keep package names unique. Exceptions are logged and swallowed, so delete and update
 * then report 0 rows and query returns null.
 */
package com.almero.app.secret.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves authority "com.almero.app.secret.settings" over the mode table and the apps table. A
 * "/#" path reaches the same whole table as its plain path, because the row id is never applied.
 * Callers narrow rows through selection.
 */
public class DatabaseProvider extends ContentProvider {
    public static final String TAG = "DB_Provider";
    
    /**
     * Created in onCreate, and recreated by each operation if null; it keeps its opened database
     * between calls, and the catch blocks close that database after an exception.
     */
    private DatabaseHelper DB_Helper;
    
    private UriMatcher uriMatcher;

    public static final int MODE_ALLROW = 1;//모든 모드 데이터
    public static final int MODE_SINGLE_ROW = 2;
    
    public static final int APPS_ALLROW = 3;//모든 APPS 데이터
    public static final int APPS_SINGLE_ROW = 4;

    @Override
    public boolean onCreate() {
        Log.w(TAG, "onCreate");
        // With NO_MATCH, unregistered URIs match -1, which searchTableWithUri sends to its default
        // branch.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);        
        uriMatcher.addURI("com.almero.app.secret.settings", "table_secret_mode_settings", MODE_ALLROW);        
        uriMatcher.addURI("com.almero.app.secret.settings", "table_secret_mode_settings/#", MODE_SINGLE_ROW);

        uriMatcher.addURI("com.almero.app.secret.settings", "table_secret_apps_settings", APPS_ALLROW);        
        uriMatcher.addURI("com.almero.app.secret.settings", "table_secret_apps_settings/#", APPS_SINGLE_ROW);
        
        DB_Helper = new DatabaseHelper(getContext());
        // Opening here makes DatabaseHelper create the file, both tables and the seed row when the
        // provider starts, instead of on the first request.
        DB_Helper.getReadableDatabase();
        
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.i(TAG, "delete");
        SQLiteDatabase db = null;
        int count = 0;
        
        try {
            if (DB_Helper == null)
                DB_Helper = new DatabaseHelper(getContext());
            db = DB_Helper.getWritableDatabase();
            if (db != null) {
                String defTable = searchTableWithUri(uri);
                if (defTable != null) {
                    // A null selection deletes every row in the table; count stays 0 when the call
                    // throws.
                    count = db.delete(defTable, selection, selectionArgs);
        
                    getContext().getContentResolver().notifyChange(uri, null);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "delete Exception");
            e.printStackTrace();
            if (db != null)
                db.close();
        } 
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.i(TAG, "insert");
        
        SQLiteDatabase db = null;
        
        try {
            if (DB_Helper == null)
                DB_Helper = new DatabaseHelper(getContext());
            db = DB_Helper.getWritableDatabase();
            if (db != null) {
                String defTable = searchTableWithUri(uri);
                if (defTable != null) {
                    
                    // Rows with a package_name are added only when no existing row in the table
                    // has the same package_name as values.
                    if (!values.containsKey("package_name") || !existPackName(uri, values)) {
                        // Values without a package_name key skip the lookup and are inserted
                        // directly, so repeated inserts into the mode table add rows beside the
                        // seed row.
                        db.insert(defTable, null, values);

                        getContext().getContentResolver().notifyChange(uri, null);                        
                    }
                }
            }
            
        } catch (Exception e) {
            Log.e(TAG, "insert Exception");
            e.printStackTrace();
            if (db != null)
                db.close();
        } 
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        
        SQLiteDatabase db = null;
        Cursor cr = null;
        
        try {
            if (DB_Helper == null)
                DB_Helper = new DatabaseHelper(getContext());
            db = DB_Helper.getReadableDatabase();
            if (db != null) {
                String defTable = searchTableWithUri(uri);
                if (defTable != null) {
                    // The cursor is returned open and positioned before the first row; the caller
                    // must close it, as existPackName does.
                    cr = db.query(defTable, projection,
                            selection, selectionArgs, null, null, sortOrder);
                }
            }
            
            Log.w(TAG, "query");  
        } catch (Exception e) {
            Log.w(TAG, "query Exception");
            e.printStackTrace();
            // After this close, the helper opens the database again on the next get call.
            if (db != null)
                db.close();
        } 
        return cr;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        Log.i(TAG, "update");
        SQLiteDatabase db = null;
        int count = 0;
        
        try {
            if (DB_Helper == null)
                DB_Helper = new DatabaseHelper(getContext());
            db = DB_Helper.getWritableDatabase();
            if (db != null) {
                String defTable = searchTableWithUri(uri);
                if (defTable != null) {
                    // A null where updates every row, which on the mode table reaches the seeded
                    // row as well as any rows inserted later.
                    count = db.update(defTable, values, where, selectionArgs);
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                Log.d(TAG, "db.close");
            }
        } catch (Exception e) {
            Log.e(TAG, "update Exception");
            e.printStackTrace();
            if (db != null)
                db.close();
        } 

        return count;
    }

    /**
     * Reads every row reachable through uri with no selection and compares each package_name with
     * the one in values by exact string equality, so "com.a" and "com.a " count as different.
     * Returns false when the query yields null or no rows, and closes the cursor after the scan.
     */
    private boolean existPackName(Uri uri, ContentValues values) {
        Cursor cur = this.query(uri, null, null, null, null);
        if (cur == null) return false;
                
        boolean exists = false;
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                if ((values.get("package_name").toString())
                        .equals((cur.getString(cur.getColumnIndexOrThrow
                        ("package_name"))))) {
                    exists = true;
                    break;
                }
            }
        } else {
            exists = false;
        }

        cur.close();
        return exists;
    }
    
    /**
     * Maps a URI to a table name by its matcher code: both mode codes give the mode table, while
     * the apps codes and every other value, including -1 for an unknown path, give the apps table,
     * so the result is never null.
     */
    private String searchTableWithUri(Uri uri) {
        String table;
        int row = uriMatcher.match(uri);
        
        switch (row) {
            case MODE_ALLROW:
            case MODE_SINGLE_ROW:
                table = "table_secret_mode_settings";
                break;
            case APPS_ALLROW:
            case APPS_SINGLE_ROW:
            default:
                table = "table_secret_apps_settings";
                break;
        }
        return table;
    }
}
