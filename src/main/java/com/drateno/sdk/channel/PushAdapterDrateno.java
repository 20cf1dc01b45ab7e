package com.drateno.sdk.channel;

import com.drateno.sdk.adapter.function.PushAdapterBase;

/**
 * The push adapter of the built-in Drateno channel, which keeps the defaults of the base.
 */
public class PushAdapterDrateno extends PushAdapterBase {
}
