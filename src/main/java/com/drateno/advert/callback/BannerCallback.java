package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * What happens to a banner ad the game asked for.
 */
public interface BannerCallback {
    void onBannerClosed();

    void onBannerShow();

    /**
     * The reason is one of the AdErrorCode values.
     */
    void onBannerShowFailed(AdErrorCode errorCode);

    void onBannerClicked();
}
