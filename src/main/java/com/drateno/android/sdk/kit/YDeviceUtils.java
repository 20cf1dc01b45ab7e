package com.drateno.android.sdk.kit;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

/**
 * Device facts for requests and analytics.
 */
public class YDeviceUtils {
    private static final String TAG = "[YDeviceUtils]";
    private static final String KEY_DEVICE_ID = "drateno_device_id";

    /**
     * A stable id of this install: the one stored before, else ANDROID_ID, else a new UUID, kept in
     * the SDK's preferences. A null context uses the one YSharedPreferences was set up with.
     */
    public static synchronized String getDeviceId(Context context) {
        // A stored id is used first, so the value stays the same even if ANDROID_ID later changes.
        String id = YSharedPreferences.getString(context, KEY_DEVICE_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        if (context != null) {
            try {
                // ANDROID_ID may be null or empty; both fall through to a new UUID.
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                YLog.d(TAG, e);
            }
        }
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
        }
        // With neither a context nor an initialised YSharedPreferences, put drops the id, so each
        // call returns a new UUID.
        YSharedPreferences.put(context, KEY_DEVICE_ID, id);
        return id;
    }

    public static String getCountryCode(Context context) {
        Locale locale = context == null ? Locale.getDefault()
                : context.getResources().getConfiguration().getLocales().get(0);
        return locale.getCountry();
    }

    public static JSONObject getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("deviceId", getDeviceId(context));
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("country", getCountryCode(context));
            // Taken from the default locale, not from the context's configuration.
            info.put("language", Locale.getDefault().getLanguage());
        } catch (Exception e) {
            YLog.d(TAG, e);
        }
        return info;
    }
}
