/*
 * Constants for the OperateCenter channel: the channel code, a log tag and configuration keys,
 * plus a mutable APPKEY that BasicAdapter4399.onApplicationCreate fills from the basic config.
 */
package com.drateno.sdk.basic;

/**
 * 4399sdk相关配置字段
 */
public class SdkConfig4399 {
	public static final String CHANNEL_CODE = "4399";
	public static final String TAG = "ChannelAdapter4399";

	/*******        4399 START    *******/
	public static final String APPKEY_4399="c_4399_online_appkey";
	//由初始化进行赋值
	public static String APPKEY = "";
	public static String Uid = "";
	/*******        4399 END      *******/

	public static String CONFIG_KEY_COMMON_ORIENT = "thisProjectOrient";

}
