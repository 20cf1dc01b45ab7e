package cn.m4399.ad.model.material;

import android.content.Context;
import android.view.View;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.abs.AbsNativeAd;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.core.AdModule;
import cn.m4399.ad.core.AdViewBinder;
import cn.m4399.ad.model.action.AdAction;
import cn.m4399.ad.model.track.AdEventTracker;
import cn.m4399.support.Callback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * This is an abstract class of material, that defines the materials {@link #getTitle()}.
 *
 * <p>An instance of {@code AdMaterial} represents one of the media of UI type, the type supported
 * is described by constant {@code MATERIAL_TYPE_XXX}.</p>
 *
 * @see ImageMaterial
 */
public abstract class AdMaterial implements Serializable {
    /**
     * Material type codes; each concrete subclass answers with its own descriptor from
     * getDescriptor().
     */
    public static final int MATERIAL_TYPE_IMG = 1;
    public static final int MATERIAL_TYPE_VIDEO = 4;

    private final String adKey;
    private final String title;
    private final AdEventTracker tracker;
    private final AdAction adAction;

    /**
     * Missing string keys become empty strings through optString, never null; the tracker is built
     * even when "tracker" is absent.
     */
    AdMaterial(JSONObject mediaInfo) {
        this.adKey = mediaInfo.optString("adpKey");
        this.title = mediaInfo.optString("title");
        this.tracker = new AdEventTracker(mediaInfo.optJSONObject("tracker"));
        // The action is read from the same media object as the title and key, not from a nested
        // object.
        this.adAction = AdAction.fromJson(mediaInfo);
    }

    String getAdKey() {
        return adKey;
    }

    /**
     * Get action of this ad.
     *
     * @return Action of this ad.
     */
    public AdAction getAdAction() {
        return adAction;
    }

    /**
     * Get title of this ad.
     *
     * @return Title of this ad.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Process ad's action.
     *
     * @param context the context to be used.
     */
    public void onAdAction(Context context) {
        // The tracker is handed to the action so that the action itself can report events such as
        // clicks or downloads.
        adAction.onAction(context, tracker);
    }

    /**
     * Track ad's event.
     *
     * @param eventType event type.
     */
    public void onAdEvent(int eventType) {
        // The action's bundle goes with every event; a download-start event needs its package name
        // to store install trackers.
        tracker.onAdEvent(eventType, adAction.toBundle());
    }

    /**
     * Filling in media resources.
     *
     * @param callback notify the result.
     */
    public abstract void fillContent(final Callback<AdMaterial> callback);

    /**
     * Get descriptor of this material.
     *
     * @return the descriptor of this material.
     */
    public abstract MobileAds.Native.MaterialType getDescriptor();

    /**
     * Inflate UI and embed it to RootView or not.
     *
     * @param closeListener listener to close the ad.
     * @param moduleCase    the module's own internal UI cases that you want to configure.
     * @param binder        assemble ad content view dynamically.
     * @param archetype     request configuration.
     * @return the inflated view or {@code null} if not.
     * @see AdViewBinder
     */
    public abstract View inflate(View.OnClickListener closeListener,
                                 AdViewBinder moduleCase, AdModule binder,
                                 AdArchetype archetype);

    /**
     * Tell us it has ready or not to show.
     *
     * @return {@code true} if everything is ready.
     */
    public abstract boolean isPrepared();

    /**
     * Transform media resources to {@link AbsNativeAd.MediaSource}.
     *
     * @return The strong type object of media.
     */
    public abstract AbsNativeAd.MediaSource transform();
}
