/*
 * Default account, cloud-save, achievement, leaderboard, capture and protection-timer hooks that a
 * channel adapter subclass overrides. Every method here does nothing or returns false or null, so
 * a false return marks the feature as unhandled. Only loadToCloud, getAchievementSteps and logout
 * also invoke a non-null callback, so callers waiting on those callbacks still get an answer. No
 * state is kept, so the methods can be called in any order.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.content.Context;

import com.drateno.sdk.adapter.callback.ChannelSDKImpubicProtectTimerCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKIndentifyUserCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.entity.User;

/**
 * 账号相关的功能,需要渠道SDK自行实现
 */
public class AccountAdapterBase
{
    public boolean hasSupport()
    {
    	return false;
    }
    
    public void submitUser(Activity activity, User user) {
		
	}
    public boolean loginCallback(Activity activity, boolean state, String data, int loginType, String msg)
    {
        return false;
    }
    
    /**
     * Reports status 0 with an explanatory message to a non-null callback, then returns false;
     * with a null callback, only the false return signals that the feature is not supported.
     */
    public boolean loadToCloud(Context context, String uid, ChannelSDKPayCallback callback)
    {
        if (callback != null) {
            callback.onResult(0, 0, "cloud load is not supported by this channel");
        }
        return false;
    }

    public boolean saveToCloud(Context context, String uid, String data)
    {
        return false;
    }
    
    public boolean login(Activity activity, boolean isChange, String uid, ChannelSDKLoginCallback callback)
    {
        return false;
    }
    
    /**
     * Returns null rather than an empty array, so callers must null-check before iterating.
     */
    public String[] getLoginPermissions()
    {
        return null;
    }
    
    public boolean saveLoginUserInfo(Activity activity,User user,String state)
    {
        return false;
    }
    
    /**
     * Unlike loadToCloud, this reports status 1, and its message says the channel has no logout
     * and treats it as a success by default; the method still returns false.
     */
    public boolean logout(Activity activity, ChannelSDKPayCallback callback)
    {
        if (null != callback)
        {
            callback.onResult(1, 0, "渠道没有实现登出方法, 默认成功");
        }
        return false;
    }
    
    public boolean isLoggin(Context context)
    {
        return false;
    }
    
    public boolean achievementsOpen(Activity activity)
    {
        return false;
    }
    
    public boolean achievementsUnlock(Activity activity, String achievementID,int count)
    {
    	return false;
    }
    
    /**
     * Follows the same pattern as loadToCloud: status 0 goes to a non-null callback, then the
     * method returns false.
     */
    public boolean getAchievementSteps(Activity activity,ChannelSDKPayCallback callback)
    {
        if (callback != null) {
            callback.onResult(0, 0, "achievement steps are not supported by this channel");
        }
    	return false;
    }
    
    public boolean updateScore(Activity activity, String leaderboardID,long score)
    {
    	return false;
    }
    
    public boolean openLeaderboards(Activity activity)
    {
    	return false;
    }
    
    public boolean openAssignLeaderboards(Activity activity,String leaderboardID)
    {
    	return false;
    }
    
    public boolean isCaptureSupported(Activity activity)
    {
    	return false;
    }
    
    public void screenRecording(Activity activity)
    {
    	
    }

    public boolean initImpubicProtectSystem(Activity activity,ChannelSDKImpubicProtectTimerCallback timerCallback,Yodo1ResultCallback initCallback)
    {return false;}

    public boolean indentifyUser(Activity activity,String idCardNo,ChannelSDKIndentifyUserCallback callback)
    {return false;}

    public boolean startImpubicProtectKeeper(Activity activity)
    {return false;}

    public boolean endImpubicProtectKeeper(Activity activity)
    {return false;}
}
