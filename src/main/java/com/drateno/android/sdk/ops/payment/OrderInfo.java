/*
 * Builds the signed request body for one order id. It comes as a string from getSubmitString or as
 * a JSONObject from getPostBody, and both carry the same content. The body puts the order id under
 * "data", an optional parsed extra object next to it, and a sign built from the order id alone.
 */
package com.drateno.android.sdk.ops.payment;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YEncodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo {

    private String orderId;

    private String extraString;

    @Deprecated
    public OrderInfo(String orderId) {
        this.orderId = orderId;
    }

    /**
     * extraString must be JSON object text, because it is parsed with new JSONObject when a body
     * is built.
     */
    public OrderInfo(String orderId, String extraString) {
        this.orderId = orderId;
        this.extraString = extraString;
    }

    public String getSubmitString() {
        JSONObject requestJsonString = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            data.put("orderid", orderId);
            // data is attached before extra is parsed. Because it is the same object, extra still
            // appears in the output. If parsing throws, the body keeps orderid and sign and just
            // lacks extra.
            requestJsonString.put("data", data);
            requestJsonString.put("sign", getSignString(orderId));
            if (!TextUtils.isEmpty(extraString)) {
                data.put("extra", new JSONObject(extraString));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestJsonString.toString();
    }

    public JSONObject getPostBody() {
        JSONObject requestJsonString = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            data.put("orderid", orderId);
            requestJsonString.put("data", data);
            requestJsonString.put("sign", getSignString(orderId));
            if (!TextUtils.isEmpty(extraString)) {
                data.put("extra", new JSONObject(extraString));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestJsonString;
    }

    private String getSignString(String orderid) {
        // MD5 of "payment" plus the order id; a null orderId concatenates as "paymentnull".
        String md5_sign = "payment" + orderid;

        String str = YEncodeUtil.MD5Encode(md5_sign);

        return str;
    }

}
