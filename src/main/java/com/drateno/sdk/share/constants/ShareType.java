/*
 * Share destinations, each tied to a fixed integer code returned by getValue; Unkown carries 0.
 */
package com.drateno.sdk.share.constants;

public enum ShareType {
	Unkown(0),
    Sina(1),
    Wechat(2),
    WechatMoment(3),
    TXWX(4),
    TXWX_QQ(5),
    TXWX_Qzone(6),
    TXWX_Wechat(7),
    TXWX_WechatMoment(8),;

    private int value;
    ShareType(int value) {
        this.value = value;
    }

    public int getValue(){
        return value;
    }
}
