package com.drateno.advert.entity;

/**
 * The ad formats, as the play lists and the analytics events name them.
 */
public enum AdvertType {
    /**
     * The names are used as written, so renaming one changes what the lists and events are called.
     */
    Interstitial, Video, Banner, Native, Splash
}
