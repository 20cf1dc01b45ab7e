/*
 * One lazily built OkHttpClient serves every request. get builds the query from a params map, and
 * post sends a string body with a media type. Both add optional headers and then enqueue the call.
 * When a url cannot be parsed, the error is logged and the method returns without ever calling the
 * callback.
 */
package com.drateno.android.sdk.net;

import android.content.Context;

import com.drateno.android.sdk.kit.YLog;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The SDK's HTTP client on OkHttp. Every call is asynchronous and answers the given callback on
 * OkHttp's worker thread; the SDK's listeners post their results to the main thread.
 */
public class Yodo1HttpManage {
    private static final String TAG = "[Yodo1HttpManage]";
    private static final String CONTENT_TYPE_JSON = "application/json; charset=utf-8";
    private static final Yodo1HttpManage instance = new Yodo1HttpManage();
    /**
     * Null until initHttp or the first request. initHttp is synchronized and checks again, so two
     * threads making their first request together still build only one client.
     */
    private OkHttpClient client;

    public static Yodo1HttpManage getInstance() {
        return instance;
    }

    private Yodo1HttpManage() {
    }

    /**
     * A second call keeps the first client. Timeouts are 15 s to connect and 20 s each to read and
     * to write.
     */
    public synchronized void initHttp(Context context) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
    }

    private OkHttpClient client() {
        if (client == null) {
            // Builds the client on first use when initHttp was never called.
            initHttp(null);
        }
        return client;
    }

    /**
     * Cancels the calls in flight; the client stays usable.
     */
    public void onDestroy() {
        if (client != null) {
            // Each queued or running call is cancelled, and OkHttp reports it to that call's
            // onFailure with an IOException.
            client.dispatcher().cancelAll();
        }
    }

    public void get(String url, Callback callback) {
        get(url, null, null, callback);
    }

    public void get(String url, Map<String, String> headers, Map<String, String> params, Callback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            YLog.e(TAG, "bad url: " + url);
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build()).get();
        addHeaders(request, headers);
        YLog.d(TAG, "GET " + urlBuilder.build());
        client().newCall(request.build()).enqueue(callback);
    }

    public void post(String url, JSONObject json, Callback callback) {
        // A null object is sent as "{}", so the server still gets a valid JSON body.
        post(url, null, json == null ? "{}" : json.toString(), CONTENT_TYPE_JSON, callback);
    }

    public void post(String url, String json, Callback callback) {
        post(url, null, json, CONTENT_TYPE_JSON, callback);
    }

    public void post(String url, Map<String, String> headers, String body, String contentType, Callback callback) {
        Request.Builder request;
        try {
            // url(String) throws IllegalArgumentException for an unusable url, which is caught so
            // the callback is not called. A null body is sent as "".
            request = new Request.Builder().url(url)
                    .post(RequestBody.create(body == null ? "" : body, MediaType.parse(contentType)));
        } catch (IllegalArgumentException e) {
            YLog.e(TAG, "bad url: " + url, e);
            return;
        }
        addHeaders(request, headers);
        // The full body goes to the debug log, which prints only when YLog's output and debug
        // flags are both on.
        YLog.d(TAG, "POST " + url + " " + body);
        client().newCall(request.build()).enqueue(callback);
    }

    private static void addHeaders(Request.Builder request, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // OkHttp refuses a null header value; such a header is left out.
            if (entry.getKey() != null && entry.getValue() != null) {
                // header() replaces any earlier value with the same name instead of adding a
                // second line.
                request.header(entry.getKey(), entry.getValue());
            }
        }
    }
}
