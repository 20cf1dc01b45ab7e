package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Stand-in for UMeng's set-up (see MobclickAgent): it records the app key and channel it is given.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Ignored here; UMeng's toggles its own logging.
     */
    public static void setLogEnabled(boolean enable) {
    }

    public static void preInit(Context context, String appKey, String channel) {
        MobclickAgent.record("preInit appKey=" + appKey + " channel=" + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        MobclickAgent.record("init appKey=" + appKey + " channel=" + channel);
    }
}
