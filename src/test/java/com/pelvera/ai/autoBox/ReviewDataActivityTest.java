/*
 * Drives the box-capture flow under Robolectric against ApiTest's server object. Six side photos
 * are written into a project folder, ReviewDataActivity is opened on it, and the tests tap, type
 * and submit. They then check the result against the server's stored rows and recorded requests.
 * The helpers build the folder, launch the screen with the folder path, model name and data type
 * as extras, measure a saved JPEG without decoding its pixels, and fill text fields. Assertions
 * wait on waitUntil or waitForApi first, because the screen's loading and uploads are waited for
 * rather than finished inside the tap.
 */
package com.pelvera.ai.autoBox;

import static com.pelvera.ai.capture.TestImages.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvera.ai.ApiTest;
import com.pelvera.ai.R;
import com.pelvera.ai.capture.TestImages;
import com.pelvera.ai.xOne.XOneHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** Six sides reviewed, rotated, named, measured and submitted (ReviewDataActivity). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviewDataActivityTest extends ApiTest {

    /**
     * Listed in matching order, index for index; VIEWS is used only to check that every image slot
     * received a drawable.
     */
    private static final String[] SIDES = {"front", "right", "back", "left", "up", "down"};
    private static final int[] VIEWS = {R.id.img_front, R.id.img_right, R.id.img_back, R.id.img_left, R.id.img_up, R.id.img_down};

    /** The six photos AutoBoxActivity names by side, 80x40 each. */
    private static void sides(File dir) throws IOException {
        // The folder is created first because writing a JPEG into a missing parent fails. Each
        // side gets its index as the picture seed, so the six images differ.
        dir.mkdirs();
        for (int i = 0; i < SIDES.length; i++)
            TestImages.jpeg(new File(dir, SIDES[i] + ".jpg"), TestImages.picture(80, 40, true, i));
    }

    private static ReviewDataActivity review(File dir, String name) {
        // setup() runs the activity through create, start and resume, so the extras have already
        // been read and the views built when it is returned.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ReviewDataActivity.class)
                .putExtra("DATA_PATH", dir.getAbsolutePath()).putExtra("MODEL_NAME", name).putExtra("DATA_TYPE", "images");
        return Robolectric.buildActivity(ReviewDataActivity.class, intent).setup().get();
    }

    private static int width(File jpeg) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read: decodeFile returns no bitmap but fills outWidth, which is
        // enough to see whether a saved rotation changed the shape.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(jpeg.getAbsolutePath(), options);
        return options.outWidth;
    }

    private static void type(ReviewDataActivity r, int id, String text) {
        ((EditText) r.findViewById(id)).setText(text);
    }

    @Test
    public void submitSixSides() throws IOException {
        // The e-mail is stored under USER_EMAIL in the default preferences before any screen of
        // the flow is opened.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit()
                .putString("USER_EMAIL", "ann@example.com").apply();
        AutoboxModelListActivity list = Robolectric.buildActivity(AutoboxModelListActivity.class).setup().get();
        list.findViewById(R.id.new_autobox_button).performClick();
        // The list screen's new-box button started AutoBoxActivity; the intent it sent is replayed
        // here so that screen runs with the same extras.
        Robolectric.buildActivity(AutoBoxActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        waitForApi(); // no camera here: the capture writes nothing, so the folder gets what it would
        // projectDir is a static field on AutoBoxActivity, read back to find the folder it made
        // for this box.
        File dir = AutoBoxActivity.projectDir;
        assertTrue(dir.getAbsolutePath().contains("PelveraAI/Autobox/Autobox_"));
        sides(dir);

        ReviewDataActivity r = review(dir, "Autobox");
        // The images load after setup returns, so the test polls until all six views hold a
        // drawable.
        waitUntil(() -> {
            for (int id : VIEWS) if (((ImageView) r.findViewById(id)).getDrawable() == null) return false;
            return true;
        });
        for (int id : VIEWS) assertNotNull(((ImageView) r.findViewById(id)).getDrawable());
        File front = new File(dir, "front.jpg");
        // The file on disk is checked, not the view: the rotation is saved back, so the width of
        // the 80x40 picture reads 40 after the first tap.
        r.findViewById(R.id.img_front).performClick();
        assertEquals(40, width(front));
        r.findViewById(R.id.img_front).performClick();
        assertEquals(80, width(front)); // a quarter turn per tap: back to landscape after two

        type(r, R.id.mRenderName, "Gift box");
        type(r, R.id.mHeight, "10");
        type(r, R.id.mWidth, "20");
        type(r, R.id.mDepth, "30");
        r.findViewById(R.id.submit_button).performClick();
        // ProgressDialog is a subclass of AlertDialog and is showing while the upload runs, so it
        // is skipped. The wait ends at the dialog that reports the result.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("All Images Uploaded.\nBox Construction Started successfully.", shadowOf(done).getMessage().toString());
        // The upload also creates the xOne channel and posts a notification on it under id 2.
        NotificationManager notifications = (NotificationManager) r.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("xOne"));
        Notification uploaded = shadowOf(notifications).getNotification(2);
        assertEquals("xOne", uploaded.getChannelId());
        assertEquals("Images Uploaded.", uploaded.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The new box is entry 2 of the stored autobox rows. Its x holds the typed depth (30) and
        // its z the typed height (10).
        JsonObject box = server.snapshot().getAsJsonArray("autoboxModels").get(2).getAsJsonObject();
        assertEquals("Gift box", box.get("name").getAsString());
        assertEquals(6, box.getAsJsonArray("files").size());
        assertEquals("30", box.get("x").getAsString()); // depth, width, height
        assertEquals("10", box.get("z").getAsString());
        // Confirming the result dialog leads on to the home screen once the API calls it triggers
        // have finished.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForApi();
        Intent home = shadowOf(r).getNextStartedActivity();
        while (home.getComponent() == null) home = shadowOf(r).getNextStartedActivity(); // past the permission requests
        assertEquals(XOneHomeActivity.class.getName(), home.getComponent().getClassName());

        // A fresh list screen fetches the models again; row 2 shows the new box with the pending
        // status the server stored.
        AutoboxModelListActivity again = Robolectric.buildActivity(AutoboxModelListActivity.class).setup().get();
        waitForApi();
        assertEquals("Gift box", AutoboxModelListActivityTest.text(AutoboxModelListActivityTest.row(again, 2), R.id.model_name));
        assertEquals("pending", AutoboxModelListActivityTest.text(AutoboxModelListActivityTest.row(again, 2), R.id.status));
    }

    @Test
    public void missingSideAndRefusedStart() throws IOException {
        // The folder is built by hand here rather than through AutoBoxActivity, under the same
        // PelveraAI/Autobox tree.
        File dir = new File(ApplicationProvider.getApplicationContext().getExternalFilesDir(null), "PelveraAI/Autobox/five");
        sides(dir);
        // Deleting up.jpg leaves one of the six slots empty, so only five files exist to upload.
        new File(dir, "up.jpg").delete();
        ReviewDataActivity r = review(dir, "Five sides");
        r.findViewById(R.id.img_up).performClick(); // an empty slot: nothing to turn
        type(r, R.id.mHeight, "10");
        type(r, R.id.mWidth, "20");
        type(r, R.id.mDepth, "30");
        for (int i = 1; i <= 2; i++) { // the start is refused (five sides), and submitted again
            final int starts = i;
            r.findViewById(R.id.submit_button).performClick();
            // Each round waits until the server has seen exactly i start-process requests, so the
            // second submit is counted apart from the first.
            waitUntil(() -> server.requests().stream().filter(line -> line.contains("start-process")).count() == starts);
        }
        // The last stored row is the box from the final round; it holds five files, with the
        // missing side left out.
        JsonArray renders = server.snapshot().getAsJsonArray("autoboxModels");
        assertEquals(5, renders.get(renders.size() - 1).getAsJsonObject().getAsJsonArray("files").size());
    }

    @Test
    public void failedShotGivesTheButtonBack() { // no camera here: the shot fails
        // Camera permission is granted before launch so the permission check passes and the
        // capture button can be tapped.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        AutoBoxCameraActivity camera = Robolectric.buildActivity(AutoBoxCameraActivity.class).setup().get();
        waitForApi();
        View capture = camera.findViewById(R.id.capture_button);
        capture.performClick();
        waitForApi();
        assertTrue(capture.isEnabled());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error on saving the image"));
    }

    @Test
    public void nameAndDimensionsAreRequired() throws IOException {
        File dir = new File(ApplicationProvider.getApplicationContext().getExternalFilesDir(null), "PelveraAI/Autobox/check");
        sides(dir);
        // The model name extra is empty here.
        ReviewDataActivity r = review(dir, "");
        String[] errors = {"Enter Name", "Enter Height", "Enter Width", "Enter Depth"};
        int[] fields = {R.id.mRenderName, R.id.mHeight, R.id.mWidth, R.id.mDepth};
        // Each submit flags only the first empty field, in the order name, height, width, depth.
        // Filling that field with "12" moves the error to the next field on the following tap.
        for (int i = 0; i < fields.length; i++) {
            r.findViewById(R.id.submit_button).performClick();
            assertEquals(errors[i], ((EditText) r.findViewById(fields[i])).getError().toString());
            type(r, fields[i], "12");
        }
        // The fourth tap was also rejected because depth was still empty, and the field filled
        // after it is never submitted, so no auto-box/init request may appear.
        waitForApi();
        assertTrue(server.requests().stream().noneMatch(line -> line.contains("auto-box/init")));
    }
}
