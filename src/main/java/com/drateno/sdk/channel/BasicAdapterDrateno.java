/*
 * Application and activity hooks for the built-in channel. All are empty except two:
 * onActivityResult delivers a login screen's result to the static
 * AccountAdapterDrateno.yodo1loginCallback, and isMusicEnabled defers to the base class.
 */
package com.drateno.sdk.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.drateno.android.sdk.view.UIUtils;
import com.drateno.sdk.account.AccountAdapterDrateno;
import com.drateno.sdk.adapter.function.BasicAdapterBase;

/**
 * 应用相关内容,渠道SDK自行实现
 */
public class BasicAdapterDrateno extends BasicAdapterBase
{

    public BasicAdapterDrateno()
    {
    }
    
    public void onApplicationAttach(Application application, Context base)
    {
    }
    
    public void onApplicationCreate(Application application)
    {
    }
    
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig)
    {
    }
    
    public void onApplicationTrimMemory(Application application, int level)
    {
    }
    
    public void onApplicationLowMemory(Application application)
    {
    }
    
    public void onActivityCreate(Activity activity)
    {
    }
    
    public void onActivityStart(Activity activity)
    {
    }
    
    public void onActivityResume(Activity activity)
    {
    }
    
    public void onActivityPause(Activity activity)
    {
    }
    
    public void onActivityStop(Activity activity)
    {
    }
    
    public void onActivityNewIntent(Activity activity, Intent intent)
    {
    }
    
    public void onActivityBackPressed(Activity activity)
    {
    }
    
    public void onActivityRestart(Activity activity)
    {
    }
    
    public void onActivityDestroy(Activity activity)
    {
    }
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
		// This runs for every result, whatever the request code, before the login check.
		UIUtils.HideSoftInput(activity, null);
        // 2020 is the request code this method treats as a login result; other codes do nothing
        // beyond hiding the keyboard.
        if (requestCode == 2020)  
        {
			// The callback is cleared after this block even when data is null or no callback is
			// set, so each registered callback serves at most one 2020 result.
			if (AccountAdapterDrateno.yodo1loginCallback != null && data != null) {
				String msg = data.getStringExtra("msg");
				// resultCode 1 calls onLogin with the msg extra and two empty strings, and 2 calls
				// onFailed(1, 0, msg). Any other code, such as 0, calls onFailed(0, 0, msg).
				switch (resultCode) {
					case 1:
						AccountAdapterDrateno.yodo1loginCallback.onLogin(msg,"","");
						break;
					case 2:
						AccountAdapterDrateno.yodo1loginCallback.onFailed(
								1, 0, msg);
						break;
					default:
						AccountAdapterDrateno.yodo1loginCallback.onFailed(0, 0,
								msg);
						break;
				}
			}
			//清空登录回调
			AccountAdapterDrateno.yodo1loginCallback = null;
		}
        
    }


	public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

	}
	
	@Override
	public boolean isMusicEnabled(Activity activity)
	{
		return super.isMusicEnabled(activity);
	}

}
