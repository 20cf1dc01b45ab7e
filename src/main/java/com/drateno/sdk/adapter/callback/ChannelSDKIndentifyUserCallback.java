package com.drateno.sdk.adapter.callback;

/**
 * Answer of a channel's identity check of the player.
 */
public interface ChannelSDKIndentifyUserCallback {

    /**
     * The age is in the info object, alongside the error code and failure type.
     */
    void onResult(int errorCode, int failType, IndentifyUserInfo object);

    /**
     * What the channel knows of the player.
     */
    class IndentifyUserInfo {
        public int age;
    }
}
