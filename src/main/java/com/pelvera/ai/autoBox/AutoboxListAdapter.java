/*
 * Binds a list of AutoboxModel records to cards showing name, id, date, a coloured status,
 * dimensions and two actions. The 3D button is shown only for completed models and hands the
 * model's GLB URL to Scene Viewer. The delete button asks the server to delete the model and, on
 * success, removes the row from the list. The list passed in is used directly, so the adapter and
 * its caller see the same removals.
 */
package com.pelvera.ai.autoBox;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.autoBox.pojo.AutoboxModel;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Response;

public class AutoboxListAdapter extends RecyclerView.Adapter<AutoboxListAdapter.CustomViewHolder> {

    private ArrayList<AutoboxModel> modelList = new ArrayList<>();
    private Context context;

    private LayoutInflater inflater;

    /**
     * Keeps the caller's list object rather than copying it, so rows removed here also leave that
     * list.
     */
    public AutoboxListAdapter(ArrayList<AutoboxModel> modelList, Context con) {
        this.modelList = modelList;
        context = con;
        inflater = LayoutInflater.from(con);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent for layout parameters but not attached; RecyclerView
        // attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.autobox_data_layout, parent, false);
        return (new AutoboxListAdapter.CustomViewHolder(v));
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        // Rows are filled only when the model has an id, and each field is then set only when
        // present.
        if (modelList.get(position).getId() != null) {
            if (modelList.get(position).getName() != null) {

                holder.model_name.setText(modelList.get(position).getName());
            }
            if (modelList.get(position).getId() != null) {

                holder.id.setText(modelList.get(position).getId());
            }
            // HH gives 24-hour time, so half past three in the afternoon reads 15:30 after the
            // day/month/year part.
            if (modelList.get(position).getDate() != null) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

                String dateString = dateFormat.format(modelList.get(position).getDate());
                holder.mDate.setText(dateString);

            }
            if (modelList.get(position).getStatus() != null) {

                String statusText = modelList.get(position).getStatus();

                statusText = statusText == null ? "Pending" : statusText;


                // Pending keeps its original spelling. Complete, in any letter case, is shown as
                // Complete, and any other status is shown as given, in red.
                if (statusText.equalsIgnoreCase("pending")) {

                    holder.status.setTextColor(ContextCompat.getColor(context, R.color.button_webview));
                } else if (statusText.equalsIgnoreCase("complete")) {
                    holder.status.setTextColor(ContextCompat.getColor(context,R.color.btn_login));
                    statusText = "Complete";
                } else {
                    holder.status.setTextColor(ContextCompat.getColor(context,R.color.red_color));
                }
                holder.status.setText("" + statusText);
            }
            // Shown in z, y, x order: x 1, y 2, z 3 display as 3 , 2 , 1, and a null part prints
            // as null.
            String x = modelList.get(position).getX();
            String y = modelList.get(position).getY();
            String z = modelList.get(position).getZ();
            holder.dimensions.setText(z + " , " + y + " , " + x);

            // INVISIBLE keeps the button's space, so cards lay out the same whatever the status.
            if ("complete".equalsIgnoreCase(modelList.get(position).getStatus())) {

                holder.view_in_3d.setVisibility(View.VISIBLE);
            } else {
                holder.view_in_3d.setVisibility(View.INVISIBLE);

            }
            // Opens the model in Scene Viewer through the Google app package. If that app is
            // missing, the user is told so instead.
            holder.view_in_3d.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Clicked on card..", Toast.LENGTH_SHORT).show();

                    // The GLB URL is appended to the file query parameter as it is.
                    String viewerURL = modelList.get(position).getGlbModelUrl();

                    Util.LOG("viewerURL : ", " " + viewerURL);
                    Intent sceneViewerIntent = new Intent(Intent.ACTION_VIEW);
                    sceneViewerIntent.setData(Uri.parse("https://arvr.google.com/scene-viewer/1.0?file=" + viewerURL));
                    // Without setPackage, any app handling the view intent could take it; with it,
                    // a missing app surfaces as ActivityNotFoundException.
                    sceneViewerIntent.setPackage("com.google.android.googlequicksearchbox");
                    try {
                        context.startActivity(sceneViewerIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "Google app is needed to view in 3D", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holder.delete_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String modelId = modelList.get(position).getId();
                    // The request runs on a new thread, and its result is handled on the main
                    // thread, where views and the list can be changed.
                    RestClient.getInstance().DeleteAutoboxModel(modelId)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Response<JsonElement>>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(Response<JsonElement> response) {
                                    if (response.isSuccessful()) {
                                        Toast.makeText(context, "Model deleted successfully.", Toast.LENGTH_SHORT).show();
                                        // position is the value captured when this row was bound.
                                        // notifyItemRangeChanged makes the following rows rebind,
                                        // so their listeners capture their new positions.
                                        modelList.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, modelList.size());
                                    } else {
                                        Toast.makeText(context, "Something went wrong!!", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Network or parsing failures are only logged, and the row
                                    // stays.
                                    Util.LOG("Error", "Error    " + e.getLocalizedMessage());
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                }
            });

        }

    }





    private Uri getMedia(String mediaName) {
        if (URLUtil.isValidUrl(mediaName)) {
            // media name is an external URL.
            return Uri.parse(mediaName);
        }
        // media name is a raw resource embedded in the app.
        return Uri.parse("android.resource://" + context.getPackageName() +
                "/raw/" + mediaName);
    }

    /**
     * Takes milliseconds since the epoch and formats them with a 12-hour clock (hh) and no AM/PM
     * marker.
     */
    private String FormatDateValue(long unix) {
        Date date = new Date(unix);
        return DateFormat.format("dd/MM/yyyy   hh:mm:ss", date).toString();
    }

    /**
     * Returns the text before the first T, e.g. abcTdef gives abc; a name without a T is returned
     * whole.
     */
    public String GetDateValue(String filename){

        String[] dateTimeSplit = filename.split("T");

        return dateTimeSplit[0];
    }


    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * Holds the views of one card, found once per inflation so binding does not search the layout
     * again.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        CardView modelCard;
        TextView model_name;
        TextView id;
        TextView mDate;
        TextView status;
        TextView dimensions;
        ImageView view_in_3d;
        ImageView delete_button;



        CustomViewHolder(View view) {

            super(view);
            modelCard = view.findViewById(R.id.modelCard);

            model_name = view.findViewById(R.id.model_name);

            id = view.findViewById(R.id.id);

            mDate = view.findViewById(R.id.mDate);
            status = view.findViewById(R.id.status);
            dimensions = view.findViewById(R.id.dimensions);
            view_in_3d = view.findViewById(R.id.view_in_3d);
            delete_button = view.findViewById(R.id.delete_button);

        }
    }






}
