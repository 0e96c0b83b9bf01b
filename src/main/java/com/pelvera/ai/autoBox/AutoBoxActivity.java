/*
 * Guides the user through photographing an object from six sides (front, right, back, left, up,
 * down) with CameraX. Each shot is saved as a JPEG named after its side into a folder under the
 * app-specific external files directory. onCreate finds the views, requests permissions, starts
 * the camera asynchronously and builds the output folder. Each capture tap writes one file; the
 * saved-image callback then advances imageCountNo, which indexes the side names and the two
 * guide-image arrays in parallel. After six saves the done button replaces the capture button, and
 * the preview action passes the folder path and model name to the review screen through the static
 * projectDir.
 */
package com.pelvera.ai.autoBox;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.camera2.CameraCharacteristics;
import android.media.MediaActionSound;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Range;
import android.util.Rational;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.camera2.interop.Camera2CameraInfo;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.common.util.concurrent.ListenableFuture;
import com.pelvera.ai.R;
import com.pelvera.ai.capture.DataPreviewActivity;
import com.pelvera.ai.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Acts as its own ImageAnalysis analyzer; analyze only releases each frame it receives.
 */
public class AutoBoxActivity  extends AppCompatActivity implements ImageAnalysis.Analyzer {

    private static final int CAMERA_REQUEST_CODE = 10;

    /**
     * Lens direction read by startCameraX when building the CameraSelector, so a change only takes
     * effect on the next bind.
     */
    private int LENS_SELECTOR = CameraSelector.LENS_FACING_BACK;

    /**
     * Stays true for two seconds after a first back press; onBackPressAgain reads it to decide
     * whether to leave.
     */
    private boolean doubleBackToExitPressedOnce;

    private Camera camera = null;

    private PreviewView previewView;

    private CardView capture_button, doneButton;
    private Preview preview;

    private ImageCapture imageCapture;
    private ImageAnalysis imageAnalysis;

    private CameraSelector cameraSelector;

    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;

    private float discoveredMinFocusDistance = 10.0f;

    public String LOG = "CAMERA";

    private Context context;
    private Activity activity;

    private String modelName;

    /**
     * Absolute paths of images saved in this session, appended only in the success callback; its
     * size decides whether PreviewAutoboxImages may open the review screen.
     */
    ArrayList<String> imagesEncodedList = new ArrayList<>();

    SharedPreferences prefs;

    /**
     * Shots required before done appears and review is allowed; it equals the six entries of
     * imageName, so reaching it also ends the guided sequence.
     */
    private int minImageCount = 6;

    private MediaActionSound sound;

    private boolean enableShutterSound = true;
    private String folderName;

    private TextView image_count;

    /**
     * Count of saved shots and index of the next side to shoot; changed only in onImageSaved,
     * never on a failed capture.
     */
    private int imageCountNo = 0;

    private ImageView preview_image;

    /**
     * Side names serve both as file names and as the on-screen label; index i here matches
     * imgSequence[i] and boxSequence[i].
     */
    String[] imageName = {"front", "right", "back", "left", "up", "down"};
    ImageView image_sequence;
    ImageView box_capture_view;


    /**
     * Guide images for each side, kept in the same order as imageName so one index drives label,
     * hint and box overlay together.
     */
    private int []imgSequence = {R.drawable.front, R.drawable.right, R.drawable.back, R.drawable.left, R.drawable.up, R.drawable.down};
    private int []boxSequence = {R.drawable.front_0, R.drawable.right_0, R.drawable.back_0, R.drawable.left_0, R.drawable.up_0, R.drawable.down_0};

    TextView capture_side;

    /*
     * Folder that holds the captured images
     * **/
    public static File projectDir;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_box);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = this;
        activity = this;

        previewView = findViewById(R.id.cameraTexture);
        capture_button = findViewById(R.id.capture_button_autobox);
        capture_button.setVisibility(View.VISIBLE);

        doneButton = findViewById(R.id.done_button_autobox);
        doneButton.setVisibility(View.GONE);

        capture_side = findViewById(R.id.capture_side);

        image_sequence = findViewById(R.id.image_sequence);

        box_capture_view = findViewById(R.id.box_capture_view);


        InitialSetup();

        sound = new MediaActionSound();

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (!hasCameraPermission()) {
            requestPermission();
        }

        if (!hasStoragePermission()) {
            requestStoragePermission();
        }

        // Binding is asynchronous: the camera is attached only when the provider future completes,
        // with its listener running on the main executor.
        startProcessCamera();

        enableShutterSound = prefs.getBoolean("SHUTTER_SOUND", true);

        modelName = prefs.getString("MODEL_NAME", "");
        folderName = prefs.getString("DIR_NAME", "");

        Util.LOG("MODEL NAME CAMERA: ", " ----------------  "+modelName+ " DIR Name:_____ "+folderName);

        // With no stored model name, one is generated from the part of the email before the first
        // @ plus a number from 1 to 99 (nextInt excludes the upper bound), e.g. user_42, or
        // Model_42 when no email is stored. The generated name is not written back to preferences,
        // so each new activity instance draws a fresh one.
        if (modelName.isEmpty()) {
            int min = 1;
            int max = 100;

            int randomNum = ThreadLocalRandom.current().nextInt(min, max);

            String email = prefs.getString("USER_EMAIL", null);

            if (email != null && !email.isEmpty()) {
                modelName = email.split("@")[0] + "_" + randomNum;

            } else {
                modelName = "Model_" + randomNum;
            }
        }

        // Must run before any capture, because createPicture and both hand-off methods read the
        // static projectDir it sets.
        createFolder();
    }

    private void InitialSetup()
    {
        doneButton =findViewById(R.id.done_button_autobox);
        image_count = findViewById(R.id.image_count);
        preview_image = findViewById(R.id.preview_image);
    }

    /**
     * Layout click handler. With at least minImageCount saved paths it clears AUTOMATE_PROCESS,
     * then opens ReviewDataActivity with the folder path, model name and data type "images". With
     * fewer it shows the warning dialog instead.
     */
    public void PreviewAutoboxImages(View view)
    {
        if (imagesEncodedList.size() >= minImageCount)
        {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putBoolean("AUTOMATE_PROCESS", false);
            editor.apply();

            Intent intent = new Intent(AutoBoxActivity.this, ReviewDataActivity.class);
            intent.putExtra("DATA_PATH", projectDir.getAbsolutePath());
            intent.putExtra("MODEL_NAME", modelName);
            intent.putExtra("DATA_TYPE", "images");
            startActivity(intent);

        } else
        {
            ImageCountAlertDialog();
        }
    }

    /**
     * Non-cancelable warning whose OK button only dismisses it; the message includes
     * minImageCount, so it reads "At least 6 images".
     */
    public void ImageCountAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        builder.setCancelable(false);
        builder.setTitle("More Images Required")
                .setMessage("At least " + minImageCount + " images are needed to create 3d model.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(R.drawable.warning_icon)
                .show();
    }


    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
    }

    /**
     * True only when read and write storage are both granted.
     */
    private boolean hasStoragePermission() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Asks for both storage permissions together, with request code 100, as soon as either one is
     * found missing; does nothing when both are already granted.
     */
    private void requestStoragePermission() {
        String[] permission = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        for (int i = 0; i < permission.length; i++) {
            if (checkSelfPermission(permission[i]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permission, 100);
                return;
            }
        }
    }

    protected void startProcessCamera() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> {

            try {
                startCameraX(cameraProviderFuture.get());
            } catch (ExecutionException | InterruptedException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }, getExecutor());
    }

    /**
     * Reads Camera2 characteristics of the bound camera; returns early if startCameraX has not
     * bound one yet.
     */
    protected void __check_camera_3a_params() {
        if (camera == null) {
            return;
        }

        Camera2CameraInfo characteristics = Camera2CameraInfo.from(camera.getCameraInfo());
        // Camera2 reports this value in diopters, and 0 means a fixed-focus lens. A camera that
        // does not report it keeps the default.
        Float minFocusDistance = characteristics.getCameraCharacteristic(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        if (minFocusDistance != null)
            discoveredMinFocusDistance = minFocusDistance;

        Range<Integer> compensation_ranges = characteristics.getCameraCharacteristic(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        Rational compensation_steps = characteristics.getCameraCharacteristic(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);


    }

    /**
     * Builds the preview, capture and analysis use cases and binds them to this activity's
     * lifecycle, so CameraX opens and closes the camera with it. unbindAll first drops any earlier
     * binding so a repeated call does not clash with use cases already bound.
     */
    private void startCameraX(ProcessCameraProvider cameraProvider) {


        cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(LENS_SELECTOR)
                .build();

        preview = new Preview.Builder()
                .build();

        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        // Minimize-latency mode favors a quick shutter over image quality.
        imageCapture = new ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .build();

        // Older frames are dropped while the analyzer is busy, so only the newest frame waits.
        imageAnalysis = new ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build();

        cameraProvider.unbindAll();

        camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture, imageAnalysis);

        // Runs after binding because it needs the Camera instance returned by bindToLifecycle.
        __check_camera_3a_params();
    }

    /**
     * Main-thread executor, so the provider listener and capture callbacks can touch views
     * directly.
     */
    private Executor getExecutor() {
        return ContextCompat.getMainExecutor(this);
    }

    /**
     * Plays the predefined click haptic only on Android 10 (Q) and newer; on older versions
     * nothing vibrates. cancel stops any vibration still running before the new one starts.
     */
    private void ClickVibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            VibrationEffect effect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK);
            vibrator.cancel();
            vibrator.vibrate(effect);
        }
    }

    /**
     * Opens DataPreviewActivity with the folder path and a slide transition, then finishes this
     * activity so back does not return here.
     */
    private void GoToPreviewDataPage() {
        Intent intent = new Intent(this, DataPreviewActivity.class);
        intent.putExtra("DIR_NAME", projectDir.getAbsolutePath());
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.exit_left);
        finish();


    }

    /**
     * Produces a small MINI_KIND thumbnail decoded from the file at the given path.
     */
    private Bitmap createImageThumbNail(String path) {
        return ThumbnailUtils.createImageThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * Leaves the preview unchanged when the path does not exist.
     */
    private void setImageDataView(String path) {
        File tmpFile = new File(path);

        if (!tmpFile.exists())
            return;

        preview_image.setImageBitmap(createImageThumbNail(path));
    }

    public void onClickCapture(View view) {
        createPicture();
    }

    /**
     * Saves the next side as projectDir/side.jpg; for the third shot (imageCountNo 2) that is
     * back.jpg. Shooting the same side again overwrites the earlier file.
     */
    private void createPicture() {
        // Recreates the folder if it was removed after createFolder; mkdir creates only the last
        // path level.
        if (!projectDir.exists())
            projectDir.mkdir();

        ClickVibrate();
        if (enableShutterSound)
            sound.play(MediaActionSound.SHUTTER_CLICK);

        // Disabled until this capture's callback runs, so a second tap cannot shoot the same side.
        capture_button.setEnabled(false);

        // imageCountNo must still be below six here, since it indexes imageName directly.
        String pictureName = projectDir + "/" + imageName[imageCountNo] + ".jpg";

        final File file = new File(pictureName);

        Util.LOG("photo path: ", "" + file.getAbsolutePath());

        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(file).build();

        imageCapture.takePicture(outputFileOptions, getExecutor(), new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {

                Util.LogXpz("Pic captured at " + file.getAbsolutePath());

                // Re-reads the saved JPEG only to show it; decodeFile yields null if the file
                // cannot be decoded, and then a null bitmap is passed on.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                Bitmap imgRotated = null;

                Matrix matrix = new Matrix();

                if (bitmap != null) {
                    // landscape captures are turned upright
                    if (bitmap.getWidth() > bitmap.getHeight())
                        matrix.postRotate(90);
                    else
                        matrix.postRotate(0);

                    // The rotation applies only to the displayed copy; the file on disk stays as
                    // CameraX wrote it.
                    imgRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                }


                // Incremented before showImage and updateImageCount so they show the next side and
                // the new count; after the sixth save it reaches 6.
                imageCountNo++;

                showImage(imgRotated);

                updateImageCount();

                Util.LogXpz("ImgPath: " + file.getAbsolutePath());

                imagesEncodedList.add(file.getAbsolutePath());
            }

            @Override
            public void onError(ImageCaptureException error) {
                // Re-enabled so the same side can be retried, since imageCountNo was not advanced.
                capture_button.setEnabled(true);
                Toast.makeText(AutoBoxActivity.this, "Error on saving the image: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }

        });
    }
    private void showImage(Bitmap bitmap)
    {
        activity.runOnUiThread(
                () -> {
                    // Disk caching is turned off because the bitmap already sits in memory and is
                    // not reused.
                    Glide.with(context).load(bitmap).diskCacheStrategy(DiskCacheStrategy.NONE).into(preview_image);


                    // Re-enabled here, on the UI thread, only after a successful save, which
                    // closes the window opened in createPicture.
                    capture_button.setEnabled(true);

                    try {

                        // Once all six sides are shot the index has passed the arrays, so the
                        // guides are hidden instead of being indexed.
                        if(imageCountNo < imageName.length)
                        {
                            capture_side.setText(imageName[imageCountNo]);

                            image_sequence.setImageResource(imgSequence[imageCountNo]);
                            box_capture_view.setImageResource(boxSequence[imageCountNo]);

                        }else
                        {
                            capture_side.setText("");
                            image_sequence.setVisibility(View.GONE);
                            box_capture_view.setVisibility(View.GONE);
                        }



                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

        );
    }
    private void updateImageCount() {
        activity.runOnUiThread(
                () -> {

                    // Shows how many shots have been saved, e.g. "3" after front, right and back.
                    image_count.setText(String.valueOf(imageCountNo));

                    // From six saves on, done replaces capture, so no further shot can be
                    // requested from this button.
                    if (imageCountNo >= minImageCount) {
                        doneButton.setVisibility(View.VISIBLE);
                        capture_button.setVisibility(View.GONE);
                    }
                }

        );
    }

    @Override
    public void analyze(@NonNull ImageProxy image) {

        // Each frame must be closed, or CameraX stops delivering new ones to the analyzer.
        image.close();

    }

    /**
     * Resolves dir_name/Autobox/folderName under the app-specific external files directory and
     * creates any missing levels. A toast reports a failed mkdirs; exceptions are only logged, not
     * rethrown.
     */
    private void createFolder() {
        try {
            String path = getString(R.string.dir_name) + "/" + "Autobox/"+ folderName;
            projectDir = getApplicationContext().getExternalFilesDir(path);

            boolean success = true;

            if (!projectDir.exists()) {
                success = projectDir.mkdirs();
            }


            if (!success) {
                Toast.makeText(this, "Failed to Create Directory!!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Util.LOG(LOG, e.getLocalizedMessage());
        }
    }

    @Override
    public void onBackPressed() {
        onBackPressAgain();
    }

    /**
     * A first press arms a two-second window and shows a toast; a second press inside that window
     * runs the default back handling. The posted Runnable clears the flag after 2000 ms.
     */
    public void onBackPressAgain() {
        try {
            if (doubleBackToExitPressedOnce) {

                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Click BACK again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
