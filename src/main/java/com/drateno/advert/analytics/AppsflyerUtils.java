/*
 * Sends an AppsFlyer custom event through the SDK's analytics class, found by reflection at run
 * time, with the ad code, show result and type as map values.
 */
package com.drateno.advert.analytics;

import com.drateno.android.sdk.kit.YLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AppsflyerUtils {

	public final static String AF_AD_MONETIZED_EVENT_NAME = "Ad_Monetized";
	private static final String AD_TYPE = "Type";
	public static final String AD_TYPE_INTERSTITIAL = "interstitial";
	public static final String AD_TYPE_VIDEO = "video";

	private static final String TAG = "[AppsflyerUtils] ";

	@SuppressWarnings("unchecked")
	public static void trackEvent(String eventName, String advertCode,
			String showResult, String type) {

		YLog.d(TAG, "trackEvent:" + eventName + " advertCode:" + advertCode
				+ " showResult:" + showResult + " type:" + type);

		HashMap eventValue = new HashMap();
		eventValue.put(AnalyticsConst.AdvertCode, advertCode);
		eventValue.put(AnalyticsConst.Result, showResult);
		eventValue.put(AD_TYPE, type);

		// Any failure is caught and logged with the same class-not-found message, whether the
		// class, the method or its public no-argument constructor is missing or the call throws,
		// so the event is dropped silently.
		Class<?> analyticsClass = null;
		try {
			analyticsClass = Class.forName("com.drateno.android.sdk.open.Yodo1Analytics");
			Method method = analyticsClass.getMethod("onCustomEventAppsflyer", String.class, Map.class);
			method.invoke(analyticsClass.newInstance(), eventName, eventValue);
		} catch (Exception e) {
			YLog.d(TAG, "com.drateno.android.sdk.open.Yodo1Analytics was not found");
		}
	}
}
