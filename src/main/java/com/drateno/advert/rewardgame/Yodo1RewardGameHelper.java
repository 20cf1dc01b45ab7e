/*
 * Hosts a reward mini-game web page in a WebView inside a dialog and connects it to native video
 * ads, request signing and reward collection. show checks the activity and the feature switch,
 * stores the caller's callback, builds the dialog and WebView, registers this singleton for ad-end
 * events and loads the configured game URL. The page calls native code through the AndroidtoJs
 * bridge, and native results reach the page by running named JavaScript functions through
 * callJsMethod. A 10-second load watchdog, main-frame load errors and error-like titles on older
 * systems replace the page with a white error view that has a close button. release clears the
 * callbacks and timer, then tears down the dialog, error view and WebView on the main thread.
 */
package com.drateno.advert.rewardgame;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drateno.advert.callback.RewardGameCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.helper.Yodo1AdvertHelper;
import com.drateno.android.sdk.kit.YLog;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance whose fields hold the state of the current game session; each call to
 * show overwrites the callback, dialog and WebView fields.
 */
public class Yodo1RewardGameHelper implements AdImpressionCallBack {
    /**
     * Application context used to build the error view and to produce device info and signature
     * JSON.
     */
    private Application curApplication;
    private static final String TAG = "Yodo1RewardGameHelper";
    private RewardGameCallback callback;
    private WebView mWebView;
    private FrameLayout errorView;
    /**
     * Also acts as an identity token: onAdEnd only forwards ad ends that carry this exact
     * instance, and release nulls it so later ad ends are ignored.
     */
    private VideoCallBackImpl videoCallBackImpl;
    /**
     * The page-load watchdog; it is null whenever no watchdog is pending.
     */
    private Timer timer;
    private RewardGameDialog dialog;

    private Yodo1RewardGameHelper() {

    }

    public static Yodo1RewardGameHelper getInstance() {
        return SingletonHolder.singleTon;
    }

    /**
     * Holder idiom: the instance is created lazily and thread-safely when the holder class is
     * first loaded.
     */
    private static class SingletonHolder {
        private static Yodo1RewardGameHelper singleTon = new Yodo1RewardGameHelper();
    }

    @Override
    public void onAdEnd(boolean isFinish, final JSONObject impression, VideoCallback callback) {
        if (impression != null && callback != null) {
            if (!callback.equals(videoCallBackImpl)) {
                return;
            }
            // A finished ad becomes state 0 and an unfinished one state 1. For example, an ad
            // closed early adds "state": 1 to the impression JSON.
            int state = 0;
            if (isFinish) {
                state = 0;
            } else {
                state = 1;
            }
            try {
                impression.put("state", state);
                doAdEnd(null,impression);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void show(Activity activity, RewardGameCallback callback) {
        if (activity == null) {
            YLog.e("Yodo1RewardGameHelperDrateno Reward game initialization failed, activity is null, please check your code.");
            return;
        }
        // When the switch is off, the callback is not stored and nothing is shown.
        if (!RewardGameHelper.getInstance().isRewardGameActivitySwitchOn()) {
            YLog.e("Yodo1RewardGameHelperDrateno RewardGameActivitySwitch is off.");
            return;
        }
        this.callback = callback;
        curApplication = activity.getApplication();
        initWebView(activity);
        // Ad-end events now arrive in onAdEnd, which filters them by the video callback identity.
        Yodo1AdvertHelper.getInstance().setAdImpressionCallBack(this);
    }

    private void initWebView(Activity activity) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView = new WebView(activity);
        mWebView.setLayoutParams(params);

        // The dialog is shown before its content is set. The back key is intercepted by the
        // listener below and closes the whole session.
        dialog = new RewardGameDialog(activity);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setContentView(mWebView);
        setDialogOnKeyListener(dialog);

        mWebView.setSaveEnabled(false);
        mWebView.setScrollbarFadingEnabled(false);
        // Exposes the bridge object to page scripts as the global androidHandler.
        mWebView.addJavascriptInterface(new AndroidtoJs(activity), "androidHandler");
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(false);

        initWebViewClient(activity, curApplication);
        initWebChromeClient(activity);
        setWebViewOnKeyListener();
        String url = RewardGameHelper.getInstance().getRewardGameUrl();
        // An empty URL tears the session down again. release(null) removes the just-shown dialog
        // only when called on the main thread; otherwise it clears only the callbacks and timer.
        if (TextUtils.isEmpty(url)) {
            YLog.e("Yodo1RewardGameHelperDrateno rewardGameUrl is empty");
            release(null);
            return;
        }
        mWebView.loadUrl(url);
    }

    private void initWebChromeClient(final Activity activity) {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Below API 23 the request-based onReceivedError is not delivered, so a title such
                // as "404 Not Found" or one containing "Error" is treated as a failed load.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (!TextUtils.isEmpty(title) && (title.contains("404") || title.contains("500") || title.contains("Error"))) {
                        setErrorPage(activity);
                    }
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
    }

    private void setDialogOnKeyListener(RewardGameDialog dialog) {
        if (dialog == null) {
            return;
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first key-down of the back key triggers close, so holding the key or
                // releasing it does not close twice. Returning true consumes the event.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    YLog.d(TAG, "clicked back key");
                    doGameClose(null);
                    return true;
                }
                return false;
            }
        });
    }

    private void setWebViewOnKeyListener() {
    }

    private void initWebViewClient(final Activity activity, final Context context) {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start restarts the watchdog, and onPageFinished cancels it, so only a
                // page that takes more than 10 seconds to finish shows the error view.
                startTimer(activity);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                YLog.d(TAG, "onPageFinished: ");

                cancelTimer();
                // After each finished load, the device info JSON is pushed to the page's
                // deviceInfoResult function.
                callJsMethod("deviceInfoResult", RewardGameJsonUtil.getDeviceInfoResultJson(activity, context));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on the game URL's host stay in the WebView; any other link is handed to an
                // external app. Both paths return true, so the WebView never navigates on its own.
                // A link that no app can open is dropped after logging.
                if (isSameHost(url, RewardGameHelper.getInstance().getRewardGameUrl())) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    YLog.d(TAG, "shouldOverrideUrlLoading: no activity to open url: " + e.getMessage());
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of images, scripts and other sub-resources are ignored; only a failed
                // main page shows the error view.
                if (!request.isForMainFrame()) {
                    return;
                }

                if (callback != null) {
                    // The failure is reported before the error view replaces the page. After
                    // release the callback is null and nothing is reported.
                    callback.onRewardGameShowFailed(error.toString());
                }
                YLog.d(TAG, "webview load url onReceivedError, will close the view");
                setErrorPage(activity);
            }
        });
    }

    private static boolean isSameHost(String url, String baseUrl) {
        // Hosts are compared case-insensitively. A URL with no host, or an empty input, gives
        // false, so such links are handed to an external app.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(baseUrl)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(baseUrl).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    private void setErrorPage(Activity activity) {
        YLog.d(TAG, "setErrorPage: ");
        // Stops the watchdog so it cannot rebuild the error view while the page is being blanked.
        cancelTimer();
        // The error view is built once and reused until releaseView clears it.
        if (errorView == null) {
            errorView = new FrameLayout(curApplication);
            errorView.setBackgroundColor(Color.WHITE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            errorView.setLayoutParams(params);

            ImageView errorClose = new ImageView(curApplication);
            errorClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            closeParams.gravity = Gravity.TOP | Gravity.END;
            closeParams.setMargins(0, 20, 20, 0);
            errorClose.setLayoutParams(closeParams);
            errorClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    release(activity);
                }
            });
            errorView.addView(errorClose);
        }
        if (dialog != null) {
            if (errorView != null) {
                // Detaching first is required because setContentView cannot add a view that
                // already has a parent.
                removeViewFromParent(errorView);
            }
            dialog.setContentView(errorView);
        }
        // Loading a blank page stops the game's scripts and media. The hidden WebView stays alive
        // until releaseView destroys it.
        mWebView.loadUrl("about:blank");
        mWebView.setVisibility(View.GONE);
    }

    /**
     * Runs the named JavaScript function on the page and must be called on the UI thread, which is
     * why callers check the main looper first.
     */
    private void callJsMethod(String methodName, String argument) {
        String url = "javascript:";
        if (!TextUtils.isEmpty(argument)) {
            // Backslashes are escaped before single quotes so that the escapes added for quotes
            // are not doubled. For example, the argument a'b yields the call name('a\'b').
            url += (methodName + "('" + argument.replace("\\", "\\\\").replace("'", "\\'") + "')");
        } else {
            url += (methodName + "()");
        }
        // evaluateJavascript exists only from API 19, so older devices run the script as a
        // javascript: URL.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.loadUrl(url);
        } else {
            // The function's return value is not used.
            mWebView.evaluateJavascript(url,
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
        }
    }

    /**
     * Only a failure to show is reported to the page; the other video events are just logged.
     */
    class VideoCallBackImpl implements VideoCallback {

        @Override
        public void onVideoClosed(boolean isFinish) {
            YLog.d(TAG, "onVideoClosed() called with: isFinished = [" + isFinish + "]");
        }

        @Override
        public void onVideoShow() {
            YLog.d(TAG, "onVideoShow: ");
        }

        @Override
        public void onVideoShowFailed(AdErrorCode errorCode) {
            YLog.d(TAG, "onVideoShowFailed() called with: errorCode = [" + errorCode + "]");
            // On any other thread the failure is not sent to the page.
            if(Looper.myLooper() == Looper.getMainLooper()) {
                getInstance().callJsMethod("adStartResult", RewardGameJsonUtil.getAdStateJson(1));
            }
        }

        @Override
        public void onVideoClicked() {
            YLog.d(TAG, "onVideoClicked: ");
        }
    }

    /**
     * Returns the start state to the page synchronously: 1 when the activity is gone or no video
     * ad is loaded, and 0 otherwise. showVideoAd is called in both cases.
     */
    private String doAdStart(Activity activity) {
        int state = 0;
        if(activity == null){
            state =1;
        }
        if (activity != null && !Yodo1AdvertHelper.getInstance().videoAdIsLoaded(activity)) {
            YLog.d(TAG, "doAdStart: video ad is not loaded!");
            state = 1;
        }
        // One instance is reused for the session so that onAdEnd's identity check matches every ad
        // started from this game.
        if (videoCallBackImpl == null) {
            videoCallBackImpl = new VideoCallBackImpl();
        }
        Yodo1AdvertHelper.getInstance().showVideoAd(activity, videoCallBackImpl);
        return RewardGameJsonUtil.getAdStateJson(state);
    }

    private void doAdEnd(Activity activity, final JSONObject jsonObject) {
        YLog.d(TAG, "doAdEnd:");
        // Off the main thread the result must be posted through the activity. If the activity is
        // null, the result is dropped.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            getInstance().callJsMethod("adEndResult", jsonObject.toString());
        }else{
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getInstance().callJsMethod("adEndResult", jsonObject.toString());
                }
            });
        }
    }

    private String doGetDeviceInfo(Activity activity) {
        // The activity is null when the bridge's weak reference has been cleared, and the page
        // then receives null.
        if (activity == null) {
            return null;
        }
        return RewardGameJsonUtil.getDeviceInfoResultJson(activity, curApplication);
    }

    /**
     * Reads the optional reward_collect_id and activity_id; a missing key stays null. The reward
     * request uses whatever callback is current. Malformed JSON is logged and no reward is
     * requested.
     */
    private void doGameEnd(String jsonObject) {
        YLog.d(TAG, "gameEnd: jsonObject: " + jsonObject);
        try {
            JSONObject obj = new JSONObject(jsonObject);
            String rewardCollectId = null;
            String activityId = null;
            if (obj.has("reward_collect_id")) {
                rewardCollectId = obj.getString("reward_collect_id");
            }
            if (obj.has("activity_id")) {
                activityId = obj.getString("activity_id");
            }
            RewardGameHelper.getInstance().getRewardCollect(callback, activityId, rewardCollectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The page's "callback" field is passed as the session id, together with the configured secret
     * key, to build the signature JSON. Missing or malformed input gives a null session id.
     */
    private String doGetSign(String jsonObject) {
        String seessionid = null;
        try {
            JSONObject obj = new JSONObject(jsonObject);
            if (obj.has("callback")) {
                seessionid = obj.getString("callback");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RewardGameJsonUtil.getSignResultJson(curApplication, seessionid, RewardGameHelper.getInstance().getSecretkey());
    }

    /**
     * Public entry point for closing; the back key passes null, and the bridge passes the page's
     * activity.
     */
    public void doGameClose(Activity activity) {
        release(activity);
    }

    // Shows the error page if the page has not finished loading within 10 seconds.
    private void startTimer(final Activity activity) {
        YLog.d(TAG, "startTimer: ");
        cancelTimer();
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                YLog.d(TAG, "startTimer run: ");
                cancelTimer();
                // Without an activity nothing can be posted, so no error view appears.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setErrorPage(activity);
                        }
                    });
                }
            }
        };
        // The first run comes after 10000 ms. The 1000 ms period never applies because the task
        // cancels its own timer on the first run. The task runs on the timer thread, so the error
        // view is posted to the UI thread.
        timer.schedule(timerTask, 10000, 1000);
    }

    /**
     * Cancels the timer and purges its task queue, then nulls the field, so repeated calls and
     * startTimer's own cancel are harmless. Errors are logged rather than thrown.
     */
    private void cancelTimer() {
        try {
            if (timer != null) {
                YLog.d(TAG, "cancelTimer: ");
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch (Exception e) {
            YLog.d(TAG, "cancelTimer: error: " + e.getMessage(), e);
        }
    }

    /**
     * The callbacks are cleared first, so late ad or load events find nothing to notify. View
     * teardown needs the main thread, and off that thread it is posted through the activity; with
     * a null activity the views are left in place.
     */
    private void release(final Activity activity) {
        if (videoCallBackImpl != null) {
            videoCallBackImpl = null;
        }
        if (callback != null) {
            callback = null;
        }
        cancelTimer();

        if(Looper.myLooper() == Looper.getMainLooper()) {
            releaseView();
        }else{
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    releaseView();
                }
            });
        }
    }

    /**
     * Cancels the dialog, detaches the error view, then empties the WebView and removes it from
     * its parent before destroying it. An exception stops the remaining steps and is only logged,
     * so later fields may stay set.
     */
    private void releaseView() {
        try {
            if (dialog != null) {
                dialog.cancel();
                dialog = null;

            }
            if (errorView != null) {
                errorView.removeAllViews();
                removeViewFromParent(errorView);
                errorView = null;
            }
            if (mWebView != null) {
                YLog.d(TAG, "releaseView: release webview");
                mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                mWebView.clearHistory();
                removeViewFromParent(mWebView);
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception e) {
            YLog.d(TAG, e);
        }
    }

    private void removeViewFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent == null) {
            return;
        }

        // Only a ViewGroup parent can remove a child; any other parent leaves the view attached.
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(view);
        }
    }

    public static class AndroidtoJs {
        private WeakReference<Activity> weakReference;

        private AndroidtoJs(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @JavascriptInterface
        public String deviceInfo(String msg) {
            YLog.d(TAG, "deviceInfo() called with: msg = [" + msg + "]");
            return getInstance().doGetDeviceInfo(weakReference.get());
        }

        @JavascriptInterface
        public String adStart(String msg) {
            YLog.d(TAG, "adStart() called with: msg = [" + msg + "]");
            return getInstance().doAdStart(weakReference.get());
        }

        @JavascriptInterface
        public String sign(String msg) {
            YLog.d(TAG, "deviceInfo() called with: msg = [" + msg + "]");
            return getInstance().doGetSign(msg);
        }

        @JavascriptInterface
        public String gameStart(String msg) {
            YLog.d(TAG, "gameStart() called with: msg = [" + msg + "]");
            // The empty string only acknowledges the call; no native work is done.
            return "";
        }

        @JavascriptInterface
        public String gameEnd(String msg) {
            YLog.d(TAG, "gameEnd() called with: msg = " + msg);
            getInstance().doGameEnd(msg);
            return "";
        }

        @JavascriptInterface
        public String gameClose(String msg) {
            YLog.d(TAG, "gameClose() called");
            // This runs off the main thread, so the view teardown needs the activity. If the
            // activity has been collected, only the callbacks and timer are cleared.
            getInstance().doGameClose(weakReference.get());
            return "";
        }
    }
}
