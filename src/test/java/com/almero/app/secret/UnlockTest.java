/*
 * Checks that the wizard and help screens close themselves when the phone is unlocked, or when
 * they resume, while it is registered but outside secret mode. The first test keeps three screens
 * alive across two ACTION_USER_PRESENT broadcasts and changes only the SECRET_MODE_PERSIST
 * property between them. The other tests check finishing at start-up and the
 * Utils.checkModeWhenUnlock decision directly, using SettingsTest.idle to deliver broadcasts.
 */
package com.almero.app.secret;

import static com.almero.app.secret.SettingsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemProperties;

import com.almero.app.secret.common.Utils;
import com.almero.app.secret.wizard.SecretWizardAppsDetail;
import com.almero.app.secret.wizard.SecretWizardSettingCompletion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** The wizard and help screens close when the phone is unlocked outside secret mode. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    @Before
    public void plainPhone() {
        Host.model("");
    }

    private static Intent help(Class<? extends Activity> screen) {
        // Both help screens, the activity and the dialog, are started with HELP_MODE_TYPE 12 in
        // their intent.
        return new Intent(Host.context(), screen).putExtra(SecretModeSettings.HELP_MODE_TYPE, 12);
    }

    @Test
    public void userPresentOutsideSecretModeClosesWizardAndHelp() {
        Host.registered(true);
        List<Activity> screens = Arrays.asList(
                Robolectric.setupActivity(SecretWizardAppsDetail.class),
                Robolectric.buildActivity(SecretHelpActivity.class, help(SecretHelpActivity.class)).setup().get(),
                Robolectric.buildActivity(SecretHelpDialog.class, help(SecretHelpDialog.class)).setup().get());
        // The first unlock, after Host.registered(true), closes none of the screens; each screen's
        // class name is the assertion message, so a failure names it.
        Host.context().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        for (Activity screen : screens) {
            assertFalse(screen.getLocalClassName(), screen.isFinishing());
        }
        // Setting the persisted mode to "0" is the only change before the second unlock, and after
        // it every screen finishes.
        SystemProperties.set(Utils.SECRET_MODE_PERSIST, "0");
        Host.context().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        for (Activity screen : screens) {
            assertTrue(screen.getLocalClassName(), screen.isFinishing());
        }
    }

    @Test
    public void registeredPhoneOutsideSecretModeClosesScreensOnResume() {
        Host.registered(false);
        // setup runs through resume, so these screens finish during start-up when
        // Host.registered(false) has been applied.
        assertTrue(Robolectric.buildActivity(SecretHelpActivity.class, help(SecretHelpActivity.class)).setup().get().isFinishing());
        assertTrue(Robolectric.setupActivity(SecretWizardSettingCompletion.class).isFinishing());
        ActivityController<SecretWizardAppsList> list = Robolectric.buildActivity(SecretWizardAppsList.class).setup();
        assertTrue(list.get().isFinishing());
        list.destroy();
    }

    @Test
    public void unlockCheckNeedsRegistrationOutsideSecretMode() {
        // With nothing set up the check is false, and after Host.registered(true) it is still
        // false. After Host.registered(false) it is true, and setting SECRET_MODE_PERSIST to "1"
        // turns it false again, so the persisted value alone can override the result.
        assertFalse(Utils.checkModeWhenUnlock(Host.context()));
        Host.registered(true);
        assertFalse(Utils.checkModeWhenUnlock(Host.context()));
        Host.registered(false);
        assertTrue(Utils.checkModeWhenUnlock(Host.context()));
        SystemProperties.set(Utils.SECRET_MODE_PERSIST, "1");
        assertEquals(false, Utils.checkModeWhenUnlock(Host.context()));
    }
}
