/*
 * Static entry point for in-app purchases that logs each call and forwards it to one shared
 * payment helper. The four pay overloads all end in the four-argument pay, which drops any request
 * arriving less than three seconds after the last accepted one. The other methods pass straight
 * through to the helper. They cover the init listener, product queries, delivery success or
 * failure reports, missed-order and subscription queries, restoring purchases and verification.
 */
package com.drateno.android.sdk.open;

import android.app.Activity;

import com.drateno.android.sdk.callback.Yodo1PurchaseListener;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.android.sdk.kit.YLog;

/**
 * 内购接口类，用于对接游戏支付接口
 */

public class Yodo1Purchase {

    private static final String TAG = "[Yodo1Purchase] ";
    /**
     * Fetched once when the class initializes, so every static method here talks to the same
     * helper instance.
     */
    private static final Yodo1PayHelper helper = Yodo1PayHelper.getInstance();

    /**
     * Time in milliseconds of the last accepted pay call, shared by all callers; starting at 0
     * lets the first call through, because the current time minus 0 is far above 3000.
     */
    private static long callTime = 0;
    private static final long CALLTAME_MAX = 3000; // 3 second

    /**
     * 支付功能初始化
     */
    public static void init(Yodo1PurchaseListener listener) {
        YLog.d(TAG, "The init method is called ...");
        helper.init(listener);
    }

    /**
     * 支付指定道具
     * @param productId 输入的道具Id
     */
    public static void pay(Activity activity, String productId){
        // Defaults price to 0 and extra to null before reaching the full overload.
        pay(activity, productId, 0, null);
    }

    /**
     * 支付指定道具
     * @param productId 输入的道具Id
     * @param price 输入的价格
     */
    public static void pay(Activity activity, String productId, double price){
        pay(activity, productId, price, null);
    }

    /**
     * 支付指定道具
     * @param productId 输入的道具Id
     * @param extra 透传参数
     */
    public static void pay(Activity activity, String productId, String extra){
        // Uses the same 0 price default as the productId-only overload, but keeps the pass-through
        // extra.
        pay(activity, productId, 0, extra);
    }

    /**
     * 支付指定道具
     * @param productId 输入的道具Id
     * @param price 输入的价格
     * @param extra 透传参数
     */
    public static void pay(Activity activity, String productId, double price, String extra){

        // 限制短时间内重复的pay请求
        if (System.currentTimeMillis() - callTime < CALLTAME_MAX) {
            YLog.d(TAG, "repeatClick ...");
            return;
        }
        // Only accepted calls move the window, so rejected taps do not extend it: accepted at
        // 10000, a call at 12000 is dropped (2000 < 3000), a call at 13000 goes through (3000 is
        // not < 3000).
        callTime = System.currentTimeMillis();
        YLog.d(TAG, "call Yodo1PurchaseLocal pay ...");
        helper.pay(activity, productId, price, extra);
    }

    /**
     * 发送道具成功通知
     * @param productInfo 当前商品信息
     */
    public static void sendGoods(String[] productInfo) {
        YLog.d(TAG, "The sendGoods method is called ...");
        // The delivery is tracked with the same product array before the helper reports it as
        // sent.
        helper.trackOrderReceived(productInfo);
        helper.sendGoods(productInfo);
    }
    
    public static void sendGoodsFail(String[] productInfo){
    	YLog.d(TAG, "The sendGoods method is called ...");
        // Unlike sendGoods, no tracking call is made before reporting the failure.
        helper.sendGoodsFail(productInfo);
    }

    /**
     * 查询商品信息
     */
    public static void queryProducts(Activity activity) {
        YLog.d(TAG, "The queryProducts method is called ...");
        // Passes null as the product id to the same helper method that queryProductsById gives a
        // specific id.
        helper.requestProductInfo(activity, null);
    }

    /**
     * 查询商品信息
     * @param productId 查询商品的道具Id
     */
   public static void queryProductsById(Activity activity, String productId) {
        YLog.d(TAG, "The queryProductsById method is called, productId: " + productId);
       helper.requestProductInfo(activity, productId);
    }

   public static void queryMissOrder(Activity activity){
	   YLog.d(TAG, "The queryMissOrder method is called ...");
	   helper.queryMissOrder(activity);
   }
    
   /**
    * 查询订阅
    * @param activity
    */
	public static void querySubscriptions(Activity activity) {
		YLog.d(TAG, "call Yodo1PurchaseLocal querySubscriptions ...");
		helper.querySubscriptions(activity);
	}

    /**
     * 恢复非消耗品
     * @param activity
     */
	public static boolean restoreProduct(Activity activity) {
		YLog.d(TAG, "call Yodo1PurchaseLocal restoreProduct ...");
		// Returns the helper's result unchanged.
		return helper.restorePurchase(activity);
	}

	public static void inAppVerify(Activity activity) {
		YLog.d(TAG, "call Yodo1PurchaseLocal inAppVerify ...");
		helper.inAppVerify(activity);
	}

}
