/*
 * Decides at init whether a channel SDK's own anti-addiction system is used, and if so connects
 * the channel adapter's account features to this SDK's events and shared user data. The init call
 * stores the channel code and a notifier, and the later certification, timer and purchase calls
 * reuse both, so init must run first. Channel timer notices of type 1 or 2 become events pushed
 * through the notifier, and type 3 opens a web page in a popup. Certification results are written
 * into UserDataManager's user data and passed on to Yodo1AntiAddictionHelper as a resume or end
 * action. Whether the channel is used depends on the rules switch, network reachability and a
 * channel list read from an asset file.
 */
package com.drateno.anti.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.Yodo1AntiAddictionListener;
import com.drateno.anti.callback.Yodo1VerifyPurchaseCallback;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.manager.NotifierPostman;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.utils.AssetsFileUtils;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKImpubicProtectTimerCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKIndentifyUserCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A singleton: getInstance creates the instance on its first call without any locking.
 */
public class ChannelAntiAddictionHelper {

    /**
     * Asset file that existChannel reads; it holds a JSON object whose "channels" array lists the
     * channel codes allowed as a fallback.
     */
    private static final String FILE_NAME = "anti_channels.json";
    private static final String TAG = "[Yodo1AntiAddiction][ChannelAntiAddictionHelper]";

    private static ChannelAntiAddictionHelper instance;

    private NotifierPostman mNotifier;

    /**
     * True while the type-3 web popup is showing, so a second type-3 notice cannot open another
     * popup until the close button clears it.
     */
    private boolean mAntiAddictExecuteState = false;

    /**
     * Outcome of the last init decision, returned by hasChannelAntiAddictionSystem and by the init
     * call itself.
     */
    private boolean hasAntiAddictionSystem = false;

    /**
     * Set by init and used by the certification, timer and purchase calls to look up the adapter;
     * it is null until init has run.
     */
    private String mChannelCode;

    /**
     * Records whether the channel SDK reported a successful init; it is set later, from the
     * channel's asynchronous result.
     */
    private boolean isInit = false;

    private ChannelAntiAddictionHelper() {
    }

    public static ChannelAntiAddictionHelper getInstance() {
        if (instance == null) {
            instance = new ChannelAntiAddictionHelper();
        }

        return instance;
    }

    public boolean hasChannelAntiAddictionSystem() {
        return hasAntiAddictionSystem;
    }

    /***
     *供初始化时调用
     */
    public boolean callInitChannelSdkAntiAddictionSystem(final Activity activity, String channelCode, Yodo1AntiAddictionListener listener) {
        this.mChannelCode = channelCode;
        mNotifier = new NotifierPostman(activity, listener);
        // The factory may return null for an unknown code; the channel init is then skipped, but
        // hasAntiAddictionSystem can still become true.
        final ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
        ChannelSDKImpubicProtectTimerCallback timerCallback = new ChannelSDKImpubicProtectTimerCallback() {
            @Override
            public void onTimeLimitNotify(AnitRet ret) {
                if (ret != null) {
                    YLog.d(TAG, "callInitChannelSdkAntiAddictionSystem, callback onTimeLimitNotify, type = " + ret.type);
                    // Types 1 and 2 take the same path; pushTimerEvent turns type 1 into
                    // ResumeGame and any other type into EndGame.
                    if (ret.type == 1) {
                        pushTimerEvent(ret.type, ret.title, ret.content);
                    } else if (ret.type == 2) {
                        pushTimerEvent(ret.type, ret.title, ret.content);
                    } else if (ret.type == 3) {
                        YLog.d(TAG, "callInitChannelSdkAntiAddictionSystem, callback onTimeLimitNotify, ret.type = TYPE_WEBVIEW, need open webView,");
                        if (!mAntiAddictExecuteState) {
                            mAntiAddictExecuteState = true;
                            View popView = View.inflate(activity, RR.layout(activity, "drateno_anti_window_web_layout"), null);
                            WebView webView = popView.findViewById(RR.id(activity, "anti_pop_window_webview"));
                            Button closeButton = popView.findViewById(RR.id(activity, "anti_pop_window_close"));
                            WebSettings webSettings = webView.getSettings();
                            webSettings.setJavaScriptEnabled(true);
                            webView.setWebViewClient(new WebViewClient());
                            webView.loadUrl(ret.url);
                            // A fixed 1000 by 1000 pixel window, shown centred on the screen
                            // further down.
                            final PopupWindow popupWindow = new PopupWindow(popView, 1000, 1000);
                            popupWindow.setTouchable(true);
                            popupWindow.setOutsideTouchable(false);
                            popupWindow.setBackgroundDrawable(new BitmapDrawable());
                            closeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // the window can only be closed when the channel marks it as closable
                                    if (ret.modal == 1) {
                                        // Closing sends a type-2 event, so the game receives
                                        // EndGame, and clears the flag so a later type-3 notice
                                        // can open a new popup. When modal is not 1 the button
                                        // does nothing.
                                        pushTimerEvent(2, ret.title, ret.content);
                                        popupWindow.dismiss();
                                        mAntiAddictExecuteState = false;
                                    }
                                }
                            });
                            popupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
                        }
                    } else {
                        YLog.e(TAG, " callInitChannelSdkAntiAddictionSystem, callback onTimeLimitNotify error, type = " + ret.type);
                    }

                } else {
                    YLog.e(TAG, " ChannelSDKImpubicProtectTimerCallback , callback error, AnitRet = null");
                }
            }
        };

        // If the rules switch is off, the channel is used. If it is on and the network is
        // reachable, the built-in system is used. If it is on and offline, the asset list decides.
        // For example, switch on, no network and a code listed under "channels" gives true.
        // Missing rules also fall back to the asset list.
        boolean isUseChannelAntiAddictionSystem;
        try {
            if (!RulesManager.getInstance().getRules().isSwitchStatus()) {
                isUseChannelAntiAddictionSystem = true;
            } else {
                if (RulesManager.getInstance().isConnectNets()) {
                    isUseChannelAntiAddictionSystem = false;
                } else {
                    isUseChannelAntiAddictionSystem = existChannel(activity, channelCode);
                }
            }
        } catch (MissingAntiAddictionRulesException e) {
            YLog.e(TAG, e);
            isUseChannelAntiAddictionSystem = existChannel(activity, channelCode);
        }

        if (isUseChannelAntiAddictionSystem) {
            if (adapterBase != null) {
                // The channel reports its init result later through this callback, but the flag
                // and onInitFinish(true) below are set straight away without waiting for it.
                adapterBase.getAccountAdapter().initImpubicProtectSystem(activity, timerCallback, new Yodo1ResultCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, String errorMessage) {
                        YLog.d(TAG, "callInitChannelSdkAntiAddictionSystem init successful");
                        if (resultCode == ResultCode.Success) {
                            isInit = true;
                        } else {
                            isInit = false;
                            YLog.e(TAG, "callInitChannelSdkAntiAddictionSystem init error!");
                        }
                    }
                });
            }
            hasAntiAddictionSystem = true;
            YLog.i(TAG, "initChannelSdkAntiAddictionSystem need call channelSDK, used " + "[" + channelCode + "]" + "SDK AntiAddiction system");
            if (listener != null) {
                listener.onInitFinish(true, "");
            }
        } else {
            hasAntiAddictionSystem = false;
        }

        return hasAntiAddictionSystem;
    }

    /**
     * Starts the channel's identity check. errorCode 1 stores the age, sets certification status 1
     * for age 18 or more and 0 otherwise, stamps the time and marks the player Formal; failType 1
     * then resumes the game and anything else ends it. For example, age 17 with failType 1 gives
     * status 0 and ResumeGame. errorCode 2 makes a guest and resumes. Other codes resume as a
     * guest only when failType is 1; otherwise the game ends and the player type is left
     * unchanged.
     */
    public void callChannelSdkCertification(final Activity activity) {
        YLog.i(TAG, "callChannelSdkCertification exist, used " + "[" + mChannelCode + "]" + "SDK certification");
        ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(mChannelCode);
        ChannelSDKIndentifyUserCallback identifyUserCallback = new ChannelSDKIndentifyUserCallback() {
            @Override
            public void onResult(int errorCode, int failType, ChannelSDKIndentifyUserCallback.IndentifyUserInfo object) {
                YLog.i(TAG, "indentifyUser onResult, errorCode:" + errorCode + " failType:" + failType);
                if (errorCode == 1) {
                    UserDataManager.getInstance().getUserData().setAge(object.age);
                    if (object.age >= 18) {
                        UserDataManager.getInstance().getUserData().setCertificationStatus(1);
                    } else {
                        UserDataManager.getInstance().getUserData().setCertificationStatus(0);
                    }
                    UserDataManager.getInstance().getUserData().setCertificationTime(System.currentTimeMillis());
                    UserDataManager.getInstance().getUserData().setPlayerType(AntiUserData.PlayerType.Formal);
                    Yodo1AntiAddictionEvent.EventAction eventAction;
                    if (failType == 1) {
                        eventAction = Yodo1AntiAddictionEvent.EventAction.ResumeGame;
                    } else {
                        eventAction = Yodo1AntiAddictionEvent.EventAction.EndGame;
                    }

                    Yodo1AntiAddictionHelper.getInstance().callbackCertification(eventAction);
                } else if (errorCode == 2) {
                    UserDataManager.getInstance().getUserData().setPlayerType(AntiUserData.PlayerType.Guest);
                    Yodo1AntiAddictionHelper.getInstance().callbackCertification(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
                } else {
                    if (failType == 1) {
                        UserDataManager.getInstance().getUserData().setPlayerType(AntiUserData.PlayerType.Guest);
                        Yodo1AntiAddictionHelper.getInstance().callbackCertification(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
                    } else {
                        Yodo1AntiAddictionHelper.getInstance().callbackCertification(Yodo1AntiAddictionEvent.EventAction.EndGame);
                    }
                }

            }
        };

        boolean isSuccess = false;
        if (adapterBase != null) {
            isSuccess = adapterBase.getAccountAdapter().indentifyUser(activity, "", identifyUserCallback);
        }
        // With no adapter, or when the channel refuses the request, the caller still gets a
        // ResumeGame result, so certification never stalls waiting for a channel callback.
        if (!isSuccess) {
            Yodo1AntiAddictionHelper.getInstance().callbackCertification(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
        }
    }

    /**
     * Hands play-time tracking to the channel's keeper; it does nothing when no adapter exists for
     * the stored code.
     */
    public void callChannelSdkStartAntiAddictionTimer(final Activity activity) {
        YLog.i(TAG, "callChannelSdkStartAntiAddictionTimer exist, used " + "[" + mChannelCode + "]" + "SDK start AntiAddiction");
        ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(mChannelCode);
        if (adapterBase != null) {
            adapterBase.getAccountAdapter().startImpubicProtectKeeper(activity);
        }
    }

    public void callChannelSdkOnline(final Activity activity) {
    }

    public void callChannelSdkOffline(final Activity activity) {
    }

    /**
     * Reports the purchase as verified (true, empty message) without consulting the channel
     * adapter; a null callback leaves only the log line.
     */
    public void callChannelSdkVerifyPurchase(final Activity activity, Yodo1VerifyPurchaseCallback callback) {
        YLog.i(TAG, "callChannelSdkVerifyPurchase exist, used " + "[" + mChannelCode + "]" + "SDK verify purchase");
        if (callback != null) {
            callback.onResult(true, "");
        }
    }

    /**
     * Builds a third-channel notice (code 50005) and replaces an empty title or content with
     * default Chinese text. The event is pushed to the time-limit target only when a notifier
     * exists, which is only after init.
     */
    private void pushTimerEvent(int type, String title, String content) {
        Yodo1AntiAddictionEvent event = new Yodo1AntiAddictionEvent();
        event.setEventCode(Yodo1AntiAddictionEvent.EventCode.EVENT_NOTIFY_THIRD_CHANNEL_UNKNOW_EVENT);
        if (type == 1) {
            event.setAction(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
        } else {
            event.setAction(Yodo1AntiAddictionEvent.EventAction.EndGame);
        }

        if (TextUtils.isEmpty(title)) {
            title = "提示";
            YLog.w(TAG, "pushTimerEvent, channel title is null, used default text = " + title);
        }

        if (TextUtils.isEmpty(content)) {
            content = "根据未成年人防沉迷条例，您今日的游戏时间已达到上限，请按时休息。";
            YLog.w(TAG, "pushTimerEvent, channel content is null, used default text = " + content);
        }

        event.setTitle(title);
        event.setContent(content);

        if (mNotifier != null) {
            YLog.d(TAG, "pushTimerEvent, event = " + event.getAction().toString() + ", title = " + event.getTitle() + ", content = " + event.getContent());
            mNotifier.push(NotifierPostman.TARGET_TIME_LIMIT_NOTIFY, event);
        }
    }

    /**
     * Returns true only for an exact, case-sensitive match of channelCode in the asset's
     * "channels" array. For example, {"channels":["a","b"]} with "b" gives true. A missing or
     * empty file, a missing or empty array, or a parse error (logged) all give false.
     */
    private boolean existChannel(Context context, String channelCode) {
        boolean exitsFlag = false;

        String jsonString = AssetsFileUtils.readFile(context, FILE_NAME);
        if (TextUtils.isEmpty(jsonString)) {
            YLog.e(TAG, "existChannel read File error, file not-exist or content is null");
            return false;
        }

        try {
            JSONObject rootJO = new JSONObject(jsonString);
            JSONArray channelsJA = rootJO.optJSONArray("channels");
            if (channelsJA == null || channelsJA.length() <= 0) {
                return false;
            }
            for (int index = 0; index < channelsJA.length(); index++) {
                String channelName = channelsJA.optString(index);
                if (!TextUtils.isEmpty(channelName) && channelName.equals(channelCode)) {
                    exitsFlag = true;
                    break;
                }
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        }

        return exitsFlag;
    }
}
