/*
 * Bridges calls from Unity's managed side to the Yodo1Game Android API, and sends results back to
 * Unity game objects as JSON strings through Yodo1BridgeUtils. Each init entry point first
 * registers the Unity payment, account and notification adapters. It then initialises Yodo1Game
 * with whatever activity Yodo1Builder holds at that moment. Share and consent requests carry a
 * game object name and callback method, and their asynchronous results return through
 * unitySendMessage tagged with a resulType code: 4001 for share and 8001 for consent. The
 * remaining methods forward privacy flags and Activity or Application lifecycle events to
 * Yodo1Game.
 */
package com.drateno.android.sdk.unity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1UserContentCallback;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.open.Yodo1Game;
import com.drateno.android.sdk.unity.local.UnityYodo1Notification;
import com.drateno.bridge.api.Yodo1BridgeUtils;
import com.drateno.bridge.interfaces.Yodo1SDKInterface;
import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.sdk.share.callback.Yodo1ShareCallback;
import com.drateno.sdk.share.constants.Yodo1SNSType;
import com.drateno.sdk.share.entry.ChannelShareInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1SDK implements Yodo1SDKInterface{

    @Override
    public void initSDK(String appKey, String channelAppKey) {
        // The adapters are registered before Yodo1Game is initialised, so the account listener set
        // by UnityYodo1UserAccount.init is already installed by then; all three init overloads
        // keep this order.
        UnityApiInit();
        Yodo1Game.initSDK(Yodo1Builder.getInstance().getActivity(), appKey, channelAppKey);
    }

    @Override
    public void initSDK(String appKey) {
        UnityApiInit();
        Yodo1Game.initSDK(Yodo1Builder.getInstance().getActivity(), appKey);
    }

    @Override
    public void initWithConfig(String configStr) {
        UnityApiInit();
        Yodo1Game.initWithConfig(Yodo1Builder.getInstance().getActivity(), configStr);
    }

    /**
     * Runs at the start of every init overload, so calling init more than once re-runs all three
     * adapter inits each time.
     */
    private static void UnityApiInit() {
        //Payment
        UnityYodo1Payment.init();
        //Account
        UnityYodo1UserAccount.init();
        //Notification
        UnityYodo1Notification.init();
    }

    @Override
    public void share(final String gameObject, final String callbackName, String jsonStr) {
        // The info object exists before parsing starts, so if jsonStr is not valid JSON the share
        // still goes ahead with whatever fields were set before the exception, possibly none.
        ChannelShareInfo channelShareInfo = new ChannelShareInfo();
        String qrText = "";
        String qrLogo = "";
        String gameLogo = "";
        String shareTitle = "";
        String imagePath = "";
        String shareDesc = "";
        String shareUrl = "";
        // Stays -1 only if parsing fails before snsType is read, because optInt yields 0 when the
        // key is absent.
        int channelType = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString returns an empty string for a missing key, so absent fields become ""
            // rather than null.
            qrText = jsonObject.optString("qrText");
            shareUrl = jsonObject.optString("url");
            imagePath = jsonObject.optString("image");
            qrLogo = jsonObject.optString("qrLogo");
            shareTitle = jsonObject.optString("title");
            shareDesc = jsonObject.optString("desc");
            gameLogo = jsonObject.optString("gameLogo");
            channelType = jsonObject.optInt("snsType");
            // Picture sharing is enabled only when image names an existing file; a missing key
            // gives an empty path that does not exist, so the flag keeps its default.
            File file = new File(imagePath);
            if(file.exists()){
                YLog.e("image存在");
                channelShareInfo.setIsSharePic(true);
            }
            channelShareInfo.setShareUrl(shareUrl);
            channelShareInfo.setImgPath(imagePath);
            // The request's qrLogo goes to the icon name, while gameLogo becomes the QR share
            // logo.
            channelShareInfo.setIconName(qrLogo);
            channelShareInfo.setQrShareLogo(gameLogo);
            channelShareInfo.setQrText(qrText);
            channelShareInfo.setShareTitle(shareTitle);
            channelShareInfo.setShareDesc(shareDesc);
            channelShareInfo.setShareChannel(channelType);

            // The composite image defaults to true when the key is missing, and only an explicit
            // false turns it off.
            if (jsonObject.has("composite")) {
                channelShareInfo.setNeedCompositeImg(jsonObject.optBoolean("composite"));
            } else {
                channelShareInfo.setNeedCompositeImg(true);
            }

            YLog.d("shareTitle=="+shareTitle+"qrText=="+qrText+"shareLogo=="+gameLogo
                    + "shareDesc==" + shareDesc
                    + "imagePath==" + imagePath
                    + "shareUrl==" + shareUrl);

        } catch (JSONException e) {
            e.printStackTrace();
            YLog.d("UnityYodo1SDK share", e);
        }
        // This runs even after a JSONException, so a malformed request still reaches Yodo1Game and
        // any result it reports is sent back to Unity.
        Yodo1Game.share(Yodo1Builder.getInstance().getActivity(), channelShareInfo, new Yodo1ShareCallback() {
            @Override
            public void onResult(int resultCode, String msg, Yodo1SNSType type) {
                // Every share result is tagged 4001, and snsType is added only when the callback
                // names a channel (see convertShareToJsonStr).
                unitySendMessage(gameObject, callbackName, convertShareToJsonStr(4001, resultCode, type));
            }
        });
    }

    @Override
    public String getSDKVersion() {
        return Yodo1Game.getSDKVersion();
    }

    @Override
    public void setTagForUnderAgeOfConsent(boolean underAge) {
        Yodo1Game.setTagForUnderAgeOfConsent(underAge);
    }

    @Override
    public boolean getTagForUnderAgeOfConsent() {
        return Yodo1Game.getTagForUnderAgeOfConsent();
    }

    @Override
    public void setUserConsent(boolean consent) {
        Yodo1Game.setUserConsent(consent);
    }

    @Override
    public boolean getUserConsent() {
        return Yodo1Game.getUserConsent();
    }

    @Override
    public void setDoNotSell(boolean doNotSell) {
        Yodo1Game.setDoNotSell(doNotSell);
    }

    @Override
    public boolean getDoNotSell() {
        return Yodo1Game.getDoNotSell();
    }

    @Override
    public void showUserConsent(final String gameObject, final String callbackName) {
        Yodo1Game.showUserConsent(new Yodo1UserContentCallback() {
            @Override
            public void onResult(boolean accept, int yearOfBirth, int gdprLimit, String userId, String country, String state, String variant) {
                try {
                    final JSONObject jsonObject = new JSONObject();
                    // A value of 0 or less is not stored on the ops user, but it still feeds the
                    // comparisons below.
                    if (yearOfBirth > 0) {
                        Yodo1OpsUser.getInstance().getUser().setAge(yearOfBirth);
                    }

                    // Both flags compare the callback's yearOfBirth value directly. For example,
                    // yearOfBirth 10 with gdprLimit 16 makes both flags true, so the under-age tag
                    // and do-not-sell are set and consent is cleared; yearOfBirth 20 with
                    // gdprLimit 16 makes all three go the other way.
                    boolean isCoppaChild = yearOfBirth < 13;
                    boolean isGdprChild = yearOfBirth < gdprLimit;
                    Yodo1Game.setTagForUnderAgeOfConsent(isCoppaChild);
                    Yodo1Game.setDoNotSell(isGdprChild);
                    Yodo1Game.setUserConsent(!isGdprChild);

                    jsonObject.put("resulType", 8001);
                    jsonObject.put("accept", accept);
                    // When the user declines, the age sent to Unity is fixed at 100 instead of the
                    // reported value.
                    jsonObject.put("age", accept ? yearOfBirth : 100);
                    jsonObject.put("isCoppaChild", isCoppaChild);
                    jsonObject.put("isGdprChild", isGdprChild);
                    unitySendMessage(gameObject, callbackName, jsonObject.toString());
                } catch (JSONException e) {
                    // A JSON failure is only logged, so Unity gets no consent message in that
                    // case, even though the privacy flags above were already applied.
                    YLog.d(TAG, e);
                }
            }
        });
    }

    private static final String TAG = "UnityYodo1SDK";


    /**
     * Builds the share result payload; on a JSONException it returns the keys added so far rather
     * than null.
     */
    private static String convertShareToJsonStr(int resultType, int rescode, Yodo1SNSType channelType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resulType", resultType);
            jsonObject.put("code", rescode);
            if (channelType != null) {
                jsonObject.put("snsType", channelType.getValue());
            }
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
        return jsonObject.toString();
    }

    @Override
    public void setDebug(boolean isDebug) {
        Yodo1Game.setDebug(isDebug);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Yodo1Game.onCreate(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Yodo1Game.onDestroy(activity);
    }

    @Override
    public void onApplicationAttachBaseContext(Application application, Context base) {
        Yodo1Game.attachBaseContextApplication(application, base);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Yodo1Game.onResume(activity);
    }

    @Override
    public void onActivityRestart(Activity activity) {
        Yodo1Game.onRestart(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Yodo1Game.onPause(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Yodo1Game.onStart(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Yodo1Game.onStop(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Unlike the other lifecycle forwards, the activity-result, new-intent and permission
        // callbacks pass Yodo1Builder's activity instead of the activity argument.
        Yodo1Game.onActivityResult(Yodo1Builder.getInstance().getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        Yodo1Game.onNewIntent(Yodo1Builder.getInstance().getActivity(), intent);
    }

    @Override
    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        Yodo1Game.onActivityConfigChange(activity, newConfig);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Yodo1Game.onActivitySaveInstanceState(activity, outState, null);
    }

    @Override
    public void onActivityBackPress(Activity activity) {
        Yodo1Game.onBackPressed(activity);
    }

    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Yodo1Game.onRequestPermissionsResult(Yodo1Builder.getInstance().getActivity(), requestCode, permissions, grantResults);
    }

    @Override
    public void onApplicationOnCreate(Application application) {
        Yodo1Game.onCreateApplication(application);
    }

    @Override
    public void onApplicationOnTerminate(Application application) {

    }

    @Override
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        Yodo1Game.onConfigurationChanged(application, newConfig);
    }

    @Override
    public void onApplicationOnLowMemory(Application application) {
        Yodo1Game.onLowMemoryApplication(application);
    }

    @Override
    public void onApplicationOnTrimMemory(Application application, int level) {
        Yodo1Game.onTrimMemoryApplication(application, level);
    }

    /**
     * Single outlet for messages to Unity, also used by UnityYodo1UserAccount; gameObject and
     * callbackName select the receiver of the JSON message.
     */
    public static void unitySendMessage(String gameObject, String callbackName, String message) {
        Yodo1BridgeUtils.sendMessage(gameObject, callbackName, message);
    }
}
