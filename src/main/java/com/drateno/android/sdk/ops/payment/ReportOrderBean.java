/*
 * Holds one order's status report and builds it into the signed JSON body posted by the report
 * call. The body is a root with sign and a data object holding order id, channel code, status code
 * and message. The sign is an MD5 hash of a fixed prefix plus the order id.
 */
package com.drateno.android.sdk.ops.payment;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YEncodeUtil;

import org.json.JSONObject;

public class ReportOrderBean {
	private String orderId;
	private String channelCode;
	private String statusCode;
	private String statusMsg;
	private String extra;

	public JSONObject toJSONString() {
		JSONObject root = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Unset fields are null, and put with a null value leaves the key out.
			data.put("orderId", this.getOrderId());
			data.put("channelCode", this.getChannelCode());
			data.put("statusCode", this.getStatusCode());
			data.put("statusMsg", this.getStatusMsg());
			root.put("sign", this.getSign());
			// Since root holds the same data object, puts made after this line still reach the
			// output. An invalid extra only drops the extra-derived keys.
			root.put("data", data);
			if (!TextUtils.isEmpty(getExtra())) {
				JSONObject extraJson = new JSONObject(getExtra());
				// A channelOrderId inside extra is also copied to the top level of data, next to
				// the full extra object.
				if (extraJson.has("channelOrderId")) {
					data.put("channelOrderId", extraJson.getString("channelOrderId"));
				}
				data.put("extra", extraJson);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return root;
	}

	@Override
	public String toString() {
		return toJSONString().toString();
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}

	public String getSign() {
		return YEncodeUtil.MD5Encode("payment" + getOrderId());
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

}
