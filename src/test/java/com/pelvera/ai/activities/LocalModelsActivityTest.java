/*
 * Tests LocalModelsActivity on folders that the tests create under the app's external
 * PelveraAI/OutputData directory. A folder holding an unpacked model gets a row. Tapping its
 * thumbnail opens an options dialog whose view, share and delete buttons start ModelActivity,
 * start a send chooser with a content URI for the zip, or delete the folder after a second
 * confirmation. A folder with no model leaves the empty text showing. A folder removed after the
 * dialog opens makes view answer with a retry toast.
 */
package com.pelvera.ai.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvera.ai.R;
import com.pelvera.ai.fragments.MyModelsTest;
import com.pelvera.ai.model3d.view.ModelActivity;
import com.pelvera.ai.utils.Decompress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The downloaded models: preview, view in 3D, share the zip, delete. */
public class LocalModelsActivityTest extends MyModelsTest {

    private static File outputData() {
        // getExternalFilesDir creates the directory if needed; every test here builds its folders
        // under it.
        return app().getExternalFilesDir("PelveraAI/OutputData");
    }

    @Test
    public void previewViewIn3dShareAndDelete() throws Exception {
        // what a download from the model viewer leaves behind
        File folder = new File(outputData(), "Pottery Bowl");
        folder.mkdirs();
        File zip = new File(folder, "model_build.zip");
        // The zip is copied in and then unpacked into the same folder, so the folder holds both
        // the archive and its files.
        Files.copy(Paths.get("stubs/apistandin/files/model_pottery_bowl.zip"), zip.toPath());
        new Decompress(app(), zip, folder).unzip();

        LocalModelsActivity screen = Robolectric.buildActivity(LocalModelsActivity.class).setup().get();
        layout(screen);
        RecyclerView list = screen.findViewById(R.id.local_models_recycler_view);
        View row = list.getChildAt(0);
        assertEquals("Pottery Bowl", text(row, R.id.local_model_name));
        assertFalse(visible(screen.getWindow().getDecorView(), R.id.emptyList));

        press(row, R.id.local_model_thumbnail);
        // The options dialog shows the folder's full path behind the Location label.
        assertEquals("Location: " + folder.getPath(), text(dialog(), R.id.model_location));
        press(dialog(), R.id.viewModel);
        // The intent the view button started is fed into a new ModelActivity, which loads the
        // model from the folder.
        ModelActivity model = Robolectric.buildActivity(ModelActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("model.obj", text(model, R.id.model_name));
        // The counts come from the OBJ inside the copied archive, so they change if that file
        // changes.
        assertEquals("5 vertices, 5 faces (6 triangles), 0 normals, 1 materials", text(model, R.id.model_info));

        press(row, R.id.local_model_thumbnail);
        press(dialog(), R.id.shareModel);
        // The started intent wraps the real send intent in EXTRA_INTENT, as a chooser does, so the
        // action and stream are read from the inner one.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a provider URI under the external_files root, not a file path; the space
        // in Pottery Bowl is encoded as %20.
        assertEquals("content://com.pelvera.ai.provider/external_files/PelveraAI/OutputData/Pottery%20Bowl/model_build.zip",
                ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString());

        press(row, R.id.local_model_thumbnail);
        press(dialog(), R.id.deleteModel);
        // Delete asks again in a new dialog, so dialog() now returns the confirmation rather than
        // the options dialog.
        assertEquals("Delete Downloaded Model ?", text(dialog(), R.id.alert_title));
        press(dialog(), R.id.continue_button);
        // Continue must remove the folder from storage and the row from the adapter.
        assertFalse(folder.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyTextFollowsTheModelsListed() {
        // A folder alone does not count as a model, so no row is made and the empty text shows.
        new File(outputData(), "Unfinished").mkdirs(); // a folder without a model in it
        LocalModelsActivity screen = Robolectric.buildActivity(LocalModelsActivity.class).setup().get();
        assertTrue(visible(screen.getWindow().getDecorView(), R.id.emptyList));
    }

    @Test
    public void viewingAModelWhoseFolderWasRemovedAsksToTryAgain() throws Exception {
        File folder = new File(outputData(), "Lamp");
        folder.mkdirs();
        File obj = new File(folder, "model.obj");
        obj.createNewFile();
        LocalModelsActivity screen = Robolectric.buildActivity(LocalModelsActivity.class).setup().get();
        layout(screen);
        press(((RecyclerView) screen.findViewById(R.id.local_models_recycler_view)).getChildAt(0), R.id.local_model_thumbnail);
        // The files go only after the row and dialog exist, so the screen still lists Lamp when
        // view is pressed and must handle the missing folder.
        obj.delete();
        folder.delete();
        press(dialog(), R.id.viewModel);
        assertEquals("Try again!", ShadowToast.getTextOfLatestToast());
    }
}
