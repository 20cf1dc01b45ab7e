package com.drateno.sdk.channel;

import com.drateno.sdk.adapter.function.CommunityAdapterBase;

/**
 * The community adapter of the built-in Drateno channel, which keeps the defaults of the base.
 */
public class CommunityAdapterDrateno extends CommunityAdapterBase {
}
