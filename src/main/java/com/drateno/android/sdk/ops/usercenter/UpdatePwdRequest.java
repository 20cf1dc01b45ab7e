/*
 * Builds the password-update request, which sends a phone number, password and verification code
 * and signs over the phone number and code; none of the base class fields are sent or signed.
 */
package com.drateno.android.sdk.ops.usercenter;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdRequest extends UserCenterRequestBase {
	private String phoneNumber;
	private String password;
	private String verificationCode;
	

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

	@Override
	protected void fillRequestData(JSONObject json) throws JSONException {
		json.put("phonenumber", phoneNumber);
		// The password is sent exactly as set, so a caller that hashes it first, as the user
		// center does, sends the hash.
		json.put("password", this.password);
		json.put("verificationcode", verificationCode);
	}

	@Override
	protected String getToSignString() {
		// A null phone number or code is concatenated as the text "null", so the sign is still
		// produced.
		return "drateno.com" + phoneNumber + verificationCode;
	}
}
