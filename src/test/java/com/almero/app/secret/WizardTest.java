/*
 * Walks the setup wizard screen by screen under Robolectric: each test sets up one wizard
 * activity, taps its buttons and checks which screen it starts, what it stores and which
 * broadcasts it sends. next() carries the started intent into the following screen, so extras set
 * by one screen reach the next. Stored state is read back through Host.row(), system settings,
 * system properties and the application's broadcast log. Dialog answers and looper idling come
 * from SettingsTest's helpers.
 */
package com.almero.app.secret;

import static com.almero.app.secret.SettingsTest.answer;
import static com.almero.app.secret.SettingsTest.idle;
import static com.almero.app.secret.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemProperties;
import android.provider.Settings;

import com.almero.app.secret.common.Utils;
import com.almero.app.secret.wizard.SecretWizardApps;
import com.almero.app.secret.wizard.SecretWizardAppsDetail;
import com.almero.app.secret.wizard.SecretWizardContacts;
import com.almero.app.secret.wizard.SecretWizardContactsDetail;
import com.almero.app.secret.wizard.SecretWizardSettingCompletion;
import com.almero.app.secret.wizard.SecretWizard_1_5;
import com.almero.app.secret.wizard.SecretWizard_2_5;
import com.almero.app.secret.wizard.SecretWizard_3_5;
import com.almero.app.secret.wizard.SecretWizard_4_5;
import com.almero.app.secret.wizard.SecretWizard_5_5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The setup wizard, from step 1 as settings starts it, with the test as the contacts app. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    @Before
    public void plainPhone() {
        Host.model("");
    }

    /** Clicks the button and opens the screen that it starts. */
    static Activity next(Activity activity, int button, Class<? extends Activity> expected) {
        activity.findViewById(button).performClick();
        // Only the next started activity is taken, so a test that calls next several times on one
        // screen sees each start in turn.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The new screen is built from the started intent itself, so the extras set by the
        // previous screen reach it, and it is set up through resume.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Without a bumper model, step 2 leads straight to step 4 and the labels count 1 to 4 of 4.
     * Step 5 finishes as it hands over to the apps screen, and the back button on step 4 finishes
     * that screen.
     */
    @Test
    public void stepsCountAndSkipStepThreeWithoutBumper() {
        Activity one = Robolectric.setupActivity(SecretWizard_1_5.class);
        assertEquals("Step 1 / 4", text(one, R.id.tv_wizard_step));
        Activity two = next(one, R.id.btn_apps_next, SecretWizard_2_5.class);
        assertEquals("Step 2 / 4", text(two, R.id.tv_wizard_step));
        // The step-2 picture is an AnimationDrawable background that is already running after
        // setup.
        assertTrue(((AnimationDrawable) two.findViewById(R.id.wizard_img).getBackground()).isRunning());
        Activity four = next(two, R.id.btn_apps_next, SecretWizard_4_5.class);
        assertEquals("Step 3 / 4", text(four, R.id.tv_wizard_step));
        Activity five = next(four, R.id.btn_apps_next, SecretWizard_5_5.class);
        assertEquals("Step 4 / 4", text(five, R.id.tv_wizard_step));
        next(five, R.id.btn_apps_next, SecretWizardApps.class);
        assertTrue(five.isFinishing());
        four.findViewById(R.id.btn_apps_back).performClick();
        assertTrue(four.isFinishing());
    }

    @Test
    public void bumperModelShowsStepThree() {
        // Model EF63K adds step 3, labelled 3 of 5, between steps 2 and 4.
        Host.model("EF63K");
        Activity two = Robolectric.setupActivity(SecretWizard_2_5.class);
        Activity three = next(two, R.id.btn_apps_next, SecretWizard_3_5.class);
        assertEquals("Step 3 / 5", text(three, R.id.tv_wizard_step));
        next(three, R.id.btn_apps_next, SecretWizard_4_5.class);
    }

    @Test
    public void cancelAsksAndYesCloses() {
        // Cancel asks first. No leaves the wizard open, so cancel can be tapped again, and Yes
        // finishes it.
        Activity one = Robolectric.setupActivity(SecretWizard_1_5.class);
        one.findViewById(R.id.btn_apps_cancel).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(one.isFinishing());
        one.findViewById(R.id.btn_apps_cancel).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(one.isFinishing());
    }

    @Test
    public void appsStepStoresRegistrationAndSecretMode() {
        // Merely setting up the apps screen registers the phone: the stored row has registration
        // and secret mode on, SECRET_MODE_PERSIST is "1" and the secure SECRET_MODE_REGISTRATION
        // setting is 1.
        Activity apps = Robolectric.setupActivity(SecretWizardApps.class);
        assertTrue(Host.row().getRegistration());
        assertTrue(Host.row().getSecretMode());
        assertEquals("1", SystemProperties.get(Utils.SECRET_MODE_PERSIST));
        assertEquals(1, Settings.Secure.getInt(apps.getContentResolver(), Utils.SECRET_MODE_REGISTRATION, 0));
        // The broadcast log keeps every broadcast in sent order, so index 0 and 1 are the first
        // two this test caused: ACTION_RESIGSTRATION with is_registration true, then one with
        // SET_INDICATOR true.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(sent.get(0).getBooleanExtra("is_registration", false));
        assertEquals(Utils.ACTION_RESIGSTRATION, sent.get(0).getAction());
        assertTrue(sent.get(1).getBooleanExtra(Utils.SET_INDICATOR, false));
        assertEquals(apps.getString(R.string.secret_mode_start), ShadowToast.getTextOfLatestToast());

        // The apps list is opened with APPSLIST_IN_REGISTRATION set.
        Activity list = next(apps, R.id.btn_setting_apps, SecretWizardAppsList.class);
        assertTrue(list.getIntent().getBooleanExtra(Utils.APPSLIST_IN_REGISTRATION, false));
        next(apps, R.id.btn_apps_next, SecretWizardAppsDetail.class);
        // Besides the next button, the apps-update-complete broadcast also starts the detail
        // screen once idling has delivered it.
        apps.sendBroadcast(new Intent(Utils.ACTION_WIZARD_APPS_UPDATE_COMPLETE));
        idle();
        assertEquals(SecretWizardAppsDetail.class.getName(), shadowOf(apps).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blockNotificationsToggleStoresFlag() {
        // Each tap on the block-notifications toggle flips the stored flag at once, with no
        // confirmation dialog, unlike the settings switch; skip then goes to the contacts step.
        Activity detail = Robolectric.setupActivity(SecretWizardAppsDetail.class);
        detail.findViewById(R.id.toggle_block_noti).performClick();
        assertTrue(Host.row().getBlockNoti());
        detail.findViewById(R.id.toggle_block_noti).performClick();
        assertFalse(Host.row().getBlockNoti());
        next(detail, R.id.btn_apps_skip, SecretWizardContacts.class);
    }

    @Test
    public void contactsStepAsksContactsAppThenOpensDetail() {
        ActivityController<SecretWizardContacts> controller = Robolectric.buildActivity(SecretWizardContacts.class).setup();
        Activity contacts = controller.get();
        // The contacts step opens the contacts screen by action with secret_mode_wizard true. When
        // the wizard is then paused and resumed, as on return from that screen, it moves on to the
        // contacts detail by itself.
        contacts.findViewById(R.id.btn_setting_contacts).performClick();
        Intent ask = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Utils.ACTION_SECRET_SETTING_LIST, ask.getAction());
        assertTrue(ask.getBooleanExtra("secret_mode_wizard", false));
        controller.pause().resume();
        assertEquals(SecretWizardContactsDetail.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
        // Skip reaches the same detail screen without visiting the contacts screen.
        next(contacts, R.id.btn_contacts_skip, SecretWizardContactsDetail.class);
    }

    @Test
    public void contactsDetailWritesDefaultsThenEachToggle() {
        // Opening the detail writes the defaults at once: block incoming calls 0 and display
        // contact name 1 in Settings.System; the -1 default tells a written value apart from a
        // missing one.
        Activity detail = Robolectric.setupActivity(SecretWizardContactsDetail.class);
        assertEquals(0, Settings.System.getInt(detail.getContentResolver(), Utils.SECRET_BLOCK_INCOMING_CALL, -1));
        assertEquals(1, Settings.System.getInt(detail.getContentResolver(), Utils.SECRET_DISPLAY_CONTACTS_NAME, -1));
        // Each toggle flips only its own setting: one tap on each gives 1 and 0, and a second tap
        // on block-call brings it back to 0.
        detail.findViewById(R.id.toggle_block_call).performClick();
        detail.findViewById(R.id.toggle_hide_name).performClick();
        assertEquals(1, Settings.System.getInt(detail.getContentResolver(), Utils.SECRET_BLOCK_INCOMING_CALL, -1));
        assertEquals(0, Settings.System.getInt(detail.getContentResolver(), Utils.SECRET_DISPLAY_CONTACTS_NAME, -1));
        detail.findViewById(R.id.toggle_block_call).performClick();
        assertEquals(0, Settings.System.getInt(detail.getContentResolver(), Utils.SECRET_BLOCK_INCOMING_CALL, -1));
        next(detail, R.id.btn_contacts_skip, SecretWizardSettingCompletion.class);
    }

    @Test
    public void completionGoesHomeWithToast() {
        // Step 1 is set up without extras first, because the completion screen acts on how step 1
        // was started, as the next test shows. Here completion goes to the home screen with a
        // toast and finishes.
        Robolectric.setupActivity(SecretWizard_1_5.class);
        Activity done = Robolectric.setupActivity(SecretWizardSettingCompletion.class);
        done.findViewById(R.id.btn_completion).performClick();
        assertTrue(shadowOf(done).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(done.getString(R.string.secret_mode_home_start), ShadowToast.getTextOfLatestToast());
        assertTrue(done.isFinishing());
    }

    @Test
    public void completionTellsTheAppThatStartedTheWizard() {
        // When step 1 is started with START_DIFFERENT_APP true, completion sends
        // ACTION_FISISH_SETUP_WIZARD as its last broadcast, starts no activity and finishes.
        Intent start = new Intent(Host.context(), SecretWizard_1_5.class).putExtra(Utils.START_DIFFERENT_APP, true);
        Robolectric.buildActivity(SecretWizard_1_5.class, start).setup();
        Activity done = Robolectric.setupActivity(SecretWizardSettingCompletion.class);
        done.findViewById(R.id.btn_completion).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Utils.ACTION_FISISH_SETUP_WIZARD, sent.get(sent.size() - 1).getAction());
        assertEquals(null, shadowOf(done).getNextStartedActivity());
        assertTrue(done.isFinishing());
    }
}
