/*
 * Static front over Yodo1SensorHelper for ThinkingData reporting. init reads an online on/off
 * switch and resolves the server URL and app id. Each value comes from local basic config first,
 * and the online config can override it. When everything checks out, init starts the helper. Every
 * public method returns early, or returns "", until init has set enabled. track also merges the
 * online-configured report fields into each event.
 */
package com.drateno.android.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1Sensor{

    /**
     * The tag is shared with the helper's log style; it does not name this class.
     */
    private static final String TAG = "[Yodo1ThinkingData] ";
    private static final String KEY_TD_SWITCH = "TD_Switch";
    private static final String KEY_APP_URL = "dmp_key_thinkingdata_url";
    private static final String KEY_TD_SERVER_URL = "TD_ConfigUrl";
    private static final String KEY_APP_KEY = "dmp_key_thinkingdata_appId";
    private static final String KEY_TD_API_KEY = "TD_AppId";
    private static final String DEFAULT_PRODUCTION_URL = "https://c1.drateno.com/";

    /**
     * Set by init. The config lookups below read this static rather than their own parameters, so
     * they depend on init having run.
     */
    private static Context mContext;
    private static Yodo1SensorHelper helper = Yodo1SensorHelper.getInstance();
    /**
     * Only init writes this flag. Every public entry point below checks it first.
     */
    private static boolean enabled = false;

    private static boolean isEnabled() {
        // A missing remote value counts as "on", so reporting is enabled by default.
        String onOrOff = Yodo1OnlineConfig.getInstance().getConfigParam(mContext, KEY_TD_SWITCH, "on");
        YLog.d(TAG, "The thinkingdata debugMode enabled = " + onOrOff);
        return onOrOff.equals("on");
    }

    /**
     * For example, with no local URL and no online override, this returns DEFAULT_PRODUCTION_URL.
     * With an online TD_ConfigUrl set, that value wins over both local sources.
     */
    private static String getServerUrl(Context context) {
        String serverUrl = YPropertiesUtils.getInstance().getBasicConfigValue(KEY_APP_URL);
        if (TextUtils.isEmpty(serverUrl))
            serverUrl = DEFAULT_PRODUCTION_URL;
        return Yodo1OnlineConfig.getInstance().getConfigParam(mContext, KEY_TD_SERVER_URL, serverUrl);
    }

    /**
     * The local app id becomes the default for the online lookup. When neither source has a value,
     * init stops at its empty check.
     */
    private static String getApiKey(Context context) {
        String appId = YPropertiesUtils.getInstance().getBasicConfigValue(KEY_APP_KEY);
        return Yodo1OnlineConfig.getInstance().getConfigParam(mContext, KEY_TD_API_KEY, appId);
    }

    public static void init(Context context) {
        // This guards on the helper rather than on enabled. A call that returned early before
        // helper.init can therefore run again later.
        if (helper.isInitialized()) {
            YLog.e(TAG, "The Yodo1Sensor have been inited,return.");
            return;
        }
        YLog.d(TAG, "The Yodo1Sensor init  method is called...");

        // Must be assigned before isEnabled, which reads mContext.
        mContext = context;
        if (isEnabled()) {
            // Set before the URL and id checks. If either check fails, enabled stays true while
            // the helper stays uninitialized, so later calls reach the helper and only log.
            enabled = true;
            YLog.d(TAG, "The thinkingdata is turn on....");
            String serverUrl = getServerUrl(context);
            String keyId = getApiKey(context);
            YLog.d(TAG, "serverUrl:" + serverUrl + "  keyId:" + keyId);
            if (TextUtils.isEmpty(serverUrl)) {
                YLog.e(TAG, "ServerUrl is null,return.");
                return;
            }

            if (TextUtils.isEmpty(keyId)) {
                YLog.e(TAG, "TA_APP_ID is null,return.");
                return;
            }

            helper.init(context, serverUrl, keyId);

        } else{
            enabled = false;
            YLog.d(TAG, "The thinkingdata is turn off....");
        }
    }

    /**
     * Adds report fields to the caller's object in place; null properties get a new object that
     * holds only the report fields.
     */
    public static void track(String eventName, JSONObject properties) {
        if (!enabled){
            return;
        }
        YLog.d(TAG, "The track method is called...");
        // Replaced locally with a new object, so the caller's null stays null.
        if (properties == null) properties = new JSONObject();
        appendReportFields(properties);
        helper.track(eventName, properties);
    }


    public static void profileSet(JSONObject properties) {
        if (!enabled){
            return;
        }
        YLog.d(TAG, "The profileSet method is called...");
        helper.profileSet(properties);
    }

    public static String getAnonymousId() {
        if (!enabled){
            return "";
        }
        YLog.d(TAG, "The getAnonymousId method is called...");
        return helper.getAnonymousId();
    }

    public static String getDeviceId() {
        if (!enabled){
            return "";
        }
        YLog.d(TAG, "The getDeviceId method is called...");
        return helper.getDeviceId();
    }


    public static void login(String distinctId) {
        if (!enabled){
            return;
        }
        YLog.d(TAG, "The login method is called...");
        helper.login(distinctId);
    }

    public static void loginOut() {
        if (!enabled){
            return;
        }
        YLog.d(TAG, "The loginOut method is called...");
        helper.loginOut();
    }

    /**
     * Each entry in the online array is expected to be an object with "key" and "value" fields.
     * For example, {"key":"ab","value":"x"} adds ab="x" to the event. An entry without a key is
     * skipped. A malformed entry logs its JSONException and the loop continues.
     */
    private static void appendReportFields(JSONObject properties) {
        JSONArray setFields = Yodo1OnlineConfig.getInstance().getReportFields(mContext);
        if (setFields == null) return;
        for (int i = 0; i < setFields.length(); i++) {
            try {
                String key = null;
                String value = null;
                JSONObject object = setFields.getJSONObject(i);
                if (object.has("key")) {
                    key = object.getString("key");
                }
                if (object.has("value")) {
                    value = object.getString("value");
                }

                // With a key but no value, put(key, null) removes any existing mapping for that
                // key, per org.json.
                if (!TextUtils.isEmpty(key)) properties.put(key, value);

            } catch (JSONException e) {
                YLog.d(TAG, e);
            }
        }
    }
}
