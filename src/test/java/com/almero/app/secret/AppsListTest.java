/*
 * Drives the app-choosing wizard under Robolectric. install registers fake launcher activities
 * with the shadow package manager and store seeds the saved package list; both must happen before
 * SecretWizardAppsList is set up, since the wizard reads them as it starts. A test then taps
 * checkbox rows with real touch events and reads the adapter, the action-bar count and what Host
 * reports as stored. rows flattens the whole adapter to strings, so layout, sort order and the
 * merged contacts row can be compared in one assert.
 */
package com.almero.app.secret;

import static com.almero.app.secret.SettingsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.secret.common.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The secret apps list, over launcher apps that the test installs. */
@RunWith(RobolectricTestRunner.class)
public class AppsListTest {

    /**
     * Clears the device model so each test runs on the plain phone unless it sets a model itself.
     */
    @Before
    public void plainPhone() {
        Host.model("");
    }

    /**
     * Makes one package's activity answer a MAIN intent of the given category, with the label as
     * its list name; one package can be installed under several categories, as Home is below.
     */
    static void install(String category, String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        Intent intent = new Intent(Intent.ACTION_MAIN, null).addCategory(category);
        shadowOf(Host.context().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Seeds the stored apps one insert at a time, so the wizard opens with them already checked.
     */
    static void store(String... packages) {
        for (String packageName : packages) {
            ContentValues values = new ContentValues();
            values.put(Utils.PACKAGE_NAME, packageName);
            Utils.InsertAppsPackageName(Host.context(), values);
        }
    }

    /**
     * Covers every adapter item, not just the ones on screen: app rows become "name=package" and
     * headers "#" plus their type, e.g. "Messages=com.android.mms" and "#1001".
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SecretApp app = (SecretApp) list.getAdapter().getItem(i);
            rows.add(app.getType() == Utils.DATA_TYPE ? app.getAppName() + "=" + app.getPackageName() : "#" + app.getType());
        }
        return rows;
    }

    /** The middle of a row's drawn checkbox, in the window. */
    static float[] box(ListView list, int position) {
        // Child views exist only for visible rows, so the position is shifted by the first visible
        // one; a row scrolled off screen has no view here.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        CheckBox box = row.findViewById(R.id.check_apps_list);
        int[] at = new int[2];
        box.getLocationInWindow(at);
        // Aims at half the button drawable's width rather than half the view's, so the point falls
        // on the drawn box even when the view is wider.
        return new float[] {at[0] + box.getButtonDrawable().getIntrinsicWidth() / 2f, at[1] + box.getHeight() / 2f};
    }

    /** Touches the middle of a row's drawn checkbox, as a person does, or moves there. */
    static void touch(ListView list, int action, int position) {
        touch(list, action, box(list, position));
    }

    static void touch(ListView list, int action, float[] at) {
        // Dispatching from the root lets the view tree route the point, so a move or up sent after
        // a scroll reaches whatever row now lies under it.
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0], at[1], 0));
    }

    static void confirm(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.btn_apps_confirm).performClick();
        // Polls at most 500 rounds of 10 ms, about five seconds, running the main looper each
        // round so the work that finishes the activity can complete; the assert fails if it never
        // does.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(activity.isFinishing());
    }

    static void tap(ListView list, int position) {
        // A down and an up at the same point, with no move between, toggle one row.
        touch(list, MotionEvent.ACTION_DOWN, position);
        touch(list, MotionEvent.ACTION_UP, position);
    }

    static String title(Activity activity) {
        // The custom title shows the selected count followed by the count_selected text, e.g. "4"
        // and then that text.
        return ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.actionbar_title)).getText().toString();
    }

    /** The phone's own contacts and dialer apps, which it always has. */
    static void contactsAndDialer() {
        install(Intent.CATEGORY_LAUNCHER, "com.android.dialer", "Phone");
        install(Intent.CATEGORY_LAUNCHER, "com.android.contacts", "Contacts");
    }

    /**
     * Installs seven launcher apps in no sorted order, plus a HOME entry for Home, and stores
     * Messages; the expected list below shows that Home is left out.
     */
    private static Activity phoneApps() {
        install(Intent.CATEGORY_LAUNCHER, "com.example.zebra", "Zebra");
        install(Intent.CATEGORY_LAUNCHER, "com.android.mms", "Messages");
        install(Intent.CATEGORY_LAUNCHER, "com.example.apple", "Apple");
        contactsAndDialer();
        install(Intent.CATEGORY_LAUNCHER, "com.android.calendar", "Calendar");
        install(Intent.CATEGORY_LAUNCHER, "com.example.home", "Home");
        install(Intent.CATEGORY_HOME, "com.example.home", "Home");
        store("com.android.mms");
        return Robolectric.setupActivity(SecretWizardAppsList.class);
    }

    @Test
    public void listsSortedSectionsMergesContactsAndStoresChoice() throws Exception {
        Activity activity = phoneApps();
        ListView list = activity.findViewById(R.id.wizard_apps_list);
        // Messages and Calendar sit under the first header, the rest under the second sorted by
        // name, and dialer and contacts merge into one row named "Contacts, Phone" that holds both
        // packages.
        assertEquals(Arrays.asList("#1001", "Messages=com.android.mms", "Calendar=com.android.calendar", "#1002",
                "Apple=com.example.apple", "Contacts, Phone=com.android.contacts,com.android.dialer",
                "Zebra=com.example.zebra"), rows(list));
        // Position 1 is Messages, checked because it was stored, so the title counts 1.
        assertTrue(((SecretWizardAppsList.WizardAdapter) list.getAdapter()).getCheckedState(1));
        assertEquals("1" + activity.getString(R.string.count_selected), title(activity));

        // Rows 4 (Apple) and 5 (the merged row) are checked, and the count becomes 1 + 1 + 2 = 4
        // because the merged row counts both of its packages; one of the taps also shows the
        // auto_registration notice.
        tap(list, 4);
        tap(list, 5);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.auto_registration), shadowOf(notice).getMessage().toString());
        assertEquals("4" + activity.getString(R.string.count_selected), title(activity));

        confirm(activity);
        // Confirm stores the checked apps in list order, followed by an extra package for the
        // dialer that never appears in the list; the same names, joined by spaces, go to
        // LOCK_APPS.
        List<String> stored = Arrays.asList("com.android.mms", "com.example.apple", "com.android.contacts",
                "com.android.dialer", "com.almero.app.aotdialer");
        assertEquals(stored, Host.storedApps());
        assertEquals(String.join(" ", stored), Host.lockApps());
    }

    @Test
    public void cancelStoresNothing() {
        Activity activity = phoneApps();
        ListView list = activity.findViewById(R.id.wizard_apps_list);
        tap(list, 4);
        activity.findViewById(R.id.btn_apps_cancel).performClick();
        // Unlike confirm, no polling is needed: cancel has finished by the time the click returns.
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("com.android.mms"), Host.storedApps());
    }

    @Test
    public void sixtyFirstAppIsRefusedWithContactsSortedFirst() {
        contactsAndDialer();
        // app00 to app59 are stored and app60 is only installed; their "Zoo" labels sort after
        // "Contacts, Phone", which lands at index 2 because the first section is empty.
        String[] stored = new String[60];
        for (int i = 0; i <= 60; i++) {
            install(Intent.CATEGORY_LAUNCHER, String.format("com.example.app%02d", i), String.format("Zoo %02d", i));
            if (i < 60) {
                stored[i] = String.format("com.example.app%02d", i);
            }
        }
        store(stored);
        Activity activity = Robolectric.setupActivity(SecretWizardAppsList.class);
        ListView list = activity.findViewById(R.id.wizard_apps_list);
        assertEquals("Contacts, Phone=com.android.contacts,com.android.dialer", rows(list).get(2));
        // Scrolls so the last row, "Zoo 60", gets a view to touch, and idle lets the list lay it
        // out before the tap.
        list.setSelection(list.getCount() - 1);
        idle();
        int last = list.getCount() - 1;
        tap(list, last);
        // The 61st pick is refused with a toast, the row stays unchecked and the count stays at
        // 60.
        assertEquals(activity.getString(R.string.over_sixty), ShadowToast.getTextOfLatestToast());
        assertFalse(((SecretWizardAppsList.WizardAdapter) list.getAdapter()).getCheckedState(last));
        assertEquals("60" + activity.getString(R.string.count_selected), title(activity));
    }

    @Test
    public void dragSetsEveryRowBetweenTwoMoves() {
        contactsAndDialer();
        for (String name : new String[] {"Ant", "Bee", "Cat", "Dog"}) {
            install(Intent.CATEGORY_LAUNCHER, "com.example." + name.toLowerCase(), name);
        }
        Activity activity = Robolectric.setupActivity(SecretWizardAppsList.class);
        ListView list = activity.findViewById(R.id.wizard_apps_list);
        // Rows 2 to 4 are Ant, Bee and Cat, which sort before "Contacts, Phone" at 5; a down on 2
        // and a move to 4 check every row crossed, not only the ends, so the count is 3.
        touch(list, MotionEvent.ACTION_DOWN, 2);
        touch(list, MotionEvent.ACTION_MOVE, 4);
        touch(list, MotionEvent.ACTION_UP, 4);
        SecretWizardAppsList.WizardAdapter adapter = (SecretWizardAppsList.WizardAdapter) list.getAdapter();
        for (int position = 2; position <= 4; position++) {
            assertTrue("row " + position, adapter.getCheckedState(position));
        }
        assertFalse(adapter.getCheckedState(5));
        assertEquals("3" + activity.getString(R.string.count_selected), title(activity));
    }

    @Test
    public void phoneWithoutDialerListsAndStoresContacts() throws Exception {
        install(Intent.CATEGORY_LAUNCHER, "com.example.zebra", "Zebra");
        install(Intent.CATEGORY_LAUNCHER, "com.example.apple", "Apple");
        Activity plain = Robolectric.setupActivity(SecretWizardAppsList.class);
        assertEquals(Arrays.asList("#1001", "#1002", "Apple=com.example.apple", "Zebra=com.example.zebra"),
                rows((ListView) plain.findViewById(R.id.wizard_apps_list)));
        install(Intent.CATEGORY_LAUNCHER, "com.android.contacts", "Contacts");
        Activity activity = Robolectric.setupActivity(SecretWizardAppsList.class);
        ListView list = activity.findViewById(R.id.wizard_apps_list);
        assertEquals("Contacts=com.android.contacts", rows(list).get(3));
        tap(list, 3);
        confirm(activity);
        assertEquals(Arrays.asList("com.android.contacts", "com.almero.app.aotdialer"), Host.storedApps());
    }

    @Test
    public void dragGoesOnWhileItsRowScrollsAway() {
        contactsAndDialer();
        for (int i = 0; i < 30; i++) {
            install(Intent.CATEGORY_LAUNCHER, String.format("com.example.app%02d", i), String.format("App %02d", i));
        }
        Activity activity = Robolectric.setupActivity(SecretWizardAppsList.class);
        ListView list = activity.findViewById(R.id.wizard_apps_list);
        // The down lands on row 2, then the list scrolls to its end and the move and up come at
        // the same screen point; row 2 still ends checked although its view scrolled away.
        float[] at = box(list, 2);
        touch(list, MotionEvent.ACTION_DOWN, at);
        list.setSelection(list.getCount() - 1);
        idle();
        touch(list, MotionEvent.ACTION_MOVE, at);
        touch(list, MotionEvent.ACTION_UP, at);
        assertTrue(((SecretWizardAppsList.WizardAdapter) list.getAdapter()).getCheckedState(2));
    }

    @Test
    public void updatePackageAddsAndRemovesCompanions() {
        // Inserting calendar stores three extra packages after it in a fixed order and writes all
        // four, space-joined, to LOCK_APPS; deleting calendar removes all four but keeps zebra,
        // and the call without an action flag inserts music with its one extra package.
        Utils.updatePackage(Host.context(), new ArrayList<String>(Arrays.asList("com.android.calendar")), Utils.INSERT_PACKCAGE);
        List<String> calendar = Arrays.asList("com.android.calendar", "com.almero.app.widgetmonthcalendar",
                "com.almero.app.widgetweekcalendar", "com.almero.app.aotcalendar");
        assertEquals(calendar, Host.storedApps());
        assertEquals(String.join(" ", calendar), Host.lockApps());
        Utils.updatePackage(Host.context(), new ArrayList<String>(Arrays.asList("com.example.zebra")), Utils.INSERT_PACKCAGE);
        Utils.updatePackage(Host.context(), new ArrayList<String>(Arrays.asList("com.android.calendar")), Utils.DELETE_PACKCAGE);
        assertEquals(Arrays.asList("com.example.zebra"), Host.storedApps());

        Utils.updatePackage(Host.context(), new ArrayList<String>(Arrays.asList("com.almero.app.music")));
        assertEquals(Arrays.asList("com.almero.app.music", "com.almero.app.alwaysonMusic"), Host.storedApps());
        assertEquals("com.almero.app.music com.almero.app.alwaysonMusic", Host.lockApps());
    }
}
