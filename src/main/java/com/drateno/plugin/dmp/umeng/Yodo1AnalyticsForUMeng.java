/*
 * Forwards analytics calls from a shared adapter base to the UMeng SDK. onApplicationCreate sets
 * logging and page collection, resolves the channel and app key, and pre-initializes UMeng with
 * them. onActivityCreate then completes init with the same static values and stores the activity
 * as the context that the charge and purchase events send with. The channel and key are each
 * looked up from online config, then manifest metadata, then basic config properties, and cached
 * in static fields. Events carrying data are flattened to string maps before sending.
 */
package com.drateno.plugin.dmp.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;

import java.util.HashMap;
import java.util.Map;

public class Yodo1AnalyticsForUMeng extends AdapterAnalyzeBase {
    public static final String TAG = "[Yodo1AnalyticsForUMeng]";
    private HashMap<String, String> events = new HashMap<>();
    /**
     * Set only in onActivityCreate and null until then; onChargeSuccess and onPurchase send with
     * it, and the userlevel lookup reads through it.
     */
    private Context context;
    /**
     * Static caches for getChannel and getAppKey. Once a lookup leaves a non-null value, even an
     * empty string, no later call searches the sources again for the life of the process.
     */
    private static String channel;
    private static String appKey;
    private static final String KEY_UMENG_CHANNEL = "UMENG_CHANNEL";
    private static final String KEY_UMENG_APP_KEY = "UMENG_APPKEY";

    @Override
    public String getSdkVersion() {
        return "9.5.2.1";
    }

    @Override
    public String getAdapterVersion() {
        return "9.5.2.1";
    }

    @Override
    public void onApplicationCreate(Application application) {
        YLog.i(TAG + "onCreateApplication Initialize UMeng...");
        // UMeng logging follows YLog: it is on if either the log switch or the debug switch is on.
        boolean isLogEnable = YLog.isOnLog() || YLog.isOnDebug();
        // Turns off UMeng's own capture of uncaught exceptions.
        MobclickAgent.setCatchUncaughtExceptions(false);
        UMConfigure.setLogEnabled(isLogEnable);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        YLog.i(TAG, " umengInitConfig done." + "isLogEnable:" + isLogEnable);
        channel = getChannel(application);
        appKey = getAppKey(application);
        // preInit needs the key and channel, so both are resolved just above before this call.
        UMConfigure.preInit(application, appKey, channel);
        YLog.e(TAG, "onCreateApplication Initialize UMeng." + "channel:" + channel + " key:" + appKey);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        context = activity;
        // Finishes the setup that preInit began, reusing the static key and channel, with phone as
        // the device type and no push secret.
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        YLog.i(TAG + "onCreate Initialize UMeng SDK...");
    }

    /**
     * Tries the sources in order and stops at the first non-empty one. For example, if online
     * config gives "" and the metadata gives "abc", the result is "abc" and the properties file is
     * not read.
     */
    public static String getChannel(Context context) {
        if (channel == null) {
            channel = Yodo1OnlineConfig.getInstance().getConfigParam(KEY_UMENG_CHANNEL, "");
            if (TextUtils.isEmpty(channel)) {
                channel = YAppUtils.getMetedataStr(context, KEY_UMENG_CHANNEL, "");
            }

            if (TextUtils.isEmpty(channel)) {
                channel = YPropertiesUtils.getInstance().getBasicConfigValue(KEY_UMENG_CHANNEL);
            }
        }
        return channel;
    }

    /**
     * Uses the same lookup order and caching as getChannel, but for the app key.
     */
    public static String getAppKey(Context context) {
        if (appKey == null) {
            appKey = Yodo1OnlineConfig.getInstance().getConfigParam(KEY_UMENG_APP_KEY, "");
            if (TextUtils.isEmpty(appKey)) {
                appKey = YAppUtils.getMetedataStr(context, KEY_UMENG_APP_KEY, "");
            }

            if (TextUtils.isEmpty(appKey)) {
                appKey = YPropertiesUtils.getInstance().getBasicConfigValue(KEY_UMENG_APP_KEY);
            }
        }
        return appKey;
    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void onActivityRestart(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onEvent(Context context, String eventId) {
        super.onEvent(context, eventId);
        YLog.d(TAG, "onEvent, eventId: " + eventId);
        MobclickAgent.onEvent(context, eventId);
    }

    @Override
    public void onEvent(Context context, String eventId, HashMap<String, Object> eventData) {

        YLog.i("Umeng  event  " + eventId);
        HashMap<String, String> m = new HashMap<String, String>();
        if (eventData != null) {
            for (Map.Entry<String, Object> entry : eventData.entrySet()) {
                String value = "";
                if (null != entry.getValue()) {
                    value = entry.getValue().toString();
                }
                m.put(entry.getKey(), value);
            }
        }
        if (m.size() > 0) {
            MobclickAgent.onEvent(context, eventId, m);
        } else {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    @Override
    public void onChargeSuccess(ChannelPayInfo info) {

        // 购买成功次数计数
        double cash = info.getProductPrice();
        double coin = info.getCoin();

        // A negative price or coin count is clamped to 0, so the event never reports a negative
        // amount. For example, -1.5 is sent as "0".
        if (cash < 0) {
            cash = 0;
        }

        if (coin < 0) {
            coin = 0;
        }

        HashMap<String, String> m = new HashMap<String, String>();
        // 以分为单位
        m.put("cash", "" + Math.round(cash * 100));
        // Both amounts are multiplied by 100, so 9.99 becomes 999. The cash is rounded, since
        // 0.29 * 100 gives 28.999...; the coins are whole, so theirs is exact.
        m.put("coin", "" + (long) (coin * 100));
        // The user level comes from shared preferences through the stored context, so it depends
        // on onActivityCreate having run.
        m.put("userlevel", "" + YSharedPreferences.getInt(context, "userlevel"));
        MobclickAgent.onEvent(context, "pay", m);
    }

    @Override
    public void login(User userInfo) {
        String user_OpsUid = "";
        if (null != userInfo) {
            if (!TextUtils.isEmpty(userInfo.getOpsUid())) {
                user_OpsUid = userInfo.getOpsUid();
                MobclickAgent.onProfileSignIn(user_OpsUid);
            } else if (!TextUtils.isEmpty(userInfo.getPlayerId())) {
                user_OpsUid = userInfo.getPlayerId();
                MobclickAgent.onProfileSignIn(user_OpsUid);
            }
        }

    }

    @Override
    public void logout() {
        // Signs the profile off in UMeng, whether or not login ever signed one in.
        MobclickAgent.onProfileSignOff();
    }

    @Override
    public void onPurchase(String item, int itemNumber, double coin) {

        // 购买道具计数
        if (itemNumber < 0) {
            // Negative counts are clamped to 0 here, the same as in onChargeSuccess.
            itemNumber = 0;
        }

        if (coin < 0) {
            coin = 0;
        }

        HashMap<String, String> m = new HashMap<String, String>();
        m.put("item", item);
        m.put("itemNumber", "" + itemNumber);
        // The coin amount is sent as the plain double text, not scaled by 100: 3 becomes "3.0" and
        // 2.5 becomes "2.5".
        m.put("coin", "" + coin);
        MobclickAgent.onEvent(context, "onPurchanse", m);
    }

    @Override
    public void onSplashOnCreate(Activity activity) {

    }

    @Override
    public void onSplashNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onSplashRestart(Activity activity) {

    }


    @Override
    public String getAnalyzeCode() {
        return "UMeng";
    }
}
