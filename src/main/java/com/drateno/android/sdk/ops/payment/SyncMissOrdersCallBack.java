/*
 * Receives the order sync outcome: the lists of unknown and unpaid orders, or an HTTP code and
 * message.
 */
package com.drateno.android.sdk.ops.payment;

public interface SyncMissOrdersCallBack {

    public void onSuccess(int httpCode, String message, SyncMissOrdersResponse syncmissOrders);

    public void onFail(int httpCode, String message);

}
