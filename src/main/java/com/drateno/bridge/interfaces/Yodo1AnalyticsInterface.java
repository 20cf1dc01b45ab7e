/*
 * Contract that the static Yodo1Analytics facade calls into: parameter lookups with caller
 * defaults, custom events, player login, the recharge steps keyed by order id, and purchase
 * validation.
 */
package com.drateno.bridge.interfaces;

public interface Yodo1AnalyticsInterface {
	String getStringParams(String key,String paramsDef);

	boolean getBoolParams(String key,boolean paramsDef);
	
	void onCustomEvent(String eventName);
	
	void onCustomEvent(String eventName, String eventValue);
	
	void login(String userId);

	void onRechargeRequest(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, int paymentType);
	
	void onRechargeSuccess(String orderId);

	void onRechargeFail(String orderId);

	void validateInAppPurchase(String productIdentifier, String price, String currencyCode, String transactionIdentifier, String transactionReceipt);

	void onCustomEventAppsflyer(String eventName,String eventValues);
}
