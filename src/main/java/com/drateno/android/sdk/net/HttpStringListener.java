/*
 * Reads an OkHttp response body as text and passes it, with the HTTP status, to subclass callbacks
 * on the main thread. Network errors arrive as onFailure(-1, exception message).
 */
package com.drateno.android.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.drateno.android.sdk.kit.YLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class HttpStringListener implements Callback {
    private static final String TAG = "[HttpStringListener]";
    protected static Handler mHandler = new Handler(Looper.getMainLooper());
    protected String requestUrl;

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
    public void onResponse(Call call, final Response res) {
        String result = null;
        if (null != res) {
            ResponseBody body = res.body();
            if (null != body) {
                try {
                    // Reads and closes the whole body. On error the text stays null, but the
                    // status check below still runs.
                    result = body.string();
                } catch (Exception e) {
                    YLog.e(TAG, e);
                }
            }
        }

        final String finalData = result;
        // Statuses up to and including 220 count as success, one wider than the JSON listener's
        // bound. For example, 404 posts onFailure(404, body text) and 204 posts onSuccess(204,
        // text).
        if (res.code() > 220) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(res.code(), finalData);
                }
            });
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(res.code(), finalData);
                }
            });
        }
    }

    public abstract void onSuccess(final int code, final String result);

    public abstract void onFailure(final int code, final String result);
}
