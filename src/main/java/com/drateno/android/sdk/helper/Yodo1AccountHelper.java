/*
 * Runs account login, logout and channel-side account features for the game, working through the
 * current channel's adapter (looked up in ChannelAdapterFactory by channel code) and the
 * user-center server (Yodo1OpsUserCenter). A login first runs a channel, Drateno or device login.
 * Its server reply goes through one HttpYodo1Listener into saveUserInfoForOps, which fills the
 * shared Yodo1OpsUser singleton, and then on to the registered Yodo1AccountListener. The static
 * _loginType records which login path last started; logout and the leaderboard, score and
 * achievement methods read it, and those methods act only after a logged-in Channel login.
 * setAccountListener has to be called before logging in, or most outcomes are only logged. Channel
 * and user-center login outcomes are also sent as analytics events through Yodo1Sensor.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.Yodo1Sensor;
import com.drateno.android.sdk.base.Yodo1OpsCallback;
import com.drateno.android.sdk.callback.Yodo1AccountListener;
import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPermissionUtils;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.open.Yodo1Analytics;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback.ResultCode;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.adapter.function.PayAdapterBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 账号体系接口
 */
public class Yodo1AccountHelper {
    /**
     * Single shared instance, created lazily by getInstance; every caller goes through it, so
     * _listener is shared too.
     */
    public static Yodo1AccountHelper instance;
    private static String TAG = "[Yodo1AccountHelper]";
    /**
     * Static and shared by every path. Each login route sets it just before starting (Channel,
     * Drateno or Device), and the server callbacks read it later. It stays null until the first
     * login, so logout and the feature methods fail until then. Logout does not reset it.
     */
    private static LoginType _loginType;
    /**
     * Receives every login, switch, logout and registration result. Most paths check for null
     * before using it and otherwise only log.
     */
    private Yodo1AccountListener _listener;

    private Yodo1AccountHelper() {
    }

    /**
     * Builds the instance on the first call and returns the same object on every later call.
     */
    public static Yodo1AccountHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1AccountHelper();
        }
        return instance;
    }

    /**
     * The listener always receives 0 as the second argument here. _listener is used without a null
     * check, so setAccountListener must have been called before a registration view reports back.
     */
    public void callbackForYodo1RegistView(int resultCode, String desc) {
        YLog.d(TAG, " callbackForYodo1View, call ...");
        /*
         用户操作结果.
         1=账号注册成功,2=取消注册,其他值账号注册失败.
        */
        switch (resultCode) {
            case 1:
                _listener.onRegist(ResultCode.Success, 0);
                break;

            case 2:
                _listener.onRegist(ResultCode.Cancel, 0);
                break;


            default:
                _listener.onRegist(ResultCode.Failed, 0);
                break;
        }
    }

    /**
     * 设置帐号回调
     *
     * @param listener
     */
    public void setAccountListener(Yodo1AccountListener listener) {
        YLog.d(TAG, "setAccountListener, call ...");
        // Replaces any earlier listener. Only the latest one receives results, including results
        // of logins that were started before the change.
        this._listener = listener;
    }

    /**
     * 录屏
     *
     * @param activity
     */
    public void screenRecording(Activity activity) {
        YLog.d(TAG, "showVideo, call ...");
        // The adapter is looked up again on every call from the activity's channel code. No result
        // comes back to the caller; a missing adapter or account adapter is only logged.
        ChannelAdapterBase chaAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(
                YSdkUtils.getChannelCode(activity));
        if (chaAdapter != null) {
            AccountAdapterBase accountAdapter = chaAdapter.getAccountAdapter();
            if (accountAdapter != null) {
                accountAdapter.screenRecording(activity);
            } else {
                YLog.e(TAG, "录屏异常 ChannelCode为" + YSdkUtils.getChannelCode(activity)
                        + "的相关SDK没有账号功能！");
            }
        } else {
            YLog.e(TAG, "录屏异常 ChannelCode为" + YSdkUtils.getChannelCode(activity)
                    + "的相关SDK没有引入！");
        }
    }

    /**
     * 当前渠道是否支持录屏
     *
     * @param activity
     * @return
     */
    public boolean isCaptureSupported(Activity activity) {
        YLog.d(TAG, " isCaptureSupported, call。");
        // The answer comes from the channel's account adapter. Without an adapter or account
        // adapter the method logs and falls through to false.
        ChannelAdapterBase chaAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(
                YSdkUtils.getChannelCode(activity));
        if (chaAdapter != null) {
            AccountAdapterBase accountAdapter = chaAdapter.getAccountAdapter();
            if (accountAdapter != null) {
                return accountAdapter.isCaptureSupported(activity);
            } else {
                YLog.e(TAG, "录屏异常 ChannelCode为" + YSdkUtils.getChannelCode(activity)
                        + "的相关SDK没有账号功能！");
            }
        } else {
            YLog.e(TAG, "isCaptureSupported异常 ChannelCode为"
                    + YSdkUtils.getChannelCode(activity) + "的相关SDK没有引入！");
        }
        return false;

    }

    /**
     * 渠道静默登录
     *
     * @param activity
     * @param isChange:true:表示是切换账号的登录；false：表示首次调用登录
     * @param token
     * @param code
     * @param extra
     */
    public boolean loginOps(final Activity activity,
                            final boolean isChange,
                            String token,
                            String code,
                            String extra) {
        // Sends token, code and extra that the caller already holds straight to the user center,
        // without running a channel SDK login first. It always returns true, because the outcome
        // arrives later through _listener as onLogin, or as onSwitchAccount when isChange is true.
        YLog.d(TAG, " loginOps1, call ...");
        YLog.d(TAG, " loginOps1, isChange:" + isChange + " token:" + token + " uid:" + code + " extra:" + extra);
        if (_listener == null) {
            YLog.d("Yodo1Account, 检测到没有设置回调函数，请调用setAccountListener传递有效的回调函数才能收到回调!");
        }
        // The server request is posted to the UI thread. The method returns true before the
        // request has even been sent.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String channelCode = YSdkUtils.getChannelCode(activity);
                ChannelAdapterBase chaAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
                // Set before the request is made, so a later logout goes through the channel
                // adapter's logout even if this login has not finished.
                _loginType = LoginType.Channel;
                // sdk mode
                PayAdapterBase payAdapter = chaAdapter == null ? null : chaAdapter.getPayAdapter();
                // Defaults: sdkMode "offline" and channelVersion "1". They are replaced only by
                // non-empty values from the pay adapter, so an empty string from the adapter also
                // keeps the defaults.
                String sdkMode = "offline";
                if (payAdapter != null && !TextUtils.isEmpty(payAdapter.getSdkMode(activity))) {
                    sdkMode = payAdapter.getSdkMode(activity);
                }
                String channelVersion = "1";
                if (payAdapter != null && !TextUtils.isEmpty(payAdapter.getChannelVersion(activity))) {
                    channelVersion = payAdapter.getChannelVersion(activity);
                }

                // 渠道登录
                HttpYodo1Listener loginListener = new HttpYodo1Listener() {

                    @Override
                    public void onSuccess(int resultCode, String msg, JSONObject object) {
                        // The boolean returned by saveUserInfoForOps is not checked here, so the
                        // listener is told of success whatever the adapter decides while saving.
                        // The login method below behaves differently.
                        YLog.d(TAG, " loginOps, onSuccess, resultCode = " + resultCode + ", msg = " + msg);

                        //保存用户信息
                        saveUserInfoForOps(activity, LoginType.Channel, object);
                        if (_listener != null) {
                            if (isChange) {
                                _listener.onSwitchAccount(LoginType.Channel, ResultCode.Success, resultCode);
                            } else {
                                _listener.onLogin(LoginType.Channel, ResultCode.Success, resultCode);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int resultCode, String msg) {
                        YLog.d(TAG, " loginOps, onFailure, resultCode = " + resultCode + ", msg = " + msg);
                        // A failed request clears the stored user, so isLogin is false afterwards.
                        getUser().setUser(null);
                        //失败回调
                        if (_listener != null) {
                            if (isChange) {
                                _listener.onSwitchAccount(LoginType.Channel, ResultCode.Failed, resultCode);
                            } else {
                                _listener.onLogin(LoginType.Channel, ResultCode.Failed, resultCode);
                            }
                        }
                    }
                };
                Yodo1OpsUserCenter.getInstance().userCenterChannelLogin(
                        token, code, extra,
                        sdkMode,
                        channelVersion,
                        Yodo1Builder.getInstance().getGameAppkey(),
                        Yodo1Builder.getInstance().getRegionCode(),
                        channelCode,
                        loginListener);
            }
        });
        return true;
    }

    /**
     * 登陆
     *
     * @param activity
     * @param isChange:true:表示是切换账号的登录；false：表示首次调用登录
     * @param entry 登录类型的编号
     * @param extra
     */
    public boolean login(final Activity activity,
                         final boolean isChange,
                         int entry,
                         String extra) {
        YLog.d(TAG, " login1, call ...");
        // Converts the numeric entry through LoginType.getEntry. If that gives null, the overload
        // below reports Failed with code 0 and returns false.
        return login(activity, isChange, LoginType.getEntry(entry), extra);
    }

    /**
     * Validates the request, handles account switching, then posts the actual login to the UI
     * thread. True means the login was started or a switch failure was reported; false means it
     * was rejected before starting.
     */
    public boolean login(final Activity activity,
                         final boolean isChange,
                         LoginType loginType,
                         String extra) {
        YLog.d(TAG, " login, call ...");
        final String channelCode = YSdkUtils.getChannelCode(activity);
        YLog.d(TAG, " login, isChange = " + isChange + ", loginType = " + loginType + ", extra = " + extra + " channelCode:" + channelCode);

        if (_listener == null) {
            YLog.d(TAG, " 检测到没有设置回调函数，请调用setAccountListener传递有效的回调函数才能收到回调!");
        }

        // A null type is reported with the null type itself and code 0, as onSwitchAccount or
        // onLogin depending on isChange.
        if (loginType == null) {
            YLog.d(TAG, " 检测到LoginType传递错误! 请传递正确的类型。当前loginType = " + loginType);
            if (_listener != null) {
                if (isChange) {
                    _listener.onSwitchAccount(loginType, ResultCode.Failed, 0);
                } else {
                    _listener.onLogin(loginType, ResultCode.Failed, 0);
                }
            }
            return false;
        }

        // Channel-only pre-checks, all ending in false. A missing adapter reports onLogin Failed
        // code 3 even for a switch. No account support returns without any callback. Missing login
        // permissions report onLogin Failed code 13.
        if (loginType == LoginType.Channel) { // 渠道登录
            ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
            if (channelAdapter == null) {
                YLog.d(TAG, "channelAdapter is null");
                if (_listener != null) {
                    _listener.onLogin(loginType, ResultCode.Failed, 3);
                }
                return false;
            }
            if (!channelAdapter.getAccountAdapter().hasSupport()) {
                YLog.d(TAG, "该渠道不支持登录, hasSupport = false, channelCode=" + channelCode);
                return false;
            }

            // 检测权限有没有申请
            if (!YPermissionUtils.requestedPermissions(activity, channelAdapter.getAccountAdapter().getLoginPermissions())) {
                YLog.d(TAG, "requestedPermissions failed.");
                if (_listener != null) {
                    _listener.onLogin(loginType, ResultCode.Failed, 13);
                }
                return false;
            }
        }

        // A switch needs a logged-in user. Without one, the listener gets onSwitchAccount Failed
        // code 12, yet the method returns true.
        if (isChange) { // 切换账号的功能
            if (!getUser().isLogin()) {
                YLog.d(TAG, " 用户没有登陆, 不能进行账号切换");
                if (_listener != null) {
                    _listener.onSwitchAccount(loginType, ResultCode.Failed, 12);
                }
                return true;
            }

            // Switching to a different login type logs out the current account and then starts a
            // fresh non-switch login of the new type, and only that.
            if (loginType != _loginType) {
                YLog.d(TAG, " 本次账号切换至的渠道与上次不同, 执行异平台处理逻辑");
                // A Channel session logs out asynchronously through its adapter, so the fresh
                // login below starts without waiting. Other types clear the user and fire onLogout
                // before it starts.
                logout(activity);
                return login(activity, false, loginType, extra);
            }
        }

        // Everything from here on runs on the UI thread. The method returns true at once, and
        // results arrive only through the listener built inside.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 渠道登录
                HttpYodo1Listener loginListener = new HttpYodo1Listener() {
                    // Reads _loginType when the reply arrives, so it reflects the route that
                    // actually ran. For example, after a channel status 101 fallback it reports
                    // Device, not Channel.
                    @Override
                    public void onFailure(int resultCode, String msg) {
                        // A failed login always clears the stored user before the failure is
                        // reported.
                        getUser().setUser(null);
                        YLog.d(TAG, "opsLogin, onFailure, errorCode = " + resultCode + ", msg = " + msg);
                        // Failures are tracked as user-center events only for Channel or Drateno
                        // logins. Device logins are not tracked here.
                        if (_loginType == LoginType.Channel || _loginType == LoginType.Drateno) {
                            // 追踪游戏中心的登录
                            trackUserCenterLogin(0, resultCode, msg);
                        }
                        if (_listener != null) {
                            if (isChange) {
                                //登陆失败时的回调
                                _listener.onSwitchAccount(_loginType, ResultCode.Failed, resultCode);
                            } else {
                                _listener.onLogin(_loginType, ResultCode.Failed, resultCode);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(int resultCode, String msg, JSONObject object) {
                        YLog.d(TAG, "opsLogin, onSuccess, code:" + resultCode + " msg:" + msg + " loginType:" + _loginType);
                        //保存用户信息  并且取得从adapter中的保存回调进行回调
                        if (saveUserInfoForOps(activity, _loginType, object)) {
                            // 在保存数据时被渠道中断
                            YLog.d(TAG, "注意, 在保存用户信息时被adapter中断!");
                            return;
                        }
                        // After a Channel or Drateno login, the adapter for the activity's channel
                        // code (not necessarily "Drateno") gets a second chance to intercept
                        // through loginCallback. If it returns true, the listener is skipped.
                        if (_loginType == LoginType.Channel || _loginType == LoginType.Drateno) {

                            ChannelAdapterBase chaAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(
                                    channelCode);
                            if (chaAdapter != null) {
                                if (chaAdapter.getAccountAdapter().loginCallback(activity, isChange, extra,
                                        resultCode, msg)) {
                                    // 在调用登录回调时被adapter中断
                                    YLog.d(TAG, " 注意, 在调用账号回调前被adapter中断!");
                                    return;
                                }
                            }
                            // 追踪游戏中心的登录
                            trackUserCenterLogin(1, resultCode, msg);
                        }
                        if (_listener != null) {
                            if (isChange) {
                                //登陆成功的回调
                                _listener.onSwitchAccount(_loginType, ResultCode.Success, resultCode);
                            } else {
                                _listener.onLogin(_loginType, ResultCode.Success, resultCode);
                            }
                        }
                    }
                };
                // The route chosen here decides which value _loginType takes before the reply
                // arrives.
                if (loginType == LoginType.Channel) {
                    // When the channel code is "Drateno", a Channel login goes through the Drateno
                    // account adapter instead of the pay channel's own login, and _loginType
                    // becomes Drateno.
                    if ("Drateno".equals(channelCode)) {
                        loginByDrateno(activity, isChange, extra, loginListener);
                    } else {
                        loginByPayChannel(activity, isChange, extra, loginListener);
                    }
                } else if (loginType == LoginType.Device) {
                    // 设备登录
                    loginByDevice(activity, loginListener);
                } else if (loginType == LoginType.Drateno) {
                    loginByDrateno(activity, isChange, extra, loginListener);
                }
            }
        });
        return true;
    }

    /**
     * Copies the user-center reply into the shared user and lets the channel's account adapter
     * decide whether to stop the normal flow. It returns the adapter's saveLoginUserInfo result,
     * or false when object or loginType is null, "data" is empty, parsing throws, or there is no
     * adapter or account adapter.
     */
    public boolean saveUserInfoForOps(Activity activity, LoginType loginType, JSONObject object) {
        YLog.d(TAG, "saveUserInfoForOps, loginType = " + loginType + ", msg = " + object);
        if (object != null && loginType != null) {
            try {
                // optString also turns a nested JSON object into its string form, so "data" parses
                // here whether the server sends it as a string or as an object.
                String dataStr = object.optString("data");
                if (!TextUtils.isEmpty(dataStr)) {
                    JSONObject data = new JSONObject(dataStr);
                    /*
                     * data字段: isnewuser, uid, yid, token, extra
                     * uid：用户id
                     * isnewuser：1表示新用户 0表示已有用户
                     * token：玩家令牌
                     * yid:运营后台id
                     * extra：拓展字符串，交给adapter处理
                     */
                    String uid = data.optString("uid");
                    String token = data.optString("token");
                    int isnewuser = data.optInt("isnewuser");

                    String yid = data.optString("yid");
                    // yid is always written, even when absent; optString then gives an empty
                    // string.
                    getUser().getUser().setYid(yid);
                    // The user is marked logged in only when the reply carries a uid. A reply
                    // without uid leaves the login flag as it was.
                    if (!TextUtils.isEmpty(uid)) {
                        getUser().getUser().setOpsUid(uid);
                        getUser().getUser().setIsLogin(true);
                    }

                    if (!TextUtils.isEmpty(token)) {
                        getUser().getUser().setOpsToken(token);
                    }
                    // A missing isnewuser reads as 0, so the user is then recorded as not new.
                    getUser().getUser().setIsNewUser(isnewuser == 1);

                    // 登录来源: 渠道登录取当前渠道号, 否则取登录类型对应的渠道号
                    String from;
                    // For a Channel login the source is the activity's channel code; for example,
                    // a Device login records LoginType.Device's own channel code instead.
                    if (loginType == LoginType.Channel) {
                        from = YSdkUtils.getChannelCode(activity);
                    } else {
                        from = loginType.getChannelCode();
                    }
                    getUser().getUser().setFrom(from);

                    String extraStr = data.optString("extra");

                    // The adapter is chosen by the activity's channel code whatever loginType is,
                    // so even a device login passes through the channel adapter's
                    // saveLoginUserInfo.
                    ChannelAdapterBase chaAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(
                            YSdkUtils.getChannelCode(activity));
                    if (chaAdapter != null) {
                        AccountAdapterBase accountAdapter = chaAdapter.getAccountAdapter();
                        if (accountAdapter != null) {
                            return accountAdapter.saveLoginUserInfo(activity, getUser().getUser(),
                                    extraStr);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including a JSONException from parsing "data", is only logged,
                // and the method falls through to false.
                YLog.d(TAG, e);
            }
        }
        return false;
    }


    /**
     * 渠道登录
     *
     * @param activity
     */
    public void loginByPayChannel(final Activity activity, final boolean isChange, final String extra,
                                  final HttpYodo1Listener callback) {
        // Two stages: the channel SDK login produces credentials, then those credentials are
        // exchanged with the user center, and the server reply goes to callback.
        final String channelCode = YSdkUtils.getChannelCode(activity);
        YLog.d(TAG, "loginByPayChannel call isChange=" + isChange + ",channelCode=" + channelCode + ",extra=" + extra);
        final ChannelAdapterBase chaAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(
                channelCode);
        if (chaAdapter != null) {

            // Account support is checked with the channel code held by Yodo1Builder, while the
            // adapter itself comes from the activity's channel code.
            if (hasSupport()) {
                // Set before the channel SDK is called. A status 101 fallback below overwrites it
                // with Device.
                _loginType = LoginType.Channel;
                chaAdapter.getAccountAdapter().login(activity, isChange, extra, new ChannelSDKLoginCallback() {

                    @Override
                    public void onLogin(String token, String code, String extra) {
                        YLog.d(TAG, channelCode + "渠道登陆成功,arg1=" + token + ",arg2=" + code + ",arg3=" + extra);

                        // Unlike loginOps, the default sdk mode here comes from
                        // YSdkUtils.getSdkMode(), not the literal "offline". Non-empty pay adapter
                        // values still replace it.
                        String sdk_mode = YSdkUtils.getSdkMode();
                        String channel_version = "1";
                        PayAdapterBase payAdapterBase = chaAdapter.getPayAdapter();
                        if (payAdapterBase != null) {
                            String tmp = payAdapterBase.getSdkMode(activity);
                            if (!TextUtils.isEmpty(tmp)) {
                                sdk_mode = tmp;
                            }

                            // channel version，非必填项
                            tmp = payAdapterBase.getChannelVersion(activity);
                            if (!TextUtils.isEmpty(tmp)) {
                                channel_version = tmp;
                            }
                        }

                        // 追踪渠道登录
                        trackChannelLogin(1, 0, null, chaAdapter.getSDKVersion());

                        // 渠道登录
                        Yodo1OpsUserCenter.getInstance().userCenterChannelLogin(
                                token, code, extra,
                                sdk_mode,
                                channel_version,
                                Yodo1Builder.getInstance().getGameAppkey(),
                                Yodo1Builder.getInstance().getRegionCode(),
                                channelCode,
                                new HttpYodo1Listener() {

                                    @Override
                                    public void onSuccess(int resultCode, String msg, JSONObject object) {
                                        // The caller's listener runs first, and the user-center
                                        // outcome is tracked after it.
                                        callback.onSuccess(resultCode, msg, object);
                                        // 追踪游戏中心的登录
                                        trackUserCenterLogin(1, resultCode, msg);
                                    }

                                    @Override
                                    public void onFailure(int resultCode, String msg) {
                                        callback.onFailure(resultCode, msg);
                                        // 追踪游戏中心的登录
                                        trackUserCenterLogin(0, resultCode, msg);
                                    }
                                });
                    }

                    @Override
                    public void onFailed(int status, int errorCode, String message) {
                        YLog.d(TAG, channelCode + "渠道登陆失败! errorCode = " + status + ", msg = " + message);
                        // Channel failure statuses: 101 falls back to device login; 1 is a cancel,
                        // reported as Cancel and tracked as "cancel"; any other value, for example
                        // 5, is reported as Failed and tracked as "fail" with the channel's
                        // errorCode.
                        if (status == 101) {
                            // 走设备登陆
                            loginByDevice(activity, callback);
                        } else if (status == 1) {
                            callback.onFailure(ResultCode.Cancel.value(), message);

                            // 追踪渠道登录
                            trackChannelLogin(0, errorCode, message, chaAdapter.getSDKVersion());
                        } else {
                            callback.onFailure(ResultCode.Failed.value(), message);

                            // 追踪渠道登录
                            trackChannelLogin(2, errorCode, message, chaAdapter.getSDKVersion());
                        }
                    }
                });
            } else {
                // 不需要渠道登录
                loginByDevice(activity, callback);
            }
        } else {
            // With no adapter for the channel code the callback fails right away on the calling
            // thread, and no device fallback is tried.
            String msg = "登录错误! ChannelCode为" + channelCode + "的相关SDK没有引入！";
            YLog.e(TAG, msg);
            callback.onFailure(ResultCode.Failed.value(), msg);
        }
    }

    /**
     * Yodo1登录
     *
     * @param activity
     * @param isChange
     * @param extra
     * @param callback
     */
    private void loginByDrateno(final Activity activity, final boolean isChange, final String extra, final HttpYodo1Listener
            callback) {
        // The adapter is always the one registered as "Drateno", whatever the activity's channel
        // is.
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter("Drateno");
        // If there is no "Drateno" adapter, or the configured channel has no account support,
        // nothing is called and the callback never fires.
        if (channelAdapter != null && hasSupport()) {
            AccountAdapterBase accountAdapter = channelAdapter.getAccountAdapter();
            // Set before the adapter login, so the reply handler in login reports Drateno.
            _loginType = LoginType.Drateno;
            accountAdapter.login(activity, isChange, extra, new ChannelSDKLoginCallback() {
                @Override
                public void onLogin(String arg1, String arg2, String arg3) {
                    YLog.d(TAG, "  Yodo1渠道登陆成功, arg1 = " + arg1 + ", arg2 = " + arg2 + ", arg3 = " + arg3);
                    JSONObject object = null;
                    try {
                        // Drateno login hands back its server reply as JSON in arg1. If parsing
                        // fails, object stays null and saveUserInfoForOps then stores nothing and
                        // returns false.
                        object = new JSONObject(arg1);
                    } catch (JSONException e) {
                        YLog.d(TAG, e);
                    }
                    // Success is reported with an empty message even when parsing failed and
                    // object is null.
                    callback.onSuccess(Yodo1OpsCallback.ResultCode.Success.value(), "", object);
                }

                @Override
                public void onFailed(int status, int errorCode, String message) {
                    YLog.d(TAG, " loginByDrateno! onFailed = " + status + ", msg = " + message);
                    // Status 1 is a cancel and every other status is a failure. There is no device
                    // fallback on this route.
                    if (status == 1) {
                        callback.onFailure(ResultCode.Cancel.value(), message);
                    } else {
                        callback.onFailure(ResultCode.Failed.value(), message);
                    }
                }
            });
        }
    }

    /**
     * 设备登录
     *
     * @param context
     * @param callback
     */
    public void loginByDevice(Context context, HttpYodo1Listener callback) {
        YLog.d(TAG, " loginByDevice, call ...");
        // Marks the route as Device before the request. The request carries the device id, game
        // app key, region code and publish code.
        _loginType = LoginType.Device;
        Yodo1OpsUserCenter.getInstance().userCenterDeviceLogin(Yodo1GameUtils.getDeviceId(context),
                Yodo1Builder.getInstance().getGameAppkey(),
                Yodo1Builder.getInstance().getRegionCode(),
                YSdkUtils.getPublishCode(context),
                callback);
    }

    /**
     * 注销登录
     */
    public void logout(final Activity activity) {
        // Ends the current session according to _loginType. The outcome reaches the listener as
        // onLogout, except when a Channel adapter is missing, where nothing is reported.
        YLog.d(TAG, " logout, call, isLogin = " + getUser().isLogin());
        // Both a logged-in user and a known login type are required; otherwise the listener gets
        // Failed code 12.
        if (getUser().isLogin() && _loginType != null) {
            YLog.d(TAG, " logout, playerId == " + getUser().getUser().getPlayerId() + ", loginType = " + _loginType);
            // A Channel session is ended by the channel adapter, and the result arrives
            // asynchronously.
            if (_loginType == LoginType.Channel) {
                ChannelAdapterBase chaAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(
                        YSdkUtils.getChannelCode(activity));

                // Without an adapter for the channel code, the user stays logged in and the
                // listener is never called.
                if (chaAdapter != null) {
                    chaAdapter.getAccountAdapter().logout(activity, new ChannelSDKPayCallback() {

                        @Override
                        public void onResult(int status, int errorCode, String msg) {
                            // Starts as Failed, so any status other than 1 or 2 is reported as a
                            // failure.
                            ResultCode resultCode = Yodo1ResultCallback.ResultCode.Failed;
                            YLog.d(TAG, " logout channel, callback, status = " + status + ", errorCode = " + errorCode + ", params = " + msg);

                            // 1=成功 2=取消 其他=失败
                            switch (status) {
                                case 1:
                                    // Only a successful channel logout clears the stored user and
                                    // the analytics session. On cancel or failure the user stays
                                    // logged in.
                                    getUser().setUser(null);
                                    resultCode = ResultCode.Success;
                                    Yodo1Analytics.logout();
                                    break;
                                case 2:
                                    resultCode = ResultCode.Cancel;
                                    break;

                                default:
                                    break;
                            }

                            if (_listener != null) {
                                //回调不同的状态
                                _listener.onLogout(resultCode, errorCode);
                            }
                        }
                    });
                }
            } else {
                // Device and Drateno logins have no remote session here, so logout clears the user
                // right away and reports Success with code 0.
                YLog.d(TAG, " logout device ...");
                getUser().setUser(null);

                if (_listener != null) {
                    _listener.onLogout(ResultCode.Success, 0);
                }
                Yodo1Analytics.logout();
            }
        } else {
            // 异常处理
            YLog.d(TAG, " 登出异常, 检测到当前没有登录的用户!");
            //回调用户未登录的提示
            if (_listener != null) {
                _listener.onLogout(ResultCode.Failed, 12);
            }
        }
    }

    /**
     * 当前渠道是否支持账号功能
     *
     * @return 是否存在
     */
    public boolean hasSupport() {
        // Uses Yodo1Builder's channel code, not an activity's. It gives false when that channel
        // has no adapter.
        YLog.d(TAG, " hasSupport, call ...");
        ChannelAdapterBase chaAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(
                Yodo1Builder.getInstance().getChannelCode());
        if (chaAdapter != null) {
            return chaAdapter.getAccountAdapter().hasSupport();
        }
        return false;
    }

    /**
     * 提交游戏角色信息, 只覆盖有值的字段
     *
     * @param user 为null时不做处理
     * @see User
     */
    public void submitUser(Activity activity, User user) {
        // Merges the game role into the shared user, writing only fields that carry a value, then
        // passes the merged user to the channel adapter.
        YLog.d(TAG, " submitUser, call ...");
        if (user == null) {
            YLog.d(TAG, "submitUser warning  >>>>>  User is null !");
            return;
        }
        String playerId = user.getPlayerId();// 角色id
        int gender = user.getGender();// 性别
        int age = user.getAge();// 年龄
        int level = user.getLevel();// 等级
        String nickName = user.getNickName();// 角色名称
        String serverId = user.getGameServerId();// 游戏服id
        int partyid = user.getPartyid();// 工会id
        String partyname = user.getPartyname();// 工会名称
        int partyroleid = user.getPartyroleid();// 工会成员id
        String partyrolename = user.getPartyrolename();// 工会成员名称
        int power = user.getPower();// 工会成员权利
        String type = user.getType();// 用户类型
        String roleCTime = user.getRoleCTime();// 创建角色时间
        YLog.d(TAG, "submitUser,parameter user:" + user);
        // A field counts as having a value when a string is non-empty or a number is above 0.
        // Gender is the exception and counts when it is non-zero. For example, level 0 keeps the
        // stored level, while gender -1 is written.
        if (!TextUtils.isEmpty(playerId)) {
            getUser().getUser().setPlayerId(playerId);
        }
        if (!TextUtils.isEmpty(nickName)) {
            getUser().getUser().setNickName(nickName);
        }
        if (level > 0) {
            getUser().getUser().setLevel(level);
        }
        if (age > 0) {
            getUser().getUser().setAge(age);
        }
        if (gender != 0) {
            getUser().getUser().setGender(gender);
        }
        if (!TextUtils.isEmpty(serverId)) {
            getUser().getUser().setGameServerId(serverId);
        }
        if (!TextUtils.isEmpty(nickName)) {
            getUser().getUser().setNickName(nickName);
        }
        if (partyid > 0) {
            getUser().getUser().setPartyid(partyid);
        }
        if (!TextUtils.isEmpty(partyname)) {
            getUser().getUser().setPartyname(partyname);
        }
        if (partyroleid > 0) {
            getUser().getUser().setPartyroleid(partyroleid);
        }
        if (!TextUtils.isEmpty(partyrolename)) {
            getUser().getUser().setPartyrolename(partyrolename);
        }
        if (power > 0) {
            getUser().getUser().setPower(power);
        }
        if (!TextUtils.isEmpty(type)) {
            getUser().getUser().setType(type);
        }
        if (!TextUtils.isEmpty(roleCTime)) {
            getUser().getUser().setRoleCTime(roleCTime);
        }
        // The adapter gets the whole merged user, not just the fields passed in, and this happens
        // whether or not anyone is logged in.
        ChannelAdapterBase chaAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(
                YSdkUtils.getChannelCode(activity));
        if (chaAdapter != null) {
            chaAdapter.getAccountAdapter().submitUser(activity, getUser().getUser());
        }
    }

    /**
     * 打开排行榜
     *
     * @param activity
     * @return
     */
    public boolean openLeaderboards(Activity activity) {
        YLog.d(TAG, " openLeaderboards call ...");
        // Needs a known login type and a logged-in user. Only a Channel login is forwarded; Device
        // or Drateno logins fall through to false without any log.
        if (_loginType != null && getUser().isLogin()) {
            if (_loginType == LoginType.Channel) {
                ChannelAdapterBase chaAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(
                        YSdkUtils.getChannelCode(activity));
                if (chaAdapter != null) {
                    return chaAdapter.getAccountAdapter().openLeaderboards(activity);
                } else {
                    YLog.d(TAG, " 该渠道没有引入, ChannelCode = " + YSdkUtils.getChannelCode(activity));
                }
            }
        } else {
            YLog.d(TAG, " 错误, 打开排行榜功能必须要先登录!");
            return false;
        }
        return false;
    }

    /**
     * 打开指定关卡的排行榜
     *
     * @param activity
     * @return
     */
    public boolean openAssignLeaderboards(Activity activity, String missionCode) {
        YLog.d(TAG, " openAssignLeaderboards call ...");
        // Same gate as openLeaderboards. missionCode is passed to the adapter unchanged.
        if (_loginType != null && getUser().isLogin()) {
            if (_loginType == LoginType.Channel) {
                ChannelAdapterBase chaAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(
                        YSdkUtils.getChannelCode(activity));
                if (chaAdapter != null) {
                    return chaAdapter.getAccountAdapter().openAssignLeaderboards(activity, missionCode);
                } else {
                    YLog.d(TAG, " 该渠道没有引入, ChannelCode = " + YSdkUtils.getChannelCode(activity));
                }
            }
        } else {
            YLog.d(TAG, " 错误, 打开排行榜功能必须要先登录!");
            return false;
        }
        return false;
    }

    /**
     * 上传关卡的积分
     *
     * @param activity
     * @param missionCode
     * @param score
     * @return true 上传成功，false 上传失败
     */
    public boolean updateScore(Activity activity, String missionCode, long score) {
        YLog.d(TAG, " updateScore call ...");
        // Returns the adapter's own answer for a Channel login. Every other case, including a
        // missing adapter, gives false.
        if (_loginType != null && getUser().isLogin()) {
            if (_loginType == LoginType.Channel) {
                ChannelAdapterBase chaAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(
                        YSdkUtils.getChannelCode(activity));
                if (chaAdapter != null) {
                    return chaAdapter.getAccountAdapter().updateScore(activity, missionCode, score);
                } else {
                    YLog.d(TAG, " 该渠道没有引入, ChannelCode = " + YSdkUtils.getChannelCode(activity));
                }
            }
        } else {
            YLog.d(TAG, " 错误, 上传积分之前必须要先登录!");
            return false;
        }
        return false;
    }

    /**
     * 是否渠道登录
     *
     * @param context
     * @return true：渠道登录，false：没有登录
     */
    public boolean isLoginByChannel(Context context) {
        YLog.d(TAG, " isLoginByChannel call ...");
        // Asks the channel adapter directly, without looking at _loginType or at the locally
        // stored user.
        ChannelAdapterBase chaAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(
                YSdkUtils.getChannelCode(context));
        if (chaAdapter != null) {
            return chaAdapter.getAccountAdapter().isLoggin(context);
        }
        return false;
    }

    /**
     * 成就解锁
     * 进度达到需要解锁的成就，通知渠道SDK进行成就解锁
     *
     * @param achievementsId 成就ID
     * @param stepsNum       进度
     * @return true 上传成功，false 上传失败
     */
    public boolean achievementsUnlock(Activity activity, String achievementsId,
                                      int stepsNum) {
        YLog.d(TAG, " achievementsUnlock call ...");
        // The adapter receives the achievement id and step count as given. The result is the
        // adapter's return value, and false whenever the login gate or adapter lookup fails.
        if (_loginType != null && getUser().isLogin()) {
            if (_loginType == LoginType.Channel) {
                ChannelAdapterBase chaAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(
                        YSdkUtils.getChannelCode(activity));
                if (chaAdapter != null) {
                    return chaAdapter.getAccountAdapter().achievementsUnlock(activity,
                            achievementsId, stepsNum);
                } else {
                    YLog.d(TAG, " 该渠道没有引入, ChannelCode = " + YSdkUtils.getChannelCode(activity));
                }
            }
        } else {
            YLog.d(TAG, " 错误, 解锁成就之前必须要先登录!");
            return false;
        }
        return false;
    }

    /**
     * 打开成就页面
     *
     * @param activity
     * @return
     */
    public boolean achievementsOpen(Activity activity) {
        YLog.d(TAG, " achievementsOpen call ...");
        // Same login gate as the other achievement and leaderboard methods; the result comes from
        // the adapter.
        if (_loginType != null && getUser().isLogin()) {
            if (_loginType == LoginType.Channel) {
                ChannelAdapterBase chaAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(
                        YSdkUtils.getChannelCode(activity));
                if (chaAdapter != null) {
                    return chaAdapter.getAccountAdapter().achievementsOpen(activity);
                } else {
                    YLog.d(TAG, " 该渠道没有引入, ChannelCode = " + YSdkUtils.getChannelCode(activity));
                }
            }
        } else {
            YLog.d(TAG, " 错误, 打开成就页面之前必须要先登录!");
            return false;
        }
        return false;
    }

    /**
     * 获取成就进度，通过Yodo1ResultCallback返回获取结果
     *
     * @param activity
     * @param callback
     * @return
     */
    public boolean getAchievementSteps(Activity activity, final
    Yodo1ResultCallback callback) {
        YLog.d(TAG, " getAchievementSteps call ...");
        if (_loginType != null && getUser().isLogin()) {
            if (_loginType == LoginType.Channel) {
                ChannelAdapterBase chaAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(
                        YSdkUtils.getChannelCode(activity));
                if (chaAdapter != null) {
                    // The returned boolean is the adapter's immediate answer. The steps themselves
                    // arrive later in msg, and callback is skipped when it is null.
                    return chaAdapter.getAccountAdapter().getAchievementSteps(activity,
                            new ChannelSDKPayCallback() {

                                @Override
                                public void onResult(int status, int errorCode, String msg) {
                                    YLog.d(TAG, " getAchievementSteps callback, status = " + status + ", errorCode = " + errorCode + ", params = " + msg);
                                    // Only status 1 counts as success, and errorCode is not passed
                                    // on to the caller.
                                    ResultCode resultCode = ResultCode.Failed;
                                    if (status == 1) {
                                        resultCode = ResultCode.Success;
                                    }
                                    if (callback != null) {
                                        callback.onResult(resultCode, msg);
                                    }
                                }
                            });
                } else {
                    YLog.d(TAG, " 该渠道没有引入, ChannelCode = " + YSdkUtils.getChannelCode(activity));
                }
            }
        } else {
            YLog.d(TAG, " 错误, 获取成就进度之前必须要先登录!");
            return false;
        }
        return false;
    }

    /**
     * 上传到云端
     *
     * @param context
     * @param key
     * @param value
     */
    public void saveToCloud(Context context, String key, String value) {
        YLog.d(TAG, " saveToCloud call ...");
        // Needs no login and gives no result. A missing adapter is only logged.
        ChannelAdapterBase chaAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(
                YSdkUtils.getChannelCode(context));
        if (chaAdapter != null) {
            chaAdapter.getAccountAdapter().saveToCloud(context, key, value);
        } else {
            YLog.d(TAG, " 该渠道没有引入, ChannelCode = " + YSdkUtils.getChannelCode(context));
        }
    }

    /**
     * 从云端加载数据，通过Yodo1ResultCallback返回获取结果
     *
     * @param activity
     * @param key
     */
    public void loadToCloud(Context activity, String key, final
    Yodo1ResultCallback callback) {
        YLog.d(TAG, " loadToCloud call ...");
        // Needs no login. When the adapter is missing, callback is never invoked.
        ChannelAdapterBase chaAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(
                YSdkUtils.getChannelCode(activity));
        if (chaAdapter != null) {
            chaAdapter.getAccountAdapter().loadToCloud(activity, key, new ChannelSDKPayCallback() {

                @Override
                public void onResult(int status, int errorCode, String msg) {
                    YLog.d(TAG, " loadToCloud callback, status = " + status + ", errorCode = " + errorCode + ", params = " + msg);
                    ResultCode resultCode = ResultCode.Failed;
                    // Status 1 maps to Success and any other status to Failed. msg carries the
                    // loaded data or the message unchanged.
                    if (status == 1) {
                        resultCode = ResultCode.Success;
                    }
                    if (callback != null) {
                        callback.onResult(resultCode, msg);
                    }
                }
            });
        } else {
            YLog.d(TAG, " 不能从云端获取数据  该渠道没有引入, ChannelCode = " + YSdkUtils.getChannelCode(activity));
        }
    }

    public Yodo1OpsUser getUser() {
        // Every read and write of account state goes through this singleton, including the
        // setUser(null) calls that clear it after failures and logouts.
        return Yodo1OpsUser.getInstance();
    }


    /**
     * 支付前的静默登录
     */
    public void loginBeforePay(final Activity activity, final String extra,
                               final Yodo1ResultCallback callback) {
        // Quiet login before a purchase. The result goes to callback and also to the listener,
        // always as onLogin, never as onSwitchAccount.
        final String channelCode = YSdkUtils.getChannelCode(activity);
        final ChannelAdapterBase chaAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(
                channelCode);
        YLog.d(TAG, "loginBeforePay call loginChannelCode=" + channelCode + ",extra=" + extra);
        // 渠道登录
        final HttpYodo1Listener listener = new HttpYodo1Listener() {

            @Override
            public void onSuccess(int resultCode, String msg, JSONObject object) {
                // saveUserInfoForOps is given the _loginType current when the reply arrives, which
                // is Device after a fallback.
                YLog.d(TAG, " loginBeforePay, onSuccess, code = " + resultCode + ", msg = " + msg);

                //保存用户信息  并且取得从adapter中的保存回调进行回调
                if (saveUserInfoForOps(activity, _loginType, object)) {
                    // 在保存数据时被渠道中断
                    YLog.d(TAG, " 注意, 在保存用户信息时被adapter中断!");
                    // When the adapter takes over while saving, neither callback nor the listener
                    // is called.
                    return;
                }

                // The loginCallback check and the user-center tracking apply only to Channel
                // logins, so a device login goes straight to the success callbacks.
                if (_loginType == LoginType.Channel) {
                    if (chaAdapter != null) {
                        if (chaAdapter.getAccountAdapter().loginCallback(activity, false, extra,
                                resultCode, msg)) {
                            // 在调用账号回调前被adapter中断
                            YLog.d(TAG, " 注意, 在调用账号回调前被adapter中断!");
                            return;
                        }
                    }
                    // 追踪游戏中心的登录
                    trackUserCenterLogin(1, resultCode, msg);
                }
                // callback is notified before the listener and is not null-checked, so callers
                // have to pass one.
                callback.onResult(ResultCode.Success, msg);
                if (_listener != null) {
                    //回调登录成功
                    _listener.onLogin(_loginType, ResultCode.Success, resultCode);
                }
            }

            @Override
            public void onFailure(int resultCode, String msg) {
                YLog.d(TAG, " loginBeforePay, onFailure, resultCode = " + resultCode + ", msg = " + msg);
                // A failure clears the stored user before either callback hears about it.
                getUser().setUser(null);
                callback.onResult(ResultCode.Failed, msg);

                if (_listener != null) {
                    //回调登录失败
                    _listener.onLogin(_loginType, ResultCode.Failed, resultCode);
                }

                // Only Channel failures are tracked, so a failed device fallback leaves no
                // user-center event.
                if (_loginType == LoginType.Channel) {
                    // 追踪游戏中心的登录
                    trackUserCenterLogin(0, resultCode, msg);
                }
            }
        };

        // Without an adapter, the login fails at once and no device login is tried.
        if (chaAdapter != null) {
            final PayAdapterBase payAdapter = chaAdapter.getPayAdapter();
            // 该渠道支付时是否需要渠道登录
            if (hasSupport() && payAdapter != null && payAdapter.needLogin(activity)) {
                // A channel login runs only when the channel supports accounts, has a pay adapter
                // and that adapter says a purchase needs login. In any other case a device login
                // is used.
                _loginType = LoginType.Channel;

                chaAdapter.getAccountAdapter().login(activity, false, extra,
                        new ChannelSDKLoginCallback() {
                            @Override
                            public void onLogin(String arg1, String arg2, String arg3) {
                                YLog.d(TAG, channelCode + "渠道登陆成功, arg1 = " + arg1
                                        + ", arg2 = " + arg2 + ", arg3 = " + arg3);
                                // 渠道登陆成功后，进行静默登陆
                                String sdk_mode = YSdkUtils.getSdkMode();
                                String channel_version = "1";
                                // payAdapter is dereferenced here without a null check. The
                                // check above has already made sure it is present.
                                String tmp = payAdapter.getSdkMode(activity);
                                if (!TextUtils.isEmpty(tmp)) {
                                    sdk_mode = tmp;
                                }
                                // channel version，非必填项
                                tmp = payAdapter.getChannelVersion(activity);
                                if (!TextUtils.isEmpty(tmp)) {
                                    channel_version = tmp;
                                }

                                // 追踪渠道登录
                                trackChannelLogin(1, 0, null, chaAdapter.getSDKVersion());

                                // 渠道登录
                                Yodo1OpsUserCenter.getInstance().userCenterChannelLogin(
                                        arg1, arg2, arg3,
                                        sdk_mode,
                                        channel_version,
                                        Yodo1Builder.getInstance().getGameAppkey(),
                                        Yodo1Builder.getInstance().getRegionCode(),
                                        channelCode,
                                        listener);
                            }

                            @Override
                            public void onFailed(int status, int errorCode, String message) {
                                YLog.d(TAG, channelCode + "渠道登陆失败! errorCode = " + status + ", msg = " + message);
                                // Same status mapping as loginByPayChannel: 101 falls back to
                                // device login, 1 is a cancel, anything else is a failure.
                                if (status == 101) {
                                    YLog.d(TAG, " 转为设备登录 ... ");
                                    // 走设备登陆
                                    loginByDevice(activity, listener);
                                } else if (status == 1) {
                                    listener.onFailure(ResultCode.Cancel.value(), message);

                                    // 追踪渠道登录
                                    trackChannelLogin(0, errorCode, message, chaAdapter.getSDKVersion());
                                } else {
                                    listener.onFailure(ResultCode.Failed.value(), message);

                                    // 追踪渠道登录
                                    trackChannelLogin(2, errorCode, message, chaAdapter.getSDKVersion());
                                }
                            }
                        });
            } else {
                // 不需要渠道登录
                loginByDevice(activity, listener);
            }
        } else {
            // The failure goes through the listener, so the stored user is cleared and callback
            // gets Failed before the error is logged.
            String msg = "登录错误! ChannelCode为" + channelCode + "的相关SDK没有引入！";
            listener.onFailure(ResultCode.Failed.value(), msg);
            YLog.e(TAG, msg);
        }
    }

    /**
     * 渠道登录统计
     *
     * @param status       0=取消登录 1=成功登录 other登录异常
     * @param errorCode
     * @param message
     * @param channel_sdk_version
     */
    public void trackChannelLogin(int status, int errorCode, String message, String channel_sdk_version) {
        // Builds and sends the "sdk_login_channel" event. Status 0 becomes "cancel", 1 becomes
        // "success" and any other value becomes "fail". For example, trackChannelLogin(2, 7, "x",
        // v) sends "fail" with error code 7 and message "x".
        JSONObject properties = new JSONObject();
        try {
            if (status == 0) {
                properties.put("channel_login_status", "cancel");
            } else if (status == 1) {
                properties.put("channel_login_status", "success");
            } else {
                properties.put("channel_login_status", "fail");
            }
            properties.put("channel_error_code", errorCode);
            if (!TextUtils.isEmpty(message)) {
                properties.put("channel_error_message", message);
            }
            // With org.json, putting a null value removes the key, so a null SDK version leaves
            // the field out of the event.
            properties.put("channel_sdk_version", channel_sdk_version);
            Yodo1Sensor.track("sdk_login_channel", properties);
        } catch (JSONException e) {
            // If building the properties throws, the error is logged and no event is sent.
            YLog.d(TAG, e);
        }
    }

    /**
     * 游戏中心登录统计
     *
     * @param status    1 = success , 0 = fail , other = cancel
     * @param errorCode
     * @param message
     */
    public void trackUserCenterLogin(int status, int errorCode, String message) {
        // Sends the "sdk_login_usercenter" event. Its mapping differs from trackChannelLogin: here
        // 0 means "fail" and any value other than 0 or 1 means "cancel". For example, status 0
        // becomes "fail" here but would be "cancel" in trackChannelLogin.
        JSONObject properties = new JSONObject();
        try {
            if (status == 1) {
                properties.put("usercenter_login_status", "success");
            } else if (status == 0) {
                properties.put("usercenter_login_status", "fail");
            } else {
                properties.put("usercenter_login_status", "cancel");
            }
            // The error code is always included, even on success, where callers pass the server's
            // result code.
            properties.put("usercenter_error_code", errorCode);
            if (!TextUtils.isEmpty(message)) {
                properties.put("usercenter_error_message", message);
            }
            Yodo1Sensor.track("sdk_login_usercenter", properties);
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
    }

}
