package com.drateno.anti.callback;

import com.drateno.anti.helper.Yodo1AntiAddictionEvent;

/**
 * The game's listener for the anti-addiction system: the end of init, then the time-limit and
 * disconnection notices while the player plays.
 */
public interface Yodo1AntiAddictionListener {
    /**
     * onInitFinish comes first; the other two follow during play.
     */
    void onInitFinish(boolean isSuccess, String resultMsg);

    void onTimeLimitNotify(Yodo1AntiAddictionEvent event, String title, String content);

    void onPlayerDisconnection(String title, String content);
}
