/*
 * Builds the channel-login request: the data body carries the channel, app key, region, game type
 * and channel version from the base class plus three channel arguments, and the sign covers only
 * part of that body.
 */
package com.drateno.android.sdk.ops.usercenter;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterLoginRequest extends UserCenterRequestBase {
    private String arg1;
    private String arg2;
    private String arg3;

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public void setArg3(String arg3) {
        this.arg3 = arg3;
    }

    @Override
    protected void fillRequestData(JSONObject json) throws JSONException {
        json.put("channel_code", this.channelCode);
        json.put("game_appkey", this.gameAppkey);
        json.put("region_code", this.regionCode);
        json.put("game_type", this.game_type);
        json.put("channel_version", this.channel_version);
        // arg1 to arg3 go into the body unchanged; any that were never set stay null.
        json.put("arg1", this.arg1);
        json.put("arg2", this.arg2);
        json.put("arg3", this.arg3);
    }

    @Override
    protected String getToSignString() {
        // Only arg1 of the three channel arguments is signed, and game type and channel version
        // are left out; for example, channel "c", key "k", region "r" and arg1 "a" give
        // "drateno.comckra".
        return "drateno.com" + this.channelCode + this.gameAppkey + this.regionCode + this.arg1;
    }
}
