/*
 * Binds a list of 3D model records to thumbnail cards in a RecyclerView and turns a tap on a card
 * into an action chosen by the record's status. onBindViewHolder first clears the recycled card.
 * For records that have an id and no model type, it then fills in build progress and the thumbnail
 * and attaches a click listener. That listener opens the viewer for finished models, or one of
 * several dialogs for failed, deleted or pending ones. Dialog buttons chain into further dialogs
 * and then into cancel or delete REST calls, which run on a new thread and report back on the main
 * thread. A successful call removes the row from modelLists, the caller's own list, and notifies
 * the adapter so later rows rebind with their new positions.
 */
package com.pelvera.ai.profile.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonElement;
import com.timqi.sectorprogressview.ColorfulRingProgressView;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.activities.ModelViewerActivity;
import com.pelvera.ai.models.modelList.ModelListJson;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Response;

public class AssetsAdapter extends RecyclerView.Adapter<AssetsAdapter.CustomViewHolder> {
    /**
     * After the constructor runs this holds the caller's list itself, not a copy; the initial
     * empty list is replaced there. The cancel and delete callbacks remove rows from it in place,
     * so the caller sees those removals too.
     */
    private ArrayList<ModelListJson> modelLists = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Sent only with DeleteModelCall's request, together with the device id; no other call in this
     * class uses it.
     */
    private String userEmail;

    /**
     * Keeps references to the list and context rather than copies. The context is used for Glide,
     * dialogs, toasts and starting activities, so the AlertDialogs built from it need a context
     * with a window, such as an activity.
     */
    public AssetsAdapter(ArrayList<ModelListJson> modelLists, Context context, String userEmail) {
        this.modelLists = modelLists;
        this.context = context;
        this.userEmail = userEmail;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself and rejects a
        // view that already has a parent; the parent is still passed so the card's layout params
        // are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.asset_card, parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        // Rows with a null id, and rows whose model type is set, get no binding here beyond this
        // clearing, so a recycled card shows no other model's thumbnail and has no tap handler.
        Glide.with(context).clear(holder.model_logo);
        holder.model_logo.setOnClickListener(null);
        if (modelLists.get(position).getId() != null) {
            try {
                // Only records without a model type are handled as user builds here, and the
                // viewer intent below tags them with model_type raw.
                if (modelLists.get(position).getModelType() == null) {
                    // Each row reads its own build type; a row without a non-null flag counts as
                    // automated.
                    final boolean isAutomatedBuild = modelLists.get(position).getUserPreferences() == null
                            || modelLists.get(position).getUserPreferences().getIsAutomateBuildType() == null
                            || modelLists.get(position).getUserPreferences().getIsAutomateBuildType();
                    if (isAutomatedBuild) {
                        // Example: a percentage of "42.5" sets the ring to 42.5 and the label to
                        // "42.5 %". A null percentage only sets the label to "0 %" and does not
                        // touch the ring.
                        if (modelLists.get(position).getBuildPercentage() != null) {
                            // A non-numeric percentage throws NumberFormatException, which the
                            // outer catch swallows. The thumbnail load and click listener below
                            // are then skipped for this row, which stays cleared.
                            float percentage = Float.parseFloat(modelLists.get(position).getBuildPercentage());
                            holder.progress_ring.setPercent(percentage);
                            holder.processing_percentage.setText(modelLists.get(position).getBuildPercentage() + " %");
                        }else {
                            holder.processing_percentage.setText( "0 %");
                        }
                    }

                    if (modelLists.get(position).getThumbnailUrl() != null) {
                        // The spinner is shown before the load, and the listener hides it on both
                        // success and failure, so it is hidden whichever way the load ends.
                        holder.progressBar.setVisibility(View.VISIBLE);
                        Glide.with(context).load(modelLists.get(position).getThumbnailUrl()).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.progressBar.setVisibility(View.GONE);
                                // Returning false lets Glide go on to hand the error placeholder
                                // to the target as usual. Returning true would mark the event as
                                // handled, and the image view would not be updated.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(holder.model_logo);
                    } else {
                        // Records without a thumbnail URL show the bundled model icon instead.
                        Glide.with(context).load(R.drawable.model_icon).into(holder.model_logo);
                    }

                    // The listener looks up modelLists at tap time, using the position captured
                    // when the card was bound. After a removal, the REST callbacks call
                    // notifyItemRangeChanged so the later rows get fresh listeners with their new
                    // positions.
                    holder.model_logo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (modelLists.get(position) != null) {
                                    // A null status makes the tap do nothing. Matching is
                                    // case-insensitive, so "DONE" or "Done" also opens the viewer.
                                    if (modelLists.get(position).getStatus() != null) {
                                        if (modelLists.get(position).getStatus().equalsIgnoreCase("done")) {
                                            try {
                                                // The viewer receives the id, name, zip URL and
                                                // thumbnail URL as extras under these keys, with
                                                // model_type always set to raw from this adapter.
                                                Intent intent = new Intent(context, ModelViewerActivity.class);
                                                intent.putExtra("model_id", modelLists.get(position).getId());
                                                intent.putExtra("model_name", modelLists.get(position).getName());
                                                intent.putExtra("model_url", modelLists.get(position).getObjZipFileUrl());
                                                intent.putExtra("thumbnail_url", modelLists.get(position).getThumbnailUrl());
                                                intent.putExtra("model_type", "raw");
                                                context.startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else if (modelLists.get(position).getStatus().equalsIgnoreCase("failed")) {
                                            // Failed builds can only be deleted, through the
                                            // confirmation dialog and then DeleteModelCall.
                                            ShowDeletePopup(modelLists.get(position).getId(), modelLists.get(position).getName(), position);

                                        } else if (modelLists.get(position).getStatus().equalsIgnoreCase("deleted")) {
                                            ModelAlreadyDeleted();
                                        }  else {
                                            // Any other status counts as still pending. For manual
                                            // builds the status shown comes from payment data. A
                                            // stripe payment record gives "Processing"; otherwise
                                            // a price gives "Waiting for payment"; otherwise it is
                                            // "Images under review". A record with both payment
                                            // and price still shows "Processing".
                                            if (!isAutomatedBuild) {
                                                String status = "Images under review";
                                                if (modelLists.get(position).getStripePayment() != null) {
                                                    status = "Processing";
                                                } else if (modelLists.get(position).getPrice() != null) {
                                                    status = "Waiting for payment";
                                                }
                                                // isAutomatedBuild is always false on this branch,
                                                // so the custom dialog hides its cancel button. The
                                                // id is trimmed here, though not in the other
                                                // branches.
                                                ShowCustomModelPopup(modelLists.get(position).getId().trim(), modelLists.get(position).getName(), position,isAutomatedBuild,status);
                                            }else{
                                                // Automated builds get the dialog with progress, an
                                                // ETA and a cancel option.
                                                ShowPendingModelPopup(modelLists.get(position), modelLists.get(position).getName(), modelLists.get(position).getBuildPercentage(), position);

                                            }

                                        }
                                    }
                                } else {
                                    // Reached only when the element at position is null. An index
                                    // past the end of the list throws IndexOutOfBoundsException
                                    // instead, which the catch below swallows.
                                    Util.LOG("TAG", "Model List is empty! ");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends the GLB URL, unencoded, as the file query parameter of a scene-viewer link and pins
     * the intent to a single package. If that package is not installed, startActivity throws
     * ActivityNotFoundException, which this method does not catch.
     */
    public void DirectGoogleAR(String GLB_URL) {
        Util.LOG("GLB_URL : ", " " + GLB_URL);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://arvr.google.com/scene-viewer/1.0?file=" + GLB_URL));
        intent.setPackage("com.google.android.googlequicksearchbox");
        context.startActivity(intent);
    }

    /**
     * Reuses the pending layout with its ETA line hidden. Ok only dismisses. The cancel button,
     * relabelled "Cancel and Delete", closes this dialog and opens the Autobox delete
     * confirmation, which in turn calls DeleteAutoboxModelCall.
     */
    private void ShowAutoboxPendingPopup(String modelID, String modelName, int position) {
        View alertDialogBox = LayoutInflater.from(context).inflate(R.layout.pending_model_alert_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(alertDialogBox);
        AlertDialog closePopUp = dialogBuilder.create();
        closePopUp.setCancelable(true);
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame. requireNonNull throws if the created dialog has no window.
        Objects.requireNonNull(closePopUp.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView eta = alertDialogBox.findViewById(R.id.eta_time);
        eta.setVisibility(View.GONE);
        TextView title = alertDialogBox.findViewById(R.id.alert_title);
        title.setText("Build Pending");
        TextView message = alertDialogBox.findViewById(R.id.alert_description);
        message.setText("The Autobox model \"" + modelName + "\" is not built yet. Please wait until the build status is updated.");
        ImageView alert_icon = alertDialogBox.findViewById(R.id.alert_icon);
        alert_icon.setImageResource(R.drawable.model_pending_icon);

        CardView continue_button = alertDialogBox.findViewById(R.id.continue_button);
        TextView continue_text = alertDialogBox.findViewById(R.id.continue_button_txt);
        continue_text.setText("Ok");
        continue_button.setOnClickListener(v -> closePopUp.dismiss());

        CardView cancel_button = alertDialogBox.findViewById(R.id.cancel_button);
        TextView cancel_text = alertDialogBox.findViewById(R.id.cancel_button_txt);
        cancel_text.setText("Cancel and Delete");
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopUp.dismiss();
                ShowDeleteAutoboxModelPopup(modelID, modelName, position);
            }
        });
        closePopUp.show();
    }

    private void ShowPendingModelPopup(ModelListJson model, String modelName, String progress, int position) {
        View alertDialogBox = LayoutInflater.from(context).inflate(R.layout.pending_model_alert_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(alertDialogBox);
        AlertDialog closePopUp = dialogBuilder.create();
        closePopUp.setCancelable(true);
        Objects.requireNonNull(closePopUp.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView eta = alertDialogBox.findViewById(R.id.eta_time);
        TextView title = alertDialogBox.findViewById(R.id.alert_title);
        title.setText("Build Pending");
        TextView message = alertDialogBox.findViewById(R.id.alert_description);
        // A null progress prints as 0, so the message ends with "progress is :" followed by a line
        // break and "0 % ".
        message.setText("The model \"" + modelName + "\" is not built yet. Current build progress is : \n" + (progress == null ? "0" : progress) + " % ");

        Date now = new Date();

        // There are three outcomes. An ETA in the future is formatted by findDifference. An ETA
        // that is now or already past shows the "taking more than usual" text. A missing ETA shows
        // NA.
        if (model.getAutoModelBuildETA() != null) {
            long Difference = model.getAutoModelBuildETA().getTime() - now.getTime();
            if (Difference > 0) {
                // Example: an ETA 90 minutes ahead gives a difference of 5,400,000 ms, which shows
                // as "Estimated Time : 1 hours, 30 minutes ".
                eta.setText("Estimated Time : " + findDifference(now, model.getAutoModelBuildETA()));
            } else {
                eta.setText("Estimated Time : Taking more than usual, Please wait..");
            }

        } else {
            eta.setText("Estimated Time : NA");
        }


        ImageView alert_icon = alertDialogBox.findViewById(R.id.alert_icon);
        alert_icon.setImageResource(R.drawable.model_pending_icon);

        CardView continue_button = alertDialogBox.findViewById(R.id.continue_button);
        TextView continue_text = alertDialogBox.findViewById(R.id.continue_button_txt);
        continue_text.setText("Ok");
        continue_button.setOnClickListener(v -> closePopUp.dismiss());

        CardView cancel_button = alertDialogBox.findViewById(R.id.cancel_button);
        TextView cancel_text = alertDialogBox.findViewById(R.id.cancel_button_txt);
        cancel_text.setText("Cancel \nProcessing");
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopUp.dismiss();
                // Cancelling goes through ConfirmCancelModelPopup, so a second confirmation is
                // needed before the cancel request is sent.
                ConfirmCancelModelPopup(model.getId(), modelName, position);
            }
        });
        closePopUp.show();
    }

    /**
     * Formats end minus start as hours and minutes only. The % 24 drops whole days, so a gap of 26
     * h 5 min gives "2 hours, 5 minutes ". Seconds are truncated, so a 59 s gap gives "0 minutes
     * ". A null date throws inside the try, and the method then returns "NA".
     */
    private String findDifference(Date start_date, Date end_date) {

        String ETA = "NA";
        try {

            // find the difference between two dates
            long diff = end_date.getTime() - start_date.getTime();

            // Calculate hours from "diff" value
            long diffHours = (diff / (60 * 60 * 1000)) % 24;

            // Calculate minutes from "diff" value
            long diffMinutes = (diff / (60 * 1000)) % 60;

            // Hours are left out when the gap is under one hour; for example, 45 minutes gives "45
            // minutes ".
            if (diffHours > 0) {
                ETA = diffHours + " hours, " + diffMinutes + " minutes ";
            } else {
                ETA = diffMinutes + " minutes ";
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        return ETA;
    }

    /**
     * Shows a manual build's status text with an Ok button and a web link. The cancel button is
     * shown only when isAutomated is true, but the only caller passes false. A null isAutomated
     * would throw when it is unboxed in the check below.
     */
    private void ShowCustomModelPopup(String modelId, String modelName, int position,Boolean isAutomated,String status) {
        View alertDialogBox = LayoutInflater.from(context).inflate(R.layout.custom_model_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(alertDialogBox);
        AlertDialog closePopUp = dialogBuilder.create();
        closePopUp.setCancelable(true);
        Objects.requireNonNull(closePopUp.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView link = alertDialogBox.findViewById(R.id.xperinz_link);
        // Tapping the link text opens a fixed web page in whichever app handles ACTION_VIEW for
        // that URL.
        link.setOnClickListener(v -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://assets.example/"));
            context.startActivity(browserIntent);
        });
        TextView title = alertDialogBox.findViewById(R.id.alert_title);
        title.setText("Build Pending");
        TextView msg = alertDialogBox.findViewById(R.id.alert_description);
        ImageView alert_icon = alertDialogBox.findViewById(R.id.alert_icon);
        alert_icon.setImageResource(R.drawable.pending_items);

        CardView continue_button = alertDialogBox.findViewById(R.id.continue_button);
        TextView continue_text = alertDialogBox.findViewById(R.id.continue_button_txt);
        continue_text.setText("Ok");
        continue_button.setOnClickListener(v -> closePopUp.dismiss());

        CardView cancel_button = alertDialogBox.findViewById(R.id.cancel_button);
        if(!isAutomated){
            cancel_button.setVisibility(View.GONE);
        }else{
            cancel_button.setVisibility(View.VISIBLE);
        }

        // With a null status the description keeps the text set in the layout.
        if (status!=null){
            msg.setText("Current Status: "+status);
        }

        TextView cancel_text = alertDialogBox.findViewById(R.id.cancel_button_txt);
        cancel_text.setText("Cancel \nProcessing");
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopUp.dismiss();
                ConfirmCancelModelPopup(modelId, modelName, position);
            }
        });

        closePopUp.show();
    }

    /**
     * Second step of cancelling. Confirm dismisses this dialog and then sends CancelModelCall. The
     * cancel button only dismisses, and it keeps the layout's own label because it is not
     * relabelled here.
     */
    private void ConfirmCancelModelPopup(String model_ID, String modelName, int position) {
        View alertDialogBox = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(alertDialogBox);
        AlertDialog closePopUp = dialogBuilder.create();
        closePopUp.setCancelable(true);

        Objects.requireNonNull(closePopUp.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = alertDialogBox.findViewById(R.id.alert_title);
        title.setText("Cancel Model Processing");

        TextView message = alertDialogBox.findViewById(R.id.alert_description);
        message.setText("Would you like to cancel processing for model : " + modelName + " ? This can not be undone!");

        ImageView alert_icon = alertDialogBox.findViewById(R.id.alert_icon);
        alert_icon.setImageResource(R.drawable.ic_cancel_button1);

        CardView delete_button = alertDialogBox.findViewById(R.id.continue_button);
        TextView continue_text = alertDialogBox.findViewById(R.id.continue_button_txt);
        continue_text.setText("Confirm");
        delete_button.setOnClickListener(v -> {
            closePopUp.dismiss();
            CancelModelCall(model_ID, position);
        });

        CardView cancel_button = alertDialogBox.findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopUp.dismiss();
            }
        });

        closePopUp.show();

    }

    /**
     * Sends the cancel request on a new thread and handles the result on the main thread, which
     * the toasts and adapter notifications need. With a Response type, every HTTP reply, including
     * error codes, arrives in onNext. Only transport failures reach onError, which does nothing
     * here.
     */
    private void CancelModelCall(String model_ID, int position) {
        try {
            Util.LOG("MODEL_ID for cancel processing >>>>  ", "" + model_ID);
            RestClient.getInstance().CancelProcessing(model_ID).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<JsonElement>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onNext(Response<JsonElement> json) {
                    Util.LOG("Response_code ", "" + json.code());
                    try {
                        Util.LOG("Delete CODE2: ", "" + json.code());
                        if (json.isSuccessful()) {
                            Toast.makeText(context, "Model processing cancelled!", Toast.LENGTH_SHORT).show();
                            // Removes the row at the position captured when the dialog chain
                            // began. notifyItemRangeChanged then rebinds the rows from that index
                            // onward, so their click listeners pick up their new positions.
                            modelLists.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, modelLists.size());
                        } else {
                            Toast.makeText(context, "Something went wrong!!", Toast.LENGTH_SHORT).show();
                            // The error body is read once and parsed as a JSON object only for
                            // logging. A body that is not a JSON object throws JSONException,
                            // which the catch below swallows after the toast has already shown.
                            JSONObject jObjError = new JSONObject(json.errorBody().string());
                            Util.LOG("json: ", "" + jObjError.toString());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-button notice for records whose status is deleted. The cancel button is hidden, so
     * Continue, or a back press since the dialog is cancelable, is the only way to close it.
     */
    private void ModelAlreadyDeleted() {
        View editDialogBox = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(editDialogBox);
        AlertDialog closePopUp = dialogBuilder.create();
        closePopUp.setCancelable(true);
        Objects.requireNonNull(closePopUp.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = editDialogBox.findViewById(R.id.alert_title);
        title.setText("Model Deleted!");

        TextView message = editDialogBox.findViewById(R.id.alert_description);
        message.setText("This model already deleted.");

        CardView continue_button = editDialogBox.findViewById(R.id.continue_button);
        TextView continue_text = editDialogBox.findViewById(R.id.continue_button_txt);
        continue_text.setText("Continue");

        continue_button.setOnClickListener(v -> closePopUp.dismiss());

        CardView cancel_button = editDialogBox.findViewById(R.id.cancel_button);
        cancel_button.setVisibility(View.GONE);
        closePopUp.show();
    }

    /**
     * Confirmation for failed builds. DELETE dismisses the dialog and then calls DeleteModelCall;
     * the other button only dismisses.
     */
    private void ShowDeletePopup(String model_ID, String modelName, int position) {
        View alertDialogBox = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(alertDialogBox);
        AlertDialog closePopUp = dialogBuilder.create();
        closePopUp.setCancelable(true);
        Objects.requireNonNull(closePopUp.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = alertDialogBox.findViewById(R.id.alert_title);
        title.setText("Delete Model");

        TextView message = alertDialogBox.findViewById(R.id.alert_description);
        message.setText("Would you like to Delete " + modelName + " ? This can not be undone!\n(This model was not built successfully)");

        CardView delete_button = alertDialogBox.findViewById(R.id.continue_button);
        TextView continue_text = alertDialogBox.findViewById(R.id.continue_button_txt);
        continue_text.setText("DELETE");
        delete_button.setOnClickListener(v -> {
            closePopUp.dismiss();
            DeleteModelCall(model_ID, position);
        });


        CardView cancel_button = alertDialogBox.findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(v -> closePopUp.dismiss());

        closePopUp.show();
    }

    /**
     * Deletes through the endpoint that also takes the user email and a device id read from the
     * content resolver. Success is handled as in CancelModelCall: a toast, removal of the row, and
     * a rebind of the later rows. Non-2xx codes only show a toast, and transport errors are only
     * logged.
     */
    private void DeleteModelCall(String modelID, int position) {
        Util.LOG("_modelID-----------     ", modelID);
        RestClient.getInstance().DeleteModel(modelID, userEmail, Util.getDeviceId(context.getContentResolver())).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<JsonElement>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {
                Util.LOG("Error", "Error    " + e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Response<JsonElement> json) {
                try {
                    Util.LOG("Delete CODE2: ", "" + json.code());
                    if (json.isSuccessful()) {
                        Toast.makeText(context, "Model deleted successfully.", Toast.LENGTH_SHORT).show();
                        modelLists.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, modelLists.size());
                    } else {
                        Toast.makeText(context, "Something went wrong!!", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Same text as ShowDeletePopup, but confirming leads to DeleteAutoboxModelCall instead. It is
     * reached only from ShowAutoboxPendingPopup.
     */
    private void ShowDeleteAutoboxModelPopup(String model_ID, String modelName, int position) {
        View alertDialogBox = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(alertDialogBox);
        AlertDialog closePopUp = dialogBuilder.create();
        closePopUp.setCancelable(true);
        Objects.requireNonNull(closePopUp.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = alertDialogBox.findViewById(R.id.alert_title);
        title.setText("Delete Model");

        TextView message = alertDialogBox.findViewById(R.id.alert_description);
        message.setText("Would you like to Delete " + modelName + " ? This can not be undone!\n(This model was not built successfully)");

        CardView delete_button = alertDialogBox.findViewById(R.id.continue_button);
        TextView continue_text = alertDialogBox.findViewById(R.id.continue_button_txt);
        continue_text.setText("DELETE");
        delete_button.setOnClickListener(v -> {
            closePopUp.dismiss();
            DeleteAutoboxModelCall(model_ID, position);
        });


        CardView cancel_button = alertDialogBox.findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(v -> closePopUp.dismiss());

        closePopUp.show();
    }

    /**
     * Deletes by id alone, without the email or device id, and handles the response the same way
     * DeleteModelCall does.
     */
    private void DeleteAutoboxModelCall(String modelID, int position) {
        try {
            Util.LOG("_modelID-----------     ", modelID);
            RestClient.getInstance().DeleteAutoboxModel(modelID).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<JsonElement>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onError(Throwable e) {
                    Util.LOG("Error", "Error    " + e.getLocalizedMessage());
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onNext(Response<JsonElement> json) {
                    try {
                        if (json.isSuccessful()) {
                            Toast.makeText(context, "Model deleted successfully.", Toast.LENGTH_SHORT).show();
                            modelLists.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, modelLists.size());
                        } else {
                            Toast.makeText(context, "Something went wrong!!", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing, so RecyclerView never asks to bind a
        // position in that case.
        if (modelLists != null) {
            return modelLists.size();
        } else {
            return 0;
        }
    }

    /**
     * Looks up each child view once per card, so rebinding a recycled card does not search the
     * view tree again. A view id that is missing from asset_card leaves its field null. As a
     * non-static inner class, each holder also keeps a reference to its adapter.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView model_logo;
        ImageView model_location;
        FrameLayout processing_frame_layout;
        TextView processing_percentage;
        private ColorfulRingProgressView progress_ring;
        ProgressBar progressBar;


        CustomViewHolder(View itemView) {
            super(itemView);
            model_logo = itemView.findViewById(R.id.model_thumbnail);
            model_location = itemView.findViewById(R.id.model_location);
            processing_frame_layout = itemView.findViewById(R.id.processing_frame_layout);
            processing_percentage = itemView.findViewById(R.id.processing_percentage);
            progress_ring = itemView.findViewById(R.id.progress_ring);
            progressBar = itemView.findViewById(R.id.progress);

        }
    }
}
