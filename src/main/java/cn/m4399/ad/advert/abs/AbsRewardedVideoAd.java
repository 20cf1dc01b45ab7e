/*
 * Rewarded video ad built on AbsAdvert: a Prototype sets a video close mode by default, and
 * incubate() gives a new instance the prototype and the material. show() accepts only a null or
 * VideoAdListener listener, plays straight away on Wi-Fi, and otherwise asks the user through a
 * dialog before handing over to the superclass. getVideoActivityClass maps the host activity's
 * requested orientation to a portrait or landscape player activity. dismiss() drops the prototype
 * and material after the superclass has run, so getReward() then returns 0.
 */
package cn.m4399.ad.advert.abs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdInstance;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.AdShowParams;
import cn.m4399.ad.api.VideoAdListener;
import cn.m4399.ad.control.ui.AdDialogs;
import cn.m4399.ad.control.ui.VideoLandActivity;
import cn.m4399.ad.control.ui.VideoPortActivity;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.support.ResUtils;
import cn.m4399.support.SupportUtils;

/** Base class of Rewarded video-ad. */
public class AbsRewardedVideoAd extends AbsAdvert {
    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared only after the superclass has dismissed; from here on getReward() falls back to
        // 0.
        archetype = null;
        material = null;
    }

    /**
     * Get reward.
     *
     * @return Reward.
     */
    public double getReward() {
        // The cast expects a VideoMaterial; a null material, as after dismiss(), yields 0.
        return material == null ? 0 : ((VideoMaterial) material).getReward();
    }

    /**
     * Show video-ad in the specified activity.
     *
     * @param activity Activity which the video-ad would be played on.
     * @param listener Event listener.
     */
    @Override
    public void show(final Activity activity, final AdShowParams listener) {
        // A null listener is allowed; any other non-video listener is rejected before anything is
        // shown.
        if (listener != null && !(listener instanceof VideoAdListener)) {
            throw new IllegalArgumentException(
                    "Only VideoAdListener acceptable for Rewarded video here");
        }

        // Off Wi-Fi the user must confirm in a dialog, and only an activity that is not finishing
        // can host it.
        if (SupportUtils.isWifi(activity)) {
            super.show(activity, listener);
        }
        else if (!activity.isFinishing()) {
            AdDialogs.show(activity, new int[]{}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Any button other than the positive one counts as refusal and reports the
                    // non-Wi-Fi error, if there is a listener.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Up video-player for Rewarded video.
                        AbsRewardedVideoAd.super.show(activity, listener);
                    }
                    else {
                        if (listener != null) {
                            listener.onAdError(ResUtils.getString(
                                    "m4399ad_error_denied_for_non_wifi"));
                        }
                    }
                }
            });
        }
        else if (listener != null) {
            // A finishing activity cannot show the dialog, so the listener gets an invalid-context
            // error instead.
            listener.onAdError(ResUtils.getString("m4399ad_error_invalid_context"));
        }
    }

    /**
     * Up a screen-oriented adapted activity for video-ads playing.
     *
     * @param ctx Context.
     * @return Activity for video-ad playing.
     */
    @Override
    Class<? extends Activity> getVideoActivityClass(Activity ctx) {
        // Sensor variants map like the fixed ones; any other requested orientation, for example
        // SCREEN_ORIENTATION_UNSPECIFIED, falls through to portrait.
        switch (ctx.getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                return VideoPortActivity.class;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                return VideoLandActivity.class;
        }

        return VideoPortActivity.class;
    }

    public static final class Prototype extends AdArchetype {
        public Prototype() {
            // Default close mode for rewarded video; withCloseMode can replace it.
            this.closeMode = new AdCloseMode.VideoCloseMode(false);
        }

        @Override
        public AdInstance incubate(AdMaterial material) {
            // Every incubation yields a separate instance that shares this prototype but holds its
            // own material reference.
            AbsRewardedVideoAd instance = new AbsRewardedVideoAd();
            instance.archetype = this;
            instance.material = material;

            return instance;
        }

        @Override
        public Prototype withCloseMode(AdCloseMode mode) {
            super.withCloseMode(mode);
            return this;
        }

        @Override
        public Prototype withRequest(AdRequest request) {
            super.withRequest(request);
            return this;
        }

        @Override
        public Prototype withUnitId(String unitId) {
            super.withUnitId(unitId);
            return this;
        }
    }
}
