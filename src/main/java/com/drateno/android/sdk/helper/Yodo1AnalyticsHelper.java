/*
 * Fans SDK lifecycle, privacy, account, custom event and payment notifications out to the
 * analytics adapters held by Yodo1AnalyticsAdapterFactory. It is a lazily created singleton that
 * keeps no adapter state of its own: each method reads the adapter map from the factory at call
 * time and calls the matching AdapterAnalyzeBase method on every entry whose value is non-null.
 * Two methods, event(Context, String) and onEventAppsflyer, instead look up a single adapter by
 * its DMPType name. Calls that receive no activity pass the current activity from Yodo1Builder.
 * Nothing here catches exceptions, so a throwing adapter stops the loop, and the adapters after it
 * miss that notification.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1AnalyticsAdapterFactory;
import com.drateno.android.dmp.Yodo1AnalyticsBuilder;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPrivacy;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;

import java.util.HashMap;
import java.util.Map;

public class Yodo1AnalyticsHelper {
    
    /**
     * Prefix for the YLog lines written by the privacy, event, login and charge methods and by
     * onActivityPaused.
     */
    private static final String TAG = "[Yodo1AnalyticsHelper] ";
    
    private Yodo1AnalyticsHelper() {
    }

    /**
     * Created on the first getInstance call and then kept in this static field.
     */
    private static Yodo1AnalyticsHelper instance = null;

    /**
     * Synchronized so that concurrent first calls create only one helper; the private constructor
     * leaves this as the only way to get one.
     */
    public static synchronized Yodo1AnalyticsHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1AnalyticsHelper();
        }
        return instance;
    }

    /**
     * Splash callbacks go to adapter methods separate from the ordinary activity ones, such as
     * onSplashOnCreate instead of onActivityCreate, so adapters receive splash events apart from
     * activity events.
     */
    public void onSplashCreated(Activity activity) {
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().onSplashOnCreate(activity);
        }
    }
    
    public void onSplashNewIntent(Activity activity, Intent intent) {
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().onSplashNewIntent(activity, intent);
        }
    }
    
    public void onSplashRestart(Activity activity) {
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().onSplashRestart(activity);
        }
    }
    
    /**
     * Activity lifecycle forwards drop the -ed suffix when calling the adapter; for example
     * onActivityCreated calls onActivityCreate.
     */
    public void onActivityCreated(Activity activity) {
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().onActivityCreate(activity);
        }
    }

    public void onActivityStarted(Activity activity) {
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().onActivityStart(activity);
        }
    }
    
    public void onActivityResumed(Activity activity) {
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().onActivityResume(activity);
        }
    }

    public void onActivityRestart(Activity activity) {
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().onActivityRestart(activity);
        }
    }

    /**
     * The only lifecycle forward that logs, at verbose level with the activity's simple class
     * name; a null activity throws here before any adapter is called.
     */
    public void onActivityPaused(Activity activity) {
        YLog.v(TAG, "onActivityPaused " + activity.getClass().getSimpleName());
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().onActivityPause(activity);
        }
    }

    public void onActivityStopped(Activity activity) {
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().onActivityStop(activity);
        }
    }
    
    /**
     * The request code, result code and data reach each adapter unchanged, including a null data
     * intent.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onActivityDestroyed(Activity activity) {
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().onActivityDestroy(activity);
        }
    }
    
    /**
     * Unlike onSplashNewIntent, this forward calls onActivityNewIntent.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().onActivityNewIntent(activity, intent);
        }
    }

    /**
     * Passes the Application itself, not an activity, to each adapter.
     */
    public void onApplicationCreate(Application application){
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().onApplicationCreate(application);
        }
    }

    /**
     * Each adapter gets the same YPrivacy object together with whatever activity Yodo1Builder
     * holds at the moment of the call.
     */
    public void setPrivacy(YPrivacy yPrivacy) {
        YLog.i(TAG, " setPrivacy call ...");
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().setPrivacy(yPrivacy, Yodo1Builder.getInstance().getActivity());
        }
    }

    /**
     * The adapter is found by the string DMPType.UMeng.name(), so it is reached only if the
     * factory keyed it with exactly that name; otherwise nothing is sent.
     */
    public void event(Context context, String eventId) {
        YLog.i(TAG, "onTrack call ...");
        AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(Yodo1AnalyticsBuilder.DMPType.UMeng.name());
        if(adapter != null)
            adapter.onEvent(context, eventId);
    }
    
    /**
     * A fresh shallow copy of map is made for every adapter, so one adapter adding or removing
     * keys does not change what the next one sees; a null map stays null.
     */
    public void event(String eventId, Map<String, Object> map) {
        YLog.i(TAG, "event call ...");
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().onEvent(Yodo1Builder.getInstance().getActivity(), eventId, map == null ? null : new HashMap<String, Object>(map));
        }
    }
    
    /**
     * Same fan-out as the String overload, but the adapters receive the int event id.
     */
    public void event(int eventId, Map<String, Object> map){
        YLog.i(TAG, "event call ...");
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().onEvent(Yodo1Builder.getInstance().getActivity(),eventId, map == null ? null : new HashMap<String, Object>(map));
        }
    }

    /**
     * The same User instance goes to every adapter without copying.
     */
    public void login(User user){
        YLog.i(TAG, "login call ...");
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().login(user);
        }
    }
    
    /**
     * Carries no user; adapters get only the signal.
     */
    public void logout() {
        YLog.i(TAG, "logout call ...");
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().logout();
        }
    }

    // 充值统计
    public void onChargeRequest(String productId, String productName, double price, String currency,double coin) {
        YLog.i(TAG, "onChargeRequest call ...");
        // One ChannelPayInfo is built and shared by every adapter, and productId is stored through
        // setOrderId. coin is narrowed to int, so 12.9 becomes 12, and values outside the int
        // range saturate at Integer.MAX_VALUE or MIN_VALUE.
        ChannelPayInfo info = new ChannelPayInfo();
        info.setOrderId(productId);
        info.setProductName(productName);
        info.setProductPrice(price);
        info.setCurrency(currency);
        info.setCoin((int)coin);
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().onChargeRequest(info);
        }
    }
    
    public void onChargeSuccess(String productId, String productName, double price, String currency,double coin) {
        YLog.i(TAG, "onChargeSuccess call ...");
        // Built exactly as in onChargeRequest; a new info object is made on each call, so one
        // handed out by an earlier event is not changed.
        ChannelPayInfo info = new ChannelPayInfo();
        info.setOrderId(productId);
        info.setProductName(productName);
        info.setProductPrice(price);
        info.setCurrency(currency);
        info.setCoin((int)coin);
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().onChargeSuccess(info);
        }
    }

    public void onChargeFail(String productId, String productName, double price, String currency,double coin) {
        YLog.i(TAG, "onChargeFail call ...");
        // Same construction again, this time forwarded to onChargeFail.
        ChannelPayInfo info = new ChannelPayInfo();
        info.setOrderId(productId);
        info.setProductName(productName);
        info.setProductPrice(price);
        info.setCurrency(currency);
        info.setCoin((int)coin);
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().onChargeFail(info);
        }
    }

    public void onEventAppsflyer(String eventName, Map<String, Object> map) {
        YLog.i(TAG, "onEventAppsflyer call ...");
        // This call goes to the Appsflyer adapter only.
        AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(Yodo1AnalyticsBuilder.DMPType.Appsflyer.name());
        // Without that key the call does nothing after logging; the map is copied only once, since
        // only one adapter receives it.
        if(adapter != null)
            adapter.onEventAppsflyer(Yodo1Builder.getInstance().getActivity(), eventName, map == null ? null : new HashMap<String, Object>(map));
    }

    public void onValidateInAppPurchase(String signedData, String signature, String p,String price, String currency, HashMap<String, String> hashMap) {
        YLog.i(TAG, "onValidateInAppPurchase call ...");
        // Unlike the event maps, hashMap is passed on without a copy, so every adapter gets the
        // same instance together with the current activity from Yodo1Builder.
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAnalyzeBase> entry : adapters.entrySet()) {
            if(entry != null && entry.getValue() != null)
                entry.getValue().onValidateInAppPurchase(Yodo1Builder.getInstance().getActivity(), signedData,signature,p,price,currency,hashMap);
        }
    }
}
