/*
 * Holds the parameter names used in requests as string constants. Interface fields are implicitly
 * public static final, so callers read them by qualified name or by implementing the interface.
 * The constant name does not always predict the wire string. For example, KEY_sensor_id is
 * "distinctId", KEY_ucid is "ucuid" and KEY_channel_code_publish is "pr_channel_code", so check
 * the value before reusing a key.
 */
package com.drateno.android.sdk.ops;

public interface Yodo1HttpKeys {

	String KEY_game_bundle_id = "gameBundleId";
	String KEY_channel_code = "channel_code";
	String KEY_channel_code_publish = "pr_channel_code";
	String KEY_IS_GUEST = "is_guest";
	String KEY_game_appkey = "game_appkey";
	String KEY_channel_version = "channel_version"; 	
	String KEY_payment_channel_version = "paymentChannelVersion"; 	
	String KEY_GAME_VERSION = "game_version";
	String KEY_sdk_type = "sdkType";
	String KEY_sdk_version = "sdkVersion";
	String KEY_device_id = "device_id";
	String KEY_game_type = "game_type";
	String KEY_game_extra = "game_extra";
	String KEY_region_group_code = "region_group_code";
	String KEY_region_code = "region_code";
	String KEY_PLAYER_AGE = "age";
    String KEY_PHONENUMBER = "phonenumber";
	String KEY_AREA_CODE = "area_code";
	String KEY_ERRORCODE = "error_code";
	String KEY_sensor_id = "distinctId";
	String KEY_PLAYTIME = "play_time";
	String KEY_IS_NEW_USER = "isnewuser";
	
	/**
	 * Account identity keys for the user's yid, session token and user id.
	 */
	String KEY_yid = "yid";
	String KEY_token = "token";
	String KEY_user_id = "userId";


	/**
	 * The order request beans in this package write "data" and "sign" as literal strings, so
	 * changing these two constants does not change their bodies.
	 */
	String KEY_data = "data";
	String KEY_sign = "sign";
	String KEY_idtype = "idtype";
	String KEY_idcode = "idcode";
	String KEY_signintype = "signintype";
	String KEY_name = "name";
	String KEY_extra = "extra";
	String KEY_username = "username";
	String KEY_password = "password";
	String KEY_ucid = "ucuid";
	String KEY_deviceid = "deviceid";
    String KEY_verification_code = "verificationcode";
    String KEY_nickname = "nickname";
    String KEY_uid = "uid";
    String KEY_channel_item_code = "channelItemCode";
    String KEY_item_code = "item_code";
    String KEY_money = "money";
    String KEY_order_id = "orderid";
    String KEY_order_money = "order_money";
    String KEY_TYPE = "type";
    String KEY_arg1 = "arg1";
    String KEY_arg2 = "arg2";
    String KEY_arg3 = "arg3";
}
