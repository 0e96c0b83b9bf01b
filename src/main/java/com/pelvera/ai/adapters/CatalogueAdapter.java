/*
 * Shows catalogue entries in a RecyclerView, one row each with a name and a thumbnail, and opens a
 * 3D viewer app when a thumbnail is tapped. The adapter keeps the list it is given and reads it
 * again on every bind. Binding sets the name and starts an asynchronous thumbnail load whose
 * callbacks hide the row's progress bar. It also attaches a click handler that picks a glb-format
 * URL from the entry's formats and passes it to an external app through a view intent.
 */
package com.pelvera.ai.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.timqi.sectorprogressview.ColorfulRingProgressView;
import com.pelvera.ai.R;
import com.pelvera.ai.models.catalogue.Content;
import com.pelvera.ai.models.catalogue.Format;

import java.util.ArrayList;
import java.util.List;

public class CatalogueAdapter extends RecyclerView.Adapter<CatalogueAdapter.CustomViewHolder> {

    private LayoutInflater inflater;
    private List<Content> modelLists;
    private Context context;

    /**
     * The list is stored by reference, so later changes to it appear on the next bind; a null list
     * yields zero rows through getItemCount.
     */
    public CatalogueAdapter(ArrayList<com.pelvera.ai.models.catalogue.Content> modelData, Context Appcontext) {
        this.modelLists = modelData;
        this.context = Appcontext;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalogue_dialog, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Entries with a null id get no binding at all, so the recycled holder keeps the text,
        // image and click listener it last had.
        if (modelLists.get(position).getId() != null) {
            try {
                if (modelLists.get(position).getName() != null) {
                    holder.ModelName.setText(modelLists.get(position).getName());
                } else {
                    holder.ModelName.setText("NA");
                }

                if (modelLists.get(position).getThumbnailUrl() != null) {
                    // The bar is shown before the load and hidden by whichever callback fires;
                    // returning false from both lets Glide still put the image or its failure
                    // drawable into the view.
                    holder.progressBar.setVisibility(View.VISIBLE);
                    Glide.with(context).load(modelLists.get(position).getThumbnailUrl()).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(holder.model_logo);
                } else {
                    // Entries without a thumbnail URL get a local drawable, and the progress bar
                    // is left as it was.
                    Glide.with(context).load(R.drawable.blur_bg).into(holder.model_logo);
                }

                // The listener keeps the position from this bind and reads the entry at that index
                // only when tapped.
                holder.model_logo.setOnClickListener(view -> {
                    try {
                        if (modelLists.get(position) != null) {
                            List<Format> formatList = modelLists.get(position).getFormats();
                            String urlString = null;
                            // The loop does not stop at a match, so for formats typed obj, glb,
                            // GLB the URL of the last one wins, since case is ignored.
                            for (int i = 0; i < formatList.size(); i++) {
                                if (formatList.get(i).getFormatType().equalsIgnoreCase("glb")) {
                                    urlString = formatList.get(i).getUrl();
                                }
                            }
                            // With no glb format, or an empty format list, only a toast appears; a
                            // null format list or format type throws, and the catch below prints
                            // it.
                            if (urlString != null) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://arvr.google.com/scene-viewer/1.0?file=" + urlString));
                                // The package restriction sends the intent to that one app; if it
                                // is not installed, startActivity throws and the catch prints the
                                // error.
                                intent.setPackage("com.google.android.googlequicksearchbox");
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, "Something went Wrong!!", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        if (modelLists != null) {
            return modelLists.size();
        } else {
            return 0;
        }
    }

    /**
     * Holds the views of one catalogue_dialog row, looked up once when the holder is created.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView model_logo;
        TextView ModelName;
        private ColorfulRingProgressView progress_ring;
        ProgressBar progressBar;

        CustomViewHolder(View view) {
            super(view);

            model_logo = view.findViewById(R.id.model_thumbnail);
            ModelName = view.findViewById(R.id.model_name);
            progress_ring = view.findViewById(R.id.progress_ring);
            progressBar = view.findViewById(R.id.progress);
        }
    }
}
