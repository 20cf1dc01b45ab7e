/*
 * Runs a one-second Timer loop that drives the anti-addiction checks. While the service is
 * enabled, each tick does several jobs. Every five minutes, after a server time correction, it
 * uploads played time and cached receipts. Every thirty minutes it refreshes the rules. It adds
 * one second to the play-time keeper when the timer is started, and it asks the listener about
 * forbidden time and play-time limits, disabling itself on a false answer. Whether or not the
 * service is enabled, each tick also sends the user offline once the app has been inactive for
 * over a minute. create schedules the loop, resume enables it, and reset restarts both intervals.
 */
package com.drateno.anti.helper;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.exception.KeeperNullPointerException;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.manager.UserDataManager;

import java.util.Timer;
import java.util.TimerTask;

public class Yodo1AntiAddictionService {

    private final static String TAG = "[Yodo1AntiAddiction][Yodo1AntiAddictionService]";

    /**
     * Each tick adds exactly one second to the play-time keeper, so this period is also the unit
     * of counted play time.
     */
    public static final int _PERIOD = 1000;//防沉迷定时器处理频率，(1000毫秒)
    /**
     * A zero delay means the first tick runs as soon as create schedules it.
     */
    public static final int _DELAY = 0;
    public final static int _UPLOAD_PLAYED_DELAYTIME = 300000; //上报播放时间
    public final static int _UPDATE_RULES_DELAYTIME = 1800000; //更新防沉迷规则
    public final static int _AUTO_OFFLINE_RETRY_DELAYTIME = 30000; //自动offline重试间隔
    public final static int _AUTO_OFFLINE_DELAYTIME = 60000; //自动offline间隔

    /**
     * Only decides whether jumpSecond counts play time; the forbidden-time and play-time checks
     * still run while this is false.
     */
    private boolean _isTimerStarted = false;//防沉迷系统是否启动

    /**
     * Gates uploads, rule refreshes and keeper checks, but not the auto-offline block at the end
     * of each tick.
     */
    private boolean isEnabled = false;//防沉迷定时器是否可用

    private Timer mTimer;//防沉迷定时器
    private Yodo1AntiAddictionLooperTask mTimerTask;//防沉迷定时器定时任务
    private Yodo1AntiAddictionServiceListener listener;

    private Context mContext;

    /**
     * These start at 0, so without an earlier reset the first enabled tick sees a difference far
     * above five minutes and uploads and refreshes at once.
     */
    private long uploadTimestamp = 0;   //上报
    private long updateRuleTimestamp = 0;//更新规则
    private long autoOfflineTimestamp = 0;

    /**
     * Set before the offline request and cleared in its callback, so only one auto-offline request
     * is in flight at a time.
     */
    private boolean lockAutoOffline = false;//自动下线锁

    public Yodo1AntiAddictionService(Context context, Yodo1AntiAddictionServiceListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * java.util.Timer runs the task on its own background thread, so the fields here are written
     * from that thread as well as from callers.
     */
    public void create() {
        mTimer = new Timer();
        mTimerTask = new Yodo1AntiAddictionLooperTask();
        mTimer.schedule(mTimerTask, _DELAY, _PERIOD);
    }

    /**
     * Pushes the next upload five minutes ahead and the next rule refresh thirty minutes ahead of
     * now.
     */
    public void reset() {
        uploadTimestamp = System.currentTimeMillis();
        updateRuleTimestamp = System.currentTimeMillis();
    }

    /**
     * Only disables the gated work; the timer keeps ticking, so auto-offline still runs until
     * destory cancels it.
     */
    public void stop() {
        isEnabled = false;
    }

    public void resume() {
        isEnabled = true;
    }

    /**
     * A cancelled Timer cannot be reused, so create must be called again to restart the loop.
     */
    public void destory() {
        _isTimerStarted = false;
        isEnabled = false;

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    public void setTimerStatus(boolean status) {
        _isTimerStarted = status;
    }

    public boolean isTimerStarted() {
        return _isTimerStarted;
    }

    public boolean isEnable() {
        return isEnabled;
    }

    class Yodo1AntiAddictionLooperTask extends TimerTask {

        @Override
        public void run() {
            if (isEnable()) {
                // uploadTimestamp advances only inside the callback after an upload with a known
                // yid, so a failed time correction or a missing login makes later ticks try again.
                if (System.currentTimeMillis() - uploadTimestamp > _UPLOAD_PLAYED_DELAYTIME) {
                    TimeClock.correct(new AntiNetCallback() {
                        @Override
                        public void onResult(int responseCode, String response) {
                            if (TimeClock.isUsedServerTime()) {
                                if (!TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getYid())) {
                                    // 上报游戏实时时长到服务器
                                    try {
                                        UserDataManager.getInstance().getPlayTimeKeeper().verifyPlayedTimeToServer();
                                    } catch (KeeperNullPointerException e) {
                                        YLog.d(TAG, "auto-reportServer playtime failed, " + e.getMessage());
                                    }

                                    try {
                                        //定时自动上报缓存数据
                                        UserDataManager.getInstance().getProductReceiptKeeper().reportCahceProductReceipts();
                                    } catch (KeeperNullPointerException e) {
                                        YLog.d(TAG, "auto-reportServer productReceipt failed, " + e.getMessage());
                                    }
                                    uploadTimestamp = System.currentTimeMillis();
                                } else {
                                    YLog.d(TAG, "report date to server failed, beacause is yid is null, user not-login UserCenter");
                                }
                            } else {
                                YLog.d(TAG, "Yodo1AntiAddictionLooperTask loop, Let's skip over upload data to server, because is correct serverTime failed!");
                            }
                        }
                    });
                }

                // The timestamp advances before the request, so a failed refresh waits the full
                // thirty minutes before the next attempt.
                if (System.currentTimeMillis() - updateRuleTimestamp > _UPDATE_RULES_DELAYTIME) {
                    updateRuleTimestamp = System.currentTimeMillis();
                    RulesManager.getInstance().request(mContext, new AntiNetCallback() {
                        @Override
                        public void onResult(int responseCode, String response) {
                            if (responseCode == 200) {
                                YLog.d(TAG, "auto-updateRules successful");
                            } else {
                                YLog.d(TAG, " auto-updateRules failed, response = " + response);
                            }
                        }
                    });
                }

                try {
                    // A KeeperNullPointerException from getPlayTimeKeeper skips all keeper and
                    // limit checks for this tick.
                    if (UserDataManager.getInstance().getPlayTimeKeeper().isAlive()) {
                        if (isTimerStarted()) {
                            UserDataManager.getInstance().getPlayTimeKeeper().jumpSecond();
                        }

                        // Forbidden time is checked before play time. A false answer stops the
                        // service, and the return also skips the auto-offline block for this tick.
                        if (!listener.onVerifyForbiddenTime()) {
                            stop();
                            return;
                        }

                        if (!listener.onVerifyPlayTime()) {
                            stop();
                            return;
                        }
                    }
                } catch (KeeperNullPointerException e) {
                    YLog.d(TAG, "Timer process miss, " + e.getMessage());
                }
            }

            if (!Yodo1AntiAddictionHelper.getInstance().appIsActive() && UserDataManager.getInstance().getUserData().isOnline()) {
                long diff = System.currentTimeMillis() - Yodo1AntiAddictionHelper.getInstance().getAppSleepTime();
                // diff below zero covers a clock set backwards. For example, if the app went to
                // sleep at T and it is now T+61000, then diff is 61000, above 60000, and an
                // offline request is sent if none is in flight and the last attempt was at least
                // 30000 ms ago.
                if ((diff < 0 || diff > _AUTO_OFFLINE_DELAYTIME) && !lockAutoOffline && (System.currentTimeMillis() - autoOfflineTimestamp) >= _AUTO_OFFLINE_RETRY_DELAYTIME) {
                    lockAutoOffline = true;
                    autoOfflineTimestamp = System.currentTimeMillis();
                    CNAntiAddictionHelper.getInstance().offline(new AntiNetCallback() {
                        @Override
                        public void onResult(int responseCode, String response) {
                            YLog.d(TAG, "Yodo1AntiAddictionLooperTask, auto-offline.");
                            lockAutoOffline = false;
                        }
                    });
                }
            }
        }

    }

    /**
     * Both methods are called on the Timer thread; returning false stops the service until resume
     * is called.
     */
    public interface Yodo1AntiAddictionServiceListener {
        boolean onVerifyForbiddenTime();

        boolean onVerifyPlayTime();
    }
}
