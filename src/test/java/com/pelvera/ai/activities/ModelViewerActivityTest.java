/*
 * Follows finished models from the My models list inherited from MyModelsTest into
 * ModelViewerActivity and AutoboxViewerActivity. It checks the intents each tap starts and what
 * each viewer loads. Download writes into a folder named after the model under external
 * PelveraAI/OutputData. Closing the download dialog starts an intent that, built into
 * LocalModelsActivity, lists that folder. The second test builds the viewer intent by hand to show
 * that an edited model fetches download_link rather than model_url. It also shows that a model
 * name stepping out of OutputData creates no folder and sends no request.
 */
package com.pelvera.ai.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvera.ai.R;
import com.pelvera.ai.autoBox.AutoboxViewerActivity;
import com.pelvera.ai.fragments.MyModelsTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

/** A finished model in the viewer, downloaded into OutputData and listed under Local models. */
public class ModelViewerActivityTest extends MyModelsTest {

    private static File outputData() {
        return app().getExternalFilesDir("PelveraAI/OutputData");
    }

    @Test
    public void doneModelViewedDownloadedAndListedAndAutoboxModelViewed() {
        signIn("ann@example.com");
        RecyclerView list = openMyModels();
        tap(list, "Oak Chair");
        // The viewer intent sits on home's queue, since the list belongs to the home screen; a
        // finished Oak Chair is passed as the raw type.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("raw", open.getStringExtra("model_type"));
        ModelViewerActivity viewer = Robolectric.buildActivity(ModelViewerActivity.class, open).setup().get();
        assertEquals("Oak Chair", text(viewer, R.id.model_name));
        // The WebView loads the viewer page with the model id and arNotSupported=true as query
        // parameters.
        assertEquals("https://modelhub.example/viewer/?modelId=model-1&arNotSupported=true",
                shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl());

        press(viewer.getWindow().getDecorView(), R.id.download_button);
        File folder = new File(outputData(), "Oak Chair");
        assertEquals("Download Location: " + folder, text(dialog(), R.id.alert_description));
        // Download leaves the zip next to its unpacked files, and all four must be regular files
        // in the model's folder.
        for (String name : new String[]{"model_build.zip", "model.obj", "model.mtl", "thumbnail.jpg"}) {
            assertTrue(name, new File(folder, name).isFile());
        }
        // Cancel closes the download dialog; the intent started after it is used to build
        // LocalModelsActivity.
        press(dialog(), R.id.cancel_button);
        Intent preview = shadowOf(viewer).getNextStartedActivity();
        LocalModelsActivity local = Robolectric.buildActivity(LocalModelsActivity.class, preview).setup().get();
        layout(local);
        RecyclerView localList = local.findViewById(R.id.local_models_recycler_view);
        assertEquals("Oak Chair", text(localList.getChildAt(0), R.id.local_model_name));

        // The second model on the same list opens in AutoboxViewerActivity instead of
        // ModelViewerActivity.
        tap(list, "Toy Truck");
        Intent autobox = shadowOf(home).getNextStartedActivity();
        assertEquals(AutoboxViewerActivity.class.getName(), autobox.getComponent().getClassName());
        AutoboxViewerActivity box = Robolectric.buildActivity(AutoboxViewerActivity.class, autobox).setup().get();
        assertEquals("Toy Truck", text(box, R.id.model_name));
        assertTrue(visible(box.getWindow().getDecorView(), R.id.download_button));
    }

    @Test
    public void downloadGoesIntoTheModelsOwnFolder() throws Exception {
        // an edited model downloads its download_link, not a model_url
        Intent edited = new Intent(app(), ModelViewerActivity.class).putExtra("model_id", "cleanup-1")
                .putExtra("model_name", "Oak Chair").putExtra("model_type", "edited")
                .putExtra("thumbnail_url", server.baseUrl() + "files/thumb_furniture.png")
                .putExtra("model_url", server.baseUrl() + "files/model_oak_chair.zip")
                .putExtra("download_link", server.baseUrl() + "files/model_pottery_bowl.zip");
        ModelViewerActivity viewer = Robolectric.buildActivity(ModelViewerActivity.class, edited).setup().get();
        press(viewer.getWindow().getDecorView(), R.id.download_button);
        // The folder is named after model_name, Oak Chair, but its OBJ names Pottery Bowl, so the
        // files came from the download_link archive and not from model_url.
        assertTrue(new String(Files.readAllBytes(new File(outputData(), "Oak Chair/model.obj").toPath())).contains("Pottery Bowl"));

        // a name that leaves OutputData downloads nothing
        Intent escaping = new Intent(edited).putExtra("model_name", "../Escape");
        viewer = Robolectric.buildActivity(ModelViewerActivity.class, escaping).setup().get();
        press(viewer.getWindow().getDecorView(), R.id.download_button);
        assertFalse(new File(outputData().getParentFile(), "Escape").exists());
        // The server logged exactly one request for the pottery zip, from the first download, so
        // the escaping name sent none.
        assertEquals(1, server.requests().stream().filter(r -> r.contains("model_pottery_bowl.zip")).count());
    }
}
