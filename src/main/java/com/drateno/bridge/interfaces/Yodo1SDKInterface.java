/*
 * Splits into engine-facing calls (init, share, consent flags, debug) and lifecycle callbacks from
 * the activity and the application. Yodo1BridgeUtils loads its implementation by class name and
 * forwards only the application callbacks, so the activity callbacks reach it through other
 * callers. Calls that answer later take an engine object and method name.
 */
package com.drateno.bridge.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Contract of the SDK's engine bridge: init, share, consent flags and the lifecycle callbacks the
 * engine's activity and the application forward.
 */
public interface Yodo1SDKInterface {
    /**
     * The two initSDK overloads differ only in whether a channelAppKey is given; initWithConfig
     * takes a single config string instead.
     */
    void initSDK(String appKey, String channelAppKey);

    void initSDK(String appKey);

    void initWithConfig(String configStr);

    void share(String gameObject, String callbackName, String jsonStr);

    String getSDKVersion();

    /**
     * The three consent flags (under-age, user consent, do-not-sell) each come as a setter and
     * getter pair.
     */
    void setTagForUnderAgeOfConsent(boolean underAge);

    boolean getTagForUnderAgeOfConsent();

    void setUserConsent(boolean consent);

    boolean getUserConsent();

    void setDoNotSell(boolean doNotSell);

    boolean getDoNotSell();

    void showUserConsent(String gameObject, String callbackName);

    void setDebug(boolean isDebug);

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityDestroyed(Activity activity);

    /**
     * Yodo1BridgeUtils.onApplicationAttachBaseContext forwards here, like the five onApplication
     * methods at the end.
     */
    void onApplicationAttachBaseContext(Application application, Context base);

    void onActivityResumed(Activity activity);

    void onActivityRestart(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onActivityNewIntent(Activity activity, Intent intent);

    void onActivityConfigurationChanged(Activity activity, Configuration newConfig);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityBackPress(Activity activity);

    void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onApplicationOnCreate(Application application);

    void onApplicationOnTerminate(Application application);

    void onApplicationConfigurationChanged(Application application, Configuration newConfig);

    void onApplicationOnLowMemory(Application application);

    /**
     * level is passed on unchanged from Yodo1BridgeUtils.onApplicationOnTrimMemory.
     */
    void onApplicationOnTrimMemory(Application application, int level);
}
