package com.drateno.advert;

/**
 * The end of an ad network's or ad format's initialization.
 */
public interface Yodo1AdInitializeCallback {
    void onInitializeSuccess(String advertCode);

    /**
     * The AdapterAdvertBase defaults report error 1 with sub-code 0 here.
     */
    void onInitializeFailed(int errorCode, int subCode, String message, String advertCode);
}
