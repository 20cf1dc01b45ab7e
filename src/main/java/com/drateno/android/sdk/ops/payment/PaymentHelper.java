/*
 * Wraps the payment server calls of the SDK. Each public method builds a request and sends it
 * through the shared HTTP manager to a URL from the shared URL builder. Most requests are signed
 * with an MD5 hash of a fixed prefix plus an order id, id list, user id or timestamp. Replies come
 * back asynchronously and are turned into one of three things: a Success/Failed result code, a
 * loop-control result that tells a polling caller whether to keep querying an order, or parsed
 * missing-order data. Two private helpers read error_code and status from the raw reply text and
 * drive the create, submit and query decisions.
 */
package com.drateno.android.sdk.ops.payment;

import android.text.TextUtils;

import com.drateno.android.sdk.base.Yodo1OpsCallback;
import com.drateno.android.sdk.base.Yodo1OpsCallback.ResultCode;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.net.Yodo1RequestListener;
import com.drateno.android.sdk.net.Yodo1SDKResponse;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.android.sdk.ops.payment.QueryMissOrders.MissOrder;
import com.drateno.android.sdk.ops.payment.SyncMissOrdersResponse.DataPairs;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHelper {
    private static final String TAG = "[PaymentHelper] ";

    /**
     * Lazily created on the first getInstance call and kept for the life of the process.
     */
    private static PaymentHelper mInstance = null;

    private PaymentHelper() {
        // empty
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static PaymentHelper getInstance() {
        if (mInstance == null) {
            mInstance = new PaymentHelper();
        }
        return mInstance;
    }

    /**
     * Reports the given orders as delivered with a GET that carries the joined ids and their sign
     * as query parameters. The callback gets Success or Failed with the reply message, decided
     * only by whether the transport succeeded. A null or empty list fails at once with an empty
     * message and sends no request.
     */
    public void netSendGoodsOver(List<String> orderids, final Yodo1OpsCallback callback) {
        if (orderids != null && !orderids.isEmpty()) {
            String orderString = "";
            // Joins with commas and no trailing comma, so ["a1","b2","c3"] becomes "a1,b2,c3". The
            // sign below is computed over exactly this text.
            for (int i = 0; i < orderids.size(); i++) {
                if (i == orderids.size() - 1) {
                    orderString += orderids.get(i);
                } else {
                    orderString += orderids.get(i) + ",";
                }
            }
            // The hash covers the prefix plus the joined ids, so any change to id order or
            // separator changes the sign.
            String sign = YEncodeUtil.MD5Encode("drateno" + orderString);

            String param = "orderids=" + orderString + "&sign=" + sign;
            String submitString = Yodo1OPSBuilder.getInstance().getSendGoods() + "?" + param;
            Yodo1HttpManage.getInstance().get(submitString, new Yodo1RequestListener() {
                @Override
                public void onYodo1RequestComplete(Yodo1SDKResponse entry) {
                    if (entry.isSuccess()) {
                        if (callback != null) {
                            callback.onResult(ResultCode.Success, entry.getMessage());
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(ResultCode.Failed, entry.getMessage());
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onResult(ResultCode.Failed, "");
            }
        }
    }

    /**
     * Uses the same join and sign as netSendGoodsOver, but POSTs a JSON body of the form
     * {data:{orderIds, sourceType:"1"}, sign}. Here orderIds is the comma-joined string, not a
     * JSON array. A null or empty list fails at once with an empty message.
     */
    public void netSendGoodsFail(List<String> orderids, final Yodo1OpsCallback callback) {
        if (orderids != null && !orderids.isEmpty()) {
            String orderString = "";
            for (int i = 0; i < orderids.size(); i++) {
                if (i == orderids.size() - 1) {
                    orderString += orderids.get(i);
                } else {
                    orderString += orderids.get(i) + ",";
                }
            }
            String sign = YEncodeUtil.MD5Encode("drateno" + orderString);
            JSONObject json = new JSONObject();
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("orderIds", orderString);
                jsonData.put("sourceType", "1");
                json.put("data", jsonData);
                json.put("sign", sign);
            } catch (Exception ex) {
                YLog.d(TAG, ex);
            }

            String requestUrl = Yodo1OPSBuilder.getInstance().getSendGoodsFail();
            Yodo1HttpManage.getInstance().post(requestUrl, json.toString(), new Yodo1RequestListener() {
                @Override
                public void onYodo1RequestComplete(Yodo1SDKResponse entry) {
                    if (entry.isSuccess()) {
                        if (callback != null) {
                            callback.onResult(ResultCode.Success, entry.getMessage());
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(ResultCode.Failed, entry.getMessage());
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onResult(ResultCode.Failed, "");
            }
        }
    }

    /**
     * Submits one order with a GET carrying the order id, a sign over the prefix plus the id, and
     * an optional extra. On transport success, error_code 0 gives STOP_LOOP_SUCCESSFUL and any
     * other code gives STOP_LOOP_FAILED; both come with a message naming the order and the code. A
     * transport failure gives NET_ERROR.
     */
    public void netSubmitLocalOrder(final String orderid, String extra, final SyncPayResultListener listener) {
        String param = "orderid=" + orderid + "&sign=" + YEncodeUtil.MD5Encode("drateno" + orderid);
        // A null or empty extra leaves the parameter off. Otherwise it is URL-encoded so
        // characters such as & or = cannot split the query string.
        if (!TextUtils.isEmpty(extra)) {
            param += "&extra="
                    + URLEncoder.encode(extra);
        }
        String submitString = Yodo1OPSBuilder.getInstance().getSubmitLocalOrder() + "?" + param;

        Yodo1HttpManage.getInstance().get(submitString, new Yodo1RequestListener() {

            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse entry) {
                String result = entry.getResponseString();
                if (entry.isSuccess()) {
                    // A reply without error_code reads as 0 and counts as success, while
                    // unparseable text reads as -1 and counts as failure.
                    int errorCode = getErrorCode(result);
                    String clientCallBackMsg = "ClientCallBackMsg: orderId"
                            + orderid + " errorCode:" + errorCode;
                    if (errorCode == 0) {
                        if (listener != null) {
                            listener.callBack(QueryResult.STOP_LOOP_SUCCESSFUL, clientCallBackMsg);
                        }
                    } else {
                        if (listener != null) {
                            listener.callBack(QueryResult.STOP_LOOP_FAILED, clientCallBackMsg);
                        }
                    }
                } else {// 请求失败
                    YLog.e("netSubmitLocalOrder, network error");
                    if (listener != null) {
                        listener.callBack(QueryResult.NET_ERROR, "netSubmitLocalOrder, network error");
                    }
                }
            }
        });
    }

    /**
     * Asks the server for orders still owed to the user and posts {sign, data:{uid, gameAppkey,
     * regionCode, channelCode}}. On success the data array is parsed into a list of product id and
     * order id pairs. The listener gets onSuccess with that list, or onFail with the HTTP code and
     * message.
     */
    public void queryMissOrdersV2(String uid, String gameAppKey, String regionCode, String channelCode,
                                  final QeryMissOrderResultListener listener) {
        String submitString = Yodo1OPSBuilder.getInstance().queryMissOrdersV2();
        JSONObject requestJson = new JSONObject();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("uid", uid);
            jsonData.put("gameAppkey", gameAppKey);
            jsonData.put("regionCode", regionCode);
            jsonData.put("channelCode", channelCode);
            // The sign is the hash of the prefix plus the uid.
            requestJson.put("sign", YEncodeUtil.MD5Encode("payment" + uid));
            requestJson.put("data", jsonData);
        } catch (Exception e) {
            YLog.d(TAG, e);
        }

        Yodo1HttpManage.getInstance().post(submitString, requestJson, new HttpYodo1Listener() {

            @Override
            public void onSuccess(int httpCode, String message, JSONObject obj) {
                try {
                    QueryMissOrders queryMissOrders = new QueryMissOrders();
                    List<MissOrder> listOrders = new ArrayList<QueryMissOrders.MissOrder>();
                    // error_code and error are filled from the transport's HTTP code and message,
                    // not from fields in the reply body.
                    queryMissOrders.setError_code(httpCode);
                    queryMissOrders.setError(message);

                    // Every entry must be an object with productId and orderId. A missing data
                    // array, a non-object entry or a missing key throws, and the catch turns that
                    // into onFail with the same code and message.
                    JSONArray array = obj.getJSONArray("data");
                    JSONObject orderJson = null;
                    YLog.d(TAG, "missordersV2 length:" + array.length());
                    for (int i = 0; i < array.length(); i++) {
                        MissOrder missOrder = new MissOrder();
                        orderJson = (JSONObject) array.get(i);
                        missOrder.setProductId(orderJson.getString("productId"));
                        missOrder.setOrderId(orderJson.getString("orderId"));
                        listOrders.add(missOrder);
                    }
                    queryMissOrders.setData(listOrders);
                    // This call sits inside the try, so an exception thrown by the listener's own
                    // onSuccess also ends in onFail.
                    if (listener != null) {
                        listener.onSuccess(httpCode, message, queryMissOrders);
                    }
                } catch (Exception ex) {
                    YLog.d(TAG, ex);
                    if (listener != null) {
                        listener.onFail(httpCode, message);
                    }
                }
            }

            @Override
            public void onFailure(int httpCode, String message) {
                if (listener != null) {
                    listener.onFail(httpCode, message);
                }
            }
        });
    }

    /**
     * Asks the server for the state of the given orders and posts {sign, data:{timestamp,
     * orderIds:[...]}}. The reply is parsed into two lists: orders the server does not know, and
     * orders that are unpaid.
     */
    public void syncOrderStatusForSdk(String[] orderIds, final SyncMissOrdersCallBack listener) {
        String submitString = Yodo1OPSBuilder.getInstance().syncOrderStatusFromUnity();
        JSONObject requestJson = new JSONObject();
        JSONObject jsonData = new JSONObject();

        JSONArray orderIds_obj = new JSONArray();
        // One millisecond value is both sent as text in data and hashed into the sign, so both
        // come from this single variable.
        long dataTimestamp = System.currentTimeMillis();
        try {
            jsonData.put("timestamp", String.valueOf(dataTimestamp));
            for (String orderid : orderIds) {
                orderIds_obj.put(orderid);
            }
            jsonData.put("orderIds", orderIds_obj);

            requestJson.put("sign", YEncodeUtil.MD5Encode("payment" + dataTimestamp));
            requestJson.put("data", jsonData);
        } catch (Exception e) {
            YLog.d(TAG, e);
        }

        Yodo1HttpManage.getInstance().post(submitString, requestJson, new HttpYodo1Listener() {
            @Override
            public void onSuccess(int httpCode, String message, JSONObject obj) {
                try {
                    SyncMissOrdersResponse syncMissOrders = new SyncMissOrdersResponse();
                    DataPairs dataPairs = new SyncMissOrdersResponse.DataPairs();
                    syncMissOrders.setData(dataPairs);
                    List<String> notExistOrders = new ArrayList<String>();
                    List<String> notPayOrders = new ArrayList<String>();
                    dataPairs.setNotExistOrders(notExistOrders);
                    dataPairs.setNotPayOrders(notPayOrders);
                    syncMissOrders.setError_code(httpCode);
                    syncMissOrders.setError(message);
                    // The reply's data must hold notExistOrders and notPayOrders arrays of
                    // strings. A missing array or a non-string entry throws and ends in onFail.
                    JSONObject innerData = obj.getJSONObject("data");
                    JSONArray notExistOrdersJSON = innerData.getJSONArray("notExistOrders");
                    JSONArray notPayOrdersJSON = innerData.getJSONArray("notPayOrders");
                    // The logged number is the count of keys in data, not the number of orders.
                    YLog.d(TAG, "missordersV2 length:" + innerData.length());
                    for (int i = 0; i < notExistOrdersJSON.length(); i++) {
                        notExistOrders.add((String) notExistOrdersJSON.get(i));
                    }
                    for (int i = 0; i < notPayOrdersJSON.length(); i++) {
                        notPayOrders.add((String) notPayOrdersJSON.get(i));
                    }
                    if (listener != null) {
                        listener.onSuccess(httpCode, message, syncMissOrders);
                    }
                } catch (Exception ex) {
                    YLog.d(TAG, ex);
                    if (listener != null) {
                        listener.onFail(httpCode, message);
                    }
                }
            }

            @Override
            public void onFailure(int httpCode, String message) {
                if (listener != null) {
                    listener.onFail(httpCode, message);
                }
            }
        });
    }

    /**
     * Delegates to the listener-based overload with a null extra.
     */
    @Deprecated
    public void netQueryPayResult(String orderid, final SyncPayResultListener listener) {
        netQueryPayResult(orderid, null, listener);
    }

    /**
     * Posts the body from OrderInfo.getPostBody and hands the reply to the caller's listener
     * without interpreting it.
     */
    public void netQueryPayResult(String orderid, String extra, HttpYodo1Listener listener) {
        OrderInfo order = new OrderInfo(orderid, extra);

        Yodo1HttpManage.getInstance().post(
                Yodo1OPSBuilder.getInstance().getQueryOrderStatus(),
                order.getPostBody(), listener);
    }

    /**
     * Queries one order's payment state and maps the reply to a loop-control result. error_code 10
     * gives STOP_LOOP_UNKNOWN. error_code 0 is then split by status. Any other code, including -1
     * for unparseable text, gives STOP_LOOP_FAILED, and a transport failure gives NET_ERROR.
     */
    public void netQueryPayResult(String orderid, String extra, final SyncPayResultListener listener) {
        OrderInfo order = new OrderInfo(orderid, extra);

        String submitString = order.getSubmitString();
        String url = Yodo1OPSBuilder.getInstance().getQueryOrderStatus();
        Yodo1HttpManage.getInstance().post(url, submitString, new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse entry) {
                String result = entry.getResponseString();
                if (entry.isSuccess()) {
                    // For example, {"error_code":0,"status":0} gives CONTINUE_LOOP_UNKNOWN, status
                    // 2 gives STOP_LOOP_FAILED, and status 1 or any other value gives
                    // STOP_LOOP_SUCCESSFUL.
                    int errorCode = getErrorCode(result);
                    int status = getStatusCode(result);
                    if (errorCode == 10) {
                        if (listener != null) {
                            listener.callBack(QueryResult.STOP_LOOP_UNKNOWN, result);
                        }
                    }
                    else if (errorCode == 0) {
                        // With error_code 0 the text has parsed, so a reply without status reads
                        // as 0 and keeps the caller polling.
                        if (status == 0) {
                            // 未知
                            if (listener != null) {
                                listener.callBack(QueryResult.CONTINUE_LOOP_UNKNOWN, result);
                            }
                        } else if (status == 2) {
                            // 支付失败
                            if (listener != null) {
                                listener.callBack(QueryResult.STOP_LOOP_FAILED, result);
                            }
                        } else {
                            // 支付成功
                            if (listener != null) {
                                listener.callBack(QueryResult.STOP_LOOP_SUCCESSFUL, result);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.callBack(QueryResult.STOP_LOOP_FAILED, result);
                        }
                    }
                } else {// 网络问题
                    YLog.e("queryOrder, network error");
                    if (listener != null) {
                        listener.callBack(QueryResult.NET_ERROR, "queryOrder, network error");
                    }
                }
            }
        });
    }

    /**
     * Posts the signed JSON that the order's toString builds. The callback gets Success only when
     * the transport succeeded and error_code is 0, and it receives the raw reply text in every
     * case.
     */
    public void netCreateOrder(final RequestCreateOrder order, final Yodo1OpsCallback callback) {
        String url = Yodo1OPSBuilder.getInstance().getCreateOrder();
        Yodo1HttpManage.getInstance().post(url, order.toString(), new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse response) {
                String jsonResult = response.getResponseString();
                if (response.isSuccess()) {
                    if (getErrorCode(jsonResult) == 0) {
                        if (callback != null) {
                            callback.onResult(ResultCode.Success, jsonResult);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(ResultCode.Failed, jsonResult);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(ResultCode.Failed, jsonResult);
                    }
                }
            }
        });
    }

    /**
     * Posts the report bean's JSON. The callback mirrors the listener's success or failure with
     * the message, without looking at the reply body.
     */
    public void reportOrderStatus(ReportOrderBean reportOrderBean, final Yodo1OpsCallback callback) {
        String url = Yodo1OPSBuilder.getInstance().getReportOrderStatus();
        Yodo1HttpManage.getInstance().post(url, reportOrderBean.toJSONString(), new HttpYodo1Listener() {
            @Override
            public void onSuccess(int code, String message, JSONObject json) {
                if (callback != null) {
                    callback.onResult(ResultCode.Success, message);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onResult(ResultCode.Failed, message);
                }
            }
        });
    }

    /**
     * Posts the bean's JSON and, on success, passes the whole reply object as text to the
     * callback.
     */
    public void generatOrderId(GeneratorOrderBean bean, final Yodo1OpsCallback callback) {
        String url = Yodo1OPSBuilder.getInstance().getGeneratorOrderId();
        Yodo1HttpManage.getInstance().post(url, bean.toJSONString(), new HttpYodo1Listener() {
            @Override
            public void onSuccess(int code, String message, JSONObject json) {
                if (callback != null) {
                    callback.onResult(ResultCode.Success, json.toString());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onResult(ResultCode.Failed, message);
                }
            }
        });
    }

    /**
     * Parses the reply text and reads error_code. {"error_code":10} gives 10, {} gives 0, and null
     * or non-JSON text gives -1.
     */
    private int getErrorCode(String result) {
        JSONObject json = null;
        if (result != null) {
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json != null ? json.optInt("error_code") : -1;
    }

    /**
     * Same parsing as getErrorCode but reads status: {"status":2} gives 2, a missing key gives 0,
     * and null or bad text gives -1.
     */
    private int getStatusCode(String result) {
        JSONObject json = null;
        if (result != null) {
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json != null ? json.optInt("status") : -1;
    }
}
