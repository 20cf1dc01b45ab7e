/*
 * Plugs the 4399 OperateCenter into UIAdapterBase. The splash logo name is chosen from the
 * configured orientation. Community, forum and feedback requests open the matching OperateCenter
 * screens. On exit, OperateCenter asks whether to quit and the listener reports the answer to the
 * callback; quitting then ends the process on the main thread.
 */
package com.drateno.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.m4399.operate.OperateCenter;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.function.UIAdapterBase;
import com.drateno.sdk.basic.SdkConfig4399;

public class UIAdapter4399 extends UIAdapterBase {

	private final static String TAG = "ChannelAdapter4399";


	@Override
	public String getChannelLogoName(Context ctx) {
		// The literal is on the left so a missing config value gives false; only an exact
		// "landscape" picks the landscape splash, and anything else falls back to portrait.
		if ("landscape"
				.equals(YPropertiesUtils.getInstance().getBasicConfigValue(SdkConfig4399.CONFIG_KEY_COMMON_ORIENT))) {
			return "drateno_splash_4399_landscape";//横版游戏
		} else {
			return "drateno_splash_4399_portrait";//竖版游戏
		}
	}
	@Override
	public boolean hasCommunity() {
		YLog.d(TAG, " hasCommunity");
		return true;
	}

	@Override
	public void openCommunity(Activity activity, final ChannelSDKPayCallback callback) {
		YLog.d(TAG, " openCommunity,startGameBox");
		OperateCenter.getInstance().startGameBox(activity);

	}

	@Override
	public void openBBS(Activity activity) {
		YLog.d(TAG, " openBBS,showGameForum");
		OperateCenter.getInstance().showGameForum(activity);
	}

	@Override
	public void openFeedback(Activity activity) {
		YLog.d(TAG, " openFeedback,showGameCommentArea");
		OperateCenter.getInstance().showGameCommentArea(activity);
	}

	@Override
	public void exit(final Activity activity, final ChannelSDKPayCallback callback) {
		try{
			// OperateCenter makes the quit decision and answers later through this listener. The
			// callback gets code 1 for quit and 0 for stay.
			OperateCenter.getInstance().shouldQuitGame(activity, new OperateCenter.OnQuitGameListener() {
				@Override
				public void onQuitGame(boolean isQuitGame) {
					YLog.d(TAG, "Quit game? " + isQuitGame);
					if (isQuitGame) {
						 // 退出游戏
						try {
							if (callback != null) {
								YLog.d(TAG, "4399 callUnity success");
								callback.onResult(1, 0, "");
							}
						} catch (Exception e) {
							YLog.i(TAG, e);
						}
						killExit();

					} else {
						// 不退出游戏
						if (callback != null) {
							YLog.d(TAG, "4399 callUnity Failed");
							callback.onResult(0, 0, "");
						}
					}
				}
			});
		}catch(Exception e){
			// If asking OperateCenter throws, the process ends without calling the callback.
			killExit();
		}
	}

	private void killExit(){
		YLog.d(TAG, "4399 killExit in sdk.");
		// Posting to the main looper makes System.exit run after work already queued on the main
		// thread, not inside the caller's stack.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				YLog.i("4399 call killSelf,in sdk.");
				System.exit(0);
			}
		});
			
	}
}
