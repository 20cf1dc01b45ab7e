package com.mob4399.adunion.listener;

/**
 * Stand-in for the 4399 ad SDK (an ad service): what happens to a rewarded video.
 */
public interface OnAuRewardVideoAdListener {
    void onVideoAdLoaded();

    void onVideoAdShow();

    void onVideoAdFailed(String message);

    void onVideoAdClicked();

    void onVideoAdClosed();

    void onVideoAdComplete();
}
