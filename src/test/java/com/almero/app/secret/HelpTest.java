/*
 * Walks the help flow in three stages: a settings row starts SecretHelpActivity with a help mode
 * extra, that activity lists the matching title array, and a tapped title starts SecretHelpDialog,
 * an activity whose AlertDialog pages through titles and texts. Robolectric records started
 * activities instead of launching them, so each stage is built by hand from the Intent the stage
 * before it started. Tests may also enter at a later stage with a hand-made Intent.
 */
package com.almero.app.secret;

import static com.almero.app.secret.SettingsTest.answer;
import static com.almero.app.secret.SettingsTest.clickRow;
import static com.almero.app.secret.SettingsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The help entries of the settings screen, their title lists and the paging dialog. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Before
    public void plainPhone() {
        Host.model("");
    }

    /**
     * Clicks a settings row by key and returns the Intent it started, failing unless that Intent
     * targets the help list.
     */
    private static Intent helpFrom(Activity settings, String key) {
        clickRow(settings, key);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(SecretHelpActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ListView titles(Intent intent) {
        // Builds and sets up the help list from that Intent, then returns its ListView.
        return Robolectric.buildActivity(SecretHelpActivity.class, intent).setup().get().findViewById(R.id.help_list);
    }

    @Test
    public void eachHelpEntryListsItsTitles() {
        Host.templates();
        Host.registered(true);
        ActivityController<SecretModeSettingsActivity> controller = SettingsTest.start();
        Activity settings = controller.get();
        // The keys carry modes 11, 12 and 13 in this order, and each list's size and second title
        // must match its resource array.
        String[] modes = {"secret_mode_regist_help", "secret_contacts_help", "secret_apps_help"};
        int[] titles = {R.array.secret_mode_help_title, R.array.secret_contact_help_title, R.array.secret_apps_help_title};
        for (int i = 0; i < modes.length; i++) {
            Intent intent = helpFrom(settings, modes[i]);
            assertEquals(11 + i, intent.getIntExtra(SecretModeSettings.HELP_MODE_TYPE, 0));
            String[] expected = settings.getResources().getStringArray(titles[i]);
            ListView list = titles(intent);
            assertEquals(expected.length, list.getAdapter().getCount());
            assertEquals(expected[1], list.getAdapter().getItem(1));
            // Takes settings through pause and resume before the next row is clicked, as coming
            // back from help would.
            controller.pause().resume();
        }
    }

    @Test
    public void bumperModelListsBumperTitles() {
        Host.model("EF63S");
        Intent intent = new Intent(Host.context(), SecretHelpActivity.class).putExtra(SecretModeSettings.HELP_MODE_TYPE, 11);
        // On the bumper model, mode 11 lists five titles.
        assertEquals(5, titles(intent).getAdapter().getCount());
    }

    @Test
    public void rowOpensDialogThatPagesToTheEndsAndCloses() {
        // Mode 12 uses the contact help arrays; tapping title 1 opens the dialog on page 1.
        Intent intent = new Intent(Host.context(), SecretHelpActivity.class).putExtra(SecretModeSettings.HELP_MODE_TYPE, 12);
        Activity help = Robolectric.buildActivity(SecretHelpActivity.class, intent).setup().get();
        ListView list = help.findViewById(R.id.help_list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(SecretHelpDialog.class.getName(), page.getComponent().getClassName());

        Activity dialogActivity = Robolectric.buildActivity(SecretHelpDialog.class, page).setup().get();
        // idle lets the dialog show before the latest one is fetched.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String[] titles = help.getResources().getStringArray(R.array.secret_contact_help_title);
        String[] texts = help.getResources().getStringArray(R.array.secret_contact_help_content);
        TextView text = dialog.findViewById(R.id.help_msg);
        Button prev = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button next = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(texts[1], text.getText().toString());
        assertEquals(titles[1], shadowOf(dialog).getTitle().toString());

        // Positive steps to page 2 and disables itself there, so the array has three pages;
        // negative steps back twice to page 0, disables itself, and enables positive again.
        next.performClick();
        assertEquals(texts[2], text.getText().toString());
        assertEquals(titles[2], shadowOf(dialog).getTitle().toString());
        assertFalse(next.isEnabled());
        prev.performClick();
        prev.performClick();
        assertEquals(texts[0], text.getText().toString());
        assertFalse(prev.isEnabled());
        assertTrue(next.isEnabled());

        // Neutral closes the pager and finishes the dialog's activity.
        answer(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(dialogActivity.isFinishing());
    }

    @Test
    public void modeHelpThirdPageAnimates() {
        // Opening mode 11 directly at position 2 shows an image whose frame animation is already
        // running, with no tap needed.
        Intent intent = new Intent(Host.context(), SecretHelpDialog.class)
                .putExtra(SecretModeSettings.HELP_MODE_TYPE, 11).putExtra("help_Mode_position", 2);
        Robolectric.buildActivity(SecretHelpDialog.class, intent).setup();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        AnimationDrawable frames = (AnimationDrawable) dialog.findViewById(R.id.help_img).getBackground();
        assertTrue(frames.isRunning());
    }
}
