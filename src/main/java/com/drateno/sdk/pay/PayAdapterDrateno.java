package com.drateno.sdk.pay;

import com.drateno.sdk.adapter.function.PayAdapterBase;

/**
 * The pay adapter of the built-in Drateno channel: its purchases go through the cashier screen, so
 * it keeps the defaults of the base.
 */
public class PayAdapterDrateno extends PayAdapterBase {
}
