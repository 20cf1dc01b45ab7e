package com.drateno.sdk.adapter.callback;

/**
 * Answer of a channel login: the channel's token, code and extra on success; on failure a status
 * (1 cancel, 101 fall back to the device login, other failure), the channel's code and message.
 */
public interface ChannelSDKLoginCallback {
    void onLogin(String token, String code, String extra);

    /**
     * status is separate from errorCode: status is what the flow acts on, and errorCode is the
     * channel's own code.
     */
    void onFailed(int status, int errorCode, String message);
}
