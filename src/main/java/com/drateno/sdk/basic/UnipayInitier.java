/*
 * Forwards setup and lifecycle calls to the Unicom object from Utils.getInstances(). init sets up
 * the SDK with a listener that ignores every result, and initPay binds a payment context to an
 * activity and logs the result it gets. onResume and onPause pass the activity straight through.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.content.Context;

import com.unicom.dcLoader.Utils;
import com.drateno.sdk.kit.YLog;

public class UnipayInitier {

    public static void init(Context context) {
        Utils.getInstances().initSDK(context, new Utils.UnipayPayResultListener() {
            @Override
            public void PayResult(String arg0, int arg1, int arg2, String arg3) {
            }
        });
    }

    public static void initPay(Activity activity) {
        Utils.getInstances().initPayContext(activity, new Utils.UnipayPayResultListener() {
            @Override
            public void PayResult(String arg0, int arg1, int arg2, String arg3) {
                YLog.d("联通初始化完成" + arg0 + "   arg1==" + arg1 + "  arg2=" + arg2 + " arg3= "+arg3);
            }
        });
    }

    public static void onResume(Activity activity) {
        Utils.getInstances().onResume(activity);
    }


    public static void onPause(Activity activity) {
        Utils.getInstances().onPause(activity);
    }


}
