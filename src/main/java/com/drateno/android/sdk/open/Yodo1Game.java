/*
 * Static entry point that a game calls to initialize the SDK, forward Android application and
 * activity lifecycle callbacks, open SDK panels and manage consent flags. Initialization, sharing,
 * activation-code checks and lifecycle callbacks go to the shared Yodo1CoreHelper, while panels
 * and dialogs (exit, more games, community, forum, feedback, consent) go to Yodo1UIHelper. The
 * consent getters and setters hold no state here; they delegate to Yodo1Analytics, so both facades
 * read and write the same privacy flags. Methods log a debug line and delegate, doing little work
 * of their own apart from parsing the JSON in initWithConfig and returning the fixed version
 * string.
 */
package com.drateno.android.sdk.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.drateno.android.dmp.Yodo1AnalyticsBuilder;
import com.drateno.android.sdk.callback.Yodo1UserContentCallback;
import com.drateno.android.sdk.callback.Yodo1VerifyCodeCallback;
import com.drateno.android.sdk.helper.Yodo1CoreHelper;
import com.drateno.android.sdk.helper.Yodo1UIHelper;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.utils.Yodo1LocaleUtils;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.share.callback.Yodo1ShareCallback;
import com.drateno.sdk.share.entry.ChannelShareInfo;

import org.json.JSONObject;

public class Yodo1Game {

    private final static String TAG = "[Yodo1Game]";
    /**
     * Both helpers are fetched once when the class loads and reused by every call.
     */
    private final static Yodo1CoreHelper helper = Yodo1CoreHelper.getInstance();
    private final static Yodo1UIHelper uiHelper = Yodo1UIHelper.getInstance();

    /**
     * This method is to initialize the Drateno SDK
     *
     * @param activity
     * @param appKey
     */
    public static void initSDK(final Activity activity, String appKey) {
        YLog.d(TAG, "The initSDK method is called, appKey: " + appKey);
        // An empty string is passed as the region code, so both overloads end in the same
        // helper.initSDK call.
        initSDK(activity, appKey, "");
    }

    /**
     * This method is to initialize the Drateno SDK
     *
     * @param activity
     * @param appKey
     * @param serverCode
     */
    public static void initSDK(final Activity activity, String appKey, String serverCode) {
        YLog.d(TAG, "The initSDK method is called, appKey: " + appKey + ", region code: " + serverCode);
        helper.initSDK(activity, appKey, serverCode);
    }

    /**
     * Reads appKey and regionCode from the JSON; optString yields "" for a missing key, so a
     * config like {"appKey":"k"} initializes with region code "". Invalid JSON or any other
     * exception is logged and initialization is skipped entirely.
     */
    public static void initWithConfig(final Activity activity, String jsonString){
        YLog.d(TAG, "The initWithConfig method is called, sdkInitConfigJson: " + jsonString);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String appKey = jsonObject.optString("appKey");
            String serverCode = jsonObject.optString("regionCode");

            // An optional custom user ID is stored on Yodo1AnalyticsBuilder before initSDK runs,
            // so it is already set when initialization starts; empty or missing values are
            // ignored.
            String userID = jsonObject.optString("appsflyerCustomUserID");
            if(!TextUtils.isEmpty(userID)) {
                YLog.d(TAG, "The bindAppsflyerCustomUserIdToSwrve method is called ... userID: " + userID);
                Yodo1AnalyticsBuilder.getInstance().setAppsflyerCustomUserID(userID);
            }

            initSDK(activity, appKey, serverCode);
        }catch (Exception e){
            YLog.e("UnityYodo1SDK,initWithConfig", e);
        }
    }

    /**
     * This method is to set debug
     *
     * @param isDebugEnable
     */
    public static void setDebug(boolean isDebugEnable) {
        YLog.d(TAG, "The setDebug method is called, isDebugEnable: " + isDebugEnable);
        // The debug mode and the log output switch both follow the same flag, so one call sets
        // both.
        YLog.setDebugMode(isDebugEnable);
        YLog.setOnLog(isDebugEnable);
    }

    /**
     * Logs through the single-argument YLog.d without the class tag, then hands the share info and
     * callback unchanged to the core helper.
     */
    public static void share(final Activity activity, final ChannelShareInfo shareInfo, final Yodo1ShareCallback callback) {
        YLog.d("call Yodo1Game share info:" + shareInfo);
        helper.share(activity, shareInfo, callback);
    }

    /**
     * This method is ru show exit panel
     */
    public static void exit(Activity activity, ChannelSDKPayCallback channelSDKPayCallback) {
        YLog.d(TAG, "The exit method is called...");
        uiHelper.exit(activity, channelSDKPayCallback);
    }

    /**
     * This method is to open more game panel
     */
    public static void moreGame(final Activity activity) {
        YLog.d(TAG, "The moreGame method is called...");
        uiHelper.moreGame(activity);
    }

    /**
     * This method is to Check if the More game panel is not empty.
     */
    public static boolean hasMoreGame() {
        // The UI helper is queried first so that the logged value is exactly the one returned.
        boolean hasMoreGame = uiHelper.hasMoreGame();
        YLog.d(TAG, "The hasMoreGame method is called, " + hasMoreGame);

        return hasMoreGame;
    }

    public static String getSDKVersion() {
        // The version is a fixed literal here, not read from the package or a config file.
        String version = "6.1.11.6";
        YLog.d(TAG, "The getSDKVersion method is called." + "version:" + version);
        return version;
    }

    /*
     * 打开社区
     * */
    public static void openCommunity(final Activity activity, final ChannelSDKPayCallback sdkPayCallback) {
        // The pay callback is passed unchanged to the UI helper together with the activity that
        // hosts the panel.
        YLog.d(TAG, "The openCommunity method is called...");
        uiHelper.openCommunity(activity, sdkPayCallback);
    }

    /*
     * 判断社区数据是否可用
     * */
    public static boolean hasCommunity() {
        // Whether community data is available is decided entirely by the UI helper; this method
        // only logs and returns its answer.
        boolean hasCommunity = uiHelper.hasCommunity();
        YLog.d(TAG, "The hasCommunity method is called, " + hasCommunity);
        return hasCommunity;
    }

    /*
     * 打开论坛
     * */
    public static void openBBS(final Activity activity) {
        YLog.d(TAG, "The openBBS method is called...");
        uiHelper.openBBS(activity);
    }

    /*
     * 打开Feedback界面
     * */
    public static void openFeedback(final Activity activity) {
        YLog.d(TAG, "The openFeedback method is called...");
        uiHelper.openFeedback(activity);
    }

    /*
     * 验证激活码
     * */
    public static void verifyActivationcode(String code, Yodo1VerifyCodeCallback callback) {
        // The code and callback go unchanged to the core helper; the method returns nothing, so
        // the outcome of the check can only arrive through the callback.
        YLog.d(TAG, "The verifyActivationcode method is called...");
        helper.verifyActivationcode(code, callback);
    }

    /**
     * Application-level hooks: the host Application calls these from its own attachBaseContext,
     * onCreate, onLowMemory, onTrimMemory and onConfigurationChanged so that the core helper
     * receives each event with the same arguments.
     */
    public static void attachBaseContextApplication(Application application, Context base) {
        YLog.d(TAG, "The attachBaseContextApplication:" + application);
        helper.onApplicationAttach(application, base);
    }

    public static void onCreateApplication(Application application) {
        YLog.d(TAG, "The onCreateApplication:" + application);
        helper.onApplicationCreate(application);
    }

    public static void onLowMemoryApplication(Application application) {
        YLog.d(TAG, "The onLowMemoryApplication:" + application);
        helper.onApplicationLowMemory(application);
    }

    public static void onTrimMemoryApplication(Application application, int level) {
        YLog.d(TAG, "The onTrimMemoryApplication life cycle method is called...level:" + level);
        helper.onApplicationTrimMemory(application, level);
    }

    public static void onConfigurationChanged(Application application, Configuration newConfig) {
        YLog.d(TAG, "The onConfigurationChanged:" + application);
        helper.onApplicationConfigurationChanged(application, newConfig);

        // Called after the helper has handled the new configuration, so
        // Yodo1LocaleUtils.multiLanguage acts on the application once the change is already known
        // to the helper.
        Yodo1LocaleUtils.multiLanguage(application);
    }

    /**
     * Activity hooks: each mirrors the Activity callback of the same name and forwards the
     * activity to the core helper, so the host activity is expected to call them from its matching
     * overrides.
     */
    public static void onCreate(Activity activity) {
        YLog.d(TAG, "The onCreate of activity:" + activity);
        helper.onActivityCreate(activity);
    }

    public static void onStart(Activity activity) {
        YLog.d(TAG, "The onStart of activity:" + activity);
        helper.onActivityStart(activity);
    }

    public static void onResume(Activity activity) {
        YLog.d(TAG, "The onResume of activity:" + activity);
        helper.onActivityResume(activity);
    }

    public static void onPause(Activity activity) {
        YLog.d(TAG, "The onPause of activity:" + activity);
        helper.onActivityPause(activity);
    }

    public static void onRestart(Activity activity) {
        YLog.d(TAG, "The onRestart of activity:" + activity);
        helper.onActivityRestart(activity);
    }

    public static void onStop(Activity activity) {
        YLog.d(TAG, "The onStop of activity:" + activity);
        helper.onActivityStop(activity);
    }

    public static void onDestroy(Activity activity) {
        YLog.d(TAG, "The onDestroy of activity:" + activity);
        helper.onActivityDestroy(activity);
    }

    /**
     * Request code, result code and the result Intent are forwarded unchanged to the core helper.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        YLog.d(TAG, "The onActivityResult of activity:" + activity);
        helper.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        YLog.d(TAG, "The onNewIntent of activity:" + activity);
        helper.onActivityNewIntent(activity, intent);
    }

    /**
     * Permission names and grant results are passed as the same arrays the activity received.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
        YLog.d(TAG, "The onRequestPermissionsResult of activity:" + activity);
        helper.onActivityRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void onActivitySaveInstanceState(Activity activity, Bundle outState, PersistableBundle outPersistentState) {
        YLog.d(TAG, "The onActivitySaveInstanceState of activity:" + activity);
    }

    public static void onActivityConfigChange(Activity activity, Configuration newConfig) {
        YLog.d(TAG, "The onActivityConfigChange of activity:" + activity);
    }

    /**
     * Back presses go to the core helper; this method neither consumes the event nor calls
     * Activity.onBackPressed itself.
     */
    public static void onBackPressed(Activity activity) {
        YLog.d(TAG, "The onBackPressed of activity:" + activity);
        helper.onActivityBackPressed(activity);
    }


    // ======= consent management =============
    public static void setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
        // Consent flags: each setter and getter delegates to the matching Yodo1Analytics method,
        // which updates the shared YPrivacy object and pushes it to the analytics helper, e.g.
        // setTagForUnderAgeOfConsent(true) ends in setAgeRestrictedUser(true).
        YLog.d(TAG, "The setTagForUnderAgeOfConsent method is called...underAgeOfConsent:" + underAgeOfConsent);
        Yodo1Analytics.setAgeRestrictedUser(underAgeOfConsent);
    }

    public static boolean getTagForUnderAgeOfConsent() {
        YLog.d(TAG, "The getTagForUnderAgeOfConsent method is called...");
        return Yodo1Analytics.isAgeRestrictedUser();
    }

    public static void setUserConsent(boolean isConsent) {
        YLog.d(TAG, "The setUserConsent method is called...setUserConsent:" + isConsent);
        Yodo1Analytics.setHasUserConsent(isConsent);
    }

    public static boolean getUserConsent() {
        YLog.d(TAG, "The getUserConsent method is called...");
        return Yodo1Analytics.isHasUserConsent();
    }

    public static void setDoNotSell(boolean doNotSell) {
        YLog.d(TAG, "The setDoNotSell method is called...doNotSell:" + doNotSell);
        Yodo1Analytics.setDoNotSell(doNotSell);
    }

    public static boolean getDoNotSell() {
        YLog.d(TAG, "The getDoNotSell method is called...");
        return Yodo1Analytics.isDoNotSell();
    }

    /**
     * The consent dialog is shown by the UI helper, and its result is delivered only through the
     * callback.
     */
    public static void showUserConsent(Yodo1UserContentCallback callback) {
        YLog.d(TAG, "The showUserConsent method is called...");
        uiHelper.showUserConsent(callback);
    }

}
