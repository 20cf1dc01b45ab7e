/*
 * Static helpers for games to read device, user, channel and configuration values and to open
 * store, browser and in-app web pages. Most methods take the current Activity from Yodo1Builder
 * rather than from a parameter, so they depend on the builder holding an activity; openReviewPage
 * and openWebPage(String) return early when it is null. Runtime key-value storage goes through
 * YCacheUtils, while the chosen language is persisted in YSharedPreferences.
 */
package com.drateno.android.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.android.sdk.kit.JsonUtils;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YCacheUtils;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.utils.YPrivacyUtils;
import com.drateno.android.sdk.utils.Yodo1LocaleUtils;
import com.drateno.android.sdk.view.Yodo1WebActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Yodo1GameUtils {

    private final static String TAG = "[Yodo1GameUtils]";

    /**
     * 获取DeviceID
     */
    public static String getDeviceId(Context context) {
        YLog.d(TAG, "call Yodo1GameUtils getDeviceId ...");
        return YDeviceUtils.getDeviceId(context);
    }

    /**
     * 获取用户ID
     */
    public static String getUserId() {
        YLog.d(TAG, "call Yodo1GameUtils getUserId ...");
        // The user ID comes from the pay helper, queried with the builder's current activity.
        return Yodo1PayHelper.getInstance().getUserId(Yodo1Builder.getInstance().getActivity());
    }

    /**
     * get config parameter value from the basic config, falling back to AndroidManifest.xml metadata
     *
     * @param key
     */
    public static String getConfigParameter(String key) {
        YLog.d(TAG, "call getConfigParameter key:" + key);
        // Lookup order: the basic config first, then manifest meta-data under the same key; if
        // both are empty the literal string "null" is returned, never a null reference.
        String data = YPropertiesUtils.getInstance().getBasicConfigValue(key);
        if (TextUtils.isEmpty(data)) {
            data = YAppUtils.getMetedataStr(Yodo1Builder.getInstance().getActivity(), key);
        }
        return TextUtils.isEmpty(data) ? "null" : data;
    }

    /**
     * 获取渠道名称
     */
    public static String getChannelCode() {
        return YSdkUtils.getChannelCode(Yodo1Builder.getInstance().getActivity());
    }

    /**
     * 获取发布渠道名称
     */
    public static String getPublishChannelCode() {
        return YSdkUtils.getPublishCode(Yodo1Builder.getInstance().getActivity());
    }

    /**
     * get local version name
     */
    public static String getVersionName() {
        return YAppUtils.getVersionName(Yodo1Builder.getInstance().getActivity());
    }


    public static void openReviewPage() {
        YLog.d(TAG, "call Yodo1GameUtils openReviewPage ...");
        Activity activity = Yodo1Builder.getInstance().getActivity();
        if (null == activity) return;

        try {
            String packageName = YAppUtils.getPackageName(activity);
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            YLog.d("openReviewPage", e);
        }
    }


    public static String getCountryCode() {
        String cc = YDeviceUtils.getCountryCode(Yodo1Builder.getInstance().getActivity());
        YLog.d(TAG, "call Yodo1GameUtils getCountryCode: " + cc);
        return cc;
    }

    public static void setLocalLanguage(Context activity, String language){
        YLog.d(TAG, "call Yodo1Game saveSelectLanguage ... : "+language);
        // The language is saved and applied only when Yodo1LocaleUtils reports a change; it is
        // written under LOCALE_LANGUAGE before the locale is updated.
        if(Yodo1LocaleUtils.needUpdateLocale(activity,language)) {
            YSharedPreferences.put(activity, Yodo1LocaleUtils.LOCALE_LANGUAGE, language);
            Yodo1LocaleUtils.updateLocale(activity, language);
        }
    }

    public static String getTermsLink() {
        return YPrivacyUtils.getTermsLicense(Yodo1Builder.getInstance().getActivity());
    }

    public static String getPolicyLink() {
        return YPrivacyUtils.getPrivacyLicense(Yodo1Builder.getInstance().getActivity());
    }

    /**
     * maps is a JSON object string whose entries become string extras next to the url extra on the
     * intent for Yodo1WebActivity, e.g. {"title":"Help","w":1} adds title="Help" and w="1".
     */
    public static void openWebPage(String url,String maps){
        Activity activity = Yodo1Builder.getInstance().getActivity();
        YLog.d(TAG, "call Yodo1GameUtils openWebPage: "+url +" maps:"+maps);
        Intent intent = new Intent(activity,Yodo1WebActivity.class);
        intent.putExtra("url", url);
        Map<String,String> map = new HashMap<>();
        try {
            JSONObject jsonObject = JsonUtils.toJSONObject(maps);
            Iterator<String> keys = jsonObject.keys();
            String key = null;
            while(keys.hasNext()){
                key = keys.next();
                map.put(key,String.valueOf(jsonObject.get(key)));
            }
        }catch (Exception e){
            YLog.d(TAG,e);
            // If building the map fails and maps is exactly "1", the page opens in an external
            // viewer instead; otherwise the web activity still starts with whatever extras were
            // added before the failure.
            if("1".equals(maps)){
                openWebPage(url);
                return;
            }
        }
        for(String key : map.keySet()){
            intent.putExtra(key, map.get(key));
        }
        activity.startActivity(intent);
    }

    /**
     * 打开浏览器
     *
     * @param url
     */
    public static void openWebPage(String url) {
        YLog.d(TAG, "call Yodo1GameUtils openWebPage ...");
        Activity activity = Yodo1Builder.getInstance().getActivity();
        if (null == activity) return;

        // Null or empty URLs are ignored; NEW_TASK is set and a failure to start the viewer is
        // only logged.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                YLog.d(TAG, e);
            }
        }
    }

    public static void saveToNativeRuntime(String key, String value) {
        YLog.d(TAG, "call Yodo1GameUtils saveToNativeRuntime,key:" + key + " value:" + value);
        // Values are stored under the key as given and are read back as strings by
        // getNativeRuntime.
        YCacheUtils.getInstanche().put(key, value);
    }

    public static String getNativeRuntime(String key) {
        YLog.d(TAG, "call Yodo1GameUtils getNativeRuntime: " + key);
        return YCacheUtils.getInstanche().getAsString(key);
    }

    /**
     * 是否为中国
     */
    public static boolean IsChineseMainland() {
        // Decided by channel code alone: true for every channel except "GooglePlay", compared
        // without case, so a null channel code also returns true.
        Activity activity = Yodo1Builder.getInstance().getActivity();
        YLog.d(TAG, "call Yodo1GameUtils IsChineseMainland,Android不提供确切的判断结果");
        // 判断Android渠道：GooglePlay-->国外，其他-->国内
        return !"GooglePlay".equalsIgnoreCase(YSdkUtils.getChannelCode(activity));
    }

}
