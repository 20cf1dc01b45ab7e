package com.drateno.android.sdk.kit;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows toasts from any thread.
 */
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
                compat.setGravity(Gravity.CENTER, 0, 0);
                compat.show();
            }
        });
    }

    public static void showToast(final Context context, final CharSequence msg, final int duration) {
        show(new Runnable() {
            @Override
            public void run() {
                YToastCompat.makeText(context, msg, duration).show();
            }
        });
    }

    /**
     * Off the main thread, this prepares a Looper and then calls Looper.loop(), which blocks this
     * thread until the looper quits. Nothing here quits it, so the calling thread does not return.
     * Looper.prepare() throws if the thread already has a looper; that exception is caught and the
     * toast is not shown.
     */
    private static void show(Runnable showRunnable) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // 非主线程时为当前线程准备Looper后再显示
            try {
                Looper.prepare();
                showRunnable.run();
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showRunnable.run();
        }
    }
}
