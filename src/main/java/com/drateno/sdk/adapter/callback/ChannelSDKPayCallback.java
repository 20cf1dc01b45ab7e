package com.drateno.sdk.adapter.callback;

/**
 * Answer of a channel call: status 1 success, 2 cancel, 0 failure, with the channel's code and
 * message.
 */
public interface ChannelSDKPayCallback {
    /**
     * The status numbers match Yodo1ResultCallback.ResultCode values.
     */
    void onResult(int status, int errorCode, String msg);
}
