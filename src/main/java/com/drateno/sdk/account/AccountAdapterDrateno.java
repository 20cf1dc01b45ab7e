package com.drateno.sdk.account;

import android.app.Activity;
import android.content.Intent;

import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.function.AccountAdapterBase;

/**
 * The account adapter of the built-in Drateno channel: its login opens the account screens, whose
 * result BasicAdapterDrateno.onActivityResult hands to the kept callback.
 */
public class AccountAdapterDrateno extends AccountAdapterBase {
    public static ChannelSDKLoginCallback yodo1loginCallback;

    @Override
    public boolean hasSupport() {
        return true;
    }

    @Override
    public boolean login(Activity activity, boolean isChange, String extra, ChannelSDKLoginCallback callback) {
        // Static, so a second login replaces the callback of the first.
        yodo1loginCallback = callback;
        Intent intent = new Intent(activity, Yodo1AccountActivity.class);
        // 1 is portrait, anything else landscape, as the account screen reads it
        boolean landscape = "landscape".equals(YPropertiesUtils.getInstance().getBasicConfigValue("thisProjectOrient"));
        intent.putExtra("orientation", landscape ? 2 : 1);
        // The result arrives later on the calling activity with request code 2020. The true return
        // only means the screen was started.
        activity.startActivityForResult(intent, 2020);
        return true;
    }
}
