/*
 * Handles CMCC payments. pay first requires an active network and, when there is none, reports
 * failure and shows a toast. Otherwise it hands the request to CmccIniter.pay unless the CPU ABI
 * is x86. Order ids come from getTimestamp16, and no order query is needed afterwards.
 */
package com.drateno.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.basic.CmccIniter;
import com.drateno.sdk.kit.YLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.w3c.dom.Element;

public class PayAdapterCMCC extends PayAdapterBase {


    @Override
    public void pay(Activity activity, ChannelPayInfo payInfo, Element payElement, String extraParam, User user, ChannelSDKCallback callback) {
        if (!isNetworkConnected(activity)) {
            // The failure result is sent before the toast and the early return, so the caller
            // still gets an answer when there is no network.
            callback.onResult(0, 0, "");
            Toast.makeText(activity, "为保护您的支付安全，请确保您的网络连接!", Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (Build.CPU_ABI.equals("x86")) {
                YLog.e("移动支付不支持x86架构");
            } else {
                CmccIniter.pay(activity, payInfo, payElement, extraParam, user, callback);
            }
        }
    }

    @Override
    public String createOrderId(Activity activity) {
        return getTimestamp16();
    }

    /**
     * Builds a 16-character id: one random uppercase letter followed by the 15-digit
     * yyMMddHHmmssSSS time. The time is a two-digit year, month, day, hour, minute and second,
     * then three-digit milliseconds, so 1 + 15 = 16.
     */
    public static String getTimestamp16() {
        String result = "";
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random rd = new Random();
        {
            result += chars.charAt(rd.nextInt(26));
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmssSSS");
        Date date = new Date();
        result += sdf.format(date);

        return result;
    }

    @Override
    public boolean needQueryOrder(Activity activity) {
        return false;
    }

    // 判断网络是否连接
    public boolean isNetworkConnected(Context context) {
        // A null context gives false, and so does no active network; otherwise the active
        // network's isAvailable decides.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
