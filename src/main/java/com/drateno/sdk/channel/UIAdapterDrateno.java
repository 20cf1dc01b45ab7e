package com.drateno.sdk.channel;

import com.drateno.sdk.adapter.function.UIAdapterBase;

/**
 * The UI adapter of the built-in Drateno channel, which keeps the defaults of the base.
 */
public class UIAdapterDrateno extends UIAdapterBase {
}
