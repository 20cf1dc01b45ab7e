/*
 * Base native ad instance: a Prototype collects the container, inflator and builder settings, and
 * incubate() binds an ad material to a new MobileAds.Native instance that shares that prototype.
 * show() stores the caller's listener, places the view from the subclass's inflate() into the
 * container, reports event 1 to the material and then an impression to the listener. The getters
 * and onAction read through prototype.material, so they need a prototype set by incubate and not
 * yet cleared by dismiss(). playVideo reuses a preloaded player for the material's URL or builds
 * one, and its start and complete callbacks reach the listener only when that listener is a
 * VideoAdListener.
 */
package cn.m4399.ad.advert.abs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdInstance;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.AdShowParams;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.api.VideoAdListener;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.model.material.VideoPreloader;
import cn.m4399.ad.model.track.AdEventListener;
import cn.m4399.support.Logger;
import cn.m4399.support.ResUtils;
import cn.m4399.support.videoplay.MPlayerException;
import cn.m4399.support.videoplay.PlayerState;
import cn.m4399.support.videoplay.SurfaceDisplay;
import cn.m4399.support.videoplay.VideoPlayer;
import cn.m4399.support.videoplay.VideoPlayerListener;

/** Native ad. */
public abstract class AbsNativeAd implements AdInstance, AdEventListener {
    /**
     * Listener given to show(); the error and dismiss dispatches clear it, so each of those two
     * callbacks fires at most once per show, while click and impression callbacks can repeat.
     */
    private AdShowParams listener;
    /**
     * Player chosen by playVideo, kept here so release() can destroy it.
     */
    private VideoPlayer player;
    protected Prototype prototype;

    /**
     * Destroys the player, empties and drops the container, then drops the inflator and the
     * prototype; a second call does nothing because each step checks for null first.
     */
    private void release() {
        if (player != null) {
            player.onDestroy();
            player = null;
        }

        if (prototype != null) {
            if (prototype.container != null) {
                prototype.container.removeAllViews();
                prototype.container = null;
            }
            prototype.inflator = null;
        }

        prototype = null;
    }

    private void dispatchError(String msg) {
        if (listener != null) {
            listener.onAdError(msg);
            // Cleared so that a later dismiss() does not also notify the same listener.
            listener = null;
        }
    }

    private void dispatchClick() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    private void dispatchImpression() {
        if (listener != null) {
            listener.onAdImpressed();
        }
    }

    private void dispatchDismiss() {
        if (listener != null) {
            listener.onAdDismissed();
            listener = null;
        }
    }

    private void dispatchVideoStart() {
        if (listener instanceof VideoAdListener) {
            ((VideoAdListener) listener).onVideoPlayStart();
        }
    }

    private void dispatchVideoComplete() {
        if (listener instanceof VideoAdListener) {
            ((VideoAdListener) listener).onVideoPlayCompleted();
        }
    }

    @Override
    public void dismiss() {
        // Release runs before the dismiss callback, so by the time the listener hears of it the
        // view is already removed and the player destroyed.
        release();
        dispatchDismiss();
    }

    public MobileAds.Native.ActionType getActionType() {
        // Like the other getters here, this dereferences prototype.material and so throws
        // NullPointerException once dismiss() has released the prototype.
        return prototype.material.getAdAction().getActionType();
    }

    public MediaSource getMaterial() {
        return prototype.material.transform();
    }

    public MobileAds.Native.MaterialType getMaterialType() {
        return prototype.material.getDescriptor();
    }

    public String getTargetDescription() {
        return prototype.material.getAdAction().getShortDesc();
    }

    public String getTitle() {
        return prototype.material.getTitle();
    }

    public void onAction(Context ctx) {
        // The material performs its action first; only then does the listener hear of the click.
        prototype.material.onAdAction(ctx);
        dispatchClick();
    }

    @Override
    public void onAdEvent(int action, Bundle extras) {
        // The extras bundle is not passed on; only the action code reaches the material.
        prototype.material.onAdEvent(action);
    }

    public void playVideo(SurfaceView video) {
        try {
            String url = prototype.material.transform().getUrl();
            // A preloaded player for this URL is reused when present, otherwise a fresh player
            // gets the URL as its data source; the logged flag is true when no preloaded player
            // was found.
            VideoPlayer player = VideoPreloader.get(url);
            Logger.v("Use preload video? : %s, %s", url, player == null);

            if (player != null) {
                player.setDisplay(new SurfaceDisplay(video));
            }
            else {
                player = new VideoPlayer();
                player.setDataSource(url);
            }

            // Stored before the rest of the setup, so if a later step throws, release() in the
            // catch block still destroys this player.
            this.player = player;

            player.setListener(new VideoPlayerListener() {
                @Override
                public void onStart(PlayerState playerState) {
                    dispatchVideoStart();
                }

                @Override
                public void onComplete(PlayerState playerState) {
                    dispatchVideoComplete();
                }

                @Override
                public void onError(PlayerState state) {
                }
            });
            // Both paths then run the same sequence: resume, attach the surface, turn looping off,
            // play, and set full volume on both channels.
            player.onResume();
            player.setDisplay(new SurfaceDisplay(video));
            player.setLooping(false);
            player.play();
            player.setVolume(1f, 1f);
        }
        catch (MPlayerException e) {
            // Any player failure sends a localized error, which also clears the listener, and then
            // releases the player and the view.
            e.printStackTrace();
            dispatchError(ResUtils.getString("m4399ad_error_play_video"));
            release();
        }
    }

    @Override
    public void show(Activity ctx, AdShowParams listener) {
        // Stored before inflating, so every later dispatch for this showing goes to this listener.
        this.listener = listener;
        // inflate() runs before the container check, so the subclass builds its view even when
        // there is nowhere to put it.
        View content = inflate();

        if (prototype.container != null) {
            // Earlier children are removed so the container holds only this ad's view.
            prototype.container.removeAllViews();
            prototype.container.addView(content);
        }
        else {
            // Without a container the error goes straight to the listener and no impression event
            // is sent to the material.
            listener.onAdError(ResUtils.getString("m4399ad_error_no_ad_container"));
            return;
        }

        // The material is told of the showing before the listener receives its impression
        // callback.
        prototype.material.onAdEvent(1);
        dispatchImpression();
    }

    /**
     * Inflate an view with material and container.
     * <p/>
     * Impl could implement the view on its own.
     *
     * @return Ad content view.
     */
    protected abstract View inflate();

    /**
     * Declare prototype class for creating a native ad instance.
     */
    public static class Prototype extends AdArchetype {
        /**
         * Package-visible so the enclosing ad reads it directly; set on each incubate call.
         */
        AdMaterial material;
        private ViewGroup container;
        private MobileAds.Native.Inflator inflator;

        public MobileAds.Native.Inflator getInflator() {
            return inflator;
        }

        @Override
        public AdInstance incubate(AdMaterial material) {
            // Each call rebinds this prototype's material and returns a new instance sharing this
            // prototype, so every instance incubated from one prototype sees the most recent
            // material.
            this.material = material;
            AbsNativeAd instance = new MobileAds.Native();
            instance.prototype = this;
            return instance;
        }

        /**
         * The container is where show() places the inflated view; the setter returns this for
         * chaining.
         */
        public Prototype withContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Prototype withInflator(MobileAds.Native.Inflator inflator) {
            this.inflator = inflator;
            return this;
        }

        @Override
        public Prototype withCloseMode(AdCloseMode mode) {
            // Overridden only to narrow the return type, so chained calls keep access to this
            // Prototype's own setters.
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

    /**
     * Immutable URL plus width and height describing an ad's media, as produced by the material's
     * transform().
     */
    public static abstract class MediaSource {
        private final String url;
        private final int width;
        private final int height;

        public MediaSource(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }
    }
}
