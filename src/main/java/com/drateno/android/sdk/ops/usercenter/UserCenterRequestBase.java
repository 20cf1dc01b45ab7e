/*
 * Shared base for user-center requests: it holds the channel, app key, region, game type and
 * channel version values that subclasses may send, and turns a request into the JSON text that is
 * posted. Subclasses supply the data body and the string to sign, and getSubmitString wraps them
 * as an object with "data" and "sign" keys.
 */
package com.drateno.android.sdk.ops.usercenter;

import com.drateno.android.sdk.kit.YEncodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserCenterRequestBase {
    protected String regionCode;
    protected String channelCode;
    protected String gameAppkey;
    protected String game_type;
    protected String channel_version;

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public void setChannel_version(String channel_version) {
        this.channel_version = channel_version;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setGameAppkey(String gameAppkey) {
        this.gameAppkey = gameAppkey;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    protected abstract String getToSignString();

    protected abstract void fillRequestData(JSONObject json)
            throws JSONException;

    public String getSubmitString() {
        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        // The sign is the MD5 of the subclass sign string and is computed before the body is
        // filled and outside the try; a null field appears as the text "null" in that string.
        String sign = YEncodeUtil.MD5Encode(this.getToSignString());
        try {
            this.fillRequestData(data);
            result.put("data", data);
            result.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
