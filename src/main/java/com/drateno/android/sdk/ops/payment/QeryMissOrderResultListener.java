/*
 * Receives the missing-order query outcome: the parsed orders, or an HTTP code and message.
 */
package com.drateno.android.sdk.ops.payment;

public interface QeryMissOrderResultListener {
	
	public void onSuccess(int httpCode, String message, QueryMissOrders orders);
	
	public void onFail(int httpCode, String message);

}
