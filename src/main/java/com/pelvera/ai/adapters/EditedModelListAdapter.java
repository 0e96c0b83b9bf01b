/*
 * Lists a user's model clean-up requests in a RecyclerView, one row per entry with name, request
 * date, a coloured status ribbon and a thumbnail. Binding picks the ribbon from the entry's status
 * string. It also gives the thumbnail a tap handler that routes by that status: completed entries
 * open ModelViewerActivity with the model's details as extras, rejected ones show a dialog with
 * the artist's comment, and any other status shows a pending dialog. Both dialogs are built the
 * same way from one alert layout with its cancel button hidden. A delete request goes through
 * RestClient with the user email from the constructor and the device id, and its result is
 * reported by toast.
 */
package com.pelvera.ai.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonElement;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.activities.ModelViewerActivity;
import com.pelvera.ai.models.cleanupModels.CleanupModelJSON;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Response;

public class EditedModelListAdapter extends RecyclerView.Adapter<EditedModelListAdapter.CustomViewHolder> {

    private LayoutInflater inflater;
    /**
     * Replaced by the constructor argument; getItemCount treats a null list as empty.
     */
    private ArrayList<CleanupModelJSON> modelLists = null;
    private Context context;
    private String userEmail;

    /**
     * The list is kept by reference; userEmail is only read when building the delete request.
     */
    public EditedModelListAdapter(ArrayList<CleanupModelJSON> modelData, Context Appcontext, String userEmail) {
        this.modelLists = modelData;
        this.context = Appcontext;
        inflater = LayoutInflater.from(context);
        this.userEmail = userEmail;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cleanup_model_list_dialog, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Entries with a null id are not bound, so a recycled holder keeps its previous name,
        // date, ribbon, image and click listener.
        if (modelLists.get(position).getId() != null) {
            try {
                if (modelLists.get(position).getModelName() != null) {
                    holder.ModelName.setText(modelLists.get(position).getModelName());
                } else {
                    holder.ModelName.setText("NA");
                }

                // The pattern gives day, month and four-digit year, then 24-hour time, in the
                // device's default time zone. A null requested date makes format throw, and the
                // outer catch prints it, which leaves status, thumbnail and click handler unbound
                // for this row.
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                String requestedDate = outputFormat.format(modelLists.get(position).getRequestedDate());

                holder.RequestedDate.setText(requestedDate);

                if (modelLists.get(position).getStatus() != null) {
                    // A recycled row may come from a completed row, whose ribbon was hidden.
                    holder.model_status_layout.setVisibility(View.VISIBLE);
                    // The cases compare exact strings, so a status of "completed" in lower case
                    // falls to default and gets the yellow ribbon, while the click handler, which
                    // ignores case, still opens the viewer for it.
                    switch (modelLists.get(position).getStatus()) {
                        case "COMPLETED":
                            holder.model_status_layout.setBackground(context.getDrawable(R.drawable.ribbon_green));
                            // Completed rows hide the ribbon after setting its colour.
                            holder.model_status_layout.setVisibility(View.GONE);
                            break;
                        case "REJECTED":
                            holder.model_status_layout.setBackground(context.getDrawable(R.drawable.ribbon_red));
                            break;
                        default:
                            holder.model_status_layout.setBackground(context.getDrawable(R.drawable.ribbon_yellow));
                            break;
                    }
                    // Upper-casing only changes the shown text; the stored status is left as it
                    // is.
                    holder.model_status.setText("" + modelLists.get(position).getStatus().toUpperCase());
                } else {
                    // With a null status, the ribbon keeps the visibility and background of
                    // whichever entry last used this holder.
                    holder.model_status.setText("NA");
                }

                if (modelLists.get(position).getModelThumbnailUrl() != null) {
                    // DiskCacheStrategy.ALL stores both the downloaded data and the decoded image
                    // on disk, so rows scrolled back into view can load without the network.
                    Glide.with(context).load(modelLists.get(position).getModelThumbnailUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.model_logo);
                } else {
                    Glide.with(context).load(R.drawable.model_icon).into(holder.model_logo);
                }

                holder.model_logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The constant is the receiver, so a null status falls through to the
                        // pending branch instead of throwing.
                        if ("COMPLETED".equalsIgnoreCase(modelLists.get(position).getStatus())) {
                            Intent modelviewer = new Intent(context, ModelViewerActivity.class);
                            // The extras carry the id, a fixed "edited" type, the name, the
                            // thumbnail URL and the OBJ file URL under these keys.
                            modelviewer.putExtra("model_id", modelLists.get(position).getId());
                            modelviewer.putExtra("model_type", "edited");
                            modelviewer.putExtra("model_name", modelLists.get(position).getModelName());
                            modelviewer.putExtra("thumbnail_url", modelLists.get(position).getModelThumbnailUrl());
                            modelviewer.putExtra("download_link", modelLists.get(position).getObjFileUrl());
                            context.startActivity(modelviewer);

                        } else if ("REJECTED".equalsIgnoreCase(modelLists.get(position).getStatus())) {
                            ShowRejectedPopup(modelLists.get(position).getId(), modelLists.get(position).getModelName(), modelLists.get(position).getArtistComment());
                        } else {
                            // A pending tap, or one on a row without a status, shows the dialog and a
                            // toast at the same time.
                            ShowPendingModelPopup(modelLists.get(position).getId(), modelLists.get(position).getModelName());
                            Toast.makeText(context, "Model is not processed yet!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflating with a null root leaves the layout's sizing to the dialog window; the dialog
     * closes through the Ok button, back press or a tap outside, since it is cancelable.
     */
    private void ShowPendingModelPopup(String modelId, String modelName) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        // A transparent window background lets only the inflated layout show; requireNonNull
        // throws if the dialog has no window.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView) dialogView.findViewById(R.id.alert_title)).setText("Clean-up Pending");
        ((TextView) dialogView.findViewById(R.id.alert_description)).setText("The model you requested is not ready yet.");

        ((ImageView) dialogView.findViewById(R.id.alert_icon)).setImageResource(R.drawable.pending_items);
        CardView continue_button = dialogView.findViewById(R.id.continue_button);
        ((TextView) dialogView.findViewById(R.id.continue_button_txt)).setText("Ok");
        continue_button.setOnClickListener(view -> alertDialog.dismiss());

        CardView cancel_button = dialogView.findViewById(R.id.cancel_button);
        // Hiding the cancel button leaves Ok as the only button, so its listener below only runs
        // if something makes the button visible again.
        cancel_button.setVisibility(View.GONE);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Built like the pending dialog, with a failure title, an X icon and a description naming the
     * model.
     */
    private void ShowRejectedPopup(String modelId, String modelName, String artistComment) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView) dialogView.findViewById(R.id.alert_title)).setText("Edit Failed!");

        TextView alert_description = dialogView.findViewById(R.id.alert_description);
        String comment = "Reason - " + artistComment;

        // The reason is added only when the comment has text beyond whitespace: "   " gives "The
        // Model Chair couldn't be edited.", while "Low poly" gives "The Model Chair couldn't be
        // edited, Reason - Low poly". A null modelName shows as the text "null".
        if (artistComment != null && artistComment.trim().length() > 0) {
            alert_description.setText("The Model " + modelName + " couldn't be edited, " + comment);
        } else {
            alert_description.setText("The Model " + modelName + " couldn't be edited.");
        }

        ((ImageView) dialogView.findViewById(R.id.alert_icon)).setImageResource(R.drawable.alert_icon_x);
        CardView continue_button = dialogView.findViewById(R.id.continue_button);
        ((TextView) dialogView.findViewById(R.id.continue_button_txt)).setText("Got It");
        continue_button.setOnClickListener(view -> alertDialog.dismiss());

        CardView cancel_button = dialogView.findViewById(R.id.cancel_button);
        cancel_button.setVisibility(View.GONE);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * The request runs on a new thread and its result is handled on the main thread, where the
     * toasts must be made. Because the response is wrapped in Response, HTTP error codes arrive in
     * onNext with isSuccessful false, and onError only sees failures such as no connection, which
     * are only logged. The row list is not changed here, so a deleted model stays listed until the
     * caller supplies new data.
     */
    private void DeleteModelCall(String model_id) {

        RestClient
                .getInstance()
                .DeleteModel(model_id, userEmail, Util.getDeviceId(context.getContentResolver()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    // The Disposable is not kept, so the request cannot be cancelled from this
                    // adapter.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Util.LOG("Error", "Error    " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(Response<JsonElement> mResponse) {
                        try {
                            Util.LOG("Delete CODE2: ", "" + mResponse.code());
                            if (mResponse.isSuccessful()) {
                                Toast.makeText(context, "Model deleted successfully.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "Something went wrong!!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        if (modelLists != null) {
            return modelLists.size();
        } else {
            return 0;
        }
    }

    /**
     * Holds the views of one cleanup_model_list_dialog row, looked up once when the holder is
     * created and reused for every entry bound to it.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView model_logo;
        RelativeLayout model_status_layout;
        TextView ModelName;
        TextView model_status;
        TextView RequestedDate;

        CustomViewHolder(View view) {
            super(view);

            model_logo = view.findViewById(R.id.model_thumbnail);
            model_status_layout = view.findViewById(R.id.model_status_layout);
            ModelName = view.findViewById(R.id.model_name);
            model_status = view.findViewById(R.id.model_status);
            RequestedDate = view.findViewById(R.id.requested_date);
        }
    }
}
