/*
 * Lists the locally stored 3D model folders in a RecyclerView and offers view, share and delete
 * actions for each one. Each row shows the model's name, folder path and creation date, plus a
 * thumbnail that Glide loads from thumbnail.jpg inside the folder, or a default icon when that
 * file is absent. Tapping the thumbnail opens a preview dialog. Its view action starts
 * ModelActivity for the folder's .obj files, and its share action sends model_build.zip through a
 * system chooser. Its delete action asks for confirmation, removes the folder from disk, then
 * removes the entry from the same list object passed to the constructor and notifies the adapter.
 */
package com.pelvera.ai.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvera.ai.R;
import com.pelvera.ai.activities.LocalModelsActivity;
import com.pelvera.ai.model3d.view.ModelActivity;
import com.pelvera.ai.models.localFilemodel.LocalModel;
import com.pelvera.ai.utils.InternetCheck;
import com.pelvera.ai.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.xpz3dmodelviewer.util.android.ContentUtils;

public class LocalModelListAdapter extends RecyclerView.Adapter<LocalModelListAdapter.ListViewHolder> {
    /**
     * Context used for inflating, Glide requests, dialogs, toasts and starting activities, so it
     * must be able to host dialogs and start activities.
     */
    private Context activity;
    private ArrayList<LocalModel> localModels;
    private LayoutInflater inflater;
    /**
     * Optional launch options. When the map holds entries, its "type" value is passed to the
     * renderer and the map is then cleared, so it affects one launch only.
     */
    private Map<String, Object> loadModelParameters = new HashMap<>();
    private LocalModelsActivity localModelsActivity;



    /**
     * The list is stored by reference, so removals made by the delete action also change the
     * caller's list. The inflater is built once here and reused for every row.
     */
    public LocalModelListAdapter(LocalModelsActivity localModelsActivity, Context activity, ArrayList<LocalModel> localModels){
        this.activity=activity;
        this.localModelsActivity=localModelsActivity;
        this.localModels=localModels;
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.local_models_dialog,parent,false);
        return new ListViewHolder(view);

    }

    /**
     * Each model's folder is expected to hold its own thumbnail. For example, a model path of
     * "/data/m1" is checked for "/data/m1/thumbnail.jpg", and the bundled model_icon is shown when
     * that file is missing.
     */
    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder,@SuppressLint("RecyclerView") int position) {
        holder.modelName.setText(localModels.get(position).getModelName());
        holder.modelPath.setText(localModels.get(position).getModelPath());
        holder.dateCreated.setText(localModels.get(position).getDateCreated());
        try{
            String thumbnail = localModels.get(position).getModelPath()+"/thumbnail.jpg";
            File thumbnailFile = new File(thumbnail);
            if(thumbnailFile.exists()){
                Uri thumb = Uri.fromFile(thumbnailFile);
                Glide.with(activity)
                        .load(thumb)
                        .into(holder.local_model_thumbnail);
            }
            else{
                Glide.with(activity)
                        .load(R.drawable.model_icon)
                        .into(holder.local_model_thumbnail);
            }

            // Only the thumbnail image is clickable, not the whole row, and the listener uses the
            // position captured when this row was bound.
            holder.local_model_thumbnail.setOnClickListener(v -> {
                try {
                    Util.LOG("LOG2>> ","Card Clicked!!");
                    ShowModelPreviewDialog(localModels.get(position).getModelName(), localModels.get(position).getModelPath(), position);
                }catch (Exception e){
                    e.printStackTrace();
                }


            });


        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Builds the per-model action dialog. The title comes from the modelName argument, while the
     * location text is read from the list entry at pos.
     */
    private void ShowModelPreviewDialog(String modelName,String modelPath, int pos){
        int layout = R.layout.local_model_preview_dialog;
        // A null parent is passed because the AlertDialog supplies its own container for the
        // custom view.
        View view = LayoutInflater.from(activity).inflate(layout, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setView(view);

        final AlertDialog alert = alertDialog.create();
        alert.setCancelable(true);

        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame. requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView title = view.findViewById(R.id.local_model_name);
        title.setText(modelName);
        TextView location = view.findViewById(R.id.model_location);
        location.setText("Location: "+localModels.get(pos).getModelPath());

        ImageView thumbnail = view.findViewById(R.id.local_model_thumbnail);
        File thumbnailFile = new File(modelPath+"/thumbnail.jpg");
        // There is no else branch here, so when the thumbnail is missing the image keeps whatever
        // the layout defines.
        if(thumbnailFile.exists()){
            Uri thumb = Uri.fromFile(thumbnailFile);
            Glide.with(activity)
                    .load(thumb)
                    .into(thumbnail);
        }
        CardView view_model = view.findViewById(R.id.viewModel);
        // Every action dismisses the preview first, so at most one of the three actions runs per
        // opening of the dialog.
        view_model.setOnClickListener(v -> {
            alert.dismiss();
            InitiateModelPreview(modelPath);

        });
        CardView shareModel = view.findViewById(R.id.shareModel);
        shareModel.setOnClickListener(v -> {
            alert.dismiss();
            // Sharing first requires connectivity and then the presence of model_build.zip in the
            // model folder; each failure shows its own toast.
            if(InternetCheck.isInternetAvailable(activity)){
                File file = new File(modelPath + "/model_build.zip");
                if(file.exists()) {
                    Util.LOG("Zip file ___   ", file.getAbsolutePath());
                    ShareModel(file);
                }else{
                    Util.LOG("Zip file ___   "," "+"ZIP File not found!!");
                    Toast.makeText(activity,"model_build.zip file not available !",Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(activity,"Network not available!",Toast.LENGTH_SHORT).show();
            }

        });
        CardView deleteModel = view.findViewById(R.id.deleteModel);
        // The confirmation dialog appears only when the folder still exists; otherwise a toast is
        // shown and the list stays unchanged.
        deleteModel.setOnClickListener(v -> {
            alert.dismiss();
            File modelDir = new File(modelPath);
            if(modelDir.exists()) {
                Util.LOG("DeletePath ___   ", modelDir.getAbsolutePath());
               DeleteModelWarning(modelDir,pos);
            }else{
                Toast.makeText(activity,"Try again!",Toast.LENGTH_SHORT).show();
            }

        });

        alert.show();


    }


    /**
     * listFiles returns null when the path is not a readable directory, which shows a toast. Every
     * .obj file found starts its own renderer, so two .obj files open two activities and none
     * opens nothing without any message.
     */
    private void InitiateModelPreview(String path) {
        File root = new File(path);
        File[] files = root.listFiles();
        Util.LOG("Model Path",":"+path);
        if (files == null) {
            Toast.makeText(activity,"Try again!",Toast.LENGTH_SHORT).show();
            return;
        }
        for (File f : files) {
            if (f.getName().endsWith(".obj")) {
                String modelFile = f.getName();
                Util.LOG("Model Files", "Name:" + modelFile);
                File file = new File(path+"/"+modelFile);

                Util.LOG("PATH_FILE: ", file.getAbsolutePath());
                ContentUtils.setCurrentDir(file.getParentFile());
                launchModelRendererActivity(Uri.parse("file://"+file.getAbsolutePath()));
            }
        }

    }

    /**
     * The URI and the immersive flag are both passed as String extras, the flag as the text "true"
     * rather than a boolean.
     */
    private void launchModelRendererActivity(Uri modelUri) {
        Util.LOG_INFO("Menu", "Launching renderer for '" + modelUri + "'");
        Intent intent = new Intent(activity, ModelActivity.class);
        intent.putExtra("uri", modelUri.toString());
        Util.LOG("URI_1   ", "-----------" + modelUri.toString());
        intent.putExtra("immersiveMode", "true");
        if (!loadModelParameters.isEmpty()) {
            intent.putExtra("type", loadModelParameters.get("type").toString());
            loadModelParameters.clear();
        }

        activity.startActivity(intent);

    }

    private void ShareModel(File file) {
        try {
            //FileProvider
            Uri uri = FileProvider.getUriForFile(activity, "com.pelvera.ai.provider",file);
            Util.LOG("URI___ ",""+uri.toString());
            // Use the ACTION_SEND intent for sharing
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (file.exists()) {
                intent.setType("application/zip");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Add a subject and message
                intent.putExtra(Intent.EXTRA_SUBJECT, "3D Model Build");
                String content= "Hey check out my 3d model built using xOne as attachment";
                content+="\n\n"+"Download the xOne app on google play store: \n"+"https://play.google.com/store/apps/details?id=com.pelvera.ai";
                intent.putExtra(Intent.EXTRA_TEXT,  content);
                // Start the activity with the intent and give it a title
                activity.startActivity(Intent.createChooser(intent, "Share File"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable, so the dialog closes only through its Delete or cancel button.
     */
    private void DeleteModelWarning(File modelDir, int position) {
        int layout = R.layout.alert_dialog;
        View view = LayoutInflater.from(activity).inflate(layout, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setView(view);

        final AlertDialog alert = alertDialog.create();
        alert.setCancelable(false);

        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView title = view.findViewById(R.id.alert_title);
        title.setText("Delete Downloaded Model ?");
        TextView desc = view.findViewById(R.id.alert_description);
        desc.setText("The model will no longer be available after deleting. Would you like to delete the model?");
        ImageView icon = view.findViewById(R.id.alert_icon);
        icon.setImageResource(R.drawable.delete_icon);
        CardView submitCard = view.findViewById(R.id.continue_button);
        TextView continueText = view.findViewById(R.id.continue_button_txt);
        continueText.setText("Delete");
        submitCard.setOnClickListener(v -> {
            alert.dismiss();
            // The finally block removes the row even when deletion throws, so the list and the
            // disk can disagree after a failed delete.
            try {
                deleteRecursive(modelDir);
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // delete from local list
                localModels.remove(position);
                // Rebinding from the removed position onward refreshes the positions captured by
                // later rows' click listeners. For example, removing index 1 from 4 items leaves 3
                // items and rebinds from index 1.
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, localModels.size());
            }


        });

        CardView cancelCard = view.findViewById(R.id.cancel_button);
        cancelCard.setOnClickListener(v -> alert.dismiss());
        alert.show();
    }


    /**
     * Depth-first: children are deleted before their parent, because File.delete fails on a
     * non-empty directory. The boolean results of delete are ignored.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    @Override
    public int getItemCount() {
        return localModels.size();
    }

    /**
     * Holds the four row views, looked up once per inflated row so binding does no repeated
     * findViewById calls.
     */
    class ListViewHolder extends RecyclerView.ViewHolder{
        TextView modelName, modelPath, dateCreated;
        ImageView local_model_thumbnail;
        ListViewHolder(@NonNull View itemView) {
            super(itemView);
            modelName = itemView.findViewById(R.id.local_model_name);
            modelPath = itemView.findViewById(R.id.model_path);
            dateCreated = itemView.findViewById(R.id.date_created);
            local_model_thumbnail = itemView.findViewById(R.id.local_model_thumbnail);

        }
    }
}
