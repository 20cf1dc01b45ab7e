package com.drateno.sdk.basic;

public class SdkConfigTelecom3C {

    public final static String CHANNEL_CODE = "CT";

    /**
     * Compared against "online" to choose the pay parameters and whether orders are queried; any
     * other value, including empty, means offline.
     */
    public static String NETWORKING = ""; // 联网方式 offline 单机   online  联网
    public static String MODLE_NETWORKING = "drateno_sdk_mode";
}
