/*
 * Initializes the OperateCenter SDK once per application process and routes its account events
 * back into the host SDK. onApplicationCreate must run first: it reads the game key into
 * SdkConfig4399.APPKEY and clears initFlag. onActivityCreate then builds the OperateConfig with
 * that key and calls init only while initFlag is false. The global listener sends logout to
 * AccountAdapter4399.logoutHandler or to a reflective logout, and sends a successful account
 * switch to a reflective login. Every other lifecycle hook is empty.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import java.lang.reflect.Method;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.User;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.sdk.account.AccountAdapter4399;
import com.drateno.sdk.adapter.function.BasicAdapterBase;

/**
 * 4399sdk初始化
 */
public class BasicAdapter4399 extends BasicAdapterBase {

	/**
	 * This flag is static, so all instances share it. It is set true before init's listener has
	 * reported, so later activity creates skip initialization even if the first init has not yet
	 * finished.
	 */
	public static boolean initFlag = false;

	public void onApplicationAttach(Application application, Context base) {
	}

	public void onApplicationCreate(Application application) {
		// This must run before onActivityCreate, because the OperateConfig builder passes APPKEY
		// as the game key; it also resets initFlag so the next activity create initializes again.
		SdkConfig4399.APPKEY = YPropertiesUtils.getInstance().getBasicConfigValue(SdkConfig4399.APPKEY_4399);
		YLog.d(SdkConfig4399.TAG, "onApplicationCreate appKey:"+SdkConfig4399.APPKEY);
		initFlag=false;
	}

	public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
	}

	public void onApplicationTrimMemory(Application application, int level) {
	}

	public void onApplicationLowMemory(Application application) {
	}

	public void onActivityCreate(final Activity activity) {

		String sdkOrient = YPropertiesUtils.getInstance().getBasicConfigValue(SdkConfig4399.CONFIG_KEY_COMMON_ORIENT);
		int orientation;
		// Only the exact value "landscape" selects sensor landscape; any other value, including a
		// missing one, gives sensor portrait. Calling equals on the literal keeps a null config
		// value from throwing.
		if ("landscape".equals(sdkOrient)) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		} else {
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		}

		//初始化
		if(!initFlag)
		{
			initFlag=true;
			YLog.d(SdkConfig4399.TAG, "onCreate OperateCenter init.");
			OperateCenter m4399OC = OperateCenter.getInstance();
			m4399OC.setConfig(new OperateConfig.Builder(activity)
					.setDebugEnabled(false)
					.setOrientation(orientation)
					.setPopLogoStyle(OperateConfig.PopLogoStyle.POPLOGOSTYLE_ONE)
					.setPopWinPosition(OperateConfig.PopWinPosition.POS_LEFT)
					.setSupportExcess(true)
					.setGameKey(SdkConfig4399.APPKEY)
					.compatNotch(true)
					.build()
			);

			m4399OC.init(activity, new OperateCenter.OnInitGlobalListener() {

				@Override
				public void onInitFinished(boolean isSuccessful, User user) {
					YLog.d(SdkConfig4399.TAG, "onInitFinished, isLogin: " + isSuccessful
							+",userInfo:"+(user==null?"":user.toString()));
				}

				@Override
				public void onUserAccountLogout(boolean fromUserCenter) {
					YLog.d(SdkConfig4399.TAG, "onUserAccountLogout,  fromUserCenter: "
							+ (fromUserCenter ? "从用户中心退出" : "不是从用户中心退出"));
					// When AccountAdapter4399 has a logoutHandler set, that handler receives
					// MSG_CODE_SUCCESS; otherwise the logout is pushed to the user center through
					// reflection.
					if(AccountAdapter4399.logoutHandler!=null){
						AccountAdapter4399.logoutHandler.sendEmptyMessage(AccountAdapter4399.MSG_CODE_SUCCESS);
					}else{
						logout(activity);
					}
				}

				@Override
				public void onSwitchUserAccountFinished(boolean isSuccess, User switchUser) {
					YLog.d(SdkConfig4399.TAG, "Switch Account: " + (isSuccess ? "从用户中心切换用户" : "不是从用户中心切换用户"));
					//用户切换数据登录
					YLog.d(SdkConfig4399.TAG, "onSwitchUserAccountFinished, isSwitch: " + isSuccess
							+", "+(switchUser==null?"":switchUser.toString()));

					// Only a successful switch logs in again. A null switchUser still goes ahead,
					// passing an empty state and uid.
					if (isSuccess) {
						// 在此完成数据的处理工作。
						String state =switchUser==null?"":switchUser.getState();
						String uid = switchUser==null?"":switchUser.getUid();
						loginOps(activity,state,uid);
					}
				}

			});
		}
		else{
			YLog.d(SdkConfig4399.TAG, "onCreate OperateCenter has init.4399.已经初始化,return.");
		}
	}

	public void onActivityStart(Activity activity) {
	}

	public void onActivityResume(Activity activity) {
	}

	public void onActivityPause(Activity activity) {
	}

	public void onActivityStop(Activity activity) {
	}

	public void onActivityNewIntent(Activity activity, Intent intent) {
		
	}

	public void onActivityBackPressed(Activity activity) {
		
	}

	public void onActivityRestart(Activity activity){
	}

	public void onActivityDestroy(Activity activity) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}


	public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

	}

	/**
	 * Gets the helper singleton through its static getInstance, then calls loginOps with true and
	 * an empty last argument. Any reflection or invocation failure is only logged, so the switch
	 * is dropped without telling the caller.
	 */
	private static void loginOps(Activity activity,String state,String uid) {
		try {
			Class<?> helperClass = Class.forName("com.drateno.android.sdk.helper.Yodo1AccountHelper");
			Method loginHelperMethod = helperClass.getDeclaredMethod(
					"loginOps", Activity.class, boolean.class,
					String.class, String.class, String.class);
			Object helper = helperClass.getMethod("getInstance").invoke(null);
			loginHelperMethod.invoke(helper,
					activity, true, state,
					uid, "");
		} catch (Exception e) {
			YLog.i(SdkConfig4399.TAG, e);
		}

	}

	/**
	 * Creates a new user center through its no-argument constructor on each call and calls logout
	 * on it; failures are only logged.
	 */
	private static void logout(Activity activity){
		try
		{
			Class<?> userCenterClass = Class.forName("com.drateno.android.sdk.open.Yodo1UserCenter");
			Method logoutMethod = userCenterClass.getDeclaredMethod("logout", Activity.class);
			Object userCenter = userCenterClass.newInstance();
			logoutMethod.invoke(userCenter, activity);
		}
		catch (Exception e)
		{
			YLog.i(SdkConfig4399.TAG, e);
		}
	}
}
