/*
 * Wraps one android.widget.Toast made by makeText. setGravity and show pass straight through, so
 * the usual Toast rules apply, such as creating it on a thread that has a Looper.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast wrapper used by YToastUtils.
 */
public class YToastCompat {
    private final Toast toast;

    private YToastCompat(Toast toast) {
        this.toast = toast;
    }

    public static YToastCompat makeText(Context context, CharSequence text, int duration) {
        return new YToastCompat(Toast.makeText(context, text, duration));
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        toast.show();
    }
}
