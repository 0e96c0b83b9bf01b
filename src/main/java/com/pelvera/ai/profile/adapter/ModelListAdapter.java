/*
 * Feeds a RecyclerView with one row per ModelListJson entry and turns a tap on a row's thumbnail
 * into a viewer screen or a chain of dialogs. onBindViewHolder splits entries into two kinds by
 * whether they have a model type. Entries without one get a build-type check, a status ribbon,
 * build progress and an rmbg badge; entries with one are drawn as Autobox rows. Dialog chains end
 * in RestClient cancel or delete calls, which run on a new thread and report back on the main
 * thread. On success each call removes the entry at the captured position from the shared list and
 * notifies the adapter.
 */
package com.pelvera.ai.profile.adapter;

import static com.pelvera.ai.utils.Util.LOG;
import static com.pelvera.ai.utils.Util.getDeviceId;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.pelvera.ai.autoBox.AutoboxViewerActivity;
import com.pelvera.ai.models.modelList.ModelListJson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Binding and all three network callbacks work on one mutable list. A removal shifts every later
 * row down by one, so each removal is followed by a range-change notification that rebinds the
 * shifted rows.
 */
public class ModelListAdapter extends RecyclerView.Adapter<ModelListAdapter.CustomViewHolder> {

    /**
     * The constructor always overwrites this empty list. The field can end up null if a caller
     * passes null, and getItemCount treats that as zero rows.
     */
    private ArrayList<ModelListJson> modelLists = new ArrayList<>();
    /**
     * Used for Glide, drawables, dialogs and startActivity. It must be a context that can host an
     * AlertDialog and start activities without a new-task flag, such as an Activity.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Sent only by the non-Autobox delete call, together with the device id.
     */
    private String userEmail;
    /**
     * Keeps the caller's list reference rather than a copy. The caller's later changes and the
     * removals made here are therefore seen on both sides.
     */
    public ModelListAdapter(ArrayList<ModelListJson> modelLists, Context context, String userEmail) {
        this.modelLists = modelLists;
        this.context = context;
        this.userEmail = userEmail;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in a whole new list. Because the new list may differ from the old one in size and
     * order, a full data-set change is the only notification that fits. Later removals by position
     * act on this list.
     */
    public void setFilteredList(ArrayList<ModelListJson> filteredList){
        this.modelLists = filteredList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the parent's context with attachToRoot false, so RecyclerView attaches the row
        // itself. Both row kinds use the same layout and are told apart only during binding.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_list_dialog, parent, false);
        return new CustomViewHolder(view);
    }

    /**
     * Binds a row only when its entry has an id. A row whose entry has no id keeps whatever its
     * recycled views last showed. Any exception during binding is caught and printed, and the
     * steps after the throw are not run for that row.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, final int position){

        if (modelLists.get(position).getId() != null){
            try{
                // Entries with no model type take the build-tracking branch. Entries with any
                // model type are drawn as Autobox rows in the else branch.
                if (modelLists.get(position).getModelType() == null){
                    // Rows are recycled, so each branch sets the Autobox badge and the location
                    // icon explicitly instead of relying on layout defaults.
                    holder.autobox_layout.setVisibility(View.GONE);
                    holder.model_location.setVisibility(View.GONE);
                    /************************************************ Read build type from user preferences ****************************************************/
                    // Each row reads its own build type; a row without one counts as automated.
                    final boolean isAutomatedBuild = modelLists.get(position).getUserPreferences() == null
                            || modelLists.get(position).getUserPreferences().getIsAutomateBuildType() == null
                            || modelLists.get(position).getUserPreferences().getIsAutomateBuildType();
/************************************************ Attach title ******************************************************************/
                    if (modelLists.get(position).getName() != null){
                        holder.ModelName.setText(modelLists.get(position).getName());
                    }else{
                        holder.ModelName.setText("NA");
                    }

                    // The model type label is shown only for entries whose build type is not
                    // automated.
                    if (!isAutomatedBuild){
                        holder.model_type.setVisibility(View.VISIBLE);
                    }else{
                        holder.model_type.setVisibility(View.GONE);
                    }
/************************************************ Attach Create date ******************************************************************/
                    if (modelLists.get(position).getDate() != null){
                        // The pattern gives a two-digit day and month, a four-digit year, then
                        // 24-hour hours and minutes, in the device's default time zone. When the
                        // date is null, the text is not set and keeps its recycled value.
                        String textDate = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(modelLists.get(position).getDate());
                        holder.CreationDate.setText(textDate);
                    }
/************************************************ Attach status ******************************************************************/
                    if (modelLists.get(position).getStatus() != null){
                        // The label is upper-cased for display, but the switch below matches the
                        // raw value case-sensitively. Only exact lowercase "done", "failed" and
                        // "deleted" pick their own ribbons; any other spelling, such as "Done",
                        // falls to the yellow default.
                        holder.model_status.setText("" + modelLists.get(position).getStatus().toUpperCase());
                        // A recycled row may come from a done row, whose ribbon was hidden.
                        holder.model_status_layout.setVisibility(View.VISIBLE);
                        switch (modelLists.get(position).getStatus()){
                            case "done":
                                // The green ribbon is set and then hidden, so finished models show
                                // no ribbon at all. They show the location icon instead and hide
                                // the progress frame.
                                holder.model_status_layout.setBackground(context.getDrawable(R.drawable.ribbon_green));
                                holder.model_status_layout.setVisibility(View.GONE);
                                holder.processing_frame_layout.setVisibility(View.GONE);
                                holder.model_location.setVisibility(View.VISIBLE);
                                break;
                            case "failed":
                            case "deleted":
                                // Failed and deleted entries share the red ribbon and hide the
                                // progress frame. The location icon keeps the GONE set at the top
                                // of this branch.
                                holder.model_status_layout.setBackground(context.getDrawable(R.drawable.ribbon_red));
                                holder.processing_frame_layout.setVisibility(View.GONE);
                                break;
                            default:
                                // Any other status counts as in progress: yellow ribbon, progress
                                // frame visible, location icon hidden.
                                holder.model_status_layout.setBackground(context.getDrawable(R.drawable.ribbon_yellow));
                                holder.processing_frame_layout.setVisibility(View.VISIBLE);
                                holder.model_location.setVisibility(View.GONE);
                                break;
                        }
                        // For non-automated builds the progress frame is hidden last, overriding
                        // whatever the switch chose.
                        if (!isAutomatedBuild){
                            holder.processing_frame_layout.setVisibility(View.GONE);
                        }
                    }else{
                        // With no status, only the label is set. The ribbon layout, progress frame
                        // and location icon keep the visibility set at the top of this branch or
                        // left from recycling.
                        holder.model_status.setText("NA");
                    }
/************************************************ Attach percentage and Progress bar for automated build******************************************************************/
                    if (isAutomatedBuild){
                        if (modelLists.get(position).getBuildPercentage() != null){
                            // The percentage arrives as a string. For example, "42.5" sets the
                            // ring to 42.5 and shows "42.5 %". A non-numeric string throws
                            // NumberFormatException, and the outer catch then leaves the
                            // thumbnail, click listener and rmbg badge unbound for this row.
                            float fvalue = Float.parseFloat(modelLists.get(position).getBuildPercentage());
                            holder.progress_ring.setPercent(fvalue);
                            holder.processing_percentage.setText(modelLists.get(position).getBuildPercentage() + " %");
                        }else{
                            // With no percentage the text shows "0 %", but the ring keeps whatever
                            // value its recycled view had.
                            holder.processing_percentage.setText("0 %");
                        }
                    }
/************************************************ Attach Thumbnail******************************************************************/
                    if (modelLists.get(position).getThumbnailUrl() != null){
                        // The spinner is shown before the load and hidden by the listener on both
                        // success and failure. Returning false from both callbacks lets Glide
                        // still put the image, or its failure handling, on the target.
                        holder.progressBar.setVisibility(View.VISIBLE);
                        Glide.with(context).load(modelLists.get(position).getThumbnailUrl()).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(holder.model_logo);
                    }else{
                        // Without a URL a bundled icon is loaded. The spinner's visibility is not
                        // changed on this path.
                        Glide.with(context).load(R.drawable.model_icon).into(holder.model_logo);
                    }

/************************************************ Model Thumbnail onClick******************************************************************/
                    holder.model_logo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // List.get returns the element or throws for an out-of-range
                                // index, so the else branch runs only when a null element is
                                // stored in the list.
                                if (modelLists.get(position) != null) {
                                    if (modelLists.get(position).getStatus()!= null){
                                        // Unlike the ribbon switch, these status checks ignore
                                        // case.
                                        if (modelLists.get(position).getStatus().equalsIgnoreCase("done")) {

                                            // The viewer gets the id, name, archive URL and
                                            // thumbnail URL as extras, with model_type fixed to
                                            // "raw".
                                            Intent modelIntent = new Intent(context, ModelViewerActivity.class);
                                            modelIntent.putExtra("model_id", modelLists.get(position).getId());
                                            modelIntent.putExtra("model_name", modelLists.get(position).getName());
                                            modelIntent.putExtra("model_url", modelLists.get(position).getObjZipFileUrl());
                                            modelIntent.putExtra("thumbnail_url", modelLists.get(position).getThumbnailUrl());
                                            modelIntent.putExtra("model_type", "raw");
                                            context.startActivity(modelIntent);
                                        } else if ( modelLists.get(position).getStatus().equalsIgnoreCase("failed")) {
                                            // A failed model can only be deleted from here,
                                            // through a confirmation dialog.
                                            ShowDeletePopup(modelLists.get(position).getId(), modelLists.get(position).getName(), position);
                                        } else if (modelLists.get(position).getStatus().equalsIgnoreCase("deleted")) {
                                            ModelAlreadyDeleted();
                                        } else {
                                            // Any other status is treated as pending and split by
                                            // build type. Non-automated builds get a status text
                                            // chosen from payment fields; automated builds get the
                                            // progress and ETA dialog.
                                            if (!isAutomatedBuild){
                                                String statusText;
                                                // The checks run in order. A payment record means
                                                // processing; otherwise a price means awaiting
                                                // payment; otherwise the images are under review.
                                                // For example, an entry with a price but no payment
                                                // shows "Waiting for payment".
                                                if (modelLists.get(position).getStripePayment() != null){
                                                    statusText = "Processing";
                                                }else if (modelLists.get(position).getPrice() != null){
                                                    statusText = "Waiting for payment";
                                                }else{
                                                    statusText = "Images under review";
                                                }
                                                // The id is trimmed before it is passed on.
                                                // isAutomatedBuild is always false on this path, so
                                                // the popup hides its cancel button.
                                                ShowCustomModelPopup(modelLists.get(position).getId().trim(), modelLists.get(position).getName(), position, isAutomatedBuild, statusText);
                                            }else{
                                                // Passes the whole entry so the dialog can read the
                                                // build ETA as well as the percentage.
                                                ShowPendingModelPopup(modelLists.get(position), modelLists.get(position).getName(), modelLists.get(position).getBuildPercentage(), position);
                                            }
                                        }
                                    }
                                }else{
                                    LOG("TAG", "Model List is empty! ");
                                }
                            }catch (Exception e){
                                // Any exception while opening a screen or dialog is printed, and
                                // the tap has no further effect.
                                e.printStackTrace();
                            }
                        }
                    });

                    /***************************************** Rembg ***************************************************************/
                    if (modelLists.get(position).getRmbgParentModelId() != null){
                        holder.rmbg_layout.setVisibility(View.VISIBLE);
                    }else{
                        holder.rmbg_layout.setVisibility(View.GONE);
                    }

                }else{
                    // Autobox rows show their badge. The rmbg badge is not set on this path and
                    // keeps its recycled visibility.
                    holder.autobox_layout.setVisibility(View.VISIBLE);
                    // Autobox rows never show the build progress frame or the location icon.
                    holder.processing_frame_layout.setVisibility(View.GONE);
                    holder.model_location.setVisibility(View.GONE);
                    /************************************************ Attach Model name ****************************************************/
                    if (modelLists.get(position).getName() != null){
                        holder.ModelName.setText(modelLists.get(position).getName());
                    }else{
                        holder.ModelName.setText("NA");
                    }
                    // The model type label is always hidden for Autobox rows.
                    holder.model_type.setVisibility(View.GONE);
 /************************************************ Attach Create date ******************************************************************/
                    String textDate = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(modelLists.get(position).getDate());
                    holder.CreationDate.setText(textDate);
  /************************************************ Attach status ******************************************************************/
                    if (modelLists.get(position).getStatus() != null){
                        // Autobox rows use three ribbons: green for exact "done", red for exact
                        // "deleted", yellow for anything else. The ribbon stays visible even when
                        // the status is done.
                        holder.model_status.setText(modelLists.get(position).getStatus().toUpperCase());
                        holder.model_status_layout.setVisibility(View.VISIBLE);
                        switch (modelLists.get(position).getStatus()){
                            case "done":
                                holder.model_status_layout.setBackground(context.getDrawable(R.drawable.ribbon_green));
                                break;
                            case "deleted":
                                holder.model_status_layout.setBackground(context.getDrawable(R.drawable.ribbon_red));
                                break;
                            default:
                                holder.model_status_layout.setBackground(context.getDrawable(R.drawable.ribbon_yellow));
                                break;
                        }
                    }else{
                        holder.model_status.setText("NA");
                    }
/************************************************ Attach Thumbnail******************************************************************/
                    if (modelLists.get(position).getThumbnailUrl() != null){
                        holder.progressBar.setVisibility(View.VISIBLE);
                        Glide.with(context).load(modelLists.get(position).getThumbnailUrl()).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(holder.model_logo);
                    }else{
                        Glide.with(context).load(R.drawable.model_icon).into(holder.model_logo);
                    }

/************************************************ Model Thumbnail onClick******************************************************************/
                    holder.model_logo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Only "done", in any case, opens the Autobox viewer. Every other
                                // non-null status, "deleted" included, opens the pending dialog,
                                // whose second button leads to a delete. A null status makes the
                                // tap do nothing.
                                if (modelLists.get(position).getStatus()!= null){
                                    if (modelLists.get(position).getStatus().equalsIgnoreCase("done")) {
                                        // Same extras as the other viewer, also with model_type
                                        // fixed to "raw".
                                        Intent modelIntent = new Intent(context, AutoboxViewerActivity.class);
                                        modelIntent.putExtra("model_id", modelLists.get(position).getId());
                                        modelIntent.putExtra("model_name", modelLists.get(position).getName());
                                        modelIntent.putExtra("model_url", modelLists.get(position).getObjZipFileUrl());
                                        modelIntent.putExtra("thumbnail_url", modelLists.get(position).getThumbnailUrl());
                                        modelIntent.putExtra("model_type", "raw");
                                        context.startActivity(modelIntent);
                                    }else{
                                        ShowAutoboxPendingPopup(modelLists.get(position).getId(), modelLists.get(position).getName(), position);
                                    }
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Starts an ACTION_VIEW intent pinned to one package, with the given URL appended unencoded as
     * the file query parameter. A URL containing & or # would therefore be cut at that character.
     * If the pinned package is not installed, startActivity throws ActivityNotFoundException, and
     * nothing here catches it.
     */
    public void DirectGoogleAR(String glb_url){
        LOG("GLB_URL : ", " " + glb_url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://arvr.google.com/scene-viewer/1.0?file=" + glb_url));
        intent.setPackage("com.google.android.googlequicksearchbox");
        context.startActivity(intent);
    }


    /**
     * Reuses the pending-build layout with the ETA line hidden, because no ETA is read for Autobox
     * entries. Ok only dismisses. The second button leads to a delete confirmation rather than a
     * cancel call.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void ShowAutoboxPendingPopup(String modelId, String modelName, int position){
        // The layout is inflated with a null parent, as is usual for dialog content, so the root's
        // layout params are not applied.
        View layout = LayoutInflater.from(context).inflate(R.layout.pending_model_alert_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        // requireNonNull fails at once if the dialog has no window. The transparent background
        // lets the inflated layout draw its own background instead of the default dialog frame.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView buildTime = layout.findViewById(R.id.eta_time);
        buildTime.setVisibility(View.GONE);
        ((TextView) layout.findViewById(R.id.alert_title)).setText("Build Pending");
        ((TextView) layout.findViewById(R.id.alert_description)).setText("The Autobox model " + "\"" +  modelName + "\"" + " is not built yet. Please wait until the build status is updated.");
        ((ImageView) layout.findViewById(R.id.alert_icon)).setImageResource(R.drawable.model_pending_icon);
        CardView continueBtn = layout.findViewById(R.id.continue_button);
        ((TextView) layout.findViewById(R.id.continue_button_txt)).setText("Ok");
        continueBtn.setOnClickListener(v -> dialog.dismiss());

        CardView cancelBtn = layout.findViewById(R.id.cancel_button);
        ((TextView) layout.findViewById(R.id.cancel_button_txt)).setText("Cancel and Delete");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first dialog is dismissed before the next one opens, so only one is on
                // screen at a time.
                dialog.dismiss();
                ShowDeleteAutoboxModelPopup(modelId, modelName, position);
            }
        });

        dialog.show();
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "SimpleDateFormat"})
    private void ShowPendingModelPopup(ModelListJson modelListJson, String modelName, String percentage, int position){
        View layout = LayoutInflater.from(context).inflate(R.layout.pending_model_alert_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView buildTime = layout.findViewById(R.id.eta_time);


        ((TextView) layout.findViewById(R.id.alert_title)).setText("Build Pending");
        ((TextView) layout.findViewById(R.id.alert_description)).setText("The model " + "\"" +  modelName + "\"" + " is not built yet. Current build progress is : \n" + (percentage == null ? "0" : percentage) + " % ");

        // now is taken once and used both for the sign check and for findDifference, so the two
        // always agree.
        Date now = new Date();
        // There are three outcomes. A future ETA shows the time left, a past or present ETA shows
        // the delay message, and no ETA shows NA. For example, an ETA 90 minutes ahead shows
        // "Estimated Time : 1 hours, 30 minutes ".
        if(modelListJson.getAutoModelBuildETA() != null){
            long diff = modelListJson.getAutoModelBuildETA().getTime() - now.getTime();
            if(diff > 0){
                buildTime.setText("Estimated Time : " + findDifference(now, modelListJson.getAutoModelBuildETA()));
            }else{
                buildTime.setText("Estimated Time : Taking more than usual, Please wait..");
            }
        }else{
            buildTime.setText("Estimated Time : NA");
        }

        ((ImageView) layout.findViewById(R.id.alert_icon)).setImageResource(R.drawable.model_pending_icon);


        CardView continueBtn = layout.findViewById(R.id.continue_button);
        ((TextView) layout.findViewById(R.id.continue_button_txt)).setText("Ok");
        continueBtn.setOnClickListener(v -> dialog.dismiss());

        CardView cancelBtn = layout.findViewById(R.id.cancel_button);
        ((TextView) layout.findViewById(R.id.cancel_button_txt)).setText("Cancel \nProcessing");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ConfirmCancelModelPopup(modelListJson.getId(), modelName, position);
            }
        });

        dialog.show();

    }

    /**
     * Formats the gap as hours and minutes. For example, 90 minutes gives "1 hours, 30 minutes ",
     * 26 hours gives "26 hours, 0 minutes ", and under a minute gives "0 minutes ". The only caller
     * passes an end date after the start date.
     */
    private String findDifference(Date start_date,
                                  Date end_date)
    {

        // Returned unchanged if the arithmetic throws, which can only happen for a null date.
        String time = "NA";

        try {

            // Calculate time difference
            // in milliseconds
            long difference_In_Time
                    = end_date.getTime()
                    - start_date.getTime();

            // Calculate time difference in
            // minutes and hours
            long difference_In_Minutes
                    = (difference_In_Time
                    / (1000 * 60))
                    % 60;

            // Hours are not wrapped at 24, and the minutes above are what remains after whole
            // hours. Both use integer division, so seconds are dropped. For example, 3,659,000 ms
            // is 60 whole minutes, giving "1 hours, 0 minutes ".
            long difference_In_Hours
                    = difference_In_Time
                    / (1000 * 60 * 60);

            if(difference_In_Hours > 0){
                time = difference_In_Hours + " hours, " + difference_In_Minutes + " minutes ";
            }else{
                time = difference_In_Minutes + " minutes ";
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return time;

    }


    /************************************************ Custom model status popup ******************************************************************/
    @SuppressLint("ClickableViewAccessibility")
    private void ShowCustomModelPopup(String modelID, String modelName, int position, Boolean isAutomatedBuild, String statusText){
        View layout = LayoutInflater.from(context).inflate(R.layout.custom_model_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

/************************************************ Open website link ******************************************************************/
        TextView xperinz_link = layout.findViewById(R.id.xperinz_link);
        // Uses ACTION_VIEW on a fixed web address, so any app that handles web links may open it.
        xperinz_link.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://vendor.example/"));
            context.startActivity(intent);
        });
/*********************************************** End. ******************************************************************/

        ((TextView) layout.findViewById(R.id.alert_title)).setText("Build Pending");
        TextView description = layout.findViewById(R.id.alert_description);
        ((ImageView) layout.findViewById(R.id.alert_icon)).setImageResource(R.drawable.pending_items);

        CardView continueBtn = layout.findViewById(R.id.continue_button);
        ((TextView) layout.findViewById(R.id.continue_button_txt)).setText("Ok");
        continueBtn.setOnClickListener(v -> dialog.dismiss());

        CardView cancelBtn = layout.findViewById(R.id.cancel_button);
        if(!isAutomatedBuild){
            cancelBtn.setVisibility(View.GONE);
        }else{
            cancelBtn.setVisibility(View.VISIBLE);
        }

        // A null status text leaves the description that the layout itself defines.
        if (statusText != null){
            description.setText("Current Status: " + statusText);
        }

        ((TextView) layout.findViewById(R.id.cancel_button_txt)).setText("Cancel \nProcessing");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ConfirmCancelModelPopup(modelID, modelName, position);
            }
        });

        dialog.show();
    }

    /************************************************ Confirm Cancel Model alert popup ******************************************************************/
    @SuppressLint("ClickableViewAccessibility")
    private void ConfirmCancelModelPopup(String modelID, String modelName, int position){
        View layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView) layout.findViewById(R.id.alert_title)).setText("Cancel Model Processing");
        ((TextView) layout.findViewById(R.id.alert_description)).setText("Would you like to cancel processing for model : " + modelName + " ? This can not be undone!");
        ((ImageView) layout.findViewById(R.id.alert_icon)).setImageResource(R.drawable.ic_cancel_button1);

        CardView continueBtn = layout.findViewById(R.id.continue_button);
        ((TextView) layout.findViewById(R.id.continue_button_txt)).setText("Confirm");
        continueBtn.setOnClickListener(v -> {
            dialog.dismiss();
            CancelModelCall(modelID, position);
        });

        CardView cancelBtn = layout.findViewById(R.id.cancel_button);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /************************** Cancel Model *******************************/
    private void CancelModelCall(String modelID, int position){

        try {
            LOG("MODEL_ID for cancel processing >>>>  ", "" + modelID);
            RestClient.getInstance().CancelProcessing(modelID)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<JsonElement> deleteModelResponse) {
                            LOG("Response_code ", "" + deleteModelResponse.code());
                            try{
                                LOG("Delete CODE2: ", "" + deleteModelResponse.code());
                                if (deleteModelResponse.isSuccessful()){
                                    Toast.makeText(context, "Model processing cancelled!", Toast.LENGTH_SHORT).show();
                                    modelLists.remove(position);
                                    notifyItemRemoved(position);
                                    // Rebinds the shifted rows so that their click listeners
                                    // capture their new positions. A count equal to the new list
                                    // size covers every row from position onward.
                                    notifyItemRangeChanged(position, modelLists.size());

                                }else{
                                    Toast.makeText(context, "Something went wrong!!", Toast.LENGTH_SHORT).show();
                                    // A response's error body can be read only once. A body that
                                    // is not JSON makes the JSONObject constructor throw, which
                                    // the catch below prints; the toast has already been shown
                                    // either way.
                                    JSONObject jsonObject = new JSONObject(deleteModelResponse.errorBody().string());
                                    LOG("json: ", "" + jsonObject.toString());
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }catch (Exception e){
            // Covers exceptions thrown while the request is built or subscribed.
            e.printStackTrace();
        }
    }

    /**************** Model Already Deleted alert popup ******************************/
    @SuppressLint("ClickableViewAccessibility")
    private void ModelAlreadyDeleted(){
        View layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView) layout.findViewById(R.id.alert_title)).setText("Model Deleted!");
        ((TextView) layout.findViewById(R.id.alert_description)).setText("This model already deleted.");
        CardView continueBtn = layout.findViewById(R.id.continue_button);
        ((TextView) layout.findViewById(R.id.continue_button_txt)).setText("Continue");
        continueBtn.setOnClickListener(v -> dialog.dismiss());

        CardView cancelBtn = layout.findViewById(R.id.cancel_button);
        cancelBtn.setVisibility(View.GONE);
        dialog.show();
    }

    /**************** Confirm Delete Model alert popup (Only for failed models) ******************************/
    @SuppressLint("ClickableViewAccessibility")
    private void ShowDeletePopup(String modelId, String modelName, int position){
        View layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView) layout.findViewById(R.id.alert_title)).setText("Delete Model");
        ((TextView) layout.findViewById(R.id.alert_description)).setText("Would you like to Delete " + modelName + " ? This can not be undone!\n(This model was not built successfully)");
        CardView continueBtn = layout.findViewById(R.id.continue_button);
        ((TextView) layout.findViewById(R.id.continue_button_txt)).setText("DELETE");
        continueBtn.setOnClickListener(v ->{
            dialog.dismiss();
            DeleteModelCall(modelId, position);
        });

        CardView cancelBtn = layout.findViewById(R.id.cancel_button);
        cancelBtn.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

/************************** Delete Model *******************************/
    private void DeleteModelCall(String modelID, int position){
        LOG("_modelID-----------     ", modelID);
        RestClient.getInstance().DeleteModel(modelID, userEmail, getDeviceId(context.getContentResolver()) )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport errors are only logged, and the row stays in the list.
                        LOG("Error", "Error    " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(@NonNull Response<JsonElement> deleteModelResponse) {
                      try{


                          LOG("Delete CODE2: ", "" + deleteModelResponse.code());
                          if (deleteModelResponse.isSuccessful()){
                              Toast.makeText(context, "Model deleted successfully.", Toast.LENGTH_SHORT).show();
                              modelLists.remove(position);
                              notifyItemRemoved(position);
                              notifyItemRangeChanged(position, modelLists.size());

                          }else{
                              Toast.makeText(context, "Something went wrong!!", Toast.LENGTH_SHORT).show();
                          }

                      }catch (Exception e){
                          e.printStackTrace();
                      }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /************************************************ Confirm Delete Autobox Model alert popup ******************************************************************/
    @SuppressLint("ClickableViewAccessibility")
    private void ShowDeleteAutoboxModelPopup(String modelId, String modelName, int position){
        View layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView) layout.findViewById(R.id.alert_title)).setText("Delete Model");
        ((TextView) layout.findViewById(R.id.alert_description)).setText("Would you like to Delete " + modelName + " ? This can not be undone! \n(This model was not built successfully)");
        CardView continueBtn = layout.findViewById(R.id.continue_button);
        ((TextView) layout.findViewById(R.id.continue_button_txt)).setText("DELETE");
        continueBtn.setOnClickListener(v ->{
            dialog.dismiss();
            DeleteAutoboxModelCall(modelId, position);
        });

        CardView cancelBtn = layout.findViewById(R.id.cancel_button);
        cancelBtn.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

/************************** Delete Autobox Model *******************************/
    private void DeleteAutoboxModelCall(String modelID, int position){
        try{
            LOG("_modelID-----------     ", modelID);
            RestClient.getInstance().DeleteAutoboxModel(modelID)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            LOG("Error", "Error    " + e.getLocalizedMessage());
                        }

                        @Override
                        public void onNext(@NonNull Response<JsonElement> deleteModelResponse) {
                            try{
                                if (deleteModelResponse.isSuccessful()){
                                    Toast.makeText(context, "Model deleted successfully.", Toast.LENGTH_SHORT).show();
                                    modelLists.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, modelLists.size());

                                }else{
                                    Toast.makeText(context, "Something went wrong!!", Toast.LENGTH_SHORT).show();
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }

    }




    @Override
    public int getItemCount() {
        // A null list, which the constructor or setFilteredList can receive, shows as no rows.
        return (modelLists != null)? modelLists.size():0;
    }


    /**
     * Looks up every row view once, when the holder is created, so binding needs no findViewById
     * calls. As a non-static inner class it keeps a reference to its adapter.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView model_logo;   // model_thumbnail
        TextView ModelName;  // model_name
        TextView model_type;
        ImageView model_location;
        TextView CreationDate;   // creation_date
        TextView model_status;
        RelativeLayout model_status_layout; // model_status_layout
        FrameLayout processing_frame_layout;
        RelativeLayout autobox_layout;
        RelativeLayout rmbg_layout;  // rmbg layout visibility
        TextView processing_percentage;

        /**
         * Set from the parsed build percentage during binding, and only for automated builds.
         */
        private ColorfulRingProgressView progress_ring;
        /**
         * Spinner over the thumbnail, shown while a Glide load from a URL is running.
         */
        ProgressBar progressBar;


        CustomViewHolder(View itemView) {
            super(itemView);
            this.model_logo = itemView.findViewById(R.id.model_thumbnail);
            this.ModelName = itemView.findViewById(R.id.model_name);
            this.model_type = itemView.findViewById(R.id.model_type);
            this.model_location = itemView.findViewById(R.id.model_location);
            this.CreationDate = itemView.findViewById(R.id.creation_date);
            this.model_status = itemView.findViewById(R.id.model_status);
            this.model_status_layout = itemView.findViewById(R.id.model_status_layout);
            this.processing_frame_layout = itemView.findViewById(R.id.processing_frame_layout);
            this.autobox_layout = itemView.findViewById(R.id.autobox_layout);
            this.rmbg_layout = itemView.findViewById(R.id.rmbg_layout);
            this.processing_percentage = itemView.findViewById(R.id.processing_percentage);
            this.progress_ring = itemView.findViewById(R.id.progress_ring);
            this.progressBar = itemView.findViewById(R.id.progress);
        }
    }
}
