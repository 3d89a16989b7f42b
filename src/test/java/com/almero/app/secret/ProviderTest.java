/*
 * Calls DatabaseProvider through the ContentResolver on its two tables. The mode table starts with
 * one seeded row, id 1 and not registered, that can be updated, deleted and inserted again. The
 * apps table keeps one row per package name.
 */
package com.almero.app.secret;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DatabaseProvider, called through the content resolver as another app calls it. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    private static final Uri MODE = Uri.parse("content://com.almero.app.secret.settings/table_secret_mode_settings");
    private static final Uri APPS = Uri.parse("content://com.almero.app.secret.settings/table_secret_apps_settings");

    private final ContentResolver resolver = Host.context().getContentResolver();

    private int count(Uri uri, String selection, String... args) {
        // No args passes null rather than an empty array, and try-with-resources closes the
        // cursor.
        try (Cursor cursor = resolver.query(uri, null, selection, args.length == 0 ? null : args, null)) {
            return cursor.getCount();
        }
    }

    private static ContentValues app(String packageName) {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        return values;
    }

    @Test
    public void modeTableHasSeededRowToUpdateReplaceAndDelete() {
        try (Cursor cursor = resolver.query(MODE, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getCount());
            assertEquals(1, cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            assertEquals(0, cursor.getInt(cursor.getColumnIndexOrThrow("is_registration")));
        }
        ContentValues registered = new ContentValues();
        registered.put("is_registration", 1);
        assertEquals(1, resolver.update(MODE, registered, "_id=?", new String[] {"1"}));
        assertEquals(1, count(MODE, "is_registration=?", "1"));
        // Deleting with no selection empties the table, and the next insert brings back one row
        // that the count finds.
        assertEquals(1, resolver.delete(MODE, null, null));
        assertEquals(0, count(MODE, null));
        resolver.insert(MODE, registered);
        assertEquals(1, count(MODE, "is_registration=?", "1"));
    }

    @Test
    public void appsTableSkipsAStoredPackage() {
        resolver.insert(APPS, app("com.android.mms"));
        // The repeated mms insert adds nothing, so three inserts leave two rows; the update then
        // replaces mms with calendar in place.
        resolver.insert(APPS, app("com.android.mms"));
        resolver.insert(APPS, app("com.android.email"));
        assertEquals(2, count(APPS, null));
        assertEquals(1, resolver.update(APPS, app("com.android.calendar"), "package_name=?", new String[] {"com.android.mms"}));
        assertEquals(1, count(APPS, "package_name=?", "com.android.calendar"));
        assertEquals(1, resolver.delete(APPS, "package_name=?", new String[] {"com.android.email"}));
        assertEquals(1, count(APPS, null));
    }
}
