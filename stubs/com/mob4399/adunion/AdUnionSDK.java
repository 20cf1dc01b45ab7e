package com.mob4399.adunion;

import android.app.Activity;
import android.text.TextUtils;

import com.mob4399.adunion.listener.OnAuInitListener;

/**
 * Stand-in for the 4399 ad SDK (an ad service): initialization succeeds for any app id.
 */
public class AdUnionSDK {

    public static void init(Activity activity, String appId, boolean debug, OnAuInitListener listener) {
        if (TextUtils.isEmpty(appId)) {
            AdViews.log("init failed: no app id");
            listener.onFailed("app id is empty");
            return;
        }
        AdViews.log("initialized for app " + appId);
        listener.onSucceed();
    }
}
