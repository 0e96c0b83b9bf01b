/*
 * Lists 3D models saved on the device, showing each model's name and a thumbnail, and opens a
 * tapped model in ModelActivity. Each LocalModel path is treated as a folder: the thumbnail is
 * read from thumbnail.jpg inside it, with a bundled icon as fallback, and a tap scans the folder
 * for .obj files. For each .obj found, InitiateModelPreview records the folder in ContentUtils and
 * then launchModelRendererActivity starts ModelActivity with the file URI. The extras map
 * loadModelParameters is added to the next launch intent and then emptied.
 */
package com.pelvera.ai.profile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvera.ai.R;
import com.pelvera.ai.model3d.view.ModelActivity;
import com.pelvera.ai.models.localFilemodel.LocalModel;
import com.pelvera.ai.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xpz3dmodelviewer.util.android.ContentUtils;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.CustomViewHolder> {


    private ArrayList<LocalModel> downloadList;

    Activity activity;

    private LayoutInflater inflater;
    /**
     * Extras for the next renderer launch; only the "type" key is read, and the map is cleared
     * after one use.
     */
    private Map<String, Object> loadModelParameters =
            new HashMap<String, Object>();


    public DownloadListAdapter(ArrayList<LocalModel> downloadList, Activity activity) {
        this.downloadList = downloadList;
        this.activity = activity;

        inflater = LayoutInflater.from(activity);

    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloads_dialog, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        try {
            holder.local_model_name.setText(downloadList.get(position).getModelName());
            // The model path is a folder, so "/models/chair" gives "/models/chair/thumbnail.jpg".
            String thumbnail = downloadList.get(position).getModelPath() + "/thumbnail.jpg";

            File file = new File(thumbnail);

            // If the thumbnail file is missing, the bundled model_icon is shown instead.
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);

                Glide.with(activity).load(uri).into(holder.local_model_thumbnail);
            } else {

                Glide.with(activity).load(R.drawable.model_icon).into(holder.local_model_thumbnail);

            }


            // The lambda captures the bind-time position and reads the list again when tapped.
            holder.local_model_thumbnail.setOnClickListener(view -> {
                try {
                    Util.LOG("LOG2>> ", "Card Clicked!!");
                    String name = downloadList.get(position).getModelName();
                    InitiateModelPreview(downloadList.get(position).getModelPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            // Unlike exceptions in the click handler, a binding exception is rethrown unchecked
            // and is not swallowed.
            throw new RuntimeException(e);
        }


    }


    @Override
    public int getItemCount() {
        if (downloadList != null) {
            return this.downloadList.size();
        } else {
            return 0;
        }


    }


    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView local_model_thumbnail;
        TextView local_model_name;


        CustomViewHolder(View itemView) {
            super(itemView);
            local_model_thumbnail = itemView.findViewById(R.id.local_model_thumbnail);
            local_model_name = itemView.findViewById(R.id.local_model_name);


        }

    }

    private void InitiateModelPreview(String filePath) {
        File file = new File(filePath);
        // listFiles returns null when the path is not a readable folder; the loop then throws
        // NullPointerException, which the click handler catches and prints.
        File[] files = file.listFiles();

        Util.LOG("Model Path", ":" + filePath);
        // Each .obj in the folder starts its own launch, so a folder holding two .obj files opens
        // ModelActivity twice, in the order listFiles returns.
        for (File a_file : files) {
            if (a_file.getName().endsWith(".obj")) {

                String modelFileName = a_file.getName();

                Util.LOG("Model Files", "Name:" + modelFileName);

                File model = new File(filePath + "/" + modelFileName);

                Util.LOG("PATH_FILE: ", model.getAbsolutePath());

                // The model's folder is set as ContentUtils' current directory before the renderer
                // starts.
                ContentUtils.setCurrentDir(model.getParentFile());
                launchModelRendererActivity(Uri.parse("file://" + model.getAbsolutePath()));

            }
        }
    }

    private void launchModelRendererActivity(Uri uri) {
        Util.LOG_INFO("Menu", "Launching renderer for '" + uri + "'");


        Intent intent = new Intent(activity, ModelActivity.class);


        // The URI is sent as a string extra under "uri".
        intent.putExtra("uri", uri.toString());
        Util.LOG("URI_1   ", "-----------" + uri.toString());
        // The immersiveMode flag is sent as the string "true", not a boolean.
        intent.putExtra("immersiveMode", "true");


        // The "type" extra is added only when parameters have been set for this launch.
        if (!loadModelParameters.isEmpty()) {
            intent.putExtra("type",
                    loadModelParameters.get("type").toString());

            // Prevent this from being used again if this method is called for
            // another model.
            loadModelParameters.clear();
        }
        activity.startActivity(intent);
    }

}
