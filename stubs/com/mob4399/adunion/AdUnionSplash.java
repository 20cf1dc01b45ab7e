/*
 * Shows the ad at once and never calls onSplashLoadFailed; the parent check in dismiss stops a
 * second Skip from reporting dismissal again.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mob4399.adunion.listener.OnAuSplashAdListener;

/**
 * Stand-in for the 4399 ad SDK (an ad service): the splash ad fills the container at once and
 * closes when skipped or after five seconds.
 */
public class AdUnionSplash {
    private static final long SHOW_MILLIS = 5000;

    public void loadSplashAd(Activity activity, final ViewGroup container, String posId, final OnAuSplashAdListener listener) {
        final LinearLayout box = AdViews.box(activity, Color.YELLOW, "4399 splash ad");
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable dismiss = () -> {
            if (box.getParent() != null) {
                container.removeView(box);
                AdViews.log("splash " + posId + " closed");
                listener.onSplashDismissed();
            }
        };
        AdViews.button(box, "Visit advertiser", v -> {
            AdViews.log("splash " + posId + " clicked");
            listener.onSplashClicked();
        });
        AdViews.button(box, "Skip", v -> {
            handler.removeCallbacks(dismiss);
            dismiss.run();
        });
        container.addView(box, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AdViews.log("splash " + posId + " shown");
        listener.onSplashExposure();
        handler.postDelayed(dismiss, SHOW_MILLIS);
    }
}
