/*
 * Sends every request of the anti-addiction module through one shared instance of the HTTP
 * manager, using URLs from AntiUrlBuilder. Each public request method picks a URL and builds
 * either GET query parameters or a JSON POST body. It attaches headers built fresh from
 * AppSettingManager and UserDataManager, or from a behaviour record. It then adapts the HTTP
 * listener to the caller's AntiNetCallback, so success arrives as (200, response JSON text) and
 * failure as (code, message). Callers obtain the singleton, may call setEnv to change the URL
 * root, and call init with a Context so that the HTTP manager is set up once.
 */
package com.drateno.anti.net;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.CNUserBehaviour;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.manager.AppSettingManager;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.utils.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Yodo1AntiAddictionNets {
    public static final String TAG = "[Yodo1AntiAddiction][Yodo1AntiAddictionNets]";

    public final static int ENV_TEST = 0;
    public final static int ENV_PRODUCT = 1;
    public final static int ENV_STAG = 2;


    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static Yodo1AntiAddictionNets instance;

    /**
     * Set by the first init call so later calls do not set up the HTTP manager again.
     */
    private boolean isInit;

    private Yodo1AntiAddictionNets() {
        isInit = false;
    }

    public static Yodo1AntiAddictionNets getInstance() {
        if (instance == null) {
            instance = new Yodo1AntiAddictionNets();
        }
        return instance;
    }


    /**
     * Replaces the root that every AntiUrlBuilder getter uses, so it must hold a full base URL,
     * not a path; requests built afterwards go to the new root.
     */
    public void setEnv(String env) {
        AntiUrlBuilder.setUrlRoot(env);
    }

    /**
     * Only the first call passes its Context to the HTTP manager; later calls, even with another
     * Context, do nothing.
     */
    public void init(Context context){
        if (!isInit) {
            Yodo1HttpManage.getInstance().initHttp(context);
            isInit = true;
        }
    }
    /**
     * Sends a GET with no parameters; the empty map is passed rather than null.
     */
    public void queryServerTime(final AntiNetCallback callback) {
        String url = AntiUrlBuilder.getQueryServerTimeUrl();
        HashMap<String,String> params = new HashMap<>();

        Yodo1HttpManage.getInstance().get(
                url, getHttpHeader(), params,
                new HttpYodo1Listener() {
                    @Override
                    public void onSuccess(int code, String msg, JSONObject jsonObject) {
                        // Reports a fixed 200 instead of the listener's code, so callers see one
                        // success code for every successful response.
                        callback.onResult(200, jsonObject.toString());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onResult(code, msg);
                    }
                });
    }

    public void queryCertificationInfo(final AntiNetCallback callback) {
        String url = AntiUrlBuilder.getQueryCertificationInfoUrl();
        HashMap<String,String> params = new HashMap<>();

        Yodo1HttpManage.getInstance().get(
                url, getHttpHeader(), params,
                new HttpYodo1Listener() {
                    @Override
                    public void onSuccess(int code, String msg, JSONObject jsonObject) {
                        callback.onResult(200, jsonObject.toString());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onResult(code, msg);
                    }
                });
    }

    /**
     * Posts a JSON body with keys idCard and name to the same path that queryCertificationInfo
     * reads with GET.
     */
    public void verifyCertificationInfo(String idcard, String name, final AntiNetCallback callback) {
        String url = AntiUrlBuilder.getVerifyCertificationInfoUrl();

        try {
            JSONObject postJson = new JSONObject();
            postJson.put("idCard", idcard);
            postJson.put("name", name);
            Yodo1HttpManage.getInstance().post(
                    url, getHttpHeader(),
                    postJson.toString(), CONTENT_TYPE_JSON,
                    new HttpYodo1Listener() {
                        @Override
                        public void onSuccess(int code, String msg, JSONObject jsonObject) {
                            callback.onResult(200, jsonObject.toString());
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            callback.onResult(code, msg);
                        }
                    });

        } catch (Exception e) {
            YLog.e(TAG, e);
        }
    }

    /**
     * Posts the played seconds for the given date and player type, with a sign derived from the
     * formatted date.
     */
    public void reportPlayedTime(int seconds, AntiUserData.PlayerType playerType,Date nowDate, final AntiNetCallback callback) {
        String url = AntiUrlBuilder.getReportPlayedTimeUrl();

        try {
            // The same date string goes into both happenDate and the sign, so the two fields
            // always describe the same day.
            String dateStr = StringUtils.getDateString(nowDate);
            // For a formatted date D, the sign is the MD5 of the text "anti" followed by D.
            String sign = YEncodeUtil.MD5Encode("anti" + dateStr);

            JSONObject postJson = new JSONObject();
            // The player type is sent as its value(), not as the enum name.
            postJson.put("businessType", playerType.value());
            postJson.put("happenDate", dateStr);
            postJson.put("playingTime", seconds);
            postJson.put("sign", sign);
            Yodo1HttpManage.getInstance().post(
                    url, getHttpHeader(),
                    postJson.toString(), CONTENT_TYPE_JSON,
                    new HttpYodo1Listener() {
                        @Override
                        public void onSuccess(int code, String msg, JSONObject jsonObject) {
                            callback.onResult(200, jsonObject.toString());
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            callback.onResult(code, msg);
                        }
                    });


        } catch (Exception e) {
            YLog.e(TAG, e);
        }
    }

    /**
     * Reads the played time for one player type with a GET, so the type travels as a query
     * parameter.
     */
    public void requestPlayedTime(AntiUserData.PlayerType playerType,final AntiNetCallback callback) {
        String url = AntiUrlBuilder.getRequestPlayedTimeUrl();


            HashMap<String, String> params = new HashMap<String, String>();
            // Query parameters are strings, so the value is turned into text; for example, a value
            // of 1 becomes "1".
            params.put("businessType", playerType.value()+ "");
            Yodo1HttpManage.getInstance().get(
                url, getHttpHeader(), params,
                    new HttpYodo1Listener() {
                    @Override
                    public void onSuccess(int code, String msg, JSONObject jsonObject) {
                        callback.onResult(200, jsonObject.toString());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onResult(code, msg);
                    }
                });
    }

    /**
     * Sends a GET with no parameters and returns the holiday list response text unchanged.
     */
    public void queryHolidayList(final AntiNetCallback callback) {
        String url = AntiUrlBuilder.getQueryHolidayListUrl();
        HashMap<String,String> params = new HashMap<>();

        Yodo1HttpManage.getInstance().get(
                url, getHttpHeader(), params,
                new HttpYodo1Listener() {
                    @Override
                    public void onSuccess(int code, String msg, JSONObject jsonObject) {
                        callback.onResult(200, jsonObject.toString());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onResult(code, msg);
                    }
                });
    }

    public void verifyLocalIP() {

    }


    /**
     * Sends a GET with no parameters for the rule config and forwards the response text unchanged.
     */
    public void queryAntiRules(final AntiNetCallback callback) {
        String url = AntiUrlBuilder.getQueryAntiRulesUrl();
        HashMap<String,String> params = new HashMap<>();
        Yodo1HttpManage.getInstance().get(
                url, getHttpHeader(), params,
                new HttpYodo1Listener() {
                    @Override
                    public void onSuccess(int code, String msg, JSONObject jsonObject) {
                        callback.onResult(200, jsonObject.toString());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onResult(code, msg);
                    }
                });
    }

    /**
     * Asks the server about a purchase amount in minor units through GET parameters.
     */
    public void verifyPurchase(int cent, String currencyUnit, final AntiNetCallback callback) {
        String url = AntiUrlBuilder.getVerifyPurchaseUrl();
        HashMap<String, String> params = new HashMap<>();
        // The amount is sent as text; for example, 600 becomes "600", with the unit given
        // separately in currency.
        params.put("money", cent + "");
        params.put("currency", currencyUnit);
        Yodo1HttpManage.getInstance().get(
                url, getHttpHeader(), params,
                new HttpYodo1Listener() {
                    @Override
                    public void onSuccess(int code, String msg, JSONObject jsonObject) {
                        callback.onResult(200, jsonObject.toString());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onResult(code, msg);
                    }
                });
    }

    /**
     * Posts every receipt in one batch, with a timestamp and a sign over that timestamp.
     */
    public void reportProductReceipt(List<Yodo1ProductReceipt> productReceiptList, String region, final AntiNetCallback callback) {
        String url = AntiUrlBuilder.getReportProductReceiptUrl();

        try {
            JSONObject jsonObject = new JSONObject();

            //列表
            JSONArray groupReceiptAndGoodsInfos = new JSONArray();
            // Adds one object per receipt; an empty list still posts an empty array, and a null
            // list throws, which the catch below logs.
            for (Yodo1ProductReceipt productReceipt : productReceiptList) {
                JSONObject itemsObject = new JSONObject();
                itemsObject.put("currency", productReceipt.getCurrency());
                itemsObject.put("itemCode", productReceipt.getItemCode());
                // The item type goes out as text, while money stays numeric from getCent().
                itemsObject.put("itemType", productReceipt.getItemType().value() + "");
                itemsObject.put("money", productReceipt.getCent());
                itemsObject.put("orderId", productReceipt.getOrderId());
                // Every item carries the same region passed in by the caller.
                itemsObject.put("region", region);
                itemsObject.put("spendDate", productReceipt.getSpendDate());
                groupReceiptAndGoodsInfos.put(itemsObject);
            }

            jsonObject.put("groupReceiptAndGoodsInfo", groupReceiptAndGoodsInfos);
            // Milliseconds since the epoch; the same value is stored in the body and used in the
            // sign.
            long timestamp = System.currentTimeMillis();
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("sign", YEncodeUtil.MD5Encode("anti" + timestamp));
            Yodo1HttpManage.getInstance().post(
                    url, getHttpHeader(),
                    jsonObject.toString(), CONTENT_TYPE_JSON,
                    new HttpYodo1Listener() {
                        @Override
                        public void onSuccess(int code, String msg, JSONObject jsonObject) {
                            // The listener's jsonObject parameter hides the request body variable,
                            // so the callback receives the response, not the body that was sent.
                            callback.onResult(200, jsonObject.toString());
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            callback.onResult(code, msg);
                        }
                    });

        } catch (Exception e) {
            YLog.e(TAG, e);
        }
    }


    /**
     * Reports one behaviour event, taking the SDK version, game version, uid and yid headers from
     * the event instead of global state.
     */
    public void reportCNUserBehavior(CNUserBehaviour userBehaviour, final AntiNetCallback callback) {


        String url = AntiUrlBuilder.getReportCNUserBehaviorUrl();

        try {
            // The device id is sent as its 32-character MD5 form when present; an empty or null id
            // is sent as an empty string.
            String deviceId ="";
            if(!TextUtils.isEmpty(userBehaviour.getDeviceId())){
                deviceId = StringUtils.md5Encode32(userBehaviour.getDeviceId());
            }
            JSONObject postJson = new JSONObject();
            postJson.put("behaviorType", userBehaviour.getBehaviorType().value());
            postJson.put("deviceId", deviceId);
            // Timestamp and session id are copied from the event as they are, not taken from the
            // current time.
            postJson.put("happenTimestamp", userBehaviour.getHappenTimestamp());
            postJson.put("sessionId", userBehaviour.getSessionId());
            postJson.put("userType",userBehaviour.getPlayerType().value());
            // Uses the four-argument header overload so the event's own identity values are sent
            // with it.
            Yodo1HttpManage.getInstance().post(
                    url, getHttpHeader(userBehaviour.getSdkVersion(),userBehaviour.getGameVersion(),userBehaviour.getUid(),userBehaviour.getYid()),
                    postJson.toString(), CONTENT_TYPE_JSON,
                    new HttpYodo1Listener() {
                        @Override
                        public void onSuccess(int code, String msg, JSONObject jsonObject) {
                            callback.onResult(200, jsonObject.toString());
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            callback.onResult(code, msg);
                        }
                    });


        } catch (Exception e) {
            YLog.e(TAG, e);
        }
    }


    /**
     * Content type passed with every JSON POST in this class.
     */
    public final static String CONTENT_TYPE_JSON = "application/json";


    /**
     * Builds the headers again on each request, so changes to the app settings or the current user
     * show up on the next call.
     */
    private Map<String, String> getHttpHeader() {
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("game-id", AppSettingManager.getInstance().getAppKey());//gameId;
        headerMap.put("channel-id", AppSettingManager.getInstance().getPublishChannelCode());//channelCode;
        headerMap.put("sdk-version", AppSettingManager.getInstance().getSdkVersion());//sdkversoin;
        headerMap.put("device-id", AppSettingManager.getInstance().getDeviceId());//deviceid;
        headerMap.put("game-version", AppSettingManager.getInstance().getGameVersion()); //game version;
        // Reads uid and yid from the current user data when the request is built.
        headerMap.put("uid", UserDataManager.getInstance().getUserData().getUid()); //uid;
        headerMap.put("yid", UserDataManager.getInstance().getUserData().getYid()); //yid;
        // The User-Agent combines the UserAgent text with the SDK token and version, separated by
        // a space.
        headerMap.put("User-Agent", (UserAgent.instance() + " " + "drateno-sdk/" + AppSettingManager.getInstance().getSdkVersion()));
        return headerMap;
    }

    /**
     * Same header keys as the overload above, but the SDK version, game version, uid and yid come
     * from the arguments, and the User-Agent version follows the given sdkVersion.
     */
    private Map<String, String> getHttpHeader(String sdkVersion,String gameVersion,String uid,String yid) {
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("game-id", AppSettingManager.getInstance().getAppKey());//gameId;
        headerMap.put("channel-id", AppSettingManager.getInstance().getPublishChannelCode());//channelCode;
        headerMap.put("sdk-version", sdkVersion);//sdkversoin;
        headerMap.put("device-id", AppSettingManager.getInstance().getDeviceId());//deviceid;
        headerMap.put("game-version", gameVersion); //game version;
        headerMap.put("uid", uid); //uid;
        headerMap.put("yid", yid); //yid;
        headerMap.put("User-Agent", (UserAgent.instance() + " " + "drateno-sdk/" + sdkVersion));
        return headerMap;
    }
}
