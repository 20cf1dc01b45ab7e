/*
 * Passes Unity payment calls to Yodo1Purchase and returns results to Unity as JSON strings through
 * UnityYodo1SDK.unitySendMessage. Most request methods store the target object and method name in
 * shared static fields. The single listener registered by init reads those fields when a result
 * arrives, so init must run before results are expected. A newer request also redirects the
 * replies of an earlier one still pending. The converter methods tag each JSON with a "resulType"
 * code naming the kind of result.
 */
package com.drateno.android.sdk.unity;

import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1PurchaseListener;
import com.drateno.android.sdk.helper.ProductData;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.open.Yodo1Purchase;
import com.drateno.bridge.interfaces.Yodo1PaymentInterface;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1Payment implements Yodo1PaymentInterface {
    private static final String TAG = "[" + UnityYodo1Payment.class.getSimpleName() + "]";
    /**
     * Written by every request method that takes a target and read only inside the init listener,
     * so they always hold the last request's target.
     */
    private static String gameObjectName;
    private static String callbackName;

    public void purchase(String sku, String gameObjectName, String callbackName) {
		// The shorter overloads fill in a price of 0.00 and null extras.
		purchase(sku, 0.00, null, gameObjectName, callbackName);
	}

	public void purchase(String sku, double price, String gameObjectName, String callbackName) {
		purchase(sku, price, null, gameObjectName, callbackName);
	}

	public void purchase(String sku, String extras, String gameObjectName, String callbackName) {
		purchase(sku, 0.00, extras, gameObjectName, callbackName);
	}

	@Override
	public void purchase(String sku, double price, String extras, String gameObjectName, String callbackName) {
		YLog.d(TAG, "purchase ...");
		UnityYodo1Payment.gameObjectName = gameObjectName;
		UnityYodo1Payment.callbackName = callbackName;
		// Unlike the query methods, this does not check for a null activity before paying.
		Yodo1Purchase.pay(Yodo1Builder.getInstance().getActivity(), sku, price, extras);
	}

    @Override
    public void requestProductsData(String gameObjectName, String callbackName) {
		YLog.d(TAG, "requestProductsData ...");
		UnityYodo1Payment.gameObjectName = gameObjectName;
		UnityYodo1Payment.callbackName = callbackName;
		// Without an activity, nothing is queried and Unity gets no callback.
		if (Yodo1Builder.getInstance().getActivity() != null) {
			Yodo1Purchase.queryProducts(Yodo1Builder.getInstance().getActivity());
		}
	}

	@Override
	public void requestProductsDataById(String productId, String gameObjectName, String callbackName) {
		YLog.d(TAG, "requestProductsDataById ...");
		UnityYodo1Payment.gameObjectName = gameObjectName;
		UnityYodo1Payment.callbackName = callbackName;
		if (Yodo1Builder.getInstance().getActivity() != null) {
			Yodo1Purchase.queryProductsById(Yodo1Builder.getInstance().getActivity(), productId);
		}
	}

	@Override
	public void queryMissOrder(String gameObjectName, String callbackName) {
		YLog.d(TAG, "queryMissOrder ...");
		UnityYodo1Payment.gameObjectName = gameObjectName;
		UnityYodo1Payment.callbackName = callbackName;
		if (Yodo1Builder.getInstance().getActivity() != null) {
			Yodo1Purchase.queryMissOrder(Yodo1Builder.getInstance().getActivity());
		}
	}

    @Override
    public void sendGoods(String[] orderIds) {
		YLog.d(TAG, "sendGoods ...");
		// The sendGoods methods set no target, so their 2013/2014 replies go to whatever object
		// the last request stored.
		if (Yodo1Builder.getInstance().getActivity() != null) {
			Yodo1Purchase.sendGoods(orderIds);
		}
	}

	@Override
	public void sendGoods(String orderId) {
		YLog.d(TAG, "sendGoods ...");
		if (Yodo1Builder.getInstance().getActivity() != null) {
			// A single order id is wrapped in a one-element array to reuse the batch call.
			Yodo1Purchase.sendGoods(new String[]{orderId});
		}
	}

	@Override
	public void sendGoodsFail(String[] orderId) {
		YLog.d(TAG, "sendGoods ...");
		if (Yodo1Builder.getInstance().getActivity() != null) {
			Yodo1Purchase.sendGoodsFail(orderId);
		}
	}

	@Override
	public void sendGoodsFail(String orderId) {
		YLog.d(TAG, "sendGoods ...");
		if (Yodo1Builder.getInstance().getActivity() != null) {
			Yodo1Purchase.sendGoodsFail(new String[]{orderId});
		}
	}

	@Override
	public void querySubscriptions(String gameObjectName, String callbackName) {
		YLog.d(TAG, "querySubscriptions ...");
		UnityYodo1Payment.gameObjectName = gameObjectName;
		UnityYodo1Payment.callbackName = callbackName;
		Yodo1Purchase.querySubscriptions(Yodo1Builder.getInstance().getActivity());
	}

	@Override
	public void restorePurchases(String gameObjectName, String callbackName) {
		YLog.d(TAG, "restorePurchases ...");
		UnityYodo1Payment.gameObjectName = gameObjectName;
		UnityYodo1Payment.callbackName = callbackName;
		Yodo1Purchase.restoreProduct(Yodo1Builder.getInstance().getActivity());
	}

	@Override
	public void verifyPurchases(String gameObjectName, String callbackName) {
		YLog.d(TAG, "verifyPurchases ...");
		UnityYodo1Payment.gameObjectName = gameObjectName;
		UnityYodo1Payment.callbackName = callbackName;
		Yodo1Purchase.inAppVerify(Yodo1Builder.getInstance().getActivity());
	}

    private static String convertPayResultToJsonStr(int resultCode, ProductData orderInfo, String message) {
        // Unity expects result codes 0 and 2 swapped
        if(resultCode == 0){
            resultCode = 2;
        }else if(resultCode == 2){
            resultCode = 0;
        }
        String jsonStr = "";
        try {
            JSONObject object = new JSONObject();
            object.put("resulType", 2001);
            object.put("code", resultCode);
            // Order fields appear only when orderInfo is present. Extras must be JSON object text.
            // For example, extras {"a":1} with currency USD becomes extra
            // {"a":1,"currency":"USD"}. Text that is not a JSON object throws, and the whole
            // result becomes "".
            if(orderInfo != null){
                object.put("orderId", orderInfo.getOrderId());
                object.put("uniformProductId", orderInfo.getProductId());
                if(!TextUtils.isEmpty(orderInfo.getExtras())){
                    JSONObject extraObj = new JSONObject(orderInfo.getExtras());
                    extraObj.put("currency", orderInfo.getCurrency());
                    object.put("extra", extraObj);
                }
            }
            jsonStr = object.toString();
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
        return jsonStr;
    }

    private static String convertRestoreResultToJsonStr(int resultType, int code, List<ProductData> list){
        String jsonStr = "";
        try {
            JSONObject object = new JSONObject();
            object.put("resulType", resultType);
            object.put("code", code);
            // The data array is added only for code 1. A null or empty list gives "data":[]. Each
            // element is the product's own getJson output.
            if(code == 1){
                JSONArray array = new JSONArray();
                if (list != null && list.size() > 0) {
                    for (ProductData data : list) {
                        array.put(data.getJson());
                    }
                }
                object.put("data", array);
            }
            jsonStr = object.toString();
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
		return jsonStr;
	}

	private static String convertQuerySubscriptionsToJsonStr(int resultType, int code, List<ProductData> list){
		String jsonStr = "";
		try {
			JSONObject object = new JSONObject();
			object.put("resulType", resultType);
			object.put("code", code);
			if(code == 1){
				JSONArray array = new JSONArray();
				// Each subscription is rebuilt with its order, product, expiry, purchase time and
				// renewal fields.
				for (ProductData data : list) {
					JSONObject object1 = new JSONObject();
					object1.put("orderId", data.getOrderId());
					object1.put("uniformProductId", data.getProductId());
					object1.put("channelProductId", data.getChannelFid());
					object1.put("expiresTime", data.getexpiresTime());
					object1.put("purchase_date_ms", data.getPaytime());
					object1.put("autoRenewing", data.isAutoRenewing());
					array.put(object1);
				}
				object.put("data", array);
                // serverTime is the device clock in milliseconds at the moment of conversion.
                object.put("serverTime", System.currentTimeMillis());
            }
			jsonStr = object.toString();
		} catch (JSONException e) {
			YLog.d(TAG, e);
		}
		return jsonStr;
	}

    /**
     * Builds a plain status reply with type, code and the message under "error", used for the
     * sendGoods results.
     */
    private static String convertResponseStatusToJsonStr(int resultType, int code, String error) {
        String jsonStr = "";
        try {
            JSONObject object = new JSONObject();
            object.put("resulType", resultType);
            object.put("code", code);
            object.put("error", error);
            jsonStr = object.toString();
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
        return jsonStr;
	}

    public static void init(){
        // Result types: 2001 purchase, 2002 restore, 2003 product query, 2004 verify, 2005 missing
        // orders, 2006 subscriptions, 2013 send goods, 2014 send goods failure.
        Yodo1Purchase.init(new Yodo1PurchaseListener() {
			@Override
			public void purchased(int resultCode, ProductData orderInfo, String msg) {
				UnityYodo1SDK.unitySendMessage(gameObjectName, callbackName, convertPayResultToJsonStr(resultCode, orderInfo, msg));
			}

			@Override
			public void queryProductInfo(int resultCode, List<ProductData> allProducts) {
				// The product query reuses the restore converter. Products are listed only when
				// resultCode is 1.
				UnityYodo1SDK.unitySendMessage(gameObjectName, callbackName, convertRestoreResultToJsonStr(2003, resultCode, allProducts));
            }

            @Override
            public void restorePurchased(int resultCode, List<ProductData> payCodes) {
				UnityYodo1SDK.unitySendMessage(gameObjectName, callbackName, convertRestoreResultToJsonStr(2002, resultCode, payCodes));
			}

			@Override
			public void queryMissOrder(int resultCode, List<ProductData> list) {
				UnityYodo1SDK.unitySendMessage(gameObjectName, callbackName, convertRestoreResultToJsonStr(2005, resultCode, list));
			}

			@Override
			public void inAppVerifyPurchased(int resultCode, List<ProductData> list) {
				UnityYodo1SDK.unitySendMessage(gameObjectName, callbackName, convertRestoreResultToJsonStr(2004, resultCode, list));
			}

			@Override
			public void querySubscriptions(int resultCode, long timestamp, List<ProductData> list) {
				UnityYodo1SDK.unitySendMessage(gameObjectName, callbackName, convertQuerySubscriptionsToJsonStr(2006, resultCode, list));
			}

			@Override
			public void sendGoods(int resultCode, String message) {
				UnityYodo1SDK.unitySendMessage(gameObjectName, callbackName, convertResponseStatusToJsonStr(2013, resultCode, message));
			}

			@Override
			public void sendGoodsFail(int resultCode, String message) {
				UnityYodo1SDK.unitySendMessage(gameObjectName, callbackName, convertResponseStatusToJsonStr(2014, resultCode, message));
			}
        });
    }

}
