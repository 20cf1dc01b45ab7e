package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * What happens to a splash ad the game asked for.
 */
public interface SplashCallback {
    void onSplashClosed();

    void onSplashShow();

    /**
     * The reason is one of the AdErrorCode values.
     */
    void onSplashShowFailed(AdErrorCode errorCode);

    void onSplashClicked();
}
