/*
 * Reports whether the active network is connected, using the context passed in or, when that is
 * null, the one saved by init.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public class YNetWorkUtils {
    private static Context appContext;

    public static void init(Context context) {
        // Prefers the application context so no Activity is held in the static field. A null
        // context passed here throws NullPointerException.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isNetworkConnected(Context context) {
        Context c = context != null ? context : appContext;
        if (c == null) {
            // With no argument and no prior init there is no context at all, so the answer is
            // false rather than an exception.
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no network at all, and isConnected is true
        // only once the link can carry data.
        return info != null && info.isConnected();
    }
}
