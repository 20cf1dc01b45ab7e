/*
 * Static facade for analytics and privacy flags: each public method logs a debug line and hands
 * its arguments to the shared Yodo1AnalyticsHelper. The privacy setters change one YPrivacy object
 * held in a static field and then pass that whole object to the helper again, so the helper gets
 * all three flags together, not just the one that changed. Event methods that take parameter maps
 * first turn every value into a string through JSONObject before calling the helper. Most event,
 * charge and login calls catch any exception from the helper and only print its stack trace, so
 * those failures do not reach the caller.
 */
package com.drateno.android.sdk.open;

import android.content.Context;

import com.drateno.android.sdk.helper.Yodo1AnalyticsHelper;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPrivacy;
import com.drateno.sdk.adapter.entity.User;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Yodo1Analytics {
    private final static String TAG = "[Yodo1Analytics]";
    /**
     * Taken once when the class loads; every method in this class reports through this same helper
     * reference.
     */
    private static Yodo1AnalyticsHelper helper = Yodo1AnalyticsHelper.getInstance();
    /**
     * Single privacy state for the process, read by the is... getters and sent to the helper again
     * after every change; Yodo1Game's consent methods reach it through this class as well.
     */
    private static YPrivacy privacy = new YPrivacy();

    public static YPrivacy getPrivacy() {
        return privacy;
    }

    public static void setAgeRestrictedUser(boolean isAgeRestrictedUser){
        // The flag is changed on the shared object first so that the helper, given the object
        // next, sees the new value along with the other two flags.
        Yodo1Analytics.getPrivacy().setAgeRestrictedUser(isAgeRestrictedUser);
        helper.setPrivacy(privacy);
    }

    public static boolean isAgeRestrictedUser(){
        YLog.d(TAG, "The isAgeRestrictedUser method is called...");
        return Yodo1Analytics.getPrivacy().isAgeRestrictedUser();
    }

    public static void setHasUserConsent(boolean hasUserConsent) {
        YLog.d(TAG, "The setHasUserConsent method is called...setUserConsent:"+hasUserConsent);
        Yodo1Analytics.getPrivacy().setHasUserConsent(hasUserConsent);
        helper.setPrivacy(privacy);
    }

    public static boolean isHasUserConsent() {
        YLog.d(TAG, "The isHasUserConsent method is called...");
        return Yodo1Analytics.getPrivacy().isHasUserConsent();
    }

    public static void setDoNotSell(boolean doNotSell){
        YLog.d(TAG, "The setDoNotSell method is called...doNotSell:"+doNotSell);
        Yodo1Analytics.getPrivacy().setDoNotSell(doNotSell);
        helper.setPrivacy(privacy);
    }

    public static boolean isDoNotSell() {
        YLog.d(TAG, "The isDoNotSell method is called...");
        return Yodo1Analytics.getPrivacy().isDoNotSell();
    }

    /**
     * Custom event
     */
    public static void onCustomEvent(Context context,String eventName){
        YLog.d(TAG, "The onCustomEvent method is called ... eventName: " + eventName);
        helper.event(context, eventName);
    }
    /**
     * Null or empty maps skip the conversion and send the event with null parameters. Otherwise a
     * new map with the same keys is built whose values are their string forms read back through
     * JSONObject, e.g. {"level": 3} is sent as {"level": "3"}.
     */
    public static void onCustomEvent(String eventName, Map<String, Object> paramsMap){
        YLog.d(TAG, "The onCustomEvent method is called ...");
        if (paramsMap == null || paramsMap.isEmpty()) {
            try {
                helper.event(eventName, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        Map<String, Object> paramsStringMap = new HashMap<String, Object>();
        // Any exception during conversion or in the helper drops the whole event; only its stack
        // trace is printed and no partial map is sent.
        try {
            JSONObject jsonObject = new JSONObject(paramsMap);
            Iterator<String> keys = jsonObject.keys();
            String key = null;
            while(keys.hasNext()){
                key = keys.next();
                paramsStringMap.put(key, jsonObject.getString(key));
            }
            helper.event(eventName, paramsStringMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same conversion as onCustomEvent, but the event goes to the helper's onEventAppsflyer method
     * instead of event.
     */
    public static void onCustomEventAppsflyer(String eventName, Map<String, Object> paramsMap) {
        YLog.d(TAG, "The onCustomEventAppsflyer method is called ...");
        if (paramsMap == null || paramsMap.isEmpty()) {
            try {
                helper.onEventAppsflyer(eventName, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        Map<String, Object> paramsStringMap = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(paramsMap);
            Iterator<String> keys = jsonObject.keys();
            String key = null;
            while(keys.hasNext()){
                key = keys.next();
                paramsStringMap.put(key, jsonObject.getString(key));
            }
            helper.onEventAppsflyer(eventName, paramsStringMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Onset of event
     */
    public static void onChargeRequest(String orderID,String productID,double price ,String currency,double virtualCurrencyAmount){
        // Request, success and fail share one signature and differ only in which helper method
        // receives the values, which are passed unchanged.
        YLog.d(TAG,"The onChargeRequest method is called ... orderId: "+orderID+", itemId: "+productID);
        try {
            helper.onChargeRequest(orderID, productID, price, currency, virtualCurrencyAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Completion of event
     */
    public static void onChargeSuccess(String orderID,String productID,double price,String currency,double virtualCurrencyAmount) {
        YLog.d(TAG,"The onChargeSuccess method is called ... orderId: "+orderID+", itemId: "+productID);
        try {
            helper.onChargeSuccess(orderID, productID, price, currency, virtualCurrencyAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * failure of event
     */
    public static void onChargeFail(String orderID,String productID,double price,String currency,double virtualCurrencyAmount){
        YLog.d(TAG,"The onChargeFail method is called ... orderId: "+orderID);
        try {
            helper.onChargeFail(orderID, productID, price, currency, virtualCurrencyAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Login
     */
    public static void login(User user){
        YLog.d(TAG,"The login method is called ...");
        try {
            helper.login(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LOGOUT
     */
    public static void logout(){
        YLog.d(TAG,"The logout method is called ...");
        try {
            helper.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the five values unchanged plus null as the sixth helper argument; the log line
     * prints every value except TransId.
     */
    public static void onValidateInAppPurchase(String GPublicKey, String GSignature, String GData, String TransId, String PB) {
        YLog.d(TAG, "The onValidateInAppPurchase method is called ... publicKey: " + GPublicKey + ", signature: " + GSignature + ", purchaseData: " + GData + ", currency: " + PB);
        try {
            helper.onValidateInAppPurchase(GPublicKey, GSignature, GData, TransId, PB,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
