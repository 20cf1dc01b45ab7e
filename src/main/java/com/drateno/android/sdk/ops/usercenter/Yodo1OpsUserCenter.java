/*
 * Entry point for user-center calls: each method fills one request object, takes its URL from the
 * Yodo1OPSBuilder singleton and posts the signed JSON through Yodo1HttpManage. Channel, device and
 * game-user login hand the caller's HttpYodo1Listener straight to the post. Phone registration,
 * verification code, password update and sensor binding wrap a Yodo1OpsCallback in a listener that
 * reports Success or Failed along with the raw response string. Passwords are MD5-hashed before
 * they go into a request, and phone registration checks username and password locally before any
 * network call.
 */
package com.drateno.android.sdk.ops.usercenter;

import com.drateno.android.sdk.base.Yodo1OpsCallback;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.net.Yodo1RequestListener;
import com.drateno.android.sdk.net.Yodo1SDKResponse;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1OpsUserCenter {
	/**
	 * Created lazily by getInstance; the constructor is public, so other instances can still exist
	 * beside this one.
	 */
	private static Yodo1OpsUserCenter mInstance = null;

	public static Yodo1OpsUserCenter getInstance() {
		if (mInstance == null) {
			mInstance = new Yodo1OpsUserCenter();
		}
		return mInstance;
	}

	public static boolean verifyUsername(String username) {
		return verify(username, "^[A-Za-z0-9\u4e00-\u9fa5\\-\\_\\.\\@]{6,32}$");
	}

	public static boolean verifyPassword(String password) {
		// Accepts 6 to 32 characters from ASCII letters, digits, the listed punctuation and
		// whitespace; for example, "pass word" has 9 characters and passes.
		return verify(password,
				"^[A-Za-z0-9\\`\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\-\\_\\=\\+\\[\\{\\]\\}\\|\\;\\:\\'\\\"\\,\\<\\.\\>\\/\\?\\\\\\s]{6,32}$");
	}

	public static boolean verify(String content, String regexStr) {
		// A null value or pattern yields false instead of throwing; matches() tests the whole
		// string, and the pattern is compiled again on every call.
		if (content == null || regexStr == null)
			return false;
		return Pattern.compile(regexStr).matcher(content).matches();
	}

	public Yodo1OpsUserCenter() {
	}

	/*
	 * channelcode渠道商,
regioncode是YG国家码，gameappkey是游戏appkey,
game_type游戏类型，字符串chanel_version渠道版本，字符串
arg1 第一参数 arg2 第二参数 arg3 第三参数
	 */
	// 渠道登录
	public void userCenterChannelLogin(String arg1, String arg2, String arg3,// 渠道参数
			String game_type, String channel_version,// 游戏信息(类型,版本)
			String gameAppkey, String regionCode,// 运营中心appkeyt和地区洗好
			String channelCode, // 渠道商编码
			HttpYodo1Listener channelCallback) {
		// Only arg1 of the channel arguments ends up in the sign, along with channel, app key and
		// region.
		UserCenterLoginRequest request = new UserCenterLoginRequest();
		request.setChannelCode(channelCode);
		request.setRegionCode(regionCode);
		request.setGameAppkey(gameAppkey);
		// A null argument skips its setter, which leaves that field at its default of null.
		if (game_type != null)
			request.setGame_type(game_type);
		if (channel_version != null)
			request.setChannel_version(channel_version);
		if (arg1 != null)
			request.setArg1(arg1);
		if (arg2 != null)
			request.setArg2(arg2);
		if (arg3 != null)
			request.setArg3(arg3);

		String url = Yodo1OPSBuilder.getInstance().getChannelLoginUrl();
		Yodo1HttpManage.getInstance().post(url, request.getSubmitString(),
				channelCallback);
	}

	// 设备登录
	public void userCenterDeviceLogin(String deviceId, // 设备就绑定码
			String gameAppkey, String regionCode, // 运营中心appkeyt和地区洗好
			String channelCode, // 渠道商编码
			HttpYodo1Listener deviceCallback) {
		DeviceLoginRequest request = new DeviceLoginRequest();
		request.setChannelCode(channelCode);
		request.setRegionCode(regionCode);
		request.setGameAppkey(gameAppkey);
		// The device id is both sent and signed; see DeviceLoginRequest.
		request.setDeviceId(deviceId);
		String url = Yodo1OPSBuilder.getInstance().getDeviceLoginUrl();
		Yodo1HttpManage.getInstance().post(url, request.getSubmitString(),
				deviceCallback);
	}

	// 游戏账号登录
	public void userCenterGameUserLogin(String username, String password, // 登陆所需用户名密码
			String gameAppkey, String regionCode, // 运营中心appkeyt和地区洗好
			String channelCode, // 渠道商编码
			HttpYodo1Listener gameUserCallback) {
		GameUserLoginRequest request = new GameUserLoginRequest();
		request.setUsername(username);
		// The server receives the MD5 of the password, never the plain text.
		request.setPassword(YEncodeUtil.MD5Encode(password));
		request.setGameAppkey(gameAppkey);
		request.setChannelCode(channelCode);
		request.setRegionCode(regionCode);
		String url = Yodo1OPSBuilder.getInstance().getGameLoginUrl();
		Yodo1HttpManage.getInstance().post(url, request.getSubmitString(),
				gameUserCallback);

	}

	// 手机注册
	public void userCenterGameUserRegisterForPhonenumber(String username, // 用户名
			String password, // 用户密码
			String verificationcode, // 验证码
			String gameAppkey, String regionCode, // 运营中心appkeyt和地区洗好
			String channelCode, // 渠道商编码
			final Yodo1OpsCallback callback) {
		// A username that fails verifyUsername is reported as error_code -1022 with Failed, and
		// the method returns before any request is built.
		if (!Yodo1OpsUserCenter.verifyUsername(username)) {
			JSONObject json = new JSONObject();
			try {
				json.put("error_code", -1022);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (callback != null)
				callback.onResult(Yodo1OpsCallback.ResultCode.Failed, json.toString());
			return;
		}
		// A password that fails verifyPassword is reported as error_code -1024 in the same way.
		if (!Yodo1OpsUserCenter.verifyPassword(password)) {
			JSONObject json = new JSONObject();
			try {
				json.put("error_code", -1024);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (callback != null)
				callback.onResult(Yodo1OpsCallback.ResultCode.Failed, json.toString());
			return;
		}

		GameUserRegPhoneRequest request = new GameUserRegPhoneRequest();
		// The value checked as a username is sent as the phone number.
		request.setPhoneNumber(username);
		request.setPassword(YEncodeUtil.MD5Encode(password));
		request.setGameAppkey(gameAppkey);
		request.setChannelCode(channelCode);
		request.setRegionCode(regionCode);
		request.setVerificationcode(verificationcode);
		String url = Yodo1OPSBuilder.getInstance().getGameRegPhoneUrl();
		Yodo1HttpManage.getInstance().post(url, request.getSubmitString(),
				new Yodo1RequestListener() {

					@Override
					public void onYodo1RequestComplete(Yodo1SDKResponse response) {
						// The response string is read before the success check, so both outcomes
						// pass the same text; a null callback just drops the result.
						String result = getresp(response);
						if (response.isSuccess()) {
							if (callback != null)
								callback.onResult(Yodo1OpsCallback.ResultCode.Success, result);
						} else {
							if (callback != null)
								callback.onResult(Yodo1OpsCallback.ResultCode.Failed, result);
						}

					}
				});
	}

	// 用户获取验证码
	public void userCenterGetVerificationCode(
			String phoneNumber, // 手机号
			String gameAppkey, String regionCode, // 运营中心appkeyt和地区洗好
			String channelCode, // 渠道商编码
			String areaType, // 手机号类型，
			String areaCode, // 地区代码+86
			final Yodo1OpsCallback callback) {
		// Each argument maps directly to a field, and the sign covers only the phone number and
		// app key.
		VerificationCodeRequest request = new VerificationCodeRequest();
		request.setGameAppkey(gameAppkey);
		request.setChannelCode(channelCode);
		request.setRegionCode(regionCode);
		request.setPhoneNumber(phoneNumber);
		request.setAreaType(areaType);
		request.setAreaCode(areaCode);
		String url = Yodo1OPSBuilder.getInstance().getVerificationCodeUrl();
		Yodo1HttpManage.getInstance().post(url, request.getSubmitString(),
				new Yodo1RequestListener() {

					@Override
					public void onYodo1RequestComplete(Yodo1SDKResponse response) {
						String result = getresp(response);
						if (response.isSuccess()) {
							if (callback != null)
								callback.onResult(Yodo1OpsCallback.ResultCode.Success, result);
						} else {
							if (callback != null)
								callback.onResult(Yodo1OpsCallback.ResultCode.Failed, result);
						}

					}
				});
	}

	// 忘记密码
	public void userCenterUpdatePwd(
			String phoneNumber, // 用户手机号
			String password, // 用户新密码
			String verificationCode, // 验证码
			String gameAppkey, String regionCode, // 运营中心appkeyt和地区洗好
			String channelCode, // 渠道商编码
			final Yodo1OpsCallback callback) {
		// UpdatePwdRequest neither sends nor signs the app key, region or channel, so only the
		// phone number, hashed password and code are set here.
		UpdatePwdRequest request = new UpdatePwdRequest();

		request.setPhoneNumber(phoneNumber);
		request.setPassword(YEncodeUtil.MD5Encode(password));
		request.setVerificationCode(verificationCode);

		String url = Yodo1OPSBuilder.getInstance().getUpdatePwd();
		Yodo1HttpManage.getInstance().post(url, request.getSubmitString(),
				new Yodo1RequestListener() {

					@Override
					public void onYodo1RequestComplete(Yodo1SDKResponse response) {
						String result = getresp(response);
						if (response.isSuccess()) {
							if (callback != null)
								callback.onResult(Yodo1OpsCallback.ResultCode.Success, result);
						} else {
							if (callback != null)
								callback.onResult(Yodo1OpsCallback.ResultCode.Failed, result);
						}

					}
				});
	}

	/**
	 * Shared by the wrapped listeners; it returns the raw response text, which the callbacks
	 * receive unparsed.
	 */
	private String getresp(Yodo1SDKResponse data) {
		return data.getResponseString();
	}
	
	/**
	 * No base class fields are set, and the sign covers only the distinct id; the result is
	 * reported the same way as the other wrapped calls.
	 */
	public void sendSensorID(String userID,String distinctId,final Yodo1OpsCallback callback){
		SensorBindRequest request = new SensorBindRequest();
		request.setUserId(userID);
		request.setDistinctId(distinctId);
		String url = Yodo1OPSBuilder.getInstance().getSensorBind();
		Yodo1HttpManage.getInstance().post(url, request.getSubmitString(),
				new Yodo1RequestListener() {

					@Override
					public void onYodo1RequestComplete(Yodo1SDKResponse response) {
						String result = getresp(response);
						if (response.isSuccess()) {
							if (null != callback)
								callback.onResult(Yodo1OpsCallback.ResultCode.Success, result);
						} else {
							if (null != callback)
								callback.onResult(Yodo1OpsCallback.ResultCode.Failed, result);
						}

					}
				});
		
	}
	
}
