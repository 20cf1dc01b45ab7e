/*
 * Reads values from the online configuration held by the Yodo1OnlineConfig singleton. String
 * lookups try the key with the device's country code appended, then the plain key. Typed lookups
 * choose the JSON getter from the runtime type of the supplied default.
 */
package com.drateno.android.sdk.onlineconfig;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YLog;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YOnlineConfigUtils {
    private static final String TAG = "[YOnlineConfigUtils]";

    public static String getYodo1OnlineConfigParams(String key) {
        YLog.d(TAG, "getYodo1OnlineConfigParams,key:" + key);
        // For key "ads" on a device whose default locale country is "US", "ads_US" is looked up
        // first.
        String countryKey = key + "_" + Locale.getDefault().getCountry();
        String countryValue = Yodo1OnlineConfig.getInstance().getConfigParam(countryKey, "");
        // An empty value or the literal text "null" counts as absent, so the plain key is tried,
        // also defaulting to "".
        if (TextUtils.isEmpty(countryValue) || "null".equals(countryValue)) {
            return Yodo1OnlineConfig.getInstance().getConfigParam(key, "");
        } else {
            return countryValue;
        }
    }

    public static <T> T getConfigData(Context context, String key, T defaultValue) {
        YLog.d(TAG, "getConfigData,key:" + key + " default:" + defaultValue);
        try {
            JSONObject data = Yodo1OnlineConfig.getInstance().getOnlineConfigJson(context);
            if (data != null) {
                Object value = null;
                // The default only selects the getter. When the JSON object exists, a missing key
                // yields that getter's own fallback (false, "", 0, NaN, 0L or null), not
                // defaultValue.
                if (defaultValue instanceof Boolean) {
                    value = data.optBoolean(key);
                } else if (defaultValue instanceof String) {
                    value = data.optString(key);
                } else if (defaultValue instanceof Integer) {
                    value = data.optInt(key);
                } else if (defaultValue instanceof Double) {
                    value = data.optDouble(key);
                } else if (defaultValue instanceof Long) {
                    value = data.optLong(key);
                } else if (defaultValue instanceof JSONArray) {
                    value = data.optJSONArray(key);
                } else if (defaultValue instanceof JSONObject) {
                    value = data.optJSONObject(key);
                } else {
                    value = data.opt(key);
                }
                YLog.d(TAG, "getConfigData,key:" + key + " default:" + value);
                return (T) value;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when no config JSON was returned or reading it threw.
        YLog.d(TAG, "getConfigData,key:" + key + " default:" + defaultValue);
        return defaultValue;
    }

    /**
     * Same lookup, using the application Context held by the Yodo1Builder singleton.
     */
    public static <T> T getConfigData(String key, T defaultValue) {
        return getConfigData(Yodo1Builder.getInstance().getApplication(), key, defaultValue);
    }
}
