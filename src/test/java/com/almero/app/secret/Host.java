/*
 * Stands in for the phone: sets the system properties that Product and Utils read, seeds the
 * fingerprint settings and a provider under the fingerprint handler's authority, writes the
 * registration row through Utils, and reads back the stored apps and LOCK_APPS for asserts. Every
 * method works on the one Robolectric application context, so what one call writes, the next can
 * read within a test.
 */
package com.almero.app.secret;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Settings;

import com.almero.app.secret.common.Product;
import com.almero.app.secret.common.RowData;
import com.almero.app.secret.common.Utils;
import com.almero.app.secret.service.SecretModeReceiver;
import com.crucialtec.biometric.FingerprintHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** Plays the phone and the other apps in tests. */
final class Host {

    private Host() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The phone's model (ro.product.device), read again by Product. */
    static void model(String device) {
        // An empty name, as the tests' setup passes, gives the plain phone.
        SystemProperties.set("ro.product.device", device);
        Product.Init();
    }

    /** The fingerprint service, holding one enrolled template, with the backup lock chosen. */
    static void templates() {
        // Sets the backup-lock flag in secure settings, then registers Templates so fingerprint
        // queries get its single row.
        Settings.Secure.putInt(context().getContentResolver(), "fingerscan_backup_lock_enable", 1);
        Robolectric.setupContentProvider(Templates.class, FingerprintHandler.TEMPLATE_URI.getAuthority());
    }

    /** A phone whose owner has registered secret mode, and is in it or not. */
    static void registered(boolean secretMode) {
        // Writes both flags to the settings row through Utils and mirrors secret mode into the
        // persist property as "1" or "0", so that row and property always agree.
        ContentValues values = new ContentValues();
        values.put(Utils.IS_REGISTRATION, 1);
        values.put(Utils.IS_SECRET_MODE, secretMode ? 1 : 0);
        Utils.updateData(context(), values);
        SystemProperties.set(Utils.SECRET_MODE_PERSIST, secretMode ? "1" : "0");
    }

    /** Another installed app, one that doesn't hold the phone's SECURITY permission. */
    static Context outsider() throws PackageManager.NameNotFoundException {
        // Installs a bare package in the shadow package manager and returns a context for it, so
        // calls made through it come from that other app.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.outsider";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(context().getPackageManager()).installPackage(info);
        return context().createPackageContext(info.packageName, 0);
    }

    /** The phone registers the manifest's receiver under the manifest's permission; Robolectric drops it. */
    static void receiverUnderItsPermission() throws PackageManager.NameNotFoundException {
        // Reads the permission from the manifest's receiver entry, then re-registers every live
        // SecretModeReceiver with it, so a broadcast from a sender without the permission isn't
        // delivered.
        String permission = context().getPackageManager()
                .getReceiverInfo(new ComponentName(context(), SecretModeReceiver.class), 0).permission;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof SecretModeReceiver) {
                context().unregisterReceiver(wrapper.broadcastReceiver);
                context().registerReceiver(wrapper.broadcastReceiver, wrapper.intentFilter, permission, null);
            }
        }
    }

    static RowData row() {
        return Utils.getRowData(context());
    }

    /**
     * Loads the stored package names, in the order the table gives them, into a fresh list.
     */
    static List<String> storedApps() {
        List<String> apps = new ArrayList<String>();
        Utils.LoadDataApps(context(), apps);
        return apps;
    }

    static String lockApps() {
        // Null if nothing was ever saved; the tests see an empty string once every app has been
        // removed.
        return context().getSharedPreferences(Utils.PREFERENCE_NAME, Context.MODE_PRIVATE).getString("LOCK_APPS", null);
    }

    /**
     * Answers every query with the same single row (type 1, finger index 0, component "secret"),
     * whatever the arguments; writes do nothing.
     */
    public static class Templates extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_type", "_finger_index", "_component_name"});
            cursor.addRow(new Object[] {1, 0, "secret"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
