package com.drateno.sdk.adapter.function;

/**
 * The community functions of a channel; no channel of this build has any.
 */
public class CommunityAdapterBase {
}
