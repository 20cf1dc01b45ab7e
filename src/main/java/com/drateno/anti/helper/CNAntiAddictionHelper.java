/*
 * Reports player online and offline behaviour to the anti-addiction server through a lazily
 * created singleton. online() first replays one cached offline report from the SQL store, then
 * reports online and stores the sessionId the server returns. offline() reports with that
 * sessionId and, on failure, writes the behaviour to the store for replay. A static isRequesting
 * flag makes any online or offline call that arrives during a request return -1 at once. Results
 * are 200 on success or when nothing needs doing, -1 when blocked, not logged in or given a bad
 * response, -2 when there is no sessionId, and otherwise the network code.
 */
package com.drateno.anti.helper;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.db.sql.CNUserBehaviourSQLFunction;
import com.drateno.anti.entity.CNUserBehaviour;
import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.manager.AppSettingManager;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.net.Yodo1AntiAddictionNets;

import java.util.List;

import org.json.JSONObject;

public class CNAntiAddictionHelper {
    private static final String TAG = "[Yodo1AntiAddiction][CNAntiAddictionHelper]";
    /**
     * Created on the first getInstance() call and then reused.
     */
    private static CNAntiAddictionHelper instance;

    //防沉迷状态上报请求锁：一个代码块执行完之前不允许接受其他请求
    private static boolean isRequesting = false;

    private CNAntiAddictionHelper() {

    }

    /**
     * 获取单例
     *
     * @return
     */
    public static CNAntiAddictionHelper getInstance() {
        if (instance == null) {
            instance = new CNAntiAddictionHelper();
        }

        return instance;
    }

    /**
     * 验证玩家当前的游玩状态并判断是否上线
     */
    public void online(final AntiNetCallback callback) {
        YLog.d(TAG, "call online. ");
        // A blocked call is not queued; the caller simply gets -1 and must retry later.
        if (isRequesting) {
            YLog.d(TAG, "StatusReport is Requesting.onlineCall when finished.");
            callback.onResult(-1, "");
            return;
        }
        // needAnti starts false, so missing rules take the same path as the switch being off: no
        // network call, result 200.
        boolean needAnti = false;
        try {
            needAnti = RulesManager.getInstance().getRules().isSwitchStatus();
        } catch (MissingAntiAddictionRulesException e) {
            YLog.e(TAG, " checkNeedAntiAddiction error, get rule miss, " + e.getMessage());
        }
        if (!needAnti) {
            YLog.d(TAG, "online, anti switchStatus = false, return");
            callback.onResult(200, "");
            return;
        }

        // An online player returns here with 200, so repeated calls never open a second session.
        if (UserDataManager.getInstance().getUserData().isOnline()) {
            YLog.d(TAG, "call online, player is online, not-repeated");
            callback.onResult(200, "");
            return;
        }
        //新上线，使用新的sessionId
        if (null == UserDataManager.getInstance().getUserData() || TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getYid())) {
            YLog.d(TAG, "call online, yid is null, player not login");
            callback.onResult(-1, "");
            return;
        }
        // The session is cleared, so the online behaviour below is sent with an empty sessionId;
        // the real one is only set from the server's response.
        UserDataManager.getInstance().getUserData().setSessionId("");
        final CNUserBehaviour behaviour = new CNUserBehaviour();
        behaviour.setBehaviorType(CNUserBehaviour.CNBehaviorType.Online);
        behaviour.setDeviceId(AppSettingManager.getInstance().getDeviceId());
        behaviour.setHappenTimestamp(TimeClock.getNowTime());
        behaviour.setSessionId(UserDataManager.getInstance().getUserData().getSessionId());
        behaviour.setPlayerType(UserDataManager.getInstance().getUserData().getPlayerType());
        behaviour.setYid(UserDataManager.getInstance().getUserData().getYid());
        behaviour.setUid(UserDataManager.getInstance().getUserData().getUid());
        behaviour.setGameVersion(AppSettingManager.getInstance().getGameVersion());
        behaviour.setSdkVersion(AppSettingManager.getInstance().getSdkVersion());

        // The lock covers both the make-up offline report and the online report.
        isRequesting = true;
        //先补报缓存中未成功的下线行为，成功后再上报本次上线行为
        reportBeforeOfflineBehaviour(behaviour.getUid(), behaviour.getYid(), new AntiNetCallback() {
            // The lock, taken just before the replay, covers both requests and is released in each
            // terminal branch below.
            @Override
            public void onResult(int result, String body) {
                // Only a successful replay, or having nothing to replay, lets the online report go
                // out; otherwise online fails with the replay's code.
                if (result == 200) {
                    reportUserBehaviour(behaviour, new AntiNetCallback() {
                        @Override
                        public void onResult(int result, String body) {
                            YLog.d(TAG, "user online, reportBehaviour code = " + result + ", resp = " + body);
                            // The lock is released before the callback runs, so the caller may
                            // call online() or offline() again from inside it.
                            isRequesting = false;
                            if (result == 200) {
                                //解析服务端返回的sessionId
                                try {
                                    // A response body such as {"data":{"sessionId":"..."}} is
                                    // expected; a missing "data" object gives -1 and leaves the
                                    // player offline.
                                    JSONObject data = new JSONObject(body).optJSONObject("data");
                                    if (data != null) {
                                        String sessionId = data.optString("sessionId");
                                        // The sessionId is stored before the online flag, so
                                        // offline() never sees an online player without this
                                        // session.
                                        UserDataManager.getInstance().getUserData().setSessionId(sessionId);//至此玩家的sessionid才真正被赋值
                                        UserDataManager.getInstance().getUserData().setOnlineStatus(true);
                                        YLog.d(TAG, ", user online, reportBehaviour successful, sessionId = " + UserDataManager.getInstance().getUserData().getSessionId());
                                        callback.onResult(result, "");
                                    } else {
                                        callback.onResult(-1, "上线请求失败，账户异常");
                                        YLog.d(TAG, ", user online, reportBehaviour error, sessionId = null");
                                    }
                                } catch (Exception e) {
                                    YLog.e(TAG, e);
                                    // Bad JSON goes here: the player stays offline and the caller
                                    // gets -1.
                                    callback.onResult(-1, "上线请求失败，账户异常");
                                }

                            } else {
                                // A failed network request passes its own code back unchanged,
                                // unlike the parsing failures above, which give -1.
                                callback.onResult(result, "上线请求失败，请检查网络情况");
                            }
                        }
                    });

                } else {
                    YLog.e(TAG, "online, reportBeforeOfflineBehaviour is error, code = " + result + ", resp = " + body);
                    isRequesting = false;
                    callback.onResult(result, "上线请求失败，请检查网络情况");
                }
            }
        });
    }

    /**
     * 判断玩家当前是否在线并下线
     */
    public void offline(final AntiNetCallback callback) {
        // Unlike online(), there is no null check on getUserData() here; logging the online flag
        // already reads it.
        YLog.d(TAG, "call offline, Player status: isOnline: " + UserDataManager.getInstance().getUserData().isOnline());
        if (isRequesting) {
            YLog.d(TAG, "StatusReport is Requesting.offlineCall when finished.");
            callback.onResult(-1, "");
            return;
        }
        boolean needAnti = false;
        try {
            needAnti = RulesManager.getInstance().getRules().isSwitchStatus();
        } catch (MissingAntiAddictionRulesException e) {
            YLog.e(TAG, " checkNeedAntiAddiction error, get rule miss, " + e.getMessage());
        }
        // As in online(), missing rules count as the switch being off, and offline reports success
        // without a request.
        if (!needAnti) {
            YLog.d(TAG, "offline, anti switchStatus = false, return");
            callback.onResult(200, "");
            return;
        }
        // An offline player returns 200, so repeated offline calls are harmless.
        if (!UserDataManager.getInstance().getUserData().isOnline()) {
            YLog.d(TAG, "call online, player is offline, not-repeated");
            callback.onResult(200, "");
            return;
        }
        //sessionId为空时无法下线
        if (TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getSessionId())) {
            YLog.w(TAG, "call offline, failed, sessionid is null ");
            callback.onResult(-2, "sessionId为空");
            return;
        }
        // The lock is taken only after every early return, so none of those returns can leave it
        // held.
        isRequesting = true;
        //非空时 发送网络请求离线
        final CNUserBehaviour behaviour = new CNUserBehaviour();
        behaviour.setBehaviorType(CNUserBehaviour.CNBehaviorType.Offline);
        behaviour.setDeviceId(AppSettingManager.getInstance().getDeviceId());
        behaviour.setHappenTimestamp(TimeClock.getNowTime());
        behaviour.setSessionId(UserDataManager.getInstance().getUserData().getSessionId());
        behaviour.setPlayerType(UserDataManager.getInstance().getUserData().getPlayerType());
        behaviour.setYid(UserDataManager.getInstance().getUserData().getYid());
        behaviour.setUid(UserDataManager.getInstance().getUserData().getUid());
        behaviour.setGameVersion(AppSettingManager.getInstance().getGameVersion());
        behaviour.setSdkVersion(AppSettingManager.getInstance().getSdkVersion());

        reportUserBehaviour(behaviour, new AntiNetCallback() {
            @Override
            public void onResult(int result, String body) {
                isRequesting = false;
                YLog.d(TAG, "user offline, reportBehaviour code = " + result + ", resp = " + body);
                //失败时缓存下线行为，下次上线前补报
                if (result == 200) {
                    // Success clears both the online flag and the sessionId, so the next online()
                    // starts a new session.
                    UserDataManager.getInstance().getUserData().setOnlineStatus(false);
                    UserDataManager.getInstance().getUserData().setSessionId("");
                    callback.onResult(200, "");
                } else {
                    // A failed report is persisted for reportBeforeOfflineBehaviour to send before
                    // a later online report; the online flag stays true.
                    CNUserBehaviourSQLFunction.createCNUserBehavior(behaviour);
                    callback.onResult(result, "下线请求失败，请检查网络情况");
                }
            }
        });
    }

    /**
     * 上报缓存的下线行为
     *
     * @param uid
     * @param yid
     * @param callback
     */
    private void reportBeforeOfflineBehaviour(String uid, String yid, final AntiNetCallback callback) {
        // Pending behaviours are looked up per player, by uid and yid together.
        List<CNUserBehaviour> behaviourList = CNUserBehaviourSQLFunction.queryCNUserBehaviorList(uid, yid);
        // With nothing cached, 200 is returned so that online() goes straight to its own report.
        if (behaviourList == null || behaviourList.size() <= 0) {
            callback.onResult(200, "");
            return;
        }
        // Only the first record is replayed per call; with two cached records, the second stays
        // until a later online().
        if (behaviourList.size() > 1) {
            YLog.d(TAG, "reportBeforeOfflineBehaviour, make up behavior warning, list.size() > 1");
        }
        final CNUserBehaviour behaviour = behaviourList.get(0);
        // A record with an empty sessionId cannot be paired with a session, so it is deleted
        // unsent and treated as success.
        if (TextUtils.isEmpty(behaviour.getSessionId())) {
            YLog.e(TAG, "reportBeforeOfflineBehaviour, make up behavior error, sessionId is null");
            //如果未成功的行为中sessionid为空，直接删除记录
            CNUserBehaviourSQLFunction.removeCNUserBehavior(behaviour.getSessionId());
            callback.onResult(200, "");
            return;
        }
        YLog.d(TAG, "user online,  call reportBeforeOfflineBehaviour");
        reportUserBehaviour(behaviour, new AntiNetCallback() {
            @Override
            public void onResult(int result, String body) {
                YLog.d(TAG, "user online, reportBeforeOfflineBehaviour, code = " + result + ", response = " + body);
                if (result == 200) {
                    // The record is deleted only after the server accepts it, so a failed replay
                    // keeps it for the next attempt.
                    CNUserBehaviourSQLFunction.removeCNUserBehavior(behaviour.getSessionId());
                    callback.onResult(200, "");
                } else {
                    YLog.e(TAG, "reportBeforeOfflineBehaviour, report make up behavior error");
                    // This failure code stops the online flow in online(), which releases the lock
                    // and reports a network error.
                    callback.onResult(result, "请求失败，请检查网络情况");
                }
            }
        });

    }

    /**
     * 上报用户行为，包括上下线行为
     *
     * @param behaviour
     * @param callback
     */
    private void reportUserBehaviour(CNUserBehaviour behaviour, AntiNetCallback callback) {
        // Both online and offline reports, and also replays, fail with -1 here unless the player
        // has a yid.
        if (null == UserDataManager.getInstance().getUserData() || TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getYid())) {
            callback.onResult(-1, "请先登录并获取实名信息后重试");
            return;
        }
        // The SDK version is set again at send time, so a replayed record goes out with the
        // current SDK version instead of the stored one.
        behaviour.setSdkVersion(AppSettingManager.getInstance().getSdkVersion());
        Yodo1AntiAddictionNets.getInstance().reportCNUserBehavior(behaviour, callback);
    }


    public void verifyAuthentication() {

    }

    public void queryAuthentication() {

    }
}
