package com.drateno.sdk.adapter.callback;

/**
 * A channel's anti-addiction notice about the player's play time.
 */
public interface ChannelSDKImpubicProtectTimerCallback {

    /**
     * Handed to the listener as a plain object with public fields.
     */
    void onTimeLimitNotify(AnitRet ret);

    /**
     * The notice: its type, title, content, a page to show and whether it is modal.
     */
    class AnitRet {
        public int type;
        public String title;
        public String content;
        public String url;
        public int modal;
    }
}
