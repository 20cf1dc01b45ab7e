/*
 * Routes both network errors and received responses to a single onYodo1RequestComplete call on the
 * main thread. It passes the whole object from getResponseObject instead of splitting it into
 * success and failure.
 */
package com.drateno.android.sdk.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class Yodo1RequestListener extends HttpYodo1Listener {

    @Override
    public void onFailure(Call call, IOException e) {
        final Yodo1SDKResponse r = getResponseObject(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onYodo1RequestComplete(r);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        final Yodo1SDKResponse r = getResponseObject(response);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onYodo1RequestComplete(r);
            }
        });
    }

    /**
     * Empty, so subclasses need to implement only onYodo1RequestComplete; the overrides above
     * never call it.
     */
    @Override
    public void onSuccess(int code, String result, JSONObject object) {

    }

    @Override
    public void onFailure(int code, String result) {

    }

    public abstract void onYodo1RequestComplete(final Yodo1SDKResponse result);
}
