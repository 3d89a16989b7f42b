/*
 * Opens the settings activity with no Host setup and checks its first state: fingerprint-use help,
 * a register-fingerprint button and a hidden help button. It then draws the whole window into a
 * bitmap and saves it as a PNG, checking only that a non-empty file was written.
 */
package com.almero.app.secret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the launcher activity and leaves a picture of its screen in target/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherShowsSettingsScreen() throws Exception {
        Activity activity = Robolectric.setupActivity(SecretModeSettingsActivity.class);
        View root = activity.getWindow().getDecorView();
        TextView help = root.findViewById(R.id.tv_registration_help);
        assertEquals(activity.getString(R.string.finger_use_help), help.getText().toString());
        Button enable = root.findViewById(R.id.btn_enable);
        assertEquals(activity.getString(R.string.register_finger_print), enable.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.btn_help).getVisibility());

        // createBitmap throws if the window has zero width or height, so this relies on
        // setupActivity having laid the window out; native graphics mode makes draw render real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws FileNotFoundException;
        // the picture is overwritten on every run.
        File png = new File("target/secret-mode-settings.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }
}
