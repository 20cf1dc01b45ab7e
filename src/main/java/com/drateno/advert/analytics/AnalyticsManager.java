/*
 * Builds ad analytics events (init, request and impression) as JSON properties and hands them to
 * ReflectionMethodManager.trackAnalyticsCore, which adds app-wide fields and forwards them. Init
 * and request events are each built in one call from their arguments. Impression events build up
 * over several calls to appendImpressionAction4Sensor on one caller-owned JSONObject, and each ad
 * callback adds its flag until a dismiss, a failure, or a banner click or load sends it. Every
 * event gets the network's SDK version, looked up in the adapter factory by the lowercased network
 * name.
 */
package com.drateno.advert.analytics;

import android.text.TextUtils;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;
import com.drateno.android.sdk.kit.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManager {
    private static final String TAG = "[AnalyticsManager] ";

    private static final String EVENT_AD_INIT = "adInit";
    private static final String EVENT_AD_REQUEST = "adRequest";
    private static final String EVENT_AD_IMPRESSION = "adImpression";

    /**
     * Any exception, including one from the version lookup, is logged and swallowed, so analytics
     * never breaks ad initialisation.
     */
    public static void trackAdInit(String adPlatformName, AdvertType advertType, AdResult adResult) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("adNetwork", adPlatformName);
            properties.put("adType", getAdType4Sensor(advertType));
            properties.put("adNetworkVersion", getAdSdkVersion(adPlatformName));
            properties.put("adResult", getAdResult4Sensor(adResult));

            YLog.d(TAG + "track event: " + EVENT_AD_INIT);
            ReflectionMethodManager.trackAnalyticsCore(EVENT_AD_INIT, properties);
        } catch (Exception e) {
            YLog.d(TAG, e);
            YLog.d(TAG + "track trackAdInit error to sensor: " + e.getMessage());
        }
    }

    /**
     * adLoadTime is passed through unchanged; as in trackAdInit, every exception is caught and
     * only logged.
     */
    public static void trackAdRequest(String adPlatformName, AdvertType advertType, AdResult adResult,
                                      long adLoadTime) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("adNetwork", adPlatformName);
            properties.put("adType", getAdType4Sensor(advertType));
            properties.put("adResult", getAdResult4Sensor(adResult));
            properties.put("adNetworkVersion", getAdSdkVersion(adPlatformName));
            properties.put("adLoadTime", adLoadTime);

            YLog.d(TAG + "track event: " + EVENT_AD_REQUEST);
            ReflectionMethodManager.trackAnalyticsCore(EVENT_AD_REQUEST, properties);
        } catch (Exception e) {
            YLog.d(TAG, e);
            YLog.d(TAG + "track trackAdRequest error to sensor: " + e.getMessage());
        }
    }

    /**
     * Unlike the other track methods, this lets a JSONException from put escape to the caller; a
     * null object is only logged and nothing is sent.
     */
    public static void trackAdImpression(JSONObject impressionJsonObj, String adPlatformName)
            throws JSONException {
        if (impressionJsonObj == null) {
            YLog.d(TAG + "track trackAdImpression error to sensor: impressionJsonObj is null");
        } else {
            impressionJsonObj.put("adNetworkVersion", getAdSdkVersion(adPlatformName));

            YLog.d(TAG + "track event: " + EVENT_AD_IMPRESSION);
            ReflectionMethodManager.trackAnalyticsCore(EVENT_AD_IMPRESSION, impressionJsonObj);
        }
    }

    /**
     * Only Interstitial, Video and Banner get a name; any other type, such as Splash or Native, or
     * null gives null, and putting null into an org.json JSONObject removes the adType key rather
     * than storing it.
     */
    private static String getAdType4Sensor(AdvertType adType) {
        String adTypeStr = null;
        if (adType == AdvertType.Interstitial)
            adTypeStr = "interstitialAd";
        else if (adType == AdvertType.Video)
            adTypeStr = "videoAd";
        else if (adType == AdvertType.Banner)
            adTypeStr = "bannerAd";
        return adTypeStr;
    }

    /**
     * A null AdResult gives null, which likewise drops adResult from the properties.
     */
    private static String getAdResult4Sensor(AdResult adResult) {
        String adResultStr = null;
        if (adResult == AdResult.SUCCESS)
            adResultStr = "success";
        else if (adResult == AdResult.FAIL)
            adResultStr = "fail";
        return adResultStr;
    }

    /**
     * Returns null when the name is empty or no adapter is registered under its lowercase form,
     * and an empty string when that key maps to a null adapter; for example a name "Abc" is looked
     * up as "abc".
     */
    private static String getAdSdkVersion(String adPlatformName) {
        if (TextUtils.isEmpty(adPlatformName))
            return null;
        if (!Yodo1AdvertAdapterFactory.getInstance().getAdapters()
                .containsKey(adPlatformName.toLowerCase()))
            return null;

        AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(adPlatformName.toLowerCase());
        if (adapter == null)
            return "";
        return adapter.getSdkVersion();
    }

    /**
     * Callback status that marks a failed show; the last switch case below handles it.
     */
    public static final int AD_IMPRESSION_FAIL_CODE = -1;

    /**
     * impressionJsonObj is state owned by the caller and must be the same object across one ad's
     * callbacks: clicks, completion and load success only record flags here, and a later dismiss
     * or failure sends the accumulated object. Status codes other than 0, 2, 4, 5 and -1 change
     * nothing.
     */
    public static void appendImpressionAction4Sensor(String adPlatformName, AdvertType adType,
                                                     int callbackStatus, String placementName, JSONObject impressionJsonObj) {
        if (impressionJsonObj == null) {
            YLog.d(TAG + "appendImpressionAction4Sensor error : impressionJsonObject is null");
            return;
        } else {
            YLog.d(TAG + "appendImpressionAction4Sensor impressionJsonObject : "
                    + impressionJsonObj.toString());
        }

        String impressionPlacementName = placementName;
        // An empty or "default" placement is replaced by a type-specific name, so Video with
        // "default" becomes "defaultRV"; other placements, and types outside the five listed, keep
        // the given value.
        if (TextUtils.isEmpty(placementName) || placementName.equals("default")) {
            if (adType == AdvertType.Interstitial)
                impressionPlacementName = "defaultINTER";

            if (adType == AdvertType.Video)
                impressionPlacementName = "defaultRV";

            if (adType == AdvertType.Banner)
                impressionPlacementName = "defaultBanner";

            if (adType == AdvertType.Splash)
                impressionPlacementName = "defaultSplash";

            if (adType == AdvertType.Native)
                impressionPlacementName = "defaultNative";
        }

        switch (callbackStatus) {
            case 0: // dismissed
                try {
                    // Defaults only fill gaps left by earlier callbacks: a never-clicked ad gets
                    // adClick false, and adComplete defaults to true for every type except Video,
                    // which counts as complete only if status 5 set it earlier.
                    if (!impressionJsonObj.has("adClick"))
                        impressionJsonObj.put("adClick", false);
                    if (!impressionJsonObj.has("adComplete"))
                        impressionJsonObj.put("adComplete", adType != AdvertType.Video);
                    impressionJsonObj.put("adClose", true);

                    impressionJsonObj.put("adNetwork", adPlatformName);
                    impressionJsonObj.put("adType", getAdType4Sensor(adType));
                    impressionJsonObj.put("adPlacement", impressionPlacementName);

                    trackAdImpression(impressionJsonObj, adPlatformName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2: // clicked
                try {
                    impressionJsonObj.put("adClick", true);

                    // Banners send the impression at click and at load success instead of waiting
                    // for a dismiss.
                    if (adType == AdvertType.Banner) {
                        trackAdImpression(impressionJsonObj, adPlatformName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 5: // completed
                try {
                    // Nothing is sent here; the flag stays in the object until a later status
                    // sends it.
                    impressionJsonObj.put("adComplete", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4: // request succeeded
                try {
                    impressionJsonObj.put("adResult", "success");

                    if (adType == AdvertType.Banner) {
                        trackAdImpression(impressionJsonObj, adPlatformName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case AD_IMPRESSION_FAIL_CODE:
                try {
                    // A failure sends the event at once, with network, type and placement filled
                    // in just as on a dismiss.
                    impressionJsonObj.put("adResult", "fail");

                    impressionJsonObj.put("adNetwork", adPlatformName);
                    impressionJsonObj.put("adType", getAdType4Sensor(adType));
                    impressionJsonObj.put("adPlacement", impressionPlacementName);

                    trackAdImpression(impressionJsonObj, adPlatformName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public enum AdResult {
        SUCCESS, FAIL
    }
}
