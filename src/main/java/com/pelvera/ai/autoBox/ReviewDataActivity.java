/*
 * Shows the captured box-face photos from a directory named in the launching Intent, lets the user
 * turn each one by quarter turns, and then registers the box with a server, uploads the photos and
 * starts processing. GetImagesFromStorage fills imagesEncodedList and the six slot paths, then
 * calls ShowCapturedData to install the submit listener. Submit then runs a strict chain where
 * each step begins only from the success callback of the one before: InitBlenderRender obtains
 * RENDER_ID, UploadRenderImages sends every listed file, StartBlenderRendering sends the
 * dimensions, and SuccessAlert leaves for the home screen. The steps share RENDER_ID,
 * uploadedCount, the notification builder and the file paths.
 */
package com.pelvera.ai.autoBox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.autoBox.pojo.AutoboxModel;
import com.pelvera.ai.utils.Util;
import com.pelvera.ai.xOne.XOneHomeActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class ReviewDataActivity extends AppCompatActivity {

    Toolbar toolbar;
    Context context;
    private static final String TAG = "ReviewData";
    ProgressDialog progressDialog;
    public static File projectDir;
    /**
     * Default directory name, replaced by the "DATA_PATH" extra whenever the Intent carries
     * extras. A relative value is resolved through File.getAbsolutePath when listing.
     */
    String DATA_PATH = "AutoBox2";

    CardView submit_button;
    AutoCompleteTextView mRenderName, mWidth, mHeight, mDepth;
    /**
     * Prefills the render name field; taken from the "MODEL_NAME" extra.
     */
    String modelName = "";

    /**
     * Paths of every .jpg found in DATA_PATH, including files whose names match no face slot.
     * UploadRenderImages sends exactly these entries.
     */
    ArrayList<String> imagesEncodedList = new ArrayList<>();
    /**
     * Server id from the init response. Both the upload requests and the start request are
     * addressed by it, and it is also kept in shared preferences.
     */
    public String RENDER_ID = "";
    private NotificationManagerCompat notificationManager;
    /**
     * Kept so the upload callbacks can update the same notification (id 2) from "Uploading" to
     * "Uploaded".
     */
    private NotificationCompat.Builder notification;

    ImageView img_up, img_back, img_down, img_front, img_left, img_right;
    /**
     * Incremented only in upload callbacks, which observeOn the main thread, so increments never
     * run concurrently.
     */
    int uploadedCount;
    SharedPreferences prefs;
    /**
     * Each grows by 90 on every tap of its slot, starting from 0.
     */
    float img_up_angle, img_back_angle, img_down_angle, img_front_angle, img_left_angle, img_right_angle;
    /**
     * Null until GetImagesFromStorage finds the matching face file.
     */
    String img_up_path, img_back_path, img_down_path, img_front_path, img_left_path, img_right_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_data);
        context = this;
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Review Data");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        notificationManager = NotificationManagerCompat.from(this);
        // The channel id "xOne" must match the one the builder in UploadRenderImages uses.
        // Creating it again on a later launch keeps the existing channel.
        notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder("xOne", NotificationManagerCompat.IMPORTANCE_LOW).setName("xOne").build());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelable, so the user can dismiss the spinner with back while a rotated image is still
        // being saved.
        progressDialog.setCancelable(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            DATA_PATH = extras.getString("DATA_PATH");
            modelName = extras.getString("MODEL_NAME");

            Util.LOG("DATA_PATH: ", DATA_PATH);
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        submit_button = findViewById(R.id.submit_button);
        mRenderName = findViewById(R.id.mRenderName);
        mRenderName.setText("" + modelName);
        mHeight = findViewById(R.id.mHeight);
        mWidth = findViewById(R.id.mWidth);
        mDepth = findViewById(R.id.mDepth);

        img_up = findViewById(R.id.img_up);
        img_back = findViewById(R.id.img_back);
        img_down = findViewById(R.id.img_down);
        img_front = findViewById(R.id.img_front);
        img_left = findViewById(R.id.img_left);
        img_right = findViewById(R.id.img_right);

        // Listeners are installed before the paths are known. No tap can be handled until onCreate
        // returns, and by then GetImagesFromStorage has set the paths it found.
        HandleOnClickImage();
        // Runs on the calling thread, so the one-second pause inside it delays the end of
        // onCreate.
        GetImagesFromStorage();
    }

    /**
     * Each slot has its own angle and path, so turning one face never touches another. The tap
     * handler reads the path at tap time, not when the listener is created.
     */
    private void HandleOnClickImage() {

        img_up.setOnClickListener(v -> {
            img_up_angle += 90;
            RotateImage(img_up, img_up_path, img_up_angle);
        });
        img_back.setOnClickListener(v -> {
            img_back_angle += 90;
            RotateImage(img_back, img_back_path, img_back_angle);
        });
        img_down.setOnClickListener(v -> {
            img_down_angle += 90;
            RotateImage(img_down, img_down_path, img_down_angle);
        });
        img_front.setOnClickListener(v -> {
            img_front_angle += 90;
            RotateImage(img_front, img_front_path, img_front_angle);
        });
        img_left.setOnClickListener(v -> {
            img_left_angle += 90;
            RotateImage(img_left, img_left_path, img_left_angle);
        });
        img_right.setOnClickListener(v -> {
            img_right_angle += 90;
            RotateImage(img_right, img_right_path, img_right_angle);
        });
    }

    /**
     * Any exception in the body is caught at the end, and ShowCapturedData is then skipped,
     * leaving the submit button without a listener. For example, if DATA_PATH cannot be listed,
     * listFiles returns null, files.length throws, and nothing is shown or uploaded. The order of
     * the list follows listFiles, which the platform does not sort.
     */
    public void GetImagesFromStorage() {

        try {
            Thread.sleep(1000);
            // The list is replaced rather than appended to, so a repeated call does not duplicate
            // entries.
            imagesEncodedList = new ArrayList<>();
            File file = new File(DATA_PATH);
            String path = file.getAbsolutePath();
            Util.LOG("Files", "Path: " + path);
            File directory = new File(path);
            File[] files = directory.listFiles();
            Util.LOG("Files", "Size: " + files.length);
            String imagePath;

            for (int i = 0; i < files.length; i++) {
                // endsWith is case sensitive, so "front.JPG" or "front.jpeg" is neither listed nor
                // shown.
                if (files[i].getName().endsWith(".jpg")) {

                    Util.LOG("Files", "FileName:" + files[i].getName());
                    // Built from the File given by DATA_PATH, so a directory "/x/box" and the file
                    // "front.jpg" give "/x/box/front.jpg".
                    imagePath = file + "/" + files[i].getName();
                    imagesEncodedList.add(imagePath);

                    // Map the captured face file name to its preview slot
                    int slot = -1;
                    // A String switch compares with equals, so "Front.jpg" matches no case and
                    // keeps slot -1.
                    switch (files[i].getName()) {
                        case "up.jpg":
                            slot = 0;
                            break;
                        case "back.jpg":
                            slot = 1;
                            break;
                        case "down.jpg":
                            slot = 2;
                            break;
                        case "front.jpg":
                            slot = 3;
                            break;
                        case "left.jpg":
                            slot = 4;
                            break;
                        case "right.jpg":
                            slot = 5;
                            break;
                    }

                    // slot stays -1 for unknown names and matches no case here, so that file is
                    // uploaded but not shown.
                    switch (slot) {
                        case 0:
                            SetImage(img_up, imagePath);
                            img_up_path = imagePath;
                            break;
                        case 1:
                            SetImage(img_back, imagePath);
                            img_back_path = imagePath;
                            break;
                        case 2:
                            SetImage(img_down, imagePath);
                            img_down_path = imagePath;
                            break;
                        case 3:
                            SetImage(img_front, imagePath);
                            img_front_path = imagePath;
                            break;
                        case 4:
                            SetImage(img_left, imagePath);
                            img_left_path = imagePath;
                            break;
                        case 5:
                            SetImage(img_right, imagePath);
                            img_right_path = imagePath;
                            break;
                    }
                }
            }

            // The submit listener is installed only after the loop has filled the list, so an
            // upload cannot start from a partly built list.
            ShowCapturedData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Glide loads the file off the main thread and binds the request to this activity's lifecycle.
     * Both listener methods return false, so Glide still places the image or handles the failure
     * itself, and the listener adds nothing but the hook.
     */
    public void SetImage(ImageView img, String imgPath) {

        Util.LOG("ImgPath: ", "" + imgPath);
        Glide.with(context)
                .load(imgPath)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(img);
    }

    /**
     * A slot without a decodable image (no file found for it) is left as is. The file already
     * holds the earlier turns, so the bitmap is rotated by one more quarter turn, shown, then
     * written back over the same file, so the upload sends the rotated version. The progress
     * dialog shown here is dismissed by SetRotatedImage's listener, or below if the decode or the
     * write fails.
     */
    public void RotateImage(ImageView view, String imgPath, float angle) {
        // Shown before decoding, because decoding, rotating and compressing all run on the main
        // thread here.
        progressDialog.show();
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        if (bitmap == null) {
            progressDialog.dismiss();
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // With filter set to true the bitmap is smoothed while turning, and width and height swap:
        // a 4000x3000 image becomes 3000x4000.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        SetRotatedImage(view, bitmap);

        // Overwrite the source file with the rotated image
        try (FileOutputStream out = new FileOutputStream(imgPath)) {
            // Quality 95 re-encodes the JPEG on every tap, so each turn saves the file through a
            // fresh lossy compression.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Glide takes the in-memory bitmap, so the view updates without rereading the file. Both
     * callbacks close the spinner opened by RotateImage and return false, so Glide still sets the
     * drawable itself.
     */
    public void SetRotatedImage(ImageView img, Bitmap bitmap) {

        Glide.with(context)
                .load(bitmap)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        return false;
                    }
                })
                .into(img);
    }

    /**
     * The fields are checked in order: name, height, width, depth. Only the first empty field gets
     * an error per tap, and upload begins only when all four hold text. The values are never
     * parsed as numbers and are later sent as typed.
     */
    private void ShowCapturedData() {

        mRenderName.setText(modelName);
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mRenderName.getText().toString())) {
                    mRenderName.setError("Enter Name");
                } else if (TextUtils.isEmpty(mHeight.getText().toString())) {
                    mHeight.setError("Enter Height");
                } else if (TextUtils.isEmpty(mWidth.getText().toString())) {
                    mWidth.setError("Enter Width");
                } else if (TextUtils.isEmpty(mDepth.getText().toString())) {
                    mDepth.setError("Enter Depth");
                } else {
                    UploadDataAndInitiate();
                }
            }
        });

    }

    private void UploadDataAndInitiate() {
        // Registration comes first because every upload is addressed by the RENDER_ID it returns.
        InitBlenderRender();
    }


    /**
     * Sends the stored "USER_EMAIL" (null if none was saved), the device id and the entered name.
     * Only a successful response continues to the uploads. A non-success response only dismisses
     * the loader, so the user can submit again.
     */
    private void InitBlenderRender() {
        Util.showLoader(ReviewDataActivity.this, "Loading..");
        String deviceId = Util.getDeviceId(getContentResolver());
        // The request runs on a new thread, and results return to the main thread because the
        // callbacks touch views and dialogs.
        RestClient.getInstance().AutoboxInit(prefs.getString("USER_EMAIL", null), deviceId, mRenderName.getText().toString()).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<JsonElement>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<JsonElement> response) {
                Util.dismissLoader();
                try {

                    if (response.isSuccessful()) {
                        // toString on the JsonElement body re-serialises it to JSON text, which
                        // Gson then maps onto AutoboxModel.
                        String res = response.body().toString();
                        Gson gson = new Gson();
                        AutoboxModel autoboxModel = gson.fromJson(res, AutoboxModel.class);

                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = settings.edit();
                        // Saved to preferences under "RENDER_ID" before the uploads begin, and
                        // also held in the field for the following requests.
                        editor.putString("RENDER_ID", "" + autoboxModel.getId());
                        editor.apply();
                        RENDER_ID = autoboxModel.getId();
                        Thread.sleep(200);
                        UploadRenderImages();
                    }

                } catch (Exception e) {
                    Util.dismissLoader();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Util.dismissLoader();
                Util.LOG("------------------------ ", "Error....." + e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {
                Util.LOG("------------------------ ", "onComplete.");
            }
        });

    }

    /**
     * Sends one request per image and does not wait for the previous one to finish. uploadedCount
     * counts successful responses, and rendering starts only when that count reaches the list
     * size. A failed or errored upload is not counted, so the chain stops there. With an empty
     * list no request is made and the loader shown below is never dismissed by this method.
     */
    public void UploadRenderImages() {

        // Reset here so that a second submit counts its own uploads from zero.
        uploadedCount = 0;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "xOne")
                .setSmallIcon(R.drawable.xone_logo_black)
                .setContentTitle("xOne Auto-Box")
                .setContentText("Uploading images...")
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setAutoCancel(true)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, true);
        notificationManager.notify(2, builder.build());
        notification = builder;
        Util.showLoader(ReviewDataActivity.this, "Uploading images..");
        for (int i = 0; i < imagesEncodedList.size(); i++) {
            if (imagesEncodedList.get(i) != null && !"".equalsIgnoreCase(imagesEncodedList.get(i))) {
                Util.LOG("FILE Name: ", imagesEncodedList.get(i));

                File myFile = new File(imagesEncodedList.get(i));
                RequestBody filePart = RequestBody.create(MediaType.parse("*/*"), myFile);

                // The form field is "files" and carries the file's own name, so the server
                // receives names such as "front.jpg".
                MultipartBody.Part file = MultipartBody.Part.createFormData("files", myFile.getName(), filePart);

                Util.LOG("TotalFiles: ", String.valueOf(imagesEncodedList.size()));
                // Every request is subscribed inside the loop, so all uploads run at once and
                // their responses arrive on the main thread in any order.
                RestClient.getInstance().AutoboxUploadTextures(RENDER_ID, file)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Response<JsonElement>>() {
                            @Override

                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Response<JsonElement> response) {

                                try {
                                    Util.LOG("Response Code: ", "" + response.code());

                                    if (response.isSuccessful()) {
                                        try {

                                            uploadedCount += 1;
                                            Util.LOG("LOG11 ", "" + myFile.getName().toString());
                                            // Completion does not depend on order: with six
                                            // images, whichever success comes sixth dismisses the
                                            // loader, marks the notification done and starts
                                            // rendering.
                                            if (uploadedCount >= imagesEncodedList.size()) {

                                                Util.dismissLoader();
                                                notification.setContentText("Images Uploaded.")
                                                        .setProgress(0, 0, false)
                                                        .setOngoing(false);
                                                notificationManager.notify(2, notification.build());
                                                Util.dismissLoader();
                                                Toast.makeText(ReviewDataActivity.this, "File uploaded..", Toast.LENGTH_SHORT).show();
                                                Util.LOG("Upload Response:", "" + String.valueOf(response.body()));
                                                Thread.sleep(200);
                                                StartBlenderRendering();
                                            }

                                        } catch (Exception e) {
                                            Util.dismissLoader();
                                            e.printStackTrace();
                                            Util.LOG("Error: ", " " + e.getLocalizedMessage());

                                        }

                                    } else {
                                        Util.dismissLoader();
                                        Toast.makeText(ReviewDataActivity.this, "Some error occurred, please try again later.", Toast.LENGTH_SHORT).show();
                                        Util.LOG("Error: ", "Something went wrong");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Util.dismissLoader();

                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                                Util.dismissLoader();
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            } else {
                Util.showToast(this, "Upload valid files");

            }
        }

    }

    /**
     * Sends the dimensions with RENDER_ID as text in the order depth, width, height. The loader is
     * dismissed on any response before success is checked, and a failure response only shows a
     * toast.
     */
    public void StartBlenderRendering() {
        Util.showLoader(ReviewDataActivity.this, "processing..");

        // Prefixing an empty string keeps the argument a new String but does not change its text;
        // an entry of "12" is sent as "12".
        String depth = "" + mDepth.getText().toString();
        String width = "" + mWidth.getText().toString();
        String height = "" + mHeight.getText().toString();
        RestClient.getInstance().AutoboxStartProcess(RENDER_ID, depth, width, height)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<JsonElement> response) {
                        try {
                            Util.dismissLoader();
                            if (response.isSuccessful()) {
                                Util.LOG(" ProjectResponse ************************************   :", "" + String.valueOf(response.body()));
                                Util.LOG("JSON DATA: ", response.body().toString());
                                // Emptied only once the process has started, so a submit after a
                                // failed start uploads the files again to the new render.
                                imagesEncodedList.clear();
                                Thread.sleep(200);
                                SuccessAlert();

                            } else {
                                Util.showToast(ReviewDataActivity.this, "Some error occurred, please try again later.");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.dismissLoader();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Util.dismissLoader();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Not cancelable, so the only way out is OK. OK sets the "PREVIEW_LIST" preference, opens the
     * home screen and finishes this activity.
     */
    public void SuccessAlert() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Upload Alert")
                .setMessage("All Images Uploaded.\nBox Construction Started successfully.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = settings.edit();
                        // Written with apply, which updates the in-memory preferences at once and
                        // saves to disk in the background before the home screen is opened.
                        editor.putBoolean("PREVIEW_LIST", true);
                        editor.apply();
                        // With FLAG_ACTIVITY_CLEAR_TOP, if XOneHomeActivity is already in the
                        // task, the activities above it are removed rather than a second copy
                        // being stacked on top.
                        startActivity(new Intent(ReviewDataActivity.this, XOneHomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        ((Activity) context).finish();
                    }
                }).setIcon(R.drawable.green_tick).show();
    }

    private void createFolder() {

        try {
            projectDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES) + File.separator + getString(R.string.app_name));
            if (!projectDir.exists()) {
                boolean created = projectDir.mkdirs();

                if (!created) {

                    Toast.makeText(context, "Failed to Create Directory!!", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            Util.LOG(TAG, e.getLocalizedMessage());
        }

    }


    /**
     * The toolbar's up arrow closes this screen with the right_in/exit_left transition. Other
     * items go straight to the superclass, whose result is returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.exit_left);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
