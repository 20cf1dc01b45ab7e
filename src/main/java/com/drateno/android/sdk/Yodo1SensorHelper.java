/*
 * Singleton wrapper around one ThinkingAnalyticsSDK instance. init builds the SDK config once and
 * picks debug or normal mode from YLog. It then registers super properties, sets the device id as
 * the identity and turns on auto-tracking. Every later call checks isInit and only logs when it is
 * false. Yodo1Sensor is the caller that supplies the server URL and app id.
 */
package com.drateno.android.sdk;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSdkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1SensorHelper {
    private static final String TAG = "[Yodo1ThinkingDataHelper] ";


    private ThinkingAnalyticsSDK tdInstance;
    /**
     * Guards against a second init; never reset to false.
     */
    private boolean isInit = false;

    private static Yodo1SensorHelper instance;

    public static Yodo1SensorHelper getInstance() {
        if (null == instance) {
            instance = new Yodo1SensorHelper();
        }
        return instance;
    }

    public void init(Context context, final String serverUrl, final String appId) {
        if (isInit) {
            YLog.d(TAG, "禁止多次初始化 ");
            return;
        }

        // Set before the SDK is built. registerSuperProperties checks this flag, so it must
        // already be true when that method runs.
        isInit = true;
        YLog.i(TAG, "Initialize ThinkingData SDK with AppKey:" + appId
                + " serverURL:" + serverUrl);


        // TDConfig.getInstance takes the app id and then the URL, the reverse of this method's
        // parameter order.
        TDConfig config = TDConfig.getInstance(context, appId, serverUrl);
        
        // Asks the SDK to also send data it had stored before this launch.
        config.setTrackOldData(true);


        // Debug mode and track logging follow YLog's debug switch.
        if(YLog.isOnDebug()) {
            config.setMode(TDConfig.ModeEnum.DEBUG);
            ThinkingAnalyticsSDK.enableTrackLog(true);
        }else {
            config.setMode(TDConfig.ModeEnum.NORMAL);
            ThinkingAnalyticsSDK.enableTrackLog(false);
        }

        // Enables the SDK's multi-process support, for an app that runs in more than one process.
        config.setMutiprocess(true);

        tdInstance = ThinkingAnalyticsSDK.sharedInstance(config);

        registerSuperProperties(context);
    }

    public boolean isInitialized() {
        return isInit;
    }

    /**
     * The order matters: attach super properties, identify with the device id, then turn on
     * auto-tracking. enableConfig sits outside the try block, so auto-tracking is enabled even
     * when registration throws.
     */
    private void registerSuperProperties(Context context) {
        YLog.d(TAG, "registerSuperProperties is call ");
        if (!isInit) {
            YLog.d(TAG, "没有初始化 无法registerSuperProperties ");
            return;
        }

        try {
           
            JSONObject superProperties = new JSONObject();
            String deviceId = YDeviceUtils.getDeviceId(context);
            // One try wraps all five puts, so a JSONException skips the remaining fields.
            try {
                superProperties.put("device_id", deviceId);
                superProperties.put("channel_code", YSdkUtils.getChannelCode(context));
                // Reads the app key through Yodo1Builder, which needs its Activity set for the
                // preferences lookup.
                superProperties.put("gameKey", Yodo1Builder.getInstance().getGameAppkey());
                superProperties.put("sdkVersion", YSdkUtils.getSdkVersion(context));
                superProperties.put("publishChannelCode", YSdkUtils.getPublishCode(context));
            } catch (JSONException e) {
                YLog.d(TAG, e);
            }

            tdInstance.setSuperProperties(superProperties);

            
            // The device id becomes the distinct id, which getAnonymousId later returns.
            tdInstance.identify(deviceId);

            YLog.d(TAG, "setSuperProperties done,superProperties:" + superProperties);
        } catch (Exception e) {
            YLog.d(TAG, "registerSuperProperties  Exception e : " + e.getMessage());
        }
       
        enableConfig();
    }

    /**
     * This method is public but uses tdInstance directly without checking isInit. It must only run
     * after init.
     */
    public void enableConfig() {
        List<ThinkingAnalyticsSDK.AutoTrackEventType> events = new ArrayList<>();
        events.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        events.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        events.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        events.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        events.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        events.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);

        tdInstance.enableAutoTrack(events);
    }

    public void track(String eventId, JSONObject properties) {
        if (!isInit) {
            YLog.d(TAG, "没有初始化 无法track eventId ： " + eventId);
            return;
        }
        try {
            // A call with an empty event id or null properties is logged and dropped. SDK
            // exceptions are caught, so track never throws to the caller.
            if (!TextUtils.isEmpty(eventId) && properties != null) {

                YLog.d(TAG, "track eventId: " + eventId + ", properties:" + properties);
                tdInstance.track(eventId, properties);
            } else {
                YLog.d(TAG, "eventId is null or properties is null ");
            }

        } catch (Exception e) {
            YLog.d(TAG, "track Exception e: " + e.getMessage());
        }
    }

    
    public void profileSet(JSONObject properties) {

        if (!isInit) {
            YLog.d(TAG, "profileSet fail : 没有初始化 无法记录用户属性");
            return;
        }
        try {
            if (properties != null) {
               
                // Sends the properties as user attributes through the SDK's user_set call.
                tdInstance.user_set(properties);

            } else {
                YLog.d(TAG, "profileSet fail : properties is null  ");
            }
        } catch (Exception e) {
            YLog.d(TAG, " profileSet  Exception e : " + e.getMessage());
        }

    }


    /**
     * Returns the SDK distinct id, which registerSuperProperties set to the device id unless login
     * changed it. Returns "" before init.
     */
    public String getAnonymousId() {
        if (!isInit) {
            YLog.d(TAG, "getDistinctId null,notInit");
            return "";
        }
        return tdInstance.getDistinctId();
    }


    public String getDeviceId() {
        if (!isInit) {
            YLog.d(TAG, "getDeviceId null,notInit");
            return "";
        }
        return tdInstance.getDeviceId();
    }

    public void login(String distinctId) {

        if (!isInit) {
            YLog.d(TAG, "login fail : 没有初始化 无法记录用户属性");
            return;
        }

        // distinctId is passed to the SDK without any empty or null check.
        tdInstance.login(distinctId);
    }

    public void loginOut() {
        if (!isInit) {
            YLog.d(TAG, "loginOut fail : 没有初始化 无法记录用户属性");
            return;
        }

        tdInstance.logout();
    }
}
