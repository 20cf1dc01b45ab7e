package com.drateno.android.sdk.base;

/**
 * Answer of a request to the SDK's servers: its result code and the server's message or data.
 */
public interface Yodo1OpsCallback {

    void onResult(ResultCode resultCode, String msg);

    enum ResultCode {
        /**
         * The values are explicit, 0 for Failed and 1 for Success, so reordering the constants
         * does not change them.
         */
        Failed(0), Success(1);

        private final int value;

        ResultCode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
