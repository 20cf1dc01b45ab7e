/*
 * Adapts the anti-addiction helper to a string-based bridge. Each call takes a game object name
 * and a callback method name and registers a callback with the Yodo1AntiAddictionHelper singleton.
 * When that callback fires, the result becomes a JSON string sent back through unitySendMessage.
 * The result_type field tells the receiver which kind of message arrived, because the listener
 * given to Init delivers init, time-limit and disconnection messages to the same target. Init must
 * run before VerifyCertificationInfo, since it stores the activity that certification later uses.
 */
package com.drateno.anti.open;

import android.app.Activity;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.bridge.open.IYodo1AntiInterface;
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
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1AntiAddictionJson implements IYodo1AntiInterface {
    public static final String TAG = "[Yodo1AntiAddiction][Yodo1AntiAddictionJson]";

    /**
     * These are the values written under the result_type key, and Online and Offline both report
     * with RESULT_TYPE_USER_BEHAVIOUR.
     */
    public static final int RESULT_TYPE_INIT = 8001;
    public static final int RESULT_TYPE_TIME_LIMIT = 8002;
    public static final int RESULT_TYPE_CERTIFICATION = 8003;
    public static final int RESULT_TYPE_VERIFY_PURCHASE = 8004;
    public static final int RESULT_TYPE_PLAYER_DISCONNECTION = 8005;
    public static final int RESULT_TYPE_USER_BEHAVIOUR = 8006;

    /**
     * These JSON key names are shared by every message built in this class. The title key is
     * shadowed by a parameter of the same name in onTimeLimitNotify and onPlayerDisconnection,
     * which is why those callbacks reach it as Yodo1AntiAddictionJson.title.
     */
    private static final String result_type = "result_type";
    private static final String event_action = "event_action";
    private static final String event_code = "event_code";
    private static final String state = "state";
    private static final String title = "title";
    private static final String content = "content";


    /**
     * Set by the six-argument Init and read by VerifyCertificationInfo; it stays null until Init
     * has run.
     */
    private Activity activity;

    /**
     * 初始化
     *
     * @param activity
     * @param gameId  游戏的唯一标识
     * @param gameObjectName
     * @param callbackName
     */
    @Override
    public void Init(Activity activity, String gameId, String key, final String gameObjectName, final String callbackName) {
        // Forwards to the six-argument Init with an empty gcm value.
        Init(activity, gameId, key, "", gameObjectName, callbackName);
    }

    @Override
    public void Init(Activity activity, String gameId, String key, String gcm, final String gameObjectName, final String callbackName) {
        this.activity = activity;
        // One listener serves the whole session, and every message it produces goes to the
        // gameObjectName and callbackName given in this call.
        Yodo1AntiAddictionHelper.getInstance().init(activity, gameId, key, new Yodo1AntiAddictionListener() {
            @Override
            public void onInitFinish(boolean isSuccess, String resultMsg) {
                Map<String, Object> jsonmap = new LinkedHashMap<String, Object>();
                jsonmap.put(result_type, RESULT_TYPE_INIT);
                jsonmap.put(state, isSuccess);
                jsonmap.put(content, resultMsg);
                // For a successful init this yields a JSON object with result_type 8001, state
                // true and content set to resultMsg.
                String jsonresult = new JSONObject(jsonmap).toString();
                YLog.d(TAG, "init -> onInitFinish : " + jsonresult);
                unitySendMessage(gameObjectName, callbackName, jsonresult);
            }

            @Override
            public void onTimeLimitNotify(Yodo1AntiAddictionEvent event, String title, String message) {
                Map<String, Object> jsonmap = new LinkedHashMap<String, Object>();
                jsonmap.put(result_type, RESULT_TYPE_TIME_LIMIT);
                // The receiver gets the numeric value() of the event's action, not the enum name.
                jsonmap.put(event_action, event.getAction().value());
                jsonmap.put(event_code, event.getAction().value());
                jsonmap.put(Yodo1AntiAddictionJson.title, title);
                jsonmap.put(content, message);
                String jsonresult = new JSONObject(jsonmap).toString();
                YLog.d(TAG, "init -> onTimeLimitNotify : " + jsonresult);
                unitySendMessage(gameObjectName, callbackName, jsonresult);
            }

            @Override
            public void onPlayerDisconnection(String title, String message) {
                Map<String, Object> jsonmap = new LinkedHashMap<String, Object>();
                jsonmap.put(result_type, RESULT_TYPE_PLAYER_DISCONNECTION);
                jsonmap.put(Yodo1AntiAddictionJson.title, title);
                jsonmap.put(content, message);
                String jsonresult = new JSONObject(jsonmap).toString();
                YLog.d(TAG, "init -> onPlayerDisconnection : " + jsonresult);
                unitySendMessage(gameObjectName, callbackName, jsonresult);
            }

        });
    }

    /**
     * 认证
     *
     * @param userId
     * @param gameObjectName
     * @param callbackName
     */
    @Override
    public void VerifyCertificationInfo(final String userId, final String gameObjectName, final String callbackName) {
        // Uses the activity stored by Init; if Init has not run yet, null is passed as the
        // activity.
        Yodo1AntiAddictionHelper.getInstance().verifyCertificationInfo(activity, userId, new Yodo1CertificationCallback() {
            @Override
            public void onResult(Yodo1AntiAddictionEvent.EventAction action) {
                Map<String, Object> jsonmap = new LinkedHashMap<String, Object>();
                jsonmap.put(result_type, RESULT_TYPE_CERTIFICATION);
                // The action is sent as its value(), so the receiver gets a result_type 8003
                // message carrying that number under event_action.
                jsonmap.put(event_action, action.value());
                String jsonresult = new JSONObject(jsonmap).toString();
                YLog.d(TAG, "verifyCertificationInfo -> onResult : " + jsonresult);
                unitySendMessage(gameObjectName, callbackName, jsonresult);
            }
        });
    }


    /**
     * 上线
     *
     * @param gameObjectName
     * @param callbackName
     */
    @Override
    public void Online(final String gameObjectName, final String callbackName) {
        // Online maps to the helper's startGame, and the reply is a result_type 8006 message with
        // state and content.
        Yodo1AntiAddictionHelper.getInstance().startGame(new Yodo1UserBehaviourCallback() {
            @Override
            public void onBehaviourResult(boolean isSuccess, String resultMsg) {
                Map<String, Object> jsonmap = new LinkedHashMap<String, Object>();
                jsonmap.put(result_type, RESULT_TYPE_USER_BEHAVIOUR);
                jsonmap.put(state, isSuccess);
                jsonmap.put(content, resultMsg);
                String jsonresult = new JSONObject(jsonmap).toString();
                YLog.d(TAG, "Yodo1UserBehaviourCallbackHandler -> onResult : " + jsonresult);
                unitySendMessage(gameObjectName, callbackName, jsonresult);
            }
        });
    }


    /**
     * 下线
     *
     * @param gameObjectName
     * @param callbackName
     */
    @Override
    public void Offline(final String gameObjectName, final String callbackName) {
        // Offline maps to endGame and replies with the same 8006 message shape as Online, so
        // passing a different callbackName is how the receiver tells the two apart.
        Yodo1AntiAddictionHelper.getInstance().endGame(new Yodo1UserBehaviourCallback() {
            @Override
            public void onBehaviourResult(boolean isSuccess, String resultMsg) {
                Map<String, Object> jsonmap = new LinkedHashMap<String, Object>();
                jsonmap.put(result_type, RESULT_TYPE_USER_BEHAVIOUR);
                jsonmap.put(state, isSuccess);
                jsonmap.put(content, resultMsg);
                String jsonresult = new JSONObject(jsonmap).toString();
                YLog.d(TAG, "Yodo1UserBehaviourCallbackHandler -> onResult : " + jsonresult);
                unitySendMessage(gameObjectName, callbackName, jsonresult);
            }
        });
    }


    /**
     * 充值验证
     *
     * @param iRmb
     * @param gameObjectName
     * @param callbackName
     */
    @Override
    public void VerifyPurchase(final double iRmb, final String tradeSummary, final String gameObjectName, final String callbackName) {
        // The amount is truncated to an int before the check, so 12.5 becomes 12.
        Yodo1AntiAddictionHelper.getInstance().verifyPurchase((int)iRmb, tradeSummary, new Yodo1VerifyPurchaseCallback() {

            @Override
            public void onResult(boolean isSuccess, String resultMsg) {
                Map<String, Object> jsonmap = new LinkedHashMap<String, Object>();
                jsonmap.put(result_type, RESULT_TYPE_VERIFY_PURCHASE);
                jsonmap.put(state, isSuccess);
                jsonmap.put(content, resultMsg);
                String jsonresult = new JSONObject(jsonmap).toString();
                YLog.d(TAG, "verifyPurchase -> onResult : " + jsonresult);
                unitySendMessage(gameObjectName, callbackName, jsonresult);
            }

        });
    }

    /**
     * Being static, the looked-up method is cached once for all instances and reused by every
     * later send.
     */
    private static Method sendMsg;

    /**
     * Sends one message through the static sendMessage(String, String, String) of
     * Yodo1AntiAdapter, which is found by name at run time, so this class holds no compile-time
     * reference to it. If the class or method is missing, or the call throws, the exception is
     * logged and the message is lost. After a failed lookup sendMsg stays null, so the next send
     * tries the lookup again.
     */
    private void unitySendMessage(String sceneName, String methodName, String msg) {
        try {
            if (sendMsg == null) {
                Class<?> clazz = Class.forName("com.drateno.anti.bridge.adapter.Yodo1AntiAdapter");
                sendMsg = clazz.getMethod("sendMessage", String.class, String.class, String.class);
                sendMsg.setAccessible(true);
            }
            // The null receiver is accepted only because sendMessage is static; the arguments go
            // in the order game object name, method name, JSON text.
            sendMsg.invoke(null, sceneName, methodName, msg);
        } catch (Exception e) {
            YLog.d(TAG, e);
        }
    }

    /**
     * 上报商品收据
     *
     * @param productReceiptJson
     */
    @Override
    public void ReportProductReceipt(String productReceiptJson) {
        // If any field is missing or not a string, or money is not a number, the exception is
        // logged and null is reported in place of a receipt.
        Yodo1ProductReceipt productReceipt = null;
        try {
            JSONObject receipt = new JSONObject(productReceiptJson);
            String orderID = receipt.getString("orderId");
            String itemCode = receipt.getString("itemCode");
            String itemType = receipt.getString("itemType");
            // money must be a JSON string holding a number.
            double money = Double.parseDouble(receipt.getString("money"));
            String currencyCode = receipt.getString("currency");
            // A receipt is built only when all five fields parse. For example, orderId "A1",
            // itemCode "gem", itemType "c", money "6.0" and currency "CNY" give a receipt with
            // money 6.0.
            productReceipt = new Yodo1ProductReceipt(orderID, itemCode, itemType, money, currencyCode);
        } catch (JSONException | NumberFormatException e) {
            YLog.d(TAG, e);
        }
        Yodo1AntiAddictionHelper.getInstance().reportProductReceipt(productReceipt);
    }

    /**
     * 游客判断
     */
    @Override
    public boolean IsGuestUser() {
        // Compares the stored player type with Guest, so any other type, including a null one,
        // gives false.
        return UserDataManager.getInstance().getUserData().getPlayerType() == AntiUserData.PlayerType.Guest;
    }
}
