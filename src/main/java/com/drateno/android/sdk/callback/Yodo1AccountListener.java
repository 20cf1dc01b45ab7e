package com.drateno.android.sdk.callback;

import com.drateno.android.sdk.constants.LoginType;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

/**
 * Account events for the game: login, switch of account, registration and logout.
 */
public interface Yodo1AccountListener {
    /**
     * Every event carries the result with a channelCode; only login and switching name a
     * LoginType.
     */
    void onLogin(LoginType type, Yodo1ResultCallback.ResultCode resultCode, int channelCode);

    void onSwitchAccount(LoginType type, Yodo1ResultCallback.ResultCode resultCode, int channelCode);

    void onRegist(Yodo1ResultCallback.ResultCode resultCode, int channelCode);

    void onLogout(Yodo1ResultCallback.ResultCode resultCode, int channelCode);
}
