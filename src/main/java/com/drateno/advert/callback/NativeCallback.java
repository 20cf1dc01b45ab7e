package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * What happens to a native ad the game asked for.
 */
public interface NativeCallback {
    void onNativeClosed();

    void onNativeShow();

    /**
     * The reason is one of the AdErrorCode values.
     */
    void onNativeShowFailed(AdErrorCode errorCode);

    void onNativeClicked();
}
