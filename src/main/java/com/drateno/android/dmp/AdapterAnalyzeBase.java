/*
 * Base class for analytics adapters. Its only abstract member is getAnalyzeCode, and every other
 * hook is an empty default, so a subclass overrides just the events it reports. The factory
 * creates instances through the no-argument constructor and keeps them in its map.
 */
package com.drateno.android.dmp;

import android.content.Context;

import com.drateno.android.sdk.kit.YPrivacy;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;

import java.util.HashMap;

public abstract class AdapterAnalyzeBase implements AnalyticsLifecycle {
    private YPrivacy privacy;
    /**
     * Defaults to null, which the factory's load log then prints as the version.
     */
    public String getAdapterVersion() {
        return null;
    }

    /**
     * Only the privacy object is stored; the context argument is ignored here.
     */
    public void setPrivacy(YPrivacy privacy, Context context){
        this.privacy = privacy;
    }

    public YPrivacy getPrivacy(){
        return privacy;
    }

    public String getSdkVersion() {
        return null;
    }

    public abstract String getAnalyzeCode();
   


    /**
     * The charge, login, event and purchase hooks below do nothing unless a subclass overrides
     * them.
     */
    public void onChargeRequest(ChannelPayInfo channelPayInfo) {

    }

    public void onChargeSuccess(ChannelPayInfo channelPayInfo) {

    }

    public void onChargeFail(ChannelPayInfo channelPayInfo) {

    }

    public void login(User user) {
    }

    public void logout() {
    }


    public void onEvent(Context context, String eventId) {
    }

    public void onEvent(Context context, String eventId, HashMap<String, Object> parameters) {
    }

    public void onEvent(Context context, int event, HashMap<String, Object> attributes) {
    }

    public void onPurchase(String item, int quantity, double price) {

    }

    /**
     * IAP落单事件
     *
     * @param productId        商品ID
     * @param currency         货币
     * @param price            价格
     * @param receipt          交易信息
     */
    public void onValidateInAppPurchase(Context context, String productId, String transactionId, String currency, String price, String receipt, HashMap<String, String> product_context) {

    }

    public void onEventAppsflyer(Context context, String afKey, HashMap<String, Object> afData) {

    }
}
