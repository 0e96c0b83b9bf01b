/*
 * Exercises the captured-data preview under Robolectric. JPEG sets or a registered video are
 * placed under PelveraAI/InputData, and DataPreviewActivity is opened on that folder with a data
 * type. The tests select, delete, extract frames and upload, then check the screen's text and the
 * server's stored models. The tall screen qualifier lets the thumbnail grid lay out every item,
 * which tick needs because it reaches rows through the grid's visible children. Uploads are waited
 * for by watching the waiting layout, and stored models are looked up by name.
 */
package com.pelvera.ai.capture;

import static com.pelvera.ai.capture.TestImages.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.auth.FirebaseUser;
import com.google.gson.JsonObject;
import com.pelvera.ai.ApiTest;
import com.pelvera.ai.R;
import com.pelvera.ai.activities.AssetsActivity;
import com.pelvera.ai.activities.ScanActivity;
import com.pelvera.ai.utils.AppConfig;
import com.pelvera.ai.utils.Util;
import com.pelvera.ai.xOne.XOneHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** The captured data reviewed, checked and uploaded (DataPreviewActivity). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
public class DataPreviewActivityTest extends ApiTest {

    /**
     * Each test passes its own folder name, keeping its files apart from those written by other
     * tests.
     */
    private static File folder(String name) {
        return new File(ApplicationProvider.getApplicationContext().getExternalFilesDir(null), "PelveraAI/InputData/" + name);
    }

    private static DataPreviewActivity open(File dir, String type) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DataPreviewActivity.class)
                .putExtra("DATA_DIR", dir.getAbsolutePath()).putExtra("DATA_TYPE", type);
        return Robolectric.buildActivity(DataPreviewActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the tick box of the thumbnail at a grid position. */
    private static void tick(DataPreviewActivity a, int position) {
        GridView grid = a.findViewById(R.id.videoGrid);
        // getChildAt indexes only the rows currently laid out, so the adapter position is offset
        // by the first visible one. A position that is not laid out gives null and fails here.
        grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.preview_checkbox).performClick();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static JsonObject model(String name) {
        // Linear scan of the server's stored models by name. It returns null when none matches,
        // which the retry test checks before its upload succeeds.
        for (var row : server.snapshot().getAsJsonArray("models"))
            if (name.equals(row.getAsJsonObject().get("name").getAsString())) return row.getAsJsonObject();
        return null;
    }

    private static void submitAndWait(DataPreviewActivity a) {
        a.findViewById(R.id.submit_button).performClick();
        // The test polls until the waiting layout is visible; from then on the tests read the
        // uploaded model from the server.
        waitUntil(() -> shown(a, R.id.waiting_layout));
    }

    @Test
    public void reviewCapturedImages() throws IOException {
        // Twelve textured 1024x768 JPEGs. kb sums each file's size in whole kilobytes, each
        // truncated, and the expected MB is that sum divided by 1024, also truncated: for example,
        // 2600 kb shows as 2 MB.
        File[] files = TestImages.jpegs(folder("Scan_review"), "XPZ_IMG_", 12, 1024, 768, true);
        long kb = 0;
        for (File f : files) kb += f.length() / 1024;
        DataPreviewActivity a = open(folder("Scan_review"), "images");
        // Every file starts selected, so the count reads 12/12 and the grid holds twelve laid-out
        // children.
        assertEquals("12/12", text(a, R.id.img_counts));
        assertEquals("Size: " + kb / 1024 + " MB", text(a, R.id.input_data_size));
        assertEquals(12, ((GridView) a.findViewById(R.id.videoGrid)).getChildCount());

        tick(a, 0);
        tick(a, 1);
        assertEquals("10/12", text(a, R.id.img_counts));
        assertEquals("Total Images/Frames: 10", text(a, R.id.frame_count));
        CheckBox all = a.findViewById(R.id.selectAll);
        // The box is marked pressed during the click, as a touch would leave it. The click then
        // selects all twelve again.
        all.setPressed(true);
        all.performClick();
        all.setPressed(false);
        assertEquals("12/12", text(a, R.id.img_counts));
        assertEquals("UPLOAD 12 Images ( " + kb / 1024 + " MB )", text(a, R.id.submit_button_text));

        // Unticking all twelve leaves nothing selected and hides actionLay; ticking two afterwards
        // gives the delete something to act on.
        for (int i = 0; i < 12; i++) tick(a, i);
        assertFalse(shown(a, R.id.actionLay));
        tick(a, 0);
        tick(a, 1);
        a.findViewById(R.id.deleteIV).performClick();
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "Yes"
        // Idling the main looper lets the deletion's posted work run before the files and counts
        // are checked.
        shadowOf(a.getMainLooper()).idle();
        assertFalse(files[11].exists() || files[10].exists()); // newest first in the grid
        assertEquals(10, ((GridView) a.findViewById(R.id.videoGrid)).getAdapter().getCount());
        // Nothing is selected after the delete, so the count starts over at 0/10.
        assertEquals("0/10", text(a, R.id.img_counts));
    }

    @Test
    public void deleteGoesOnAfterAFailedDelete() throws IOException {
        // Four small flat files. Grid positions run newest first, so position 3 is files[0].
        File[] files = TestImages.jpegs(folder("Scan_del"), "XPZ_IMG_", 4, 64, 48, false);
        DataPreviewActivity a = open(folder("Scan_del"), "images");
        tick(a, 3); // keep the oldest: files[3], files[2], files[1] stay selected
        files[3].delete(); // gone behind the app's back: its delete fails
        a.findViewById(R.id.deleteIV).performClick();
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(a.getMainLooper()).idle();
        assertFalse(files[2].exists() || files[1].exists());
        // Two entries remain: files[0], which was never selected, and files[3], whose delete
        // failed while the other two still went through.
        assertEquals(2, ((GridView) a.findViewById(R.id.videoGrid)).getAdapter().getCount());
    }

    @Test
    public void tenFilesAtLeast() throws IOException {
        // Exactly ten files. Unticking one leaves nine, which is refused with a dialog; ticking it
        // back lets the upload through with all ten.
        TestImages.jpegs(folder("Scan_min"), "XPZ_IMG_", 10, 64, 48, false);
        DataPreviewActivity a = open(folder("Scan_min"), "images");
        tick(a, 0);
        a.findViewById(R.id.submit_button).performClick();
        assertEquals("Please choose minimum 10 images!", ((TextView) dialog().findViewById(R.id.alert_description)).getText().toString());
        waitForApi();
        // While only nine were selected, no get-id request reached the server.
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("get-id")));
        tick(a, 0);
        submitAndWait(a);
        // Without a typed name, the model is stored as Untitled_0.
        assertEquals(10, model("Untitled_0").get("totalImages").getAsInt());
    }

    @Test
    public void backgroundRemovalNeedsTheObjectBox() throws IOException {
        TestImages.jpegs(folder("Scan_rmbg"), "XPZ_IMG_", 10, 64, 48, false);
        DataPreviewActivity a = open(folder("Scan_rmbg"), "images");
        View submit = a.findViewById(R.id.submit_button);
        // removeBg toggles. Switching it on shows the object-or-scene choice and disables submit
        // until a choice is made; switching it off enables submit again.
        a.findViewById(R.id.removeBg).performClick();
        assertTrue(shown(a, R.id.layout_object_or_scene));
        assertFalse(submit.isEnabled());
        a.findViewById(R.id.removeBg).performClick();
        assertTrue(submit.isEnabled());
        a.findViewById(R.id.removeBg).performClick();
        assertFalse(submit.isEnabled());
        // Picking the object option re-enables submit, and the stored model then has
        // isRmbgRequired set.
        a.findViewById(R.id.object_or_scene_text_title).performClick();
        assertTrue(submit.isEnabled());
        submitAndWait(a);
        assertTrue(model("Untitled_0").get("isRmbgRequired").getAsBoolean());
    }

    @Test
    public void videoFramesQualityWarning() throws IOException {
        // Flat frames, so all twelve are expected to be counted as bad.
        File video = videoWithFrames("Scan_video", false);
        DataPreviewActivity a = open(video.getParentFile(), "video");
        assertTrue(shown(a, R.id.videoLayout));
        // The video view is pointed at the file's own path.
        assertEquals(video.getAbsolutePath(), shadowOf(a.videoView).getVideoURIString());
        // The retriever shadow holds frames at 1 to 12 s of a 12500 ms duration, and extraction
        // shows all twelve.
        a.findViewById(R.id.extract_button).performClick();
        waitUntil(() -> shown(a, R.id.imagesLayout));
        assertEquals("Total Images/Frames: 12", text(a, R.id.frame_count));
        assertTrue(text(a, R.id.submit_button_text).startsWith("UPLOAD 12 Frames"));

        a.findViewById(R.id.submit_button).performClick();
        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.alert_title) != null);
        assertEquals("Video Quality Alert!", ((TextView) dialog().findViewById(R.id.alert_title)).getText().toString());
        // Every flat frame is counted in bad_frames, and this is the case where submit raises the
        // quality alert.
        assertEquals(12, a.bad_frames);
        dialog().findViewById(R.id.continue_button).performClick(); // "Ignore Warning"
        waitUntil(() -> shown(a, R.id.waiting_layout));
        assertEquals(12, model("Untitled_0").get("totalImages").getAsInt());
        // After the frames are uploaded, the video file is gone from the folder.
        assertFalse(video.exists());
    }

    @Test
    public void missingVideoGivesNoFrames() {
        File dir = folder("Scan_novideo");
        dir.mkdirs(); // video mode, but no video was written: the default name is used
        DataPreviewActivity a = open(dir, "video");
        a.findViewById(R.id.extract_button).performClick();
        // The failure is reported by toast, and the latest dialog is no longer showing.
        waitUntil(() -> "Unable to read the video.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Unable to read the video.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void onlyVideoFramesAreQualityChecked() throws IOException {
        // Textured frames pass the check: no bad frames, and a feature count at or above
        // AppConfig.video_feature_threshold.
        DataPreviewActivity video = open(videoWithFrames("Scan_good", true).getParentFile(), "video");
        video.findViewById(R.id.extract_button).performClick();
        waitUntil(() -> shown(video, R.id.imagesLayout));
        submitAndWait(video);
        assertEquals(0, video.bad_frames);
        assertTrue(video.featurePoint >= AppConfig.video_feature_threshold);

        // Flat images would count as bad if they were checked, so both counters staying at zero
        // shows that image uploads are not quality-checked.
        TestImages.jpegs(folder("Scan_flat"), "XPZ_IMG_", 10, 64, 48, false);
        DataPreviewActivity images = open(folder("Scan_flat"), "images");
        submitAndWait(images);
        assertEquals(0, images.bad_frames + images.featurePoint);
    }

    @Test
    public void uploadStartsCreation() throws IOException { // signed in
        // The ID token and e-mail go into the default preferences, and the stored model then
        // carries that e-mail.
        FirebaseUser user = signIn("ann@example.com");
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit()
                .putString("ID_TOKEN", user.getIdToken(true).getResult().getToken())
                .putString("USER_EMAIL", "ann@example.com").apply();
        TestImages.jpegs(folder("Scan_signed_in"), "XPZ_IMG_", 12, 64, 48, true);
        DataPreviewActivity a = open(folder("Scan_signed_in"), "images");
        ((EditText) a.findViewById(R.id.model_name_input)).setText("Blue vase");
        submitAndWait(a);
        // After submit, the preview layout is hidden and the three result buttons open the assets
        // list, a new scan and the home screen.
        assertFalse(shown(a, R.id.preview_layout));
        JsonObject model = model("Blue vase");
        assertEquals("pending", model.get("status").getAsString());
        assertEquals("ann@example.com", model.get("userEmail").getAsString());
        assertEquals(12, model.get("totalImages").getAsInt());

        a.findViewById(R.id.my_models_button).performClick();
        assertEquals(AssetsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.scan_again_button).performClick();
        assertEquals(ScanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.back_button).performClick();
        assertEquals(XOneHomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestUploadIsKeptByDevice() throws IOException {
        // Nothing is signed in or stored, so the model gets a null userEmail and is tied to
        // Util.getDeviceId instead.
        TestImages.jpegs(folder("Scan_guest"), "XPZ_IMG_", 10, 64, 48, false);
        DataPreviewActivity a = open(folder("Scan_guest"), "images");
        submitAndWait(a);
        JsonObject model = model("Untitled_0");
        assertTrue(model.get("userEmail").isJsonNull());
        assertEquals(Util.getDeviceId(a.getContentResolver()), model.get("deviceId").getAsString());
    }

    @Test
    public void failedUploadOffersRetry() throws IOException {
        File[] files = TestImages.jpegs(folder("Scan_retry"), "XPZ_IMG_", 10, 64, 48, false);
        DataPreviewActivity a = open(folder("Scan_retry"), "images");
        // The bytes are kept so the file can be restored. With it deleted, the upload fails, a
        // dialog with a positive button appears and no model is stored.
        byte[] kept = Files.readAllBytes(files[4].toPath());
        files[4].delete(); // unreadable now: its upload fails
        a.findViewById(R.id.submit_button).performClick();
        waitUntil(() -> dialog() != null && dialog().getButton(AlertDialog.BUTTON_POSITIVE) != null);
        assertFalse(shown(a, R.id.waiting_layout));
        assertNull(model("Untitled_0"));
        Files.write(files[4].toPath(), kept);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "Retry"
        waitUntil(() -> shown(a, R.id.waiting_layout));
        // The retry uploads all ten, including the restored file.
        assertEquals(10, model("Untitled_0").get("totalImages").getAsInt());
    }

    /** A folder holding VIDEO.mp4, whose frames (1 s apart) the platform's decoder stand-in gives. */
    private static File videoWithFrames(String name, boolean textured) throws IOException {
        // A few bytes are written so the file exists and is not empty; the duration and frames for
        // this path are registered on the retriever shadow.
        File video = new File(folder(name), "VIDEO.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12500");
        // Frame s sits at s seconds (the times are in microseconds) and is seeded by s, so each
        // frame differs; at 1280 wide the picture's square unit is 8 px.
        for (int s = 1; s <= 12; s++)
            ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), s * 1_000_000L, TestImages.picture(1280, 720, textured, s));
        return video;
    }
}
