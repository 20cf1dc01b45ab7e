package com.drateno.sdk.share.callback;

import com.drateno.sdk.share.constants.Yodo1SNSType;

/**
 * Answer of a share: 1 shared, 0 cancelled, 2 failed, with the target it went to.
 */
public interface Yodo1ShareCallback {
    /**
     * The system share answers 1 or 2 and never 0.
     */
    void onResult(int resultCode, String msg, Yodo1SNSType type);
}
