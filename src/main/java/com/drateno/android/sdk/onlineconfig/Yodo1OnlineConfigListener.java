package com.drateno.android.sdk.onlineconfig;

/**
 * Answer of Yodo1OnlineConfig.getOnlineConfig: the code and the config's data object as text.
 */
public interface Yodo1OnlineConfigListener {
    /**
     * Only the text form of the data comes back; the caller parses it.
     */
    void getDataFinish(int code, String data);
}
