/*
 * Enriches an event's JSON with app and SDK identity fields and with report fields from the online
 * config. It then flattens the object to a string map and passes it to onCustomEvent on the SDK
 * analytics class, found by reflection. Every failure along the way is logged rather than thrown.
 */
package com.drateno.advert.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * using java reflection methods
 */

public class ReflectionMethodManager {
    private static final String TAG = "[ReflectionMethodManager] ";

    /**
     * tracking event through Yodo1Analytics
     */
    public static void trackAnalyticsCore(String event, JSONObject jsonObject) {
        YLog.d(TAG, "trackAnalyticsCore...");

        // Nothing is sent for an empty event name or a null object.
        if (TextUtils.isEmpty(event) || jsonObject == null) {
            return;
        }

        Activity activity = Yodo1Builder.getInstance().getActivity();
        try {
            // If one of these lookups throws, the fields put before it stay and the event is still
            // sent.
            jsonObject.put("gameKey", Yodo1Builder.getInstance().getGameAppkey());
            jsonObject.put("gameBundleId", YAppUtils.getPackageName(activity));

            jsonObject.put("sdkType", YSdkUtils.getSdkType(activity));
            jsonObject.put("sdkVersion", YSdkUtils.getSdkVersion(activity));
            jsonObject.put("publishChannelCode", YSdkUtils.getPublishCode(activity));
        } catch (Exception e) {
            YLog.d(TAG, e);
        }
        // Report fields are added after the built-in fields, so a configured key with the same
        // name overwrites them.
        appendReportFields(activity, jsonObject);
        Map<String, Object> properties = jsonObjectToMap(jsonObject);
        YLog.d(TAG, properties.toString());
        try {
            Class<?> analyticsClass = Class.forName("com.drateno.android.sdk.open.Yodo1Analytics");
            Method method = analyticsClass.getMethod("onCustomEvent", String.class, Map.class);
            // newInstance needs a public no-argument constructor; a missing class or method ends
            // here with only a log line.
            method.invoke(analyticsClass.newInstance(), event, properties);
        } catch (Exception e) {
            YLog.d(TAG, e);
        }
    }

    /**
     * Entries without a "key", or with an empty one, are skipped; a missing "value" is stored as
     * an empty string, and a malformed entry is logged without stopping the loop.
     */
    private static void appendReportFields(Context context, JSONObject jsonObject) {
        JSONArray reportFields = Yodo1OnlineConfig.getInstance().getReportFields(context);
        if (reportFields == null) return;
        for (int i = 0; i < reportFields.length(); i++) {
            JSONObject field;
            try {
                field = reportFields.getJSONObject(i);
                String key = null;
                String value = "";

                if (field.has("key")) {
                    key = field.getString("key");
                }
                if (field.has("value")) {
                    value = field.getString("value");
                }
                if (!TextUtils.isEmpty(key)) {
                    jsonObject.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each value becomes its string form, so adLoadTime 1500 becomes "1500" and adClick true
     * becomes "true"; a value getString cannot read is stored as null.
     */
    private static Map<String, Object> jsonObjectToMap(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = null;
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put(key, value);
        }
        return map;
    }
}
