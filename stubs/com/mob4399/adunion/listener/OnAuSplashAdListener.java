package com.mob4399.adunion.listener;

/**
 * Stand-in for the 4399 ad SDK (an ad service): what happens to a splash ad.
 */
public interface OnAuSplashAdListener {
    void onSplashExposure();

    void onSplashDismissed();

    void onSplashLoadFailed(String message);

    void onSplashClicked();
}
