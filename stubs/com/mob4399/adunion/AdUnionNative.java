/*
 * Builds the ad in a task posted to the main looper, so the listener hears of a load or missing
 * position id only after construction; exposure fires on every attach.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;

/**
 * Stand-in for the 4399 ad SDK (an ad service): a native ad loads as soon as it is made; its view
 * reports itself shown once it is on screen, clicked and closed by its buttons.
 */
public class AdUnionNative {
    private final String posId;

    public AdUnionNative(final Activity activity, final String posId, final NativeAdSize size, final AuNativeAdListener listener) {
        this.posId = posId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNativeAdError("no position id");
                return;
            }
            LinearLayout box = AdViews.box(activity, Color.WHITE, "4399 native ad");
            box.setMinimumWidth(size.width);
            AdViews.button(box, "Visit advertiser", v -> {
                AdViews.log("native ad " + posId + " clicked");
                listener.onNativeAdClicked();
            });
            AdViews.button(box, "Close ad", v -> {
                AdViews.log("native ad " + posId + " closed");
                listener.onNativeAdClosed();
            });
            box.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    AdViews.log("native ad " + posId + " shown");
                    listener.onNativeAdExposure();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            AdViews.log("native ad " + posId + " loaded");
            listener.onNativeAdLoaded(box);
        });
    }

    public void onAdDestroy() {
        AdViews.log("native ad " + posId + " destroyed");
    }
}
