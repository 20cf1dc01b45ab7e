/*
 * Holds the player's three privacy flags as plain mutable booleans, each false on a new instance
 * until its setter runs. The object does no checks, storage or synchronization, so whoever fills
 * it decides what each flag means.
 */
package com.drateno.android.sdk.kit;

/**
 * The player's privacy flags handed to the analytics plugins.
 */
public class YPrivacy {
    private boolean ageRestrictedUser;
    private boolean hasUserConsent;
    private boolean doNotSell;

    public boolean isAgeRestrictedUser() {
        return ageRestrictedUser;
    }

    public void setAgeRestrictedUser(boolean ageRestrictedUser) {
        this.ageRestrictedUser = ageRestrictedUser;
    }

    public boolean isHasUserConsent() {
        return hasUserConsent;
    }

    public void setHasUserConsent(boolean hasUserConsent) {
        this.hasUserConsent = hasUserConsent;
    }

    public boolean isDoNotSell() {
        return doNotSell;
    }

    public void setDoNotSell(boolean doNotSell) {
        this.doNotSell = doNotSell;
    }
}
