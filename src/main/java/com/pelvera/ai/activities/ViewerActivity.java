/*
 * Lets the user pick any file through a system chooser and then decides its model type. The type
 * comes from the file-name extension (obj 0, stl 1, dae 2), or from a dialog when the extension is
 * none of these. ModelActivity is then started with the URI, the type and immersiveMode, all
 * passed as string extras.
 */
package com.pelvera.ai.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvera.ai.R;
import com.pelvera.ai.model3d.view.ModelActivity;
import com.pelvera.ai.utils.Util;

import org.xpz3dmodelviewer.util.android.ContentUtils;

/**
 * Imports a 3D file from the device: the user picks an OBJ, STL or DAE file and it opens in
 * ModelActivity.
 */
public class ViewerActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_OPEN_FILE = 1101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer);
        findViewById(R.id.load_model_button).setOnClickListener(v -> askForFile(REQUEST_CODE_OPEN_FILE, "*/*"));
    }

    private void askForFile(int requestCode, String mimeType) {
        Intent intent = ContentUtils.createGetContentIntent(mimeType);
        intent = Intent.createChooser(intent, "Select file");
        try {
            // With no app able to handle the chooser intent, this throws and the toast below is
            // shown.
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(this, "Error. Please install a file content provider", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick, or a result without a URI leave the screen as it
        // is.
        if (requestCode != REQUEST_CODE_OPEN_FILE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        ContentUtils.setThreadActivity(this);
        final Uri resultUri = data.getData();
        // Prepending "" turns a null name into "null", which matches no extension and so falls to
        // the dialog. Lower-casing lets "Part.OBJ" match ".obj".
        String fileName = ("" + ContentUtils.getFileName(resultUri)).toLowerCase();
        // model types: 0 = obj, 1 = stl, 2 = dae
        if (fileName.endsWith(".obj")) {
            launchModelRendererActivity(resultUri, 0);
        } else if (fileName.endsWith(".stl")) {
            launchModelRendererActivity(resultUri, 1);
        } else if (fileName.endsWith(".dae")) {
            launchModelRendererActivity(resultUri, 2);
        } else {
            // The dialog's item order matches the type codes, so the chosen index goes straight in
            // as the type, for example 1 for the STL entry.
            ContentUtils.showListDialog(this, "Select type",
                    new String[]{"Wavefront (*.obj)", "Stereolithography (*.stl)", "Collada (*.dae)"},
                    (DialogInterface dialog, int which) -> launchModelRendererActivity(resultUri, which));
        }
    }

    private void launchModelRendererActivity(Uri model, int type) {
        Util.LOG_INFO("Menu", "Launching renderer for '" + model + "'");
        Intent intent = new Intent(this, ModelActivity.class);
        intent.putExtra("uri", model.toString());
        intent.putExtra("immersiveMode", "true");
        // The type is sent as text, for example "2" for a Collada file.
        intent.putExtra("type", "" + type);
        startActivity(intent);
    }

    public void OnClickBack(View view) {
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
