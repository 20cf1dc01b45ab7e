/*
 * Passes Unity calls into Yodo1Analytics: JSON parameter strings are flattened into maps for
 * custom events, online config values are read with caller defaults, and recharge steps are
 * reported. The six-argument recharge request caches its values by order id in a static map, so
 * the one-argument success and fail calls can replay them. The invite-link and invite-log calls
 * store a Unity object and method name in static fields. UnityCallback later uses those fields to
 * send the result back as JSON.
 */
package com.drateno.android.sdk.unity;

import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.onlineconfig.YOnlineConfigUtils;
import com.drateno.android.sdk.open.Yodo1Analytics;
import com.drateno.bridge.interfaces.Yodo1AnalyticsInterface;
import com.drateno.sdk.adapter.entity.User;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1Analytics implements Yodo1AnalyticsInterface {
    private static final String TAG = "[UnityYodo1Analytics]";

    @Override
    public void onCustomEvent(String eventId) {
		YLog.d(TAG, "Unity calls the android onTrack method ...");
        // The event is tied to whatever activity the shared Yodo1Builder instance currently holds.
        Yodo1Analytics.onCustomEvent(Yodo1Builder.getInstance().getActivity(), eventId);
    }

    @Override
    public void onCustomEvent(String eventId, String params) {
		YLog.d(TAG, "Unity calls the android onCustomEvent method ...");
		// Every value is read with getString, so a number 5 arrives as "5". A null or empty params
		// string sends an empty map. A malformed one throws JSONException, and the event is not
		// sent at all.
		Map<String, Object> paramsMap = new HashMap<>();
		if (params != null && !params.isEmpty()) {
			try {
				JSONObject jsonObject = new JSONObject(params);
				Iterator iterator = jsonObject.keys();
				while (iterator.hasNext()){
					String key = (String) iterator.next();
					String value = jsonObject.getString(key);
					paramsMap.put(key, value);
				}
				Yodo1Analytics.onCustomEvent(eventId, paramsMap);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Yodo1Analytics.onCustomEvent(eventId, paramsMap);
		}
    }

	@Override
	public void login(String userJson) {
		YLog.d(TAG, "Unity calls the android login method ...userJson:" + userJson);
		Yodo1Analytics.login(User.getEntry(userJson));
	}

	@Override
	public void onCustomEventAppsflyer(String event, String params) {
		YLog.d(TAG, "Unity calls the android onCustomEventAppsflyer method ...");
		// Flattens params the same way as onCustomEvent, but a parse error is logged through YLog
		// and the event is dropped.
		Map<String, Object> paramsMap = new HashMap<>();
		if (params != null && !params.isEmpty()) {
			try {
				JSONObject jsonObject = new JSONObject(params);
				Iterator iterator = jsonObject.keys();
				while (iterator.hasNext()){
					String key = (String) iterator.next();
					String value = jsonObject.getString(key);
					paramsMap.put(key, value);
				}
				Yodo1Analytics.onCustomEventAppsflyer(event, paramsMap);
			} catch (JSONException e) {
				YLog.d(TAG, TAG, e);
			}
		} else {
			Yodo1Analytics.onCustomEventAppsflyer(event, paramsMap);
		}
	}

	/**
	 * These name the Unity object and method that UnityCallback targets. Each invite call
	 * overwrites both, so only the most recent caller receives the link result.
	 */
	private static String gameObjectName;
	private static String callbackName;

	/**
	 * 生成带有里面数据的邀请连接
	 * @param params          里面就是一堆键值对
	 * @param gameObjectName
	 * @param callBackName
	 */
	public void generateInviteUrlWithLinkGenerator(String params, String gameObjectName, String callBackName) {
		YLog.d(TAG, "Unity calls the android enerateInviteUrlWithLinkGenerator method ...");
		UnityYodo1Analytics.gameObjectName = gameObjectName;
		callbackName = callBackName;
		try {
			JSONObject jo = new JSONObject(params);
			Iterator it = jo.keys();
			Map<String, Object> baseParameters = new HashMap<>();
			while (it.hasNext()) {
				String key = (String) it.next();
				// jo.get keeps the JSON types (numbers, booleans, nested objects), unlike the
				// getString reads in the event methods. The map is then sent as an AppsFlyer event
				// named "generatelink".
				Object value = jo.get(key);
				baseParameters.put(key, value);
			}
			Yodo1Analytics.onCustomEventAppsflyer("generatelink", baseParameters);
		} catch (JSONException e) {
			YLog.d(TAG, e);
		}
	}

	/**
	 * AppsFlyer 回调，通知 Unity
	 * @param errorCode
	 * @param url
	 */
	public static void UnityCallback(int errorCode, String url) {
		// If building the JSON fails, the empty string is still sent to the stored target.
		String appsFlyerJsonStr = "";
		try {
			JSONObject appsflyerObject = new JSONObject();
			// Result type 4002 marks this message for Unity as an invite-link result, with code
			// and link alongside.
			appsflyerObject.put("resulType", 4002);
			appsflyerObject.put("code", errorCode);
			appsflyerObject.put("link", url);
			appsFlyerJsonStr = appsflyerObject.toString();
		} catch (JSONException e) {
			YLog.d(TAG, e);
		}
		UnityYodo1SDK.unitySendMessage(gameObjectName, callbackName, appsFlyerJsonStr);
	}

	/**
	 * 记录邀请事件的数据
	 * @param params
	 * @param gameObjectName
	 * @param callBackName
	 */
	public void logInviteAppsFlyerWithEventData(String params, String gameObjectName, String callBackName) {
		YLog.d(TAG, "Unity calls the android logInviteAppsFlyerWithEventData method ...");
		UnityYodo1Analytics.gameObjectName = gameObjectName;
		callbackName = callBackName;
		try {
			JSONObject jo = new JSONObject(params);
			Iterator it = jo.keys();
			Map<String, Object> invitationDic = new HashMap<>();
			while (it.hasNext()) {
				String key = (String) it.next();
				// Values keep their JSON types and are sent as an AppsFlyer event named
				// "logInvite". It replaces any target stored by
				// generateInviteUrlWithLinkGenerator.
				Object value = jo.get(key);
				invitationDic.put(key, value);
			}
			Yodo1Analytics.onCustomEventAppsflyer("logInvite", invitationDic);
		} catch (JSONException e) {
			YLog.d(TAG, e);
		}
	}

	@Override
	public String getStringParams(String key, String defaultValue) {
        YLog.i("Yodo1SDK, Unity call Android --- StringParams ...");

        String value = YOnlineConfigUtils.getYodo1OnlineConfigParams(key);

        // A missing or empty config value falls back to defaultValue.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        return defaultValue;
	}

	@Override
	public boolean getBoolParams(String key, boolean defaultValue) {
        YLog.i("Yodo1SDK, Unity call Android --- getBoolParams ...");

        String value = YOnlineConfigUtils.getYodo1OnlineConfigParams(key);

        // Only "on" and "off" are recognised, after trimming and lowercasing. For example, "ON "
        // gives true, while "yes" or an empty value gives defaultValue.
        if (!TextUtils.isEmpty(value) && "on".equals(value.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        } else if (!TextUtils.isEmpty(value) && "off".equals(value.trim().toLowerCase(Locale.getDefault()))) {
            return false;
        }

        return defaultValue;
	}

	public void onRechargeRequest(String iapOrderID, String iapItemName, double iapItemPrice, String iapCurrencyType, double iapVirtualCurrencyAmount) {
        YLog.i("Yodo1SDK, Unity call Android --- onRechargeRequest ...");

        Yodo1Analytics.onChargeRequest(iapOrderID, iapItemName, iapItemPrice, iapCurrencyType, iapVirtualCurrencyAmount);
	}

	public void onRechargeSuccess(String iapOrderID, String iapItemName, double iapItemPrice, String iapCurrencyType, double iapVirtualCurrencyAmount) {
        YLog.i("Yodo1SDK, Unity call Android --- onRechargeSuccess ...");

        Yodo1Analytics.onChargeSuccess(iapOrderID, iapItemName, iapItemPrice, iapCurrencyType, iapVirtualCurrencyAmount);
	}

	public void onRechargeFail(String iapOrderID, String iapItemName, double iapItemPrice, String iapCurrencyType, double iapVirtualCurrencyAmount) {
        YLog.i("Yodo1SDK, Unity call Android --- onRechargeFail ...");

        Yodo1Analytics.onChargeFail(iapOrderID, iapItemName, iapItemPrice, iapCurrencyType, iapVirtualCurrencyAmount);
	}

	/**
	 * The request's values, kept by order id until its success or failure is told.
	 */
	private static final Map<String, Object[]> recharges = new HashMap<>();

	@Override
	public void onRechargeRequest(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, int paymentType) {
		// A repeated order id overwrites the earlier entry. The doubles are boxed to Double here,
		// which is why the (Double) casts in the success and fail paths unbox cleanly.
		recharges.put(orderId, new Object[]{iapId, currencyAmount, currencyType, virtualCurrencyAmount});
		onRechargeRequest(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount);
	}

	@Override
	public void onRechargeSuccess(String orderId) {
		// recharge removes the entry, so a second success or fail for the same order id gets the
		// fallback values.
		Object[] r = recharge(orderId);
		onRechargeSuccess(orderId, (String) r[0], (Double) r[1], (String) r[2], (Double) r[3]);
	}

	@Override
	public void onRechargeFail(String orderId) {
		Object[] r = recharge(orderId);
		onRechargeFail(orderId, (String) r[0], (Double) r[1], (String) r[2], (Double) r[3]);
	}

	private static Object[] recharge(String orderId) {
		Object[] r = recharges.remove(orderId);
		// An unknown order id yields "", 0.0, "", 0.0, so success or fail is still reported, with
		// empty item data.
		return r != null ? r : new Object[]{"", 0.0, "", 0.0};
	}

	@Override
	public void validateInAppPurchase(String userId, String sku, String purchaseToken, String currencyCode, String unitPrice) {
        YLog.i("Yodo1SDK, Unity call Android --- validateInAppPurchase ...");

        Yodo1Analytics.onValidateInAppPurchase(userId, sku, purchaseToken, currencyCode, unitPrice);
	}
}
