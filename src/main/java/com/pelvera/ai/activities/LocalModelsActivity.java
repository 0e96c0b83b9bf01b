/*
 * Lists saved models as a two-column grid and routes a picked 3D file to the model viewer.
 * onCreate sets up the grid and calls GetLocalModels, which scans OutputData under the app's
 * external files directory. It keeps each subfolder holding a file ending in .obj, then rebinds a
 * new adapter and toggles the empty-list label. A separate chain runs through onActivityResult: a
 * picked model Uri is stored in loadModelParameters, and askForRelatedFiles may prompt for a
 * material and then a texture file. launchModelRendererActivity finally starts ModelActivity and
 * clears that shared map.
 */
package com.pelvera.ai.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvera.ai.R;
import com.pelvera.ai.adapters.LocalModelListAdapter;
import com.pelvera.ai.model3d.view.ModelActivity;
import com.pelvera.ai.models.localFilemodel.LocalModel;
import com.pelvera.ai.utils.AppConfig;
import com.pelvera.ai.utils.Util;
import com.pelvera.ai.utils.comparator.LastModifiedFileComparator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.xpz3dmodelviewer.android_3d_model_engine.services.wavefront.WavefrontLoader;
import org.xpz3dmodelviewer.util.android.ContentUtils;

public class LocalModelsActivity extends AppCompatActivity {

    Context context;
    RecyclerView local_models_recycler_view;
    LocalModelListAdapter localModelListAdapter;
    ArrayList<LocalModel> localModels;

    SharedPreferences prefs;
    CardView import_model_button;
    /**
     * Pattern for the date string given to each LocalModel: month, day and four-digit year, then
     * time with HH for 24-hour clock.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    TextView emptyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_models);
        try{
            context =this;
            prefs =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            import_model_button = findViewById(R.id.import_model_button);
            emptyList = findViewById(R.id.emptyList);
            local_models_recycler_view=findViewById(R.id.local_models_recycler_view);
            // Two columns, scrolling vertically, not reversed.
            GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
            local_models_recycler_view.setLayoutManager(mLayoutManager);

            // Runs before the listener is attached; GetLocalModels also sets the adapter, so the
            // grid has one even when the scan fails.
            GetLocalModels();


            import_model_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The import button opens ViewerActivity; right_in and exit_left animate the
                    // move.
                    startActivity(new Intent(context, ViewerActivity.class));
                    overridePendingTransition(R.anim.right_in, R.anim.exit_left);
                    AppConfig.LogButtonClickEvent(LocalModelsActivity.this,"import_model_button");
                }
            });

        }catch(Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key and OnCLickBack share GoToPreviousPage, so both close the screen
        // with the same slide animation.
        GoToPreviousPage();
    }

    /**
     * Takes a View so it can serve as a click handler for the on-screen back control.
     */
    public void OnCLickBack(View view) {
        GoToPreviousPage();
    }

    private void GoToPreviousPage() {
        finish();
        // Called right after finish so the slide pair replaces the default closing animation.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Shows the empty label only when size is zero or less; for example, 3 found models hides it.
     */
    private void toggleEmptyProcessingModels(int size) {
        if (size > 0) {
            emptyList.setVisibility(View.GONE);
        } else {
            emptyList.setVisibility(View.VISIBLE);
        }
    }

    private static final int REQUEST_READ_EXTERNAL_STORAGE = 1000;
    /**
     * Case-insensitive match for names ending in .obj, .stl or .dae.
     */
    private static final String SUPPORTED_FILE_TYPES_REGEX = "(?i).*\\.(obj|stl|dae)";
    /**
     * Request codes tie each startActivityForResult call to its branch in onActivityResult.
     */
    private static final int REQUEST_CODE_OPEN_FILE = 1101;
    private static final int REQUEST_CODE_OPEN_MATERIAL = 1102;
    private static final int REQUEST_CODE_OPEN_TEXTURE = 1103;

    public void GetLocalModels() {
        try {
            // A fresh list on each call keeps repeated scans from adding duplicates; it is set
            // first in the try, so the finally block has a list to count.
            localModels = new ArrayList<>();
            String dirName = getString(R.string.dir_name) + "/OutputData";
            // getExternalFilesDir can return null when external storage is unavailable, and
            // listFiles returns null when the folder can't be read; either one throws below and is
            // caught, leaving the list empty.
            File projectDir = getApplicationContext().getExternalFilesDir(dirName);
            File[] files = projectDir.listFiles();
            Util.LOG("Files", "Size: " + files.length);
            // Entries are added in array order, so this sort fixes the order the grid shows.
            Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

            for (File f : files)
            {
                // Only subfolders count as models; plain files directly in OutputData are logged
                // and skipped.
                if (isDirectory(f.getAbsolutePath())) {
                    Util.LOG("LOG  >>>>>  ", "its a valid directory  " + f.getAbsolutePath());
                    if (f.listFiles().length != 0) {
                        File[] subFiles = f.listFiles();
                        // The first name ending in .obj, matched case-sensitively unlike
                        // SUPPORTED_FILE_TYPES_REGEX, marks the folder as a model; break keeps a
                        // folder with several .obj files to one entry.
                        for (File a_file : subFiles) {
                            if (a_file.getName().endsWith(".obj")) {
                                Util.LOG("Files", "FileName: ___ " + f.getName() + "   Date:___ " + f.lastModified());
                                // The entry takes its name, path and date from the folder, not
                                // from the .obj file.
                                String model_name = f.getName();
                                String path = f.getPath();
                                String fileCreationDate = "" + sdf.format(f.lastModified());

                                localModels.add(new LocalModel(model_name, path, fileCreationDate));
                                break;

                            }
                        }
                    }
                } else {
                    Util.LOG("LOG  >>>>>  ", "its NOT a valid directory  ___  " + f.getAbsolutePath());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success or a caught failure, so the label and grid show whatever was
            // gathered, even a partial list.
            toggleEmptyProcessingModels(localModels.size());
            setListViewAdapter();
        }
    }

    private void setListViewAdapter() {
        // Each scan builds a new adapter over the new list rather than updating the previous one.
        localModelListAdapter = new LocalModelListAdapter(LocalModelsActivity.this, context, localModels);
        local_models_recycler_view.setAdapter(localModelListAdapter);
        localModelListAdapter.notifyDataSetChanged();
    }

    public static boolean isDirectory(String path) {
        // False for null, for a path that doesn't exist, and for a plain file.
        return path != null && new java.io.File(path).isDirectory();
    }

    private void askForFile(int requestCode, String mimeType) {
        // Wraps the content request in a chooser titled "Select file"; when no app can take it, a
        // toast is shown instead.
        Intent intent = ContentUtils.createGetContentIntent(mimeType);
        intent = Intent.createChooser(intent, "Select file");

        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(context, "Error. Please install a file content provider", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Picker state kept across several onActivityResult calls: "model" holds the chosen Uri,
     * "type" the model type index and "file" the name of the referenced file being located. It is
     * cleared in launchModelRendererActivity.
     */
    private Map<String, Object> loadModelParameters = new HashMap<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ContentUtils is handed this activity before any branch below calls into it.
        ContentUtils.setThreadActivity(this);

        switch (requestCode) {
            case REQUEST_CODE_OPEN_FILE:
                // A cancelled pick or an empty result ends the flow without launching anything.
                if (resultCode != RESULT_OK) {
                    return;
                }
                final Uri resultUri = data.getData();
                if (resultUri == null) {
                    return;
                }
                loadModelParameters.put("model", resultUri);

                // model types: 0 = obj, 1 = stl, 2 = dae
                if (resultUri.toString().toLowerCase().endsWith(".obj")) {
                    askForRelatedFiles(0);
                } else if (resultUri.toString().toLowerCase().endsWith(".stl")) {
                    askForRelatedFiles(1);
                } else if (resultUri.toString().toLowerCase().endsWith(".dae")) {
                    askForRelatedFiles(2);
                } else {
                    ContentUtils.showListDialog(this, "Select type",
                            new String[]{"Wavefront (*.obj)", "Stereolithography (*.stl)", "Collada (*.dae)"},
                            (DialogInterface dialog, int which) -> askForRelatedFiles(which));
                }
                break;
            case REQUEST_CODE_OPEN_MATERIAL:
                // The picked material Uri is passed with the name stored in "file" by
                // askForRelatedFiles and then read for a texture reference; a cancel or no
                // reference goes straight to the viewer.
                if (resultCode == RESULT_OK && data.getData() != null) {
                    ContentUtils.addUri((String) loadModelParameters.get("file"), data.getData());
                    final String textureFileName = WavefrontLoader.getTextureFile(data.getData());
                    if (textureFileName != null) {
                        ContentUtils.showDialog(this, "Select texture file",
                                "This model references a texture file (" + textureFileName + "). Please select it", "OK", "Cancel",
                                (DialogInterface dialog, int which) -> {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // "file" now holds the texture name, so the texture
                                            // result is passed under it.
                                            loadModelParameters.put("file", textureFileName);
                                            askForFile(REQUEST_CODE_OPEN_TEXTURE, "image/*");
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            launchModelRendererActivity(getUserSelectedModel());
                                            break;
                                    }
                                });
                    } else {
                        launchModelRendererActivity(getUserSelectedModel());
                    }
                } else {
                    launchModelRendererActivity(getUserSelectedModel());
                }
                break;
            case REQUEST_CODE_OPEN_TEXTURE:
                // The texture step is the last prompt; the viewer opens whether or not an image
                // was picked.
                if (resultCode == RESULT_OK && data.getData() != null) {
                    ContentUtils.addUri((String) loadModelParameters.get("file"), data.getData());
                    launchModelRendererActivity(getUserSelectedModel());
                } else {
                    launchModelRendererActivity(getUserSelectedModel());
                }
                break;
        }
    }

    private Uri getUserSelectedModel() {
        return (Uri) loadModelParameters.get("model");
    }

    private void askForRelatedFiles(int type) {
        // The type is stored first so launchModelRendererActivity can pass it on. Type 0 reads the
        // model's material library name and asks for that file; types 1 and 2 launch directly.
        loadModelParameters.put("type", type);

        switch (type) {
            case 0:
                String materialFile = WavefrontLoader.getMaterialLib(getUserSelectedModel());
                if (materialFile != null) {
                    ContentUtils.showDialog(this, "Select material file",
                            "This model references a material file (" + materialFile + "). Please select it", "OK", "Cancel",
                            (DialogInterface dialog, int which) -> {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        loadModelParameters.put("file", materialFile);
                                        // 1102 equals REQUEST_CODE_OPEN_MATERIAL, so the result
                                        // returns to that branch of onActivityResult.
                                        askForFile(1102, "*/*");
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        launchModelRendererActivity(getUserSelectedModel());
                                        break;
                                }
                            });
                } else {
                    launchModelRendererActivity(getUserSelectedModel());
                }
                break;
            case 1:
            case 2:
                launchModelRendererActivity(getUserSelectedModel());
                break;
        }
    }

    private void launchModelRendererActivity(Uri model) {
        Util.LOG_INFO("Menu", "Launching renderer for '" + model + "'");

        final Intent intent = new Intent(context.getApplicationContext(), ModelActivity.class);
        // The Uri travels as a string extra; "immersiveMode" is the string "true", not a boolean.
        intent.putExtra("uri", model.toString());
        Util.LOG("URI_1   ","-----------"+ model.toString());
        intent.putExtra("immersiveMode", "true");
        // On the flows above, askForRelatedFiles stores "type" before any launch; clearing the map
        // resets the picker state for the next selection.
        if (!loadModelParameters.isEmpty()) {
            intent.putExtra("type", loadModelParameters.get("type").toString());
            loadModelParameters.clear();
        }

        startActivity(intent);
    }


}
