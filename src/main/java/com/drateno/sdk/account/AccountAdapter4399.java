/*
 * Bridges the 4399 operate center's login and logout to the channel callbacks. login stores the
 * caller's callback in a field that the one shared listener reads, so each call replaces the
 * callback set by the one before. On success the listener records the uid in SdkConfig4399.Uid and
 * reports the state and uid. logout installs a static main-looper handler that maps message codes
 * to results, then logs out on the UI thread. This class never sends that handler a message
 * itself.
 */
package com.drateno.sdk.account;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.basic.SdkConfig4399;

public class AccountAdapter4399 extends AccountAdapterBase {
    /**
     * Replaced on each logout call. A message whose what is MSG_CODE_SUCCESS (1) reports
     * onResult(1, 0, ""); any other what reports onResult(0, 0, "").
     */
    public static Handler logoutHandler;
    private ChannelSDKLoginCallback callback;
    public static final int MSG_CODE_SUCCESS = 1;

    //4399登录回调
    private OperateCenter.OnLoginFinishedListener listener = new OperateCenter.OnLoginFinishedListener() {
        /**
         * @param isLoginSuccessful 是否登录成功
         * @param resultCode        返回的结果码
         * @param userInfo          用户信息，只有当登录成功时，才会有用户信息
         */
        @Override
        public void onLoginFinished(boolean isLoginSuccessful, int resultCode, User userInfo) {
            YLog.d("ChannelAdapter4399", "onLoginFinished,isSuccess: " + isLoginSuccessful + ",resultCode:" + resultCode
                    + ",userInfo:" + (userInfo == null ? "" : userInfo.toString()));

            // If there is no callback, nothing is recorded, not even the uid. A null userInfo on
            // success gives "" for both state and uid.
            if (isLoginSuccessful) {
                if (callback != null) {
                    SdkConfig4399.Uid = userInfo == null ? "" : userInfo.getUid();
                    callback.onLogin(userInfo == null ? "" : userInfo.getState(), userInfo == null ? "" : userInfo.getUid(), "");
                }
            } else {
                if (callback != null) {
                    // A failure passes the 4399 result code as the second argument, with 0 as the
                    // first.
                    callback.onFailed(0, resultCode, "");
                }
            }
        }
    };

    @Override
    public boolean isLoggin(Context activity) {
        // Asks the operate center directly; this class keeps no login flag of its own.
        return OperateCenter.getInstance().isLogin();
    }

    /**
     * 调用登录
     *
     * @param activity
     * @param isChange 是否是切换账号
     * @param params
     * @param callback
     */
    @Override
    public boolean login(Activity activity, final boolean isChange, final String params, ChannelSDKLoginCallback callback) {
        this.callback = callback;

        YLog.d("ChannelAdapter4399", "The login method is called, isChange: " + isChange + ", params: " + params);

        // Switching account is used only when isChange is set and someone is logged in; every other
        // case goes through plain login.
        if (OperateCenter.getInstance().isLogin() && isChange) {
            OperateCenter.getInstance().switchAccount(activity, listener);

        } else {
            OperateCenter.getInstance().login(activity, listener);
        }
        // Always true; success or failure is reported only through the callback.
        return true;
    }

    @Override
    public boolean logout(final Activity activity, final ChannelSDKPayCallback callback) {
        logoutHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CODE_SUCCESS:
                        YLog.i("ChannelAdapter43994399 logout success");
                        if (callback != null) {
                            callback.onResult(1, 0, "");
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onResult(0, 0, "");
                        }
                        break;
                }
            }
        };

        YLog.d("ChannelAdapter4399", "logout... ");
        // The 4399 logout runs on the UI thread. Any result reaches the caller only through
        // logoutHandler.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                OperateCenter.getInstance().logout();
            }
        });
        return true;
    }

    @Override
    public boolean hasSupport() {
        // The 4399 channel always reports account support.
        return true;
    }

}
