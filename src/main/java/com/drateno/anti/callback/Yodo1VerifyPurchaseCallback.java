package com.drateno.anti.callback;

/**
 * Whether a purchase is allowed, with the message to show the player.
 */
public interface Yodo1VerifyPurchaseCallback {
    /**
     * On false the purchase should not go on; resultMsg is the text for the player.
     */
    void onResult(boolean isSuccess, String resultMsg);
}
