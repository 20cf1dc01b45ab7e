/*
 * Logs each message at debug level and passes it unchanged to UnityPlayer.UnitySendMessage, the
 * same way Yodo1BridgeUtils.sendMessage does.
 */
package com.drateno.mas.bridge.adapter;

import com.drateno.android.sdk.kit.YLog;
import com.unity3d.player.UnityPlayer;

/**
 * Hands the ad results to the engine.
 */
public class Yodo1MasAdapter {
    private static final String TAG = "[Yodo1MasAdapter]";

    public static void sendMessage(String gameObject, String method, String msg) {
        YLog.d(TAG, "sendMessage " + gameObject + "." + method + ": " + msg);
        UnityPlayer.UnitySendMessage(gameObject, method, msg);
    }
}
