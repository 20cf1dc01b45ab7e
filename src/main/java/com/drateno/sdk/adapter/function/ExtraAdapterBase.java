package com.drateno.sdk.adapter.function;

/**
 * The extra functions of a channel; no channel of this build has any.
 */
public class ExtraAdapterBase {
}
