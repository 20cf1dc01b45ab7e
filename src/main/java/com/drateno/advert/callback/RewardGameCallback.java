package com.drateno.advert.callback;

/**
 * The end of a reward game: the reward collected, or why it failed.
 */
public interface RewardGameCallback {
    /**
     * data is JSON text; RewardGameHelper builds it as {"code":...,"error":...}.
     */
    void onRewardGameShowFailed(String data);

    void onRewardGameRewarded(String data);
}
