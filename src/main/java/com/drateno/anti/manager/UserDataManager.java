/*
 * Holds one current anti-addiction user and its two keepers, and runs the real-name certification
 * requests against the server. reloadUser swaps in a fresh user when the account id changes and
 * destroys the old keepers. queryCertificationInfo and verifyCertificationInfo first do a device
 * login to get a yid when none is held, then request or submit certification, copy the reply into
 * the user and store it in the database. startAntiAddiction builds new keepers from the user and
 * the app settings, and decides from the server rules and the certification state whether the
 * service runs. The keepers are read through getters that throw once a keeper is missing or dead.
 */
package com.drateno.anti.manager;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.db.sql.UserSQLFunction;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.exception.KeeperNullPointerException;
import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.sdk.adapter.Yodo1OpsUser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataManager {
    public static final String TAG = "[Yodo1AntiAddiction][UserDataManager]";
    /**
     * Created lazily by getInstance; every later call returns this same object.
     */
    private static UserDataManager instance;
    /** 用户数据 */
    private AntiUserData mUser;
    /** 游戏时长器 */
    private PlayTimeKeeper mPlayTimeKeeper;
    /** 应用内支付器 */
    private ProductReceiptKeeper mProductReceiptKeeper;

    private UserDataManager() {
        mUser = new AntiUserData();
    }

    public static UserDataManager getInstance(){
        if (instance == null) {
            instance = new UserDataManager();
        }
        return instance;
    }

    /** 重载用户 */
    public void reloadUser(String accountId) {
        // Same account: cached age, whitelist and certification data are kept, and only yid and
        // uid are refreshed, and only when logged in.
        if (accountId.equals(mUser.getAccountId())) {
            if (Yodo1OpsUser.getInstance().isLogin()) {
                mUser.setYid(Yodo1OpsUser.getInstance().getYid());
                mUser.setUid(Yodo1OpsUser.getInstance().getUid());
            }
        } else {
            String yid = "";
            String uid = "";
            if (Yodo1OpsUser.getInstance().isLogin()) {
                // yid and uid are copied only if the logged-in yid differs from the previous
                // user's yid. Otherwise the new user starts with empty strings, so its next
                // certification call does a device login first.
                if (!Yodo1OpsUser.getInstance().getYid().equals(mUser.getYid())) {
                    yid = Yodo1OpsUser.getInstance().getYid();
                    uid = Yodo1OpsUser.getInstance().getUid();
                }
            }
            // A new AntiUserData drops the previous account's age, status, retry count and player
            // type.
            mUser = new AntiUserData();
            mUser.setAccountId(accountId);
            mUser.setYid(yid);
            mUser.setUid(uid);
            // The old keepers belong to the previous account, so they are destroyed here and must
            // be rebuilt by startAntiAddiction.
            reset();
        }
    }

    /**
     * After this, getPlayTimeKeeper and getProductReceiptKeeper throw KeeperNullPointerException
     * until startAntiAddiction creates new keepers.
     */
    private void reset() {
        if (mPlayTimeKeeper != null) {
            mPlayTimeKeeper.destory();
            mPlayTimeKeeper = null;
        }
        if (mProductReceiptKeeper != null) {
            mProductReceiptKeeper.destory();
            mProductReceiptKeeper = null;
        }
    }

    /**
     * 查询实名认证信息，用于游戏调用查询实名认证信息接口
     *
     * @param callback 结果回调
     */
    public void queryCertificationInfo(AntiNetCallback callback) {
        // Wraps the caller's callback so that every result on both paths below is logged before it
        // is passed on.
        AntiNetCallback callbackWithLog = new AntiNetCallback() {
            @Override
            public void onResult(int code, String msg) {
                YLog.d(TAG, ", queryCertificationInfo, request server, code = " + code + ", response = " + msg);
                callback.onResult(code, msg);
            }
        };
        // yid is empty
        if (TextUtils.isEmpty(mUser.getYid())) {
            // The account id is passed as the device id. On success the login has stored yid and
            // uid in Yodo1OpsUser, and they are copied into the user before the query is sent.
            loginYodo1UserCenter(mUser.getAccountId(), new AntiNetCallback() {
                @Override
                public void onResult(int code, String msg) {
                    if (code == 200) {
                        mUser.setYid(Yodo1OpsUser.getInstance().getYid());
                        mUser.setUid(Yodo1OpsUser.getInstance().getUid());
                        requestCertificationInfo(callbackWithLog);

                    } else {
                        // -2 marks a failed device login, apart from the -1 and -100 codes that
                        // requestCertificationInfo returns.
                        callbackWithLog.onResult(-2, "");
                    }
                }
            });

        } else {
            requestCertificationInfo(callbackWithLog);
        }
    }

    /**
     * 核实实名认证信息
     *
     * @param realname 实名认证姓名
     * @param idCard 实名认证身份证号
     * @param callback 结果回调
     * */
    public void verifyCertificationInfo(final String realname, final String idCard, AntiNetCallback callback) {
        // yid is empty
        if (TextUtils.isEmpty(mUser.getYid())) {
            loginYodo1UserCenter(mUser.getAccountId(), new AntiNetCallback() {
                @Override
                public void onResult(int code, String msg) {
                    if (code == 200) {
                        mUser.setYid(Yodo1OpsUser.getInstance().getYid());
                        mUser.setUid(Yodo1OpsUser.getInstance().getUid());
                        requestVerifyCertificationInfo(realname, idCard, callback);

                    } else {
                        callback.onResult(-2, "");
                    }
                }
            });

        } else {
            requestVerifyCertificationInfo(realname, idCard, callback);
        }
    }

    /**
     * Reports 200 on success, -1 when the server returns status or age of -1, and -100 for a
     * non-200 reply, missing or empty data, or any parse error.
     */
    private void requestCertificationInfo(AntiNetCallback callback) {
        Yodo1AntiAddictionNets.getInstance().queryCertificationInfo(new AntiNetCallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(msg);
                        JSONObject jobjData = json.optJSONObject("data");
                        if (jobjData == null || jobjData.length() <= 0) {
                            callback.onResult(-100, "");
                            return;
                        }
                        // optInt and optBoolean give 0 and false for missing keys, so a reply
                        // without "age" stores age 0 and passes the -1 check.
                        int age = jobjData.optInt("age");
                        boolean hasInWhiteList = jobjData.optBoolean("hasInWhiteList");
                        int authStatus = jobjData.optInt("status");
                        if (authStatus == -1 || age == -1) {
                            callback.onResult(-1, "");
                            return;
                        }

                        mUser.setAge(age);
                        mUser.setInWhiteList(hasInWhiteList);
                        mUser.setCertificationStatus(authStatus);
                        // The certification time comes from the device clock, not from the server
                        // reply.
                        mUser.setCertificationTime(System.currentTimeMillis());

                        // 正式玩家类型
                        mUser.setPlayerType(AntiUserData.PlayerType.Formal);
                        // 保存实名认证信息
                        saveCertificationInfo();
                        // Sent only after the data is saved. A database exception is caught below
                        // and reported as -100, even though the user fields are already set.
                        callback.onResult(200, "");
                    } catch (Exception e) {
                        callback.onResult(-100, "");
                        YLog.e(TAG, e);
                    }

                } else {
                    callback.onResult(-100, "");
                }
            }
        });
    }

    /**
     * Reports 200 when the status is 0 or 1. Every other status, a non-200 reply, missing data or
     * a parse error gives -1.
     */
    private void requestVerifyCertificationInfo(String realName, String idCard, AntiNetCallback callback) {
        Yodo1AntiAddictionNets.getInstance().verifyCertificationInfo(idCard, realName, new AntiNetCallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(msg);
                        JSONObject jobjData = json.optJSONObject("data");
                        if (jobjData == null || jobjData.length() <= 0) {
                            callback.onResult(-1, "");
                            return;
                        }
                        int age = jobjData.optInt("age");
                        boolean hasInWhiteList = jobjData.optBoolean("hasInWhiteList");
                        int authStatus = jobjData.optInt("status");
                        // The retry count is stored before the status is checked, so a rejected
                        // attempt still updates it.
                        int retryTimes = jobjData.optInt("retryTimes");
                        mUser.setRetryTimes(retryTimes);
                        if (authStatus == 1 || authStatus == 0) {
                            mUser.setAge(age);
                            mUser.setInWhiteList(hasInWhiteList);
                            mUser.setCertificationStatus(authStatus);
                            mUser.setCertificationTime(System.currentTimeMillis());

                            // 正式玩家类型
                            mUser.setPlayerType(AntiUserData.PlayerType.Formal);
                            // 保存实名认证信息
                            saveCertificationInfo();
                            callback.onResult(200, "");
                            return;

                        } else {
                            // Of the failure statuses, only the retry-limit value is written to
                            // the user. It is not saved to the database, and other failures leave
                            // the previous status as it was.
                            if (authStatus == AntiUserData.STATUS_CERTIFICATION_RETRY_COUNT_LIMIT) {
                                mUser.setCertificationStatus(authStatus);
                            }
                            callback.onResult(-1, "");
                            return;
                        }

                    } catch (Exception e) {
                        callback.onResult(-1, "");
                        YLog.e(TAG, e);
                    }

                } else {
                    callback.onResult(-1, "");
                }
            }
        });
    }

    /**
     * 开启防沉迷服务
     *
     * @return true:开启  false:关闭
     */
    public boolean startAntiAddiction() {
        // This reads getPlayerType().name(), so the player type must be non-null here.
        YLog.d(TAG, "startAntiAddiction" + ", accountId = " + mUser.getAccountId() + ", appkey = " + AppSettingManager.getInstance().getAppKey() + ", publishCode = " + AppSettingManager.getInstance().getPublishChannelCode() + ", playerType = " + mUser.getPlayerType().name() + ", yid = " + mUser.getYid());
        // 游戏时长器
        mPlayTimeKeeper = PlayTimeKeeper.create(mUser.getAccountId(), AppSettingManager.getInstance().getAppKey(), AppSettingManager.getInstance().getPublishChannelCode(), mUser.getPlayerType(), mUser.getCertificationStatus());
        // 应用内支付器
        mProductReceiptKeeper = ProductReceiptKeeper.create(mUser.getAccountId(), AppSettingManager.getInstance().getAppKey(), AppSettingManager.getInstance().getRegionCode(), AppSettingManager.getInstance().getPublishChannelCode(), mUser.getCertificationStatus());
        // 是否开启防沉迷服务
        boolean isStart = checkNeedAntiAddiction();
        if (isStart) {
            // Played time is reported only when the service is on and a yid is held, since the
            // report needs a logged-in user.
            if (!TextUtils.isEmpty(mUser.getYid())) {
                try {
                    // 立即上报已游戏时长
                    getPlayTimeKeeper().verifyPlayedTimeToServer();
                } catch (KeeperNullPointerException e) {
                    // Thrown when the new play-time keeper is already not alive; the failure is
                    // only logged, and isStart is still returned.
                    YLog.d(TAG, "startAntiAddiction error, msg = " + e.getMessage());
                }

            } else {
                YLog.d(TAG, "startAntiAddiction yid is null, beacause user not-login Yodo1UserCenter");
            }
        }
        return isStart;
    }

    /**
     * 核实防沉迷开关是否开启
     *
     * @return true:开启  false:关闭
     */
    private boolean checkNeedAntiAddiction() {
        // 是否开启防沉迷服务
        boolean switchStatus = false;
        // If the rules are missing, switchStatus stays false and the service is off.
        try {
            switchStatus = RulesManager.getInstance().getRules().isSwitchStatus();
        } catch (MissingAntiAddictionRulesException e) {
            YLog.e(TAG, ", checkNeedAntiAddiction error, get rule miss, " + e.getMessage());
        }
        boolean isStart = switchStatus;
        if (isStart) {
            // 服务器开，再判断本地
            boolean localSwitchStatus = mUser.getPlayerType() != null && mUser.getPlayerType() == AntiUserData.PlayerType.Formal && mUser.getCertificationStatus() == 1;
            isStart = !localSwitchStatus;
        }
        return isStart;
    }

    /**
     * 保存实名认证信息到数据库中
     */
    private void saveCertificationInfo() {
        String publishCode = AppSettingManager.getInstance().getPublishChannelCode();
        String accountId = mUser.getAccountId();
        String appKey = AppSettingManager.getInstance().getAppKey();
        // This is an upsert keyed by account id, app key and publish code: the row is updated if
        // it exists, else created.
        if (UserSQLFunction.queryUser(accountId, appKey, publishCode) != null) {
            UserSQLFunction.updateCertificationInfo(accountId, appKey, publishCode, mUser);
        } else {
            UserSQLFunction.createUser(accountId, appKey, publishCode, mUser);
        }
    }

    /**
     * Both callers pass the account id as deviceId, so the server login is tied to the game
     * account.
     */
    private void loginYodo1UserCenter(String deviceId, final AntiNetCallback callback) {
        YLog.d(TAG, ", beacause yid = null, so login Yodo1UserCenter ...");
        JSONObject data = new JSONObject();
        JSONObject params = new JSONObject();
        // The signature is the MD5 of a fixed prefix, the device id and the app key, joined in
        // that order; the server checks it against the body fields.
        String sign = YEncodeUtil.MD5Encode("vendor.example" + deviceId + AppSettingManager.getInstance().getAppKey());

        try {
            data.put("channel_code", AppSettingManager.getInstance().getPublishChannelCode());
            data.put("game_appkey", AppSettingManager.getInstance().getAppKey());
            data.put("device_id", deviceId);
            data.put("region_code", "");
            params.put("data", data);
            params.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Yodo1HttpManage.getInstance().post(Yodo1OPSBuilder.getInstance().getDeviceLoginUrl(), params, new HttpYodo1Listener() {
            @Override
            public void onSuccess(int code, String msg, JSONObject jsonObject) {
                YLog.d(TAG, ", login Yodo1UserCenter, callback : " + jsonObject.toString() + ", msg = " + msg);
                if (callback != null) {
                    // optInt returns 0 when "error_code" is absent, so a reply without it is
                    // treated as success.
                    int errorCode = jsonObject.optInt("error_code");
                    if (errorCode == 0) {
                        try {
                            // data comes as an object or as a string holding one
                            JSONObject userData = new JSONObject(jsonObject.optString("data", "{}"));
                            // The yid and uid go into the shared Yodo1OpsUser user; the callers
                            // then read them back from there into mUser.
                            Yodo1OpsUser.getInstance().getUser().setYid(userData.optString("yid"));
                            Yodo1OpsUser.getInstance().getUser().setOpsUid(userData.optString("uid"));
                            callback.onResult(200, "");
                        } catch (JSONException e) {
                            callback.onResult(-1, "");
                        }
                    } else {
                        // A nonzero error_code and, below, a transport failure both give -1, which
                        // the callers turn into -2.
                        callback.onResult(-1, "");
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onResult(-1, "");
                }
            }
        });
    }

    /**
     *  获取用户信息
     * @return 用户信息
     */
    public synchronized AntiUserData getUserData() {
        return mUser;
    }

    /**
     * 获取游戏时长器
     *
     * @return 游戏时长器
     * @throws KeeperNullPointerException 游戏时长器为null或死亡，用户不存在或已经被重置
     */
    public synchronized PlayTimeKeeper getPlayTimeKeeper() throws KeeperNullPointerException {
        // A keeper that exists but is no longer alive is treated the same as a missing one.
        if (mPlayTimeKeeper == null || !mPlayTimeKeeper.isAlive()) {
            throw new KeeperNullPointerException("Class : '" + getClass().getName() + "' getPlayTimeKeeper() is null or died, beacause user not-exist or has been reset");
        }
        return mPlayTimeKeeper;
    }

    /**
     * @return mProductReceiptKeeper
     * @throws KeeperNullPointerException 应用内支付器为null或死亡，用户不存在或已经被重置
     */
    public synchronized ProductReceiptKeeper getProductReceiptKeeper() throws KeeperNullPointerException {
        // The same rule holds for the receipt keeper, which reset and a later startAntiAddiction
        // replace along with the play-time keeper.
        if (mProductReceiptKeeper == null || !mProductReceiptKeeper.isAlive()) {
            throw new KeeperNullPointerException("Class : '" + getClass().getName() + "' getProductReceiptKeeper() is null or died, beacause user not-exist or has been reset");
        }
        return mProductReceiptKeeper;
    }
}
