/*
 * Static entry points for the game's account features: login, account change, logout, user data,
 * leaderboards, achievements, cloud saves and screen recording. Every method forwards to one
 * Yodo1AccountHelper instance taken when the class loads, so all calls share its listener and its
 * record of the current user. The helper does the work; this class only adds log lines and default
 * arguments.
 */
package com.drateno.android.sdk.open;

import android.app.Activity;

import com.drateno.android.sdk.callback.Yodo1AccountListener;
import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.entity.User;

/**
 * 账号接口类，用于对接游戏账号接口
 */
public class Yodo1UserCenter {

    private static final String TAG = "[Yodo1UserCenter] ";
    private static final Yodo1AccountHelper helper = Yodo1AccountHelper.getInstance();

    public static void setListener(Yodo1AccountListener listener) {
        helper.setAccountListener(listener);
    }

    public static void login(Activity activity) {
        // The short form logs in through the channel with empty extra data, so login(activity) is
        // login(activity, LoginType.Channel, "").
        login(activity, LoginType.Channel, "");
    }

    public static void login(Activity activity, LoginType type, String data) {
        YLog.d(TAG, "The login method is called, type: " + type);
        // The false flag marks a plain login. changeAccount passes true to the same helper method,
        // so the two differ only in that flag.
        helper.login(activity, false, type, data);
    }

    public static void changeAccount(Activity activity, LoginType type, String data) {
        YLog.d(TAG, "The changeAccount method is called, type: " + type);
        helper.login(activity, true, type, data);
    }

    /**
     * Declared here with an Activity parameter: the 4399 channel calls it by reflection.
     */
    public static void logout(Activity activity) {
        YLog.d(TAG, "The logout method is called ...");
        helper.logout(activity);
    }

    public static void sumbitUser(Activity activity, User user) {
        helper.submitUser(activity, user);
    }

    public static boolean isLogin() {
        // isLogin and getUser read the same record from helper.getUser(): isLogin reads its login
        // flag and getUser reads the User inside it.
        return helper.getUser().isLogin();
    }

    public static User getUser() {
        return helper.getUser().getUser();
    }

    public static boolean openLeaderboards(Activity activity) {
        return helper.openLeaderboards(activity);
    }

    public static boolean updateScore(Activity activity, String leaderboardId, long score) {
        return helper.updateScore(activity, leaderboardId, score);
    }

    public static boolean achievementsOpen(Activity activity) {
        return helper.achievementsOpen(activity);
    }

    public static boolean achievementsUnlock(Activity activity, String achievementId) {
        // Unlocking without a step passes 0 as the step to the helper.
        return achievementsUnlock(activity, achievementId, 0);
    }

    public static boolean achievementsUnlock(Activity activity, String achievementId, int step) {
        return helper.achievementsUnlock(activity, achievementId, step);
    }

    public static void getAchievementSteps(Activity activity, Yodo1ResultCallback callback) {
        helper.getAchievementSteps(activity, callback);
    }

    public static void saveToCloud(Activity activity, String name, String data) {
        helper.saveToCloud(activity, name, data);
    }

    public static void loadToCloud(Activity activity, String name, Yodo1ResultCallback callback) {
        helper.loadToCloud(activity, name, callback);
    }

    public static void showRecordVideo(Activity activity) {
        helper.screenRecording(activity);
    }

    public static boolean isCaptureSupported(Activity activity) {
        return helper.isCaptureSupported(activity);
    }

    public static boolean isLoginByChannel(Activity activity) {
        return helper.isLoginByChannel(activity);
    }
}
