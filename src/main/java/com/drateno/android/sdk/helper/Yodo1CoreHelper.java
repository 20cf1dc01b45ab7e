/*
 * Wires the SDK into the host app. It is a lazily created singleton that forwards each
 * application, activity and splash lifecycle event to the payment, share and analytics helpers.
 * initSDK stores the game key and region in Yodo1Builder, starts the online-config fetch and saves
 * the agreement links. onSplashCreate runs initSDK automatically when Yodo1Builder already holds a
 * key. share and verifyActivationcode hand work to a channel share adapter or to Yodo1VerifyHelper
 * and report back through the caller's callback. onActivityDestroy tears down the shared HTTP,
 * online-config and cache state after the helpers have run their own destroy steps.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.base.Yodo1OpsCallback;
import com.drateno.android.sdk.callback.Yodo1UserContentCallback;
import com.drateno.android.sdk.callback.Yodo1VerifyCodeCallback;
import com.drateno.android.sdk.kit.YCacheUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfigListener;
import com.drateno.android.sdk.open.Yodo1Game;
import com.drateno.android.sdk.ops.Yodo1VerifyHelper;
import com.drateno.android.sdk.unity.UnityYodo1Payment;
import com.drateno.android.sdk.unity.UnityYodo1UserAccount;
import com.drateno.android.sdk.unity.local.UnityYodo1Notification;
import com.drateno.sdk.adapter.ILifecycle;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.share.ShareAdapterBase;
import com.drateno.sdk.share.Yodo1ShareAdapterFactory;
import com.drateno.sdk.share.callback.Yodo1ShareCallback;
import com.drateno.sdk.share.entry.ChannelShareInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1CoreHelper implements ILifecycle {
	private static final String TAG = "[Yodo1CoreHelper]";
	/** 单实例 */
	private static Yodo1CoreHelper instance;
	/**
	 * 单例模式
	 * @return
	 */
	public static Yodo1CoreHelper getInstance() {
		// The instance is created on the first call, and every later call returns that same
		// object.
		if (instance == null) {
			instance = new Yodo1CoreHelper();
		}
		return instance;
	}
	
	private Yodo1CoreHelper() {}
	
	/**
	 * 初始化 Drateno SDK
	 * @param activity
	 * @param gameAppkey
	 * @param regionCode
	 */
	public void initSDK(final Activity activity, String gameAppkey, String regionCode) {
		// The key and region go into the shared Yodo1Builder first, because onSplashCreate reads
		// them back from there. The online-config fetch result is only logged, and the agreement
		// query starts at once without waiting for that fetch.
		Yodo1Builder.getInstance().setGameAppkey(gameAppkey);
		Yodo1Builder.getInstance().setRegionCode(regionCode);
		Yodo1OnlineConfig.getInstance().init(activity, gameAppkey);
		// 获取在线配置数据
		Yodo1OnlineConfig.getInstance().getOnlineConfig(activity, new Yodo1OnlineConfigListener() {
			@Override
			public void getDataFinish(int code, String e) {
				YLog.d(TAG, "getOnlineConfig code: " + code);
			}
		});
		
		queryUserAgreementHasUpdate(activity);
	}

	/**
	 * 查询协议是否有更新
	 * @param activity
	 */
	private void queryUserAgreementHasUpdate(final Activity activity) {
		// Only the two agreement URLs are used: they are written to shared preferences under the
		// Yodo1UIHelper keys, replacing any links saved earlier. The update flag and the edition
		// and version numbers are ignored.
		Yodo1UIHelper.getInstance().getOnlineUserConsent(new Yodo1UserContentCallback() {
			@Override
			public void onResult(boolean hasUpdates, int license_edition, int license_version, String license_info_term_url, String license_info_term,
								 String license_info_privacy_url, String license_info_privacy) {
				YLog.d(TAG, "queryOnlineUserConsent updateLink done.");
				YLog.d(TAG, "queryOnlineUserConsent license_info_term: " + license_info_term_url);
				YLog.d(TAG, "queryOnlineUserConsent license_info_privacy: " + license_info_privacy_url);
				
				YSharedPreferences.put(activity, Yodo1UIHelper.TERMSAGREEMENT_LINK, license_info_term_url);
				YSharedPreferences.put(activity, Yodo1UIHelper.PLOICYAGREEMENT_LINK, license_info_privacy_url);
			}
		});
	}
	
	/**
	 * 社交分享（推荐）
	 * @param activity
	 * @param channelShareInfo
	 * @param shareCallback
	 */
	public void share(final Activity activity, final ChannelShareInfo channelShareInfo, final Yodo1ShareCallback shareCallback) {
		YLog.d(TAG, "share call ...ChannelShareInfo:" + channelShareInfo);
		// The adapter is looked up inside the runnable so that the lookup and showShare both run
		// on the UI thread.
		Runnable runnable = new Runnable() {
			public void run() {
				String channelCode = YSdkUtils.getChannelCode(activity);
				ShareAdapterBase shareAdapterBase = Yodo1ShareAdapterFactory.getInstance().getShareAdapter(channelCode);
				// The channel's own adapter is used only if it exists and reports that it can show
				// a share. Otherwise the generic "Drateno" adapter is tried.
				if (null == shareAdapterBase || !shareAdapterBase.hasShowShare()) {
					shareAdapterBase = Yodo1ShareAdapterFactory.getInstance().getShareAdapter("Drateno");
				}
				YLog.d(TAG, channelCode + "渠道调用分享方法.shareAdapterBase = " + shareAdapterBase);
				
				try {
					if (shareAdapterBase != null) {
						shareAdapterBase.showShare(activity, channelShareInfo, shareCallback);
					} else {
						// Result code 2 is sent only when even the fallback adapter is missing.
						shareCallback.onResult(2, "没有可以用于分享的客户端平台", null);
					}
				} catch (Exception exception) {
					// An exception thrown by showShare is logged here, and the caller's callback
					// is not invoked for that attempt.
					YLog.e(TAG, exception);
				}
			}
		};
		// On the main thread the share runs synchronously. From any other thread it is posted to
		// the activity's UI queue and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			activity.runOnUiThread(runnable);
		}
	}

	/**
	 * 激活码校验（推荐）
	 * @param activation_code
	 * @param callback
	 */
	public void verifyActivationcode(String activation_code, final Yodo1VerifyCodeCallback callback) {
		YLog.d(TAG, "verifyActivationcode ...activation_code:" + activation_code);
		// The channel code comes from Yodo1Builder, unlike share, which reads it from the activity
		// through YSdkUtils.
		String channelCode = Yodo1Builder.getInstance().getChannelCode();
		Yodo1VerifyHelper.getInstance().VerifyActivationcode(channelCode, activation_code, new Yodo1OpsCallback() {
			@Override
			public void onResult(ResultCode resultCode, String response) {
				if (resultCode == ResultCode.Success) {
					JSONObject reward = null;
					String comment = "";
					// If the JSON lacks "reward", parsing stops there and comment stays empty. If
					// only "comment" is missing, reward keeps its parsed value.
					try {
						JSONObject jsonObject = new JSONObject(response);
						reward = jsonObject.getJSONObject("reward");
						comment = jsonObject.getString("comment");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A server success is always reported as Success with code 0, even when the
					// response body could not be parsed.
					callback.onResult(Yodo1ResultCallback.ResultCode.Success, 0, "success", reward, comment);
				} else {
					JSONObject error_response = null;
					try {
						if (response != null) {
							error_response = new JSONObject(response);
						}
					} catch (JSONException e) {
						YLog.d(TAG, e);
					}
					// A null or unparseable error body yields code -1 and a null message.
					int error_code = -1;
					String error = null;
					if (error_response != null) {
						// For a parsed body without these keys, optInt gives 0 and optString gives
						// an empty string.
						error_code = error_response.optInt("error_code");
						error = error_response.optString("error");
					}
					callback.onResult(Yodo1ResultCallback.ResultCode.Failed, error_code, error, null, "");
				}
			}
		});
	}
	  
	public void onSplashCreate(final Activity activity) {
		YLog.d(TAG, "onSplashCreate activity:" + activity);
		// The activity is registered with Yodo1Builder before the payment and analytics helpers
		// see it.
		Yodo1Builder.getInstance().setActivity(activity);
		Yodo1PayHelper.getInstance().onSplashCreate(activity);
		Yodo1AnalyticsHelper.getInstance().onSplashCreated(activity);
		
		String gameAppkey = Yodo1Builder.getInstance().getGameAppkey();
		String regionCode = Yodo1Builder.getInstance().getRegionCode();
		// Auto-init happens only when a game key was already stored, for example by an earlier
		// initSDK call. A null or empty key skips initSDK and the Unity bridges.
		if (!TextUtils.isEmpty(gameAppkey)) {
			YLog.d(TAG, "Yodo1SDK autoInit,Properties hasValue gameAppkey:" + gameAppkey + " regionCode:" + regionCode);
			initSDK(activity, gameAppkey, regionCode);

			// The Unity payment, account and notification bridges are initialised only after
			// initSDK has stored the key and region.
			UnityYodo1Payment.init();
			UnityYodo1UserAccount.init();
			UnityYodo1Notification.init();
		}
	}
	
	/**
	 * The remaining splash callbacks go only to Yodo1PayHelper. Splash new-intent and restart are
	 * also passed on to analytics.
	 */
	public void onSplashStart(Activity activity) {
		YLog.d(TAG, "onSplashStart activity:" + activity);
		Yodo1PayHelper.getInstance().onSplashStart(activity);
	}
	
	public void onSplashResume(Activity activity) {
		YLog.d(TAG, "onSplashResume activity:" + activity);
		Yodo1PayHelper.getInstance().onSplashResume(activity);
	}
	
	public void onSplashPause(Activity activity) {
		YLog.d(TAG, "onSplashPause activity:" + activity);
		Yodo1PayHelper.getInstance().onSplashPause(activity);
	}
	
	public void onSplashStop(Activity activity) {
		YLog.d(TAG, "onSplashStop activity:" + activity);
		Yodo1PayHelper.getInstance().onSplashStop(activity);
	}
	
	public void onSplashDestroy(Activity activity) {
		YLog.d(TAG, "onSplashDestroy activity:" + activity);
		Yodo1PayHelper.getInstance().onSplashDestroy(activity);
	}
	
	public void onSplashNewIntent(Activity activity, Intent intent) {
		YLog.d(TAG, "onSplashNewIntent activity:" + activity);
		Yodo1PayHelper.getInstance().onSplashNewIntent(activity, intent);
		Yodo1AnalyticsHelper.getInstance().onSplashNewIntent(activity, intent);
	}
	
	public void onSplashRestart(Activity activity) {
		YLog.d(TAG, "onSplashRestart activity:" + activity);
		Yodo1PayHelper.getInstance().onSplashRestart(activity);
		Yodo1AnalyticsHelper.getInstance().onSplashRestart(activity);
	}
	
	public void onSplashActvityResult(Activity activity, int requestCode,int resultCode, Intent data) {
		YLog.d(TAG, "onSplashActvityResult activity:" + activity);
		Yodo1PayHelper.getInstance().onSplashActvityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onApplicationAttach(Application application, Context base) {
		// Application-level events reach payment. Create also reaches share and analytics, while
		// low-memory, trim and configuration changes go to payment alone.
		Yodo1PayHelper.getInstance().onApplicationAttach(application, base);
	}

	@Override
	public void onApplicationCreate(Application application) {
		Yodo1PayHelper.getInstance().onCreateApplication(application);
		Yodo1ShareHelper.getInstance().onCreateApplication(application);
		Yodo1AnalyticsHelper.getInstance().onApplicationCreate(application);
	}

	@Override
	public void onApplicationLowMemory(Application application) {
		Yodo1PayHelper.getInstance().onLowMemoryApplication(application);
	}

	@Override
	public void onApplicationTrimMemory(Application application, int level) {
		Yodo1PayHelper.getInstance().onTrimMemoryApplication(application, level);
	}

	@Override
	public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
		Yodo1PayHelper.getInstance().onConfigurationChanged(application, newConfig);
	}

	@Override
	public void onActivityCreate(Activity activity) {
		// The activity is stored in Yodo1Builder before any helper's create hook runs.
		Yodo1Builder.getInstance().setActivity(activity);
		Yodo1PayHelper.getInstance().onCreate(activity);
		Yodo1ShareHelper.getInstance().onCreate(activity);
		Yodo1AnalyticsHelper.getInstance().onActivityCreated(activity);

		String channelCode = YSdkUtils.getChannelCode(activity);
		// This is a substring test against the comma-joined text. A channel code of "GooglePlay"
		// or "Aptoide" is contained in it and skips the consent prompt, and any other code shows
		// it.
		if (!"GooglePlay,Aptoide".contains(channelCode)) {
			Yodo1Game.showUserConsent(null);
		}
	}

	@Override
	public void onActivityStart(Activity activity) {
		Yodo1ShareHelper.getInstance().onStart(activity);
		Yodo1PayHelper.getInstance().onStart(activity);
		Yodo1AnalyticsHelper.getInstance().onActivityStarted(activity);
	}

	@Override
	public void onActivityResume(Activity activity) {
		Yodo1PayHelper.getInstance().onResume(activity);
		Yodo1ShareHelper.getInstance().onResume(activity);
		Yodo1AnalyticsHelper.getInstance().onActivityResumed(activity);
	}

	@Override
	public void onActivityPause(Activity activity) {
		Yodo1PayHelper.getInstance().onPause(activity);
		Yodo1ShareHelper.getInstance().onPause(activity);
		Yodo1AnalyticsHelper.getInstance().onActivityPaused(activity);
	}

	@Override
	public void onActivityRestart(Activity activity) {
		Yodo1ShareHelper.getInstance().onRestart(activity);
		Yodo1PayHelper.getInstance().onRestart(activity);
		Yodo1AnalyticsHelper.getInstance().onActivityRestart(activity);
	}

	@Override
	public void onActivityStop(Activity activity) {
		Yodo1PayHelper.getInstance().onStop(activity);
		Yodo1ShareHelper.getInstance().onStop(activity);
		Yodo1AnalyticsHelper.getInstance().onActivityStopped(activity);
	}

	@Override
	public void onActivityDestroy(Activity activity) {
		Yodo1PayHelper.getInstance().onDestroy(activity);
		Yodo1ShareHelper.getInstance().onDestroy(activity);
		Yodo1AnalyticsHelper.getInstance().onActivityDestroyed(activity);
		
		// Shared network, online-config and cache state is released only after the three helpers
		// have handled the destroy.
		Yodo1HttpManage.getInstance().onDestroy();
		Yodo1OnlineConfig.getInstance().onDestroy();
		YCacheUtils.getInstanche().clear();
	}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Yodo1PayHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
		Yodo1ShareHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
		Yodo1AnalyticsHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}
	
	@Override
	public void onActivityNewIntent(Activity activity, Intent intent) {
		Yodo1PayHelper.getInstance().onNewIntent(activity, intent);
		Yodo1ShareHelper.getInstance().onNewIntent(activity, intent);
		Yodo1AnalyticsHelper.getInstance().onNewIntent(activity, intent);
	}

	@Override
	public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		// Permission results and back presses are forwarded to payment only.
		Yodo1PayHelper.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}

	@Override
	public void onActivityBackPressed(Activity activity) {
		Yodo1PayHelper.getInstance().onBackPressed(activity);
	}

}
