/*
 * Fills the JSON body of a login with the user name and password, plus the channel, app key and
 * region fields of UserCenterRequestBase, and gives the base class the text to sign.
 */
package com.drateno.android.sdk.ops.usercenter;

import com.drateno.android.sdk.ops.Yodo1HttpKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login of a game account of the user center with its user name and password.
 */
public class GameUserLoginRequest extends UserCenterRequestBase {
    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    protected void fillRequestData(JSONObject json) throws JSONException {
        json.put(Yodo1HttpKeys.KEY_username, username);
        json.put(Yodo1HttpKeys.KEY_password, password);
        json.put(Yodo1HttpKeys.KEY_channel_code, channelCode);
        json.put(Yodo1HttpKeys.KEY_game_appkey, gameAppkey);
        json.put(Yodo1HttpKeys.KEY_region_code, regionCode);
    }

    @Override
    protected String getToSignString() {
        // The signed text joins the fixed prefix, the user name and the app key with no separator;
        // the password is not part of it.
        return "drateno.com" + username + gameAppkey;
    }
}
