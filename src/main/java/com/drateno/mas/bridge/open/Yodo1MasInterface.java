/*
 * Covers rewarded video, interstitial, native, banner and reward-game ads. Show calls take an
 * engine object and callback name, and the ready checks return at once, so the engine can test
 * before it shows an ad.
 */
package com.drateno.mas.bridge.open;

import android.app.Activity;

/**
 * The ad calls the engine makes on the bridge; the results go back through
 * Yodo1MasAdapter.sendMessage.
 */
public interface Yodo1MasInterface {
    void initSDK(Activity activity, String appKey);

    void setPersonal(boolean isPersonal);

    void showVideo(String gameobject, String callback);

    /**
     * The overloads with placementId name a placement; the shorter form leaves the placement out.
     */
    void showVideo(String gameobject, String callback, String placementId);

    boolean videoIsReady();

    void showInterstitial(String gameobject, String callback);

    void showInterstitial(String gameobject, String callback, String placementId);

    boolean interstitialIsReady();

    /**
     * The native ad overloads take four floats and, in the second form, a placementId.
     */
    void showNativeAd(String gameobject, float px, float py, float pw, float ph, String callback);

    void showNativeAd(String gameobject, String placementId, float px, float py, float pw, float ph, String callback);

    void removeNativeAd();

    boolean nativeIsReady();

    void showBanner(String gameobject, String callback);

    void showBanner(String gameobject, String callback, String placementId);

    void setBannerAlign(int align);

    void hideBanner();

    void removeBanner();

    boolean bannerIsReady();

    boolean isRewardGameEnable();

    void showRewardGame(String gameobject, String callback);
}
