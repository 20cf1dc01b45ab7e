package com.drateno.bridge.interfaces;

/**
 * Contract of the local notification bridge the engine calls.
 */
public interface Yodo1NotificationInterface {
    /**
     * Every argument is a string as the engine passes it, fromNow included.
     */
    void pushNotification(String idKey, String id, String fromNow, String title, String content);

    void cancelNotification(String idKey, String id);
}
