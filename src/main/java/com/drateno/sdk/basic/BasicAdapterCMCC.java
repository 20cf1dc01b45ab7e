/*
 * Handles lifecycle hooks for the CMCC channel. On application creation it fetches the channel's
 * pay and UI adapters from ChannelAdapterFactory. On splash and activity creation it loads the
 * megjb native library once and then initializes the billing SDK. On destroy it stops the billing
 * GameService if that service is running. The native-library steps are skipped when Build.CPU_ABI
 * is exactly x86. The isLoadCmdd flag is shared by splashOnCreate and onCreate, so whichever of
 * them runs first does the load.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.pay.PayAdapterCMCC;
import com.drateno.sdk.ui.UIAdapterCMCC;

import java.util.List;

public class BasicAdapterCMCC extends BasicAdapterBase {

    /**
     * Set only in onCreateApplication, and only when the factory's pay adapter really is a
     * PayAdapterCMCC; otherwise it stays null.
     */
    private PayAdapterCMCC payAdapter;
    private UIAdapterCMCC uiAdapter;
    /**
     * Per-instance flag that stops loadLibrary from running a second time once either
     * splashOnCreate or onCreate has loaded the library.
     */
    private boolean isLoadCmdd;

    @Override
    public void attachBaseContextApplication(Application app, Context base) {
    }

    @Override
    public void onCreateApplication(Application application) {

        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter("CMCC");
        YLog.i("cmcc channelAdapterBase = " + channelAdapterBase);
        // The instanceof checks leave the fields null, instead of throwing ClassCastException,
        // when the CMCC channel returns other adapter types.
        if (channelAdapterBase.getPayAdapter() instanceof PayAdapterCMCC) {
            payAdapter = (PayAdapterCMCC) channelAdapterBase.getPayAdapter();
        }
        if (channelAdapterBase.getUIAdapter() instanceof UIAdapterCMCC) {
            uiAdapter = (UIAdapterCMCC) channelAdapterBase.getUIAdapter();
        }
    }

    @Override
    public void splashOnCreate(Activity activity) {
        if (Build.CPU_ABI.equals("x86")) {
            YLog.e("移动支付不支持x86架构");
        } else {
            if (!isLoadCmdd) {
                isLoadCmdd = true;
                System.loadLibrary("megjb");
                YLog.i("加载移动so文件成功");
            }
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (Build.CPU_ABI.equals("x86")) {
            YLog.e("移动支付不支持x86架构");
        } else {
            YLog.i("BasicAdapterCMCC.onCreate 加载移动so文件 isLoadCmdd=" + isLoadCmdd);
            if (!isLoadCmdd) {
                isLoadCmdd = true;
                System.loadLibrary("megjb");
                YLog.i("加载移动so文件成功");
            }
            // Runs after the library load in the same branch, so the billing SDK is initialized
            // only once the native library has been loaded.
            CmccIniter.init(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        activity.finish();
        if (Build.CPU_ABI.equals("x86")) {
            YLog.e("移动支付不支持x86架构");
        } else {
            // Looks up the billing GameService by class name and, if found, stops it through an
            // Intent aimed at its running component.
            Intent intent = isServiceRunning(activity, "cn.cmgame.billing.service.GameService");
            if (null != intent) {
                YLog.d("GameService在运行");
                activity.stopService(intent);
            } else {
                YLog.d("GameService不在运行");
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Returns an Intent whose component is the first running service with exactly the given class
     * name. Returns null when nothing matches or the list is empty. Only the first 30 services
     * reported by ActivityManager are searched.
     */
    public static Intent isServiceRunning(Context context, String className) {
        Intent intent = null;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return null;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                intent = new Intent();
                intent.setComponent(serviceList.get(i).service);
                break;
            }
        }
        return intent;
    }
}
