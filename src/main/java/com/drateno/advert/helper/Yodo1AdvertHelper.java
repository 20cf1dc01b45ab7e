/*
 * Runs the app's advertising layer on top of per-network adapters from Yodo1AdvertAdapterFactory,
 * each keyed by an advert code. onCreateApplication tells every adapter the Application exists and
 * builds the splash order. init fetches online config, then builds one ordered play list per
 * format (interstitial, rewarded video, banner, native) and starts each adapter's SDK and formats.
 * Each show call walks its list from the front and falls through to the next code when a network
 * fails. After a play ends, showEnd counts it and sortAdvert reorders that list so networks below
 * their configured share move forward.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.analytics.AnalyticsManager;
import com.drateno.advert.analytics.AppsflyerUtils;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.RewardGameCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;
import com.drateno.advert.onlineconfig.AdsConfigEntity;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.rewardgame.AdImpressionCallBack;
import com.drateno.advert.rewardgame.RewardGameHelper;
import com.drateno.advert.rewardgame.Yodo1RewardGameHelper;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YNetWorkUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfigListener;
import com.drateno.android.sdk.open.Yodo1Analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A single shared instance is reached through getInstance. Every play list, counter and banner
 * flag below is instance state, so all callers read and change the same queues.
 */
public class Yodo1AdvertHelper {

    private final static String TAG = "[Yodo1AdvertHelper]";

    /**
     * Time of the last init call that got past its guards, in milliseconds. It starts at 0, so the
     * first init always passes the 20-minute check.
     */
    private long initTime;

    /**
     * Optional hook that receives the finished flag, the impression JSON and the caller's
     * VideoCallback when a rewarded video closes. When it is null, that step is skipped.
     */
    private AdImpressionCallBack adImpressionCallBack;

    public void setAdImpressionCallBack(AdImpressionCallBack adImpressionCallBack) {
        this.adImpressionCallBack = adImpressionCallBack;
    }

    /**
     * One entry per network code and format, built by initAdvertList. showEnd and sortAdvert read
     * it to decide where that code goes in the format's play order.
     */
    public class AdvertBean {
        String advertCode;
        /**
         * Set by initAdvertList to the entry's 1-based position in config order.
         */
        int weight;
        /**
         * Configured share of plays, computed as the ratio over the sum of ratios (0.75 for ratio
         * 3 of total 4). It is -1 when the ratio is -1, and 0 for the test entry, which sortAdvert
         * always puts first.
         */
        float percentage;
        /**
         * Cap on plays counted by showEnd; -1 means no cap. A code that reaches its cap is left
         * out of the list that sortAdvert rebuilds.
         */
        int maxPlayedTimes;
        /**
         * Plays of this code counted by showEnd in this process. It restarts at 0 whenever
         * initAdvertList builds new beans.
         */
        int playedTimes = 0;
    }

    // Interstitial advert
    private final ArrayList<String> interstitialAdList = new ArrayList<>();
    /**
     * Beans parallel to interstitialAdList as first built. interstitialAdList holds the current
     * show order as plain codes and is rewritten in place by sortAdvert.
     */
    private final ArrayList<AdvertBean> interstitialAdBeans = new ArrayList<>();
    /**
     * Interstitial plays counted by showEnd since the lists were last rebuilt. sortAdvert divides
     * each bean's playedTimes by this total to get its played share.
     */
    private int interstitialPlayTimes = 0;
    /**
     * Time of the last successful interstitial display in ms. It is 0 at start, so the first call
     * is never held back by the interval.
     */
    private long interstitialShowTimes = 0;

    // Video advert
    private final ArrayList<String> videoAdList = new ArrayList<>();
    /**
     * Rewarded-video beans and order, kept in step with each other the same way as the
     * interstitial pair.
     */
    private final ArrayList<AdvertBean> videoAdBeans = new ArrayList<>();
    /**
     * Rewarded-video plays counted by showEnd on completion (event 5), not on close.
     */
    private int videoPlayTimes = 0;

    // Banner advert
    private final ArrayList<String> bannerAdList = new ArrayList<>();
    /**
     * Banner beans and order. Each banner display counts as a play, so a rotating banner reorders
     * this list on every switch.
     */
    private final ArrayList<AdvertBean> bannerAdBeans = new ArrayList<>();
    /**
     * Banner displays counted by showEnd, reset when init rebuilds the lists.
     */
    private int bannerPlayTimes = 0;

    // Native advert
    private final ArrayList<String> nativeAdList = new ArrayList<>();
    /**
     * Native beans and order, counted by showEnd when a native ad closes.
     */
    private final ArrayList<AdvertBean> nativeAdBeans = new ArrayList<>();
    private int nativePlayTimes = 0;
    /**
     * Time of the last native display, checked against the online native interval the same way
     * interstitialShowTimes is checked.
     */
    private long nativeShowTimes = 0;

    // Splash advert
    private final ArrayList<String> splashAdList = new ArrayList<>();
    /**
     * Total splash displays, read from shared preferences during splash setup. It is the
     * denominator of each splash network's played share.
     */
    private int splashShowAllTimes = 0;

    /**
     * Set true by hideBanner and removeBanner, and set back to false when a banner cycle starts or
     * moves on. A pending switch event that finds it true stops the cycle.
     */
    private boolean isDismissBanner = false;
    /**
     * Counts showBanner calls. Each banner cycle keeps the value it started with and stops once a
     * later call has moved the counter on.
     */
    private int bannerRotation = 0;

    /**
     * Private, so the holder class below creates the only instance.
     */
    private Yodo1AdvertHelper() {
    }

    /**
     * Returns the instance made by SingletonHolder. The JVM initializes the holder class on first
     * use, once, even when callers run concurrently.
     */
    public static Yodo1AdvertHelper getInstance() {
        return Yodo1AdvertHelper.SingletonHolder.singleTon;
    }

    /**
     * 通知各广告SDK Application已创建，并初始化闪屏广告
     */
    public void onCreateApplication(Context context) {
        // Adapters are created first, so the loop and initSplashAds see the full adapter map. The
        // context must be an Application, because each adapter receives it cast to one.
        Yodo1AdvertAdapterFactory.getInstance().initAdvertAdapters(context);
        Map<String, AdapterAdvertBase> adapterMap = Yodo1AdvertAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAdvertBase> item : adapterMap.entrySet()) {
            AdapterAdvertBase adapterBase = item.getValue();
            if (adapterBase != null) {
                adapterBase.onCreateApplication((Application) context);
            }
        }
        // The splash order is built here, at application start, and not in init. This is the only
        // place splashAdList is filled.
        initSplashAds(context);
    }

    /**
     * 初始化广告；
     * 根据在线参数配置初始化各个渠道的广告并拉取广告。
     *
     * @param activity 用来检查服务器在线参数，网络类型等；
     * @param appKey   广告对应的appKey
     */
    public void init(final Activity activity, String appKey) {
        // A null activity or an empty appKey stops init here with only a log, and nothing is
        // scheduled to retry.
        if (activity == null || TextUtils.isEmpty(appKey)) {
            YLog.e(TAG, "Drateno Ad initialization failed, activity is null or appKey is null, please check your code.");
            return;
        }
        long nowTime = System.currentTimeMillis();
        // Calls within 20 minutes (1,200,000 ms) of the last accepted call are ignored. For
        // example, a second call 5 minutes after the first returns without touching config or
        // adapters.
        if (nowTime - initTime <= 20 * 60 * 1000) {
            YLog.d(TAG, "Drateno Ad core been called <20min.");
            return;
        }
        YLog.d(TAG, "Drateno Ad core has been initialized.");

        // The time is recorded before the config arrives. So even a fetch that ends without data
        // blocks another init for 20 minutes.
        initTime = nowTime;
        // All remaining setup runs in the listener after the online config request completes,
        // whatever the result code. The checks inside decide whether setup goes on.
        Yodo1OnlineConfig.getInstance().getOnlineConfig(activity, new Yodo1OnlineConfigListener() {
            @Override
            public void getDataFinish(int code, String errorReason) {
                YLog.d(TAG, "getOnlineConfig code: " + code);
                // Without config data there is nothing to build lists from, so setup stops before
                // any play list is made or any SDK is started.
                if (!Yodo1OnlineConfig.getInstance().hasData(activity)) {
                    YLog.d(TAG, "在线参数没拿到");
                    return;
                }

                // 是否只开启中文广告
                if (YAdvertOnlineConfigUtils.isTurnOnAdForChina(activity)) {
                    YLog.d(TAG, "Drateno ad have been configured for simplified Chinese users only.");
                    return;
                }

                // applicationId校验
                if (YAdvertOnlineConfigUtils.isVerifyBundleIdSwitchOn() && isApplicationIDWrong(activity)) {
                    YLog.e(TAG, "bundleID 校验失败，请核对 appkey 及对应的 bundleID");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "Your applicationId is wrong，please check it", Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }

                // 检查激励游戏
                RewardGameHelper.getInstance().doCheckAfterOnlineConfig(activity.getApplicationContext());

                // 在线参数拿到后才执行
                initializeAllPlayList(activity);
                // Lists are built before the SDKs start, because initializeAllAdFormats chooses
                // which formats to initialize by looking the code up in these lists.
                initializeAllSdks(activity);
            }
        });
    }

    /**
     * 校验初始化广告SDK的Activity的applicationId是否正确
     */
    private boolean isApplicationIDWrong(Activity activity) {
        // Compares the running app's package name with the bundle id from online config. The
        // configured value default turns the check off, and the method then returns false.
        String bundleId = YAppUtils.getPackageName(activity);
        String appBundleId = YAdvertOnlineConfigUtils.getVerifyBundleId();
        if (TextUtils.equals("default", appBundleId)) {
            return false;
        } else {
            return !TextUtils.equals(bundleId, appBundleId);
        }
    }

    /**
     * 生成播放列
     */
    private void initializeAllPlayList(Context context) {
        YLog.d(TAG, "Initialize play list...");
        // Adapters are created again before the lists are filled, because initAdvertList drops any
        // config code that has no adapter.
        Yodo1AdvertAdapterFactory.getInstance().initAdvertAdapters(context);

        // The totals, lists and beans are reset here, so a second successful init rebuilds them.
        interstitialPlayTimes = 0;
        // The totals, lists and beans are cleared before refilling, so stale play counts and
        // orders from an earlier init do not carry over.
        videoPlayTimes = 0;
        bannerPlayTimes = 0;
        nativePlayTimes = 0;
        interstitialAdList.clear();
        interstitialAdBeans.clear();
        videoAdList.clear();
        videoAdBeans.clear();
        bannerAdList.clear();
        bannerAdBeans.clear();
        nativeAdList.clear();
        nativeAdBeans.clear();

        // Splash is not listed here; its order is built once by initSplashAds.
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd);
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd);
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd);
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd);
    }

    /**
     * Passes the personalization choice to every non-null adapter, using the activity held by
     * Yodo1Builder. If any exception is thrown, it is logged and the adapters after it are
     * skipped.
     */
    public void setPersonal(boolean isPersonal) {
        try {
            Map<String, AdapterAdvertBase> adapterMap = Yodo1AdvertAdapterFactory.getInstance().getAdapters();
            for (Map.Entry<String, AdapterAdvertBase> item : adapterMap.entrySet()) {
                if (item.getValue() != null) {
                    item.getValue().setPersonal(Yodo1Builder.getInstance().getActivity(), isPersonal);
                }
            }
        } catch (Exception e) {
            YLog.d(TAG, "initializeAllSdks exception", e);
        }
    }

    /**
     * Starts every adapter's SDK. Each success leads to initializeAllAdFormats for that code. A
     * failure is only logged, so that network gets no formats set up until a later init.
     */
    private void initializeAllSdks(Activity activity) {
        YLog.d(TAG, "initializeAllSdks ...");
        try {
            Map<String, AdapterAdvertBase> adapterMap = Yodo1AdvertAdapterFactory.getInstance().getAdapters();
            for (final Map.Entry<String, AdapterAdvertBase> item : adapterMap.entrySet()) {
                if (item.getValue() == null) {
                    continue;
                }

                final AdapterAdvertBase adapterBase = item.getValue();

                // 设置广告隐私模式
                adapterBase.setPrivacy(Yodo1Analytics.getPrivacy(), activity);

                // This runs after setPrivacy, so each SDK is started with the current privacy
                // setting.
                adapterBase.initSdk(activity, new Yodo1AdInitializeCallback() {
                    @Override
                    public void onInitializeSuccess(String advertCode) {
                        YLog.d(TAG, "initializeAllSdks onInitializeSuccess," + advertCode);
                        initializeAllAdFormats(activity, adapterBase, advertCode);
                    }

                    @Override
                    public void onInitializeFailed(int errorCode, int subCode, String message, String advertCode) {
                        YLog.d(TAG, "initializeAllSdks onInitializeFailed,errorCode:" + errorCode + " advertCode:" + advertCode);
                    }
                });
            }
        } catch (Exception e) {
            YLog.d(TAG, "initializeAllSdks exception", e);
        }
    }

    // 初始化各种广告格式
    private void initializeAllAdFormats(final Activity activity, final AdapterAdvertBase adapterBase, String advertCode) {
        // A format is initialized only if the code is in its play list. The code is lower-cased
        // for the lookup, so it matches only lists that hold lower-case codes. Interstitial and
        // video successes start a first load right away.
        if (interstitialAdList.contains(advertCode.toLowerCase())) {
            adapterBase.initInterstitialAd(activity, new Yodo1AdInitializeCallback() {
                @Override
                public void onInitializeSuccess(String code) {
                    reloadInterstitialAdvert(adapterBase, activity, code);
                    AnalyticsManager.trackAdInit(code, AdvertType.Interstitial, AnalyticsManager.AdResult.SUCCESS);
                }

                @Override
                public void onInitializeFailed(int errorCode, int subCode, String message, String advertCode) {
                    AnalyticsManager.trackAdInit(advertCode, AdvertType.Interstitial, AnalyticsManager.AdResult.FAIL);
                }
            });
        }

        if (videoAdList.contains(advertCode.toLowerCase())) {
            adapterBase.initVideoAd(activity, new Yodo1AdInitializeCallback() {
                @Override
                public void onInitializeSuccess(String code) {
                    reloadVideoAdvert(adapterBase, activity, code);
                    AnalyticsManager.trackAdInit(code, AdvertType.Video, AnalyticsManager.AdResult.SUCCESS);
                }

                @Override
                public void onInitializeFailed(int errorCode, int subCode, String message, String advertCode) {
                    AnalyticsManager.trackAdInit(advertCode, AdvertType.Video, AnalyticsManager.AdResult.FAIL);
                }
            });
        }

        // A native init success starts a load but records no init analytics; a native init failure
        // is ignored.
        if (nativeAdList.contains(advertCode.toLowerCase())) {
            adapterBase.initNativeAd(activity, new Yodo1AdInitializeCallback() {
                @Override
                public void onInitializeSuccess(String code) {
                    reloadNativeAdvert(adapterBase, activity, code);
                }

                @Override
                public void onInitializeFailed(int errorCode, int subErrorCode, String errorMsg, String advertCode) {

                }
            });
        }

        // Banner init only records analytics. No banner is loaded here, and showBannerAdByChannel
        // later relies on the adapter's hasLoadBanner.
        if (bannerAdList.contains(advertCode.toLowerCase())) {
            adapterBase.initBannerAd(activity, new Yodo1AdInitializeCallback() {
                @Override
                public void onInitializeSuccess(String code) {
                    AnalyticsManager.trackAdInit(code, AdvertType.Banner, AnalyticsManager.AdResult.SUCCESS);
                }

                @Override
                public void onInitializeFailed(int errorCode, int subCode, String message, String advertCode) {
                    AnalyticsManager.trackAdInit(advertCode, AdvertType.Banner, AnalyticsManager.AdResult.FAIL);
                }
            });
        }
    }

    /**
     * 开发者通过调用该接口来展示Interstitial插屏广告
     */
    public boolean showInterstitialAd(final Activity activity, InterstitialCallback interstitialCallback) {
        YLog.d(TAG, "showInterstitialAd call ...");

        // Uses the placement id default and returns the same boolean as the three-argument form.
        return showInterstitialAd(activity, "default", interstitialCallback);
    }

    /**
     * Returns false when a pre-check fails, after calling onInterstitialShowFailed. Returning true
     * only means the fallback chain has started; the outcome arrives later through the callback.
     */
    public boolean showInterstitialAd(final Activity activity, final String placementId, final InterstitialCallback interstitialCallback) {
        YLog.d(TAG, "showInterstitialAd call ... placementId: " + placementId);

        // 判断当前 placementId 是否符合对应的 advertType
        if (!YAdvertOnlineConfigUtils.isValidityPlacement(activity, Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, placementId)) {
            interstitialCallback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
            return false;
        }

        // 检查网络
        if (!YNetWorkUtils.isNetworkConnected(activity)) {
            YLog.d(TAG, "Show interstitial ad failed, the network is unavailable.");
            interstitialCallback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }

        // An empty list means, for example, that init has not built it yet, that the format is
        // switched off, or that no configured code has an adapter.
        if (interstitialAdList.size() == 0) {
            YLog.d(TAG, "Show interstitial ad failed, ad list is empty");
            interstitialCallback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }

        // 检查广告间隔
        long interval = YAdvertOnlineConfigUtils.getIntervalAdvertInterstitial(activity);
        // The interval comes from online config in ms. With interval 30000 and a display at time
        // t, a call at t+20000 fails with the interval error, while a call at t+30000 passes.
        long now = System.currentTimeMillis();
        if (now - interstitialShowTimes < interval) {
            YLog.d(TAG, "Show interstitial ad failed, ad interval not completed.");
            interstitialCallback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
            return false;
        }

        // The show starts with whatever code sortAdvert last put first.
        String advertCode = interstitialAdList.get(0);
        YLog.d(TAG, "The interstitial ads list: " + interstitialAdList.toString() + ", first ad code: " + advertCode);

        // One JSON object per show call collects every impression action of this show, across
        // fallback networks, for AnalyticsManager.
        final JSONObject impressionJsonObj = new JSONObject();
        showInterstitialAdByChannel(activity, advertCode, new Yodo1AdCallback() {

            // Position in interstitialAdList of the network being tried. The same callback object
            // is passed to each next channel, so index persists across the whole fallback chain.
            private int index = 0;

            @Override
            public void onEvent(int event, String advertCode) {
                YLog.d(TAG, "showInterstitialAd onEvent, event code: " + event + ", advert code: " + advertCode);
                switch (event) {
                    case 4:  // 展示成功
                        YLog.d(TAG, "Display [" + advertCode + "] interstitial ad successfully");
                        interstitialShowTimes = System.currentTimeMillis(); // 展示成功后才会记录展示时间
                        interstitialCallback.onInterstitialShowSucceeded();
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Interstitial,
                                4, placementId, impressionJsonObj);
                        break;
                    case 2:  // 点击
                        interstitialCallback.onInterstitialClicked();
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Interstitial,
                                2, placementId, impressionJsonObj);
                        break;
                    case 0:  // 关闭
                        interstitialCallback.onInterstitialClosed();
                        AppsflyerUtils.trackEvent("Ad_Monetized", advertCode, "close", "interstitial");
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Interstitial,
                                0, placementId, impressionJsonObj);
                        break;
                    case 5:
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Interstitial,
                                5, placementId, impressionJsonObj);
                        break;
                }
            }

            @Override
            public void onAdError(int errorCode, String errorMsg, String advertCode) {
                YLog.d(TAG, "showInterstitialAd onEvent, error code: " + errorCode + ",errorMsg:" + errorMsg + ", advert code: " + advertCode);
                AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Interstitial,
                        AnalyticsManager.AD_IMPRESSION_FAIL_CODE, placementId, impressionJsonObj);
                // Example with list [a, b, c]: a fails at index 0, then b is tried at index 1 and
                // c at index 2, and a failure of c reports the load-failed error. The list is read
                // live, so a reorder by sortAdvert during the chain changes which code an index
                // names.
                if (index < interstitialAdList.size() - 1) {
                    YLog.d(TAG + "onAdError,播放下一顺位的广告");
                    index += 1;
                    String nextAdCode = interstitialAdList.get(index);
                    YLog.d(TAG, "Show [" + advertCode + "] interstitial ad failed,will try to play [" + nextAdCode + "] interstitial ad.");
                    showInterstitialAdByChannel(activity, nextAdCode, this);
                } else {
                    YLog.d(TAG + "onAdError,callback onInterstitialShowFailed.");
                    // 播放完所有广告都失败（其中失败=展示失败、广告未缓存、初始化未完成等）
                    if (interstitialCallback != null) {
                        interstitialCallback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Tries one network. A missing adapter, an unfinished initialization or an uncached ad is
     * reported straight to callback.onAdError, which drives the caller's fallback. Only a cached
     * ad is shown, and it is shown on the UI thread.
     */
    private void showInterstitialAdByChannel(final Activity activity, String advertCode, final Yodo1AdCallback callback) {
        YLog.d(TAG, "showInterstitialAdByChannel call ... advertCode:" + advertCode);
        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            YLog.d(TAG, "Try to show [" + advertCode + "] interstitial ad failed, the network adapter is not exist.");
            callback.onAdError(11, "the network adapter is not exist", advertCode);
            return;
        }

        if (!adapter.isInterInitialized()) {
            YLog.d(TAG, "Try to show [" + advertCode + "] interstitial ad failed, tThe interstitial ad initialization is not complete.");
            callback.onAdError(11, "The interstitial ad initialization is not complete", advertCode);
            return;
        }

        if (!adapter.interstitialAdvertIsLoaded(activity)) {
            YLog.d(TAG, "Try to show [" + advertCode + "] interstitial ad failed, The interstitial ad has not been cached.");
            callback.onAdError(11, "The interstitial ad has not been cached", advertCode);
            return;
        }

        // The adapter callbacks below forward every event first, so the caller's callback sees the
        // event before the count and reload run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.showIntersititalAdvert(activity, new Yodo1AdCallback() {
                        @Override
                        public void onEvent(int event, String advertCode) {
                            YLog.d(TAG, "showInterstitialAdByChannel onEvent, event code: " + event + ", ad code: " + advertCode);
                            callback.onEvent(event, advertCode);
                            // A close (event 0) counts the play and reorders the list through
                            // showEnd, then preloads the next ad for this network.
                            if (event == 0) {
                                YLog.d(TAG, "Show [" + advertCode + "] interstitial ad successfully, will preloading it again");
                                showEnd(AdvertType.Interstitial, advertCode);
                                reloadInterstitialAdvert(adapter, activity, advertCode);
                            }
                        }

                        @Override
                        public void onAdError(int errorCode, String errorMsg, String advertCode) {
                            YLog.d(TAG, "showInterstitialAdByChannel onAdError, ["
                                    + advertCode + "] interstitial ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMsg);
                            callback.onAdError(errorCode, errorMsg, advertCode);
                            // A show error also triggers a preload, so the network can be ready
                            // for the next call while the chain moves on.
                            reloadInterstitialAdvert(adapter, activity, advertCode);
                        }
                    });
                } catch (Exception e) {
                    // An exception thrown by the adapter's show call becomes an ordinary error, so
                    // the fallback chain continues with the next code.
                    callback.onAdError(11, "try catch", advertCode);
                }
            }
        });
    }

    /**
     * Preloads one network's interstitial. It does nothing when offline, when the adapter is not
     * initialized, or when an ad is already cached.
     */
    private void reloadInterstitialAdvert(final AdapterAdvertBase adapterBase, final Activity activity, final String advertCode) {
        if (!YNetWorkUtils.isNetworkConnected(activity)) {
            YLog.d(TAG, "Load interstitial ad failed, the network is unavailable.");
            return;
        }
        // The initialization check, the cache check and the load request all run on the UI thread;
        // the network check above runs on the caller's thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!adapterBase.isInterInitialized()) {  // 渠道未初始化，则不做加载
                    return;
                }

                if (!adapterBase.interstitialAdvertIsLoaded(activity)) {
                    YLog.d(TAG, "loading [" + advertCode + "] interstitial ad");
                    // The load duration is measured from this request to the adapter's result and
                    // sent to AnalyticsManager for both success and failure.
                    long loadStartTime = System.currentTimeMillis();
                    adapterBase.reloadInterstitialAdvert(activity, new Yodo1ReloadCallback() {
                        @Override
                        public void onReloadSuccess(String advertCode) {
                            long loadTime = System.currentTimeMillis() - loadStartTime;
                            AnalyticsManager.trackAdRequest(advertCode, AdvertType.Interstitial, AnalyticsManager.AdResult.SUCCESS, loadTime);
                            YLog.d(TAG, "Load [" + advertCode + "] interstitial ad successfully");

                        }

                        @Override
                        public void onReloadFailed(int errorCode, int subErrorCode, String errorMsg, String advertCode) {
                            YLog.d(TAG, "Load [" + advertCode + "] interstitial ad failed, ErrorCode: " + subErrorCode + ", ErrorMessage: " + errorMsg);
                            long loadTime = System.currentTimeMillis() - loadStartTime;
                            AnalyticsManager.trackAdRequest(advertCode, AdvertType.Interstitial, AnalyticsManager.AdResult.FAIL, loadTime);
                        }
                    });
                } else {
                    YLog.d(TAG, "[" + advertCode + "] interstitial ad has been loaded, don't need to reload it again.");
                }
            }
        });
    }

    /**
     * 开发者通过调用该接口，来判断是否有可播放的（已经加载到本地）插屏广告
     */
    public boolean interstitialAdIsLoaded(Activity activity) {
        // Returns true as soon as one initialized network has a cached interstitial. Networks
        // before it that are initialized but not cached get a reload; networks after the hit are
        // not checked.
        if (interstitialAdList.size() == 0) {
            YLog.d(TAG, "No cached interstitial ads, ad list is empty.");
            return false;
        }

        boolean isAdLoaded = false;

        // 遍历所有已初始化成功的广告列表，如果有已经加载到本地的，则返回true
        for (int i = 0; i < interstitialAdList.size(); i++) {
            // 判断广告SDK
            String advertCode = interstitialAdList.get(i);
            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                YLog.d(TAG, "Try to load [" + advertCode + "] interstitial ad failed, the network adapter is not exist.");
                continue;
            }

            if (!adapter.isInterInitialized()) {
                continue;
            }

            // 判断是否加载到本地
            if (adapter.interstitialAdvertIsLoaded(activity)) {
                isAdLoaded = true;
                YLog.d(TAG, "[" + advertCode + "] interstitial ad has been loaded");
                break;
            } else {
                YLog.d(TAG, "[" + advertCode + "] interstitial ad preloading failed, will reload it again.");
                // Asking whether an ad is loaded also starts loading for networks that have none,
                // so repeated polling keeps requests going.
                reloadInterstitialAdvert(adapter, activity, advertCode);
            }
        }

        return isAdLoaded;
    }

    /**
     * 根据播放列表加载，展示激励视频广告
     *
     * @param activity                活动内容
     */
    public boolean showVideoAd(final Activity activity, VideoCallback videoCallback) {
        YLog.d(TAG, "showVideoAd call ...");
        return showVideoAd(activity, "default", videoCallback);
    }

    /**
     * Same checks and fallback as the interstitial path, except that rewarded video has no
     * interval limit and its play is counted on completion.
     */
    public boolean showVideoAd(final Activity activity, String placementId, final VideoCallback videoCallback) {
        // 判断当前 placementId 是否符合对应的 advertType
        if (!YAdvertOnlineConfigUtils.isValidityPlacement(activity, Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, placementId)) {
            videoCallback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
            return false;
        }

        // 检查网络
        if (!YNetWorkUtils.isNetworkConnected(activity)) {
            YLog.d(TAG, "Show rewarded video ad failed, the network is unavailable.");
            videoCallback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }

        if (videoAdList.size() == 0) {
            YLog.d(TAG, "Show rewarded video ad failed, ads list is empty.");
            videoCallback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }

        // Rewarded video also starts with the first code of the current order.
        final String adCode = videoAdList.get(0);
        YLog.d(TAG, "The rewarded video ads list: " + videoAdList.toString() + ", first ad code: " + adCode);
        showVideoAdByChannel(activity, adCode, new Yodo1AdCallback() {

            private int index = 0;
            // Set by the completion event 5 and read at close to decide whether the player earned
            // the reward.
            private boolean isFinish = false;
            // Held by the callback object, so fallback attempts of this show add to the same
            // impression record.
            final JSONObject impressionJsonObject = new JSONObject();

            @Override
            public void onEvent(int event, String advertCode) {
                YLog.d(TAG, "showVideoAd onEvent, event code: " + event + ", ad code: " + advertCode);
                switch (event) {
                    case 4:  // 展示成功
                        YLog.d(TAG, "Display [" + advertCode + "] rewarded video ad successfully");
                        videoCallback.onVideoShow();
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Video,
                                4, placementId, impressionJsonObject);
                        break;
                    case 2:  // 点击
                        videoCallback.onVideoClicked();
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Video,
                                2, placementId, impressionJsonObject);
                        break;
                    case 5:  // 播放完成
                        isFinish = true;
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Video,
                                5, placementId, impressionJsonObject);
                        break;
                    case 0:  // 关闭
                        // The close result is decided 500 ms after event 0, so a completion event
                        // arriving within that time still counts as finished. onVideoClosed
                        // receives true only if event 5 was seen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 播放完成
                                if (isFinish) {
                                    YLog.d(TAG, "Show [" + advertCode + "] rewarded video ad completely");
                                    videoCallback.onVideoClosed(true);
                                    AppsflyerUtils.trackEvent("Ad_Monetized", advertCode, "finish", "video");
                                } else {
                                    YLog.d(TAG, "Show [" + advertCode + "] rewarded video ad incompletely, the ad is skiped");
                                    videoCallback.onVideoClosed(false);
                                    AppsflyerUtils.trackEvent("Ad_Monetized", advertCode, "close", "video");
                                }
                                // The hook receives the same impression object and VideoCallback,
                                // after the caller's close callback.
                                if (adImpressionCallBack != null) {
                                    adImpressionCallBack.onAdEnd(isFinish, impressionJsonObject, videoCallback);
                                }
                                AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Video,
                                        0, placementId, impressionJsonObject);
                            }
                        }, 500);
                        break;
                }
            }

            @Override
            public void onAdError(int errorCode, String errorMsg, String advertCode) {
                AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Video,
                        AnalyticsManager.AD_IMPRESSION_FAIL_CODE, placementId, impressionJsonObject);
                // Fallback walks videoAdList the same way as the interstitial chain, and the last
                // index reports load failed.
                if (index < videoAdList.size() - 1) {
                    index += 1;
                    String nextAdCode = videoAdList.get(index);
                    YLog.d(TAG, "Show [" + advertCode + "] rewarded video ad failed, will try to play [" + nextAdCode + "] rewarded video ad.");
                    showVideoAdByChannel(activity, nextAdCode, this);
                } else {
                    // 播放完所有广告都失败（其中失败=展示失败、广告未缓存、初始化未完成等）
                    YLog.d(TAG + "No cached rewarded video ads successfully");
                    if (videoCallback != null) {
                        videoCallback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });
        // As with interstitial, true only means the chain has started.
        return true;
    }

    /**
     * Works like the interstitial channel method but without an exception guard around the adapter
     * call. Completion (event 5) counts the play through showEnd, and close (event 0) starts a
     * preload.
     */
    private void showVideoAdByChannel(final Activity activity, String advertCode, final Yodo1AdCallback callback) {
        YLog.d(TAG, "showVideoAdByChannel call ...");
        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            YLog.d(TAG, "Try to show [" + advertCode + "] rewarded video ad failed, the network adapter is not exist.");
            callback.onAdError(11, "the network adapter is not exist", advertCode);
            return;
        }

        // An unfinished initialization or an uncached video goes to the fallback before anything
        // is shown.
        if (!adapter.isVideoInitialized()) {
            callback.onAdError(11, "The video ad initialization is not complete", advertCode);
            return;
        }

        if (!adapter.videoAdvertIsLoaded(activity)) {
            callback.onAdError(11, "The video ad has not been cached", advertCode);
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.showVideoAdvert(activity, new Yodo1AdCallback() {
                    @Override
                    public void onEvent(int event, String advertCode) {
                        YLog.d(TAG, "showVideoAdByChannel onEvent, event code: " + event + ", ad code: " + advertCode);
                        callback.onEvent(event, advertCode);
                        if (event == 5) {
                            showEnd(AdvertType.Video, advertCode);
                        } else if (event == 0) {
                            YLog.d(TAG, "[" + advertCode + "] rewarded video ad has been shown, will preloading it again.");
                            reloadVideoAdvert(adapter, activity, advertCode);
                        }
                    }

                    @Override
                    public void onAdError(int errorCode, String errorMsg, String advertCode) {
                        YLog.d(TAG, "Show [" + advertCode + "] rewarded video ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMsg);
                        callback.onAdError(errorCode, errorMsg, advertCode);
                        reloadVideoAdvert(adapter, activity, advertCode);
                    }
                });
            }
        });
    }

    /**
     * Follows the same rules as reloadInterstitialAdvert, using the video initialization and cache
     * checks.
     */
    private void reloadVideoAdvert(final AdapterAdvertBase adapterBase, final Activity activity, final String advertCode) {
        if (!YNetWorkUtils.isNetworkConnected(activity)) {
            YLog.d(TAG, "Load rewarded video ad failed, the network is unavailable.");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!adapterBase.isVideoInitialized()) {  // 渠道未初始化，则不做加载
                    return;
                }

                if (!adapterBase.videoAdvertIsLoaded(activity)) {
                    // Load time is measured from this request and reported for success and failure
                    // alike.
                    long loadStartTime = System.currentTimeMillis();
                    adapterBase.reloadVideoAdvert(activity, new Yodo1ReloadCallback() {
                        @Override
                        public void onReloadSuccess(String advertCode) {
                            YLog.d(TAG, "Load [" + advertCode + "] rewarded video ad successfully");
                            long loadTime = System.currentTimeMillis() - loadStartTime;
                            AnalyticsManager.trackAdRequest(advertCode, AdvertType.Video, AnalyticsManager.AdResult.SUCCESS, loadTime);
                        }

                        @Override
                        public void onReloadFailed(int errorCode, int subErrorCode, String errorMsg, String advertCode) {
                            YLog.d(TAG, "Load [" + advertCode + "] rewarded video ad failed, ErrorCode: " + subErrorCode + ", ErrorMessage: " + errorMsg);
                            long loadTime = System.currentTimeMillis() - loadStartTime;
                            AnalyticsManager.trackAdRequest(advertCode, AdvertType.Video, AnalyticsManager.AdResult.FAIL, loadTime);
                        }
                    });
                } else {
                    YLog.d(TAG, "[" + advertCode + "] rewarded video ad has been loaded, don't need to reload it again.");
                }
            }
        });
    }

    /**
     * Unlike interstitialAdIsLoaded, this returns false when offline before looking at any
     * network. Otherwise it stops at the first initialized network with a cached video and reloads
     * the initialized ones before it that have none.
     */
    public boolean videoAdIsLoaded(Activity activity) {
        YLog.d(TAG, "videoAdIsLoaded call ...");
        if (!YNetWorkUtils.isNetworkConnected(activity)) {
            YLog.d(TAG, "No cached rewarded video ads, the network is unavailable.");
            return false;
        }

        if (videoAdList.size() == 0) {
            YLog.d(TAG, "No cached rewarded video ads, ad list is empty.");
            return false;
        }

        boolean adIsLoaded = false;

        // 遍历所有已初始化成功的广告列表，如果有已经加载到本地的，则返回true
        for (int i = 0; i < videoAdList.size(); i++) {
            // 判断广告SDK
            String advertCode = videoAdList.get(i);
            YLog.d(TAG, "adverts_video advertCode :  " + advertCode);
            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                YLog.d(TAG, "Try to load [" + advertCode + "] rewarded video ad failed, the network adapter is not exist.");
                continue;
            }

            if (!adapter.isVideoInitialized()) {
                YLog.d(TAG, "[" + advertCode + "] rewarded video ad has not been initialized");
                continue;
            }

            // 判断是否加载到本地
            if (adapter.videoAdvertIsLoaded(activity)) {
                adIsLoaded = true;
                YLog.d(TAG, "[" + advertCode + "] rewarded video ad has been loaded");
                break;
            } else {
                YLog.d(TAG, "[" + advertCode + "] rewarded video ad preloading failed, will reload it again.");
                reloadVideoAdvert(adapter, activity, advertCode);
            }
        }
        return adIsLoaded;
    }

    /**
     * 设置Banner广告的位置
     *
     * @param activity 活动内容
     * @param align    位置
     */
    public void setBannerAlign(final Activity activity, final int align) {
        YLog.d(TAG, "setBannerAlign call ...");
        // Applies the alignment to every initialized banner network in the list, each on the UI
        // thread, so whichever network shows next uses it.
        for (int i = 0; i < bannerAdList.size(); i++) {
            String advertCode = bannerAdList.get(i);
            final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                YLog.d(TAG, "Try to set [" + advertCode + "] banner ad align failed, the network adapter is not exist.");
                continue;
            }

            if (!adapter.isBannerInitialized()) {
                continue;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setBannerAlign(activity, align);
                }
            });
        }
    }

    /**
     * Uses the placement id default.
     */
    public void showBanner(final Activity activity, BannerCallback bannerCallback) {
        showBanner(activity, "default", bannerCallback);
    }

    /**
     * 根据播放列表轮流展示Banner广告
     *
     * @param activity           活动环境
     * @param placementIdTag     广告位ID
     * @param bannerCallback 回调
     */
    public void showBanner(final Activity activity, String placementIdTag, final BannerCallback bannerCallback) {
        // 判断当前 placementId 是否符合对应的 advertType
        if (!YAdvertOnlineConfigUtils.isValidityPlacement(activity, Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd, placementIdTag)) {
            // An invalid placement fails before the earlier banner is hidden, so a banner already
            // on screen keeps running.
            bannerCallback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
            return;
        }

        YLog.d(TAG, "showBannerAd call ...");

        // 兼容处理，保证在没有调用removeBannerAd()方法的情况下，能够移除已显示出来的banner广告
        hideBanner(activity);

        // hideBanner above sets isDismissBanner, and the flag is cleared here for the new cycle.
        isDismissBanner = false;
        // Example: the first call gets rotation 1; a second call raises bannerRotation to 2, so
        // the first cycle's pending switch event finds 1 != 2 and ends.
        final int rotation = ++bannerRotation;

        if (!YNetWorkUtils.isNetworkConnected(activity)) {
            YLog.d(TAG, "Show banner ad failed, the network is unavailable.");
            // The network and list checks come after the hide and the rotation bump, so a failing
            // call still ends any earlier cycle.
            bannerCallback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return;
        }

        if (bannerAdList.size() == 0) {
            YLog.d(TAG, "Show banner ad failed, ad list is empty.");
            bannerCallback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return;
        }

        // Time each banner stays up before switching, from online config. showBannerAdByChannel
        // posts the switch event this many ms after a display.
        final long interval = YAdvertOnlineConfigUtils.getSwitchingCycle(activity);

        String advertCode = bannerAdList.get(0);
        YLog.d(TAG, "The banner ads list: " + bannerAdList.toString() + ", first ad code: " + advertCode);
        // Starts with the first code of the current order; the callback below keeps the cycle
        // going.
        showBannerAdByChannel(activity, advertCode, interval, new Yodo1AdCallback() {

            // Position of the banner being shown in bannerAdList, shared across all displays and
            // fallbacks of this cycle.
            private int index = 0;
            // Time of the last successful display; it is only logged.
            private long time = 0;
            // True once a switch has happened in this cycle. When the tail of the list later
            // fails, the cycle restarts from the first code instead of reporting failure.
            private boolean displaySuccessful = false;
            final JSONObject impressionJsonObj = new JSONObject();

            @Override
            public void onEvent(int event, String advertCode) {
                YLog.d(TAG, "ShowBanner onEvent, event code: " + event + ", ad code: " + advertCode);
                switch (event) {
                    case 0:  // 关闭
                        bannerCallback.onBannerClosed();
                        // A close from the network ends the cycle, because hideBanner sets
                        // isDismissBanner and the pending switch event then stops.
                        hideBanner(activity);
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Banner,
                                0, placementIdTag, impressionJsonObj);
                        break;
                    case 2:  // 点击
                        bannerCallback.onBannerClicked();
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Banner,
                                2, placementIdTag, impressionJsonObj);
                        break;
                    case 5:
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Banner,
                                5, placementIdTag, impressionJsonObj);
                        break;
                    case 6:  // 展示成功
                        YLog.d(TAG, "Show [" + advertCode + "] banner ad successfully");
                        // Event 6 is the display notice that showBannerAdByChannel sends for the
                        // adapter's own event 4.
                        time = System.currentTimeMillis();
                        YLog.d(TAG, "Time1 == " + time + "   " + advertCode);
                        bannerCallback.onBannerShow();
                        break;
                    case 4:  // 切换时间到，切换到下一个广告
                        // Switch events from a delayed post still arrive after hide or remove, or
                        // after a later showBanner. The flag and the rotation number stop them.
                        if (isDismissBanner || rotation != bannerRotation) {
                            YLog.d(TAG, "Banner广告隐藏或者关闭  中止循环");
                            return;
                        }
                        // With one code there is nothing to switch to, so the banner stays up and
                        // no new timer is posted.
                        if (bannerAdList.size() == 1) {
                            YLog.d(TAG, "Banner列表唯一  中止循环");
                            return;
                        }
                        // Marks that this cycle has moved on at least once, which allows the
                        // restart in onAdError.
                        displaySuccessful = true;
                        YLog.d(TAG, "Time2 == " + System.currentTimeMillis() + "   " + advertCode);
                        YLog.d(TAG, "Time3 == " + (System.currentTimeMillis() - time) + "   " + advertCode);
                        YLog.d(TAG, "Banner正常播放  advertCode == " + advertCode);
                        String adCode;
                        // Example with [a, b, c]: after c at index 2 the index wraps to 0 and a
                        // shows again. The list may have been reordered by showEnd since the last
                        // step, so the index names a position in the current order.
                        if (index < bannerAdList.size() - 1) {
                            index += 1;
                            adCode = bannerAdList.get(index);
                            YLog.d(TAG, "[" + advertCode + "] banner ad has been shown, will try to play [" + adCode + "] banner ad.");
                        } else {
                            index = 0;
                            adCode = bannerAdList.get(index);
                            YLog.d(TAG, "All banner ads are played finish, in one loop, the ad code: " + adCode);
                        }
                        // Hiding sets isDismissBanner, so it is cleared right after; otherwise the
                        // next switch event of this same cycle would stop it.
                        hideBanner(activity);
                        isDismissBanner = false;
                        // Passing this keeps index, displaySuccessful and the impression object
                        // for the next banner.
                        showBannerAdByChannel(activity, adCode, interval, this);
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Banner,
                                4, placementIdTag, impressionJsonObj);
                        break;
                }
            }

            @Override
            public void onAdError(int errorCode, String errorMsg, String advertCode) {
                AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Banner,
                        AnalyticsManager.AD_IMPRESSION_FAIL_CODE, placementIdTag, impressionJsonObj);
                // Failure walks forward like the other formats. At the end of the list, a cycle
                // that has already switched restarts once from index 0 with displaySuccessful
                // cleared, so a second full failure reports load failed.
                if (index < bannerAdList.size() - 1) {
                    index += 1;
                    String adCode = bannerAdList.get(index);
                    YLog.d(TAG, "Show [" + advertCode + "] banner ad failed, will try to play [" + adCode + "] banner ad.");
                    showBannerAdByChannel(activity, adCode, interval, this);
                } else {
                    YLog.d(TAG, "Show all banner ads failed...");
                    if (displaySuccessful) {
                        displaySuccessful = false;
                        index = 0;
                        String adCode = bannerAdList.get(index);
                        hideBanner(activity);
                        isDismissBanner = false;
                        YLog.d(TAG, "Will try to play [" + adCode + "] banner ad.");
                        showBannerAdByChannel(activity, adCode, interval, this);
                        return;
                    }
                    bannerCallback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                }
            }
        });
    }

    /**
     * Shows one banner network. A missing adapter, an unfinished initialization or no cached
     * banner goes straight to onAdError. The adapter's display event 4 is passed up as 6, and
     * after interval ms a 4 is sent up to ask for the next banner.
     */
    private void showBannerAdByChannel(final Activity activity, String advertCode, final long interval, final Yodo1AdCallback callback) {
        YLog.d(TAG, "showBannerAdByChannel call ..." + advertCode);
        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            YLog.d(TAG, "Try to show [" + advertCode + "] banner ad failed, the network adapter is not exist.");
            callback.onAdError(0, "the network adapter is not exist", advertCode);
            return;
        }

        if (!adapter.isBannerInitialized()) {
            callback.onAdError(0, "The banner ad initialization is not complete", advertCode);
            return;
        }

        // bannerIsLoaded asks the adapter's hasLoadBanner; no load is requested here when it has
        // none.
        if (!bannerIsLoaded(advertCode)) {
            YLog.d(TAG, "Try to show [" + advertCode + "] banner ad failed, no cached ads.");
            callback.onAdError(0, "no cached banner ads", advertCode);
            return;
        }

        // The show runs on the UI thread, and the switch timer is posted from inside the adapter's
        // callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.showBanner(activity, new Yodo1AdCallback() {
                    @Override
                    public void onEvent(int event, String advertCode) {
                        YLog.d(TAG, "onEvent, event code: " + event + ", ad code: " + advertCode);
                        switch (event) {
                            case 2:
                                callback.onEvent(2, advertCode);
                                break;
                            // Each display counts a play and reorders the list before the caller
                            // hears of it.
                            case 4:
                                showEnd(AdvertType.Banner, advertCode);
                                callback.onEvent(6, advertCode);
                                YLog.d(TAG, "showBannerAdByChannel 切换时间 = " + interval);
                                // 切换时间到后通知切换下一个广告
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This event is sent even after a hide or a new
                                        // showBanner; the receiver checks isDismissBanner and the
                                        // rotation number and drops it.
                                        callback.onEvent(4, advertCode);
                                    }
                                }, interval);
                                break;
                            case 0:
                                callback.onEvent(0, advertCode);
                                break;
                        }
                    }

                    @Override
                    public void onAdError(int errorCode, String errorMsg, String advertCode) {
                        YLog.d(TAG, "Show [" + advertCode + "] banner ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMsg);
                        // Every banner error is passed up with code 0, whatever the adapter
                        // reported.
                        callback.onAdError(0, errorMsg, advertCode);
                    }
                });
            }
        });
    }

    /**
     * False when no adapter exists for the code; otherwise the adapter's hasLoadBanner.
     */
    private boolean bannerIsLoaded(String advertCode) {
        boolean isLoaded = false;
        AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter != null) {
            isLoaded = adapter.hasLoadBanner();
        }
        return isLoaded;
    }

    /**
     * True once any initialized banner network has a loaded banner. Unlike the other formats, no
     * reload is requested for networks that have none.
     */
    public boolean bannerAdIsLoaded(Activity activity) {
        if (bannerAdList.size() == 0) {
            YLog.d(TAG, "No cached banner ads, ad list is empty.");
            return false;
        }

        boolean adIsLoaded = false;

        // 遍历所有已初始化成功的广告列表，如果有已经加载到本地的，则返回true
        for (int i = 0; i < bannerAdList.size(); i++) {
            String advertCode = bannerAdList.get(i);
            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                YLog.d(TAG, "Try to load [" + advertCode + "] banner ad failed, the network adapter is not exist.");
                continue;
            }

            if (!adapter.isBannerInitialized()) {
                YLog.d(TAG, "[" + advertCode + "] banner ad not been initialized");
                continue;
            }

            // 判断是否加载到本地
            if (adapter.hasLoadBanner()) {
                adIsLoaded = true;
                YLog.d(TAG, "[" + advertCode + "] banner ad has been loaded");
                break;
            } else {
                YLog.d(TAG, "[" + advertCode + "] banner ad not been cached");
            }
        }
        return adIsLoaded;
    }

    /**
     * Sets isDismissBanner first, so a pending switch event ends the cycle. Then every listed
     * adapter, initialized or not, is asked to remove its banner.
     */
    public void removeBanner(final Activity activity) {
        YLog.d(TAG, "removeBannerAd call ...");
        isDismissBanner = true;
        for (int i = 0; i < bannerAdList.size(); i++) {
            String advertCode = bannerAdList.get(i);
            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter != null) {
                adapter.removeBanner(activity);
            }
        }
    }

    /**
     * Same as removeBanner but calls the adapters' hideBanner. showBanner also calls it before
     * starting a cycle.
     */
    public void hideBanner(final Activity activity) {
        YLog.d(TAG, "hideBanner call ...");
        isDismissBanner = true;
        for (int i = 0; i < bannerAdList.size(); i++) {
            String advertCode = bannerAdList.get(i);
            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter != null) {
                adapter.hideBanner(activity);
            }
        }
    }

    /**
     * Native Ad (原生广告)
     */
    public boolean showNativeAd(final Activity activity, float px, float py, float w, float h, NativeCallback nativeCallback) {
        // Uses the placement id default; position and size are passed through unchanged.
        YLog.d(TAG, "showNative call ...");
        return showNativeAd(activity, "default", px, py, w, h, nativeCallback);
    }

    /**
     * Native follows the interstitial pattern, with its own interval and timestamp. px, py, w and
     * h are passed unchanged to the adapter.
     */
    public boolean showNativeAd(final Activity activity, String placementId, float px, float py, float w, float h, NativeCallback nativeCallback) {
        // 判断当前 placementId 是否符合对应的 advertType
        if (!YAdvertOnlineConfigUtils.isValidityPlacement(activity, Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd, placementId)) {
            nativeCallback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
            return false;
        }

        // 检查网络
        if (!YNetWorkUtils.isNetworkConnected(activity)) {
            YLog.d(TAG, "Show native ad failed, the network is unavailable.");
            nativeCallback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }

        if (nativeAdList.size() == 0) {
            YLog.d(TAG, "Show native ad failed, native ad list is null.");
            nativeCallback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }

        // 检查广告间隔
        long interval = YAdvertOnlineConfigUtils.getIntervalAdvertNative(activity);
        long now = System.currentTimeMillis();
        // The interval is measured from the last native display. With interval 60000 and a display
        // at time t, a call at t+30000 fails.
        if (now - nativeShowTimes < interval) {
            YLog.d("Show native ad failed, ad interval not completed.");
            nativeCallback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
            return false;
        }

        String advertCode = nativeAdList.get(0);
        YLog.d(TAG, "The native ads list: " + nativeAdList.toString() + ", first ad code: " + advertCode);
        // The native chain starts with the first code of the current order and keeps its position
        // in index.
        showNativeByChannel(activity, advertCode, px, py, w, h, new Yodo1AdCallback() {
            private int index = 0;

            @Override
            public void onEvent(int event, String advertCode) {
                YLog.d("showNativeAd onEvent, event code: " + event + ", advert code: " + advertCode);
                switch (event) {
                    case 4:  // 展示成功
                        // The interval clock is set on display (event 4), so a failed attempt does
                        // not hold back the next call.
                        nativeShowTimes = System.currentTimeMillis();
                        nativeCallback.onNativeShow();
                        YLog.d(TAG, "Display [" + advertCode + "] native(原生广告) ad successfully");
                        break;
                    case 0:  // 关闭
                        nativeCallback.onNativeClosed();
                        break;
                    case 2:  // 点击
                        nativeCallback.onNativeClicked();
                        break;
                }
            }

            @Override
            public void onAdError(int errorCode, String errorMsg, String advertCode) {
                // Fallback walks nativeAdList like the other formats; the last index reports load
                // failed.
                if (index < nativeAdList.size() - 1) {
                    index += 1;
                    String nextAdCode = nativeAdList.get(index);
                    YLog.d(TAG, "Show [" + advertCode + "] native(原生广告) ad failed, will try to play [" + nextAdCode + "] native ad.");
                    showNativeByChannel(activity, nextAdCode, px, py, w, h, this);
                } else {
                    YLog.d(TAG + "No cached native ads successfully");
                    if (nativeCallback != null) {
                        nativeCallback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Unlike the other channel methods, only the adapter's existence is checked before showing.
     * Initialization and caching are left to the adapter, whose errors come back here as code 2.
     */
    private void showNativeByChannel(final Activity activity, String advertCode, final float px, final float py, final float w, final float h, final Yodo1AdCallback callback) {
        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            YLog.d(TAG, "Try to show [" + advertCode + "] native ad failed, the network adapter is not exist.");
            callback.onAdError(2, "the network adapter is not exist", advertCode);
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.showNativeAdvert(activity, px, py, w, h, new Yodo1AdCallback() {
                    @Override
                    public void onEvent(int event, String advertCode) {
                        YLog.d(TAG, "showNativeByChannel onEvent, event code: " + event + ", ad code: " + advertCode);
                        switch (event) {
                            case 2:
                                callback.onEvent(2, advertCode);
                                break;
                            // A close counts the play, reorders nativeAdList and starts a reload
                            // for this network.
                            case 0:
                                callback.onEvent(0, advertCode);
                                showEnd(AdvertType.Native, advertCode);
                                reloadNativeAdvert(adapter, activity, advertCode);
                                break;
                            case 4:
                                callback.onEvent(4, advertCode);
                                break;
                        }
                    }

                    @Override
                    public void onAdError(int errorCode, String errorMsg, String advertCode) {
                        YLog.d(TAG, "Show [" + advertCode + "] native(原生广告) ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMsg);
                        callback.onAdError(2, errorMsg, advertCode);
                        // A show error also starts a reload for this network while the chain moves
                        // on.
                        reloadNativeAdvert(adapter, activity, advertCode);
                    }
                });
            }
        });
    }

    /**
     * Checks every listed network without stopping at the first hit, so every uncached network
     * gets a reload request even when true is returned.
     */
    public boolean nativeAdIsLoaded(Activity activity) {
        if (nativeAdList.size() == 0) {
            YLog.d(TAG, "No cached native ads, ad list is empty.");
            return false;
        }

        boolean adIsLoaded = false;

        // 遍历所有已初始化成功的广告列表，如果有已经加载到本地的，则返回true
        for (int i = 0; i < nativeAdList.size(); i++) {
            String advertCode = nativeAdList.get(i);
            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                continue;
            }

            // 判断是否加载到本地
            if (adapter.nativeAdvertIsLoaded(activity)) {
                adIsLoaded = true;
                YLog.d(TAG, "[" + advertCode + "] native(原生广告) ad has been loaded, don't need to reload it again.");
            } else {
                YLog.d(TAG, "[" + advertCode + "] native(原生广告) ad preloading failed, will reload it again.");
                reloadNativeAdvert(adapter, activity, advertCode);
            }
        }
        return adIsLoaded;
    }

    /**
     * Unlike the interstitial and video reloads, this asks the adapter to load without checking
     * network, initialization or cache state; the results are only logged.
     */
    private void reloadNativeAdvert(final AdapterAdvertBase adapterBase, final Activity activity, final String advertCode) {
        YLog.d(TAG, "reloadNativeAdvert: " + advertCode);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapterBase.reloadNativeAdvert(activity, new Yodo1ReloadCallback() {
                    @Override
                    public void onReloadSuccess(String advertCode) {
                        YLog.d(TAG, "Load [" + advertCode + "] native ad successfully");
                    }

                    @Override
                    public void onReloadFailed(int errorCode, int subErrorCode, String errorMsg, String advertCode) {
                        YLog.d(TAG, "Load [" + advertCode + "] native ad failed, ErrorCode: " + subErrorCode + ", ErrorMessage: " + errorMsg);
                    }
                });
            }
        });
    }

    /**
     * Removes the native ad from every listed network that has an adapter.
     */
    public void removeNativeAd(Activity activity) {
        for (int i = 0; i < nativeAdList.size(); i++) {
            String advertCode = nativeAdList.get(i);
            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                continue;
            }

            adapter.removeNativeAdvert(activity);
        }
    }

    /**
     * Splash ads(闪屏广告)
     */
    private void initSplashAds(final Context context) {
        // 判断开关，开关关闭则不初始化闪屏广告
        if (!YAdvertOnlineConfigUtils.isTurnOnYodo1Ads(context, Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd)) {
            YLog.d(TAG, "Initialize splash failed, the switch is turn off.");
            return;
        }

        // Takes the splash entries from online config and drops codes that have no adapter. The
        // backward walk lets remove(i) run without skipping the next entry.
        List<AdsConfigEntity> listSplash = Yodo1OnlineConfigAgent.getAdsControl(context, Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd);
        // 移除没有对应广告SDK适配器的广告
        for (int i = listSplash.size() - 1; i >= 0; i--) {
            String advertCode = listSplash.get(i).getAdvertCode();
            AdapterAdvertBase adapterBase = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapterBase == null) {
                listSplash.remove(i);
            }
        }

        // No usable splash entry leaves splashAdList empty, and showSplashAd then reports the
        // empty-list error.
        if (listSplash.size() == 0) {
            YLog.d(TAG, "Init splash ad failed, SplashAdControl is empty.");
            return;
        }

        // 第一次启动展示广告功能
        int launchTimes = YSharedPreferences.getInt(context, "Platform_SplashAdShowFirstTimes") + 1;
        // The launch counter is kept in shared preferences under the same key as the online
        // parameter. It is increased and saved on every setup, before the threshold check.
        String showFirstTimes = Yodo1OnlineConfig.getInstance().getConfigParam("Platform_SplashAdShowFirstTimes", "1");
        int firstTimes = Integer.parseInt(showFirstTimes);
        YSharedPreferences.put(context, "Platform_SplashAdShowFirstTimes", launchTimes);
        // Splash starts on the configured launch. With the default 1 every launch qualifies; with
        // 3, the first two launches return here and the third (3 > 3 is false) goes on.
        if (firstTimes > launchTimes) {
            YLog.d(TAG, "第" + firstTimes + "次启动开始展示开屏广告");
            return;
        }

        List<String> listFirst = new ArrayList<>();  // 已播放比例低于配置比例的广告，排在前面
        List<String> listNormal = new ArrayList<>();

        // A total of 0 means no splash has been recorded yet, so every network goes into listFirst
        // in config order.
        splashShowAllTimes = YSharedPreferences.getInt(context, "Platform_SplashAdShowAllTimes");

        // Splash ratios are parsed as integers here, while the other formats parse them as floats.
        int totalWeights = 0;
        for (int i = 0; i < listSplash.size(); i++) {
            totalWeights += Integer.parseInt(listSplash.get(i).getRatio());
        }

        for (int i = 0; i < listSplash.size(); i++) {
            if (splashShowAllTimes == 0) {
                listFirst.add(listSplash.get(i).getAdvertCode());
                continue;
            }
            String advertCode = listSplash.get(i).getAdvertCode();

            // percentage_splash_ad = splashAdList播放次数 / 总播放次数
            int splashAdPlayTimes = YSharedPreferences.getInt(context, listSplash.get(i).getAdvertCode().toLowerCase());
            // Example: with 10 shows in total and 3 for this network, the share is 0.3. With ratio
            // 1 out of a total weight of 4, the target is 0.25; 0.3 is not below it, so the
            // network goes to listNormal.
            float percentageSplashAd = (float) splashAdPlayTimes / splashShowAllTimes;
            // percentage_config_splash_ad = splashAdList权重 / 权重总和
            float percentageConfigSplashAd = Integer.parseInt(listSplash.get(i).getRatio()) / (float) totalWeights;
            if (percentageSplashAd < percentageConfigSplashAd) {
                // 已播放百分比 < 配置百分比，需播放
                listFirst.add(advertCode);
            } else {
                listNormal.add(advertCode);
            }
        }

        // Under-share networks come first and the rest after, each group in config order;
        // showSplashAd tries them in this order.
        splashAdList.addAll(listFirst);
        splashAdList.addAll(listNormal);
        YLog.d(TAG, "The Splash ads list: " + splashAdList.toString());
    }

    /**
     * 展示闪屏广告
     *
     * @param activity 活动内容
     */
    public boolean showSplashAd(final Activity activity, final SplashCallback splashCallback) {
        YLog.d(TAG, "showSplashAd call ...");
        // The list is empty when splash is switched off, when no configured code has an adapter,
        // when the launch threshold was not reached, or when onCreateApplication has not run.
        if (splashAdList.size() == 0) {
            YLog.d(TAG, "Show splash ads is failed, ad list is empty.");
            splashCallback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }

        // Splash starts with the first under-share network from setup.
        String advertCode = splashAdList.get(0);
        YLog.d(TAG, "showSplashAdByChannel: " + advertCode);
        showSplashAdByChannel(activity, advertCode, new Yodo1AdCallback() {

            // Position in splashAdList of the network being tried, kept across the fallback chain.
            private int index = 0;

            @Override
            public void onEvent(int event, String advertCode) {
                YLog.d(TAG, "showSplashAdByChannel: eventCode" + event + " advertCode:" + advertCode);
                switch (event) {
                    case 4:  // 展示成功
                        YLog.d(TAG, "Show [" + advertCode + "] Splash ad successfully");
                        splashCallback.onSplashShow();

                        // save splashAd play log
                        int currentTimes = YSharedPreferences.getInt(activity, advertCode.toLowerCase());
                        // The per-network splash count is stored in shared preferences under the
                        // lower-cased code, which is the key initSplashAds reads. The total
                        // written is the value read at setup plus one.
                        YSharedPreferences.put(activity, advertCode.toLowerCase(), currentTimes + 1);
                        YSharedPreferences.put(activity, "Platform_SplashAdShowAllTimes", splashShowAllTimes + 1);

                        break;
                    case 2: // 广告被点击
                        splashCallback.onSplashClicked();
                        break;
                    case 0:  // 广告被关闭
                        splashCallback.onSplashClosed();
                        break;
                    // Event 3 is ignored. Events 1 and 6 and any unlisted event end the show with
                    // a failure callback; only onAdError starts the fallback to the next network.
                    case 3:
                        break;
                    case 1:
                        splashCallback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
                        break;
                    case 6:
                        splashCallback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                        break;
                    default:
                        splashCallback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_UNKNOW);
                        break;
                }
            }

            @Override
            public void onAdError(int errorCode, String errorMsg, String advertCode) {
                // Fallback walks splashAdList; when the last code fails, load failed is reported.
                if (index < splashAdList.size() - 1) {
                    index += 1;
                    String nextAdCode = splashAdList.get(index);
                    YLog.d(TAG, "Show [" + advertCode + "] Splash ad failed, will try to play [" + nextAdCode + "] interstitial ad.");
                    showSplashAdByChannel(activity, nextAdCode, this);
                } else {
                    // 播放完所有广告都失败（其中失败=展示失败、广告未缓存、初始化未完成等）
                    YLog.d(TAG, "Show all Splash ads failed...");
                    splashCallback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                }
            }
        });
        // True only means a first network has been tried.
        return true;
    }

    /**
     * Only a missing adapter is caught here; every event and error from the adapter is passed up
     * unchanged.
     */
    private void showSplashAdByChannel(final Activity activity, final String advertCode, final Yodo1AdCallback callback) {
        YLog.d(TAG, "showSplashAdByChannel call ...");
        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            YLog.d(TAG, "Try to show [" + advertCode + "] splash ad failed, the network adapter is not exist.");
            callback.onAdError(11, "the network adapter is not exist", advertCode);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.showSplashAdvert(activity, new Yodo1AdCallback() {
                    @Override
                    public void onEvent(int event, String advertCode) {
                        YLog.d(TAG, "showSplashAdByChannel onEvent, event code: " + event + ", ad code: " + advertCode);
                        callback.onEvent(event, advertCode);
                    }

                    @Override
                    public void onAdError(int errorCode, String errorMsg, String advertCode) {
                        YLog.d(TAG, "Show [" + advertCode + "] splash ad failed, ErrorCode " + errorCode + ", ErrorMessage: " + errorMsg);
                        callback.onAdError(errorCode, errorMsg, advertCode);
                    }
                });
            }
        });
    }

    /**
     * 每次播放结束，调用此方法，重新生成播放队列
     */
    private void showEnd(AdvertType type, String advertCode) {
        // Counts one play of advertCode for the given format and rebuilds that format's play list;
        // splash is not handled.
        YLog.d(TAG, "showEnd call ...");
        // The code is lower-cased before it is compared with bean codes, so only beans whose code
        // is lower-case are counted.
        advertCode = advertCode.toLowerCase();
        if (type == AdvertType.Interstitial) {
            interstitialPlayTimes += 1;
            YLog.d(TAG, "Interstitial总共播放了" + interstitialPlayTimes + "次");
            // Interstitial and video skip beans with empty codes; banner and native compare them
            // directly.
            for (int i = 0; i < interstitialAdBeans.size(); i++) {
                if (TextUtils.isEmpty(interstitialAdBeans.get(i).advertCode)) {
                    continue;
                }
                if (interstitialAdBeans.get(i).advertCode.equals(advertCode)) {
                    interstitialAdBeans.get(i).playedTimes += 1;
                    YLog.d(TAG, "当前[" + advertCode + "]播放了" + interstitialAdBeans.get(i).playedTimes + "次");
                }
            }
            // The total is raised before sorting, so sortAdvert never divides by zero here.
            sortAdvert(interstitialAdBeans, interstitialAdList, interstitialPlayTimes);
        } else if (type == AdvertType.Video) {
            videoPlayTimes += 1;
            YLog.d(TAG, "Video总共播放了" + videoPlayTimes + "次");
            for (int i = 0; i < videoAdBeans.size(); i++) {
                if (TextUtils.isEmpty(videoAdBeans.get(i).advertCode)) {
                    continue;
                }
                if (videoAdBeans.get(i).advertCode.equals(advertCode)) {
                    videoAdBeans.get(i).playedTimes += 1;
                    YLog.d(TAG, "当前[" + advertCode + "]播放了" + videoAdBeans.get(i).playedTimes + "次");
                }
            }
            sortAdvert(videoAdBeans, videoAdList, videoPlayTimes);
        } else if (type == AdvertType.Banner) {
            bannerPlayTimes += 1;
            YLog.d(TAG, "Banner总共播放了" + bannerPlayTimes + "次");
            for (int i = 0; i < bannerAdBeans.size(); i++) {
                if (bannerAdBeans.get(i).advertCode.equals(advertCode)) {
                    bannerAdBeans.get(i).playedTimes += 1;
                    YLog.d(TAG, "当前[" + advertCode + "]播放了" + bannerAdBeans.get(i).playedTimes + "次");
                }
            }
            sortAdvert(bannerAdBeans, bannerAdList, bannerPlayTimes);
        } else if (type == AdvertType.Native) {
            nativePlayTimes += 1;
            YLog.d(TAG, "Native总共播放了" + nativePlayTimes + "次");
            for (int i = 0; i < nativeAdBeans.size(); i++) {
                if (nativeAdBeans.get(i).advertCode.equals(advertCode)) {
                    nativeAdBeans.get(i).playedTimes += 1;
                    YLog.d(TAG, "当前[" + advertCode + "]播放了" + nativeAdBeans.get(i).playedTimes + "次");
                }
            }
            sortAdvert(nativeAdBeans, nativeAdList, nativePlayTimes);
        }
    }

    /**
     * 重新排序
     *
     * @param beans     beans列表
     * @param playList  播放列表
     * @param playTimes 播放次数
     */
    private void sortAdvert(ArrayList<AdvertBean> beans, ArrayList<String> playList, int playTimes) {
        // Rewrites playList in place in three bands. Beans under their cap with percentage 0 come
        // first, then beans whose played share is below their percentage, then the rest. Beans at
        // their cap are left out and only logged.
        YLog.d(TAG, "sortAdvert call ...");
        // Clearing the same list object keeps every holder of the reference, including running
        // show chains, on the new order.
        if (playList != null) {
            playList.clear();
        } else {
            playList = new ArrayList<String>();
        }
        ArrayList<String> weightPlay = new ArrayList<>();
        ArrayList<String> stopPlay = new ArrayList<String>();
        ArrayList<AdvertBean> needSortPlay = new ArrayList<AdvertBean>();
        // 放入第一位或者放入超过最大播放次数列表
        for (int i = 0; i < beans.size(); i++) {
            AdvertBean bean = beans.get(i);
            YLog.d(TAG, bean.advertCode + "   播放次数为 : " + bean.playedTimes);
            YLog.d(TAG, bean.advertCode + "   最大播放次数为 : " + bean.maxPlayedTimes);
            // A cap of -1 never excludes a bean. Otherwise a bean with playedTimes 3 and
            // maxPlayedTimes 3 goes to stopPlay.
            if ((bean.maxPlayedTimes == -1) || (bean.playedTimes < bean.maxPlayedTimes)) {
                // 不限最大播放次数或者播放次数小于最大播放次数
                if (bean.percentage == 0) {
                    // Zero-percentage beans, such as the test entry, always head the list in bean
                    // order.
                    playList.add(bean.advertCode);
                    YLog.d(TAG, bean.advertCode + " 放入对首 ");
                } else {
                    YLog.d(TAG, bean.advertCode + " 需进入排序队列 ");
                    needSortPlay.add(bean);
                }
            } else {
                stopPlay.add(bean.advertCode);
                YLog.d(TAG, bean.advertCode + " 已播放至最大播放次数  播放次数为 : " + bean.maxPlayedTimes);
            }
        }
        // 已播放比例低于配置比例的放入播放列表，其余放入后备列表
        for (int i = 0; i < needSortPlay.size(); i++) {
            AdvertBean bean = needSortPlay.get(i);
            // playTimes was increased by showEnd just before this call, so it is at least 1 here.
            float percentagePlayed = bean.playedTimes / (float) playTimes;
            YLog.d(TAG, bean.advertCode + " percentage_played : " + percentagePlayed);
            YLog.d(TAG, bean.advertCode + " bean.percentage : " + bean.percentage);
            // Example: with playTimes 4, bean a at percentage 0.75 and 2 plays has 0.5 < 0.75, so
            // a joins the list now; bean b at 0.25 with 2 plays has 0.5, so b waits in weightPlay.
            // A percentage of -1 never passes this test.
            if (percentagePlayed < bean.percentage) {
                playList.add(bean.advertCode);
            } else {
                weightPlay.add(bean.advertCode);
            }
        }
        // 将不符合播放条件的加入播放列表中
        if (weightPlay.size() > 0) {
            // Over-share beans stay playable at the back in bean order; only capped beans
            // disappear.
            playList.addAll(weightPlay);
        }
        if (stopPlay.size() > 0) {
            // 超过最大播放次数的广告列表
            YLog.d(TAG, "超过最大播放次数的广告列表 : " + stopPlay.toString());
        }
        YLog.d(TAG, "排序后 playList : " + playList.toString());
    }

    /**
     * 初始化播放列表
     *
     * @param context     活动内容
     * @param advertType 广告类型
     */
    private void initAdvertList(Context context, Yodo1OnlineConfigAgent.AdvertType advertType) {
        YLog.d(TAG, "initAdvertList call ...advertType:" + advertType);
        // A format switched off online leaves its list empty, so show calls for it fail with the
        // empty-list error.
        if (!YAdvertOnlineConfigUtils.isTurnOnYodo1Ads(context, advertType)) {
            String name = ("" + advertType).replace("Platform_", "");
            YLog.d(TAG, "Initialize " + name + " failed, the switch is turn off.");
            return;
        }

        // Entries come back in config order, and that order becomes the first play order.
        List<AdsConfigEntity> listConfig = Yodo1OnlineConfigAgent.getAdsControl(context, advertType);
        // 移除没有对应广告SDK适配器的广告
        for (int i = listConfig.size() - 1; i >= 0; i--) {
            // The walk runs backward so that remove(i) does not shift entries still to be visited.
            String advertCode = listConfig.get(i).getAdvertCode();
            AdapterAdvertBase adapterBase = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapterBase == null) {
                listConfig.remove(i);
            }
        }

        // 根据type进行判断
        ArrayList<AdvertBean> adBeans = null;
        ArrayList<String> adList = null;
        // Selects the shared pair to fill; the caller has already cleared both. Splash or any
        // other type ends here with a log.
        switch (advertType) {
            case Platform_InterstitialAd:  // InterstitialAd - 插屏广告
                adBeans = interstitialAdBeans;
                adList = interstitialAdList;
                break;
            case Platform_VideoAd: // VideoAd - 激励视频广告（全屏）
                adBeans = videoAdBeans;
                adList = videoAdList;
                break;
            case Platform_BannerAd:    // BannerAd - 横幅广告
                adBeans = bannerAdBeans;
                adList = bannerAdList;
                break;
            case Platform_NativeAd:    //  原生广告
                adBeans = nativeAdBeans;
                adList = nativeAdList;
                break;
            default:
                YLog.d(TAG, "初始化播放列表异常， 传入的AdvertType不正确, advertType: " + advertType);
                return;
        }

        // 测试模式，使用Yodo1测试广告
        if (Yodo1OnlineConfig.getInstance().isTestDevice(context)) {
            // On a test device the format gets a single entry, drateno, with percentage 0 and no
            // cap, and the configured entries are not used.
            AdvertBean testBean = new AdvertBean();
            testBean.advertCode = "drateno";
            testBean.weight = 1;
            testBean.maxPlayedTimes = -1;
            adList.add(testBean.advertCode);
            YLog.d(TAG, "初始化 Test Mode [" + advertType + "]播放列表：" + adList);
            YLog.e(TAG, "onlineConfigTest开启，添加使用Yodo1测试广告(已经移除)");
            adBeans.add(testBean);
            return;
        }

        // 设置权重
        float totalWeights = 0;
        // Ratios that are empty or -1 are left out of the total, so a -1 entry takes no share from
        // the others.
        for (int i = 0; i < listConfig.size(); i++) {
            String weights = listConfig.get(i).getRatio();
            if (TextUtils.isEmpty(weights) || "-1".equals(weights)) {
                continue;
            } else {
                totalWeights += Float.parseFloat(weights);
            }
        }

        for (int i = 0; i < listConfig.size(); i++) {
            AdvertBean bean = new AdvertBean();
            bean.advertCode = listConfig.get(i).getAdvertCode();
            bean.weight = i + 1;
            // maxShowTimes is parsed as an int, and -1 means uncapped in sortAdvert.
            bean.maxPlayedTimes = Integer.parseInt(listConfig.get(i).getMaxShowTimes());
            float weights = Float.parseFloat(listConfig.get(i).getRatio());
            if (weights != -1) {
                // Example: ratios 3, 1 and -1 give a total of 4, so the percentages are 0.75, 0.25
                // and -1.
                bean.percentage = weights / totalWeights;
                YLog.d(TAG, "ratio: " + weights + ", total: " + totalWeights);
            } else {
                bean.percentage = -1;
            }
            YLog.d(TAG, "bean: " + bean.advertCode + ", percentage: " + bean.percentage);
            adBeans.add(bean);
            // The list keeps config order until the first play ends and sortAdvert reorders it.
            adList.add(adBeans.get(i).advertCode);
            YLog.d(TAG, "初始化[" + advertType + "]播放列表, 序列" + (i + 1) + ":" + adList.get(i));
        }
        YLog.d(TAG, "初始化[" + advertType + "]播放列表：" + adList.toString());
    }

    /**
     * 展示激励游戏
     */
    public void showRewardGame(final Activity activity, RewardGameCallback rewardGameCallback) {
        // Hands the request straight to Yodo1RewardGameHelper; none of this class's play lists is
        // used.
        Yodo1RewardGameHelper.getInstance().show(activity, rewardGameCallback);
    }

    /**
     * True only when both the online reward-game switch and RewardGameHelper's activity switch are
     * on.
     */
    public boolean isRewardGameEnable() {
        return YAdvertOnlineConfigUtils.isRewardGameSwitchOn() && RewardGameHelper.getInstance().isRewardGameActivitySwitchOn();
    }

    /**
     * Holder class that the JVM loads only when getInstance first reads it, which gives lazy,
     * once-only creation.
     */
    private static class SingletonHolder {
        private final static Yodo1AdvertHelper singleTon = new Yodo1AdvertHelper();
    }
}
