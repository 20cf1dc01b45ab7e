/*
 * Fills the JSON body of a phone registration with the phone number, password and verification
 * code, plus the channel, app key and region fields of UserCenterRequestBase, and gives the base
 * class the text to sign.
 */
package com.drateno.android.sdk.ops.usercenter;

import com.drateno.android.sdk.ops.Yodo1HttpKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration of a game account of the user center with a phone number, a password and the code
 * sent to that phone.
 */
public class GameUserRegPhoneRequest extends UserCenterRequestBase {
    private String phoneNumber;
    private String password;
    private String verificationcode;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerificationcode(String verificationcode) {
        this.verificationcode = verificationcode;
    }

    @Override
    protected void fillRequestData(JSONObject json) throws JSONException {
        // A field that was never set stays null, and JSONObject.put with a null value leaves that
        // key out of the body.
        json.put(Yodo1HttpKeys.KEY_PHONENUMBER, phoneNumber);
        json.put(Yodo1HttpKeys.KEY_password, password);
        json.put(Yodo1HttpKeys.KEY_verification_code, verificationcode);
        json.put(Yodo1HttpKeys.KEY_channel_code, channelCode);
        json.put(Yodo1HttpKeys.KEY_game_appkey, gameAppkey);
        json.put(Yodo1HttpKeys.KEY_region_code, regionCode);
    }

    @Override
    protected String getToSignString() {
        // Unlike the login request, the signed text ends with the phone number and the
        // verification code, not the app key.
        return "drateno.com" + phoneNumber + verificationcode;
    }
}
