/*
 * Starts the attribution SDK when the application is created, using values from the basic config,
 * then turns each analytics event into an attribution call. The activity and splash hooks are left
 * empty, so everything happens in onApplicationCreate and onEventAppsflyer.
 */
package com.drateno.plugin.dmp.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.LinkGenerator;
import com.appsflyer.ShareInviteHelper;
import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1AnalyticsBuilder;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.unity.UnityYodo1Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports to the Appsflyer attribution SDK: "generatelink" makes an invite link that goes back to
 * the engine through UnityYodo1Analytics.UnityCallback, "logInvite" records an invite sent, and
 * every other event is logged; the custom user id the game gives at init goes with each call.
 */
public class Yodo1AnalyticsForAppsflyer extends AdapterAnalyzeBase {
    private static final String TAG = "[Yodo1AnalyticsForAppsflyer] ";
    /**
     * Keys of the basic config, read through YPropertiesUtils: the dev key, the OneLink id and the
     * branded link domain.
     */
    private static final String KEY_DEV_KEY = "dmp_key_appsflyer_devkey";
    private static final String KEY_ONELINK_ID = "dmp_key_appsflyer_onelinkId";
    private static final String KEY_ONELINK_DOMAIN = "dmp_key_appsflyer_domain";

    @Override
    public String getAdapterVersion() {
        return "6.10.3";
    }

    @Override
    public String getSdkVersion() {
        // Reports the same string as getAdapterVersion.
        return getAdapterVersion();
    }

    @Override
    public String getAnalyzeCode() {
        return "Appsflyer";
    }

    @Override
    public void onApplicationCreate(Application application) {
        // The OneLink id is set on the shared AppsFlyerLib instance before start is called with
        // the dev key. Both values come from the basic config.
        AppsFlyerLib.getInstance().setAppInviteOneLink(YPropertiesUtils.getInstance().getBasicConfigValue(KEY_ONELINK_ID));
        AppsFlyerLib.getInstance().start(application, YPropertiesUtils.getInstance().getBasicConfigValue(KEY_DEV_KEY));
    }

    @Override
    public void onEventAppsflyer(Context context, String event, HashMap<String, Object> params) {
        YLog.i(TAG, "onEventAppsflyer:" + event + " param:" + params);
        // Read on every event, so an id set after init applies from the next event. A null or
        // empty id leaves whatever id the SDK already holds.
        String userId = Yodo1AnalyticsBuilder.getInstance().getAppsflyerCustomUserID();
        if (!TextUtils.isEmpty(userId)) {
            AppsFlyerLib.getInstance().setCustomerUserId(userId);
        }
        // The invite APIs take String values, so each value goes through String.valueOf. For
        // example, {level: 3} becomes {"level": "3"}, and a null value becomes "null". A null
        // params map gives an empty map.
        Map<String, String> values = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // channel and campaign are removed so they are not sent again as extra parameters. For
        // example, {channel: sms, campaign: spring, level: 3} sets the channel and campaign and
        // adds only level=3. A missing key gives null.
        if ("generatelink".equals(event)) {
            LinkGenerator link = ShareInviteHelper.generateInviteUrl(context)
                    .setBrandDomain(YPropertiesUtils.getInstance().getBasicConfigValue(KEY_ONELINK_DOMAIN))
                    .setChannel(values.remove("channel"))
                    .setCampaign(values.remove("campaign"))
                    .setReferrerCustomerId(userId)
                    .addParameters(values);
            // Answers asynchronously: success sends 1 and the URL to the engine, and failure is
            // logged and sends 0 with an empty string.
            link.generateLink(context, new LinkGenerator.ResponseListener() {
                @Override
                public void onResponse(String url) {
                    UnityYodo1Analytics.UnityCallback(1, url);
                }

                @Override
                public void onResponseError(String error) {
                    YLog.e(TAG, "generateLink failed: " + error);
                    UnityYodo1Analytics.UnityCallback(0, "");
                }
            });
        } else if ("logInvite".equals(event)) {
            // channel is taken out as the invite's channel, and the remaining values go as the
            // event data.
            ShareInviteHelper.logInvite(context, values.remove("channel"), values);
        } else {
            // Other events pass the original params map, with Object values, not the string copy.
            // A null params map goes through as null.
            AppsFlyerLib.getInstance().logEvent(context, event, params);
        }
    }

    @Override
    public void onActivityCreate(Activity activity) {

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
}
