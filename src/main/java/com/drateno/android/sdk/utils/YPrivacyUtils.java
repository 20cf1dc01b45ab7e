/*
 * Builds the terms-of-service and privacy-policy URLs shown to users, then tags them with SDK,
 * app, game and channel identifiers. Each getter tries a stored link first, then a basic config
 * value, then a built-in default picked by the current locale. The chosen URL then goes to
 * appendUrlParam, which adds the query parameters.
 */
package com.drateno.android.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1UIHelper;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;

import java.util.Locale;

public class YPrivacyUtils {
    /**
     * Fallback order: a saved link wins, an empty one falls through to CHANNEL_USER_URL, and only
     * when both are empty is a locale default chosen.
     */
    public static String getTermsLicense(Context context){
        String url = YSharedPreferences.getString(context, Yodo1UIHelper.TERMSAGREEMENT_LINK);
        if (TextUtils.isEmpty(url))
            url = YPropertiesUtils.getInstance().getBasicConfigValue("CHANNEL_USER_URL");
        if (TextUtils.isEmpty(url)){
            // The Chinese page needs both language zh and country CN, so zh_TW gets the English
            // page; the Japanese page matches on language alone, for any country.
            if (Locale.CHINESE.getLanguage().equals(Yodo1LocaleUtils.getCurrentLocale(context).getLanguage()) &&
                    Yodo1LocaleUtils.getCurrentLocale(context).getCountry().equals("CN"))
                url = "https://policy.example/terms_of_Service_zh.html";
            else if (Locale.JAPANESE.getLanguage().equals(Yodo1LocaleUtils.getCurrentLocale(context).getLanguage()))
                url = "https://policy.example/terms_of_Service_jpn.html";
            else
                url = "https://policy.example/terms_of_Service_en.html";
        }

        return appendUrlParam(context, url);
    }

    /**
     * Same three-step fallback as getTermsLicense, using the saved privacy link and
     * CHANNEL_PRIVACY_URL.
     */
    public static String getPrivacyLicense(Context context) {
        String url = YSharedPreferences.getString(context, Yodo1UIHelper.PLOICYAGREEMENT_LINK);
        if (TextUtils.isEmpty(url))
            url = YPropertiesUtils.getInstance().getBasicConfigValue("CHANNEL_PRIVACY_URL");
        if (TextUtils.isEmpty(url)){
            if (Locale.CHINESE.getLanguage().equals(Yodo1LocaleUtils.getCurrentLocale(context).getLanguage()) &&
                    Yodo1LocaleUtils.getCurrentLocale(context).getCountry().equals("CN"))
                url = "https://policy.example/privacy_policy_zh.html";
            else if (Locale.JAPANESE.getLanguage().equals(Yodo1LocaleUtils.getCurrentLocale(context).getLanguage()))
                url = "https://policy.example/privacy_policy_jpn.html";
            else
                url = "https://policy.example/privacy_policy_en.html";
        }
        return appendUrlParam(context, url);
    }

    /**
     * Each of the four parameters is appended only when its name does not appear in the URL path;
     * the check looks at the path only, not at the existing query string.
     */
    public static String appendUrlParam(Context context, String url){
        Uri uri = null;
        try {
            uri = Uri.parse(url);
            String path = uri.getPath();
            Uri.Builder builder = uri.buildUpon();
            if (!path.contains("sdkVersion"))
                builder.appendQueryParameter("sdkVersion", YSdkUtils.getSdkVersion(context));
            if (!path.contains("appVersion"))
                builder.appendQueryParameter("appVersion", String.valueOf(YAppUtils.getVersionCode(context)));
            if (!path.contains("gameKey"))
                builder.appendQueryParameter("gameKey", Yodo1Builder.getInstance().getGameAppkey());
            if (!path.contains("channelCode"))
                builder.appendQueryParameter("channelCode", YSdkUtils.getChannelCode(context));
            uri = builder.build();
        }catch (Exception e){
            YLog.d("appendUrlParam", e);
        }
        return uri != null ? uri.toString() : url;
    }
}
