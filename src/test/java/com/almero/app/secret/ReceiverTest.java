/*
 * Sends broadcasts to SecretModeReceiver and checks the stored apps, LOCK_APPS, the registration
 * row and the unlock hold afterwards. send runs the looper so the receiver has finished before any
 * assert, while packageRemoved calls the receivers directly. Tasks shadows ActivityManager with
 * static lists that outlive a test, so the test using it clears them first.
 */
package com.almero.app.secret;

import static com.almero.app.secret.SettingsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Settings;

import com.almero.app.secret.common.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** SecretModeReceiver as the manifest registers it, with broadcasts as the launcher and the phone send them. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    /**
     * Calendar followed by its three extra packages, in stored order.
     */
    private static final List<String> CALENDAR = Arrays.asList("com.android.calendar",
            "com.almero.app.widgetmonthcalendar", "com.almero.app.widgetweekcalendar", "com.almero.app.aotcalendar");

    @Before
    public void plainPhone() {
        Host.model("");
    }

    static void send(Intent intent) {
        // The broadcast is delivered on the main looper, so idle runs it before the caller checks
        // state.
        Host.context().sendBroadcast(intent);
        idle();
    }

    static Intent launcher(String action, String packageName) {
        // Names the one package in the LAUNCHER_SECRET_PKG_NAME extra.
        return new Intent(action).putExtra(Utils.LAUNCHER_SECRET_PKG_NAME, packageName);
    }

    @Test
    public void launcherInsertsAndRemovesPackagesWithCompanions() {
        send(launcher(Utils.ACTION_LAUNCHER_INSERT, "com.android.calendar"));
        assertEquals(CALENDAR, Host.storedApps());
        assertEquals(String.join(" ", CALENDAR), Host.lockApps());
        send(launcher(Utils.ACTION_LAUNCHER_INSERT, "com.android.dialer"));
        List<String> all = new ArrayList<String>(CALENDAR);
        all.addAll(Arrays.asList("com.android.contacts", "com.android.dialer", "com.almero.app.aotdialer"));
        assertEquals(all, Host.storedApps());
        assertEquals(String.join(" ", all), Host.lockApps());
        // Removing contacts alone drops contacts, dialer and the dialer's extra package, leaving
        // calendar, so the pair is removed together as it was added.
        send(launcher(Utils.ACTION_LAUNCHER_REMOVE, "com.android.contacts"));
        assertEquals(CALENDAR, Host.storedApps());
        assertEquals(String.join(" ", CALENDAR), Host.lockApps());
    }

    /**
     * The phone's package manager hands PACKAGE_REMOVED to the receiver that the manifest registers
     * for it; Robolectric drops the filter's data scheme, so it can't route the intent itself.
     */
    static void packageRemoved(Intent intent) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction(Intent.ACTION_PACKAGE_REMOVED)) {
                wrapper.broadcastReceiver.onReceive(wrapper.context, intent);
            }
        }
    }

    @Test
    public void removedPackageLeavesUnlessReplaced() {
        send(launcher(Utils.ACTION_LAUNCHER_INSERT, "com.android.calendar"));
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.android.calendar"));
        // With EXTRA_REPLACING the package is being updated and all four rows stay; without it all
        // four go and LOCK_APPS becomes empty.
        packageRemoved(new Intent(removed).putExtra(Intent.EXTRA_REPLACING, true));
        assertEquals(CALENDAR, Host.storedApps());
        packageRemoved(removed);
        assertTrue(Host.storedApps().isEmpty());
        assertEquals("", Host.lockApps());
    }

    @Test
    public void eraseAllResetsRegistration() {
        Host.registered(true);
        send(launcher(Utils.ACTION_LAUNCHER_INSERT, "com.android.mms"));
        Settings.Secure.putInt(Host.context().getContentResolver(), Utils.SECRET_MODE_REGISTRATION, 1);
        // The erase-all broadcast clears both flags in the row, empties the stored apps and
        // LOCK_APPS, and sets the secure registration setting back to 0.
        send(new Intent("com.almero.intent.action.FINGERSCAN_ERASE_ALL"));
        assertFalse(Host.row().getRegistration());
        assertFalse(Host.row().getSecretMode());
        assertTrue(Host.storedApps().isEmpty());
        assertEquals("", Host.lockApps());
        assertEquals(0, Settings.Secure.getInt(Host.context().getContentResolver(), Utils.SECRET_MODE_REGISTRATION, -1));
    }

    /** The phone's task list, as the device image's ActivityManager gives it. */
    @Implements(ActivityManager.class)
    public static class Tasks extends ShadowActivityManager {
        /**
         * Static, so the shadow and the test share them; Robolectric doesn't reset static fields,
         * hence the clears at the start of the test.
         */
        static final List<ActivityManager.RunningTaskDetailInfo> running = new ArrayList<ActivityManager.RunningTaskDetailInfo>();
        static final List<Integer> removed = new ArrayList<Integer>();

        static void run(int id, String packageName) {
            ActivityManager.RunningTaskDetailInfo task = new ActivityManager.RunningTaskDetailInfo();
            task.id = id;
            // The task's real activity is packageName.Main, so its package is what tells tasks
            // apart.
            task.realActivity = new ComponentName(packageName, packageName + ".Main");
            running.add(task);
        }

        @Implementation
        protected List<ActivityManager.RunningTaskDetailInfo> getDetailTasks() {
            return running;
        }

        @Implementation
        protected boolean removeTask(int taskId, int flags) {
            removed.add(taskId);
            return true;
        }
    }

    @Test
    @Config(shadows = Tasks.class)
    public void eraseAllByUserRemovesThisAppsTasks() {
        Tasks.running.clear();
        Tasks.removed.clear();
        Tasks.run(4, "com.example.other");
        Tasks.run(7, "com.almero.app.secret");
        send(new Intent(Utils.ACTION_FINGERSCAN_ERASE_ALL_BY_USER));
        // Only task 7, whose activity is in this app's own package, is removed; task 4 is left.
        assertEquals(Arrays.asList(7), Tasks.removed);
    }

    @Test
    public void bootStartsSwitchServiceAndClearsHold() {
        // A service answering SERVICE_SECRET_SWITCH is registered so the started intent resolves;
        // boot on the registered bumper model, out of secret mode, starts it and clears the hold
        // set beforehand.
        ComponentName switchService = new ComponentName("com.example.secretswitch", "com.example.secretswitch.SwitchService");
        shadowOf(Host.context().getPackageManager()).addServiceIfNotPresent(switchService);
        shadowOf(Host.context().getPackageManager()).addIntentFilterForService(switchService, new IntentFilter(Utils.SERVICE_SECRET_SWITCH));
        Host.model("EF63S");
        Host.registered(false);
        Utils.setUnLockSecretHold(Host.context(), true);
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Utils.SERVICE_SECRET_SWITCH, started.getAction());
        assertEquals(switchService, started.getComponent());
        assertFalse(Utils.getUnLockSecretHold(Host.context()));
    }

    @Test
    public void holdIsSetOnlyOnRegisteredBumperModelWithBumperOff() {
        // On the plain phone the hold stays off; on the bumper model it stays off while
        // unregistered or with the bumper property at "1", turns on once the property is "0", and
        // BUMPER_ON clears it again.
        send(new Intent(Utils.ACTION_UNLOCK_SECRET_HOLD));
        Host.model("EF63S");
        assertFalse(Utils.getUnLockSecretHold(Host.context()));
        Host.registered(false);
        SystemProperties.set(Utils.BUMPER_PERSIST, "1");
        send(new Intent(Utils.ACTION_UNLOCK_SECRET_HOLD));
        assertFalse(Utils.getUnLockSecretHold(Host.context()));
        SystemProperties.set(Utils.BUMPER_PERSIST, "0");
        send(new Intent(Utils.ACTION_UNLOCK_SECRET_HOLD));
        assertTrue(Utils.getUnLockSecretHold(Host.context()));
        send(new Intent(Utils.ACTION_BUMPER_ON));
        assertFalse(Utils.getUnLockSecretHold(Host.context()));
    }

    @Test
    public void storedFlagsAndJoinedNames() {
        // replaceType is true for 1 and false for 2 and -1.
        assertTrue(Utils.replaceType(1));
        assertFalse(Utils.replaceType(2));
        assertFalse(Utils.replaceType(-1));
        List<String> names = new ArrayList<String>(Arrays.asList("a.b", "c.d"));
        // Joins the names with spaces into LOCK_APPS and empties the list it is given, so a second
        // call with that list writes an empty string.
        Utils.saveSystemProperty(Host.context(), names);
        assertEquals("a.b c.d", Host.lockApps());
        assertTrue(names.isEmpty());
        Utils.saveSystemProperty(Host.context(), names);
        assertEquals("", Host.lockApps());
    }
}
