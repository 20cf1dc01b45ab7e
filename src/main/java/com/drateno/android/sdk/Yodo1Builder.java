/*
 * Process-wide holder for the current Activity and Application, plus the game app key and region
 * code. Both string getters resolve their value in three steps: the in-memory field, then shared
 * preferences, then the basic config properties. They cache whatever they find. The setters write
 * to preferences through the Activity, so setActivity must run before the setters or getters use
 * preferences. The channel getters use the Application instead.
 */
package com.drateno.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;

public class Yodo1Builder {

    /**
     * Preferences key for the app key. The properties file uses a different key name, held in
     * KEY_GAME_APPKEY_V2.
     */
    private static final String KEY_GAME_APPKEY = "game_appkey";
    private static final String KEY_GAME_APPKEY_V2 = "game_key";
    private static final String KEY_REGION_CODE = "regionCode";

    private static Yodo1Builder instance;
    private Activity mActivity;
    private Application mApplication;
    public static final String PrivacyDialog = "YODO1Splash_PRIVACY_DIALOG_AGREED";

    private Yodo1Builder() {
    }

    /**
     * Unsynchronized lazy singleton.
     */
    public static Yodo1Builder getInstance() {
        if (instance == null) {
            instance = new Yodo1Builder();
        }
        return instance;
    }

    public Application getApplication() {
        return mApplication;
    }

    public void setApplication(Application application) {
        mApplication = application;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * For example, with nothing in memory or preferences but game_key=abc in the properties, this
     * returns "abc" and caches it. The value is not written back to preferences. The method
     * returns "" rather than null when no source has a value.
     */
    public String getGameAppkey() {
        if (!TextUtils.isEmpty(gameAppkey)) {
            return gameAppkey;
        }
        gameAppkey = YSharedPreferences.getString(mActivity, KEY_GAME_APPKEY);
        if (!TextUtils.isEmpty(gameAppkey)) {
            return gameAppkey;
        }
        gameAppkey = YPropertiesUtils.getInstance().getBasicConfigValue(KEY_GAME_APPKEY_V2);
        if (!TextUtils.isEmpty(gameAppkey)) {
            return gameAppkey;
        } else {
            return "";
        }
    }

    /**
     * A null key clears only the field, so the next get reads the old value back from preferences.
     */
    public void setGameAppkey(String appkey) {
        this.gameAppkey = appkey;
        if (appkey != null) {
            YSharedPreferences.put(mActivity, KEY_GAME_APPKEY, appkey);
        }
    }


    /**
     * The same null rule applies here as for setGameAppkey.
     */
    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
        if (regionCode != null) {
            YSharedPreferences.put(mActivity, KEY_REGION_CODE, regionCode);
        }
    }

    /**
     * Needs setApplication first, because the lookup uses mApplication.
     */
    public String getChannelCode() {
        return YSdkUtils.getChannelCode(mApplication);
    }

    public
    String getPublishChannelCode() {
        return YSdkUtils.getPublishCode(mApplication);
    }

    /**
     * Uses the same fallback order as getGameAppkey. The region code shares the key name
     * "regionCode" in both preferences and properties.
     */
    public String getRegionCode() {
        if (!TextUtils.isEmpty(regionCode)) {
            return regionCode;
        }
        regionCode = YSharedPreferences.getString(mActivity, KEY_REGION_CODE);
        if (!TextUtils.isEmpty(regionCode)) {
            return regionCode;
        }
        regionCode = YPropertiesUtils.getInstance().getBasicConfigValue(KEY_REGION_CODE);
        if (!TextUtils.isEmpty(regionCode)) {
            return regionCode;
        } else {
            return "";
        }
    }

    private String regionCode;
    private String gameAppkey;
}
