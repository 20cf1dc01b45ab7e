package com.mob4399.adunion.listener;

import android.view.View;

/**
 * Stand-in for the 4399 ad SDK (an ad service): what happens to a native ad.
 */
public interface AuNativeAdListener {
    void onNativeAdLoaded(View view);

    void onNativeAdError(String message);

    void onNativeAdExposure();

    void onNativeAdClicked();

    void onNativeAdClosed();
}
