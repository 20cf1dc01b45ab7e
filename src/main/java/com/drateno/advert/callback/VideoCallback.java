package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * What happens to a video ad the game asked for.
 */
public interface VideoCallback {
    /**
     * isFinish tells whether the video was played to its end before it closed.
     */
    void onVideoClosed(boolean isFinish);

    void onVideoShow();

    void onVideoShowFailed(AdErrorCode errorCode);

    void onVideoClicked();
}
