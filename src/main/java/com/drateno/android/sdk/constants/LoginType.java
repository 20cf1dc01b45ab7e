/*
 * Login methods, each holding a numeric value, a display name and a channel code; getEntry maps a
 * stored number back to its entry.
 */
package com.drateno.android.sdk.constants;

public enum LoginType {
    Channel(0, "支付渠道账号登陆","Channel"),
    Device(1, "设备登陆","Device"),
    Drateno(3, "游道易账号登录","Drateno");

    private final int value;
    private final String name;
    private final String channelCode;

    LoginType(int value, String name, String channelCode) {
        this.value = value;
        this.name = name;
        this.channelCode = channelCode;
    }

    /**
     * Linear search over values(); any number that matches no entry, such as 2, falls back to
     * Channel rather than null.
     */
    public static LoginType getEntry(int type) {
        for (LoginType entity : LoginType.values()) {
            if (type == entity.value()) {
                return entity;
            }
        }
        return Channel;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the display name, not the constant name that name() gives.
     */
    public String toString() {
        return name;
    }

    /**
     * 类型
     *
     * @return
     */
    public int value() {
        return value;
    }

    /**
     * 渠道代码
     *
     * @return
     */
    public String getChannelCode() {
        return channelCode;
    }
}
