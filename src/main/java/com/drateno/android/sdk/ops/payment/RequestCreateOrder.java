/*
 * Collects the fields of a new order and, in toString, serializes them into the signed JSON body
 * posted by the create-order call. The root holds sign and data. data carries the order, user,
 * game, channel and SDK fields under the server's key names, plus a productInfo object with the
 * product fields and the device info object. The sign is an MD5 hash of a fixed prefix plus the
 * order id, so the order id has to be set before toString for the sign to match it. Setters only
 * store values, and nothing is checked before serialization.
 */
package com.drateno.android.sdk.ops.payment;

import com.drateno.android.sdk.kit.YEncodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestCreateOrder {

    private String appKey;
    private String regionCode;
    /**
     * This is the only input to the sign.
     */
    private String orderId;
    /**
     * Sent twice: as item_code in data and as productId in productInfo.
     */
    private String itemId;
    private String productName;
    private String productDesc;
    private String productCount;
    private String uid;
    private String extra;
    /**
     * Sent twice: as order_money in data and as price in productInfo.
     */
    private String money;
    private String currency;
    private String channelCode;
    private String deviceid;
    private String nickname;
    private String game_type;
    private String channel_version;
    private String game_extra;
    private String yid;
    private String gameVersion;
    private String gameName;
    private String playerId;
    private String ucId;
    private String publishChannelCode;
    /**
     * A primitive, so it is always sent, as 0 when never set.
     */
    private int productType;
    private String gameBundleId;
    private String sdkType;
    private String sdkVersion;
    private String paymentChannelVersion;
    private String channelItemCode;
    /**
     * Has no setter and is overwritten by every toString call.
     */
    private String sign;
    /**
     * Nested as an object under deviceInfo; when null, the key is left out.
     */
    private JSONObject deviceInfo;

    /**
     * Rebuilds the body and the sign on every call, so a setter used after one call shows up in
     * the next.
     */
    @Override
    public String toString() {
        sign = getSignedString();
        JSONObject root = new JSONObject();
        JSONObject dataJson = new JSONObject();
        JSONObject productInfoJson = new JSONObject();

        try {
            // The key names mix snake_case and camelCase and are exactly what is sent, so renaming
            // a field must not change its key.
            dataJson.put("channel_code", channelCode);
            dataJson.put("pr_channel_code", publishChannelCode);
            dataJson.put("game_appkey", appKey);
            dataJson.put("region_code", regionCode);
            dataJson.put("orderid", orderId);
            dataJson.put("item_code", itemId);
            dataJson.put("uid", uid);
            dataJson.put("ucuid", ucId);
            // A null field is left out of the output, since put with a null value removes the key.
            dataJson.put("extra", extra);
            dataJson.put("order_money", money);
            dataJson.put("deviceid", deviceid);
            dataJson.put("nickname", nickname);
            dataJson.put("game_type", game_type);
            dataJson.put("channel_version", channel_version);
            dataJson.put("game_extra", game_extra);
            dataJson.put("yid", yid);

            dataJson.put("game_version", gameVersion);
            dataJson.put("gameName", gameName);
            dataJson.put("playerId", playerId);
            dataJson.put("gameBundleId", gameBundleId);
            dataJson.put("sdkType", sdkType);
            dataJson.put("sdkVersion", sdkVersion);
            dataJson.put("paymentChannelVersion", paymentChannelVersion);

            productInfoJson.put("productId", itemId);
            productInfoJson.put("productName", productName);
            productInfoJson.put("currency", currency);
            productInfoJson.put("productCount", productCount);
            productInfoJson.put("productDescription", productDesc);
            productInfoJson.put("productType", productType);
            productInfoJson.put("price", money);
            productInfoJson.put("channelItemCode", channelItemCode);
            // productInfo and deviceInfo are nested as JSON objects, not as strings.
            dataJson.put("productInfo", productInfoJson);
            dataJson.put("deviceInfo", deviceInfo);

            root.put("data", dataJson);
            root.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root.toString();
    }

    /**
     * Hashes the prefix plus orderId; a null orderId is hashed as the text null.
     */
    private String getSignedString() {
        return YEncodeUtil.MD5Encode("payment" + orderId);
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setUcId(String ucId) {
        this.ucId = ucId;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public void setChannel_version(String channel_version) {
        this.channel_version = channel_version;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setPublishChannelCode(String prChannelCode) {
        this.publishChannelCode = prChannelCode;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGame_extra(String game_extra) {
        this.game_extra = game_extra;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getGameBundleId() {
        return gameBundleId;
    }

    public void setGameBundleId(String gameBundleId) {
        this.gameBundleId = gameBundleId;
    }

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getPaymentChannelVersion() {
        return paymentChannelVersion;
    }

    public void setPaymentChannelVersion(String paymentChannelVersion) {
        this.paymentChannelVersion = paymentChannelVersion;
    }

    public String getChannelItemCode() {
        return channelItemCode;
    }

    public void setChannelItemCode(String channelItemCode) {
        this.channelItemCode = channelItemCode;
    }

    public JSONObject getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(JSONObject deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
