package com.drateno.android.sdk.ops.payment;

/**
 * Answer of a query of an order's state.
 */
public interface SyncPayResultListener {
    /**
     * message is text that goes along with queryResult.
     */
    void callBack(QueryResult queryResult, String message);
}
