package com.drateno.sdk.adapter.callback;

/**
 * Answer of an SDK call: its result code and a message or data.
 */
public interface Yodo1ResultCallback {

    void onResult(ResultCode resultCode, String msg);

    enum ResultCode {
        /**
         * The numbers match the status of ChannelSDKPayCallback.
         */
        Failed(0), Success(1), Cancel(2);

        private final int value;

        ResultCode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
