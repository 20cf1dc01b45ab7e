package com.drateno.advert;

/**
 * Events of one ad between an adapter and the helper: 4 shown, 2 clicked, 0 closed, 5 completed
 * (video); an error moves the helper on to the next network.
 */
public interface Yodo1AdCallback {
    /**
     * event is one of the numbers in the interface comment; advertCode names the network.
     */
    void onEvent(int event, String advertCode);

    void onAdError(int errorCode, String errorMsg, String advertCode);
}
