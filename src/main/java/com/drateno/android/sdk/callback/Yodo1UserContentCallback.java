package com.drateno.android.sdk.callback;

/**
 * Answer of the user agreement: the agreement's state and the player's answer to it. The seven
 * values are those of the call that answers (see its caller).
 */
public interface Yodo1UserContentCallback {
    /**
     * age and limit are ints; the four strings are passed on just as the answering call gives
     * them.
     */
    void onResult(boolean accept, int age, int limit, String arg1, String arg2, String arg3, String arg4);
}
