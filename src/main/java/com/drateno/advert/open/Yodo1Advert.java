/*
 * Static entry points for the game. Each method forwards to the helper instance taken when the
 * class loads, so the facade holds no ad state beyond the started flag. initSDK first initializes
 * the online config, then runs the application-level start only once, and then calls the helper's
 * init on every call.
 */
package com.drateno.advert.open;

import android.app.Activity;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.RewardGameCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.helper.Yodo1AdvertHelper;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;

/**
 * The ad calls of the game, handed to Yodo1AdvertHelper.
 */
public class Yodo1Advert {
    private static final Yodo1AdvertHelper helper = Yodo1AdvertHelper.getInstance();
    /**
     * Set only by the first initSDK call that has a non-null activity.
     */
    private static boolean started;

    /**
     * The first call also starts the online config and the ad networks and builds the splash list.
     */
    public static void initSDK(Activity activity, String appKey) {
        // Runs on every call, even when activity is null, and before the helper sees the call.
        Yodo1OnlineConfig.getInstance().init(activity, appKey);
        // A null activity skips the start and leaves started false, so a later call with an
        // activity still runs it.
        if (!started && activity != null) {
            started = true;
            helper.onCreateApplication(activity.getApplication());
        }
        // Called each time, including repeat calls and calls with a null activity.
        helper.init(activity, appKey);
    }

    public static void setPersonal(boolean isPersonal) {
        helper.setPersonal(isPersonal);
    }

    public static void showVideo(Activity activity, String placementId, VideoCallback callback) {
        helper.showVideoAd(activity, placementId, callback);
    }

    public static boolean videoIsReady(Activity activity) {
        return helper.videoAdIsLoaded(activity);
    }

    public static void showInterstitial(Activity activity, String placementId, InterstitialCallback callback) {
        helper.showInterstitialAd(activity, placementId, callback);
    }

    public static boolean interstitialIsReady(Activity activity) {
        return helper.interstitialAdIsLoaded(activity);
    }

    public static void showBanner(Activity activity, String placementId, BannerCallback callback) {
        helper.showBanner(activity, placementId, callback);
    }

    public static void setBannerAlign(Activity activity, int align) {
        helper.setBannerAlign(activity, align);
    }

    public static void hideBanner(Activity activity) {
        helper.hideBanner(activity);
    }

    public static void removeBanner(Activity activity) {
        helper.removeBanner(activity);
    }

    public static boolean bannerIsReady(Activity activity) {
        return helper.bannerAdIsLoaded(activity);
    }

    public static boolean isRewardGameEnable() {
        return helper.isRewardGameEnable();
    }

    public static void showRewardGame(Activity activity, RewardGameCallback callback) {
        helper.showRewardGame(activity, callback);
    }

    public static void showSplash(Activity activity, SplashCallback callback) {
        helper.showSplashAd(activity, callback);
    }
}
