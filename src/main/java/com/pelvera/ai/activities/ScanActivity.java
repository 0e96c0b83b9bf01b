/*
 * Camera screen that binds a back-camera preview, still capture and video capture to this
 * activity's lifecycle through CameraX, and saves everything into a per-session folder created on
 * start. A mode toggle switches the capture button between saving timestamped JPEGs, each one
 * counted on screen, and starting or stopping one recording into VIDEO.mp4. A finalized recording
 * without error, or the done button, hands the folder to DataPreviewActivity with DATA_TYPE
 * "video" or "images" and closes this screen. If the camera cannot be bound, the capture fields
 * stay null and each capture tap shows a toast instead.
 */
package com.pelvera.ai.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.FileOutputOptions;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.VideoRecordEvent;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.pelvera.ai.R;
import com.pelvera.ai.autoBox.AutoboxModelListActivity;
import com.pelvera.ai.capture.DataPreviewActivity;
import com.pelvera.ai.ui.OnboardingActivity;
import com.pelvera.ai.utils.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Camera screen that captures photos or a video into a new data folder.
 */
public class ScanActivity extends AppCompatActivity {

    private static final int CAMERA_REQUEST_CODE = 10;
    /**
     * Each recording in a session writes to this same name in projectDir. GoToPreviewDataPage
     * checks whether this file exists to choose video mode.
     */
    private static final String VIDEO_FILE = "VIDEO.mp4";

    private PreviewView previewView;
    private TextView image_count, mode_text, capture_text;

    private ImageCapture imageCapture;
    private VideoCapture<Recorder> videoCapture;
    /**
     * Non-null only while a recording is running. RecordVideo uses it to tell a start tap from a
     * stop tap, and OnClickMode refuses to switch modes while it is set.
     */
    private Recording recording;

    private boolean videoMode = false;
    /**
     * Counts only photos whose save callback succeeded, so a failed capture leaves the number
     * unchanged.
     */
    private int imageCountNo = 0;

    /*
     * Folder that holds this session's photos or video: <dir_name>/InputData/Scan_<date>
     * **/
    public static File projectDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        previewView = findViewById(R.id.cameraTexture);
        image_count = findViewById(R.id.image_count);
        mode_text = findViewById(R.id.mode_text);
        capture_text = findViewById(R.id.capture_text);

        // requestPermissions returns at once, so the folder and camera setup below run before the
        // user has answered.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);

        createFolder();
        startProcessCamera();
    }

    private void createFolder() {
        try {
            // The milliseconds part keeps two sessions opened within the same second in separate
            // folders.
            String date = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
            projectDir = getApplicationContext().getExternalFilesDir(getString(R.string.dir_name) + "/InputData/Scan_" + date);
            // If getExternalFilesDir gave null, this call throws and the catch below only logs it,
            // leaving projectDir null.
            if (!projectDir.exists() && !projectDir.mkdirs())
                Toast.makeText(this, "Failed to Create Directory!!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Util.LOG("ScanActivity", e.getLocalizedMessage());
        }
    }

    private void startProcessCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // The provider arrives asynchronously on the main executor. Until this listener has run,
        // imageCapture and videoCapture are still null and a capture tap gets the toast.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(previewView.getSurfaceProvider());
                imageCapture = new ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                        .build();
                videoCapture = VideoCapture.withOutput(new Recorder.Builder().build());
                // Clears any earlier bindings so that the three use cases below are bound once,
                // from a clean state.
                cameraProvider.unbindAll();
                // Tying the use cases to this activity lets CameraX open and close the back camera
                // as the activity starts and stops.
                cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture, videoCapture);
            } catch (Exception e) {
                // No camera to open (as under Robolectric): the screen stays, capturing is refused.
                imageCapture = null;
                videoCapture = null;
                Util.LOG("ScanActivity", "Camera not available: " + e);
            }
        }, ContextCompat.getMainExecutor(this));
    }

    public void onClickCapture(View view) {
        if (videoMode)
            RecordVideo();
        else
            TakePicture();
    }

    private void TakePicture() {
        if (imageCapture == null) {
            Toast.makeText(this, "Camera not available", Toast.LENGTH_SHORT).show();
            return;
        }
        // The millisecond timestamp gives each photo its own file inside the session folder.
        File file = new File(projectDir, "XPZ_IMG_" + System.currentTimeMillis() + ".jpg");
        ImageCapture.OutputFileOptions options = new ImageCapture.OutputFileOptions.Builder(file).build();
        imageCapture.takePicture(options, ContextCompat.getMainExecutor(this), new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {
                // The callback runs on the main executor, so the TextView can be updated here
                // directly.
                imageCountNo++;
                image_count.setText(String.valueOf(imageCountNo));
            }

            @Override
            public void onError(ImageCaptureException error) {
                Toast.makeText(ScanActivity.this, "Error on saving the image: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * First tap starts recording into VIDEO.mp4, the second stops it; the finished video opens
     * the preview.
     */
    private void RecordVideo() {
        if (recording != null) {
            // stop() returns before the file is finished. The Finalize event in the listener below
            // then opens the preview, while clearing the field here already lets the mode toggle
            // work again.
            recording.stop();
            recording = null;
            capture_text.setText("Record");
            return;
        }
        if (videoCapture == null) {
            Toast.makeText(this, "Camera not available", Toast.LENGTH_SHORT).show();
            return;
        }
        FileOutputOptions options = new FileOutputOptions.Builder(new File(projectDir, VIDEO_FILE)).build();
        // Events arrive on the main executor, so the toast and navigation in the listener run on
        // the UI thread.
        recording = videoCapture.getOutput().prepareRecording(this, options)
                .start(ContextCompat.getMainExecutor(this), event -> {
                    // Start and status events are ignored; only the end of the recording acts, by
                    // showing an error or by leaving for the preview.
                    if (event instanceof VideoRecordEvent.Finalize) {
                        if (((VideoRecordEvent.Finalize) event).hasError())
                            Toast.makeText(this, "Error on saving the video", Toast.LENGTH_LONG).show();
                        else
                            GoToPreviewDataPage();
                    }
                });
        capture_text.setText("Stop");
    }

    public void OnClickMode(View view) {
        if (recording != null)
            return;
        videoMode = !videoMode;
        mode_text.setText(videoMode ? "Video" : "Photo");
        capture_text.setText(videoMode ? "Record" : "Capture");
    }

    public void OnClickDone(View view) {
        GoToPreviewDataPage();
    }

    /**
     * A recorded video opens the preview in video mode, else the photos in image mode.
     */
    private void GoToPreviewDataPage() {
        // listFiles gives null when projectDir is not a readable directory. An empty folder means
        // nothing has been captured yet.
        File[] files = projectDir.listFiles();
        if (files == null || files.length == 0) {
            Toast.makeText(this, "Capture photos or a video first", Toast.LENGTH_SHORT).show();
            return;
        }
        // The video file decides the type, so a session that holds both photos and a video opens
        // in video mode.
        boolean isVideo = new File(projectDir, VIDEO_FILE).exists();
        Intent intent = new Intent(this, DataPreviewActivity.class);
        intent.putExtra("DATA_DIR", projectDir.getAbsolutePath());
        intent.putExtra("DATA_TYPE", isVideo ? "video" : "images");
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.exit_left);
        // Finishing keeps back from the preview from returning to this camera session.
        finish();
    }

    public void OnClickHelp(View view) {
        Intent intent = new Intent(this, OnboardingActivity.class);
        intent.putExtra("PAGE", "CAMERA");
        // This screen is not finished, so closing the help returns to the same camera session.
        startActivity(intent);
    }

    public void OpenAutoBoxList(View view) {
        startActivity(new Intent(this, AutoboxModelListActivity.class));
    }
}
