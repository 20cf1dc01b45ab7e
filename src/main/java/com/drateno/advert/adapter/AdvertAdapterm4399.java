/*
 * Connects the AdUnion SDK to the AdapterAdvertBase contract for splash, interstitial and rewarded
 * video ads, with the interstitial built from a native ad view. initSdk reads an app id from
 * online config and initializes the SDK once, and the splash path always goes through it first.
 * For interstitials, initInterstitialAd attaches an overlay container to the activity's content
 * view, reloadInterstitialAdvert creates a native ad whose listener stores the loaded view, and
 * showIntersititalAdvert puts that view into the container. Video follows the same split of init,
 * reload and show, with the loaded and initialized flags and the stored callbacks held in the base
 * class.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mob4399.adunion.AdUnionNative;
import com.mob4399.adunion.AdUnionRewardVideo;
import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.AdUnionSplash;
import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.listener.OnAuInitListener;
import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;
import com.mob4399.adunion.listener.OnAuSplashAdListener;
import com.mob4399.adunion.model.NativeAdSize;
import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.android.sdk.kit.YLog;

public class AdvertAdapterm4399 extends AdapterAdvertBase {

    private static final String TAG = "[AdvertAdapterm4399] ";

    private static final String CHANNEL_CODE = "m4399";

    private static final String KEY_4399_APP_ID = "ad_4399_app_id";
    private static final String KEY_4399_SPLASH_ID = "ad_4399_splash_id";
    private static final String KEY_4399_VIDEO_ID = "ad_4399_video_id";
    private static final String KEY_4399_NATIVE_ID = "ad_4399_native_id";

    /**
     * Full-screen overlay created by initInterstitialAd and left attached to the content view;
     * stays null until that method succeeds.
     */
    private FrameLayout container;
    /**
     * Native ad view from the last successful load; set by onNativeAdLoaded and cleared in
     * onNativeAdClosed.
     */
    private View interstitialView;
    /**
     * Replaced on each reload that finds no loaded ad; onNativeAdClosed calls onAdDestroy on the
     * current one.
     */
    private AdUnionNative interstitialAd;
    /**
     * Static, so every instance of the adapter shares these ids; the listeners read them for
     * logging and reloadInterstitialAdvert passes interId to the native ad.
     */
    private static String videoId;
    private static String interId;
    /**
     * Created once in initVideoAd with adVideoListener and reused for every show.
     */
    private AdUnionRewardVideo videoAd;

    /**
     * The lifecycle hooks do nothing; all setup happens lazily in initSdk and the init* methods.
     */
    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void initSdk(final Activity activity, final Yodo1AdInitializeCallback initializeCallback) {

        // With no callback there is nobody to report to, so the SDK is not initialized at all.
        if (initializeCallback == null) {
            return;
        }

        // Repeat calls report success again right away; for example, a second splash request skips
        // AdUnionSDK.init and goes straight to loading the splash.
        if (isInitialized()) {
            initializeCallback.onInitializeSuccess(getAdvertCode());
            return;
        }

        // The app id may be configured under any of the ad types
        String appId = Yodo1OnlineConfigAgent.getKeyConfigParam(activity, Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_4399_APP_ID);
        // The types are tried in a fixed order: interstitial, then video, then splash, and the
        // first non-empty value wins. If the interstitial entry is empty and the video entry holds
        // a value, that value is used and splash config is never read.
        if (TextUtils.isEmpty(appId)) {
            appId = Yodo1OnlineConfigAgent.getKeyConfigParam(activity, Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_4399_APP_ID);
        }
        if (TextUtils.isEmpty(appId)) {
            appId = Yodo1OnlineConfigAgent.getKeyConfigParam(activity, Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd, CHANNEL_CODE, KEY_4399_APP_ID);
        }
        if (TextUtils.isEmpty(appId)) {
            // Missing configuration is reported with point 5, the same value initInterstitialAd
            // and initVideoAd use for a missing id.
            initializeCallback.onInitializeFailed(5, 0, "appId is null", getAdvertCode());
            return;
        }
        YLog.i(TAG, " app_id:" + appId);

        // SDK debug output follows YLog's debug switch.
        AdUnionSDK.init(activity, appId, YLog.isOnDebug(), new OnAuInitListener() {
            @Override
            public void onSucceed() {
                setInitialized(true);
                initializeCallback.onInitializeSuccess(getAdvertCode());
            }

            @Override
            public void onFailed(String message) {
                // The flag stays false on failure, so the next initSdk call tries to initialize
                // again.
                setInitialized(false);
                initializeCallback.onInitializeFailed(0, 0, "Init onFailed, " + message, getAdvertCode());
            }
        });

    }

    @Override
    public void showSplashAdvert(final Activity activity, final Yodo1AdCallback callback) {

        if (callback == null) {
            return;
        }

        // A splash needs an initialized SDK, so an init failure is passed on as onAdError with
        // code 0 and the init message.
        initSdk(activity, new Yodo1AdInitializeCallback() {

            @Override
            public void onInitializeFailed(int point, int code, String message, String channelCode) {
                callback.onAdError(0, message, getAdvertCode());
            }

            @Override
            public void onInitializeSuccess(String channelCode) {

                String id = Yodo1OnlineConfigAgent.getKeyConfigParam(activity, Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd, CHANNEL_CODE, KEY_4399_SPLASH_ID);
                YLog.i(TAG, " 展示开屏广告 splash id:" + id);

                if (TextUtils.isEmpty(id)) {
                    YLog.i(TAG, "splashId is null, 不展示开屏广告");
                    callback.onAdError(0, "splashId is null", getAdvertCode());
                    return;
                }

                // The splash is placed in the activity's root content view, over whatever the app
                // is showing.
                ViewGroup containerViewGroup = activity.findViewById(android.R.id.content);
                AdUnionSplash adUnionSplash = new AdUnionSplash();
                // The AdUnionSplash is local and no reference is kept; the events reach the
                // caller's callback only through this listener.
                adUnionSplash.loadSplashAd(activity, containerViewGroup, id, new OnAuSplashAdListener() {
                    @Override
                    public void onSplashExposure() {
                        YLog.i(TAG, "SplashAd onSplashExposure");
                        callback.onEvent(4, getAdvertCode());
                    }

                    @Override
                    public void onSplashDismissed() {
                        YLog.i(TAG, "SplashAd onSplashDismissed");
                        callback.onEvent(0, getAdvertCode());
                    }

                    @Override
                    public void onSplashLoadFailed(String message) {
                        YLog.i(TAG, "SplashAd onSplashLoadFailed, message: " + message);
                        callback.onAdError(3, message, getAdvertCode());
                    }

                    @Override
                    public void onSplashClicked() {
                        YLog.i(TAG, "SplashAd onSplashClicked");
                        callback.onEvent(2, getAdvertCode());
                    }
                });

            }
        });

    }


    @Override
    public String getAdapterVersion() {
        return this.getSdkVersion();
    }

    @Override
    public void initInterstitialAd(final Activity activity, final Yodo1AdInitializeCallback callback) {
        // Unlike initSdk, a second call returns without calling the callback at all.
        if (isInterInitialized()) {
            return;
        }

        if (callback == null)
            return;

        // Interstitials are native ads, so the id comes from the native id key under the
        // interstitial config type.
        interId = Yodo1OnlineConfigAgent.getKeyConfigParam(activity, Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_4399_NATIVE_ID);

        YLog.i(TAG, " interId:" + interId);

        if (TextUtils.isEmpty(interId)) {
            callback.onInitializeFailed(5, 0, "interId is null", getAdvertCode());
            return;
        }

        // The container fills the content view and centers its child; the guard above keeps it
        // from being added twice.
        FrameLayout frameLayout = activity.findViewById(android.R.id.content);
        container = new FrameLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        container.setLayoutParams(layoutParams);
        container.setForegroundGravity(Gravity.CENTER);
        frameLayout.addView(container, layoutParams);

        // The flag is set only after the container exists, so interstitialAdvertIsLoaded returning
        // true means container is not null.
        setInterInitialized(true);
        callback.onInitializeSuccess(getAdvertCode());

    }

    @Override
    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback callback) {
        YLog.i(TAG, "showIntersititalAdvert");
        // The callback is stored before the load check so that exposure, click and close events
        // from interstitialAdListener reach it.
        setInterstitialCallback(callback);
        if (interstitialAdvertIsLoaded(activity)) {

            // Clears any view left from an earlier show before adding the current one.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }

            FrameLayout.LayoutParams adViewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            // In portrait the ad view keeps its own width. In landscape, 400-pixel left and right
            // margins narrow the area it can take up.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                YLog.d(TAG, "showIntersititalAdvert, orientation: 竖屏广告");

            } else {
                YLog.d(TAG, "showIntersititalAdvert, orientation: 横屏广告");
                adViewLp.leftMargin = 400;
                adViewLp.rightMargin = 400;
            }
            adViewLp.gravity = Gravity.CENTER;

            interstitialView.setLayoutParams(adViewLp);
            // Only FrameLayout, RelativeLayout and LinearLayout roots get their content centered;
            // other view types keep their own gravity.
            if (interstitialView instanceof FrameLayout) {
                ((FrameLayout) interstitialView).setForegroundGravity(Gravity.CENTER);
            } else if (interstitialView instanceof RelativeLayout) {
                ((RelativeLayout) interstitialView).setGravity(Gravity.CENTER);
            } else if (interstitialView instanceof LinearLayout) {
                ((LinearLayout) interstitialView).setGravity(Gravity.CENTER);
            }
            interstitialView.setBackgroundColor(Color.WHITE);
            container.addView(interstitialView);

        } else {
            // Nothing is shown when no ad is loaded; the caller gets error 2 at once.
            callback.onAdError(2, "未成功预加载", getAdvertCode());
        }
    }

    @Override
    public void reloadInterstitialAdvert(final Activity activity, Yodo1ReloadCallback callback) {
        // The reload callback is stored first because the load result arrives later through
        // interstitialAdListener.
        setReloadInterCallback(callback);
        YLog.d(TAG, "reloadInterstitialAdvert, interId: " + interId);
        // An ad that is already loaded is kept, and the callback is not invoked.
        if (interstitialAdvertIsLoaded(activity))
            return;

        // Requests a native ad 380 wide with wrap-content height; the outcome comes back through
        // interstitialAdListener.
        interstitialAd = new AdUnionNative(activity, interId, new NativeAdSize(380, ViewGroup.LayoutParams.WRAP_CONTENT), interstitialAdListener);

    }

    /**
     * Load results go to the reload callback, while exposure, click and close go to the
     * interstitial callback set by showIntersititalAdvert.
     */
    private AuNativeAdListener interstitialAdListener = new AuNativeAdListener() {

        @Override
        public void onNativeAdLoaded(View view) {

            YLog.i(TAG, "NativeAd onNativeAdLoaded - 原生广告加载成功 native_id:" + interId);
            interstitialView = view;
            // The ad counts as loaded only if the SDK actually handed over a view.
            setInterLoaded(interstitialView != null);
            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void onNativeAdError(String message) {
            YLog.i(TAG, "NativeAd onNativeAdError - 原生广告加载失败,native_id:" + interId + " message: " + message);
            setInterLoaded(false);
            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadFailed(6, 0, message, getAdvertCode());
            }
        }

        @Override
        public void onNativeAdExposure() {
            YLog.i(TAG, "NativeAd onNativeAdExposure - 原生广告展示成功,native_id:" + interId);
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onNativeAdClicked() {
            YLog.i(TAG, "NativeAd onNativeAdClicked - 原生广告被点击,native_id:" + interId);
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onNativeAdClosed() {
            // Emptying the container takes the ad off screen; the empty container itself stays
            // attached.
            if (container != null)
                container.removeAllViews();

            // Destroying the ad and clearing the flag make the next reload create a fresh
            // AdUnionNative.
            interstitialAd.onAdDestroy();
            setInterLoaded(false);

            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(0, getAdvertCode());
            }
            YLog.i(TAG, "NativeAd onNativeAdClosed - 原生广告被关闭了,native_id:" + interId);
            interstitialView = null;

        }

    };

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // Both flags must be set, so a load result that arrives before the container exists does
        // not count.
        return isInterInitialized() && isInterLoaded();
    }

    @Override
    public void initVideoAd(final Activity activity, final Yodo1AdInitializeCallback callback) {
        // The null-callback check comes before the init guard, so both cases return silently.
        if (callback == null) {
            return;
        }

        if (isVideoInitialized()) {
            return;
        }

        videoId = Yodo1OnlineConfigAgent.getKeyConfigParam(activity, Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_4399_VIDEO_ID);

        YLog.i(TAG, " videoid:" + videoId);

        if (TextUtils.isEmpty(videoId)) {
            callback.onInitializeFailed(5, 0, "videoId is null", getAdvertCode());
            return;
        }

        videoAd = new AdUnionRewardVideo(activity, videoId, adVideoListener);
        setVideoInitialized(true);
        callback.onInitializeSuccess(getAdvertCode());

    }

    @Override
    public void showVideoAdvert(Activity activity, Yodo1AdCallback callback) {

        // Stored before showing so that adVideoListener can report show, click, complete and close
        // events.
        setVideoCallback(callback);
        YLog.i(TAG, "showVideoAdvert...");

        if (videoAdvertIsLoaded(activity)) {

            videoAd.show();

        } else {
            callback.onAdError(2, "预加载失败", getAdvertCode());
        }

        // The loaded flag is cleared after every show attempt, played or not, so a second show
        // fails with error 2 until onVideoAdLoaded sets it again.
        setVideoLoaded(false);

    }

    @Override
    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback callback) {

        // No request is made here; only the callback is stored, and the loaded flag changes only
        // through adVideoListener.
        setReloadVideoCallback(callback);

    }

    /**
     * Load success and failure go to the reload callback; show, click, close and complete go to
     * the video callback.
     */
    private OnAuRewardVideoAdListener adVideoListener = new OnAuRewardVideoAdListener() {

        @Override
        public void onVideoAdLoaded() {
            YLog.i(TAG, "VideoAd onVideoAdLoaded,video_id:" + videoId);
            setVideoLoaded(true);

            if (getReloadVideoCallback() != null) {
                getReloadVideoCallback().onReloadSuccess(getAdvertCode());
            }

        }

        @Override
        public void onVideoAdShow() {
            YLog.i(TAG, "VideoAd onVideoAdShow,video_id:" + videoId);
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onVideoAdFailed(String message) {

            YLog.e(TAG, "VideoAd onVideoAdFailed,video_id:" + videoId + " message: " + message);
            // Clearing the flag makes videoAdvertIsLoaded false, so showVideoAdvert reports error
            // 2 instead of calling show.
            setVideoLoaded(false);
            if (getReloadVideoCallback() != null) {
                getReloadVideoCallback().onReloadFailed(6, 0, message, getAdvertCode());
            }
        }

        @Override
        public void onVideoAdClicked() {

            YLog.i(TAG, "VideoAd onVideoAdClicked,video_id:" + videoId);
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onVideoAdClosed() {

            YLog.i(TAG, "VideoAd onVideoAdClosed,video_id:" + videoId);
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onVideoAdComplete() {

            YLog.i(TAG, "VideoAd onVideoAdComplete,video_id:" + videoId);
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(5, getAdvertCode());
            }
        }
    };

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Requires initVideoAd to have created videoAd, so showVideoAdvert never calls show on a
        // null field.
        return isVideoInitialized() && isVideoLoaded();
    }

    /**
     * This code is also passed as the channel code in every callback the adapter fires.
     */
    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    @Override
    public String getSdkVersion() {
        return "1.4.8.0";
    }


}
