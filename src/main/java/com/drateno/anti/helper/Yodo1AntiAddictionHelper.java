/*
 * Coordinates the anti-addiction flow for a game: initialization, real-name certification,
 * periodic play-time checks, purchase limits and receipt reporting, handing work to a channel
 * system whenever ChannelAntiAddictionHelper reports one. init loads the server rules and then the
 * holiday list, and only on the built-in path creates the notifier, the looper service and the
 * clock. The service later calls back into checkForbiddenTime and checkPlayedTime, and
 * callbackTimeLimit turns their results into events pushed through NotifierPostman.
 * verifyCertificationInfo needs a successful init and ends in callbackCertification, which starts
 * or stops the timer for the loaded user. Boolean lock fields drop repeat calls to certification,
 * purchase and the start/end behavior methods while an earlier request is pending.
 */
package com.drateno.anti.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.callback.Yodo1AntiAddictionListener;
import com.drateno.anti.callback.Yodo1CertificationCallback;
import com.drateno.anti.callback.Yodo1UserBehaviourCallback;
import com.drateno.anti.callback.Yodo1VerifyPurchaseCallback;
import com.drateno.anti.constants.DateType;
import com.drateno.anti.constants.Yodo1AntiAddictionConstants;
import com.drateno.anti.db.AntiDBHelper;
import com.drateno.anti.db.AntiDatabaseManager;
import com.drateno.anti.entity.AntiUserData.PlayerType;
import com.drateno.anti.entity.Yodo1AntiAddictionRules;
import com.drateno.anti.entity.Yodo1AntiAddictionRules.Conditions.GuestModeCondition;
import com.drateno.anti.entity.Yodo1AntiAddictionRules.Conditions.PlaytimeCondition;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.exception.KeeperNullPointerException;
import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.exception.MissingHolidaysListException;
import com.drateno.anti.factory.Yodo1AntiAddictionActivityObserver;
import com.drateno.anti.helper.Yodo1AntiAddictionEvent.EventAction;
import com.drateno.anti.manager.AppSettingManager;
import com.drateno.anti.manager.HolidaysManager;
import com.drateno.anti.manager.NotifierPostman;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.anti.utils.StringUtils;
import com.drateno.anti.view.Yodo1CertificationActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Used as a process-wide singleton through getInstance; its instance fields keep their values
 * across calls until destory drops the looper service and clears the init flag.
 */
public class Yodo1AntiAddictionHelper {
    public static final String TAG = "[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]";

    /**
     * Set by init to the fully qualified class name of the activity passed in, and stays empty
     * until init reaches that line.
     */
    public static String _mainActivityClassName = "";
    private static Yodo1AntiAddictionHelper instance;
    /**
     * Becomes true only when init succeeds, or when the channel SDK's init callback reports
     * success; verifyCertificationInfo, verifyPurchase and reportProductReceipt check it, and
     * destory resets it.
     */
    private boolean isInit = false; // 判斷是否初始化完成
    private Activity mActivity; // 保存 activity
    private NotifierPostman mNotifier; // 中轉站
    private Yodo1AntiAddictionService mLooperService; // 自定義服務
    private Yodo1CertificationCallback mCertCallback; // 保存 回調接口
    /**
     * Held from the start of verifyCertificationInfo until callbackCertification runs; calls made
     * in between return without invoking their callback.
     */
    private boolean mLockCertification; // 實名認證接口多次調用保護鎖
    /**
     * Guards verifyPurchase; released when the purchase result arrives or when the switch status
     * is found to be off.
     */
    private boolean mLockPurchase;
    /**
     * Shared by startGame and endGame, so a pending start blocks an end and the other way round.
     */
    private boolean mLockBehavior; // 行為上報鎖

    /**
     * Set true by init on the built-in path; inside this class it is written only through
     * setActive.
     */
    private boolean appIsActive; // app是否在前台
    private long appSleepTime; // app進入後台時間

    /**
     * Private so that instances come only from getInstance; all locks start released and the
     * helper starts uninitialized.
     */
    private Yodo1AntiAddictionHelper() {
        isInit = false;
        mLockCertification = false;
        mLockPurchase = false;
        mLockBehavior = false;
    }

    /**
     * Creates the single instance lazily on first use; every later call returns that same object.
     */
    public static Yodo1AntiAddictionHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1AntiAddictionHelper();
        }
        return instance;
    }

    /**
     * 防沉迷初始化
     *
     * @param activity 啟動 Activity
     * @param appId    開發者應用ID
     * @param appKey   開發者應用密鑰
     * @param listener 初始化回調接口
     */
    public void init(Activity activity, String appId, String appKey, Yodo1AntiAddictionListener listener) {
        // A second init after success is ignored; after destory clears isInit, init can run again.
        if (isInit) {
            return;
        }

        // Kept for the channel SDK calls made later in callbackCertification and verifyPurchase.
        mActivity = activity;

        _mainActivityClassName = activity.getClass().getName();

        // init properties
        YPropertiesUtils.getInstance().initProperties(activity);

        // init netkit
        Yodo1AntiAddictionNets.getInstance().init(activity);

        // --check parameter
        if (listener == null) {
            // Properties and the network kit are already initialized here even when the listener
            // is missing, but nothing else is set up and isInit stays false.
            YLog.e(TAG, "init failed, Yodo1AntiAddictionListener is null!");
            return;
        }

        // --初始化參數
        AppSettingManager.getInstance().initSetting(activity, appId, appKey);

        // --check parameter
        if (!AppSettingManager.getInstance().validation()) {
            // Validation runs on the values just stored by initSetting; on failure the listener
            // gets false, and no database, rules or service are created.
            YLog.e(TAG, "init failed, " + "初始化失败，参数不正确");
            listener.onInitFinish(false, "初始化失败，参数不正确");
            return;
        }

        // 初始化 階段化數據保存
        AntiDatabaseManager.initializeInstance(new AntiDBHelper(activity));

        // The rest of setup happens in this callback, so init can return before the listener
        // learns the result.
        requestAntiAddictionServerConfigs(activity, new AntiNetCallback() {
            @Override
            public void onResult(int code, String msg) {
                // Only a 200 reaches the channel check; requestAntiAddictionServerConfigs reports
                // every failure as -1.
                if (code == 200) {
                    // check third sdk, is has anti-indulged
                    boolean result = ChannelAntiAddictionHelper.getInstance().callInitChannelSdkAntiAddictionSystem(activity, AppSettingManager.getInstance().getChannelCode(), new Yodo1AntiAddictionListener() {
                        @Override
                        public void onInitFinish(boolean _success, String _msg) {
                            // On the channel path the init flag follows the channel SDK's own
                            // result instead of being set directly by this method.
                            isInit = _success;
                            listener.onInitFinish(_success, _msg);
                        }

                        @Override
                        public void onTimeLimitNotify(Yodo1AntiAddictionEvent event, String title, String content) {
                            listener.onTimeLimitNotify(event, title, content);
                        }

                        @Override
                        public void onPlayerDisconnection(String title, String content) {
                            listener.onPlayerDisconnection(title, content);
                        }
                    });
                    // False means no channel system took over, so the built-in system is built:
                    // the notifier first, then the looper service whose checks push events through
                    // that notifier, then the clock and the lifecycle observer.
                    if (result) {
                        YLog.d(TAG, "init success, used third channel AntiSystem");
                    } else {
                        // 實例化 通知中轉站
                        mNotifier = new NotifierPostman(activity, listener);

                        // 創建防沉迷服務線程
                        createSystemLooperThread(activity);

                        // 創建 協調時鐘
                        TimeClock.create();

                        // The observer tells the looper whether the game is in front (auto-offline).
                        activity.getApplication().registerActivityLifecycleCallbacks(new Yodo1AntiAddictionActivityObserver());
                        // Marks the app as in front from the start, before the observer reports
                        // any change.
                        setActive(true);

                        // Set before the listener is called, so a certification or purchase call
                        // made inside onInitFinish already passes the isInit check.
                        isInit = true;
                        YLog.d(TAG, "init success");
                        listener.onInitFinish(true, "初始化防沉迷系统成功");
                    }
                } else {
                    // On failure the notifier and service are never created, so setTimerStatus and
                    // callbackTimeLimit later return without acting.
                    isInit = false;
                    YLog.d(TAG, "init failed, " + msg);
                    listener.onInitFinish(false, msg);
                }
            }
        });

    }

    /**
     * 请求服务器端防沉迷配置信息
     *
     * @param context  上下文
     * @param callback 配置信息结果回调
     */
    private void requestAntiAddictionServerConfigs(Context context, AntiNetCallback callback) {
        // 初始化規則
        RulesManager.getInstance().init(context, new AntiNetCallback() {
            // The holiday list is requested only after the rules answer, so the two requests run
            // one after the other and the outer callback fires once on each path.
            @Override
            public void onResult(int code, String msg) {
                // 200 或 -100 都繼續
                if (code == 200 || code == -100) {
                }
                // 其它結果 才拦截
                else {
                    // Any code other than 200 or -100 becomes -1 with a rules error message, and
                    // the holiday step is skipped.
                    callback.onResult(-1, "获取防沉迷规则失败");
                    return;
                }

                // 初始化 節假日名單
                HolidaysManager.getInstance().init(context, new AntiNetCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        // 200 或 -100 都繼續
                        if (code == 200 || code == -100) {
                            // Success is passed on as 200 with an empty message, the only code
                            // init treats as success.
                            callback.onResult(200, "");
                        } else {
                            callback.onResult(-1, "获取节假日信息失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * 玩家進入遊戲接口
     *
     * @param callback Yodo1UserBehaviourCallback
     */
    public void startGame(final Yodo1UserBehaviourCallback callback) {
        // A call made while a start or end request is pending returns without invoking its
        // callback.
        if (mLockBehavior) {
            return;
        }

        mLockBehavior = true;
        CNAntiAddictionHelper.getInstance().online(new AntiNetCallback() {
            @Override
            public void onResult(int code, String msg) {
                // Released before the callback runs, so the game can call startGame or endGame
                // again from inside it.
                mLockBehavior = false;
                if (code == 200) {
                    // 防沉迷系統 online
                    UserDataManager.getInstance().getUserData().setEnterGameFlag(true);
                    // The enter-game flag is set only on a 200; on failure the user data is left
                    // unchanged.
                    callback.onBehaviourResult(true, "");
                } else {
                    callback.onBehaviourResult(false, "网络连接已断开，请稍候重试");
                }
            }
        });
    }

    /**
     * 玩家退出遊戲接口
     *
     * @param callback Yodo1UserBehaviourCallback
     */
    public void endGame(final Yodo1UserBehaviourCallback callback) {
        if (mLockBehavior) {
            return;
        }

        mLockBehavior = true;
        CNAntiAddictionHelper.getInstance().offline(new AntiNetCallback() {
            @Override
            public void onResult(int code, String msg) {
                mLockBehavior = false;
                if (code == 200) {
                    // 防沉迷系統 offline
                    UserDataManager.getInstance().getUserData().setEnterGameFlag(false);
                    // Leaving the game also pauses the built-in timer; this does nothing when no
                    // looper service exists.
                    setTimerStatus(false);
                    callback.onBehaviourResult(true, "");
                } else {
                    callback.onBehaviourResult(false, "网络连接已断开，请稍候重试");
                }
            }
        });
    }

    /**
     * 設置防沉迷計時器的狀態
     *
     * @param status
     */
    public void setTimerStatus(boolean status) {
        // Before init, or when a channel system took over, there is no looper service and the
        // status change is dropped.
        if (mLooperService == null) {
            return;
        }

        if (status) {
            mLooperService.setTimerStatus(true);
        } else {
            mLooperService.setTimerStatus(false);
        }
    }

    /**
     * 實名認證系統
     *
     * @param activity
     * @param thirdpartyID
     * @param callback
     */
    public void verifyCertificationInfo(final Activity activity, String thirdpartyID, Yodo1CertificationCallback callback) {
        // Without a successful init the game is told to end at once; the lock and the stored
        // callback are left untouched.
        if (!isInit) {
            // 沒有初始化 就直接拒絕遊戲繼續
            YLog.e(TAG, "verifyCertificationInfo error, Yodo1AntiInduleged System not initialized!");
            callback.onResult(EventAction.EndGame);
            return;
        }

        // A repeat call while a certification is pending is dropped without calling the new
        // callback.
        if (mLockCertification) {
            return;
        }

        mLockCertification = true;
        // Stored so that callbackCertification, which may run later from elsewhere, can report the
        // result to this caller.
        mCertCallback = callback;
        // --check input parameter
        if (TextUtils.isEmpty(thirdpartyID)) {
            // Going through callbackCertification also releases the lock taken just above.
            YLog.e(TAG, "verifyCertificationInfo error, accountId is null");
            callbackCertification(EventAction.EndGame);
            return;
        }

        // 根據三方 用戶ID 加載用戶
        UserDataManager.getInstance().reloadUser(thirdpartyID);

        // The user is reloaded before this branch, so both the channel and built-in paths see the
        // current account; on the channel path the lock stays held until callbackCertification is
        // called.
        if (ChannelAntiAddictionHelper.getInstance().hasChannelAntiAddictionSystem()) {
            // 有三方 AntiAddiction, 則調用
            ChannelAntiAddictionHelper.getInstance().callChannelSdkCertification(activity);
            return;
        }

        // get antiswitchStatus
        boolean anti_switchStatus;
        // Any failure while reading the rules counts as the switch being on, so checks are
        // enforced by default.
        try {
            anti_switchStatus = RulesManager.getInstance().getRules().isSwitchStatus();
        } catch (Exception e) {
            YLog.e(TAG, " verifyCertificationInfo error, getAntiSwitchStatus failed!");
            anti_switchStatus = true;
        }

        // With the switch off the game resumes directly, without going through
        // callbackCertification, so no timer is started or stopped and the lock is released here
        // by hand.
        if (!anti_switchStatus) {
            YLog.w(TAG, " verifyCertificationInfo, anti switchStatus = false, callback ResumeGame");
            mLockCertification = false;
            if (mCertCallback != null) {
                mCertCallback.onResult(EventAction.ResumeGame);
            }
            return;
        }

        // 向服務器端 驗證是否已實名認證過
        UserDataManager.getInstance().queryCertificationInfo(new AntiNetCallback() {
            @Override
            public void onResult(int code, String msg) {
                // 服務器端狀態正常 已實名認證通過
                if (code == 200) {
                    // 由於已經實名過，則直接通知遊戲開了
                    callbackCertification(EventAction.ResumeGame);
                }
                // 服務器端拒絕 需要進行實名認證
                else {
                    // Any non-200 answer, including a failed request, opens the certification
                    // screen; the lock stays held until callbackCertification is invoked.
                    goRealNameSystem(activity);
                }
            }
        });
    }

    /**
     * 跳轉遊戲自開發的實名系統
     *
     * @param activity
     */
    private void goRealNameSystem(final Activity activity) {
        // Posted to the UI thread, so the activity starts there whichever thread delivered the
        // query result.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, Yodo1CertificationActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Builds an EndGame event with a fixed title and network message and sends it to the
     * disconnection target, using the notifier that only init's built-in path creates.
     */
    public void callbackPlayerDisconnect() {
        Yodo1AntiAddictionEvent event = new Yodo1AntiAddictionEvent();
        event.setAction(EventAction.EndGame);
        event.setTitle("提示");
        event.setContent("网速不给力，请确保网络通畅后重试");

        mNotifier.push(NotifierPostman.TARGET_PLAYER_DISCONNECTION, event);
    }

    /**
     * 實名認證結果回調
     *
     * @param action ResumeGame 或 EndGame
     */
    public void callbackCertification(final EventAction action) {
        // 調用一次 callbackCertification 則解鎖
        mLockCertification = false;
        // Timers change only for ResumeGame; an EndGame result is passed to the game without
        // touching them.
        if (action == EventAction.ResumeGame) {
            // When a channel system exists, its timer is started in place of the built-in looper.
            if (ChannelAntiAddictionHelper.getInstance().hasChannelAntiAddictionSystem()) {
                // 啟動三方防沉迷計時器
                YLog.d(TAG, " callChannelSdkStartAntiAddictionTimer");
                ChannelAntiAddictionHelper.getInstance().callChannelSdkStartAntiAddictionTimer(mActivity);
            } else {
                // 啟動 自己防沉迷計時器
                if (UserDataManager.getInstance().startAntiAddiction()) {
                    // 用戶是 未成年用戶 公益遊客
                    YLog.d(TAG, " user is minors or guest, so AntiAddictionSystem is starting");
                    // For a minor or guest, where startAntiAddiction returned true, the service is
                    // reset and then resumed; for an adult, the branch below stops it and then
                    // resets it.
                    if (mLooperService != null) {
                        mLooperService.reset();
                        mLooperService.resume();
                    } else {
                        YLog.e(TAG, "startAntiAddiction error! looperService is null, because not-init");
                    }
                } else {
                    // 用戶是 成年用戶,不需要啟動防沉迷系統
                    YLog.d(TAG, " user is adult, not required for AntiAddictionSystem");
                    if (mLooperService != null) {
                        mLooperService.stop();
                        mLooperService.reset();
                    } else {
                        YLog.e(TAG, "startAntiAddiction error! looperService is null, because not-init");
                    }
                }
            }
        }

        // mCertCallback is the one saved by the most recent verifyCertificationInfo call and is
        // not cleared after use.
        YLog.e(TAG, " callbackCertification action:" + action + "  mCertCallback:" + mCertCallback);
        if (mCertCallback != null) {
            mCertCallback.onResult(action);
        } else {
            YLog.e(TAG, " certification callback error, Yodo1CertificationCallback() is null");
        }
    }

    /**
     * 回傳通知訊息
     *
     * @param category 1 表示時段限制, 2 表示時長限制
     * @param trigger  1 表示提醒, 2 表示終止
     * @return false 表示關閉防沉迷服務
     */
    private boolean callbackTimeLimit(int category, int trigger) {
        // category --1 表示時段限制 ,     2 表示時長限制

        // triggerType --1 表示提醒  2 表示終止
        // 發送到遊戲中
        if (mNotifier == null) {
            // Without a notifier no event can be sent, so true is returned to keep the service
            // checking.
            YLog.e(TAG, "callbackTimeLimit error, mNotifier is null! beacause not-init");
            return true;
        }

        // event stays null when no message applies: a notice held back by checkDelay, an unknown
        // category, or a trigger that is neither notice nor end.
        Yodo1AntiAddictionEvent event = null;
        PlayerType playType = UserDataManager.getInstance().getUserData().getPlayerType();
        if (trigger == Yodo1AntiAddictionConstants.FLAG_TIME_YET_NOTICE) { // 只提醒
            // Notices are sent only when checkDelay allows them; the end triggers below are sent
            // without this check.
            if (mNotifier.checkDelay()) { // 延遲檢查
                // The forbidden-time category takes forbiddenPlayRule text for both guests and
                // minors; only the event code differs between them.
                if (category == Yodo1AntiAddictionConstants.VERIFY_TYPE_FORBIDDEN) {
                    // 回調 提前開始提醒
                    event = new Yodo1AntiAddictionEvent();
                    event.setAction(EventAction.ResumeGame);
                    event.setTitle("提示");
                    if (playType == PlayerType.Guest) {
                        event.setEventCode(Yodo1AntiAddictionEvent.EventCode.EVENT_NOTIFY_GUEST_FORBIDDEN_TIME);
                        try {
                            event.setContent(RulesManager.getInstance().getRules().forbiddenPlayRule.getRemind().earlyMinutesMsg);
                        } catch (MissingAntiAddictionRulesException e) {
                            YLog.e(TAG, "callbackTimeLimit create Notify error, content miss, " + e.getMessage());
                        }
                    } else {
                        event.setEventCode(Yodo1AntiAddictionEvent.EventCode.EVENT_NOTIFY_MINOR_FORBIDDEN_TIME);
                        try {
                            event.setContent(RulesManager.getInstance().getRules().forbiddenPlayRule.getRemind().earlyMinutesMsg);
                        } catch (MissingAntiAddictionRulesException e) {
                            YLog.e(TAG, "callbackTimeLimit create Notify error, content miss, " + e.getMessage());
                        }
                    }

                } else if (category == Yodo1AntiAddictionConstants.VERIFY_TYPE_PLAYEDTIME) {
                    event = new Yodo1AntiAddictionEvent();
                    event.setAction(EventAction.ResumeGame);
                    event.setTitle("提示");
                    if (playType == PlayerType.Guest) {
                        event.setEventCode(Yodo1AntiAddictionEvent.EventCode.EVENT_NOTIFY_GUEST_PLAYED_TIME);
                        try {
                            event.setContent(RulesManager.getInstance().getRules().guestModeRule.getRemind().earlyMinutesMsg);
                        } catch (MissingAntiAddictionRulesException e) {
                            YLog.e(TAG, "callbackTimeLimit create Notify error, content miss, " + e.getMessage());
                        }
                    } else {
                        event.setEventCode(Yodo1AntiAddictionEvent.EventCode.EVENT_NOTIFY_MINOR_PLAYED_TIME);
                        try {
                            event.setContent(RulesManager.getInstance().getRules().playtimeRule.getRemind().earlyMinutesMsg);
                        } catch (MissingAntiAddictionRulesException e) {
                            YLog.e(TAG, "callbackTimeLimit create Notify error, content miss, " + e.getMessage());
                        }
                    }

                } else {
                    YLog.e(TAG, "callbackTimeLimit error, unknow type!");
                }
            }

        } else if (trigger == Yodo1AntiAddictionConstants.FLAG_TIME_YET_END) { // 終止

            // Mirrors the notice branch, but with EndGame and the forcedOfflineMsg texts.
            if (category == Yodo1AntiAddictionConstants.VERIFY_TYPE_FORBIDDEN) {
                // 回調 終止遊戲
                event = new Yodo1AntiAddictionEvent();
                event.setAction(EventAction.EndGame);
                event.setTitle("提示");
                if (playType == PlayerType.Guest) {
                    event.setEventCode(Yodo1AntiAddictionEvent.EventCode.EVENT_NOTIFY_GUEST_FORBIDDEN_TIME);
                    try {
                        event.setContent(RulesManager.getInstance().getRules().forbiddenPlayRule.getRemind().forcedOfflineMsg);
                    } catch (MissingAntiAddictionRulesException e) {
                        YLog.e(TAG, "callbackTimeLimit create Notify error, content miss, " + e.getMessage());
                    }
                } else {
                    event.setEventCode(Yodo1AntiAddictionEvent.EventCode.EVENT_NOTIFY_MINOR_FORBIDDEN_TIME);
                    try {
                        event.setContent(RulesManager.getInstance().getRules().forbiddenPlayRule.getRemind().forcedOfflineMsg);
                    } catch (MissingAntiAddictionRulesException e) {
                        YLog.e(TAG, "callbackTimeLimit create Notify error, content miss, " + e.getMessage());
                    }
                }
            } else if (category == Yodo1AntiAddictionConstants.VERIFY_TYPE_PLAYEDTIME) {
                // 創建 回傳訊息
                event = new Yodo1AntiAddictionEvent();
                event.setAction(EventAction.EndGame);
                event.setTitle("提示");

                if (playType == PlayerType.Guest) {
                    event.setEventCode(Yodo1AntiAddictionEvent.EventCode.EVENT_NOTIFY_GUEST_PLAYED_TIME);
                    try {
                        event.setContent(RulesManager.getInstance().getRules().guestModeRule.getRemind().forcedOfflineMsg);
                    } catch (MissingAntiAddictionRulesException e) {
                        YLog.e(TAG, "callbackTimeLimit create Notify error, content miss, " + e.getMessage());
                    }
                } else {
                    event.setEventCode(Yodo1AntiAddictionEvent.EventCode.EVENT_NOTIFY_MINOR_PLAYED_TIME);
                    try {
                        event.setContent(RulesManager.getInstance().getRules().playtimeRule.getRemind().forcedOfflineMsg);
                    } catch (MissingAntiAddictionRulesException e) {
                        YLog.e(TAG, "callbackTimeLimit create Notify error, content miss, " + e.getMessage());
                    }
                }
            }
        }
        if (event != null) {
            // 回調 回傳訊息
            mNotifier.push(NotifierPostman.TARGET_TIME_LIMIT_NOTIFY, event);
        }

        // Only an end trigger returns false; a continue result or a notice returns true. For
        // example, when checkPlayedTime returns FLAG_TIME_YET_END, an EndGame event is pushed and
        // false goes back to the looper service.
        if (trigger == Yodo1AntiAddictionConstants.FLAG_TIME_YET_END) {
            return false; // 关闭防沉迷服务
        } else {
            return true; // 防沉迷服务继续检查
        }
    }

    /**
     * 進入遊戲 檢查時段限制
     *
     * @return 0:继续游戏 1:进入剩余时间提示 2:禁止游戏
     */
    private int checkForbiddenTime() {
        // 获得当前时间(日期)
        long time_now = TimeClock.getNowTime();
        // 时 分
        SimpleDateFormat fmt = new SimpleDateFormat("HHmm", Locale.US);
        // now time
        String nowTime = fmt.format(new Date(time_now));
        // now plus early minutes
        String nowTimePlusEarly = "";
        // condition stays null when the rules can't be read, which leads to the permissive return
        // below before the still-empty nowTimePlusEarly is parsed.
        Yodo1AntiAddictionRules.Conditions.ForbiddenPlayCondition condition = null;
        try {
            // getEarlyMinutesTrggerTime is added to a millisecond timestamp, so it is taken in
            // milliseconds here; the sum is formatted to HHmm the same way as now.
            nowTimePlusEarly = fmt.format(new Date(time_now + RulesManager.getInstance().getRules().getEarlyMinutesTrggerTime()));

            // Guests skip the time-window check and always get FLAG_NOT_TIME_YET.
            if (UserDataManager.getInstance().getUserData().getPlayerType() == PlayerType.Guest) {
                // 是遊客 不進行本項驗證
                return Yodo1AntiAddictionConstants.FLAG_NOT_TIME_YET;
            } else {
                // The condition is chosen by the user's age.
                condition = RulesManager.getInstance().getRules().forbiddenPlayRule.getCondition(UserDataManager.getInstance().getUserData().getAge());
            }
        } catch (MissingAntiAddictionRulesException e) {
            YLog.e(TAG, "checkForbiddenTime error, rule miss, " + e.getMessage());
        }

        if (condition == null) {
            YLog.e(TAG, "verifyForbiddenTime error, Condition is null, age = " + UserDataManager.getInstance().getUserData().getAge() + ", playerType = " + UserDataManager.getInstance().getUserData().getPlayerType().toString());
            return Yodo1AntiAddictionConstants.FLAG_NOT_TIME_YET;
        }

        // check nowtime format, startTime
        if (!StringUtils.isNumeric(nowTime)) {
            // Only nowTime is checked; nowTimePlusEarly comes from the same formatter.
            YLog.e(TAG, "verifyForbiddenTime error, format time exception : str = " + nowTime);
            return Yodo1AntiAddictionConstants.FLAG_NOT_TIME_YET;
        }

        // HHmm parses to an integer such as 1430 for 14:30, so the ranges compare as plain
        // numbers. timeRanges are the windows in which play is allowed, and a time in none of them
        // ends the game.
        int _nowTime = Integer.parseInt(nowTime);
        int _nowTimePlusEarly = Integer.parseInt(nowTimePlusEarly);
        // 檢查 可遊戲時段
        for (Yodo1AntiAddictionRules.Conditions.ForbiddenPlayCondition.TimeRange timeRange : condition.timeRanges) {
            // 當前時間 在時段範圍內
            if (timeRange.startTime <= _nowTime && _nowTime <= timeRange.endTime) {

                // Both values are HHmm integers, so the compare is lexical time-of-day. If now
                // plus the early window crosses midnight (e.g. 2350 plus 15 minutes formats as
                // 0005), the sum falls below now and the reminder is returned too.
                if (_nowTimePlusEarly >= timeRange.endTime || _nowTimePlusEarly < _nowTime) {
                    // 即將到達時段結束 提醒
                    YLog.d(TAG, " callbackTimeLimit, playtime not enough, nowTimePlusEarly = " + _nowTimePlusEarly + ", endTime = " + timeRange.endTime);
                    // Example: with a range 800–2100 and a 15-minute early window, at 2050 now
                    // plus early is 2105, at or past 2100, so the notice is returned; at 2000 the
                    // sum is 2015 and play continues.
                    return Yodo1AntiAddictionConstants.FLAG_TIME_YET_NOTICE;
                } else {
                    // 允許 游戏
                    return Yodo1AntiAddictionConstants.FLAG_NOT_TIME_YET;
                }
            }
        }

        // 不在任何時段內 禁止遊戲
        return Yodo1AntiAddictionConstants.FLAG_TIME_YET_END;
    }

    /**
     * Check the length of play time !
     *
     * @return 0:继续游戏 1:进入剩余时间提示 2:退出游戏
     */
    private int checkPlayedTime() {
        // 检测当前日是否属于节假日
        DateType today_type = DateType.Weekdays;
        // A missing holiday list leaves the day as a weekday, so the workday limit applies.
        try {
            today_type = HolidaysManager.getInstance().checkDateType(TimeClock.getNowDate());
        } catch (MissingHolidaysListException e) {
            YLog.e(TAG, " checkPlayedTime error, not found HolidaysList, " + e.getMessage());
        }
        // Both defaults survive a rules failure: earlySeconds of 0 removes the notice window, and
        // maxPlayerTime of -1 leads to the permissive return below.
        long earlySeconds = 0L;
        int maxPlayerTime = -1;
        try {
            // Converted from milliseconds to seconds, so playedTime and the limits are compared in
            // seconds.
            earlySeconds = RulesManager.getInstance().getRules().getEarlyMinutesTrggerTime() / 1000L;
            if (UserDataManager.getInstance().getUserData().getPlayerType() == PlayerType.Guest) {
                GuestModeCondition condition = RulesManager.getInstance().getRules().guestModeRule.getCondition();

                if (condition == null) {
                    YLog.e(TAG, "verifyPlayedTime error, GuestModeCondition is null");
                    return Yodo1AntiAddictionConstants.FLAG_NOT_TIME_YET;
                }
                // Guests get a single limit whether or not the day is a holiday.
                maxPlayerTime = condition.playTime;
            } else {
                PlaytimeCondition condition = RulesManager.getInstance().getRules().playtimeRule.getCondition(UserDataManager.getInstance().getUserData().getAge());

                if (condition == null) {
                    YLog.e(TAG, "verifyPlayedTime error, Condition is null, age = " + UserDataManager.getInstance().getUserData().getAge());
                    return Yodo1AntiAddictionConstants.FLAG_NOT_TIME_YET;
                }
                // Minors get holidayTime on holidays and workdayTime on any other day type.
                if (today_type == DateType.Holidays) {
                    maxPlayerTime = condition.holidayTime;
                } else {
                    maxPlayerTime = condition.workdayTime;
                }
            }
        } catch (MissingAntiAddictionRulesException e) {
            YLog.e(TAG, " checkPlayedTime error, rule miss, " + e.getMessage());
        }

        // --檢查 是否有異常
        if (maxPlayerTime < 0) {
            YLog.e(TAG, "verifyPlayedTime error, load maxTime < 0 : value = " + maxPlayerTime + ", toDayType = " + today_type.toString());
            // 出現異常 一律通過處理
            return Yodo1AntiAddictionConstants.FLAG_NOT_TIME_YET;
        }

        // A missing play-time keeper leaves -1, which lets play continue.
        int playedTime = -1;
        try {
            playedTime = UserDataManager.getInstance().getPlayTimeKeeper().getPlayedTime();
        } catch (KeeperNullPointerException e) {
            YLog.d(TAG, "checkPlayedTime, " + e.getMessage());
        }

        // 游玩 時長為負數 異常
        if (playedTime < 0) {
            YLog.e(TAG, "verifyPlayedTime error, playedTime < 0 : value = " + playedTime);
            return Yodo1AntiAddictionConstants.FLAG_NOT_TIME_YET;
        }

        // ---判断
        if (playedTime < maxPlayerTime) {
            // Example: with a limit of 5400 and an early window of 900 seconds, 4600 played is at
            // least 4500, so a notice is returned; 4000 continues; 5400 or more ends the game.
            if (playedTime >= (maxPlayerTime - earlySeconds)) {
                return Yodo1AntiAddictionConstants.FLAG_TIME_YET_NOTICE;
            } else {
                return Yodo1AntiAddictionConstants.FLAG_NOT_TIME_YET;
            }
        } else {
            return Yodo1AntiAddictionConstants.FLAG_TIME_YET_END;
        }
    }

    /**
     * 创建 防沉迷服务线程
     */
    private void createSystemLooperThread(Activity activity) {
        // 創建 自定義線程服務
        mLooperService = new Yodo1AntiAddictionService(activity, new Yodo1AntiAddictionService.Yodo1AntiAddictionServiceListener() {
            // Each service callback runs one check and hands its trigger to callbackTimeLimit,
            // returning that method's keep-checking flag to the service. mLooperService is
            // assigned before create and setTimerStatus(true) run, because setTimerStatus does
            // nothing while the field is null.
            @Override
            public boolean onVerifyForbiddenTime() {
                int trigger = checkForbiddenTime();
                return callbackTimeLimit(Yodo1AntiAddictionConstants.VERIFY_TYPE_FORBIDDEN, trigger);
            }

            @Override
            public boolean onVerifyPlayTime() {
                int trigger = checkPlayedTime();
                return callbackTimeLimit(Yodo1AntiAddictionConstants.VERIFY_TYPE_PLAYEDTIME, trigger);
            }
        });

        // 創建 線程
        mLooperService.create();
        // 啟動 防沉迷
        setTimerStatus(true);
    }

    /**
     * 保存游玩時間緩存
     */
    public void saveCache() {
        // 強制 保存游玩時間緩存
        try {
            // A missing keeper only logs a warning, so no exception leaves this method.
            UserDataManager.getInstance().getPlayTimeKeeper().saveCache();

        } catch (KeeperNullPointerException e) {
            YLog.w(TAG, "saveCache, " + e.getMessage());
        }
    }

    /**
     * 關閉 防沉迷服務
     */
    public void destory() {
        // Clearing isInit lets init run again; the notifier and the locks keep their current
        // values.
        if (mLooperService != null) {
            mLooperService.destory();
            mLooperService = null;
        }
        isInit = false;
    }

    /**
     * 验证購買金额 是否可以购买
     *
     * @param productType 商品類型
     * @param productId   商品ID
     * @param callback    Yodo1VerifyPurchaseCallback
     */
    public void verifyPurchase(int productType, String productId, final Yodo1VerifyPurchaseCallback callback) {
        // Without a successful init the purchase is refused at once with a not-initialized
        // message.
        if (!isInit) {
            YLog.e(TAG, "verifyPurchase error, Yodo1AntiInduleged System not initialized!");
            callback.onResult(false, "防沉迷SDK尚未成功初始化");
            return;
        }

        // A repeat call during a pending check is dropped without a callback.
        if (mLockPurchase) {
            return;
        }

        mLockPurchase = true;
        // On the channel path the lock is released when the channel's own result comes back.
        if (ChannelAntiAddictionHelper.getInstance().hasChannelAntiAddictionSystem()) {

            ChannelAntiAddictionHelper.getInstance().callChannelSdkVerifyPurchase(mActivity, new Yodo1VerifyPurchaseCallback() {
                @Override
                public void onResult(boolean _success, String msg) {
                    mLockPurchase = false;
                    callback.onResult(_success, msg);
                }
            });
        } else {

            boolean anti_switchStatus;
            try {
                // A rules failure counts as the switch being on and releases the lock here; the
                // server check below still runs.
                anti_switchStatus = RulesManager.getInstance().getRules().isSwitchStatus();
            } catch (Exception e) {
                YLog.e(TAG, "verifyPurchase error, getAntiSwitchStatus failed!");
                // 服務器獲取失敗 默認服務器開關 開
                anti_switchStatus = true;
                mLockPurchase = false;
            }

            // With the switch off the purchase is allowed at once with an empty message.
            if (anti_switchStatus == false) {
                YLog.w(TAG, "verifyPurchase, anti switchStatus = false, callback allowed");
                mLockPurchase = false;
                if (callback != null) {
                    // 返回 true是允許購買
                    callback.onResult(true, "");
                }
                return;
            }

            Yodo1AntiAddictionNets.getInstance().verifyPurchase(productType, productId, new AntiNetCallback() {

                @Override
                public void onResult(int code, String msg) {
                    // 防沉迷回來 釋放購買鎖
                    mLockPurchase = false;
                    boolean allow = false;
                    YLog.d(TAG, "verifyPurchase , code = " + code + ", response = " + msg);
                    // Only a 200 whose data.hasLimit is false allows the purchase, and the message
                    // then becomes data.alertMsg. A missing data object throws inside the try and
                    // ends in the deny branch.
                    if (code == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            JSONObject jsonData = jsonObject.optJSONObject("data");
                            if (jsonData.optBoolean("hasLimit") == false) {
                                allow = true;
                            } else {
                                allow = false;
                            }

                            msg = jsonData.optString("alertMsg");

                        } catch (Exception e) {
                            allow = false;
                            msg = "请求失败, 请稍候重试";
                            YLog.e(TAG, e);
                        }
                    } else {
                        // Non-200 answers refuse the purchase with a generic retry message.
                        allow = false;
                        msg = "请求失败, 请稍候重试";
                    }
                    if (callback != null) {
                        callback.onResult(allow, msg);
                    }
                }
            });
        }

    }

    /**
     * 上報交易信息
     *
     * @param productReceipt
     */
    public void reportProductReceipt(Yodo1ProductReceipt productReceipt) {
        // Every skip case returns silently without a callback; results of this method are only
        // logged.
        if (!isInit) {
            YLog.e(TAG, "reportProductReceipt error, Yodo1AntiInduleged System not initialized!");
            return;
        }

        // 如果有 三方 防沉迷,則 不進行 服務器上报
        if (ChannelAntiAddictionHelper.getInstance().hasChannelAntiAddictionSystem()) {
            YLog.d(TAG, "reportProductReceipt, verify purchase system is channel, so don't need report");
            return;
        }

        // The switch defaults to on if the rules can't be read.
        boolean anti_switchStatus;
        try {
            anti_switchStatus = RulesManager.getInstance().getRules().isSwitchStatus();
        } catch (Exception e) {
            YLog.e(TAG, "reportProductReceipt error, getAntiSwitchStatus failed!");
            // 服務器獲取失敗 默認服務器開關 開
            anti_switchStatus = true;
        }

        if (anti_switchStatus == false) {
            YLog.w(TAG, "reportProductReceipt, anti switchStatus = false, return");
            return;
        }

        // Certification statuses 1 and -1 are not reported, as the comment below states; any other
        // status goes to the server.
        if (UserDataManager.getInstance().getUserData().getCertificationStatus() == 1 || UserDataManager.getInstance().getUserData().getCertificationStatus() == -1) {
            // 成年用戶或未實名認證 不進行上報
            YLog.d(TAG, "reportProductReceipt, user is adult or not-certification, return");
            return;
        }

        if (productReceipt != null) {
            // The single receipt is wrapped in a list because the network call takes a list, and
            // it is sent with the region code from AppSettingManager.
            final List<Yodo1ProductReceipt> receipts = new ArrayList<Yodo1ProductReceipt>();
            receipts.add(productReceipt);

            Yodo1AntiAddictionNets.getInstance().reportProductReceipt(receipts, AppSettingManager.getInstance().getRegionCode(), new AntiNetCallback() {

                @Override
                public void onResult(int code, String msg) {
                    boolean success = false;
                    // Success needs both a 200 and a true success field in the body; any other
                    // outcome stores the receipt through the receipt keeper.
                    if (code == 200) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(msg);
                            success = jsonObject.optBoolean("success");
                        } catch (Exception e) {
                            success = false;
                            e.printStackTrace();
                        }
                    }

                    if (success == false) {
                        // 上报失败就保存
                        try {
                            UserDataManager.getInstance().getProductReceiptKeeper().saveReceipt(productReceipt);
                        } catch (KeeperNullPointerException e) {
                            YLog.e(TAG, "reportProductReceipt, " + e.getMessage());
                        }
                    }
                    YLog.d(TAG, "reportProductReceipt , _success = " + success + ", response = " + msg);
                }
            });
        } else {
            YLog.e(TAG, "reportProductReceipt error, productReceipt is null");
        }
    }

    /**
     * Returns the flag last written by setActive.
     */
    public boolean appIsActive() {
        return appIsActive;
    }

    /**
     * init sets this to true; other callers update it through this setter.
     */
    public void setActive(boolean isActive) {
        appIsActive = isActive;
    }

    /**
     * Returns the value last stored with setAppSleepTime, or 0 until then.
     */
    public long getAppSleepTime() {
        return appSleepTime;
    }

    public void setAppSleepTime(long saveTime) {
        appSleepTime = saveTime;
    }

}
