/*
 * Loads by posting to the main looper, so show before that task runs, or again after a show until
 * Close is pressed, reports failure; the five-second completion is cancelled only by Close.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;

/**
 * Stand-in for the 4399 ad SDK (an ad service): a rewarded video loads as soon as it is made and
 * again after each close. Shown, it covers the screen, plays to its end in five seconds and
 * closes by its button, earlier or later.
 */
public class AdUnionRewardVideo {
    private static final long PLAY_MILLIS = 5000;

    private final Activity activity;
    private final String posId;
    private final OnAuRewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public AdUnionRewardVideo(Activity activity, String posId, OnAuRewardVideoAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        load();
    }

    private void load() {
        handler.post(() -> {
            loaded = true;
            AdViews.log("video " + posId + " loaded");
            listener.onVideoAdLoaded();
        });
    }

    public void show() {
        if (!loaded) {
            listener.onVideoAdFailed("no video loaded");
            return;
        }
        loaded = false;
        final Dialog screen = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final LinearLayout box = AdViews.box(activity, Color.BLUE, "4399 video playing");
        final Runnable end = () -> {
            AdViews.title(box).setText("4399 video played to the end");
            AdViews.log("video " + posId + " completed");
            listener.onVideoAdComplete();
        };
        AdViews.button(box, "Visit advertiser", v -> {
            AdViews.log("video " + posId + " clicked");
            listener.onVideoAdClicked();
        });
        AdViews.button(box, "Close video", v -> {
            handler.removeCallbacks(end);
            screen.dismiss();
            AdViews.log("video " + posId + " closed");
            listener.onVideoAdClosed();
            load();
        });
        screen.setContentView(box);
        screen.setCancelable(false);
        screen.show();
        AdViews.log("video " + posId + " shown");
        listener.onVideoAdShow();
        handler.postDelayed(end, PLAY_MILLIS);
    }
}
