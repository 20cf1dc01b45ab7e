/*
 * Lifecycle callbacks that turn activity events into anti-addiction timer, cache and online state,
 * kept in the Yodo1AntiAddictionHelper and UserDataManager singletons. Only onActivityStarted
 * reacts to every activity. Resume, pause, stop and destroy act only when the activity's class
 * matches Yodo1AntiAddictionHelper._mainActivityClassName, so that name must be set before the
 * main activity starts. On resume, the timer restarts, and a logged-in player who entered the game
 * but is offline is reported online again. On stop, the timer halts, the cache is saved, the sleep
 * time is recorded, the app is marked inactive and an online player is reported offline.
 */
package com.drateno.anti.factory;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.helper.CNAntiAddictionHelper;
import com.drateno.anti.helper.Yodo1AntiAddictionHelper;
import com.drateno.anti.manager.UserDataManager;

public class Yodo1AntiAddictionActivityObserver implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "[Yodo1AntiAddiction][Yodo1AntiAddictionActivityObserver] ";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        YLog.d(TAG, "onActivityCreated  " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        YLog.d(TAG, "onActivityStarted  " + activity.getClass().getSimpleName());
        // Not filtered by isMainActivity, so starting any activity, including a secondary one,
        // marks the app active.
        Yodo1AntiAddictionHelper.getInstance().setActive(true);
    }

    /**
     * 等同于App的onResume方法
     * 用于判断玩家是否在线并上线
     *
     * @param activity
     */
    @Override
    public void onActivityResumed(Activity activity) {
        //如果主Activity设置不成功，切换游戏会坑爹
        if (!isMainActivity(activity)) {
            // Secondary activities return here, so switching between a game's own screens neither
            // stops the timer nor reports online or offline.
            return;
        }
        YLog.d(TAG, "onActivityResumed  " + activity.getClass().getSimpleName());
        // The timer and the active flag are both set before the network check, so counting resumes
        // even if the online report below fails.
        Yodo1AntiAddictionHelper.getInstance().setTimerStatus(true);
        Yodo1AntiAddictionHelper.getInstance().setActive(true);

        //如果是登陆状态且已进入游戏但不在线，唤醒后重新上线
        if (null != UserDataManager.getInstance().getUserData()
                && !TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getYid()) && UserDataManager.getInstance().getUserData().isEnterGameFlag()) {
            // online() also returns 200 early for an online player; this check just avoids the
            // call.
            if (!UserDataManager.getInstance().getUserData().isOnline()) {
                CNAntiAddictionHelper.getInstance().online(new AntiNetCallback() {
                    @Override
                    public void onResult(int result, String body) {
                        YLog.i(TAG, "onActivityResumed, auto-online. result = " + result);
                        // Every non-200 result counts as a disconnect, including the -1 that
                        // online() returns when another online or offline request still holds its
                        // lock.
                        if (result != 200) {
                            Yodo1AntiAddictionHelper.getInstance().callbackPlayerDisconnect();
                        }
                    }
                });
            }
        }
    }

    /**
     * 活动内容失去焦点，没有完全脱离活动界面
     * 如果活动返回可见状态，系统会调用onResume方法
     *
     * @param activity
     */
    @Override
    public void onActivityPaused(Activity activity) {
        //如果主Activity设置不成功，切换游戏会坑爹
        if (!isMainActivity(activity)) {
            return;
        }
        YLog.d(TAG, "onActivityPaused  " + activity.getClass().getSimpleName());
        // Pausing only stops the timer; saving the cache and going offline happen in
        // onActivityStopped, which follows when the activity is fully hidden.
        Yodo1AntiAddictionHelper.getInstance().setTimerStatus(false);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        //如果主Activity设置不成功，切换游戏会坑爹
        if (!isMainActivity(activity)) {
            return;
        }
        YLog.d(TAG, "onActivityStopped " + activity.getClass().getSimpleName());
        //停止计时器
        Yodo1AntiAddictionHelper.getInstance().setTimerStatus(false);
        //保存内存缓存数据
        Yodo1AntiAddictionHelper.getInstance().saveCache();
        //记录切后台时间，并设置为非激活状态
        Yodo1AntiAddictionHelper.getInstance().setAppSleepTime(System.currentTimeMillis());
        // The sleep timestamp is written before the app is marked inactive, so the helper has the
        // moment it went to the background.
        Yodo1AntiAddictionHelper.getInstance().setActive(false);
        //当退出到后台时 如果没关闭程序、也没从后台杀死应用，这个时候没有离线操作。应该执行离线操作。在下次程序唤醒时走唤醒后的上线操作
        if(UserDataManager.getInstance().getUserData().isOnline()){
            // If this report fails, CNAntiAddictionHelper stores the offline behaviour in the
            // database so that it can be reported again before a later online report.
            CNAntiAddictionHelper.getInstance().offline(new AntiNetCallback() {
                @Override
                public void onResult(int result, String body) {
                    YLog.i(TAG, "onActivityDestroyed, auto-offline. result = " + result);
                }
            });
        }
    }

    /**
     * Intentionally empty: saving instance state has no anti-addiction effect.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        //如果主Activity设置不成功，切换游戏会坑爹
        if (!isMainActivity(activity)) {
            return;
        }
        // Unlike onActivityStopped, this neither stops the timer nor reports offline; it only
        // saves the cache and marks the app asleep.
        YLog.d(TAG, "onActivityDestroyed  " + activity.getClass().getSimpleName());
        //保存内存缓存数据
        Yodo1AntiAddictionHelper.getInstance().saveCache();
        //设置当前为非激活活动状态
        Yodo1AntiAddictionHelper.getInstance().setAppSleepTime(System.currentTimeMillis());
        Yodo1AntiAddictionHelper.getInstance().setActive(false);
    }

    /**
     * 判断是否为主activity，因防沉迷调用SDK所传的主activity正确与否关系重大
     *
     * @param activity
     * @return
     */
    private boolean isMainActivity(Activity activity) {
        if (null == activity) {
            return false;
        }
        // The match uses getClass().getName(), the fully qualified name, so a stored simple name
        // such as "MainActivity" never matches "com.example.MainActivity".
        String mainActivityName = Yodo1AntiAddictionHelper._mainActivityClassName;
        if (TextUtils.isEmpty(mainActivityName)) {
            // With no name configured, every main-activity-gated callback returns early, so only
            // the active flag from onActivityStarted is ever updated.
            return false;
        }
        YLog.d(TAG, "mainActivityName : " + mainActivityName);
        if (activity.getClass().getName().equals(mainActivityName)) {
            return true;
        }
        return false;
    }
}
