/*
 * Starts a purchase through OperateCenter's recharge and turns its result into a call on the pay
 * callback. pay reads the order id, product name and price from payInfo, hands them to recharge
 * and waits for the listener. The two boolean hooks tell the caller that login and an order query
 * are required. createOrderExtra adds the channel user id held in SdkConfig4399 to the order.
 */
package com.drateno.sdk.pay;

import android.app.Activity;

import cn.m4399.operate.OperateCenter;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.basic.SdkConfig4399;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class PayAdapter4399 extends PayAdapterBase {

    @Override
    public void pay(Activity payActivity, ChannelPayInfo payInfo,
                      Element productElement, String serverId, User user,
                      final ChannelSDKPayCallback callback) {
        String orderId = payInfo.getOrderId();
        String name = payInfo.getProductName();
        // The cast drops any fraction before the amount reaches recharge, so a price of 6.5 is
        // sent as 6.
        int price = (int) payInfo.getProductPrice();
        YLog.d("ChannelAdapter4399", "The pay method is called, orderId: " + orderId + ", price: " + price + ", name: " + name);

        OperateCenter.getInstance().recharge(payActivity, price, orderId, name, new OperateCenter.OnRechargeFinishedListener() {

            @Override
            public void onRechargeFinished(boolean isSuccessed, int resultCode, String resultMsg) {
                YLog.d("ChannelAdapter4399", "onRechargeFinished, success: " + isSuccessed + ", resultCode: " + resultCode + ", msg: " + resultMsg);
                // Success reports status 1 with a JSON string holding msg and resultCode, while
                // failure reports status 0 with the raw message; both skip the callback when it is
                // null.
                if (isSuccessed) {
                    if (callback != null) {
                        JSONObject reason = new JSONObject();
                        // If a put fails, the exception is only logged and whatever JSON was built
                        // so far is still sent.
                        try {
                            reason.put("msg", resultMsg);
                            reason.put("resultCode", resultCode);
                        } catch (Exception e) {
                            YLog.i("ChannelAdapter4399", e);
                        }
                        callback.onResult(1, resultCode, reason.toString());
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(0, resultCode, resultMsg);
                    }
                }
            }
        });
    }

    @Override
    public String createOrderExtra(ChannelPayInfo payInfo, User user) {
        return "channelUserid=" + SdkConfig4399.Uid;
    }

    @Override
    public boolean needLogin(Activity payActivity) {
        return  true;
    }

    @Override
    public boolean needQueryOrder(Activity payActivity) {
        return true;
    }

}
