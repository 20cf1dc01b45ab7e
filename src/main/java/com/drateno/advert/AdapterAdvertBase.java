/*
 * Base class for every ad network adapter. Subclasses must implement the lifecycle hooks, network
 * init, splash, interstitial and video; banner and native come with the default answers below. The
 * per-format state (init and load flags, plus the callbacks of the current show and reload) sits
 * in private fields that only the getters and setters below touch. The base class never changes
 * that state itself, so subclasses or callers must keep it in step with what the network reports.
 * getAdvertCode feeds the default failure answers, and the factory lower-cases it as the adapter's
 * map key.
 */
package com.drateno.advert;

import android.app.Activity;
import android.app.Application;

import com.drateno.android.sdk.kit.YPrivacy;

/**
 * One ad network. The formats a network lacks keep the defaults here: they are never initialized
 * or loaded, and a show answers the callback with an error, so the caller always hears back.
 */
public abstract class AdapterAdvertBase {
    /**
     * Error code 1 is the errorCode of every default banner and native failure, and those calls
     * always pass 0 as the sub code.
     */
    private static final int ERROR_NO_SUPPORT = 1;

    /**
     * All flags start false and both callback pairs start null.
     */
    private boolean initialized;
    private boolean interInitialized;
    private boolean interLoaded;
    private boolean videoInitialized;
    private boolean videoLoaded;
    private Yodo1AdCallback interstitialCallback;
    private Yodo1AdCallback videoCallback;
    private Yodo1ReloadCallback reloadInterCallback;
    private Yodo1ReloadCallback reloadVideoCallback;

    /**
     * Takes the Application rather than an Activity, so it is the one hook available before any
     * activity-level call.
     */
    public abstract void onCreateApplication(Application application);

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    /**
     * Network-wide init. Its result arrives through the callback, and recording it with
     * setInitialized is left to whoever handles that result.
     */
    public abstract void initSdk(Activity activity, Yodo1AdInitializeCallback initializeCallback);

    /**
     * The factory keys the loaded adapter by this value in lower case, and the default banner and
     * native answers pass it back so the receiver knows which network failed.
     */
    public abstract String getAdvertCode();

    public abstract String getSdkVersion();

    public abstract String getAdapterVersion();

    /**
     * Defaults do nothing, so a network with no consent or personalization setting need not
     * override this or setPrivacy.
     */
    public void setPersonal(Activity activity, boolean isPersonal) {
    }

    public void setPrivacy(YPrivacy privacy, Activity activity) {
    }

    public abstract void showSplashAdvert(Activity activity, Yodo1AdCallback callback);

    // Interstitial
    public abstract void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback callback);

    public abstract void showIntersititalAdvert(Activity activity, Yodo1AdCallback callback);

    public abstract void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback);

    /**
     * Asks the network directly with an Activity, which can differ from the stored interLoaded
     * flag, since that flag only holds what was last set.
     */
    public abstract boolean interstitialAdvertIsLoaded(Activity activity);

    // Video
    public abstract void initVideoAd(Activity activity, Yodo1AdInitializeCallback callback);

    public abstract void showVideoAdvert(Activity activity, Yodo1AdCallback callback);

    public abstract void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback callback);

    public abstract boolean videoAdvertIsLoaded(Activity activity);

    // Banner
    public void initBannerAd(Activity activity, Yodo1AdInitializeCallback callback) {
        // Fails at once within the call itself, so the callback has fired before initBannerAd
        // returns.
        callback.onInitializeFailed(ERROR_NO_SUPPORT, 0, "no banner ads", getAdvertCode());
    }

    public boolean isBannerInitialized() {
        // Returning false tells any readiness check that this network has no banner; hasLoadBanner
        // does the same.
        return false;
    }

    public boolean hasLoadBanner() {
        return false;
    }

    public void showBanner(Activity activity, Yodo1AdCallback callback) {
        callback.onAdError(ERROR_NO_SUPPORT, "no banner ads", getAdvertCode());
    }

    /**
     * Align, hide and remove are no-ops by default because no banner ever exists here.
     */
    public void setBannerAlign(Activity activity, int align) {
    }

    public void hideBanner(Activity activity) {
    }

    public void removeBanner(Activity activity) {
    }

    // Native
    public void initNativeAd(Activity activity, Yodo1AdInitializeCallback callback) {
        callback.onInitializeFailed(ERROR_NO_SUPPORT, 0, "no native ads", getAdvertCode());
    }

    public void showNativeAdvert(Activity activity, float px, float py, float width, float height, Yodo1AdCallback callback) {
        // The position and size arguments are ignored by the default; only the callback is used.
        callback.onAdError(ERROR_NO_SUPPORT, "no native ads", getAdvertCode());
    }

    public boolean nativeAdvertIsLoaded(Activity activity) {
        return false;
    }

    public void reloadNativeAdvert(Activity activity, Yodo1ReloadCallback callback) {
        // Reload failure uses the same error code 1 and sub code 0 as the init failure.
        callback.onReloadFailed(ERROR_NO_SUPPORT, 0, "no native ads", getAdvertCode());
    }

    public void removeNativeAdvert(Activity activity) {
    }

    // State of the network and its formats
    public boolean isInitialized() {
        // The accessors below do no checking or synchronization; each setter simply overwrites the
        // stored value, and a callback may be set back to null.
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInterInitialized() {
        return interInitialized;
    }

    public void setInterInitialized(boolean interInitialized) {
        this.interInitialized = interInitialized;
    }

    public boolean isInterLoaded() {
        return interLoaded;
    }

    public void setInterLoaded(boolean interLoaded) {
        this.interLoaded = interLoaded;
    }

    public Yodo1AdCallback getInterstitialCallback() {
        return interstitialCallback;
    }

    public void setInterstitialCallback(Yodo1AdCallback interstitialCallback) {
        this.interstitialCallback = interstitialCallback;
    }

    public Yodo1ReloadCallback getReloadInterCallback() {
        return reloadInterCallback;
    }

    public void setReloadInterCallback(Yodo1ReloadCallback reloadInterCallback) {
        this.reloadInterCallback = reloadInterCallback;
    }

    public boolean isVideoInitialized() {
        return videoInitialized;
    }

    public void setVideoInitialized(boolean videoInitialized) {
        this.videoInitialized = videoInitialized;
    }

    public boolean isVideoLoaded() {
        return videoLoaded;
    }

    public void setVideoLoaded(boolean videoLoaded) {
        this.videoLoaded = videoLoaded;
    }

    public Yodo1AdCallback getVideoCallback() {
        return videoCallback;
    }

    public void setVideoCallback(Yodo1AdCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public Yodo1ReloadCallback getReloadVideoCallback() {
        return reloadVideoCallback;
    }

    public void setReloadVideoCallback(Yodo1ReloadCallback reloadVideoCallback) {
        this.reloadVideoCallback = reloadVideoCallback;
    }
}
