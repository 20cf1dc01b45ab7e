/*
 * Builds the two bridge implementations by reflection on first use and caches each in a static
 * field. Every application callback gets the SDK implementation through sdk() and forwards only
 * when it is not null, so a build without the implementation class still starts.
 */
package com.drateno.bridge.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.bridge.interfaces.Yodo1AnalyticsInterface;
import com.drateno.bridge.interfaces.Yodo1SDKInterface;
import com.unity3d.player.UnityPlayer;

/**
 * Joins the bridge to the SDK: the application callbacks go to the Yodo1SDKInterface
 * implementation, analytics() is the Yodo1AnalyticsInterface implementation, and sendMessage hands
 * a result to the engine. The implementations are loaded by name, so the bridge builds without
 * them; a missing one is logged and the call dropped.
 */
public class Yodo1BridgeUtils {
    private static final String TAG = "[Yodo1BridgeUtils]";
    private static final String CLASS_SDK = "com.drateno.android.sdk.unity.UnityYodo1SDK";
    private static final String CLASS_ANALYTICS = "com.drateno.android.sdk.unity.UnityYodo1Analytics";

    private static Yodo1SDKInterface sdk;
    private static Yodo1AnalyticsInterface analytics;

    /**
     * Calls the no-argument constructor. A missing class or a failed construction is logged with
     * the class name and gives null, so every caller has to check for null.
     */
    private static Object create(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            YLog.e(TAG, "bridge class not found: " + className, e);
            return null;
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. A null result is not
     * cached, so each later call tries the lookup again and logs again.
     */
    private static synchronized Yodo1SDKInterface sdk() {
        if (sdk == null) {
            // The loaded class must implement Yodo1SDKInterface, or this cast throws.
            sdk = (Yodo1SDKInterface) create(CLASS_SDK);
        }
        return sdk;
    }

    public static synchronized Yodo1AnalyticsInterface analytics() {
        if (analytics == null) {
            analytics = (Yodo1AnalyticsInterface) create(CLASS_ANALYTICS);
        }
        return analytics;
    }

    /**
     * Logs the three values at debug level, then passes them unchanged to
     * UnityPlayer.UnitySendMessage.
     */
    public static void sendMessage(String gameObject, String method, String msg) {
        YLog.d(TAG, "sendMessage " + gameObject + "." + method + ": " + msg);
        UnityPlayer.UnitySendMessage(gameObject, method, msg);
    }

    public static void onApplicationAttachBaseContext(Application application, Context base) {
        // sdk() is called twice. Once the first call returns non-null, the cached instance is
        // returned, so both calls see the same object.
        if (sdk() != null) {
            sdk().onApplicationAttachBaseContext(application, base);
        }
    }

    public static void onApplicationOnCreate(Application application) {
        if (sdk() != null) {
            sdk().onApplicationOnCreate(application);
        }
    }

    public static void onApplicationOnTerminate(Application application) {
        if (sdk() != null) {
            sdk().onApplicationOnTerminate(application);
        }
    }

    public static void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        if (sdk() != null) {
            sdk().onApplicationConfigurationChanged(application, newConfig);
        }
    }

    public static void onApplicationOnLowMemory(Application application) {
        if (sdk() != null) {
            sdk().onApplicationOnLowMemory(application);
        }
    }

    public static void onApplicationOnTrimMemory(Application application, int level) {
        if (sdk() != null) {
            sdk().onApplicationOnTrimMemory(application, level);
        }
    }
}
