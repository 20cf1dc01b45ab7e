/*
 * Connects the shared analytics plugin base to Yodo1Sensor. It initializes Yodo1Sensor and turns
 * charge successes, custom events and player login into tracked events and profile properties,
 * then ends the identity on logout. Setup at application start waits for a stored privacy flag,
 * while each activity creation initializes without that check. The other lifecycle and splash
 * hooks, charge failure, purchase validation and onEventAppsflyer are empty, so those calls reach
 * nothing here.
 */
package com.drateno.plugin.dmp.thinkingdata;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.sdk.Yodo1Sensor;
import com.drateno.android.sdk.base.Yodo1BaseApplication;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1AnalyticsForThinkingData extends AdapterAnalyzeBase {
    private final static String TAG = "[Yodo1AnalyticsForThinkingData] ";

    /**
     * Identifier the plugin framework reads through getAnalyzeCode.
     */
    private final static String ANALYZE_CODE = "ThinkingData";

    /* get plugin adapter version */
    @Override
    public String getAdapterVersion() {
        return "2.8.2";
    }

    /* get analyze sdk VERSION*/
    @Override
    public String getSdkVersion() {
        // Reports the adapter version as the SDK version, so both getters return the same string.
        return getAdapterVersion();
    }

    @Override
    public void onApplicationCreate(Application application) {
        /* init plugin*/
        /* Initialization SDK should be delayed until the privacy agreement is agreed */
        if (YSharedPreferences.getBoolean(application, "YODO1Splash_PRIVACY_DIALOG_AGREED")) {
            Yodo1Sensor.init(application);
        }
    }

    @Override
    public void onActivityCreate(Activity activity) {
        if (!YLog.isOnDebug()) {
            Yodo1BaseApplication.testInit(activity);
        }
        Yodo1Sensor.init(activity);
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
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onSplashOnCreate(Activity activity) {

    }

    @Override
    public void onSplashRestart(Activity activity) {

    }

    @Override
    public void onSplashNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onChargeSuccess(ChannelPayInfo channelPayInfo) {
        // Fills what it can: a JSONException is only printed, and the event is still tracked with
        // the fields put before it.
        JSONObject attributes = new JSONObject();
        try {
            attributes.put("product_id", channelPayInfo.getProductName());
            attributes.put("order_id", channelPayInfo.getOrderId());
            attributes.put("product_name", channelPayInfo.getProductName());
            attributes.put("product_price", channelPayInfo.getProductPrice());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Yodo1Sensor.track("product_pay", attributes);
    }

    /**
     * 支付请求失败.
     *
     * @param channelPayInfo pay info
     */
    @Override
    public void onChargeFail(ChannelPayInfo channelPayInfo) { }

    /**
     * 自定义事件
     * context:应用程序的上下文
     *
     * @param context context
     * @param event   event
     * @param params  params
     */
    @Override
    public void onEvent(Context context, String event, HashMap<String, Object> params) {
        YLog.i(TAG, "onEvent:" + event + " param:" + params);
        JSONObject attributes;
        // A null params map is replaced by an empty object, so track never gets a null argument;
        // onEvent(ctx, "level_up", null) tracks level_up with {}.
        if (params != null) {
            attributes = new JSONObject(params);
            Yodo1Sensor.track(event, attributes);
        } else {
            attributes = new JSONObject();
            Yodo1Sensor.track(event, attributes);
        }

    }

    @Override
    public void onEvent(Context context, int event, HashMap<String, Object> params) {
        YLog.i(TAG, "onEvent:" + event + " param:" + params);
        JSONObject attributes;
        if (params != null) {
            attributes = new JSONObject(params);
            // The numeric event id becomes its decimal string, so 1001 is tracked as "1001".
            Yodo1Sensor.track(event + "", attributes);
        } else {
            attributes = new JSONObject();
            Yodo1Sensor.track(event + "", attributes);
        }
    }

    @Override
    @Deprecated
    public void onEventAppsflyer(Context context, String event, HashMap<String, Object> params) {
    }

    /**
     * 玩家登录.
     *
     * @param account 登录账号体对象
     */
    @Override
    public void login(User account) {
        YLog.i(TAG, "login user:" + account);
        if (account != null) {
            // Login with the player id happens only for a non-empty id; the profile step below
            // runs either way.
            if (!TextUtils.isEmpty(account.getPlayerId())) {
                Yodo1Sensor.login(account.getPlayerId());
            }
            try {
                // Rebuilds the account's JSON as an object so entries can be pruned before they
                // are set as profile properties.
                JSONObject json = new JSONObject(account.toJson());
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = json.get(key);
                    // Entries holding JSONObject.NULL or an empty string are removed through the
                    // key iterator, so they are not sent as profile values.
                    if (value == JSONObject.NULL || value == Integer.valueOf(0) || "".equals(value)) {
                        iterator.remove();
                    }
                }
                YLog.i(TAG, "login2 user:" + account);
                Yodo1Sensor.profileSet(json);
            } catch (Exception e) {
                // A bad toJson result or any other failure is logged at debug level and no profile
                // is set, but the earlier login call still stands.
                YLog.d(TAG, e);
            }
        }
    }

    @Override
    public void logout() {
        YLog.i(TAG, "logout");
        // Ends the identity that login started with the player id.
        Yodo1Sensor.loginOut();
    }

    @Override
    public void onValidateInAppPurchase(Context context, String localPrice, String iSOCurrencyCode, String productIdentifier, String transactionIdentifier, String transactionReceipt, HashMap<String, String> inappDetails) {

    }

    /**
     * get analyze code
     */
    @Override
    public String getAnalyzeCode() {
        return ANALYZE_CODE;
    }
}
