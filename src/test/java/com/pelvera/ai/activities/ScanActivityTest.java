/*
 * Walks the scan flow with Robolectric native graphics and no camera. A guest home opens
 * ScanActivity, whose help button starts OnboardingActivity on the CAMERA page and whose AutoBox
 * button opens the AutoBox list. Capture cannot take pictures here, so the tests write images or a
 * VIDEO.mp4 into ScanActivity.projectDir themselves. They then press done and check that
 * DataPreviewActivity receives that directory and the right data type. The video test also checks
 * that done refuses to go on while the directory has nothing captured.
 */
package com.pelvera.ai.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.pelvera.ai.ApiTest;
import com.pelvera.ai.R;
import com.pelvera.ai.autoBox.AutoboxModelListActivity;
import com.pelvera.ai.capture.DataPreviewActivity;
import com.pelvera.ai.capture.TestImages;
import com.pelvera.ai.ui.OnboardingActivity;
import com.pelvera.ai.xOne.XOneHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The scan screen, from Home to the captured data's preview. No camera here: CameraX finds none. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest extends ApiTest {

    /**
     * Pops the next started intent, asserts its target class and returns it so the caller can read
     * its extras.
     */
    private static Intent next(android.app.Activity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void scanFromHomeToPreview() throws IOException {
        // IS_GUEST is set before the home screen is built, so it starts as a guest with no
        // signed-in user.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit()
                .putBoolean("IS_GUEST", true).apply();
        XOneHomeActivity home = Robolectric.buildActivity(XOneHomeActivity.class).setup().get();
        waitForApi();
        home.findViewById(R.id.scan_button).performClick();
        Intent open = next(home, ScanActivity.class);

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, open).setup().get();
        waitForApi();
        scan.findViewById(R.id.help_button).performClick();
        Intent help = next(scan, OnboardingActivity.class);
        assertEquals("CAMERA", help.getStringExtra("PAGE"));
        ActivityController<OnboardingActivity> tutorial = Robolectric.buildActivity(OnboardingActivity.class, help).setup();
        tutorial.get().findViewById(R.id.StartButton).performClick();
        // The tutorial opened from scan only finishes on Start; it does not start a new scan
        // screen.
        assertTrue(tutorial.get().isFinishing()); // back to the scan screen
        scan.findViewById(R.id.autobox_button).performClick();
        next(scan, AutoboxModelListActivity.class);

        // The capture press toasts that there is no camera; after it, projectDir points at a Scan_
        // folder under PelveraAI/InputData.
        scan.findViewById(R.id.capture_button).performClick();
        assertEquals("Camera not available", ShadowToast.getTextOfLatestToast());
        File dir = ScanActivity.projectDir;
        assertTrue(dir.getAbsolutePath().contains("PelveraAI/InputData/Scan_"));
        // Three 64 x 48 JPEGs named with the XPZ_IMG_ prefix are written straight into projectDir,
        // so done finds images to hand over.
        TestImages.jpegs(dir, "XPZ_IMG_", 3, 64, 48, true); // what the shots write
        scan.findViewById(R.id.done_button).performClick();
        Intent preview = next(scan, DataPreviewActivity.class);
        // The preview gets the absolute path of the same directory and the images data type.
        assertEquals(dir.getAbsolutePath(), preview.getStringExtra("DATA_DIR"));
        assertEquals("images", preview.getStringExtra("DATA_TYPE"));
    }

    @Test
    public void videoModeHandsOverTheVideo() throws IOException {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        waitForApi();
        // Nothing has been written into projectDir yet, so done must stop with a toast instead of
        // starting the preview.
        scan.findViewById(R.id.done_button).performClick();
        assertEquals("Capture photos or a video first", ShadowToast.getTextOfLatestToast());
        // The mode button switches from photos to video, and the label must read Video.
        scan.findViewById(R.id.mode_button).performClick();
        assertEquals("Video", ((TextView) scan.findViewById(R.id.mode_text)).getText().toString());
        // A VIDEO.mp4 file in projectDir is what lets done go on in video mode; the data type
        // passed on is then video.
        Files.write(new File(ScanActivity.projectDir, "VIDEO.mp4").toPath(), new byte[]{0, 0, 0, 8}); // what recording writes
        scan.findViewById(R.id.done_button).performClick();
        assertEquals("video", next(scan, DataPreviewActivity.class).getStringExtra("DATA_TYPE"));
    }
}
