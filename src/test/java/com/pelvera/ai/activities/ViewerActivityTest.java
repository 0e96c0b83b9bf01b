/*
 * Imports an OBJ as a guest. The oak chair archive is unpacked into a Download folder in the app
 * cache and its model.obj renamed. The import button on My models then opens ViewerActivity, whose
 * load button starts a GET_CONTENT picker. The picked file's URI is returned as the picker's
 * result. The ModelActivity this starts, with type "0", must load the file under its new name with
 * its vertex and face counts.
 */
package com.pelvera.ai.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelvera.ai.R;
import com.pelvera.ai.fragments.MyModelsTest;
import com.pelvera.ai.model3d.view.ModelActivity;
import com.pelvera.ai.utils.Decompress;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** Importing a 3D file from the device. */
public class ViewerActivityTest extends MyModelsTest {

    @Test
    public void importedObjOpensInModelActivity() throws Exception {
        // an OBJ with its MTL in the device's downloads
        File downloads = new File(app().getCacheDir(), "Download");
        new Decompress(app(), new File("stubs/apistandin/files/model_oak_chair.zip"), downloads).unzip();
        File obj = new File(downloads, "oak_chair.obj");
        // The rename makes the displayed name prove that the picked file itself is loaded, not a
        // fixed model.obj.
        new File(downloads, "model.obj").renameTo(obj);

        onDevice("guest-device-1", true);
        openMyModels();
        press(home.getWindow().getDecorView(), R.id.import_model_button);
        ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        press(viewer.getWindow().getDecorView(), R.id.load_model_button);
        Intent picker = shadowOf(viewer).getNextStartedActivityForResult().intent;
        // The picker is wrapped like a chooser, so the GET_CONTENT action is read from the inner
        // intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Stands in for the user's pick: the request returns RESULT_OK with the OBJ's file URI as
        // data.
        shadowOf(viewer).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(obj)));

        Intent open = shadowOf(viewer).getNextStartedActivity();
        assertEquals("0", open.getStringExtra("type"));
        ModelActivity model = Robolectric.buildActivity(ModelActivity.class, open).setup().get();
        assertEquals("oak_chair.obj", text(model, R.id.model_name));
        // Six faces give twelve triangles, two per face, with eight vertices and six normals.
        assertEquals("8 vertices, 6 faces (12 triangles), 6 normals, 1 materials", text(model, R.id.model_info));
    }
}
