/*
 * Turns an OkHttp response body into a Bitmap and reports the outcome to subclass callbacks on the
 * main thread. OkHttp calls onFailure or onResponse off the main thread, so decoding happens
 * there. The shared main-looper handler then posts onSuccess with code 1 or onFailure with code
 * -1.
 */
package com.drateno.android.sdk.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.drateno.android.sdk.kit.YLog;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class HttpBitmapListener implements Callback {
    private static final String TAG = "[HttpBitmapListener]";
    /**
     * Static, so every listener of this kind shares one handler bound to the main looper.
     */
    protected static Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onFailure(Call call, IOException e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(-1, e.getMessage());
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        ResponseBody body = response.body();
        Bitmap bitmap = null;
        if (null != body) {
            try {
                InputStream is = body.byteStream();
                // BitmapFactory returns null for data it cannot decode, which lands in the failure
                // branch below. The HTTP status is never checked, so any decodable body counts as
                // success.
                bitmap = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                YLog.d(TAG, e);
            } finally {
                body.close();
            }
        }

        final Bitmap finalBitmap = bitmap;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != finalBitmap) {
                    onSuccess(1, finalBitmap);
                } else {
                    onFailure(-1, "bitmap is null.");
                }
            }
        });
    }

    public abstract void onSuccess(final int code, final Bitmap result);

    public abstract void onFailure(final int code, final String result);
}
