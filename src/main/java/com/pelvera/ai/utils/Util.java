package com.pelvera.ai.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import java.util.UUID;

/**
 * Logging, the shared progress loader, the device id and small UI helpers.
 */
public class Util {

    /**
     * A video upload is rejected when this share of its frames (or more) has too few feature
     * points. 50 frames give a limit of 15.
     */
    public static final double threshold_percentage = 0.3;

    /**
     * Upload size in KB above which the "Large Data Alert" is shown (100 MB).
     */
    public static final int sizeThreshold = 100 * 1024;

    private static final String XPZ_TAG = "XPZ";

    private static ProgressDialog loader;

    /**
     * Used only when the system has no ANDROID_ID, so the id stays the same for the process.
     */
    private static String fallbackDeviceId;

    public static void LOG(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void LOG_INFO(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void LogXpz(String msg) {
        Log.d(XPZ_TAG, String.valueOf(msg));
    }

    /**
     * Shows one non-cancelable progress dialog with the message over the given activity. A loader
     * that is still showing is replaced.
     */
    public static void showLoader(Context context, String message) {
        try {
            dismissLoader();
            if (context == null) {
                return;
            }
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            loader = new ProgressDialog(context);
            loader.setMessage(message);
            loader.setIndeterminate(true);
            loader.setCancelable(false);
            loader.show();
        } catch (Exception e) {
            LOG("Util", "showLoader: " + e.getLocalizedMessage());
            loader = null;
        }
    }

    /**
     * Dismisses the loader if one is showing; does nothing otherwise.
     */
    public static void dismissLoader() {
        try {
            if (loader != null && loader.isShowing()) {
                loader.dismiss();
            }
        } catch (Exception e) {
            LOG("Util", "dismissLoader: " + e.getLocalizedMessage());
        } finally {
            loader = null;
        }
    }

    /**
     * Settings.Secure.ANDROID_ID of this device.
     */
    public static String getDeviceId(ContentResolver contentResolver) {
        String id = null;
        try {
            id = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            LOG("Util", "getDeviceId: " + e.getLocalizedMessage());
        }
        if (TextUtils.isEmpty(id)) {
            synchronized (Util.class) {
                if (fallbackDeviceId == null) {
                    fallbackDeviceId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                }
                id = fallbackDeviceId;
            }
        }
        return id;
    }

    public static void showToast(Context context, String message) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isEmailValid(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A short vibration as click feedback.
     */
    public static void ClickVibrate(Context context) {
        try {
            if (context == null) {
                return;
            }
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null || !vibrator.hasVibrator()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(50);
            }
        } catch (Exception e) {
            LOG("Util", "ClickVibrate: " + e.getLocalizedMessage());
        }
    }
}
