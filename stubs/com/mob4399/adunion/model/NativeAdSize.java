package com.mob4399.adunion.model;

/**
 * Stand-in for the 4399 ad SDK (an ad service): the size asked for a native ad, in pixels or
 * ViewGroup.LayoutParams.WRAP_CONTENT.
 */
public class NativeAdSize {
    public final int width;
    public final int height;

    public NativeAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
