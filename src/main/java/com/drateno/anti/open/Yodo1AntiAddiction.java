/*
 * A static front end for the anti-addiction SDK: each method except isGuestUser passes its
 * arguments straight to the matching method of the Yodo1AntiAddictionHelper singleton. isGuestUser
 * instead reads the player type held by the UserDataManager singleton. No state is kept here, and
 * results reach callers only through the callback objects they pass in.
 */
package com.drateno.anti.open;

import android.app.Activity;

import com.drateno.anti.callback.Yodo1AntiAddictionListener;
import com.drateno.anti.callback.Yodo1CertificationCallback;
import com.drateno.anti.callback.Yodo1UserBehaviourCallback;
import com.drateno.anti.callback.Yodo1VerifyPurchaseCallback;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.helper.Yodo1AntiAddictionEvent;
import com.drateno.anti.helper.Yodo1AntiAddictionHelper;
import com.drateno.anti.manager.UserDataManager;

import java.lang.reflect.Method;

/**
 * SDK初始化
 *
 * */
public class Yodo1AntiAddiction {

    public Yodo1AntiAddiction() {

    }

    /**
     * 初始化
     *
     * @param activity
     * @param gameId            游戏的唯一标识
     * @param listener    防沉迷的回调接口
     */
    public static void init(Activity activity, String gameId, final Yodo1AntiAddictionListener listener) {
        // Delegates to the helper's four-argument init with an empty key, so this overload behaves
        // as init(activity, gameId, "", listener).
        Yodo1AntiAddictionHelper.getInstance().init(activity, gameId, "", listener);
    }

    public static void init(Activity activity, String gameId, String key, final Yodo1AntiAddictionListener listener) {
        Yodo1AntiAddictionHelper.getInstance().init(activity, gameId, key, listener);
    }

    /**
     * 认证
     *
     * @param activity
     * @param userID       用户ID
     * @param callback  认证结果回调
     */
    public static void verifyCertificationInfo(final Activity activity, final String userID, final Yodo1CertificationCallback callback) {
        Yodo1AntiAddictionHelper.getInstance().verifyCertificationInfo(activity, userID, callback);
    }

    /**
     * Variant for callers that supply a target object and a Method instead of a callback object.
     * The wrapper below invokes that method on target with the single EventAction result, so the
     * method must take one parameter that accepts an EventAction. For a static method, target may
     * be null.
     */
    public static void verifyCertificationInfo(final Activity activity, final String userID, final Object target, final Method callback) {
        Yodo1AntiAddictionHelper.getInstance().verifyCertificationInfo(activity, userID, new Yodo1CertificationCallback() {

            @Override
            public void onResult(Yodo1AntiAddictionEvent.EventAction action) {
                try {
                    callback.invoke(target, action);
                } catch (Exception e) {
                    // Any failure of the reflective call, such as a wrong signature or an
                    // exception thrown inside the method, is only printed and the result goes
                    // nowhere else.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上线
     *
     * @param callback 上报结果回调
     */
    public static void online(final Yodo1UserBehaviourCallback callback) {
        // Going online maps to the helper's startGame, and going offline below maps to endGame.
        Yodo1AntiAddictionHelper.getInstance().startGame(callback);
    }


    /**
     * 下线
     *
     * @param callback 上报结果回调
     */
    public static void offline(final Yodo1UserBehaviourCallback callback) {
        Yodo1AntiAddictionHelper.getInstance().endGame(callback);
    }


    /**
     * 充值验证
     *
     * @param iRmb
     * @param callback
     */
    public static void verifyPurchase(final double iRmb, final String tradeSummary, final Yodo1VerifyPurchaseCallback callback) {
        // The cast truncates toward zero, so an amount of 6.99 reaches the helper as 6 and 0.5 as
        // 0.
        Yodo1AntiAddictionHelper.getInstance().verifyPurchase((int)iRmb, tradeSummary, callback);
    }

    public static void reportProductReceipt(final Yodo1ProductReceipt productReceipt) {
        Yodo1AntiAddictionHelper.getInstance().reportProductReceipt(productReceipt);
    }

    public static boolean isGuestUser() {
        return UserDataManager.getInstance().getUserData().getPlayerType() == AntiUserData.PlayerType.Guest;
    }
}
