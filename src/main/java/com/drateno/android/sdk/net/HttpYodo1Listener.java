/*
 * Turns every OkHttp outcome into a response object built by getResponseObject and reports it to
 * subclass callbacks on the main thread. A network error builds the object from a null response,
 * so it holds only the defaults. A received response succeeds only when both the status and the
 * body's error code allow it, and onSuccess then also receives the parsed JSON.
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

/**
 * OkHttp callback for Drateno server replies whose JSON carries error_code and error fields.
 */
public abstract class HttpYodo1Listener implements Callback {
    private static final String TAG = "[HttpYodo1Listener]";
    protected static Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onFailure(Call call, IOException e) {
        // With a null response nothing is read, so the object holds error code 0, an empty message
        // and success false.
        final Yodo1SDKResponse r = getResponseObject(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(r.getErrorCode(), r.getMessage());
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        final Yodo1SDKResponse r = getResponseObject(response);
        if (r.isSuccess()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The code passed here is the body's error_code, which is 0 on success, not
                    // the HTTP status.
                    onSuccess(r.getErrorCode(), r.getMessage(), r.getResponse());
                }
            });
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(r.getErrorCode(), r.getMessage());
                }
            });
        }
    }

    public static Yodo1SDKResponse getResponseObject(Response response) {
        String result = "";
        int errorCode = 0;
        String message = "";
        JSONObject jObj = null;
        boolean success = false;

        if (response != null) {
            ResponseBody body = response.body();
            if (null != body) {
                try {
                    result = body.string();
                    jObj = new JSONObject(result);
                    // optInt and optString yield 0 and an empty string when a field is missing, so
                    // a body without error_code counts as code 0.
                    errorCode = jObj.optInt("error_code");
                    message = jObj.optString("error");
                    // Status 200 with error_code 0 succeeds; 200 with error_code 5, or status 500,
                    // fails. A body that is not a JSON object throws earlier, leaving success
                    // false and code 0 but keeping the raw text.
                    success = response.code() <= 220 && errorCode == 0;
                } catch (Exception e) {
                    YLog.e(TAG, e);
                }
            }
        }

        Yodo1SDKResponse r = new Yodo1SDKResponse();
        r.setRawData(result);
        r.setSuccess(success);
        r.setErrorCode(errorCode);
        r.setMessage(message);
        r.setResponse(jObj);
        return r;
    }

    public abstract void onSuccess(final int code, final String result, final JSONObject object);

    public abstract void onFailure(final int code, final String result);
}
