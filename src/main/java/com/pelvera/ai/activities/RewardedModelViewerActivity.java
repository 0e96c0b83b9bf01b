/*
 * Shows a claimed reward's 3D model in a web viewer and lets the user open it in AR or download
 * its build files. onCreate reads a ClaimedReward from the intent and builds the viewer URL from
 * its model id. WebViewInit loads that URL, shows a timed spinner and checks ARCore to show or
 * hide the AR button. DownloadBuildModel makes a folder named after the model under OutputData,
 * downloads the OBJ zip there, unzips it and then fetches a thumbnail. The success dialog can open
 * LocalModelsActivity, which lists such folders. createFolder sets projectDir, which every
 * download step writes into, so it must run first.
 */
package com.pelvera.ai.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.ar.core.ArCoreApk;
import com.pelvera.ai.R;
import com.pelvera.ai.profile.pojo.ClaimedReward;
import com.pelvera.ai.utils.Decompress;
import com.pelvera.ai.utils.DownloadFileAsync;
import com.pelvera.ai.utils.Util;

import java.io.File;
import java.util.Objects;

public class RewardedModelViewerActivity extends AppCompatActivity {

    private static final String TAG = "RewardedModelViewer";
    /**
     * Base viewer address; the model id is appended directly to it.
     */
    String root_url = "https://modelhub.example/viewer/?modelId=";
    /**
     * Set by createFolder; downloads, unzip and the success dialog all use it.
     */
    File projectDir;

    SharedPreferences prefs;
    String modelId = null;
    String model_url = null;
    String finalViewerUrl;
    String zipURL = null;
    String glbURL = null ;

    String model_name = null;

    CardView ar_button;
    WebView webView;
    ProgressBar viewer_progress;

    Context context;
    ClaimedReward reward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarded_model_viewer);
        // Keeps the screen on while the viewer is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // getSerializableExtra gives null when "CLAIMED_REWARD" is missing, and the next line then
        // throws, so callers must pass it.
        reward = (ClaimedReward)getIntent().getSerializableExtra("CLAIMED_REWARD");
        modelId = reward.getModelId();
        glbURL = reward.getGlbUrl();
        model_name = reward.getModelName();
        zipURL = reward.getObjZipUrl();
        TextView model_name_txt = findViewById(R.id.model_name);
        model_name_txt.setText(""+model_name);

        // A null model id becomes the text "null" in the URL.
        model_url = root_url + modelId;
        Util.LOG("Model URL: ---------------------------   ", "model_name : " + model_name + " >>> " + model_url);

        viewer_progress = findViewById(R.id.viewer_progress);
        webView = findViewById(R.id.webview);

        WebViewInit();

    }


    private void WebViewInit() {
        SetUpViewer(webView);
        // trim drops spaces around the id, and the flag is joined with & because the base already
        // carries a query.
        finalViewerUrl =  model_url.trim() + "&arNotSupported=true";
        Util.LOG("ViewerURL : ", "" + finalViewerUrl);
        webView.loadUrl(finalViewerUrl);
        // The spinner hides after a fixed 8000 ms, not when the page finishes loading.
        ShowLoader(8000);


        // The boolean result is not used here; the call only sets the AR button's visibility.
        checkIfPhoneSupportsARCore();


    }


    /**
     * The web viewer's settings, shared with CreativePostViewerActivity.
     */
    public static void SetUpViewer(WebView webView) {
        // Cleared on each setup so the page is fetched fresh instead of from cache.
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Blocks mixed content, so an https page cannot load http resources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }


    public  void ViewInAR(View view) {
        try{
            // Without a GLB address only a toast is shown.
            if (glbURL != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Builds a Scene Viewer intent with file, mode, link and title parameters and
                // targets the ARCore package; if that app is missing, startActivity throws and the
                // catch below takes it.
                Uri sceneViewerUri = Uri.parse("https://arvr.google.com/scene-viewer/1.0");
                Uri.Builder uriBuilder = sceneViewerUri.buildUpon()
                        .appendQueryParameter("file", "" + glbURL)
                        .appendQueryParameter("mode", "ar_preferred")
                        .appendQueryParameter("link", "http://modelhub.example")
                        .appendQueryParameter("title", "" + model_name);
                intent.setData(uriBuilder.build());
                intent.setPackage("com.google.ar.core");

                context.startActivity(intent);
            } else {
                Toast.makeText(context, "Something went Wrong!!", Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }


    public void DownloadBuildModel(View view) {
        try{
            // createFolder runs first because the download writes into projectDir; its
            // IllegalArgumentException lands in the catch below, so no download starts.
            if (reward.getObjZipUrl() != null) {
                createFolder(model_name);
                downloadAndUnzipContent(reward.getObjZipUrl());

            } else {
                Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }


    }


    private void downloadAndUnzipContent(String zipUrl) {
        try {
            Util.LOG("zip path:      -----------        ", projectDir + "/" + "model_build.zip");
            // The zip is saved as model_build.zip in the model folder; downloadDone unzips it into
            // the same folder and only then starts the thumbnail download, which keeps the steps
            // in order.
            new DownloadFileAsync(projectDir + "/" + "model_build.zip", this, new DownloadFileAsync.PostDownload() {
                public  void downloadDone(File file) {
                    try {
                        Util.LOG_INFO(TAG, "file download completed, Unzipping...");
                        // Extracts into projectDir, the kind of OutputData subfolder
                        // LocalModelsActivity scans for an .obj file.
                        new Decompress(RewardedModelViewerActivity.this, file, projectDir).unzip();
                        Util.LOG_INFO(TAG, "file unzip completed");
                        downloadThumbnail(reward.getThumbnailUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, "Downloading Model..").execute(new String[]{zipUrl});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadThumbnail(String thumbUrl) {
        // Saved as thumbnail.jpg next to the extracted files; its downloadDone opens the success
        // dialog.
        new DownloadFileAsync(projectDir + "/" + "thumbnail.jpg", this, new DownloadFileAsync.PostDownload() {
            public void downloadDone(File file) {
                try {
                    Util.LOG(TAG, "thumbnail file download completed");
                    DownloadModelSuccessDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "Downloading Thumbnail..").execute(new String[]{thumbUrl});
    }


    public void DownloadModelSuccessDialog() {
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();
        // Not cancelable, so only its two buttons close it; the transparent window lets the
        // layout's own background show.
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView alert_title = dialogLayout.findViewById(R.id.alert_title);
        alert_title.setText("Model Downloaded");

        TextView alert_description = dialogLayout.findViewById(R.id.alert_description);
        alert_description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        alert_description.setText("Download Location: " + projectDir);

        ImageView alert_icon = dialogLayout.findViewById(R.id.alert_icon);
        alert_icon.setImageResource(R.drawable.download_icon_x);

        CardView continue_button = dialogLayout.findViewById(R.id.continue_button);
        TextView continue_button_txt = dialogLayout.findViewById(R.id.continue_button_txt);
        continue_button_txt.setText("Ok");
        continue_button.setOnClickListener(v -> dialog.dismiss());

        CardView cancel_button = dialogLayout.findViewById(R.id.cancel_button);
        TextView cancel_button_txt = dialogLayout.findViewById(R.id.cancel_button_txt);
        cancel_button_txt.setText("Preview Now");
        // The layout's cancel button is relabelled Preview Now. FLAG_ACTIVITY_CLEAR_TOP clears any
        // activities above an existing LocalModelsActivity in the stack, and this screen then
        // finishes.
        cancel_button.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(getApplicationContext(), LocalModelsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        });
        dialog.show();
    }

    public  void DeleteRewardedModel(View view) {

    }

    /**
     * A transient state means ARCore is still checking, so each transient call posts another check
     * 200 ms later. isSupported is false while transient, so the button stays hidden until a
     * settled answer arrives.
     */
    private boolean checkIfPhoneSupportsARCore() {
        ar_button = findViewById(R.id.ar_button);
        ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(this);
        if (availability.isTransient()) {
            new Handler().postDelayed(() -> {
                Util.LOG("AR", "maybeEnableArButton");
                checkIfPhoneSupportsARCore();
            }, 200);
        }
        if (availability.isSupported()) {
            ar_button.setVisibility(View.VISIBLE);
            Util.LOG("AR", "ARCore Supported Device");
        } else {
            //Disabling ar functionality
            ar_button.setVisibility(View.GONE);
            Util.LOG("AR", "ARCore Not Supported on this Device");
        }
        return availability.isSupported();
    }

    private void ShowLoader(int delay) {
        viewer_progress.setVisibility(View.VISIBLE);
        // Handler() binds to the current thread's looper, the main thread here, so the spinner is
        // hidden on the UI thread.
        new Handler().postDelayed(() -> viewer_progress.setVisibility(View.GONE), delay);
    }


    public void OnClickBack(View view) {
        GoBackToPreviousPage();
    }

    @Override
    public void onBackPressed() {
        GoBackToPreviousPage();
    }

    private void GoBackToPreviousPage() {
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    private void createFolder(String projectName) {
        File outputDir = getApplicationContext().getExternalFilesDir(getString(R.string.dir_name) + "/" + "OutputData");
        // Compares canonical paths so a name like "../x", which resolves to OutputData's parent,
        // is rejected. Then projectDir is cleared and the method throws. A null outputDir skips
        // the check, and a null name becomes the text "null".
        if (outputDir != null && !isWithinDirectory(outputDir, new File(outputDir, String.valueOf(projectName)))) {
            projectDir = null;
            throw new IllegalArgumentException("Invalid model name: " + projectName);
        }
        try {
            String dirName = "/" + "OutputData" + "/" + projectName;
            String theDirPath = getString(R.string.dir_name) + dirName;
            // The folder path is the app's dir_name, then OutputData, then the model name.
            projectDir = getApplicationContext().getExternalFilesDir(theDirPath);
            Util.LOG("projectDIR: __________________ ", projectDir.getAbsolutePath());
            // mkdirs covers the case where the returned folder does not exist yet.
            if (!projectDir.exists()) {
                projectDir.mkdirs();
            }

            // Sends a media scan broadcast for the folder's file Uri.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(projectDir.getAbsolutePath()));
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            Util.LOG(TAG, e.getLocalizedMessage());
        }
    }

    private static boolean isWithinDirectory(File base, File target) {
        try {
            // The trailing separator keeps a sibling such as OutputData2 from passing as inside
            // OutputData; an IOException counts as outside.
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (java.io.IOException e) {
            return false;
        }
    }

}
