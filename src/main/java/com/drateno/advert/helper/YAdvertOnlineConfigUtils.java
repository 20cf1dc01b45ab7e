/*
 * Turns online config values into typed answers for the ad helper package. Every getter reads one
 * key through param, treats a switch as on only when it equals "on" exactly, and turns times into
 * numbers through millis. With a null Context, param uses the config's context-free lookup, which
 * is how the bundle-id and reward game getters read. Each key picks its own default, for example
 * 30000 ms for the banner switching cycle.
 */
package com.drateno.advert.helper;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;

import java.util.Arrays;
import java.util.Locale;

/**
 * The ad switches and timings of the online config data. Switches are "on" or "off" (off when
 * absent); times are milliseconds.
 */
public class YAdvertOnlineConfigUtils {
    private static final String ON = "on";
    private static final String KEY_SWITCH = "_Switch";
    private static final String KEY_PLACEMENTS = "_Placements";
    private static final String KEY_AD_FOR_CHINA = "Platform_AdForChinaOnly";
    private static final String KEY_VERIFY_BUNDLE_ID_SWITCH = "Platform_VerifyBundleIdSwitch";
    private static final String KEY_VERIFY_BUNDLE_ID = "Platform_VerifyBundleId";
    private static final String KEY_INTERSTITIAL_INTERVAL = "Platform_InterstitialAd_Interval";
    private static final String KEY_NATIVE_INTERVAL = "Platform_NativeAd_Interval";
    private static final String KEY_BANNER_SWITCHING_CYCLE = "Platform_BannerAd_SwitchingCycle";
    private static final String KEY_REWARD_GAME_SWITCH = "Platform_RewardGameSwitch";

    /**
     * True when the ads are set for simplified-Chinese users only and this user is not one.
     */
    static boolean isTurnOnAdForChina(Context context) {
        Locale locale = Locale.getDefault();
        // Both language and country must match, so zh_TW or a bare zh locale counts as not
        // simplified Chinese.
        boolean chinese = "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
        // Example: switch "on" and locale en_US gives true; switch "on" and locale zh_CN gives
        // false; switch unset gives false for any locale.
        return ON.equals(param(context, KEY_AD_FOR_CHINA, "off")) && !chinese;
    }

    static boolean isVerifyBundleIdSwitchOn() {
        return ON.equals(param(null, KEY_VERIFY_BUNDLE_ID_SWITCH, "off"));
    }

    static String getVerifyBundleId() {
        return param(null, KEY_VERIFY_BUNDLE_ID, "default");
    }

    /**
     * "default" is valid for every format; other placements must be listed in
     * "<type>_Placements", comma-separated.
     */
    static boolean isValidityPlacement(Context context, Yodo1OnlineConfigAgent.AdvertType advertType, String placementId) {
        // The key is the enum name plus the suffix, e.g. Platform_VideoAd_Placements. Matching is
        // exact and case-sensitive, so with "a, b" the placement "b" fails because the split entry
        // is " b". An unset list splits to one empty string, so it matches only an empty placement
        // id.
        return "default".equals(placementId)
                || Arrays.asList(param(context, advertType + KEY_PLACEMENTS, "").split(",")).contains(placementId);
    }

    static long getIntervalAdvertInterstitial(Context context) {
        // Unset or unparsable values give 0 here and for the native interval.
        return millis(context, KEY_INTERSTITIAL_INTERVAL, 0);
    }

    static long getIntervalAdvertNative(Context context) {
        return millis(context, KEY_NATIVE_INTERVAL, 0);
    }

    static long getSwitchingCycle(Context context) {
        return millis(context, KEY_BANNER_SWITCHING_CYCLE, 30000);
    }

    static boolean isTurnOnYodo1Ads(Context context, Yodo1OnlineConfigAgent.AdvertType advertType) {
        // Example key: Platform_BannerAd_Switch, off unless set to exactly "on".
        return ON.equals(param(context, advertType + KEY_SWITCH, "off"));
    }

    public static boolean isRewardGameSwitchOn() {
        return ON.equals(param(null, KEY_REWARD_GAME_SWITCH, "off"));
    }

    private static String param(Context context, String key, String defValue) {
        // A null Context picks the lookup overload that takes no Context.
        return context == null ? Yodo1OnlineConfig.getInstance().getConfigParam(key, defValue)
                : Yodo1OnlineConfig.getInstance().getConfigParam(context, key, defValue);
    }

    private static long millis(Context context, String key, long defValue) {
        // Example: an unset key or "30s" gives defValue, "45000" gives 45000, and a negative
        // number is returned as parsed.
        String value = param(context, key, "");
        try {
            return TextUtils.isEmpty(value) ? defValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
