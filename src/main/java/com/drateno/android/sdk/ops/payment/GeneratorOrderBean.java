/*
 * Holds the fields of an order-id generation request and turns them into a JSON body. The setters
 * fill the fields, and toJSONString nests them under "data" next to a "sign". The timestamp is
 * fixed when the object is built, and the sign is derived only from it.
 */
package com.drateno.android.sdk.ops.payment;

import com.drateno.android.sdk.kit.YEncodeUtil;

import org.json.JSONObject;

public class GeneratorOrderBean {
	private String appKey;

	/**
	 * 创建时的渠道
	 */
	private String channelCode;

	/**
	 * 商品ID
	 */
	private String productId;

	/**
	 * 商品名称
	 */
	private String productName;

	/**
	 * 创建订单时的账号
	 */
	private String uid;

	private String yid;

	/**
	 * 时间戳
	 */
	private String timestamp;

	public GeneratorOrderBean() {
		// Fixed at construction, so a reused bean keeps its first timestamp and the sign stays
		// consistent with the "timestamp" field.
		timestamp = Long.toString(System.currentTimeMillis());
	}

	@Override
	public String toString() {
		return toJSONString().toString();
	}


	/**
	 * Unset fields stay null, and JSONObject.put with a null value stores no key, so they are left
	 * out of "data". Any exception is printed, and whatever was built so far is returned.
	 */
	public JSONObject toJSONString() {
		JSONObject jObj = new JSONObject();
		JSONObject data = new JSONObject();
		try {

			data.put("appKey", appKey);
			data.put("productId", productId);
			data.put("productName", productName);
			data.put("uid", uid);
			data.put("yid", yid);
			data.put("timestamp", timestamp);
			data.put("channelCode", channelCode);

			jObj.put("sign", getSign());
			jObj.put("data", data);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jObj;
	}

	private String getSign() {
		// The sign is the MD5 of "payment" plus the timestamp, so it does not depend on the
		// product, user or app key.
		String md5_sign = "payment" + timestamp;

		return YEncodeUtil.MD5Encode(md5_sign);
	}


	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setYid(String yid) {
		this.yid = yid;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}
}
