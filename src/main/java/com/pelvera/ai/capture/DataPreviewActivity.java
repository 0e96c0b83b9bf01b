/*
 * Shows the images or the recorded video found in a capture directory passed through the intent,
 * lets the user pick and delete files, and sends the picked files to a server to start building a
 * model. Video captures take two extra steps first: frames are pulled from the video into the same
 * directory, then each frame's AKAZE keypoints are counted so that scenes with too few features
 * can be flagged. Submitting asks the server for an id and stores it as "unique_id" in the default
 * preferences. The selected files are then uploaded in growing windows, and once every file has
 * succeeded the model details are posted. Signed-in users with a stored token use the token
 * endpoints; everyone else uses guest endpoints keyed by the device id. Upload progress lives in
 * shared counters (OnSuccess, OnError, totalUploads) and window bounds (startImg, endImg), which
 * the upload callbacks read and advance on the main thread.
 */
package com.pelvera.ai.capture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.activities.AssetsActivity;
import com.pelvera.ai.activities.ScanActivity;
import com.pelvera.ai.dataPreview.FileModel;
import com.pelvera.ai.dataPreview.PreviewDataAdapter;
import com.pelvera.ai.models.data.ModelDetailsPayload;
import com.pelvera.ai.models.data.UserPreferences;
import com.pelvera.ai.models.logError.AppInfo;
import com.pelvera.ai.models.logError.DeviceInfo;
import com.pelvera.ai.models.logError.ErrorInfo;
import com.pelvera.ai.models.logError.ErrorPayload;
import com.pelvera.ai.models.logError.UserDetail;
import com.pelvera.ai.utils.AppConfig;
import com.pelvera.ai.utils.InternetCheck;
import com.pelvera.ai.utils.Util;
import com.pelvera.ai.utils.comparator.LastModifiedFileComparator;
import com.pelvera.ai.xOne.XOneHomeActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.FeatureDetector;

import retrofit2.Response;

/**
 * Activity behind the preview screen. It also receives selection changes from PreviewDataAdapter
 * through onCheckboxListener, which is where selectedFiles and the count and size labels are
 * rebuilt. Some fields below are shared between the UI thread and worker threads started for frame
 * extraction and quality checks, and view changes from those threads go through handler or
 * runOnUiThread.
 */
public class DataPreviewActivity extends AppCompatActivity implements PreviewDataAdapter.OnCheckboxListener {
    private static final String TAG = "DataPreviewActivity";
    RelativeLayout videoLayout,imagesLayout,preview_layout,processing_layout;
    VideoView videoView;
    GridView imageGrid;
    TextView frame_count,data_size,submit_button_text,data_count,img_counts,percentage;

    CheckBox selectAll,removeBg,object_or_scene_text_title;
    LinearLayout deleteIV,uploading_layout,waiting_layout,initiating_progress,actionLay,layout_rmbg,layout_object_or_scene;
    ProgressBar upload_progress;
    CardView submit_button;
    EditText model_name_input;

    /**
     * data_dir and data_type come from the DATA_DIR and DATA_TYPE extras, and data_type decides in
     * SubmitDataNow whether the frame quality check runs. imageOrFrame is only the word used in
     * the upload button label. It switches to "Frames" once frames have been extracted.
     */
    String mVideoFileName,data_dir=null,data_type = "images",imageOrFrame = "Images";
    /**
     * startImg and endImg bound the current upload window (start inclusive, end exclusive), and
     * img_index walks through it. totalUploads counts successes only in the windowed branch of
     * uploadFiles. frameRate divides one second in the frame extraction loop, so 1 means one frame
     * per second of video.
     */
    int totalUploads,img_index,frameRate=1,startImg,endImg;
    /**
     * Every file shown in the grid. Several methods assign a new list instead of clearing this
     * one. ShowDataPreview, ShowExtractedFrames and onActivityResult then build a new
     * PreviewDataAdapter around the new list.
     */
    ArrayList<FileModel> imagesList = new ArrayList<>();
    /**
     * Used as both the expected request code and the expected result code in onActivityResult; the
     * list is reloaded from disk only when both equal 10.
     */
    int save = 10;
    /**
     * The files that are actually uploaded. onCheckboxListener rebuilds this list from each
     * FileModel's selected flag, and selectAllImages fills it completely. SubmitDataNow refuses to
     * upload fewer than 10.
     */
    ArrayList<FileModel> selectedFiles = new ArrayList<>();
    /**
     * Mirrors the remove-background checkbox and is sent as the last argument of
     * ModelDetailsPayload when processing is initiated.
     */
    Boolean isRmbgRequired = false;
    /**
     * Last progress percentage shown, from 0 to 100, written by the progress runnable.
     */
    private int CurrentProgress = 0;
    Context context;
    Activity activity;
    AlertDialog.Builder builder;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseUser user;
    PreviewDataAdapter myAdapter;
    /**
     * idToken is read from preferences only when a Firebase user is signed in. GenerateID,
     * uploadFiles and UpdateDetailsAndInitiateProcess each take the token endpoints when both user
     * and idToken are non-null, and the guest endpoints keyed by deviceId otherwise.
     */
    private String modelName,idToken = null;
    private String deviceId = null;
    /**
     * Parses the HTML built by getColoredSpanned and getStyleSpanned into styled text for a
     * TextView. The form of Html.fromHtml that takes a flags argument is available from API level
     * 24.
     */
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
    /**
     * Fallback name. onCreate replaces it with "Untitled_" plus the stored LIBRARY_SIZE before it
     * is shown as both hint and initial text.
     */
    private String tempName = "xOneModel";

    /**
     * Wraps the text in bold and underline tags for fromHtml, so "Untitled_3" becomes
     * <b><u>Untitled_3</u></b>.
     */
    private String getStyleSpanned(String modelName)
    {
        return "<b><u>"+modelName+"</u></b>";
    }

    /**
     * Wraps the text in a font tag with the given colour string; for example, ("is an object",
     * "#3C3939") gives <font color=#3C3939>is an object</font>.
     */
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    /**
     * Sets up the whole screen in order: it reads the signed-in state and token, finds the views,
     * fills the model name and the object/scene label, wires the selection and background-removal
     * controls, then loads either the images or the video named by the intent extras. Only
     * Resources.NotFoundException is caught here; anything else thrown during setup propagates out
     * of onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_preview_x);
        try {
            deviceId = Util.getDeviceId(this.getContentResolver());
            user = FirebaseAuth.getInstance().getCurrentUser();
            // prefs must be assigned before the ID_TOKEN and LIBRARY_SIZE reads below and before
            // any upload, because uploadFiles, UpdateDetailsAndInitiateProcess and LogError all
            // read from it.
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            if(user !=null)
            {
                idToken = prefs.getString("ID_TOKEN", null);
            }
            activity = this;
            context = this;
            videoView = this.findViewById(R.id.videoView);
            videoLayout = this.findViewById(R.id.videoLayout);
            imagesLayout = findViewById(R.id.imagesLayout);
            frame_count = findViewById(R.id.frame_count);
            data_size = findViewById(R.id.input_data_size);
            submit_button = findViewById(R.id.submit_button);
            submit_button_text = findViewById(R.id.submit_button_text);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getBaseContext());
            imageGrid = findViewById(R.id.videoGrid);
            actionLay = this.findViewById(R.id.actionLay);
            removeBg = this.findViewById(R.id.removeBg);
            object_or_scene_text_title = this.findViewById(R.id.object_or_scene_text_title);
            preview_layout = this.findViewById(R.id.preview_layout);
            processing_layout = this.findViewById(R.id.processing_layout);

            preview_layout.setVisibility(View.VISIBLE);
            processing_layout.setVisibility(View.GONE);

            uploading_layout = this.findViewById(R.id.uploading_layout);
            waiting_layout = this.findViewById(R.id.waiting_layout);
            upload_progress = findViewById(R.id.upload_progress);
            upload_progress.setProgress(CurrentProgress);
            upload_progress.setMax(100);
            percentage = findViewById(R.id.percentage);
            data_count = findViewById(R.id.data_count);
            img_counts = findViewById(R.id.img_counts);
            model_name_input = this.findViewById(R.id.model_name_input);
            // With LIBRARY_SIZE stored as 4 this yields "Untitled_4"; with no stored value it
            // yields "Untitled_0". The same string is used as both hint and text, so the field
            // starts filled and that name is used unless the user edits it.
            tempName = "Untitled_" + prefs.getInt("LIBRARY_SIZE", 0);
            model_name_input.setHint(tempName);
            model_name_input.setText(tempName);
            modelName = "" + model_name_input.getText().toString();
            if(modelName !=null)
            {
                // This local variable shadows the field of the same name, which is why the field
                // is reached as this.modelName. The label ends up as the bold, underlined, black
                // name followed by the grey phrase, for example "Untitled_4 is an object and not a
                // scene".
                String modelName = getColoredSpanned(getStyleSpanned(""+this.modelName),"#000000");
                String is_an_object = getColoredSpanned("is an object and not a scene","#3C3939");
                object_or_scene_text_title.setText(fromHtml(modelName+" "+is_an_object));
            }

            // The listeners are attached here once. They read imagesList, selectedFiles and
            // myAdapter only when fired, so later reloads of those fields are picked up.
            DataSelectionButtons();

            Bundle bundle = getIntent().getExtras();
            if (getIntent().getExtras() != null)
            {
                data_dir = bundle.getString("DATA_DIR");
                data_type = bundle.getString("DATA_TYPE");
                // When DATA_DIR is present and DATA_TYPE equals "images" in any letter case, the
                // grid is loaded from the directory. Every other case is handled as a video
                // capture stored in data_dir.
                if(data_dir !=null && data_type.equalsIgnoreCase("images"))
                {
                    imageOrFrame = "Images";
                    imagesLayout.setVisibility(View.VISIBLE);
                    videoLayout.setVisibility(View.GONE);
                    GetImagesFromDataDIR();
                }else{
                    imagesLayout.setVisibility(View.GONE);
                    // Falls back to VIDEO.mp4 when no .mp4 is found. If several .mp4 files exist,
                    // the last one in listFiles order wins, and that order is not sorted.
                    String videoFileName = "VIDEO.mp4";
                    File directory = new File(data_dir);
                    for(File f : directory.listFiles())
                    {
                        if(f.getName().endsWith(".mp4"))
                        {
                            Util.LOG("Files","FileName:"+f.getName());
                            videoFileName = f.getName();
                        }
                    }

                    // Absolute path of the video. It is later read by the preview, by frame
                    // extraction, and by deletion after processing has been initiated.
                    mVideoFileName = new File(data_dir, videoFileName).getAbsolutePath();
                    ShowVideoPreview();
                }
            }

            RemoveBgFunctions();
            TextView bg_info_text = findViewById(R.id.bg_info_text);
            bg_info_text.setPaintFlags(bg_info_text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            TextView object_scene_info_text = findViewById(R.id.object_scene_info_text);
            object_scene_info_text.setPaintFlags(object_scene_info_text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // Every submission goes through SubmitDataNow, which applies the connectivity and
            // minimum-count checks before any server call.
            submit_button.setOnClickListener(v -> SubmitDataNow());
        }catch (Resources.NotFoundException e) {
            e.printStackTrace();
            // The anonymous Object subclass is declared inside this method, so
            // getEnclosingMethod().getName() returns the name of the method it appears in, here
            // "onCreate". The same pattern is used in each catch block that calls LogError.
            LogError(""+getClass().getSimpleName(),""+new Object(){}.getClass().getEnclosingMethod().getName(),""+e.getLocalizedMessage());
        }
    }

    /**
     * Gates submission on background removal. With removal on, the submit button is disabled and
     * greyed until the user also ticks the object-not-scene checkbox; with removal off, that
     * checkbox is hidden and submit is enabled. Both checkboxes are set unchecked before their
     * listeners are attached, so those initial calls fire no listener.
     */
    private void RemoveBgFunctions() {
        layout_rmbg = this.findViewById(R.id.layout_rmbg);
        layout_object_or_scene = this.findViewById(R.id.layout_object_or_scene);

        removeBg.setChecked(false);
        removeBg.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The choice is also saved as RemoveBackGround in the default preferences. This is
            // separate from isRmbgRequired, which is the value sent with the model details.
            SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            prefsEditor.putBoolean("RemoveBackGround", removeBg.isChecked());
            prefsEditor.apply();
            isRmbgRequired = removeBg.isChecked();
            Util.LOG("RMBG: ",""+isRmbgRequired);

            if(isRmbgRequired)
            {
                layout_object_or_scene.setVisibility(View.VISIBLE);
                submit_button.setEnabled(false);
                submit_button.setBackgroundColor(Color.parseColor("#ADADAD"));
                // The confirmation is cleared each time removal is turned on, so the user has to
                // confirm again. If it was ticked, this also fires its listener, which disables
                // submit as well.
                object_or_scene_text_title.setChecked(false);
            }else{
                layout_object_or_scene.setVisibility(View.GONE);
                submit_button.setEnabled(true);
                submit_button.setBackgroundColor(Color.parseColor("#eeeeee"));
            }
        });

        object_or_scene_text_title.setChecked(false);
        object_or_scene_text_title.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The lambda parameter is overwritten with the widget's current state, which is the
            // same value the listener was called with.
            isChecked = object_or_scene_text_title.isChecked();
            Util.LOG("RMBG: ",""+isRmbgRequired);

            if(isChecked)
            {
                submit_button.setEnabled(true);
                submit_button.setBackgroundColor(Color.parseColor("#eeeeee"));
            }else{
                submit_button.setEnabled(false);
                submit_button.setBackgroundColor(Color.parseColor("#ADADAD"));
            }
        });
    }

    /**
     * Shows the background-removal help layout as a dialog that back presses and outside touches
     * cannot dismiss; only the cancel_button image inside the layout closes it. The window
     * background is made transparent so only the inflated layout's own background is drawn.
     */
    public void OnClickRemoveBgInfo(View v)
    {
        LayoutInflater factory = LayoutInflater.from(context);
        @SuppressLint("InflateParams")
        View view = factory.inflate(R.layout.remove_bg_info_dialog, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        // requireNonNull turns a dialog without a window into an immediate NullPointerException
        // here, which the caller does not catch.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView cancel_button = view.findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(v2 -> alertDialog.dismiss());

        alertDialog.show();
    }

    /**
     * Same pattern as OnClickRemoveBgInfo, using the object/scene help layout.
     */
    public void OnClickObjectSceneInfo(View v)
    {
        LayoutInflater factory = LayoutInflater.from(context);
        @SuppressLint("InflateParams")
        View view = factory.inflate(R.layout.object_scene_info_dialog, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView cancel_button = view.findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(v2 -> alertDialog.dismiss());

        alertDialog.show();
    }

    /**
     * Adds up file sizes in whole KiB, truncating each file separately: files of 1500 and 2500
     * bytes give 1 + 2 = 3, not 3.9. Callers divide the result by 1024 to get MB, truncating
     * again, so 3000 KiB shows as 2 MB. An empty list gives 0, and a path that doesn't exist adds
     * 0 because File.length returns 0 for it.
     */
    private int getDataSize(ArrayList<FileModel> myFiles) {
        int sum =0;
        for(FileModel file:myFiles)
        {
            File f = new File(file.getFilePath());
            sum +=   Integer.parseInt(String.valueOf(f.length() / 1024));
        }
        return sum;
    }

    /**
     * Wires the delete bar and the select-all checkbox. Deleting removes files from disk, then
     * from imagesList, then refreshes every count label from the remaining list.
     */
    private void DataSelectionButtons() {
        deleteIV = this.findViewById(R.id.deleteIV);
        selectAll = this.findViewById(R.id.selectAll);

        // With nothing selected the click does nothing, and no confirmation is shown.
        deleteIV.setOnClickListener(v -> {
            if(!selectedFiles.isEmpty())
            {
                // Note the button roles: "Yes" is attached as the negative button and performs the
                // deletion, while "No" is the positive button and only dismisses the dialog.
                new AlertDialog.Builder(DataPreviewActivity.this)
                        .setMessage(getResources().getString(R.string.delete_alert))
                        .setCancelable(true)
                        .setNegativeButton("Yes", (dialogInterface, i) -> {
                            // Only files that existed and were deleted are collected here, so a
                            // file that couldn't be deleted stays in imagesList and in the grid.
                            ArrayList<FileModel> temp = new ArrayList<>();
                            // -1: nothing processed, 0: last delete failed, 1: last delete succeeded
                            int deleteStatus = -1;
                            for (FileModel model :selectedFiles) {
                                File f = new File(model.getFilePath());
                                if (f.exists() && f.delete()) {
                                    temp.add(model);
                                    deleteStatus = 1;
                                } else {
                                    deleteStatus = 0;
                                }
                            }
                            // selectedFiles is emptied whether or not every delete succeeded, so
                            // the counter afterwards shows 0 out of the remaining count.
                            selectedFiles.clear();
                            for(FileModel file :temp)
                                imagesList.remove(file);
                            myAdapter.notifyDataSetChanged();
                            // The loop ran over a non-empty selection, so the status here is
                            // always 0 or 1, decided by the last file processed. -1 would mean
                            // that no file was examined.
                            if (deleteStatus == 0) {
                                Toast.makeText(DataPreviewActivity.this, getResources().getString(R.string.delete_error), Toast.LENGTH_SHORT).show();
                            } else if (deleteStatus == 1) {
                                Toast.makeText(DataPreviewActivity.this, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();

                            }
                            actionLay.setVisibility(View.GONE);
                            selectAll.setChecked(false);
                            frame_count.setText("Total Images/Frames: "+imagesList.size());

                            // Sizes are recomputed over all remaining files, not over the
                            // selection, which is now empty.
                            int dataSize = (getDataSize(imagesList) / 1024);
                            data_size.setText("Size: "+dataSize+" MB");
                            submit_button_text.setText("UPLOAD "+imagesList.size()+" "+imageOrFrame+" ( "+dataSize+" MB )");
                            img_counts.setText(selectedFiles.size()+"/"+imagesList.size());
                        })
                        .setPositiveButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create()
                        .show();
            }

        });

        // isPressed is true only for a change caused by the user's touch. The setChecked calls
        // made in code by selectAllImages, onCheckboxListener and onActivityResult therefore don't
        // re-enter this listener.
        selectAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                selectAllImages();
            }
        });

    }

    /**
     * Marks every file in imagesList as selected and makes selectedFiles the full list. It then
     * refreshes the grid and reuses onCheckboxListener to update the labels and the action bar.
     */
    private void selectAllImages()
    {
        selectedFiles.clear();
        for(int i=0;i<imagesList.size();i++)
        {
            if(!imagesList.get(i).selected)
                break;
        }

        for(int j=0;j<imagesList.size();j++){
            imagesList.get(j).selected = true;
            selectedFiles.add(imagesList.get(j));
        }
        // Set in code, so the select-all listener ignores this change because the view is not
        // pressed.
        selectAll.setChecked(true);
        myAdapter.notifyDataSetChanged();
        // onCheckboxListener rebuilds selectedFiles from the selected flags, which gives the same
        // full list, and then updates the counts and size.
        onCheckboxListener(selectAll, imagesList);
    }

    /**
     * Plays the recorded video muted with standard media controls. When the player is prepared,
     * the view is stretched so the video fills it along one axis. Failures here are reported
     * through LogError rather than thrown.
     */
    private void ShowVideoPreview(){
        try {
            videoLayout.setVisibility(View.VISIBLE);
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setOnPreparedListener(mp -> {
                mp.setVolume(0, 0);
                // Compares the two aspect ratios to pick the axis to stretch. A 1280x720 video
                // (1.78) in a 720x1280 view (0.5625) gives a quotient of about 3.16, so scaleX
                // becomes 3.16. A 720x1280 video (0.5625) in a 1080x1280 view (0.84375) gives
                // about 0.67, so scaleY becomes 0.84375 / 0.5625 = 1.5.
                float videoProportion = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
                float screenProportion = (float) videoView.getWidth() / (float) videoView.getHeight();
                if (videoProportion / screenProportion >= 1.0f)
                    videoView.setScaleX(videoProportion / screenProportion);
                else
                    videoView.setScaleY((screenProportion / videoProportion));
            });
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(Uri.parse(mVideoFileName));
            videoView.start();

        }catch (Exception e)
        {e.printStackTrace();
            LogError(""+getClass().getSimpleName(),""+new Object(){}.getClass().getEnclosingMethod().getName(),""+e.getLocalizedMessage());
        }
    }

    /**
     * Stops the player and clears its source. deleteRecursive calls this after deleting the video
     * so the view no longer points at a removed file. The null check lets it run even if the view
     * field was never assigned.
     */
    public void stopPlayback() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setVideoURI(null);
        }
    }

    /**
     * Logs a Firebase Analytics event named eventName, also passing the name as the "event_name"
     * parameter. Any exception is printed and dropped, so analytics problems do not interrupt the
     * upload flow.
     */
    private void logAnalytics(String eventName)
    {
        try
        {
            Bundle params = new Bundle();
            params.putString("event_name", eventName);
            mFirebaseAnalytics.logEvent(eventName, params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Public entry point that only forwards to ShowDataPreview.
     */
    public void GetImagesFromDataDIR()
    {
        ShowDataPreview();
    }

    /**
     * Loads every file in data_dir into imagesList, newest modification first and with no
     * extension filter. It then updates the count and size labels, attaches a new adapter and
     * selects everything. Any exception is logged through LogError, including the
     * NullPointerException that sort throws when listFiles returns null on an I/O error.
     */
    private void ShowDataPreview()
    {
        try
        {
            Util.LOG("LOG: ","ShowDraPreview>>> ");
            File directory = new File(data_dir);
            imagesList = new ArrayList<>();
            // A data_dir that is not a directory leaves the list empty, and the labels then show 0
            // files and 0 MB.
            if(directory.isDirectory()){
                File[] files = directory.listFiles();
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

                for(File f : files)
                    imagesList.add(new FileModel(f.getAbsolutePath()));
            }

            frame_count.setText("Total Images/Frames: "+imagesList.size());
            int dataSize = (getDataSize(imagesList) / 1024);
            data_size.setText("Size: "+dataSize+" MB");
            submit_button_text.setText("UPLOAD "+imagesList.size()+" "+imageOrFrame+" ( "+dataSize+" MB )");
            img_counts.setText(selectedFiles.size()+"/"+imagesList.size());

            myAdapter = new PreviewDataAdapter(DataPreviewActivity.this,imagesList,DataPreviewActivity.this);
            imageGrid.setAdapter(myAdapter);

            // Every file starts selected, so submitting without touching the grid uploads every
            // file.
            selectAllImages();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogError(""+getClass().getSimpleName(),""+new Object(){}.getClass().getEnclosingMethod().getName(),""+e.getLocalizedMessage());
        }

    }

    /**
     * Checks run in order: connectivity first, then at least 10 selected files, then the branch on
     * data_type. Image captures go straight to GenerateID. Video captures first run the frame
     * quality check, which calls GenerateID itself when the frames pass or when the user ignores
     * the warning. With 9 selected files and a connection, only MinDataAlert appears.
     */
    public void SubmitDataNow()
    {
        if(InternetCheck.isInternetAvailable(getBaseContext()))
        {
            if(selectedFiles.size()>=10)
            {
                if(data_type.equalsIgnoreCase("images")) {
                    GenerateID();
                    logAnalytics("camera_images_submitted");
                }
                else
                    CheckFrameQualityAndUpload();
            }
            else
                MinDataAlert();
        }
        else
            NoInternetAlert();
    }

    /**
     * Dialog that back presses and outside touches cannot dismiss, telling the user that the
     * minimum is 10 images. Its only button dismisses it, and nothing is uploaded.
     */
    private void MinDataAlert()
    {
        LayoutInflater factory = LayoutInflater.from(context);
        @SuppressLint("InflateParams")
        View view = factory.inflate(R.layout.alert_dialog_mini, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView alert_title = view.findViewById(R.id.alert_title);
        alert_title.setText("Data Count Alert!");

        TextView alert_description = view.findViewById(R.id.alert_description);
        alert_description.setText("Please choose minimum 10 images!");

        ImageView alert_icon = view.findViewById(R.id.alert_icon);
        alert_icon.setImageResource(R.drawable.alert_icon_x);

        CardView ok_button = view.findViewById(R.id.continue_button);
        ok_button.setOnClickListener(v2 -> alertDialog.dismiss());
        alertDialog.show();
    }

    /**
     * Dialog with a single Ok button: the layout's cancel card is hidden and the continue card is
     * relabelled. It only informs, so the user has to start submission again.
     */
    private void NoInternetAlert()
    {
        try
        {
            LayoutInflater factory = LayoutInflater.from(context);
            @SuppressLint("InflateParams")
            View view = factory.inflate(R.layout.alert_dialog, null);
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView alert_title = view.findViewById(R.id.alert_title);
            alert_title.setText("No Internet Connection");

            TextView alert_description = view.findViewById(R.id.alert_description);
            alert_description.setText("Make sure your device is connected to the internet.");

            ImageView alert_icon = view.findViewById(R.id.alert_icon);
            alert_icon.setImageResource(R.drawable.alert_icon_x);

            CardView cancel_button = view.findViewById(R.id.cancel_button);
            cancel_button.setVisibility(View.GONE);

            CardView ok_button = view.findViewById(R.id.continue_button);
            TextView ok_button_txt = view.findViewById(R.id.continue_button_txt);
            ok_button_txt.setText("Ok");
            ok_button.setOnClickListener(v -> alertDialog.dismiss());
            alertDialog.show();
        }catch (Exception e)
        {
            e.printStackTrace();
            LogError(""+getClass().getSimpleName(),""+new Object(){}.getClass().getEnclosingMethod().getName(),""+e.getLocalizedMessage());
        }

    }

    /**
     * First server step of an upload. It requests an id, stores it as "unique_id" in the default
     * preferences, and only then calls uploadImagesCall, because the upload and details calls read
     * that preference. A network error is only logged and an unsuccessful response is ignored; in
     * both cases no upload begins and the screen stays as it was.
     */
    public void GenerateID()
    {
        try
        {
            if(user !=null && idToken !=null)
            {
                // The request runs on a new thread and results are delivered on the main thread,
                // so onNext can start the upload and change views directly.
                RestClient.getInstance().GetId(idToken)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.Observer<Response<JsonElement>>() {
                            @Override
                            public void onSubscribe(Disposable d) { }

                            @Override
                            public void onError(Throwable e) {
                                Util.LOG("OnError:",e.getLocalizedMessage());
                            }

                            @Override
                            public void onComplete() {
                                Util.LOG("onCompleted:","");
                            }

                            @Override
                            public void onNext(Response<JsonElement> response) {
                                try {
                                    if(response.isSuccessful())
                                    {
                                        Util.LOG("CODE:GET_ID : ",""+response.code());
                                        // The body's JSON text is parsed again with org.json and
                                        // must contain an "id" key. A missing key throws
                                        // JSONException, which the catch below logs, and no upload
                                        // starts.
                                        JSONObject obj = new JSONObject(response.body().toString());
                                        String unique_id =obj.getString("id");
                                        // apply updates the in-memory preferences at once. The
                                        // prefs field refers to the same default preferences, so
                                        // uploadFiles reads the new id immediately, even before
                                        // the write reaches disk.
                                        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                        prefsEditor.putString("unique_id",unique_id);
                                        prefsEditor.apply();
                                        uploadImagesCall();
                                    }
                                }catch (Exception e)
                                {
                                    Util.LOG("error:",e.getLocalizedMessage());
                                }
                            }
                        });

            }
            else
            {
                // Guest path, handled exactly as above but with deviceId in place of the token.
                RestClient.getInstance().GetIdGuest(deviceId)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.Observer<Response<JsonElement>>() {
                            @Override
                            public void onSubscribe(Disposable d) { }

                            @Override
                            public void onError(Throwable e) {
                                Util.LOG("OnError:",e.getLocalizedMessage());
                            }

                            @Override
                            public void onComplete() {
                                Util.LOG("onCompleted:","");
                            }

                            @Override
                            public void onNext(Response<JsonElement> response) {
                                try {
                                    if(response.isSuccessful())
                                    {
                                        Util.LOG("CODE:GET_ID : ",""+response.code());
                                        JSONObject obj = new JSONObject(response.body().toString());
                                        String unique_id =obj.getString("id");
                                        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                        prefsEditor.putString("unique_id",unique_id);
                                        prefsEditor.apply();
                                        uploadImagesCall();
                                    }
                                }catch (Exception e)
                                {
                                    Util.LOG("error:",e.getLocalizedMessage());
                                }
                            }
                        });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogError(""+getClass().getSimpleName(),""+new Object(){}.getClass().getEnclosingMethod().getName(),""+e.getLocalizedMessage());
        }
    }

    /**
     * Counts of finished upload requests in the current round, accumulated across all windows
     * rather than per window. uploadImagesCall and the retry dialog reset both to zero.
     */
    int OnError = 0;
    int OnSuccess = 0;
    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * the main thread's looper. Each successful upload sends an empty message here, and handling
     * it only posts showUploadProgress to myHandler.
     */
    Handler handle = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            myHandler.post(showUploadProgress);
        }
    };
    final Handler myHandler = new Handler();
    /**
     * Shows successes against selectedFiles.size(). For example, 7 of 40 gives "7/40", 17.50% and
     * a bar value of 17, because the cast truncates. Uploads only start with at least 10 files
     * selected, so the divisor is not zero at that point.
     */
    final Runnable showUploadProgress = new Runnable() {
        public void run() {
            data_count.setText(OnSuccess+"/"+selectedFiles.size());
            double percent = ((double) OnSuccess / selectedFiles.size()) * 100;
            percentage.setText(String.format("%.2f", percent)+"%");
            CurrentProgress = (int) percent;
            upload_progress.setProgress(CurrentProgress);
        }
    };
    /**
     * Bound to the main looper, like handle. Worker threads post view updates and toasts through
     * it.
     */
    private Handler handler = new Handler();
    private void UpdateProgressUI()
    {
        activity.runOnUiThread(()->{
            data_count.setText(OnSuccess+"/"+selectedFiles.size());
            int progress = OnSuccess * 100 / selectedFiles.size();
            percentage.setText(progress+"%");
            CurrentProgress = progress;
            upload_progress.setProgress(progress);
        });
    }

    /**
     * Starts an upload round from scratch. The counters are cleared and the first window is set to
     * files 0 to 20 (end exclusive), then the preview is swapped for the uploading view. Without a
     * connection it opens RetryUpload instead.
     */
    private void uploadImagesCall()
    {
        OnError = 0;
        OnSuccess=0;
        startImg=0;
        endImg=20;
        totalUploads=0;
        if(InternetCheck.isInternetAvailable(getBaseContext()))
        {
            imagesLayout.setVisibility(View.GONE);
            processing_layout.setVisibility(View.VISIBLE);
            uploading_layout.setVisibility(View.VISIBLE);
            Util.LOG("Image Count: ",""+selectedFiles.size());
            uploadFiles(startImg,endImg);
        }
        else
        {
            Toast.makeText(DataPreviewActivity.this, "Internet Not Available!!", Toast.LENGTH_SHORT).show();
            RetryUpload();
        }
    }

    /**
     * Offline dialog that can only be left through Retry. Each Retry checks connectivity again. If
     * the device is still offline, it opens a new copy of this dialog and shows a toast; otherwise
     * it restarts with uploadImagesCall, reusing the id already stored.
     */
    public void RetryUpload()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("You are offline!!")
                .setMessage("Internet not available. Please check your connection.")
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if(InternetCheck.isInternetAvailable(getBaseContext()))
                            uploadImagesCall();
                        else
                        {
                            RetryUpload();
                            Toast.makeText(DataPreviewActivity.this, "Internet Not Available!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setIcon(R.drawable.warning_icon).show();
    }

    private void calculateDataSize(ArrayList<FileModel> myFiles,int startImg,int endImg)
    {
        int sum =0;
        for(FileModel file:myFiles){
            File f = new File(file.getFilePath());
            sum +=   Integer.parseInt(String.valueOf(f.length() / 1024));
        }
        Util.LOG("file_size: ",""+sum);

        if(sum>Util.sizeThreshold)
        {
            showSizeLimitationDialog(startImg,endImg,sum);
        }
        else{
            uploadFiles(startImg,endImg);
        }
    }

    /**
     * Asks the user to confirm a large upload, showing the size in whole MB; for example, 153600
     * KiB shows as 150 MB. Continue uploads the window from startImg to endImg, and Cancel closes
     * the activity.
     */
    public void showSizeLimitationDialog(int startImg,int endImg,int fileSize){
        try {
            int fileSizeInMb = fileSize/1024;
            LayoutInflater factory = LayoutInflater.from(DataPreviewActivity.this);
            @SuppressLint("InflateParams")
            View confirmDialogView = factory.inflate(R.layout.size_limit_dialog_layout,null);
            final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(DataPreviewActivity.this);
            alertBuilder.setCancelable(false);
            alertBuilder.setView(confirmDialogView);
            TextView alertTitle = confirmDialogView.findViewById(R.id.titleText);
            alertTitle.setText("Large Data Alert ("+fileSizeInMb+" MB)");

            alertBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    uploadFiles(startImg,endImg);
                }
            });

            alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });
            final AlertDialog alertDialog = alertBuilder.create();
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_new;
            alertDialog.show();

        }catch (Exception e)
        {
            e.printStackTrace();
            LogError(""+getClass().getSimpleName(),""+new Object(){}.getClass().getEnclosingMethod().getName(),""+e.getLocalizedMessage());
        }

    }

    /**
     * Default shared preferences, assigned in onCreate. Holds ID_TOKEN, LIBRARY_SIZE, USER_EMAIL
     * and the unique_id written by GenerateID.
     */
    SharedPreferences prefs;
    /**
     * Uploads selectedFiles in windows, firing one request per file at once. While more files
     * remain beyond endImg, only startImg to endImg-1 are sent, and the next window starts once
     * every request in this one has succeeded; otherwise everything from startImg to the end is
     * sent. With 45 files, 0-19 go first; at 20 successes the window becomes 20-39; at 40
     * successes it becomes 40-79, and because 45 is not above 80, files 40-44 go through the final
     * branch.
     */
    public void uploadFiles(int startImg, int endImg) {
        try {
            // The comparison is strictly greater, so with exactly 20 files selected the whole list
            // is sent through the final branch in one pass.
            if(selectedFiles.size()>endImg)
            {
                Util.LOG("LOG >>> "," Uploading "+endImg+" files... ");
                img_index = startImg;
                while (img_index < endImg){
                    // Null entries and empty paths are skipped, but img_index still advances, so
                    // the window keeps its bounds.
                    if(selectedFiles.get(img_index) !=null && !"".equalsIgnoreCase(selectedFiles.get(img_index).getFilePath()))
                    {
                        File f = new File(selectedFiles.get(img_index).getFilePath());
                        RequestBody filePart = RequestBody.create(MediaType.parse("image/*"), f);
                        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("files", f.getName(), filePart);
                        // Read for each file from preferences, where GenerateID stored it before
                        // starting this round.
                        String unique_id = prefs.getString("unique_id", null);
                        if(user != null && idToken != null)
                        {
                            RestClient.getInstance().UploadImages(idToken,unique_id,fileToUpload)
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new io.reactivex.Observer<Response<JsonElement>>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            OnError++;
                                            Util.LOG("Response: "," Error Count: "+OnError+" Cause:   >>> "+e.getLocalizedMessage());
                                            // OnError and OnSuccess are totals over all windows,
                                            // and endImg is an absolute index, so equality means
                                            // every request up to this window's end has answered.
                                            // For example, 18 successes and 2 errors in the first
                                            // window give 20 == 20 and open the retry dialog.
                                            // totalUploads is then 18, so no further window
                                            // starts.
                                            if(OnError+OnSuccess==endImg && OnSuccess<selectedFiles.size())
                                            {
                                                RetryUploadPopUp();
                                            }
                                        }

                                        @Override
                                        public void onComplete() {

                                        }

                                        @Override
                                        public void onNext(Response<JsonElement> response) {
                                            try {
                                                if(response.isSuccessful())
                                                {
                                                    try {
                                                        OnSuccess++;totalUploads++;
                                                        Util.LOG("Upload Response:"," Success Count 1: "+totalUploads+"  >>>>   "+response.body());
                                                        // Progress is updated through the main-thread
                                                        // handler after each success.
                                                        handle.sendMessage(handle.obtainMessage());

                                                        // The next window starts only when successes reach
                                                        // this window's end. totalUploads counts every
                                                        // success so far, so after the second window it must
                                                        // reach 40, not 20. If instead all requests have
                                                        // answered with some failures, the retry dialog
                                                        // opens.
                                                        if(totalUploads==endImg && OnSuccess!= selectedFiles.size())
                                                        {
                                                            // The method parameters shadow the fields, so the
                                                            // fields are written through
                                                            // DataPreviewActivity.this. The parameter endImg
                                                            // still holds this window's end.
                                                            DataPreviewActivity.this.startImg = endImg;
                                                            // Both terms equal the current end at this point, so
                                                            // the new end is twice that value: 20 becomes 40,
                                                            // and 40 becomes 80.
                                                            DataPreviewActivity.this.endImg = endImg + DataPreviewActivity.this.endImg;
                                                            uploadFiles(DataPreviewActivity.this.startImg,DataPreviewActivity.this.endImg);
                                                        }
                                                        else if(OnSuccess==selectedFiles.size())
                                                        {
                                                            UpdateDetailsAndInitiateProcess();
                                                            logAnalytics("data_upload_complete");
                                                            Util.LOG(" LOG >> "," READY TO PROCESS !!!");
                                                        }
                                                        else if(OnError+OnSuccess==endImg)
                                                            RetryUploadPopUp();
                                                    }catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                else
                                                {
                                                    Util.LOG("Response Code: ",""+response.code());
                                                    Util.showToast(DataPreviewActivity.this," Some error occurred, please try again later.");
                                                    // A refused upload counts as a failed one, so the retry prompt still comes.
                                                    onError(new Exception("Response code "+response.code()));
                                                }
                                            }catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                        else
                        {
                            // Guest path for this window, handled the same way with deviceId
                            // instead of the token.
                            RestClient.getInstance().UploadImagesGuest(deviceId,unique_id,fileToUpload)
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new io.reactivex.Observer<Response<JsonElement>>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            OnError++;
                                            Util.LOG("Response: "," Error Count: "+OnError+" Cause:   >>> "+e.getLocalizedMessage());
                                            if(OnError+OnSuccess==endImg && OnSuccess<selectedFiles.size())
                                            {
                                                RetryUploadPopUp();
                                            }}

                                        @Override
                                        public void onComplete() {

                                        }

                                        @Override
                                        public void onNext(Response<JsonElement> response) {

                                            try {
                                                if(response.isSuccessful())
                                                {
                                                    try {
                                                        OnSuccess++;totalUploads++;
                                                        Util.LOG("Upload Response:"," Success Count 1: "+totalUploads+"  >>>>   "+response.body());
                                                        handle.sendMessage(handle.obtainMessage());
                                                        if(totalUploads==endImg && OnSuccess!= selectedFiles.size())
                                                        {
                                                            DataPreviewActivity.this.startImg = endImg;
                                                            DataPreviewActivity.this.endImg = endImg + DataPreviewActivity.this.endImg;
                                                            uploadFiles(DataPreviewActivity.this.startImg,DataPreviewActivity.this.endImg);
                                                        }
                                                        else if(OnSuccess==selectedFiles.size())
                                                        {
                                                            UpdateDetailsAndInitiateProcess();
                                                            logAnalytics("data_upload_complete");
                                                            Util.LOG(" LOG >> "," READY TO PROCESS !!!");
                                                        }
                                                        else if(OnError+OnSuccess==endImg)
                                                            RetryUploadPopUp();
                                                    }catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                else
                                                {
                                                    Util.LOG("Response Code: ",""+response.code());
                                                    Util.showToast(DataPreviewActivity.this," Some error occurred, please try again later.");
                                                    // A refused upload counts as a failed one, so the retry prompt still comes.
                                                    onError(new Exception("Response code "+response.code()));
                                                }
                                            }catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    }
                    img_index++;
                }
            }
            else
            {
                // Final branch: sends every file from startImg to the last selected one. Here
                // completion and the retry check are measured against selectedFiles.size() instead
                // of a window end, and totalUploads is not advanced.
                img_index = startImg;
                while (img_index < selectedFiles.size()){
                    if(selectedFiles.get(img_index) !=null && !"".equalsIgnoreCase(selectedFiles.get(img_index).getFilePath()))
                    {
                        File f2 = new File(selectedFiles.get(img_index).getFilePath());
                        RequestBody filePart2 = RequestBody.create(MediaType.parse("image/*"), f2);
                        MultipartBody.Part fileToUpload2 = MultipartBody.Part.createFormData("files", f2.getName(), filePart2);
                        String unique_id = prefs.getString("unique_id", null);
                        if(user != null && idToken != null)
                        {
                            RestClient.getInstance().UploadImages(idToken, unique_id,fileToUpload2)
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new io.reactivex.Observer<Response<JsonElement>>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            OnError++;
                                            Util.LOG("Response: "," Error Count: "+OnError+" Cause:   >>> "+e.getLocalizedMessage());
                                            // Every request of the round has answered and at least
                                            // one failed, so the retry dialog opens. For example,
                                            // 12 selected files with 11 successes and 1 error give
                                            // 12 == 12.
                                            if(OnError+OnSuccess==selectedFiles.size() && OnSuccess<selectedFiles.size())
                                            {
                                                RetryUploadPopUp();
                                            }
                                        }

                                        @Override
                                        public void onComplete() {

                                        }

                                        @Override
                                        public void onNext(Response<JsonElement> response) {
                                            try {
                                                if(response.isSuccessful())
                                                {
                                                    try {
                                                        OnSuccess++;
                                                        handle.sendMessage(handle.obtainMessage());
                                                        // All selected files have succeeded, so the model
                                                        // details are sent to start processing.
                                                        if(OnSuccess==selectedFiles.size())
                                                        {
                                                            UpdateDetailsAndInitiateProcess();
                                                            logAnalytics("data_upload_complete");
                                                            Util.LOG(" LOG >> "," READY TO PROCESS !!!");
                                                        }
                                                        else if(OnError+OnSuccess==selectedFiles.size())
                                                            RetryUploadPopUp();
                                                    }catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                else
                                                {
                                                    Util.LOG("Response Code: ",""+response.code());
                                                    Util.showToast(DataPreviewActivity.this,"Some error occurred, please try again later.");
                                                    // A refused upload counts as a failed one, so the retry prompt still comes.
                                                    onError(new Exception("Response code "+response.code()));
                                                }
                                            }catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }

                                        }

                                    });
                        }
                        else
                        {
                            // Guest path for the final branch, handled like the signed-in one.
                            RestClient.getInstance().UploadImagesGuest(deviceId,unique_id,fileToUpload2)
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new io.reactivex.Observer<Response<JsonElement>>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            OnError++;
                                            Util.LOG("Response: "," Error Count: "+OnError+" Cause:   >>> "+e.getLocalizedMessage());
                                            if(OnError+OnSuccess==selectedFiles.size() && OnSuccess<selectedFiles.size())
                                            {
                                                RetryUploadPopUp();
                                            }
                                        }

                                        @Override
                                        public void onComplete() {

                                        }

                                        @Override
                                        public void onNext(Response<JsonElement> response) {
                                            try {
                                                if(response.isSuccessful())
                                                {
                                                    try {
                                                        OnSuccess++;
                                                        handle.sendMessage(handle.obtainMessage());
                                                        if(OnSuccess==selectedFiles.size())
                                                        {
                                                            UpdateDetailsAndInitiateProcess();
                                                            logAnalytics("data_upload_complete");
                                                            Util.LOG(" LOG >> "," READY TO PROCESS !!!");
                                                        }
                                                        else if(OnError+OnSuccess==selectedFiles.size())
                                                            RetryUploadPopUp();
                                                    }catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                else
                                                {
                                                    Util.LOG("Response Code: ",""+response.code());
                                                    Util.showToast(DataPreviewActivity.this,"Some error occurred, please try again later.");
                                                    // A refused upload counts as a failed one, so the retry prompt still comes.
                                                    onError(new Exception("Response code "+response.code()));
                                                }
                                            }catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }

                                        }

                                    });
                        }

                    }
                    img_index++;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogError(""+getClass().getSimpleName(),""+new Object(){}.getClass().getEnclosingMethod().getName(),""+e.getLocalizedMessage());
        }
    }

    /**
     * Last server step. It sends the model name, the email, the background-removal choice and
     * fixed true flags under the stored unique_id. On success it deletes the video file for video
     * captures, hides the initiating spinner and shows the waiting view. An unsuccessful response
     * only logs the server's "message"; a network error hides the spinner and opens the retry
     * dialog.
     */
    public void UpdateDetailsAndInitiateProcess(){
        try {
            Util.LOG("INIT_LOG","*****  Process Initiated  *****");
            initiating_progress = this.findViewById(R.id.initiating_progress);
            initiating_progress.setVisibility(View.VISIBLE);

            UserPreferences preferences = new UserPreferences(true,true);
            // The name is read again here so that a name edited after onCreate is the one sent. An
            // emptied field sends "", because the hint is not used.
            modelName = "" + model_name_input.getText().toString();
            List idList = new ArrayList<>();
            idList.add(modelName);
            ModelDetailsPayload payload = new ModelDetailsPayload(prefs.getString("USER_EMAIL",null),modelName,idList,preferences,true,isRmbgRequired);
            // Defaults to "" rather than null if no id has been stored.
            String unique_id = prefs.getString("unique_id", "");
            Util.LOG("INIT_LOG2","********** \n"+unique_id+"\n"+payload.toString());

            if(user != null && idToken != null)
            {
                RestClient.getInstance().UpdateDetails(idToken,unique_id,payload)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.Observer<Response<JsonElement>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // The details did not reach the server: the user is told and may retry.
                                initiating_progress.setVisibility(View.GONE);
                                RetryUploadPopUp();
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onNext(Response<JsonElement> response) {
                                try {
                                    Util.LOG("Response_code ",""+response.code());
                                    if(response.isSuccessful())
                                    {
                                        Util.showToast(DataPreviewActivity.this,"Process Initiated.");
                                        // Only video captures delete their video, and only once
                                        // the server has accepted the details. The extracted
                                        // frames stay in data_dir.
                                        if(data_dir !=null && !data_type.equalsIgnoreCase("images"))
                                            deleteVideoFile();
                                        logAnalytics("process_initiated");
                                        initiating_progress.setVisibility(View.GONE);
                                        processing_layout.setVisibility(View.VISIBLE);
                                        preview_layout.setVisibility(View.GONE);
                                        uploading_layout.setVisibility(View.GONE);
                                        waiting_layout.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        // Expects a JSON error body with a "message" key. Any
                                        // other body makes this throw, and the catch below prints
                                        // the exception.
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        Util.LOG("ERROR: ",""+jObjError.get("message"));
                                    }
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
            else
            {
                // Guest path, with the same handling as the signed-in one and deviceId in place of
                // the token.
                RestClient.getInstance().UpdateDetailsGuest(deviceId,unique_id,payload)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.Observer<Response<JsonElement>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Same recovery as on the signed-in path: the spinner is hidden
                                // and a retry is offered.
                                initiating_progress.setVisibility(View.GONE);
                                RetryUploadPopUp();
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onNext(Response<JsonElement> response) {
                                try {
                                    Util.LOG("Response_code ",""+response.code());
                                    if(response.isSuccessful())
                                    {
                                        Util.showToast(DataPreviewActivity.this,"Process Initiated.");
                                        if(data_dir !=null && !data_type.equalsIgnoreCase("images"))
                                            deleteVideoFile();
                                        logAnalytics("process_initiated");
                                        initiating_progress.setVisibility(View.GONE);
                                        processing_layout.setVisibility(View.VISIBLE);
                                        preview_layout.setVisibility(View.GONE);
                                        uploading_layout.setVisibility(View.GONE);
                                        waiting_layout.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        Util.LOG("ERROR: ",""+jObjError.get("message"));
                                    }
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            LogError(""+getClass().getSimpleName(),""+new Object(){}.getClass().getEnclosingMethod().getName(),""+e.getLocalizedMessage());
        }
    }

    private void NotifyForWaitingTime()
    {
        try {
            LayoutInflater factory = LayoutInflater.from(context);
            @SuppressLint("InflateParams")
            View view = factory.inflate(R.layout.alert_dialog_success, null);
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView alert_title = view.findViewById(R.id.alert_title);
            alert_title.setText("Data Uploaded");

            TextView alert_description = view.findViewById(R.id.alert_description);
            alert_description.setText("3D creation process has been initiated. It might take several minutes, Please be patient");

            CardView ok_button = view.findViewById(R.id.continue_button);
            ok_button.setOnClickListener(v2 -> {
                alertDialog.dismiss();
                SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                prefsEditor.putBoolean("PREVIEW_LIST", true);
                prefsEditor.apply();
                startActivity(new Intent(getApplicationContext(), XOneHomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
            });
            alertDialog.show();
        }catch (Exception e)
        {
            e.printStackTrace();
            LogError(""+getClass().getSimpleName(),""+new Object(){}.getClass().getEnclosingMethod().getName(),""+e.getLocalizedMessage());
        }
    }

    /**
     * Removes the recorded video through deleteRecursive, which also stops playback. A missing
     * file is left alone, and errors are only printed.
     */
    private void deleteVideoFile()
    {
        try {
            File file = new File(mVideoFileName);
            if(file.exists())
                deleteRecursive(file);
        }catch (Exception e)
        {e.printStackTrace();}
    }


    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;

    /**
     * Shown when uploads or the details call fail. Retry clears the counters, waits 500 ms on the
     * UI thread and, if a connection is available, restarts from GenerateID. A new id is therefore
     * requested, and every selected file is uploaded again from the first window. Cancel Upload
     * closes the activity, and Retry without a connection opens another copy of this dialog.
     */
    private void RetryUploadPopUp()
    {
        try {

            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setTitle("Alert!");
            dialogBuilder.setIcon(R.drawable.warning_icon);
            dialogBuilder.setMessage("Internet connection interrupted !!");
            alertDialog = dialogBuilder.create();
            dialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    Util.LOG(" <<<<<  <<<<<< "," Success: "+OnSuccess+" Error: "+OnError);
                    try {
                        OnError=0;OnSuccess=0;
                        Thread.sleep(500);
                        if(InternetCheck.isInternetAvailable(getBaseContext()))
                            GenerateID();
                        else
                        {
                            RetryUploadPopUp();
                            Toast.makeText(DataPreviewActivity.this, "Internet Not Available!!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

            dialogBuilder.setNegativeButton("Cancel Upload", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });
            dialogBuilder.show();

        }catch (Exception e){e.printStackTrace();
            LogError(""+getClass().getSimpleName(),""+new Object(){}.getClass().getEnclosingMethod().getName(),""+e.getLocalizedMessage());
        }
    }

    private ProgressDialog pdLoading;
    /**
     * Takes a View argument and forwards to ExtractVideoFrames.
     */
    public void ExtractFramesFromVideo(View v){
        ExtractVideoFrames();
    }

    /**
     * Pulls frames from the video into data_dir as JPEG files on a worker thread, behind a
     * progress dialog the user cannot cancel, then rebuilds the grid from the frames. The video
     * stays in the directory, and ShowExtractedFrames leaves it out by extension.
     */
    public void ExtractVideoFrames(){
        try {
            pdLoading = new ProgressDialog(activity);
            pdLoading.setTitle("Processing Video");
            pdLoading.setMessage("Please wait, This might take some time..");
            pdLoading.setCancelable(false);
            pdLoading.show();

            Util.LOG("video file name:",mVideoFileName);

            // Frames are written next to the video, into the capture directory.
            String framePathPrefix =  data_dir + "/";
            long oneSecondInMicros = 1 * 1000000;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    int durationInMillis;
                    try {
                        mediaMetadataRetriever.setDataSource(mVideoFileName);
                        durationInMillis = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    } catch (RuntimeException e) {
                        // A missing video, or one whose duration can't be read, has no frames.
                        e.printStackTrace();
                        pdLoading.dismiss();
                        handler.post(() -> Util.showToast(DataPreviewActivity.this, "Unable to read the video."));
                        return;
                    }
                    Util.LOG("DURATION"," "+durationInMillis);
                    int frameCount = 0;
                    // Times here are in microseconds, as getFrameAtTime expects. The loop starts
                    // at 1 s and steps by oneSecondInMicros / frameRate, which is 1,000,000 µs at
                    // frameRate 1. For example, a 10,500 ms video gives timestamps 1 s to 10 s,
                    // which is 10 frames.
                    for (long timeInMicros = 1000 * 1000; timeInMicros < durationInMillis * 1000; timeInMicros += oneSecondInMicros / frameRate) {
                        frameCount++;
                        // OPTION_CLOSEST_SYNC returns the sync frame nearest to the requested
                        // time, so two timestamps close to the same keyframe can produce the same
                        // picture.
                        Bitmap frame = mediaMetadataRetriever.getFrameAtTime(timeInMicros, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        try {
                            // Each frame is saved as XPZ_IMG_ followed by the current time in
                            // milliseconds and .jpg, at JPEG quality 95.
                            FileOutputStream out = new FileOutputStream(framePathPrefix+"XPZ_IMG_"+System.currentTimeMillis()+".jpg");
                            if(frame!=null)
                                frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    Util.LOG("TotalFrames: ",""+frameCount);
                    pdLoading.dismiss();
                    // Called on the worker thread. ShowExtractedFrames lists the files here and
                    // posts the view updates to handler.
                    ShowExtractedFrames();
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
            LogError(""+getClass().getSimpleName(),""+new Object(){}.getClass().getEnclosingMethod().getName(),""+e.getLocalizedMessage());
        }
    }

    /**
     * Rebuilds imagesList from the .jpg, .jpeg and .JPG files in data_dir, newest first. On the
     * main thread it then switches from the video to the grid, relabels the counts as frames,
     * attaches a new adapter and selects every frame.
     */
    public void ShowExtractedFrames()
    {
        try {
            imagesList = new ArrayList<>();
            File directory = new File(data_dir);
            imagesList = new ArrayList<>();
            if(directory.isDirectory()){
                File[] files = directory.listFiles();
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                for(File f :files)
                {
                    // The check is case sensitive: "a.jpg" and "a.JPG" are listed, "a.Jpg" and
                    // "a.JPEG" are not, and the .mp4 video is left out.
                    if(f.getName().endsWith(".jpg") || f.getName().endsWith(".jpeg") || f.getName().endsWith(".JPG"))
                        imagesList.add(new FileModel(f.getAbsolutePath()));
                }
            }
            // The list is built on the calling thread, but views may only change on the main
            // thread, so the UI work is posted to handler.
            handler.post(()-> {

                videoLayout.setVisibility(View.GONE);
                imagesLayout.setVisibility(View.VISIBLE);
                frame_count.setText("Total Images/Frames: "+imagesList.size());
                int dataSize = (getDataSize(imagesList) / 1024);
                data_size.setText("Size: "+dataSize+" MB");
                // Set before the button label is built, so the label reads, for example, "UPLOAD
                // 12 Frames ( 3 MB )".
                imageOrFrame = "Frames";
                submit_button_text.setText("UPLOAD "+imagesList.size()+" "+imageOrFrame+" ( "+dataSize+" MB )");
                img_counts.setText(selectedFiles.size()+"/"+imagesList.size());
                myAdapter = new PreviewDataAdapter(DataPreviewActivity.this,imagesList,DataPreviewActivity.this);
                imageGrid.setAdapter(myAdapter);

                selectAllImages();
            });

        }catch (Exception e){
            e.printStackTrace();
            LogError(""+getClass().getSimpleName(),""+new Object(){}.getClass().getEnclosingMethod().getName(),""+e.getLocalizedMessage());
        }

    }

    /**
     * Video quality gate. On a worker thread it checks each frame file to see whether its AKAZE
     * keypoint count falls below AppConfig.video_feature_threshold, then compares the number of
     * bad frames with a share of the frame count. Enough good frames lead to GenerateID; otherwise
     * VideoQualityAlert lets the user go back or ignore the warning. The 200 ms sleep and the
     * dialog both run on the calling thread before the worker starts.
     */
    public void CheckFrameQualityAndUpload(){
        try {
            Thread.sleep(200);
            pdLoading = new ProgressDialog(activity);
            pdLoading.setTitle("Checking Quality..");
            pdLoading.setMessage("Please wait...");
            pdLoading.setCancelable(false);
            pdLoading.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File directory = new File(data_dir);
                    // imagesList is replaced with the frames on disk only to count them. The
                    // upload itself still sends selectedFiles, which this step does not change.
                    imagesList = new ArrayList<>();
                    if(directory.isDirectory()){
                        File[] files = directory.listFiles();
                        Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                        for(File f :files)
                        {
                            if(f.getName().endsWith(".jpg") || f.getName().endsWith(".jpeg") || f.getName().endsWith(".JPG"))
                            {
                                imagesList.add(new FileModel(f.getAbsolutePath()));
                                checkFrameFeatures(data_dir+"/"+f.getName(),f.getName());
                            }
                        }
                        // The cutoff scales with the number of frames. If
                        // Util.threshold_percentage were 0.25, 40 frames would give 10.0, so 9 bad
                        // frames would pass and 10 would trigger the alert.
                        double threshold = imagesList.size() * Util.threshold_percentage;

                        // bad_frames is the field that checkFrameFeatures increments for each
                        // frame below the feature threshold.
                        if(bad_frames<threshold) {
                            Util.LOG("LOG ","Video frames are fine");
                            // Called from the worker thread. GenerateID subscribes on its own
                            // thread and observes on the main thread, so its callbacks still run
                            // on the main thread.
                            GenerateID();
                            logAnalytics("video_frames_submitted");
                        }
                        else
                        {
                            VideoQualityAlert();
                        }
                    }
                    pdLoading.dismiss();
                }
            }).start();

        }catch (Exception e){
            e.printStackTrace();
            LogError(""+getClass().getSimpleName(),""+new Object(){}.getClass().getEnclosingMethod().getName(),""+e.getLocalizedMessage());
        }

    }

    /**
     * Called from the worker thread, so the dialog is built inside runOnUiThread. The cancel card
     * is relabelled RETRY and opens XOneHomeActivity so the user can capture again. The continue
     * card, "Ignore Warning", uploads the frames anyway through GenerateID.
     */
    private void VideoQualityAlert()
    {
        try {
            activity.runOnUiThread(()->{
                LayoutInflater factory = LayoutInflater.from(context);
                @SuppressLint("InflateParams")
                View view = factory.inflate(R.layout.alert_dialog, null);
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(view);
                final AlertDialog alertDialog = builder.create();
                alertDialog.setCancelable(false);
                Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView alert_title = view.findViewById(R.id.alert_title);
                alert_title.setText("Video Quality Alert!");

                TextView alert_description = view.findViewById(R.id.alert_description);
                alert_description.setText("Captured video doesn't have enough features in the scene to create good 3D model. \nWould you like to try again?");

                ImageView alert_icon = view.findViewById(R.id.alert_icon);
                alert_icon.setImageResource(R.drawable.alert_icon_x);

                CardView cancel = view.findViewById(R.id.cancel_button);
                TextView cancel_txt = view.findViewById(R.id.cancel_button_txt);
                cancel_txt.setText("RETRY");
                cancel.setOnClickListener(view1 -> {
                    alertDialog.dismiss();
                    GoBackToPreviousPage();
                });

                CardView cont = view.findViewById(R.id.continue_button);
                TextView cont_txt = view.findViewById(R.id.continue_button_txt);
                cont_txt.setText("Ignore Warning");
                cont.setOnClickListener(view12 -> {
                    alertDialog.dismiss();
                    GenerateID();
                    logAnalytics("video_frames_submitted");
                });
                alertDialog.show();
            });

        }catch (Exception e){e.printStackTrace(); LogError(""+getClass().getSimpleName(),""+new Object(){}.getClass().getEnclosingMethod().getName(),""+e.getLocalizedMessage());}
    }

    /**
     * featurePoint holds the keypoint count of the most recently checked frame. bad_frames counts
     * frames below the threshold and is read by CheckFrameQualityAndUpload.
     */
    int featurePoint = 0,bad_frames=0;
    static {
        // Loads the native library xperinz once, when the class is initialized. If the library
        // cannot be found, an UnsatisfiedLinkError is thrown at that point.
        System.loadLibrary("xperinz");
    }

    /**
     * Decodes the frame at fullPath as ARGB_8888, counts its keypoints through getFeaturePoint,
     * and marks it bad when the count is strictly below the threshold. If decoding yields null,
     * getResizedBitmap throws before getFeaturePoint's try block. The exception is then logged
     * here, and the frame is not counted as bad.
     */
    public void checkFrameFeatures(String fullPath,String name) {
        try {
            File imgFile = new  File(fullPath);
            BitmapFactory.Options myOptions = new BitmapFactory.Options();
            myOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            FileInputStream inputStream = new FileInputStream(imgFile);
            Bitmap bm = BitmapFactory.decodeStream(inputStream , null, myOptions);
            featurePoint = getFeaturePoint(bm);
            if(featurePoint<AppConfig.video_feature_threshold ){
                bad_frames++;
            }
        }catch (Exception e){e.printStackTrace(); LogError(""+getClass().getSimpleName(),""+new Object(){}.getClass().getEnclosingMethod().getName(),""+e.getLocalizedMessage());}
    }

    /**
     * Deletes children before their directory, because a directory must be empty before it can be
     * deleted. Each call, including each nested one, also logs and stops video playback. A null
     * listFiles result throws, and the catch only prints the exception.
     */
    private void deleteRecursive(File fileOrDirectory)
    {
        try{
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);

            fileOrDirectory.delete();
            Util.LOG("LOG ", "VIDEO.MP4 file deleted!!");
            stopPlayback();
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Counts AKAZE keypoints on a copy scaled so that its longer side is 500 px. Utils.bitmapToMat
     * fills image as a four-channel Mat from the bitmap, and the detector runs on that Mat
     * directly.
     */
    private int getFeaturePoint(Bitmap bmp) {
        bmp = getResizedBitmap(bmp, 500);
        if (bmp == null) {
            return 0;
        }
        MatOfKeyPoint keyPoint = null;

        try {
            Mat image = new Mat();
            Mat grayImage = image.clone();
            Mat cornerLocations = new Mat();
            Utils.bitmapToMat(bmp, image);

            keyPoint = new MatOfKeyPoint();
            FeatureDetector featureDetector = FeatureDetector.create(FeatureDetector.AKAZE);
            featureDetector.detect(image, keyPoint);
            Util.LOG("Feature Count: ",""+keyPoint.toList().size());
        } catch (Exception e){
            e.printStackTrace(); LogError(""+getClass().getSimpleName(),""+new Object(){}.getClass().getEnclosingMethod().getName(),""+e.getLocalizedMessage());
        }
        return keyPoint.toList().size();
    }

    /**
     * Scales the longer side to maxSize and keeps the aspect ratio: 4000x3000 gives 500x375,
     * 3000x4000 gives 375x500, and a square goes through the else branch to 500x500. Smaller
     * images are scaled up the same way, so 200x100 becomes 500x250.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Back control in the layout; it has the same effect as the system back key and opens
     * XOneHomeActivity.
     */
    public void OnClickBack(View view)
    {
        GoBackToPreviousPage();
    }

    /**
     * Opens AssetsActivity in a new task, clearing the existing one, and stores PREVIEW_LIST as
     * true. The layout changes after finish only affect this closing screen.
     */
    public void GoToLibrary(View view)
    {
        Intent intent = new Intent(this,AssetsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        prefsEditor.putBoolean("PREVIEW_LIST", true);
        prefsEditor.apply();
        processing_layout.setVisibility(View.GONE);
        preview_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Same as GoToLibrary, but opens ScanActivity and stores PREVIEW_LIST as false.
     */
    public void GoToScanPage(View view)
    {
        Intent intent = new Intent(this, ScanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        prefsEditor.putBoolean("PREVIEW_LIST", false);
        prefsEditor.apply();
        processing_layout.setVisibility(View.GONE);
        preview_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Starts XOneHomeActivity in a new task with the existing task cleared, closes this screen,
     * and applies the slide animation.
     */
    private void GoBackToPreviousPage()
    {
        Intent intent = new Intent(this, XOneHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
    }

    /**
     * super.onBackPressed is not called, so the default finish is replaced by going to
     * XOneHomeActivity.
     */
    @Override
    public void onBackPressed() {
        try {
            GoBackToPreviousPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an error to the server with the class and method names, the stored email and device
     * id, the SDK level, model and manufacturer, and the app name and version. The version code is
     * fixed at "15". The call's outcome is only logged, and any exception while building or
     * sending the report is printed, so error reporting raises nothing further.
     */
    public void LogError(String className, String methodName, String errorMessage)
    {
        try
        {
            ErrorInfo errorInfo = new ErrorInfo(className,methodName,errorMessage);
            String userEmail = prefs.getString("USER_EMAIL",null);
            String deviceId = Util.getDeviceId(this.getContentResolver());
            UserDetail userDetail = new UserDetail(userEmail,deviceId);

            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            String manufacturer = android.os.Build.MANUFACTURER;
            String model = android.os.Build.MODEL;
            // The device string is the model followed by the manufacturer, separated by a space.
            DeviceInfo deviceInfo = new DeviceInfo(""+sdkVersion,""+model+" "+manufacturer);

            String AppName = ""+getString(R.string.app_name);
            String AppVersion = AppConfig.getAppVersion(this);
            String versionCode = "15";
            AppInfo appInfo = new AppInfo(AppName,AppVersion,versionCode);

            ErrorPayload payload = new ErrorPayload(errorInfo,userDetail,deviceInfo,appInfo);
            Util.LOG("LOG_ERROR",""+AppConfig.getPrintJson(new Gson().toJson(payload)));

            RestClient.getInstance().LogError(payload)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) { }

                        @Override
                        public void onError(Throwable e) {}

                        @Override
                        public void onComplete() { }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            if(response.isSuccessful())
                                Util.LOG("DataPreviewActivity","Errors Logged!!");
                            else
                                Util.LOG("DataPreviewActivity","Couldn't log error!!");
                        }
                    });
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Reloads imagesList from every file in data_dir, newest first, without touching the views.
     * onActivityResult then attaches the new list to a fresh adapter.
     */
    public void getFromSdcard()
    {
        File directory = new File(data_dir);
        imagesList = new ArrayList<>();

        if(directory.isDirectory()){
            File[] files = directory.listFiles();
            Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for(File f :files)
                imagesList.add(new FileModel(f.getAbsolutePath()));
        }
    }

    /**
     * The adapter receives every result first. When the request and result codes both equal save
     * (10), the grid is rebuilt from disk, the select-all box is cleared in code and the action
     * bar is hidden. Any other result leaves the grid as the adapter left it.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        myAdapter.onActivityResult(reqCode, resultCode, data);
        if (reqCode == save && resultCode == save) {
            // The old adapter is notified before the list is reloaded, and the grid then gets a
            // new adapter built on the reloaded list.
            myAdapter.notifyDataSetChanged();
            getFromSdcard();
            myAdapter = new PreviewDataAdapter(DataPreviewActivity.this,imagesList,DataPreviewActivity.this);
            imageGrid.setAdapter(myAdapter);
            actionLay.setVisibility(View.GONE);
            selectAll.setChecked(false);
        }

    }

    /**
     * Callback from the adapter, also reused by selectAllImages. selectedFiles is rebuilt from
     * scratch out of the selected flags of the given list, then the labels are updated from it;
     * for example, 12 of 30 files selected shows "12/30".
     */
    @Override
    public void onCheckboxListener(View v, List<FileModel> files) {
        selectedFiles.clear();
        for(FileModel file:files)
            if(file.isSelected())
                selectedFiles.add(file);

        // Here the total label shows the selected count, whereas the loading methods set it to the
        // full list size.
        frame_count.setText("Total Images/Frames: "+selectedFiles.size());
        int dataSize = (getDataSize(selectedFiles) / 1024);
        data_size.setText("Size: "+dataSize+" MB");
        submit_button_text.setText("UPLOAD "+selectedFiles.size()+" "+imageOrFrame+" ( "+dataSize+" MB )");
        img_counts.setText(selectedFiles.size()+"/"+imagesList.size());

        // A full selection ticks select-all in code, and the listener ignores that because the
        // view isn't pressed. An empty selection unticks it and hides the delete bar.
        if(selectedFiles.size()==imagesList.size()){
            selectAll.setChecked(true);
        }

        if (selectedFiles.isEmpty()){
            selectAll.setChecked(false);
            actionLay.setVisibility(View.GONE);
        }
        else
            actionLay.setVisibility(View.VISIBLE);
    }
}
