/*
 * Payment method constants that pair a display name with the int code returned by val(); the
 * constructor takes the name first.
 */
package com.drateno.android.sdk.constants;

public enum PayType {
    WECHAT("WECHAT", 1),
    ALIPAY("ALIPAY", 2),
    channel("渠道支付", 3);
    private final int value;
    private final String name;

    PayType(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public int val() {
        return value;
    }

    public String getName() {
        return name;
    }
}
