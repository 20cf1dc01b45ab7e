/*
 * Holds one process-wide app configuration record behind a lazily created singleton. initSetting
 * swaps in a fresh record and fills it from the caller's app key and region code, plus version
 * name, channel code, publish code and device id read through the context; the SDK version is a
 * fixed string. The getters and setters read and write that shared record. validation reports
 * whether the three fields needed to identify the app are present, and region code falls back to
 * an eight-zero default whenever it would be empty.
 */
package com.drateno.anti.manager;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.anti.entity.AppSetting;

public class AppSettingManager {

    public static final String TAG = "[Yodo1AntiAddiction][AppSettingManager]";
    private static AppSettingManager instance;
    /**
     * initSetting replaces this whole object, so any setter call made before it is lost.
     */
    private AppSetting mSetting;

    private AppSettingManager() {
        mSetting = new AppSetting();
    }

    /**
     * The private constructor means this is the only place an instance is created, and that
     * happens on the first call.
     */
    public static AppSettingManager getInstance() {
        if (instance == null) {
            instance = new AppSettingManager();
        }
        return instance;
    }


    public void initSetting(Context ctx, String appKey, String regionCode) {
        // A new record discards every earlier value, including values written through the setters.
        mSetting = new AppSetting();
        mSetting.appKey = appKey;
        // Goes through setRegionCode so that a null or empty argument stores the default instead.
        setRegionCode(regionCode);

        mSetting.gameVersion = YAppUtils.getVersionName(ctx);
        mSetting.sdkVersion = "3.2.4.7";

        mSetting.channelCode = YSdkUtils.getChannelCode(ctx);
        // An empty channel code gets the default "Drateno", so channelCode alone never fails
        // validation after init.
        if (TextUtils.isEmpty(mSetting.channelCode)) {
            YLog.d(TAG, "initSetting, ChannelCode is null, setDefaultValue : [Drateno]");
            mSetting.channelCode = "Drateno";
        }
        // Unlike channelCode, an empty publish code gets no default, so it leaves validation()
        // false.
        mSetting.publishChannelCode = YSdkUtils.getPublishCode(ctx);

        mSetting.deviceId = YDeviceUtils.getDeviceId(ctx);

        // The logged text comes from toString, which leaves out regionCode.
        YLog.d(TAG, "initSetting, configs = " + AppSettingManager.getInstance().toString());
    }


    public String getAppKey() {
        return mSetting.appKey;
    }

    public void setAppKey(String appKey) {
        mSetting.appKey = appKey;
    }

    public String getChannelCode() {
        return mSetting.channelCode;
    }

    public void setChannelCode(String channelCode) {
        mSetting.channelCode = channelCode;
    }

    public String getPublishChannelCode() {
        return mSetting.publishChannelCode;
    }

    public void setPublishChannelCode(String publishChannelCode) {
        mSetting.publishChannelCode = publishChannelCode;
    }

    public String getGameVersion() {
        return mSetting.gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        mSetting.gameVersion = gameVersion;
    }

    public String getSdkVersion() {
        return mSetting.sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        mSetting.sdkVersion = sdkVersion;
    }

    public String getDeviceId() {
        return mSetting.deviceId;
    }

    public void setDeviceId(String deviceId) {
        mSetting.deviceId = deviceId;
    }

    /**
     * When the stored value is null or empty, the default is written back into the record so later
     * calls return it directly.
     */
    public String getRegionCode() {
        if (!TextUtils.isEmpty(mSetting.regionCode)) {
            return mSetting.regionCode;
        } else {
            mSetting.regionCode = "00000000";
            return mSetting.regionCode;
        }
    }

    public void setRegionCode(String regionCode) {
        if (!TextUtils.isEmpty(regionCode)) {
            mSetting.regionCode = regionCode;
        } else {
            mSetting.regionCode = "00000000";
        }
    }

    /**
     * Only appKey, publishChannelCode and channelCode are checked. After initSetting channelCode
     * is never empty, so the result then depends on the other two.
     */
    public boolean validation() {
        return (!TextUtils.isEmpty(mSetting.appKey) && !TextUtils.isEmpty(mSetting.publishChannelCode) && !TextUtils.isEmpty(mSetting.channelCode));
    }

    @Override
    public String toString() {
        // regionCode is not part of this text.
        return "[AppSetting] " +
                "appKey = " + mSetting.appKey + ", " +
                "gameVersion = " + mSetting.gameVersion + ", " +
                "channelCode = " + mSetting.channelCode + ", " +
                "publishCode = " + mSetting.publishChannelCode + ", " +
                "sdkVersion = " + mSetting.sdkVersion + ", " +
                "deviceId = " + mSetting.deviceId;
    }
}
