/*
 * Integer flags for ad formats. The values are not contiguous: 1004 and 1006 are absent.
 */
package com.drateno.advert.unity;

public class UnityFlag {
    public final static int FLAG_BANNER = 1001;
    public final static int FLAG_INTERSTITIAL = 1002;
    public final static int FLAG_VIDEO = 1003;
    public final static int FLAG_NATIVE = 1005;
    public final static int FLAG_REWARD = 1007;
}
