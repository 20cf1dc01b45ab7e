package com.mob4399.adunion.listener;

/**
 * Stand-in for the 4399 ad SDK (an ad service): the end of its initialization.
 */
public interface OnAuInitListener {
    void onSucceed();

    void onFailed(String message);
}
