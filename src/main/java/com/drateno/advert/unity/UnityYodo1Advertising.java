/*
 * Bridges Unity calls to the ad SDK. Each show method takes the current Activity from
 * `Yodo1Builder`, posts the request to that activity's UI thread and returns at once. The callback
 * it registers turns each ad event into a small JSON string, and `Yodo1MasAdapter` sends that
 * string to the Unity object and method named by the caller. Overloads without a placement use
 * "default". Capitalised deprecated methods just forward to their lower-case versions.
 */
package com.drateno.advert.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.RewardGameCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.helper.Yodo1AdvertHelper;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.mas.bridge.adapter.Yodo1MasAdapter;
import com.drateno.mas.bridge.open.Yodo1MasInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1Advertising implements Yodo1MasInterface {

    /**
     * Prefix put on every `YLog` message from this class.
     */
    private static final String TAG = "[UnityYodo1Advertising] ";

    //init
    @Override
    public void initSDK(Activity activity, String appKey) {
        Yodo1Advert.initSDK(activity, appKey);
    }

    @Override
    public void setPersonal(boolean isPersonal) {
        Yodo1Advert.setPersonal(isPersonal);
    }

    /**
     * Routes all results back to the named Unity game object and method; "callback" is the method
     * name passed in from Unity.
     */
    public void unitySendMessage(String gameobject, String callback, String msg) {
        // Every ad result goes out through this one method, so `gameobject` and `callback` must
        // name a receiver that exists on the Unity side.
        Yodo1MasAdapter.sendMessage(gameobject, callback, msg);
    }

    /* ---------------------------------------------- */
    /* ---------------------视频广告 -------------------*/
    /* ---------------------------------------------- */
    @Override
    public void showVideo(String gameobject, String callback) {
        // Uses the placement "default" when Unity gives none.
        showVideo(gameobject, callback, "default");
    }

    @Override
    public void showVideo(final String gameobject, final String callback, final String placementId) {
        // The activity is read on the calling thread, but the show request runs later on the UI
        // thread. Results therefore come back only through the callback messages, never as a
        // return value.
        final Activity activity = Yodo1Builder.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.showVideo(activity, placementId, new VideoCallback() {
                    @Override
                    public void onVideoClosed(boolean isFinish) {
                        // A completed view sends code 1 and an early close sends 0. For example, a
                        // finished video produces {"resulType":<`FLAG_VIDEO`>,"code":1}.
                        if (isFinish) {
                            unitySendMessage(gameobject, callback, convertToJsonString(UnityFlag.FLAG_VIDEO, 1, ""));
                        } else {
                            unitySendMessage(gameobject, callback, convertToJsonString(UnityFlag.FLAG_VIDEO, 0, ""));
                        }
                    }

                    @Override
                    public void onVideoShow() {
                        // Code 4 marks the ad as displayed; the same code is used for every ad
                        // type below.
                        unitySendMessage(gameobject, callback, convertToJsonString(UnityFlag.FLAG_VIDEO, 4, ""));
                    }

                    @Override
                    public void onVideoShowFailed(AdErrorCode adErrorCode) {
                        // The `AdErrorCode` detail is dropped and Unity receives only code -1.
                        unitySendMessage(gameobject, callback, convertToJsonString(UnityFlag.FLAG_VIDEO, -1, ""));
                    }

                    @Override
                    public void onVideoClicked() {
                        // Code 2 marks a click.
                        unitySendMessage(gameobject, callback, convertToJsonString(UnityFlag.FLAG_VIDEO, 2, ""));
                    }
                });
            }
        });
    }

    @Override
    public boolean videoIsReady() {
        // Runs on the calling thread with no UI-thread hop, so the answer is returned directly.
        return Yodo1Advert.videoIsReady(Yodo1Builder.getInstance().getActivity());
    }

    /* ---------------------------------------------- */
    /* ----------------- Interstitial ----------------*/
    /* ---------------------------------------------- */
    @Override
    public void showInterstitial(String gameobject, String callback) {
        showInterstitial(gameobject, callback, "default");
    }

    @Override
    public void showInterstitial(final String gameobject, final String callback, final String placementId) {
        final Activity activity = Yodo1Builder.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.showInterstitial(activity, placementId, new InterstitialCallback() {
                    @Override
                    public void onInterstitialClosed() {
                        // Interstitial close always sends 0; unlike video, it does not report
                        // whether the ad was completed.
                        unitySendMessage(gameobject, callback, convertToJsonString(UnityFlag.FLAG_INTERSTITIAL, 0, ""));
                    }

                    @Override
                    public void onInterstitialShowSucceeded() {
                        unitySendMessage(gameobject, callback, convertToJsonString(UnityFlag.FLAG_INTERSTITIAL, 4, ""));
                    }

                    @Override
                    public void onInterstitialShowFailed(AdErrorCode adErrorCode) {
                        unitySendMessage(gameobject, callback, convertToJsonString(UnityFlag.FLAG_INTERSTITIAL, -1, ""));
                    }

                    @Override
                    public void onInterstitialClicked() {
                        unitySendMessage(gameobject, callback, convertToJsonString(UnityFlag.FLAG_INTERSTITIAL, 2, ""));
                    }
                });
            }
        });
    }

    @Override
    public boolean interstitialIsReady() {
        return Yodo1Advert.interstitialIsReady(Yodo1Builder.getInstance().getActivity());
    }

    /* ---------------------------------------------- */
    /* ---------------Native AD Start ---------------*/
    /* ---------------------------------------------- */
    @Override
    public void showNativeAd(String gameobject, float px, float py, float pw, float ph, String callback) {
        // Forwards the position and size floats unchanged with the "default" placement.
        showNativeAd(gameobject, "default", px, py, pw, ph, callback);
    }

    @Override
    public void showNativeAd(final String gameobject, final String placementId, final float px, final float py, final float pw, final float ph, final String callback) {
        final Activity activity = Yodo1Builder.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Native ads go through `Yodo1AdvertHelper` instead of `Yodo1Advert`, but they
                // report with the same code scheme: 0 closed, 4 shown, -1 failed, 2 clicked.
                Yodo1AdvertHelper.getInstance().showNativeAd(activity, placementId, px, py, pw, ph, new NativeCallback() {
                    @Override
                    public void onNativeClosed() {
                        unitySendMessage(gameobject, callback, convertToJsonString(UnityFlag.FLAG_NATIVE, 0, ""));
                    }

                    @Override
                    public void onNativeShow() {
                        unitySendMessage(gameobject, callback, convertToJsonString(UnityFlag.FLAG_NATIVE, 4, ""));
                    }

                    @Override
                    public void onNativeShowFailed(AdErrorCode adErrorCode) {
                        unitySendMessage(gameobject, callback, convertToJsonString(UnityFlag.FLAG_NATIVE, -1, ""));
                    }

                    @Override
                    public void onNativeClicked() {
                        unitySendMessage(gameobject, callback, convertToJsonString(UnityFlag.FLAG_NATIVE, 2, ""));
                    }
                });
            }
        });
    }

    @Override
    public void removeNativeAd() {
        Activity activity = Yodo1Builder.getInstance().getActivity();
        // Unlike the show call, removal is not posted to the UI thread; it runs on whichever
        // thread Unity calls from.
        Yodo1AdvertHelper.getInstance().removeNativeAd(activity);
    }

    @Override
    public boolean nativeIsReady() {
        Activity activity = Yodo1Builder.getInstance().getActivity();
        // Readiness here means the helper reports the native ad as loaded for the current
        // activity.
        return Yodo1AdvertHelper.getInstance().nativeAdIsLoaded(activity);
    }

    /* ---------------------------------------------- */
    /* -----------------banner 广告 -----------------*/
    /* ---------------------------------------------- */
    @Deprecated
    public void ShowBanner(String gameobject, String callback) {
        // Old capitalised entry point; it behaves exactly like `showBanner` with the "default"
        // placement.
        showBanner(gameobject, callback, "default");
    }

    @Override
    public void showBanner(String gameobject, String callback) {
        showBanner(gameobject, callback, "default");
    }

    @Override
    public void showBanner(final String gameobject, final String callback, final String placementId) {
        final Activity activity = Yodo1Builder.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Banner events use the same code scheme as the other ad types, all tagged with
                // `FLAG_BANNER`.
                Yodo1Advert.showBanner(activity, placementId, new BannerCallback() {
                    @Override
                    public void onBannerClosed() {
                        unitySendMessage(gameobject, callback, convertToJsonString(UnityFlag.FLAG_BANNER, 0, ""));
                    }

                    @Override
                    public void onBannerShow() {
                        unitySendMessage(gameobject, callback, convertToJsonString(UnityFlag.FLAG_BANNER, 4, ""));
                    }

                    @Override
                    public void onBannerShowFailed(AdErrorCode adErrorCode) {
                        unitySendMessage(gameobject, callback, convertToJsonString(UnityFlag.FLAG_BANNER, -1, ""));
                    }

                    @Override
                    public void onBannerClicked() {
                        unitySendMessage(gameobject, callback, convertToJsonString(UnityFlag.FLAG_BANNER, 2, ""));
                    }
                });
            }
        });
    }

    @Deprecated
    public void SetBannerAlign(int align) {
        // Forwards to `setBannerAlign`, which does the UI-thread posting.
        setBannerAlign(align);
    }

    @Override
    public void setBannerAlign(final int align) {
        final Activity activity = Yodo1Builder.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The align value is passed through untouched; its meaning is decided by
                // `Yodo1Advert.setBannerAlign`.
                Yodo1Advert.setBannerAlign(activity, align);
            }
        });
    }

    @Deprecated
    public void HideBanner() {
        // Forwards to `hideBanner`.
        hideBanner();
    }

    @Override
    public void hideBanner() {
        final Activity activity = Yodo1Builder.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the banner on the UI thread, so the call returns before the banner is
                // hidden.
                Yodo1Advert.hideBanner(activity);
            }
        });
    }

    @Deprecated
    public void RemoveBanner() {
        // Forwards to `removeBanner`.
        removeBanner();
    }

    @Override
    public void removeBanner() {
        YLog.d(TAG, "Unity calls the android removeBanner method ...");
        final Activity activity = Yodo1Builder.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removal is also deferred to the UI thread; a check made right after this call
                // may still see the banner.
                Yodo1Advert.removeBanner(activity);
            }
        });
    }

    @Override
    public boolean bannerIsReady() {
        YLog.d(TAG, "Unity calls the android bannerIsReady method ...");
        // Checked on the calling thread against the current activity.
        return Yodo1Advert.bannerIsReady(Yodo1Builder.getInstance().getActivity());
    }

    /* ---------------------------------------------- */
    /* -----------------reward game -----------------*/
    /* ---------------------------------------------- */
    @Override
    public boolean isRewardGameEnable() {
        YLog.d(TAG, "Unity calls the android isRewardGameEnable method ...");
        Yodo1Builder.getInstance().getActivity();
        // The answer comes from `Yodo1Advert` alone; the activity fetched above plays no part in
        // it.
        return Yodo1Advert.isRewardGameEnable();
    }

    @Override
    public void showRewardGame(final String gameobject, final String callback) {
        final Activity activity = Yodo1Builder.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reward-game results carry strings instead of numeric codes, so they are built by
                // `convertToRewardJsonString`.
                Yodo1Advert.showRewardGame(activity, new RewardGameCallback() {
                    @Override
                    public void onRewardGameShowFailed(String data) {
                        // On failure the reward is null, so the message holds only "error", and
                        // only when `data` is non-empty.
                        unitySendMessage(gameobject, callback, convertToRewardJsonString(UnityFlag.FLAG_REWARD, null, data));
                    }

                    @Override
                    public void onRewardGameRewarded(String data) {
                        // On success the message holds "reward" with the SDK's data string and no
                        // "error" key.
                        unitySendMessage(gameobject, callback, convertToRewardJsonString(UnityFlag.FLAG_REWARD, data, null));
                    }
                });
            }
        });
    }

    /**
     * Builds {"resulType":type,"code":code}. The key is spelled "resulType" here and in the reward
     * builder, and Unity receives exactly that name. If `put` throws, the error is logged and
     * whatever was already added is still returned as a string.
     */
    private String convertToJsonString(int resultType, int code, String errMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("resulType", resultType);
            json.put("code", code);
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
        return json.toString();
    }

    /**
     * "reward" and "error" are each added only when non-empty, so if both are empty the result is
     * just {"resulType":type}. For example, `onRewardGameRewarded("x")` gives
     * {"resulType":<`FLAG_REWARD`>,"reward":"x"}.
     */
    private String convertToRewardJsonString(int type, String reward, String err) {
        JSONObject json = new JSONObject();
        try {
            json.put("resulType", type);
            if (!TextUtils.isEmpty(reward)) {
                json.put("reward", reward);
            }
            if (!TextUtils.isEmpty(err)) {
                json.put("error", err);
            }
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
        return json.toString();
    }
}
