package com.drateno.sdk.channel;

import com.drateno.sdk.adapter.function.ExtraAdapterBase;

/**
 * The extra adapter of the built-in Drateno channel, which keeps the defaults of the base.
 */
public class ExtraAdapterDrateno extends ExtraAdapterBase {
}
