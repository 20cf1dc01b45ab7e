/*
 * Shows toasts through YToastCompat from any thread: short, centered short, or a caller-chosen
 * duration. Each public method wraps the toast in a Runnable, and show() runs it directly on the
 * main thread or posts it to the main looper from other threads.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class YToastUtils {
    public static void showToast(final Context context, final CharSequence msg) {
        show(new Runnable() {
            @Override
            public void run() {
                YToastCompat.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public static void showCenterToast(final Context context, final CharSequence msg) {
        show(new Runnable() {
            @Override
            public void run() {
                YToastCompat compat = YToastCompat.makeText(context, msg, Toast.LENGTH_SHORT);
                // Gravity.CENTER with zero x and y offsets places the toast in the middle of the
                // screen.
                compat.setGravity(Gravity.CENTER, 0, 0);
                compat.show();
            }
        });
    }

    /**
     * The duration is passed through unchecked; Toast itself uses LENGTH_SHORT or LENGTH_LONG.
     */
    public static void showToast(final Context context, final CharSequence msg, final int duration) {
        show(new Runnable() {
            @Override
            public void run() {
                YToastCompat.makeText(context, msg, duration).show();
            }
        });
    }

    /**
     * Off the main thread, the toast is posted to the main looper, so the calling thread returns at
     * once.
     */
    private static void show(Runnable showRunnable) {
        // A worker thread without a looper has a null myLooper(), which differs from the main
        // looper, so its toast is posted too.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // 非主线程时交给主线程显示
            try {
                // If posting throws, the stack trace is printed and the toast is never shown.
                new Handler(Looper.getMainLooper()).post(showRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showRunnable.run();
        }
    }
}
