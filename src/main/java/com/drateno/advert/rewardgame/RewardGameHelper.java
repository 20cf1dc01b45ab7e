/*
 * Singleton holding the reward game state. doCheckAfterOnlineConfig first resets the activity
 * switch; when the config switch is on, it posts the game app key and device id and stores the
 * page url, secret key and switch from a successful reply. getRewardCollect signs its request with
 * that stored secret key, so it depends on a successful check having run first. Both requests
 * build their address from the base, which setBuildEnvironment replaces for every later request.
 */
package com.drateno.advert.rewardgame;

import android.content.Context;

import com.drateno.advert.callback.RewardGameCallback;
import com.drateno.advert.helper.YAdvertOnlineConfigUtils;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.net.Yodo1HttpManage;

import org.json.JSONObject;

/**
 * The reward game's state on the reward game server: once the online config turns the reward game
 * on, the server tells whether an activity runs, the page that plays it and its secret key; at the
 * end of a game the reward is collected there.
 */
public class RewardGameHelper {
    private static final String TAG = "[RewardGameHelper]";
    /**
     * Static and non-final so setBuildEnvironment can replace it; each request reads it when it is
     * built.
     */
    private static String URL_BASE_REWARD_GAME = "https://rewardgame.example";

    /**
     * The url and key stay null until a successful reply, and the switch stays false.
     */
    private boolean activitySwitchOn;
    private String rewardGameUrl;
    private String secretKey;

    private RewardGameHelper() {
    }

    public static RewardGameHelper getInstance() {
        return SingletonHolder.singleTon;
    }

    /**
     * The holder class is initialized on the first getInstance call, and class initialization
     * creates the instance exactly once.
     */
    private static class SingletonHolder {
        private static final RewardGameHelper singleTon = new RewardGameHelper();
    }

    public void setBuildEnvironment(String url) {
        URL_BASE_REWARD_GAME = url;
    }

    /**
     * Asks the server for the running activity when the online config turns the reward game on.
     */
    public void doCheckAfterOnlineConfig(Context context) {
        // Reset before checking, so the switch stays false when the config switch is off or the
        // request fails. A failed request does leave the url and key of any earlier reply in
        // place.
        activitySwitchOn = false;
        if (!YAdvertOnlineConfigUtils.isRewardGameSwitchOn()) {
            return;
        }
        JSONObject body = new JSONObject();
        // A failed put is only logged, and the request still goes out with whatever fields were
        // set.
        try {
            body.put("game_appkey", Yodo1Builder.getInstance().getGameAppkey());
            body.put("device_id", YDeviceUtils.getDeviceId(context));
        } catch (Exception e) {
            YLog.d(TAG, e);
        }
        Yodo1HttpManage.getInstance().post(URL_BASE_REWARD_GAME + "/rewardgame/activity", body, new HttpYodo1Listener() {
            @Override
            public void onSuccess(int code, String result, JSONObject object) {
                // A field missing from the reply becomes "" for the url and key and false for the
                // switch.
                rewardGameUrl = object.optString("url");
                secretKey = object.optString("secret_key");
                activitySwitchOn = object.optBoolean("switch");
                YLog.d(TAG, "reward game activity: " + activitySwitchOn + ", url: " + rewardGameUrl);
            }

            @Override
            public void onFailure(int code, String result) {
                YLog.d(TAG, "reward game activity check failed: " + code + ", " + result);
            }
        });
    }

    public boolean isRewardGameActivitySwitchOn() {
        return activitySwitchOn;
    }

    public String getRewardGameUrl() {
        return rewardGameUrl;
    }

    public String getSecretkey() {
        return secretKey;
    }

    /**
     * Collects the reward of a finished game; the callback gets the reward's data or the server's
     * error.
     */
    public void getRewardCollect(final RewardGameCallback callback, String activityId, String rewardCollectId) {
        String deviceId = YDeviceUtils.getDeviceId(null);
        // Milliseconds as a decimal string; the same string goes into both the body and the
        // signature.
        String timestamp = "" + System.currentTimeMillis();
        JSONObject body = new JSONObject();
        try {
            body.put("game_appkey", Yodo1Builder.getInstance().getGameAppkey());
            body.put("device_id", deviceId);
            body.put("activity_id", activityId);
            body.put("reward_collect_id", rewardCollectId);
            body.put("timestamp", timestamp);
            // The parts are concatenated with no separators in a fixed order. Example: activity
            // "a1", collect id "r9", device "d", timestamp "123" and key "k" sign
            // MD5("a1r9d123k").
            body.put("sign", YEncodeUtil.MD5Encode(activityId + rewardCollectId + deviceId + timestamp + secretKey));
        } catch (Exception e) {
            YLog.d(TAG, e);
        }
        Yodo1HttpManage.getInstance().post(URL_BASE_REWARD_GAME + "/rewardgame/collect", body, new HttpYodo1Listener() {
            @Override
            public void onSuccess(int code, String result, JSONObject object) {
                if (callback != null) {
                    // Only the reply's "data" field reaches the game, as "" when it is absent.
                    callback.onRewardGameRewarded(object.optString("data"));
                }
            }

            @Override
            public void onFailure(int code, String result) {
                if (callback != null) {
                    // Builds JSON text by hand; quote escapes the message. Example: code 500 and
                    // "busy" give {"code":500,"error":"busy"}.
                    callback.onRewardGameShowFailed("{\"code\":" + code + ",\"error\":" + JSONObject.quote(result) + "}");
                }
            }
        });
    }
}
