package com.drateno.anti.bridge.adapter;

import com.unity3d.player.UnityPlayer;

/**
 * Hands the anti-addiction results to the engine; Yodo1AntiAddictionJson reaches it by name.
 */
public class Yodo1AntiAdapter {

    public static void sendMessage(String gameObjectName, String callbackName, String message) {
        // Calls the method callbackName on the GameObject gameObjectName with one string; both
        // names must match the engine's exactly.
        UnityPlayer.UnitySendMessage(gameObjectName, callbackName, message);
    }
}
