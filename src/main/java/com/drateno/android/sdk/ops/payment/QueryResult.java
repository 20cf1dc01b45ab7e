package com.drateno.android.sdk.ops.payment;

/**
 * What a query of an order's state tells the pay flow: stop with success or failure, stop
 * unknown, ask again, or no network.
 */
public enum QueryResult {
    STOP_LOOP_SUCCESSFUL,
    STOP_LOOP_SUCCESSFUL_SYNCHRO,
    STOP_LOOP_FAILED,
    STOP_LOOP_UNKNOWN,
    /**
     * The one value whose name asks for another query.
     */
    CONTINUE_LOOP_UNKNOWN,
    NET_ERROR
}
