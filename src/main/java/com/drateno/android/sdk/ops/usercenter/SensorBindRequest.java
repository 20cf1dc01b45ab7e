/*
 * Builds the request that binds a distinct id to a user id, with a data body of those two values
 * only, signed over the distinct id.
 */
package com.drateno.android.sdk.ops.usercenter;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorBindRequest extends UserCenterRequestBase {
    private String distinctId;
    private String userId;

    public void setDistinctId(String distinctId) {
        this.distinctId = distinctId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected void fillRequestData(JSONObject json) throws JSONException {
        json.put("distinctId", distinctId);
        json.put("userId", userId);
    }

    @Override
    protected String getToSignString() {
        // Only the distinct id follows the literal prefix, so changing the user id alone leaves
        // the sign unchanged.
        return "payment" + distinctId;
    }
}
