/*
 * Exposes native device, config, community, review and web-page functions through the bridge
 * interface. Each method logs the call and hands off to static helpers in Yodo1Game,
 * Yodo1GameUtils or YPropertiesUtils. Methods that need an Activity take it from the Yodo1Builder
 * singleton at call time instead of holding one. Results that arrive later (the alert button
 * choice, the exit result and activation-code verification) come back as strings through
 * UnityYodo1SDK.unitySendMessage, addressed to the object and method names the caller passed in.
 * showAlert and exit build their UI on the Activity's UI thread and return silently when no
 * Activity is set.
 */
package com.drateno.android.sdk.unity;

import android.app.Activity;
import android.view.View;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1VerifyCodeCallback;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.open.Yodo1Game;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.view.MaterialDialog;
import com.drateno.bridge.interfaces.Yodo1UtilsInterface;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1Utils implements Yodo1UtilsInterface {

	private static final String TAG = "UnityYodo1Utils";

	public String getDeviceId() {
        YLog.d(TAG, "Unity call Android --- getDeviceId ...");
		// The Activity is read from the Yodo1Builder singleton on every call, so whatever Activity
		// is current at that moment is used.
		return Yodo1GameUtils.getDeviceId(Yodo1Builder.getInstance().getActivity());
    }

	public String getUserId() {
        YLog.d(TAG, "Unity call Android --- getUserId ...");
		return Yodo1GameUtils.getUserId();
    }

	public String getConfigParameter(String key){
        YLog.d(TAG, "Unity call Android --- getConfigParameter ...");
		return Yodo1GameUtils.getConfigParameter(key);
	}

    @Override
    public void moreGame() {
        YLog.d(TAG, "Unity call Android --- moreGame ...");
        Yodo1Game.moreGame(Yodo1Builder.getInstance().getActivity());
    }

    @Override
    public boolean hasMoreGame() {
        YLog.d(TAG, "Unity call Android --- hasMoreGame ...");
        return Yodo1Game.hasMoreGame();
    }

    @Override
    public void openCommunity() {
        YLog.d(TAG, "Unity call Android --- openCommunity ...");
        Yodo1Game.openCommunity(Yodo1Builder.getInstance().getActivity(), null);
    }

    @Override
    public boolean hasCommunity() {
        YLog.d(TAG, "Unity call Android --- hasCommunity ...");
        return Yodo1Game.hasCommunity();
    }

    @Override
    public void openBBS() {
        YLog.d(TAG, "Unity call Android --- openBBS ...");
        Yodo1Game.openBBS(Yodo1Builder.getInstance().getActivity());
    }

    @Override
    public void openFeedback() {
        YLog.d(TAG, "Unity call Android --- openFeedback ...");
        Yodo1Game.openFeedback(Yodo1Builder.getInstance().getActivity());
    }

    public String getVersion() {
        YLog.d(TAG, "Unity call Android --- getVersion ...");
        return Yodo1GameUtils.getVersionName();
    }

    public String getPublishChannelCode() {
        YLog.d(TAG, "Unity call Android --- getPublishChannelCode ...");
        return Yodo1GameUtils.getPublishChannelCode();
    }

    @Override
    public String getSdkcode() {
        YLog.d(TAG, "Unity call Android --- getSdkcode ...");
        // Reads the "sdk_code" key from the basic configuration held by YPropertiesUtils, not
        // through Yodo1GameUtils like the other getters.
        return YPropertiesUtils.getInstance().getBasicConfigValue("sdk_code");
    }

    @Override
    public void openReviewPage() {
        YLog.d(TAG, "Unity call Android --- openReviewPage ...");
        Yodo1GameUtils.openReviewPage();
    }

    @Override
    public void openWebPage(String url, String title) {
        YLog.d(TAG, "Unity call Android --- openWebPage ...");
        Yodo1GameUtils.openWebPage(url, title);
    }

    /**
     * This overload passes only the address; the overload above also passes a title.
     */
    @Override
    public void openWebPage(String uri) {
        YLog.d(TAG, "Unity call Android --- openWebPage ...");
        Yodo1GameUtils.openWebPage(uri);
    }

    /**
     * Each button maps to a code sent as the message to callbackMethod on objectName: positive
     * sends "1", neutral "2" and negative "0". Every button dismisses the dialog before it sends,
     * so one click yields one code.
     */
    @Override
    public void showAlert(final String title,
                               final String message,
                               final String positiveButton,
                               final String negativeButton,
                               final String neutralButton,
                               final String objectName,
                               final String callbackMethod) {
        YLog.d(TAG, "Unity call Android --- showAlert ...");
        final Activity activity = Yodo1Builder.getInstance().getActivity();
        // Without an Activity no dialog is built and no code is ever sent back, so the caller
        // receives no answer.
        if (activity == null) {
            return;
        }
        // Views must be created on the UI thread, so the dialog is built inside this Runnable and
        // the method returns before the dialog appears.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                final MaterialDialog materialDialog = new MaterialDialog(activity);
                materialDialog.setCanceledOnTouchOutside(false);
                materialDialog.setTitle(title);
                materialDialog.setMessage(message);
                materialDialog.setPositiveButton(positiveButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                        UnityYodo1SDK.unitySendMessage(objectName, callbackMethod, "1");
                    }
                });

                materialDialog.setNeutralButton(
                        neutralButton,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                                UnityYodo1SDK.unitySendMessage(objectName, callbackMethod, "2");
                            }
                        });

                materialDialog.setNegativeButton(
                        negativeButton,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                                UnityYodo1SDK.unitySendMessage(objectName, callbackMethod, "0");
                            }
                        });

                try {
                    // If show throws, the exception is only logged. No dialog appears and no
                    // callback is sent.
                    materialDialog.setCanceledOnTouchOutside(false).show();
                } catch (Exception e) {
                    YLog.d(TAG, e);
                }
            }
        });
    }

    /**
     * Wraps only the code from Yodo1Game.exit in JSON before sending it; for example, code 1 is
     * sent as {"code":1}, and errorCode and msg are not forwarded.
     */
    public void exit(final String gameObject, final String callbackName){
        YLog.d(TAG, "Unity call Android --- exit ...");
		final Activity activity = Yodo1Builder.getInstance().getActivity();
        // Without an Activity the exit flow never starts and the callback is never sent.
        if(activity==null){
			return;
		}
        // Yodo1Game.exit is given the Activity, so the call is posted to the UI thread in case it
        // shows UI.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Game.exit(activity, new ChannelSDKPayCallback() {
                    @Override
                    public void onResult(int code, int errorCode, String msg) {
                        try {
                            JSONObject returnObject = new JSONObject();
                            returnObject.put("code", code);
                            UnityYodo1SDK.unitySendMessage(gameObject, callbackName, returnObject.toString());
                        } catch (Exception e){
                            // A failure while building or sending the JSON is only printed, so the
                            // caller gets no result.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });


    }

    @Override
    public String getCountryCode() {
        YLog.d(TAG, "Unity call Android --- getCountryCode ...");
        return Yodo1GameUtils.getCountryCode();
    }

    @Override
    public void verifyActivationcode(final String activationCode, final String gameObject, final String callbackName) {
        YLog.d(TAG, "Unity call Android --- verifyActivationcode ...");
        // Unlike showAlert and exit, this needs no Activity and is not moved to the UI thread; the
        // callback runs on whatever thread Yodo1Game calls it from.
        Yodo1Game.verifyActivationcode(activationCode, new Yodo1VerifyCodeCallback() {
            @Override
            public void onResult(Yodo1ResultCallback.ResultCode resultCode, int errorCode, String errorMsg, JSONObject reward, String rewardDes) {
                try {
                    JSONObject data = new JSONObject();
                    // The fixed "resulType" value 7001 goes into every payload, whatever the
                    // outcome, alongside the numeric result code from resultCode.value().
                    data.put("resulType", 7001);
                    data.put("code", resultCode.value());
                    // org.json drops a key whose value is null, so a missing reward, rewardDes or
                    // errorMsg is left out of the JSON entirely.
                    data.put("reward", reward);
                    data.put("rewardDes", rewardDes);
                    data.put("errorMsg", errorMsg);
                    data.put("errorCode", errorCode);
                    UnityYodo1SDK.unitySendMessage(gameObject, callbackName, data.toString());
                } catch (JSONException e) {
                    // On a JSONException nothing is sent back to the caller.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 保存用户选择的语言
     */
    @Override
    public void setLocalLanguage(String localLanguage) {
        YLog.d(TAG, "Unity call Android --- saveSelectLanguage ...");
        // The current Activity is passed as the context for storing the language.
        Yodo1GameUtils.setLocalLanguage(Yodo1Builder.getInstance().getActivity(), localLanguage);
    }

    @Override
    public String getTermsLink() {
        YLog.d(TAG, "Unity call Android --- getTermsLink ...");
        return Yodo1GameUtils.getTermsLink();
    }

    @Override
    public String getPolicyLink() {
        YLog.d(TAG, "Unity call Android --- getPolicyLink ...");
        return Yodo1GameUtils.getPolicyLink();
    }

    @Override
    public void saveToNativeRuntime(String key, String value) {
        YLog.d(TAG, "Unity call Android --- saveToNativeRuntime ...");
        // Pairs with getNativeRuntime below; both pass the key straight to Yodo1GameUtils.
        Yodo1GameUtils.saveToNativeRuntime(key, value);
    }

    @Override
    public boolean IsChineseMainland() {
        YLog.d(TAG, "Unity call Android --- IsChineseMainland ...");
        return Yodo1GameUtils.IsChineseMainland();
    }

    @Override
    public String getNativeRuntime(String key) {
        YLog.d(TAG, "Unity call Android --- getNativeRuntime ...");
        return Yodo1GameUtils.getNativeRuntime(key);
    }

}
