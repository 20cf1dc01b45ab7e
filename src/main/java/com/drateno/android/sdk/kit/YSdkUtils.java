/*
 * Resolves SDK settings (version, publish, channel and SDK codes, type, mode, orientation, main
 * class) from YAppUtils.getMetedataStr and the YPropertiesUtils basic config. Each value is cached
 * in a volatile static field. A lookup runs only while the cached value is null or empty, so a
 * failed lookup is retried on the next call. Config lookups return null until
 * YPropertiesUtils.initProperties has run. Some getters fall back on others: publish code falls
 * back to channel code, which falls back to sdk_code.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;
import android.text.TextUtils;

/**
 * @desc sdk相关信息
 */
public class YSdkUtils {
    /**
     * Fields start as "" and may be set to null by a failed lookup; TextUtils.isEmpty treats both
     * as unresolved.
     */
    private static volatile String mainClassName = "";
    private static volatile String sdk_code = "";
    private static volatile String ChannelCode = "";
    private static volatile String PublishCode = "";
    private static volatile String SdkType = "";
    private static volatile String SdkMode = "";
    private static volatile String SdkVersion = "";
    private static volatile String ProjectOri = "";

    /**
     * Metadata is tried first and the config file second.
     */
    public static String getSdkVersion(Context context) {
        if (TextUtils.isEmpty(SdkVersion)) {
            SdkVersion = YAppUtils.getMetedataStr(context, "Yodo1SDKVersion");
        }
        if (TextUtils.isEmpty(SdkVersion)) {
            SdkVersion = YPropertiesUtils.getInstance().getBasicConfigValue("Yodo1SDKVersion");
        }
        return SdkVersion;
    }

    /**
     * Reverses the order used by getSdkVersion: config first, then metadata. Example: with
     * CHANNEL_CODE_PUBLISH absent and Yodo1ChannelCode metadata empty, the result comes from
     * getChannelCode, which may in turn return sdk_code.
     */
    public static String getPublishCode(Context context) {
        if (TextUtils.isEmpty(PublishCode)) {
            PublishCode = YPropertiesUtils.getInstance().getBasicConfigValue("CHANNEL_CODE_PUBLISH");
        }
        if (TextUtils.isEmpty(PublishCode)) {
            PublishCode = YAppUtils.getMetedataStr(context, "Yodo1ChannelCode");
        }
        if (TextUtils.isEmpty(PublishCode)) {
            PublishCode = getChannelCode(context);
        }
        return PublishCode;
    }

    public static String getChannelCode(Context context) {
        if (TextUtils.isEmpty(ChannelCode)) {
            ChannelCode = YPropertiesUtils.getInstance().getBasicConfigValue("CHANNEL_CODE");
        }
        if (TextUtils.isEmpty(ChannelCode)) {
            ChannelCode = getSdkCode(context);
        }
        return ChannelCode;
    }

    public static String getSdkCode(Context context) {
        if (TextUtils.isEmpty(sdk_code)) {
            sdk_code = YPropertiesUtils.getInstance().getBasicConfigValue("sdk_code");
        }
        return sdk_code;
    }

    public static String getProjectOrient(Context context) {
        if (TextUtils.isEmpty(ProjectOri)) {
            ProjectOri = YPropertiesUtils.getInstance().getBasicConfigValue("thisProjectOrient");
        }
        return ProjectOri;
    }

    public static String getSdkType(Context context) {
        if (TextUtils.isEmpty(SdkType)) {
            SdkType = YAppUtils.getMetedataStr(context, "Yodo1SDKType");
        }
        if (TextUtils.isEmpty(SdkType)) {
            SdkType = YPropertiesUtils.getInstance().getBasicConfigValue("Yodo1SDKType");
        }
        return SdkType;
    }

    /**
     * Takes no Context because it reads only the config file.
     */
    public static String getSdkMode() {
        if (TextUtils.isEmpty(SdkMode)) {
            SdkMode = YPropertiesUtils.getInstance().getBasicConfigValue("drateno_sdk_mode");
        }
        return SdkMode;
    }

    /**
     * The config key is consulted only when the metadata value is empty, and the whole lookup is
     * skipped once a value is cached.
     */
    public static String getMainClassName(Context context) {
        if (TextUtils.isEmpty(mainClassName)) {
            mainClassName = YAppUtils.getMetedataStr(context, "DRATENO_MAIN_CLASS");
            if (TextUtils.isEmpty(mainClassName)) {
                mainClassName = YPropertiesUtils.getInstance().getBasicConfigValue("mainClassName");
            }
        }
        return mainClassName;
    }
}
