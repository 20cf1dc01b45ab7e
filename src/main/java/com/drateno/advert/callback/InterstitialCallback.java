package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * What happens to a interstitial ad the game asked for.
 */
public interface InterstitialCallback {
    void onInterstitialClosed();

    void onInterstitialShowSucceeded();

    /**
     * The reason is one of the AdErrorCode values.
     */
    void onInterstitialShowFailed(AdErrorCode errorCode);

    void onInterstitialClicked();
}
