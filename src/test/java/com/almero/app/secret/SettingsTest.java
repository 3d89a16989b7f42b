/*
 * Drives the secret-mode settings activity under Robolectric and checks which help text, rows,
 * dialogs and follow-up activities each phone state produces. Each test first shapes the phone
 * through Host (model, templates, registration) and the app's own Utils storage, then starts the
 * activity with start() and reads or taps it through the static helpers below, which UnlockTest
 * and WizardTest also import. Activities started for a result are answered by hand with
 * receiveResult. The main looper is idled after taps and broadcasts, so posted work such as
 * dialogs and receivers has run before the asserts. The last tests call WizardCountConverter and
 * Product directly.
 */
package com.almero.app.secret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.SkySettingFramework.Preference;
import com.almero.app.SkySettingFramework.SwitchPreference;
import com.almero.app.secret.common.Product;
import com.almero.app.secret.common.Utils;
import com.almero.app.secret.common.WizardCountConverter;
import com.almero.app.secret.wizard.SecretWizard_1_5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings screen, started from the launcher activity, with the test as the phone's other apps. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs before every test so each one starts from the same Host.model call; tests that need a
     * particular model, such as EF63S, set it again themselves.
     */
    @Before
    public void plainPhone() {
        Host.model("");
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so the
     * fragment and its list exist when this returns; the controller is returned so tests can pause
     * and resume it later.
     */
    static ActivityController<SecretModeSettingsActivity> start() {
        return Robolectric.buildActivity(SecretModeSettingsActivity.class).setup();
    }

    /**
     * The settings fragment is looked up in the activity's content frame; the cast throws if a
     * different fragment sits there.
     */
    static SecretModeSettings fragment(Activity activity) {
        return (SecretModeSettings) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Reads each row's key from the list adapter in display order, so tests can compare the whole
     * row order and find a row's position; every adapter item must be a SkySettingFramework
     * Preference or the cast throws.
     */
    static List<String> keys(Activity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        List<String> keys = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            keys.add(((Preference) list.getAdapter().getItem(i)).getKey());
        }
        return keys;
    }

    static void clickRow(Activity activity, String key) {
        ListView list = activity.findViewById(android.R.id.list);
        // The position is looked up by key on every click, because which rows are shown depends on
        // the phone state.
        int position = keys(activity).indexOf(key);
        // performItemClick also receives the position as the row id, with a freshly built row view
        // standing in for the visible child.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling lets anything the click posted, such as a confirmation dialog, appear before the
        // caller looks for it.
        idle();
    }

    /**
     * Runs every task queued on the main looper, including posted runnables and delivered
     * broadcasts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric records a start-for-result both in the for-result queue and in the plain
     * started-activity queue. Reading both keeps the queues in step, so a later
     * getNextStartedActivity call returns the next start, such as the wizard, instead of this one
     * again.
     */
    static Intent nextForResult(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        return intent;
    }

    /**
     * Clicks BUTTON_POSITIVE or BUTTON_NEGATIVE on the newest alert dialog and idles so the
     * click's handler has run; if no dialog has been shown, getLatestAlertDialog gives null and
     * the click throws a NullPointerException.
     */
    static AlertDialog answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    /**
     * With only Host.templates() set up, the screen offers registration: registration help, an
     * enable button and a help button.
     */
    @Test
    public void templatesNotRegisteredOffersRegistration() {
        Host.templates();
        Activity activity = start().get();
        assertEquals(activity.getString(R.string.registration_help), text(activity, R.id.tv_registration_help));
        assertEquals(activity.getString(R.string.secret_mode_enable), text(activity, R.id.btn_enable));
        assertEquals(activity.getString(R.string.secret_mode_help), text(activity, R.id.btn_help));
    }

    /**
     * A phone set up with Host.registered(false) shows the normal-mode help and hides the enable
     * button; isShown is also false when a parent is hidden.
     */
    @Test
    public void registeredOutsideSecretModeShowsNormalHelp() {
        Host.templates();
        Host.registered(false);
        Activity activity = start().get();
        assertEquals(activity.getString(R.string.nomal_mode_help), text(activity, R.id.tv_registration_help));
        assertFalse(activity.findViewById(R.id.btn_enable).isShown());
    }

    @Test
    public void secretModeOnListsCategoriesAndStoredBlockFlag() {
        Host.templates();
        Host.registered(true);
        ContentValues values = new ContentValues();
        // The block flag is written through Utils before the activity starts, so a checked switch
        // shows that the screen reads the stored value.
        values.put(Utils.IS_APPS_BLOCK_NOTI, 1);
        Utils.updateData(Host.context(), values);
        Activity activity = start().get();
        assertEquals(Arrays.asList("secret_contacts_category", "secret_contacts_mangement", "secret_contacts_help",
                "secret_apps_category", "secret_apps_mangement", "secret_apps_block_noti", "secret_apps_help",
                "secret_mode_regist_disable", "secret_mode_regist_help"), keys(activity));
        assertTrue(((SwitchPreference) fragment(activity).findPreference("secret_apps_block_noti")).isChecked());
        ListView list = activity.findViewById(android.R.id.list);
        int disable = keys(activity).indexOf("secret_mode_regist_disable");
        // A fresh row view is built from the adapter to read the disable row's summary from
        // android.R.id.text2, the framework's second text line.
        TextView summary = list.getAdapter().getView(disable, null, list).findViewById(android.R.id.text2);
        assertEquals(activity.getString(R.string.secret_mode_state), summary.getText().toString());
    }

    @Test
    public void bumperOffShowsBumperHelp() {
        // With model EF63S, templates and no registration, the help text becomes the bumper help
        // instead of the registration help seen in templatesNotRegisteredOffersRegistration.
        Host.model("EF63S");
        Host.templates();
        Activity activity = start().get();
        assertEquals(activity.getString(R.string.bumper_use_help), text(activity, R.id.tv_registration_help));
    }

    @Test
    public void registerWithFingerprintStartsWizard() {
        Host.templates();
        Activity activity = start().get();
        activity.findViewById(R.id.btn_enable).performClick();
        // With templates present, the enable button starts the FINGERSCAN action for a result,
        // carrying icon_image 1.
        Intent scan = nextForResult(activity);
        assertEquals("com.almero.action.FINGERSCAN", scan.getAction());
        assertEquals(1, scan.getIntExtra("icon_image", 0));
        // A result code of 31 from the scan makes settings start wizard step 1 and finish itself;
        // the data intent is null because the test sends none.
        shadowOf(activity).receiveResult(scan, 31, null);
        assertEquals(SecretWizard_1_5.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Without Host.templates() the same button asks for FINGERSCAN_ENROL instead of FINGERSCAN.
     */
    @Test
    public void enrolFingerprintStartsWizardAndCancelStartsNothing() {
        Activity activity = start().get();
        activity.findViewById(R.id.btn_enable).performClick();
        Intent enrol = nextForResult(activity);
        assertEquals("com.almero.action.FINGERSCAN_ENROL", enrol.getAction());
        // A cancelled enrolment starts nothing and keeps settings open. The same request can
        // therefore be answered again below with 32, which starts the wizard and finishes
        // settings.
        shadowOf(activity).receiveResult(enrol, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(enrol, 32, null);
        assertEquals(SecretWizard_1_5.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * The switch row asks with a dialog before changing anything. After No, both the switch and
     * the getBlockNoti value from Host.row() stay off; after Yes, both are on, so screen and
     * storage are checked together.
     */
    @Test
    public void blockSwitchAsksAndStoresOnlyOnYes() {
        Host.templates();
        Host.registered(true);
        Activity activity = start().get();
        SwitchPreference block = (SwitchPreference) fragment(activity).findPreference("secret_apps_block_noti");
        clickRow(activity, "secret_apps_block_noti");
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(block.isChecked());
        assertFalse(Host.row().getBlockNoti());
        clickRow(activity, "secret_apps_block_noti");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(block.isChecked());
        assertTrue(Host.row().getBlockNoti());
    }

    /**
     * Deregistration takes two answers in order: the SecretModeDeregisterActivity answer, then a
     * fingerprint scan. Only after the scan result and an idle are the stored values reset. One
     * package is stored first, so the emptied list shows that the reset removed it.
     */
    @Test
    public void deregisterConfirmsThenResetsEverything() {
        Host.templates();
        Host.registered(true);
        Utils.updatePackage(Host.context(), new ArrayList<String>(Arrays.asList("com.android.mms")));
        Activity activity = start().get();
        clickRow(activity, "secret_mode_regist_disable");
        Intent ask = nextForResult(activity);
        assertEquals(SecretModeDeregisterActivity.class.getName(), ask.getComponent().getClassName());
        shadowOf(activity).receiveResult(ask, SecretModeSettings.RESULT_DEREGISTER_OK, null);
        Intent scan = nextForResult(activity);
        assertEquals("com.almero.action.FINGERSCAN", scan.getAction());
        shadowOf(activity).receiveResult(scan, 31, null);
        idle();

        assertFalse(Host.row().getRegistration());
        assertFalse(Host.row().getSecretMode());
        assertTrue(Host.storedApps().isEmpty());
        assertEquals("", Host.lockApps());
        // The lock-apps value is cleared and the secure secret_mode_registration setting is
        // written as 0; the -1 default tells a written 0 apart from a missing setting.
        assertEquals(0, Settings.Secure.getInt(activity.getContentResolver(), "secret_mode_registration", -1));

        // The completion message appears once the contacts-init and keyguard completion broadcasts
        // have both been delivered by the idle.
        activity.sendBroadcast(new Intent(Utils.ACTION_CONTACTS_INIT_COMPLETE));
        activity.sendBroadcast(new Intent(Utils.ACTION_KEYGUARD_COMPLETE));
        idle();
        assertEquals(activity.getString(R.string.unregistration_completed_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Confirming the message returns the screen to its unregistered state, with the
        // registration help text again.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.registration_help), text(activity, R.id.tv_registration_help));
    }

    /**
     * The confirmation activity answers through a dialog. Yes sets RESULT_DEREGISTER_OK, No sets
     * RESULT_CANCELED, and both finish it. answer() takes the newest dialog, so each activity is
     * answered right after it is set up.
     */
    @Test
    public void deregisterDialogAnswersYesOrNo() {
        Activity yes = Robolectric.setupActivity(SecretModeDeregisterActivity.class);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(SecretModeSettings.RESULT_DEREGISTER_OK, shadowOf(yes).getResultCode());
        assertTrue(yes.isFinishing());
        Activity no = Robolectric.setupActivity(SecretModeDeregisterActivity.class);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());
        assertTrue(no.isFinishing());
    }

    @Test
    public void managementRowsOpenAppsListAndContactsApp() {
        Host.templates();
        Host.registered(true);
        ActivityController<SecretModeSettingsActivity> controller = start();
        Activity activity = controller.get();
        clickRow(activity, "secret_apps_mangement");
        assertEquals(SecretWizardAppsList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // pause().resume() brings settings back to the foreground, as after returning from the
        // apps list, before the second row is clicked.
        controller.pause().resume();
        clickRow(activity, "secret_contacts_mangement");
        // The contacts row opens the contacts screen by action, not by class name.
        assertEquals("android.intent.action.SECRET_SETTING_LIST", shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Puts a bumper phone (EF63S), registered outside secret mode, into the secret-hold state and
     * starts settings, which then asks for FINGERSCAN_VERIFY_BACKUP for a result. The given result
     * code is fed back, the screen is paused and resumed, and the activity is returned for the
     * caller's checks.
     */
    private static Activity heldBumperPhone(int verifyResult) {
        Host.model("EF63S");
        Host.templates();
        Host.registered(false);
        Utils.setUnLockSecretHold(Host.context(), true);
        ActivityController<SecretModeSettingsActivity> controller = start();
        Activity activity = controller.get();
        Intent verify = nextForResult(activity);
        assertEquals("com.almero.action.FINGERSCAN_VERIFY_BACKUP", verify.getAction());
        shadowOf(activity).receiveResult(verify, verifyResult, null);
        controller.pause().resume();
        return activity;
    }

    /**
     * A cancelled backup check makes settings close.
     */
    @Test
    public void secretHoldClosesSettingsWhenBackupCheckFails() {
        assertTrue(heldBumperPhone(Activity.RESULT_CANCELED).isFinishing());
    }

    @Test
    public void secretHoldRestoreDeregistersAtOnce() {
        // Result 31 keeps settings open, and the enable button now reads as the restore action.
        Activity activity = heldBumperPhone(31);
        assertFalse(activity.isFinishing());
        Button restore = activity.findViewById(R.id.btn_enable);
        assertEquals(activity.getString(R.string.restore_secret_data), restore.getText().toString());
        restore.performClick();
        Intent ask = nextForResult(activity);
        // The confirmation request carries IS_UNLOCK_SECRET_HOLD true. RESULT_UNLOCK_DEREGISTER_OK
        // clears registration straight away, without the fingerprint scan that plain
        // deregistration needs.
        assertTrue(ask.getBooleanExtra(Utils.IS_UNLOCK_SECRET_HOLD, false));
        shadowOf(activity).receiveResult(ask, SecretModeSettings.RESULT_UNLOCK_DEREGISTER_OK, null);
        assertFalse(Host.row().getRegistration());
    }

    /**
     * Once Host.receiverUnderItsPermission() has run, broadcasts from Host.outsider() change
     * nothing: the stored package stays and the secret hold stays set. The same registration
     * broadcast from the app's own context then empties the stored packages, which shows that the
     * earlier lack of change came from the sender.
     */
    @Test
    public void appsWithoutThePermissionNeitherDeleteSecretAppsNorLiftTheHold() throws Exception {
        heldBumperPhone(31);
        Utils.updatePackage(Host.context(), new ArrayList<String>(Arrays.asList("com.android.mms")));
        Host.receiverUnderItsPermission();
        Context outsider = Host.outsider();
        outsider.sendBroadcast(new Intent(Utils.ACTION_RESIGSTRATION));
        outsider.sendBroadcast(new Intent(Utils.ACTION_BUMPER_ON));
        idle();
        assertEquals(Arrays.asList("com.android.mms"), Host.storedApps());
        assertTrue(Utils.getUnLockSecretHold(Host.context()));
        Host.context().sendBroadcast(new Intent(Utils.ACTION_RESIGSTRATION));
        idle();
        assertTrue(Host.storedApps().isEmpty());
    }

    /**
     * instrumentedPackages lets Robolectric instrument the app's own classes, so their time reads
     * follow ShadowSystemClock.advanceBy. The test expects every call, refused ones included, to
     * restart the one-second window: at 600 ms a tap is refused, 700 ms later (1300 ms after the
     * first) it is still refused, and only after a full 1000 ms gap is a tap accepted again.
     */
    @Test
    @Config(instrumentedPackages = "com.almero.app.secret")
    public void clickGuardRefusesTapsUnderOneSecondApart() {
        SecretModeSettings settings = fragment(start().get());
        assertTrue(settings.isClickable());
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertFalse(settings.isClickable());
        ShadowSystemClock.advanceBy(Duration.ofMillis(700));
        assertFalse(settings.isClickable());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertTrue(settings.isClickable());
    }

    /**
     * Without a bumper model, step 3 has no text (null) and step 4 is shown as 3 of 4, so later
     * steps shift down by one. With EF63L the total becomes 5 and step 3 is shown, while step 6
     * lies past the end and gives null.
     */
    @Test
    public void wizardStepTextsSkipStepThreeWithoutBumper() {
        assertEquals("Step 1 / 4", WizardCountConverter.getWizardStepCount(1));
        assertNull(WizardCountConverter.getWizardStepCount(3));
        assertEquals("Step 3 / 4", WizardCountConverter.getWizardStepCount(4));
        Host.model("EF63L");
        assertEquals("Step 3 / 5", WizardCountConverter.getWizardStepCount(3));
        assertNull(WizardCountConverter.getWizardStepCount(6));
    }

    @Test
    public void productFamiliesFollowTheModelName() {
        // Model names match without regard to case, so ef63k counts as EF63 and as a bumper model.
        Host.model("ef63k");
        assertTrue(Product.isEF63Models());
        assertTrue(Product.isBumperModel());
        assertFalse(Product.isEF60Models());
        // EF56S is an EF56 model with a smart cover but no LED alarm.
        Host.model("EF56S");
        assertTrue(Product.isEF56Models());
        assertFalse(Product.isLedAlarmModel());
        assertTrue(Product.isSmartCoverModel());
        // When ro.product.sys_name is set, isEF65Models is true even though the model name is
        // still EF56S. The property is cleared again so the checks below go by the model name
        // only.
        SystemProperties.set("ro.product.sys_name", "EF65S");
        Host.model("EF56S");
        assertTrue(Product.isEF65Models());
        SystemProperties.set("ro.product.sys_name", "");
        // An unknown model is no EF56 model, has an LED alarm but no smart cover, and
        // isBeforeModel(Product.EF56S) is true for it.
        Host.model("unknown");
        assertFalse(Product.isEF56Models());
        assertTrue(Product.isLedAlarmModel());
        assertFalse(Product.isSmartCoverModel());
        assertTrue(Product.isBeforeModel(Product.EF56S));
    }
}
