/*
 * Handles Telecom payments through EgamePay. pay builds a parameter map whose contents depend on
 * SdkConfigTelecom3C.NETWORKING, then starts the payment. It reports success, failure or cancel to
 * the callback as 1, 0 or 2, with the order id as the message. In online mode the caller is also
 * told to query the order afterwards.
 */
package com.drateno.sdk.pay;

import android.app.Activity;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.basic.SdkConfigTelecom3C;
import com.drateno.sdk.kit.YLog;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class PayAdapterTelecom3C extends PayAdapterBase {

    @Override
    public void pay(Activity activity, ChannelPayInfo payInfo, Element payElement, String extraParam, User user, final ChannelSDKCallback callback) {
        String id = payInfo.getChannelFid();
        // Declared final so the listener callbacks can hand it back as the result message.
        final String orderId = payInfo.getOrderId();

        YLog.i("计费点id  = " + id + "   订单id =  " + orderId);

        // 支付参数，可根据具体的产品信息进行提交
        HashMap<String, String> payParams = new HashMap<String, String>();
        // Only the exact text online selects the price-plus-order-id form. The empty default and
        // any other value send the charge point alias instead.
        if ("online".equals(SdkConfigTelecom3C.NETWORKING)){
            // The cast to int drops any fraction, so a price of 6.9 is sent as the string 6.
            payParams.put("toolsPrice", ""+(int)payInfo.getProductPrice());
            payParams.put("cpParams", orderId);

        }else {
            payParams.put("toolsAlias", id);
        }

        EgamePay.pay(activity, payParams, new EgamePayListener() {

            /**
             * 支付成功回调
             */
            @Override
            public void paySuccess(Map<String, String> params) {
                if (callback != null) {
                    callback.onResult(1, 0, orderId);
                }
            }

            /**
             * 支付失败回调
             */
            @Override
            public void payFailed(Map<String, String> params, int errorInt) {
                YLog.e("telecom pay error , errorInt = " + errorInt);
                if (callback != null) {
                    callback.onResult(0, 0, orderId);
                }
            }

            /**
             * 支付取消回调
             */
            @Override
            public void payCancel(Map<String, String> params) {
                if (callback != null) {
                    callback.onResult(2, 0, orderId);
                }
            }
        });

    }

    @Override
    public boolean needQueryOrder(Activity activity) {
        return "online".equals(SdkConfigTelecom3C.NETWORKING);
    }
}
