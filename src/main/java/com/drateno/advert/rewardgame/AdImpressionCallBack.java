package com.drateno.advert.rewardgame;

import com.drateno.advert.callback.VideoCallback;

import org.json.JSONObject;

/**
 * Told when a rewarded video closes: whether it played to the end, its impression and the callback
 * it was shown for.
 */
public interface AdImpressionCallBack {
    /**
     * callback is the one the video was shown with, so the receiver can answer the game.
     */
    void onAdEnd(boolean isFinish, JSONObject impression, VideoCallback callback);
}
