package com.drateno.anti.callback;

/**
 * Result of reporting the player online or offline.
 */
public interface Yodo1UserBehaviourCallback {
    /**
     * resultMsg comes with either outcome.
     */
    void onBehaviourResult(boolean isSuccess, String resultMsg);
}
