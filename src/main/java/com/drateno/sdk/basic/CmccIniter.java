/*
 * Bridges to the CMCC GameInterface billing API. init registers the activity. pay runs a billing
 * request for one charge point and turns the SDK result into a ChannelSDKCallback code. exit runs
 * the SDK exit flow and reports the user's choice. In every callback the first argument is 1 for
 * success or confirm, 2 for cancel and 0 for failure, and a null callback is simply skipped.
 */
package com.drateno.sdk.basic;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.kit.YLog;

import org.w3c.dom.Element;

public class CmccIniter {

    public static void init(Activity activity) {
        GameInterface.initializeApp(activity);
    }

    public static void pay(final Activity activity, ChannelPayInfo payInfo, Element payElement, String extraParam, User user, final ChannelSDKCallback callback) {
        String id = payInfo.getChannelFid();
        YLog.e("计费点  ：" + id);
        // billing mode: 2 for repeatable items, 1 otherwise
        int payMode;
        if (payInfo.isRepeated()) {
            payMode = 2;
        } else {
            payMode = 1;
        }


        GameInterface.doBilling(activity, payMode, id, null, new GameInterface.IPayCallback() {
            @Override
            public void onResult(int resultCode, String billingIndex, Object arg) {
                // Code 1 reports success unless the text of arg is 10, which reports failure with
                // detail 202. Code 3 reports cancel, and every other code reports failure with
                // detail 0. For example, resultCode 1 with arg 10 gives onResult(0, 202, "").
                switch (resultCode) {
                    case 1:
                        YLog.e("支付  BillingResult.SUCCESS");
                        if ("10".equals(arg.toString())) {
                            if (null != callback) {
                                callback.onResult(0, 202, "");
                            }
                        } else {
                            YLog.e("支付  SUCCESS");
                            if (null != callback) {
                                callback.onResult(1, 0, "");
                            }
                        }
                        break;
                    case 3:
                        YLog.e("BillingResult.CANCELLED");
                        if (null != callback) {
                            callback.onResult(2, 0, "");
                        }
                        break;
                    default:
                        YLog.e("BillingResult.STATUS_FAILED  == " + resultCode + "   billingIndex :" + billingIndex);
                        if (null != callback) {
                            callback.onResult(0, 0, "");
                        }
                        break;
                }

            }
        });
    }

    public static void exit(Activity activity, final ChannelSDKCallback callback) {
        // onConfirmExit maps to result 1 and onCancelExit to result 2; the caller decides what
        // each one means.
        GameInterface.exit(activity, new GameInterface.GameExitCallback() {
            @Override
            public void onConfirmExit() {
                if (null != callback) {
                    callback.onResult(1, 0, "");
                }
            }

            @Override
            public void onCancelExit() {
                if (null != callback) {
                    callback.onResult(2, 0, "");
                }
            }
        });
    }
}
