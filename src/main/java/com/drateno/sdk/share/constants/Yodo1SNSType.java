/*
 * Maps each share target to an int value and a channel code string; the values 1 to 128 are
 * distinct powers of two, and -1 and 0 sit outside that set.
 */
package com.drateno.sdk.share.constants;

public enum Yodo1SNSType{
	Yodo1SNSTypeNone(-1, "none"),
	Yodo1SNSTypeAll(0, "AndroidSystem"),
	Yodo1SNSTypeTencentQQ(1, "QQ"),
    /**
     * Both WeChat entries share the code "WECHAT", so only getValue tells moments from contacts.
     */
    Yodo1SNSTypeWeixinMoments(2, "WECHAT"),
    Yodo1SNSTypeWeixinContacts(4, "WECHAT"),
	Yodo1SNSTypeSinaWeibo(8, "SINA"),
    Yodo1SNSTypeFacebook(16, "Facebook"),
    Yodo1SNSTypeTwitter(32, "Twitter"),
    Yodo1SNSTypeInstagram(64, "Instagram"),
    Yodo1SNSTypeMessager(128, "Messenger");
	private int value;
	private String shareCode;
    Yodo1SNSType(int value, String code) {  
        this.value = value;  
        this.shareCode = code;
    }
    public int getValue() {  
        return value;  
    }
    public String getCode() {
    	return shareCode;
    }
}
