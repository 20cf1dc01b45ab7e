/*
 * Handles Unicom payments. pay wraps the caller's callback in a Utils.UnipayPayResultListener that
 * maps the SDK flag to 1 for success, 2 for cancel or 0 for failure. It then starts the payment on
 * the UI thread. Order ids come from getTimestamp24, and no order query is needed.
 */
package com.drateno.sdk.pay;

import android.app.Activity;

import com.unicom.dcLoader.Utils;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.kit.YLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.w3c.dom.Element;

public class PayAdapterUnicom3C extends PayAdapterBase {

    @Override
    public void pay(final Activity activity, ChannelPayInfo payInfo, Element payElement, String extraParam, User user, final ChannelSDKCallback callback) {
        final String id = payInfo.getChannelFid();

        // An uninitialized SDK is only logged; the payment request still goes ahead.
        if (!Utils.getInstances().isInit()) {
            YLog.e("联通没有初始化成功");
        }

        Utils.UnipayPayResultListener unicomCallback = new Utils.UnipayPayResultListener() {
            @Override
            public void PayResult(String paycode, int flag, int flag2, String error) {
                YLog.i("unicom pay, result = " + flag + ", paycode = " + paycode + ", msg = " + error + ", flag2 = " + flag2);
                switch (flag) {
                    case 1:
                        if (null != callback) {
                            // The SDK's error text is passed through as the message for every
                            // outcome, including success.
                            callback.onResult(1, 0, error);
                        }
                        break;
                    case 3:
                        if (null != callback) {
                            callback.onResult(2, 0, error);
                        }
                        break;
                    default:
                        if (null != callback) {
                            callback.onResult(0, 0, error);
                        }
                        break;
                }
            }
        };

        YLog.i("unicom offline pay ... 计费点id = " + id);
        // The SDK call is posted with runOnUiThread, so it runs on the activity's UI thread
        // whatever thread pay was called on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.getInstances().pay(activity,id, unicomCallback);
            }
        });
    }

    @Override
    public String createOrderId(Activity activity) {
        return getTimestamp24();
    }

    /**
     * Builds a 24-character id from three parts. First come four random characters from A-Z and
     * 0-9, then the 17-digit yyyyMMddHHmmssSSS time, then a fixed 000 suffix, giving 4 + 17 + 3 =
     * 24.
     */
    public static String getTimestamp24() {
        String result = "";
        Random rd = new Random();
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i = 0; i < 4; i++) {
            result += chars.charAt(rd.nextInt(36));
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date date = new Date();
        result += sdf.format(date);
        result += "000";

        return result;
    }

    @Override
    public boolean needQueryOrder(Activity activity) {
        return false;
    }
}
