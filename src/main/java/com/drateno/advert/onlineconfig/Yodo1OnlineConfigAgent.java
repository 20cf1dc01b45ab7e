/*
 * Both methods read through the online config singleton, using the AdvertType constant name as the
 * key prefix, so renaming a constant changes which keys are read. getAdsControl always returns a
 * list, empty when the key is unset.
 */
package com.drateno.advert.onlineconfig;

import android.content.Context;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the ad formats' settings from the online config data: "<type>_Control" is the play list
 * [{"advertCode","ratio","maxShowTimes"}], "<type>_<network>_<key>" a network's setting for that
 * format, e.g. "Platform_VideoAd_m4399_ad_4399_video_id".
 */
public class Yodo1OnlineConfigAgent {
    private static final String TAG = "[Yodo1OnlineConfigAgent]";
    private static final String KEY_CONTROL = "_Control";

    public enum AdvertType {
        Platform_InterstitialAd, Platform_VideoAd, Platform_BannerAd, Platform_NativeAd, Platform_SplashAd
    }

    public static List<AdsConfigEntity> getAdsControl(Context context, AdvertType advertType) {
        List<AdsConfigEntity> list = new ArrayList<>();
        // A value that is not a JSON array is logged and yields an empty list. A non-object entry
        // stops the loop but keeps the entries parsed before it. optString turns missing fields
        // into empty strings.
        try {
            JSONArray control = new JSONArray(Yodo1OnlineConfig.getInstance().getConfigParam(context, advertType + KEY_CONTROL, "[]"));
            for (int i = 0; i < control.length(); i++) {
                JSONObject item = control.getJSONObject(i);
                list.add(new AdsConfigEntity(item.optString("advertCode"), item.optString("ratio"), item.optString("maxShowTimes")));
            }
        } catch (Exception e) {
            YLog.d(TAG, "bad " + advertType + KEY_CONTROL, e);
        }
        return list;
    }

    public static String getKeyConfigParam(Context context, AdvertType advertType, String networkCode, String key) {
        // A setting that is not present comes back as an empty string.
        return Yodo1OnlineConfig.getInstance().getConfigParam(context, advertType + "_" + networkCode + "_" + key, "");
    }
}
