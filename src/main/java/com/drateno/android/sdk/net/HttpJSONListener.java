/*
 * Reads an OkHttp response body as a JSON object and hands it to subclass callbacks on the main
 * thread. The whole body is read on OkHttp's callback thread. The shared main-looper handler then
 * posts onSuccess with the HTTP status, or onFailure with -1 and a fixed message.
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

import org.json.JSONObject;

public abstract class HttpJSONListener implements Callback {
    private static final String TAG = "[HttpJSONListener]";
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
        String result = null;
        boolean isJSON = false;
        JSONObject jObj = null;
        if (response != null) {
            ResponseBody body = response.body();
            if (null != body) {
                try {
                    result = body.string();
                    // Throws for a body that is not a JSON object, for example an empty string or
                    // a top-level array, so isJSON stays false.
                    jObj = new JSONObject(result);
                    isJSON = true;
                } catch (Exception e) {
                    YLog.e(TAG, e);
                }
            }
        }

        final JSONObject resultJson = jObj;
        // Success needs both a parsed object and a status below 220: 200 with an object succeeds,
        // while 220 or above, or 200 with "[1]", goes to onFailure(-1, ...).
        if (response.code() < 220 && isJSON) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(response.code(), resultJson);
                }
            });
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(-1, "Not JSONObj Response!");
                }
            });
        }
    }

    public abstract void onSuccess(final int code, final JSONObject result);

    public abstract void onFailure(final int code, final String result);
}
