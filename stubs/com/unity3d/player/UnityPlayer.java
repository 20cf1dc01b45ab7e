package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine (Unity), the host that receives the bridge's results. It prints
 * each message so that a run shows it, and keeps them for the start and the tests to read.
 */
public class UnityPlayer {
    public static final List<String> messages = new ArrayList<>();

    /**
     * Nothing reaches a game object here, unlike Unity, which calls the named method on it.
     */
    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " <- " + message;
        messages.add(line);
        System.out.println("[engine] " + line);
    }
}
