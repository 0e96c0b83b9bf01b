/*
 * Answers from the connectivity service's active network, returning false on a null context, a
 * missing service or any thrown exception.
 */
package com.pelvera.ai.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connected network.
 */
public class InternetCheck {

    public static boolean isInternetAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            // This is null when there is no active default network, which the next line reports as
            // false.
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            Util.LOG("InternetCheck", "" + e.getLocalizedMessage());
            return false;
        }
    }
}
