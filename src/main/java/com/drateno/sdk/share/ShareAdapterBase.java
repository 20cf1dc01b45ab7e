/*
 * Supplies defaults for share adapters: no share code, no share dialog, empty lifecycle hooks, and
 * a shareTo that hands the request to whichever adapter is registered under "AndroidSystem" in
 * Yodo1ShareAdapterFactory. Subclasses override only what their channel needs.
 */
package com.drateno.sdk.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.share.callback.Yodo1ShareCallback;
import com.drateno.sdk.share.constants.Yodo1SNSType;
import com.drateno.sdk.share.entry.ChannelShareInfo;

public class ShareAdapterBase implements ShareLifecycle {

    /**
     * 获取当前分享渠道代码
     */
    public String getShareCode() {
        // A null code keeps the factory from registering this adapter, because it stores only
        // adapters whose code is non-empty.
        return null;
    }

    public boolean hasShowShare(){
        return false;
    }

    public  void shareTo(final Activity activity,final Yodo1SNSType sns, ChannelShareInfo shareInfo, Yodo1ShareCallback callback) {
        YLog.i("yodo1share, ShareAdapterBase call shareTo " + sns);
        // Without an "AndroidSystem" adapter the request ends here with result 2 and the requested
        // type, and nothing is shared.
        ShareAdapterBase adapter = Yodo1ShareAdapterFactory.getInstance().getShareAdapter("AndroidSystem");
        if(adapter != null){
            adapter.shareTo(activity,sns,shareInfo,callback);
        }else {
            YLog.i("系统分享插件没有引入 " + sns);
            if(callback != null){
                callback.onResult(2, "分享插件没有引入", sns);
            }
        }
    }

    /**
     * Does nothing and never calls back; it is paired with hasShowShare returning false in this
     * default.
     */
    public void showShare(Activity activity, ChannelShareInfo info, Yodo1ShareCallback callback) {}

    @Override
    public void onActivityStop(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onApplicationCreate(Application application){ }

    @Override
    public void onActivityCreate(Activity activity){ }

    @Override
    public void onActivityRestart(Activity activity){ }

    @Override
    public void onActivityStart(Activity activity){ }

    @Override
    public void onActivityResume(Activity activity){ }

    @Override
    public void onActivityPause(Activity activity){ }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
}
