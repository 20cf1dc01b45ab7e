/*
 * Applies a language the user chose, saved under LOCALE_LANGUAGE, to contexts and app resources,
 * and reports the locale in effect. attachBaseContext and multiLanguage both read the saved code
 * and map it through getLanguageLocale. The first builds a newly configured context on API 24 and
 * up, and the second rewrites the application's resources via updateLocale. updateLocale skips the
 * work when needUpdateLocale finds the current language already equals the requested code.
 */
package com.drateno.android.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSharedPreferences;

import java.util.Locale;

public class Yodo1LocaleUtils {
    public static final String LOCALE_LANGUAGE = "Yodo1LocalLanguage";


    /**
     * Below API 24 the given context is returned unchanged, so the saved language is not applied
     * here.
     */
    public static Context attachBaseContext(Context context) {
        Context temp = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            temp = updateResources(context);
        }
        return temp;
    }

    private static Context updateResources(Context context) {
        Context tempContext = context;
        String languageCode = YSharedPreferences.getString(context, LOCALE_LANGUAGE);

        if (!TextUtils.isEmpty(languageCode)) {
            Locale language = getLanguageLocale(context, languageCode);
            if (language != null) {
                Configuration configuration = context.getResources().getConfiguration();
                configuration.setLocale(language);
                // Both the single locale and a one-entry locale list are set, so code reading
                // either form sees the chosen language.
                configuration.setLocales(new LocaleList(language));

                tempContext = context.createConfigurationContext(configuration);
            }
        }

        return tempContext;
    }

    public static void multiLanguage(Application context){
        String userLocal = YSharedPreferences.getString(context, LOCALE_LANGUAGE);
        YLog.d("Yodo1LocaleUtils, userLocal:"+userLocal);
        // Does nothing when no language has been saved, leaving the device language in place.
        if (!TextUtils.isEmpty(userLocal)){
                YLog.d("Yodo1LocaleUtils, onCreate ...userLocal : "+userLocal);
                updateLocale(context, userLocal);
        }
    }

    /** 获取当前的语言 */
    public static Locale getCurrentLocale(Context context){
        // From API 24 the first entry of the configuration's locale list is taken; older versions
        // read the single locale field.
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            locale = context.getResources().getConfiguration().getLocales().get(0);
        else
            locale = context.getResources().getConfiguration().locale;

        YLog.d("Yodo1LocaleUtils, 获取当前设备默认语言 : "+locale.getLanguage());
        return locale;
    }

    /** 更新应用语言 */
    public static void updateLocale(Context context, String lang){
        // The switch in getLanguageLocale runs before the empty check, so lang must not be null.
        // The comparison uses the raw code: for zh-hant against a current language of zh the
        // strings differ, so the update runs on every call.
        Locale language = getLanguageLocale(context, lang);
        if (needUpdateLocale(context, lang)){
            Locale.setDefault(language);
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                configuration.setLocale(language);
            }else{
                configuration.locale = language;
            }
            // Locale.setDefault changes the process-wide default, while updateConfiguration
            // changes these resources only.
            resources.updateConfiguration(configuration, metrics);
            YLog.d("Yodo1LocaleUtils, 已经升级到目标语言 ... : "+language.getLanguage());
        }
    }

    public static boolean needUpdateLocale(Context context, String lang){
        // Compares the language part only, so a request for zh while zh_TW is current returns
        // false and leaves traditional Chinese in place.
        return !TextUtils.isEmpty(lang) && !(getCurrentLocale(context).getLanguage().equals(lang));
    }

    public static Locale getLanguageLocale(Context context, String lang){
        // fr and de map to the France and Germany country locales and the zh codes carry a
        // country, while the others are language-only; any unlisted code falls back to the current
        // locale.
        switch (lang){
            case "zh":
                return Locale.SIMPLIFIED_CHINESE;
            case "zh-hant":
                return Locale.TRADITIONAL_CHINESE;
            case "en":
                return Locale.ENGLISH;
            case "ja":
                return Locale.JAPANESE;
            case "ko":
                return Locale.KOREAN;
            case "fr":
                return Locale.FRANCE;
            case "it":
                return Locale.ITALIAN;
            case "de":
                return Locale.GERMANY;
            case "ru":
                return new Locale("ru");
            case "in":
                return new Locale("in");
            case "pt":
                return new Locale("pt");
            case "es":
                return new Locale("es");
            case "tr":
                return new Locale("tr");
            case "ar":
                return new Locale("ar");
            default:
                return getCurrentLocale(context);
        }
    }

}
