/*
 * Guides the user through photographing a box from six sides in a fixed order, then hands the
 * finished set to the review screen. onCreate reads the model and folder names from shared
 * preferences. It then either creates the output folder and starts the back camera, or asks for
 * the camera permission first. Each tap on capture saves one JPEG, named after the current side,
 * into projectDir. The save callback advances imageCountNo, records the path and shows the shot
 * with the next side's guide images. Once six paths exist, Done opens ReviewDataActivity with the
 * folder and the model name.
 */
package com.pelvera.ai.autoBox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaActionSound;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelvera.ai.R;
import com.pelvera.ai.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Also an ImageAnalysis.Analyzer, whose analyze only releases each frame; startCamera binds only
 * the ImageCapture use case.
 */
public class AutoBoxCameraActivity extends AppCompatActivity implements ImageAnalysis.Analyzer {

    private final static String TAG = AutoBoxCameraActivity.class.getSimpleName();
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the camera
     * request.
     */
    private int REQUEST_CODE_PERMISSIONS = 101;

    /**
     * Only the camera permission is asked for; images are written under getExternalFilesDir.
     */
    private final String[] REQUIRED_PERMISSIONS = new String[]{"android.permission.CAMERA"};

    /**
     * Sub-folder name read from DIR_NAME; createFolder uses it to pick the project folder.
     */
    private String folderName;
    /**
     * Read from MODEL_NAME, or generated in onCreate when that is empty, and passed to
     * ReviewDataActivity.
     */
    private String modelName;
    private ProgressDialog progressDialog;

    private TextView image_count;
    private ImageView preview_image;
    private CardView capture_button;
    private CardView doneButton;

    private boolean enableShutterSound = true;
    private SharedPreferences prefs;
    private MediaActionSound sound;
    ProgressDialog uploadProgressDialog;
    //Image capture params
    private ImageCapture imgCap;

    private TextureView cameraTexture;
    private Context context;
    private Activity activity;
    /**
     * Static, so it is shared by every instance of this activity and stays set after one finishes.
     * createFolder reassigns it, and onClickCapture and PreviewAutoboxImages read it.
     */
    public static File projectDir = null;
    /**
     * Number of captures needed before Done appears and before PreviewAutoboxImages accepts the
     * set; it equals the number of sides in imageName.
     */
    private int minImageCount = 6;

    TextView capture_side;
    ImageView image_sequence;
    ImageView box_capture_view;

    /**
     * Absolute paths of the saved shots in capture order; its size, not imageCountNo, gates
     * PreviewAutoboxImages.
     */
    ArrayList<String> imagesEncodedList = new ArrayList<>();
    String captureType = "NA";

    // Sides of the box, captured in this order
    String[] imageName = {"front", "right", "back", "left", "up", "down"};
    /**
     * Guide drawables indexed in step with imageName, so index i shows the hint for side i. Both
     * arrays must keep six entries in the same order as the side names.
     */
    private int[] imgSequence = {R.drawable.front, R.drawable.right, R.drawable.back, R.drawable.left,
            R.drawable.up, R.drawable.down};
    private int[] boxSequence = {R.drawable.front_0, R.drawable.right_0, R.drawable.back_0, R.drawable.left_0,
            R.drawable.up_0, R.drawable.down_0};

    /**
     * Each message moves uploadProgressDialog on by one step; the message content is ignored.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            uploadProgressDialog.incrementProgressBy(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_box_camera);


        try {

            context = this;
            activity = this;

            cameraTexture = findViewById(R.id.cameraTexture);
            capture_side = findViewById(R.id.capture_side);
            image_sequence = findViewById(R.id.image_sequence);
            box_capture_view = findViewById(R.id.box_capture_view);

            sound = new MediaActionSound();

            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            enableShutterSound = prefs.getBoolean("SHUTTER_SOUND", true);

            modelName = prefs.getString("MODEL_NAME", "");
            folderName = prefs.getString("DIR_NAME", "");
            Util.LOG("MODEL NAME CAMERA: ", " ----------------  " + modelName + " DIR Name:_____ " + folderName);

            // With no stored model name, one is built from the local part of USER_EMAIL plus a
            // random number from 1 to 99. An email starting abc@ and a draw of 42 give abc_42;
            // without an email the name is Model_42.
            if (modelName.isEmpty()) {
                String user_Email;
                int randomNumber = ThreadLocalRandom.current().nextInt(1, 100);

                user_Email = prefs.getString("USER_EMAIL", null);

                if (user_Email != null && !user_Email.isEmpty()) {
                    modelName = user_Email.split("@")[0] + "_" + randomNumber;
                } else {
                    modelName = "Model_" + randomNumber;
                }
            }

            Util.LogXpz("ModelName: " + modelName);

            InitialSetup();

            // When the permission is already held, the folder is made and the camera started now;
            // otherwise startCamera waits for onRequestPermissionsResult.
            if (allPermissionsGranted()) {
                createFolder();
                startCamera(); //start camera if permission has been granted by user
            } else {
                ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The anonymous Object's enclosing method is the method containing this line, so the
            // name passed here is onCreate.
            LogError("" + this.getClass().getSimpleName(), "" + new Object() {
            }.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());

        }
    }

    private void InitialSetup() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        capture_button = findViewById(R.id.capture_button);
        doneButton = findViewById(R.id.done_button_autobox);
        image_count = findViewById(R.id.image_count);
        preview_image = findViewById(R.id.preview_image);


    }


    /**
     * Receives the class name, method name and message from each catch block; its body is empty,
     * so those failures are only printed or logged where they are caught.
     */
    public void LogError(String className, String activityName, String errorMsg) {

    }


    /**
     * Runs its work on the UI thread because it touches views. It is called after imageCountNo has
     * advanced, so it shows the side to shoot next: after the first save, imageCountNo is 1 and
     * the label reads right.
     */
    private void showImage(Bitmap bitmap) {
        activity.runOnUiThread(() -> {
            Glide.with(context).load(bitmap).diskCacheStrategy(DiskCacheStrategy.NONE).into(preview_image);
            capture_button.setEnabled(true);

            try {
                // Past the last side, when imageCountNo is 6, the label is cleared and both guide
                // images are hidden.
                if (imageCountNo < imageName.length) {
                    capture_side.setText(imageName[imageCountNo]);
                    image_sequence.setImageResource(imgSequence[imageCountNo]);
                    box_capture_view.setImageResource(boxSequence[imageCountNo]);
                } else {
                    capture_side.setText("");
                    image_sequence.setVisibility(View.GONE);
                    box_capture_view.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * When imageCountNo reaches minImageCount, Done replaces the capture button, which stops
     * further shots; at 6 captures every side in imageName has been taken.
     */
    private void updateImageCount() {
        activity.runOnUiThread(() -> {
            image_count.setText(String.valueOf(imageCountNo));
            if (imageCountNo >= minImageCount) {
                doneButton.setVisibility(View.VISIBLE);
                capture_button.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Number of saved shots, and also the index of the next side in imageName and in the guide
     * arrays; it only grows, in onImageSaved.
     */
    private int imageCountNo = 0;

    /**
     * The capture button stays disabled until showImage (or a failed shot) re-enables it, so a
     * second tap cannot start an overlapping capture.
     */
    public void onClickCapture(View view) {
        try {
            // Called on every tap so that projectDir is set even when the camera was started from
            // onRequestPermissionsResult, which does not create the folder.
            createFolder();
            if (enableShutterSound) {
                sound.play(MediaActionSound.SHUTTER_CLICK);
            }

            capture_button.setEnabled(false);

            // The file is named after the current side, e.g. projectDir/front.jpg for the first
            // shot; a retry after an error reuses the same path.
            String fileName = projectDir + "/" + imageName[imageCountNo] + ".jpg";
            File fileCapture = new File(fileName);

            // A saved shot advances the side and joins the list that Done checks; a failed one
            // re-enables the button so the same side can be shot again.
            imgCap.takePicture(new ImageCapture.OutputFileOptions.Builder(fileCapture).build(), ContextCompat.getMainExecutor(this), new ImageCapture.OnImageSavedCallback() {
                @Override
                public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {
                    // Callbacks arrive on the main executor, so the counter and the list are
                    // changed only on the UI thread.
                    imageCountNo++;
                    imagesEncodedList.add(fileCapture.getAbsolutePath());
                    // Decoding the saved file gives the preview exactly what was written to disk.
                    showImage(BitmapFactory.decodeFile(fileCapture.getAbsolutePath()));
                    updateImageCount();
                }

                @Override
                public void onError(ImageCaptureException error) {
                    capture_button.setEnabled(true);
                    Toast.makeText(AutoBoxCameraActivity.this, "Error on saving the image: " + error.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogError("" + this.getClass().getSimpleName(), "" + new Object() {
            }.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());

        }
    }

    /**
     * Rotates the texture view's content about its centre. The view's rotation is cast to int and
     * matched against the Surface.ROTATION constants; any other value returns without changing the
     * transform.
     */
    private void updateTransform() {
        Matrix matrix = new Matrix();

        // Compute the center of the view finder
        float centerX = cameraTexture.getMeasuredWidth() / 2f;
        float centerY = cameraTexture.getMeasuredHeight() / 2f;

        // Correct preview output to account for display rotation
        int rotationDegrees;


        switch ((int) cameraTexture.getRotation()) {
            case Surface.ROTATION_0:
                rotationDegrees = 0;
                break;
            case Surface.ROTATION_90:
                rotationDegrees = 90;
                break;
            case Surface.ROTATION_180:
                rotationDegrees = 180;
                break;
            case Surface.ROTATION_270:
                rotationDegrees = 270;
                break;
            default:
                return;
        }
        matrix.postRotate(rotationDegrees, centerX, centerY);
        // Finally, apply transformations to our TextureView
        cameraTexture.setTransform(matrix);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Denial closes the activity. A grant starts the camera, and onClickCapture creates the
        // folder later.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allPermissionsGranted()) {
                startCamera();
            } else {
                Toast.makeText(this, "Permissions not granted by the user.", Toast.LENGTH_SHORT).show();
                this.finish();
            }
        }
    }

    /**
     * Returns false at the first permission not granted, and true once every entry in
     * REQUIRED_PERMISSIONS is held.
     */
    private boolean allPermissionsGranted() {

        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Binds the back camera's still capture to this activity's lifecycle. imgCap exists from here
     * on, so a shot taken before (or without) a camera fails through onError.
     */
    private void startCamera() {
        // Minimise-latency mode favours a quick shot over image quality.
        imgCap = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build();
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main thread once the provider is ready; binding errors are only
        // printed, which leaves imgCap unbound.
        cameraProviderFuture.addListener(() -> {
            try {
                // Only the capture use case is bound, with no preview. Binding to this activity
                // lets CameraX open and close the camera with its lifecycle.
                cameraProviderFuture.get().bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, imgCap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));
    }


    /**
     * Done handler. With at least six saved paths it clears AUTOMATE_PROCESS and opens
     * ReviewDataActivity on the folder as image data; with fewer it shows the warning dialog.
     */
    public void PreviewAutoboxImages(View view) {
        if (imagesEncodedList.size() >= minImageCount) {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putBoolean("AUTOMATE_PROCESS", false);
            editor.apply();
            //open reviewActivity if image count is correct
            Intent intent = new Intent(this, ReviewDataActivity.class);
            intent.putExtra("DATA_PATH", projectDir.getAbsolutePath());
            intent.putExtra("MODEL_NAME", modelName);
            intent.putExtra("DATA_TYPE", "images");
            startActivity(intent);

        } else {

            ImageCountAlertDialog();
        }
    }

    /**
     * Builds <dir_name>/Autobox/<folderName> inside the app's external files directory and makes
     * it if missing. A null result from getExternalFilesDir throws on getAbsolutePath and lands in
     * the catch, leaving projectDir null.
     */
    private void createFolder() {
        try {

            String folderPath = getString(R.string.dir_name) + "/Autobox/" + folderName;

            projectDir = getApplicationContext().getExternalFilesDir(folderPath);

            boolean success = true;

            Util.LOG("projectDir: ", projectDir.getAbsolutePath());
            // mkdirs runs only when the folder is absent, so an existing folder counts as success.
            if (!projectDir.exists()) {
                success = projectDir.mkdirs();
            }
            if (!success) {
                //error creating folder
                Toast.makeText(context, "Failed to Create Directory!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Util.LOG(TAG, e.getLocalizedMessage());
            LogError("" + this.getClass().getSimpleName(), "" + new Object() {
            }.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());

        }
    }


    /**
     * The dialog is non-cancelable, so only OK closes it; that button's listener adds nothing to
     * the default dismissal.
     */
    public void ImageCountAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        builder.setCancelable(false);

        builder.setTitle("More Images Required")
                .setMessage("At least 6 images are needed to create 3d model.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setIcon(R.drawable.warning_icon).show();
    }

    /**
     * Uses the value both as the event name and as its event_name parameter; any failure is only
     * printed.
     */
    private void logAnalytics(String value) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("event_name", value);
            mFirebaseAnalytics.logEvent(value, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Closing each frame straight away releases it so CameraX can deliver the next one; no frame
     * is inspected.
     */
    @Override
    public void analyze(ImageProxy image) {
        image.close();
    }

}
