package com.drateno.advert.rewardgame;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answers the reward game's page gets from the app, as JSON text.
 */
public class RewardGameJsonUtil {
    private static final String TAG = "[RewardGameJsonUtil]";

    /**
     * The screen size is read from the context and the orientation from the activity, so both are
     * needed.
     */
    static String getDeviceInfoResultJson(Activity activity, Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("game_appkey", Yodo1Builder.getInstance().getGameAppkey());
            json.put("bundle_id", YAppUtils.getPackageName(context));
            json.put("device_id", YDeviceUtils.getDeviceId(context));
            json.put("os", "android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("screen_width", RewardGameUtil.getDisplayWidth(context));
            json.put("screen_height", RewardGameUtil.getDisplayHeight(context));
            json.put("orientation", RewardGameUtil.getScreenOrientation(activity));
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
        return json.toString();
    }

    /**
     * state 0: the video starts; 1: there is no video to show.
     */
    static String getAdStateJson(int state) {
        JSONObject json = new JSONObject();
        try {
            json.put("state", state);
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
        return json.toString();
    }

    /**
     * Signs the page's session for the reward game server: MD5 of the session id, the device id,
     * the timestamp and the activity's secret key.
     */
    static String getSignResultJson(Context context, String sessionId, String secretKey) {
        JSONObject json = new JSONObject();
        try {
            String deviceId = YDeviceUtils.getDeviceId(context);
            // A fresh timestamp each call, so each call yields a different sign.
            String timestamp = "" + System.currentTimeMillis();
            // The session id goes back under the key "callback".
            json.put("callback", sessionId);
            json.put("device_id", deviceId);
            json.put("timestamp", timestamp);
            // Joined in this order with no separator. A null secretKey enters as "null".
            json.put("sign", YEncodeUtil.MD5Encode(sessionId + deviceId + timestamp + secretKey));
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
        return json.toString();
    }
}
