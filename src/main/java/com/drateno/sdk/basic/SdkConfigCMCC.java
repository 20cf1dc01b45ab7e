/*
 * Holds the CMCC channel code, the same text BasicAdapterCMCC passes to its factory lookup.
 */
package com.drateno.sdk.basic;

public class SdkConfigCMCC {
    public final static String CHANNEL_CODE = "CMCC";
}
