package com.drateno.sdk.account;

import android.app.Activity;
import android.app.Fragment;

/**
 * A screen of the account activity: it knows the activity that holds it and handles the back key.
 */
public abstract class Yodo1Fragment extends Fragment {
    /**
     * Null until setActivity is called.
     */
    protected Yodo1AccountActivity activity;

    public void setActivity(Yodo1AccountActivity activity) {
        this.activity = activity;
    }

    public abstract void onBack(Activity activity);
}
