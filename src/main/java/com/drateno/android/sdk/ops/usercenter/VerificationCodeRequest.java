/*
 * Builds the request that asks for a verification code for a phone number, sending channel, app
 * key, region, phone number, area type and area code, and signing over the phone number and app
 * key.
 */
package com.drateno.android.sdk.ops.usercenter;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCodeRequest extends UserCenterRequestBase {
	private String phoneNumber;
	private String areaType;
	private String areaCode;

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setAreaType(String areaType) {
		this.areaType = areaType;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	@Override
	protected void fillRequestData(JSONObject json) throws JSONException {
		json.put("channel_code", channelCode);
		json.put("game_appkey", gameAppkey);
		json.put("phonenumber", phoneNumber);
		json.put("region_code", regionCode);
		// The area type goes out under the key "type" and the area code under "area_code", unlike
		// the setter names.
		json.put("type", this.areaType);
		json.put("area_code", this.areaCode);
	}

	@Override
	protected String getToSignString() {
		// Area type, area code, channel and region are sent but not signed.
		return "drateno.com" + phoneNumber + gameAppkey;
	}
}
