package com.drateno.sdk.adapter.function;

/**
 * The push functions of a channel; no channel of this build has any.
 */
public class PushAdapterBase {
}
