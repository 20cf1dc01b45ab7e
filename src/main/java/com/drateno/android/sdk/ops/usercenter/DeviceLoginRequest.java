/*
 * Builds the device-login request: the data body carries the channel code, game app key, device id
 * and region code inherited from or set on this object.
 */
package com.drateno.android.sdk.ops.usercenter;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLoginRequest extends UserCenterRequestBase {
    private String deviceId;


    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    protected void fillRequestData(JSONObject json) throws JSONException {
        json.put("channel_code", channelCode);
        json.put("game_appkey", gameAppkey);
        json.put("device_id", deviceId);
        json.put("region_code", regionCode);
    }

    @Override
    protected String getToSignString() {
        // The sign input is the literal prefix, then the device id, then the app key; for example,
        // id "d1" and key "k" give "drateno.comd1k" before hashing.
        return "drateno.com" + deviceId + gameAppkey;
    }
}
