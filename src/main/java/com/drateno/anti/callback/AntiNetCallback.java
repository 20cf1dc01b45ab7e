package com.drateno.anti.callback;

/**
 * Result of an anti-addiction request: 200 on success, otherwise the failure code (-1 failed, -2
 * user center login failed, -100 no server data) or the server's error code, with its message.
 */
public interface AntiNetCallback {
    /**
     * Only 200 is success; every other code is a failure.
     */
    void onResult(int code, String msg);
}
