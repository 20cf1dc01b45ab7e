package com.drateno.advert.rewardgame;

import android.app.Activity;
import android.app.Dialog;

/**
 * The full-screen dialog that holds the reward game's page.
 */
public class RewardGameDialog extends Dialog {

    public RewardGameDialog(Activity activity) {
        // Uses the platform's full-screen theme with no title bar.
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}
