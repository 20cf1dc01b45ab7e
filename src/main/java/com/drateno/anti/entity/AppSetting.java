package com.drateno.anti.entity;

/**
 * Settings of the game and the device that the anti-addiction requests carry; AppSettingManager
 * fills and reads them.
 */
public class AppSetting {
    /**
     * Plain fields with no checks; any of them may be null until filled.
     */
    public String appKey;
    public String regionCode;
    public String gameVersion;
    public String sdkVersion;
    public String channelCode;
    public String publishChannelCode;
    public String deviceId;
}
