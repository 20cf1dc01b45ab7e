package com.drateno.advert;

/**
 * The end of an ad load.
 */
public interface Yodo1ReloadCallback {
    void onReloadSuccess(String advertCode);

    /**
     * The native reload default in AdapterAdvertBase reports error 1 with sub-code 0.
     */
    void onReloadFailed(int errorCode, int subErrorCode, String errorMsg, String advertCode);
}
