package com.pelvera.ai.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pelvera.ai.BuildConfig;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.models.logError.ApiErrorInfo;
import com.pelvera.ai.models.logError.ApiErrorPayload;
import com.pelvera.ai.models.logError.AppInfo;
import com.pelvera.ai.models.logError.DeviceInfo;
import com.pelvera.ai.models.logError.UserDetail;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * App-wide constants, the onboarding and community-filter enums (sent to the API by their
 * names), and the analytics and API-error logging helpers.
 */
public class AppConfig {

    private static final String TAG = "AppConfig";

    /**
     * Sent as the app name when a user registers.
     */
    public static final String AppName = "Pelvera AI";

    public static final String privacyPolicyLink = "https://pelvera.example/privacy";
    public static final String termsConditionLink = "https://pelvera.example/terms";

    /**
     * A video frame with fewer feature points than this counts as a bad frame.
     */
    public static final int video_feature_threshold = 100;

    public enum UserType {
        DESIGNER,
        THREED_ARTIST,
        PHOTOGRAPHER,
        STUDENT,
        OTHER
    }

    public enum UserInterests {
        THREED_AND_CGI,
        AI_AR_VR,
        ART_AND_DESIGN,
        FILM_AND_GAMES,
        PHOTOGRAPHY,
        OTHER
    }

    /**
     * Curated Explore tags, sent as the communityCategory query value.
     */
    public enum CommunityFilter {
        TRENDING,
        EDITORS_PICK,
        TOP_100,
        LATEST
    }

    /**
     * The installed version name, or the build's when the package is not found.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (Exception e) {
            Util.LOG(TAG, "getAppVersion: " + e.getLocalizedMessage());
        }
        return BuildConfig.VERSION_NAME;
    }

    /**
     * The JSON text indented for the log; text that is not JSON comes back unchanged.
     */
    public static String getPrintJson(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            return new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(element);
        } catch (Exception e) {
            return json;
        }
    }

    /**
     * Manufacturer and model, e.g. "Google Pixel 7"; the model alone when it already starts with
     * the manufacturer.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        }
        return (capitalize(manufacturer) + " " + model).trim();
    }

    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) {
            return "";
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Google sign-in asking for the e-mail and an ID token for the web client id.
     */
    public static GoogleSignInOptions GetGSO(Context context) {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
    }

    public static void MakeToast(Context context, String message) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs a "button_click" analytics event with the button's name.
     */
    public static void LogButtonClickEvent(Context context, String buttonName) {
        try {
            if (context == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("button_name", buttonName);
            FirebaseAnalytics.getInstance(context).logEvent("button_click", bundle);
        } catch (Exception e) {
            Util.LOG(TAG, "LogButtonClickEvent: " + e.getLocalizedMessage());
        }
    }

    /**
     * Logs an analytics event with the seconds the user spent on a step.
     */
    public static void LogTimeAnalytics(Context context, String eventName, int duration) {
        try {
            if (context == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("event_name", eventName);
            bundle.putInt("duration", duration);
            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        } catch (Exception e) {
            Util.LOG(TAG, "LogTimeAnalytics: " + e.getLocalizedMessage());
        }
    }

    /**
     * Sends a failed API call (name, status code, message) with the user, device and app details
     * to the error log endpoint. Nothing is retried; a rejected request is only logged.
     */
    public static void LogApiError(Context context, String api, String statusCode, String message) {
        try {
            if (context == null) {
                return;
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String email = prefs.getString("USER_EMAIL", null);
            String deviceId = Util.getDeviceId(context.getContentResolver());
            UserDetail userDetail = new UserDetail(email, deviceId);

            DeviceInfo deviceInfo = new DeviceInfo("" + Build.VERSION.SDK_INT, Build.MODEL + " " + Build.MANUFACTURER);

            AppInfo appInfo = new AppInfo(context.getString(R.string.app_name), getAppVersion(context),
                    "" + BuildConfig.VERSION_CODE);

            ApiErrorPayload payload = new ApiErrorPayload(new ApiErrorInfo(api, statusCode, message), userDetail, deviceInfo, appInfo);
            Util.LOG("LOG_ERROR", "" + getPrintJson(new Gson().toJson(payload)));

            RestClient.getInstance().LogApiError(payload).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<JsonElement>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Response<JsonElement> response) {
                    if (response.isSuccessful()) {
                        Util.LOG(TAG, "Api error logged!!");
                    } else {
                        Util.LOG(TAG, "Couldn't log api error!! " + response.code());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Util.LOG(TAG, "LogApiError: " + e.getLocalizedMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
