/*
 * Default UI hooks for a channel adapter. The logo-name, more-games, BBS, feedback, community and
 * float-button entries are empty or report no support, while exit and showChannelLogo do real
 * work. exit hands a main-looper Handler to a reflectively loaded exit routine and turns the
 * message that routine posts into a callback result. showChannelLogo fills a caller-supplied
 * container with a drawable looked up by name.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.reflect.Method;

import com.drateno.android.sdk.kit.RR;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;

/**
 * 界面相关的功能,需要渠道SDK自行实现
 */
public class UIAdapterBase
{
    @SuppressWarnings("unused")
    public void moreGame(Activity activity)
    {
    }
    
    public boolean hasMoreGame()
    {
        return false;
    }
    
    /**
     * This is the only hook here that defaults to true, so a subclass must override it to hide the
     * logo.
     */
    public boolean isShowYodo1Logo(Context context)
    {
        return true;
    }
    
    public void openBBS(Activity activity)
    {
    }
    
    public void openFeedback(Activity activity)
    {
    }
    
    @SuppressWarnings("unused")
    public void openCommunity(Activity activity, ChannelSDKPayCallback callback)
    {
    }
    
    public boolean hasCommunity()
    {
        return false;
    }
    
    public void showFloatButton(Activity activity, boolean isShow)
    {
    }
    
    /**
     * Messages arrive on the main thread because the Handler is bound to the main looper. A what
     * of 1 maps to callback status 1, and any other what, such as 0, maps to status 2; both use
     * detail 0 and an empty message.
     */
    public void exit(final Activity activity, final ChannelSDKPayCallback callback)
    {
        Handler handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == 1)
                {
                    if (callback != null)
                    {
                        callback.onResult(1, 0, "");
                    }
                }
                else
                {					
                    if (callback != null)
                    {
                        callback.onResult(2, 0, "");
                    }
                }
            }
        };
        
        // 反射退出方法
        try
        {
            // The class is loaded by name and created through its no-argument constructor. If the
            // class or method is missing, or invoke throws, the stack trace is printed and the
            // callback is never called.
            Class<?> uiUtilsClass = Class.forName("com.drateno.android.sdk.view.UIUtils");
            Method exitMethod = uiUtilsClass.getDeclaredMethod("exit", Activity.class, Handler.class);
            Object uiUtils = uiUtilsClass.newInstance();
            exitMethod.invoke(uiUtils, activity, handler);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * The white layout is built but never attached; only the image view is added to flContainer,
     * whose background is set white.
     */
    public void showChannelLogo(Activity activity, FrameLayout flContainer, String logoImgName) {
		
    	FrameLayout layout = new FrameLayout(activity);
    	layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	layout.setBackgroundColor(Color.WHITE);
    	
    	ImageView iv = new ImageView(activity);
    	flContainer.setBackgroundColor(Color.WHITE);
    	iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	iv.setScaleType(ImageView.ScaleType.FIT_XY);
    	// The drawable id is resolved from its resource name through RR, so logoImgName must match
    	// a drawable in the app's resources.
    	int logoResId = RR.drawable(activity,logoImgName);
    	iv.setImageResource(logoResId);
    	flContainer.addView(iv);
	}

    public String getChannelLogoName(Context context){
    	return "";
    }
}
