package com.drateno.advert.onlineconfig;

/**
 * One network in an ad format's play list: its code, its share of the plays (ratio) and the most
 * plays it may have (-1 for no limit).
 */
public class AdsConfigEntity {
    private final String advertCode;
    /**
     * Kept as text, just as the config gives it. optString turns an absent field into "" rather
     * than null.
     */
    private final String ratio;
    private final String maxShowTimes;

    public AdsConfigEntity(String advertCode, String ratio, String maxShowTimes) {
        this.advertCode = advertCode;
        this.ratio = ratio;
        this.maxShowTimes = maxShowTimes;
    }

    public String getAdvertCode() {
        return advertCode;
    }

    public String getRatio() {
        return ratio;
    }

    public String getMaxShowTimes() {
        return maxShowTimes;
    }
}
