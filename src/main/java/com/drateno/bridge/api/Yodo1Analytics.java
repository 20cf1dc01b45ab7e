/*
 * Static entry points that pass each analytics call unchanged to the object returned by
 * Yodo1BridgeUtils.analytics(), so callers need no instance. Nothing is held here, and every call
 * looks the target up again.
 */
package com.drateno.bridge.api;

public class Yodo1Analytics {
	public static String getStringParams(String key,String paramsDef) {
		return Yodo1BridgeUtils.analytics().getStringParams(key,paramsDef);
	}

	public static boolean getBoolParams(String key,boolean paramsDef) {
		return Yodo1BridgeUtils.analytics().getBoolParams(key,paramsDef);
	}
	
	/**
	 * Named customEvent here but forwards to the one-argument onCustomEvent.
	 */
	public static void customEvent(String eventName){
		Yodo1BridgeUtils.analytics().onCustomEvent(eventName);
	}
	
	public static void onCustomEvent(String eventName, String eventValue){
		Yodo1BridgeUtils.analytics().onCustomEvent(eventName,eventValue);
	}
	
	public static void login(String playerId){
		Yodo1BridgeUtils.analytics().login(playerId);
	}
	
	/**
	 * All six purchase details go through in the same order, while the later onRechargeSuccess and
	 * onRechargeFail calls pass only the orderId.
	 */
	public static void onRechargeRequest(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, int paymentType){
		Yodo1BridgeUtils.analytics().onRechargeRequest(orderId,iapId,currencyAmount,currencyType,virtualCurrencyAmount,paymentType);
	}
	
	public static void onRechargeSuccess(String orderId){
		Yodo1BridgeUtils.analytics().onRechargeSuccess(orderId);
	}

	public static void onRechargeFail(String orderId){
		Yodo1BridgeUtils.analytics().onRechargeFail(orderId);
	}

	public static void validateInAppPurchase(String productIdentifier, String price, String currencyCode, String transactionIdentifier, String transactionReceipt) {
		Yodo1BridgeUtils.analytics().validateInAppPurchase(productIdentifier,price,currencyCode,transactionIdentifier,transactionReceipt);
	}

	public static void onCustomEventAppsflyer(String eventName,String eventValues){
		Yodo1BridgeUtils.analytics().onCustomEventAppsflyer(eventName,eventValues);
	}
}
