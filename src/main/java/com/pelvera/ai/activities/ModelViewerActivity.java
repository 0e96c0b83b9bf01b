package com.pelvera.ai.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

import com.pelvera.ai.R;
import com.pelvera.ai.utils.Decompress;
import com.pelvera.ai.utils.DownloadFileAsync;
import com.pelvera.ai.utils.Util;

import java.io.File;
import java.util.Objects;

/**
 * Shows one processed model from the user's list in the web viewer and downloads its zip and
 * thumbnail into OutputData/<model name>. Extras: model_id, model_name, thumbnail_url and
 * model_type: "raw" with model_url (the model's zip), or "edited" with download_link.
 */
public class ModelViewerActivity extends AppCompatActivity {

    private static final String TAG = "ModelViewerActivity";
    String root_url = "https://modelhub.example/viewer/?modelId=";
    File projectDir;

    String modelId = null;
    String model_url = null;
    String finalViewerUrl;
    String zipURL = null;
    String thumbnailURL = null;
    String model_name = null;

    WebView webView;
    ProgressBar viewer_progress;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_viewer);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        modelId = getIntent().getStringExtra("model_id");
        model_name = getIntent().getStringExtra("model_name");
        thumbnailURL = getIntent().getStringExtra("thumbnail_url");
        zipURL = "edited".equals(getIntent().getStringExtra("model_type"))
                ? getIntent().getStringExtra("download_link") : getIntent().getStringExtra("model_url");
        TextView model_name_txt = findViewById(R.id.model_name);
        model_name_txt.setText("" + model_name);

        model_url = root_url + modelId;
        Util.LOG("Model URL: ---------------------------   ", "model_name : " + model_name + " >>> " + model_url);

        viewer_progress = findViewById(R.id.viewer_progress);
        webView = findViewById(R.id.webview);

        WebViewInit();
    }

    private void WebViewInit() {
        webView.clearCache(true);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient());
        ws.setDomStorageEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        finalViewerUrl = model_url.trim() + "?arNotSupported=true";
        Util.LOG("ViewerURL : ", "" + finalViewerUrl);
        webView.loadUrl(finalViewerUrl);
        ShowLoader(8000);
    }

    public void DownloadBuildModel(View view) {
        try {
            if (zipURL != null) {
                createFolder(model_name);
                downloadAndUnzipContent(zipURL);
            } else {
                Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadAndUnzipContent(String zipUrl) {
        try {
            Util.LOG("zip path:      -----------        ", projectDir + "/" + "model_build.zip");
            new DownloadFileAsync(projectDir + "/" + "model_build.zip", this, new DownloadFileAsync.PostDownload() {
                public void downloadDone(File file) {
                    try {
                        Util.LOG_INFO(TAG, "file download completed, Unzipping...");
                        new Decompress(ModelViewerActivity.this, file, projectDir).unzip();
                        Util.LOG_INFO(TAG, "file unzip completed");
                        downloadThumbnail(thumbnailURL);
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
        cancel_button.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(getApplicationContext(), LocalModelsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        });
        dialog.show();
    }

    private void ShowLoader(int delay) {
        viewer_progress.setVisibility(View.VISIBLE);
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
        if (outputDir != null && !isWithinDirectory(outputDir, new File(outputDir, String.valueOf(projectName)))) {
            projectDir = null;
            throw new IllegalArgumentException("Invalid model name: " + projectName);
        }
        try {
            String theDirPath = getString(R.string.dir_name) + "/" + "OutputData" + "/" + projectName;
            projectDir = getApplicationContext().getExternalFilesDir(theDirPath);
            Util.LOG("projectDIR: __________________ ", projectDir.getAbsolutePath());
            if (!projectDir.exists()) {
                projectDir.mkdirs();
            }

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(new File(projectDir.getAbsolutePath())));
            sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            Util.LOG(TAG, e.getLocalizedMessage());
        }
    }

    private static boolean isWithinDirectory(File base, File target) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
