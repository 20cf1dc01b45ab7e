package cn.m4399.operate;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the 4399 operate SDK, the 4399 channel's sign-in, billing and game-box service,
 * which no registry serves. Login and switchAccount sign a player in, who stays signed in until
 * logout; recharge answers unpaid unless a test sets rechargePaid, and then tells the payment
 * stand-in of the paid order, as the channel's server tells the game's; shouldQuitGame asks the player.
 * Each call is printed and kept in calls, so that a run shows it and a test can read it.
 */
public class OperateCenter {
    public static final List<String> calls = new ArrayList<>();
    /** Whether recharge answers paid; only a test sets it. */
    public static boolean rechargePaid = false;

    private static OperateCenter instance;
    private OperateConfig config;
    private OnInitGlobalListener globalListener;
    private User user;
    private int signIns;

    public interface OnInitGlobalListener {
        void onInitFinished(boolean isLogin, User user);

        void onUserAccountLogout(boolean fromUserCenter);

        void onSwitchUserAccountFinished(boolean isSwitched, User user);
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean isLoginSuccessful, int resultCode, User user);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean isSuccessful, int resultCode, String msg);
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean quit);
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static synchronized OperateCenter getInstance() {
        if (instance == null) {
            instance = new OperateCenter();
        }
        return instance;
    }

    private static void log(String call) {
        calls.add(call);
        System.out.println("[4399] " + call);
    }

    public void setConfig(OperateConfig config) {
        this.config = config;
    }

    public void init(Activity activity, OnInitGlobalListener listener) {
        log("init gameKey=" + (config == null ? null : config.getGameKey()));
        globalListener = listener;
        listener.onInitFinished(isLogin(), user);
    }

    public boolean isLogin() {
        return user != null;
    }

    public void login(Activity activity, OnLoginFinishedListener listener) {
        if (user == null) {
            signIn();
        }
        log("login " + user);
        listener.onLoginFinished(true, 0, user);
    }

    public void switchAccount(Activity activity, OnLoginFinishedListener listener) {
        signIn();
        log("switchAccount " + user);
        listener.onLoginFinished(true, 0, user);
    }

    private void signIn() {
        signIns++;
        user = new User(String.valueOf(100000 + signIns), UUID.randomUUID().toString());
    }

    public void logout() {
        log("logout " + user);
        user = null;
        if (globalListener != null) {
            globalListener.onUserAccountLogout(false);
        }
    }

    public void recharge(Activity activity, int price, String orderId, String productName,
                         OnRechargeFinishedListener listener) {
        log("recharge " + price + " order=" + orderId + " name=" + productName + (rechargePaid ? " paid" : " unpaid"));
        if (rechargePaid) {
            try {
                // as the channel's server tells the game's server of the payment
                standin.PaymentService.channelPaid("4399", orderId, price);
            } catch (Exception e) {
                System.out.println("[4399] notice not sent: " + e);
            }
            listener.onRechargeFinished(true, 0, "paid");
        } else {
            listener.onRechargeFinished(false, 1, "unpaid");
        }
    }

    public void startGameBox(Activity activity) {
        log("startGameBox");
    }

    public void showGameForum(Activity activity) {
        log("showGameForum");
    }

    public void showGameCommentArea(Activity activity) {
        log("showGameCommentArea");
    }

    public void shouldQuitGame(Activity activity, final OnQuitGameListener listener) {
        log("shouldQuitGame");
        new AlertDialog.Builder(activity)
                .setMessage("Quit the game?")
                .setCancelable(false)
                .setPositiveButton("Quit", (dialog, which) -> listener.onQuitGame(true))
                .setNegativeButton("Stay", (dialog, which) -> listener.onQuitGame(false))
                .show();
    }
}
