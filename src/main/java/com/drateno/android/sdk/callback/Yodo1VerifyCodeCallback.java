package com.drateno.android.sdk.callback;

import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

import org.json.JSONObject;

/**
 * Answer of an activation code check: the result, the server's error, and the reward with its
 * description.
 */
public interface Yodo1VerifyCodeCallback {
    /**
     * All five values arrive together; resultCode tells which of them describe the outcome.
     */
    void onResult(Yodo1ResultCallback.ResultCode resultCode, int errorCode, String errorMsg, JSONObject reward, String rewardDes);
}
