/*
 * Base Application that games extend so the SDK starts when the process attaches.
 * attachBaseContext installs MultiDex and registers this application with Yodo1Builder. It then
 * runs initSDK to set up preferences, properties, the plugin adapters, networking and the online
 * config, and runs testInit to decide on debug logging. Every later Application lifecycle callback
 * calls super and then forwards to Yodo1BridgeUtils, catching and logging any Exception from the
 * bridge. initSDK and testInit are public and static, so they also work with a Context obtained
 * elsewhere, but testInit relies on the state initSDK has built.
 */
package com.drateno.android.sdk.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.drateno.android.dmp.Yodo1AnalyticsAdapterFactory;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YNetWorkUtils;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;
import com.drateno.bridge.api.Yodo1BridgeUtils;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.share.Yodo1ShareAdapterFactory;

/**
 * 项目内Application父类，需要继承
 */
public class Yodo1BaseApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs right after super.attachBaseContext and before any SDK class is
        // touched, because on pre-Lollipop devices classes in secondary dex files cannot load
        // until it has returned.
        MultiDex.install(this);
        // Hands this Application to the builder singleton before the SDK initializers below run.
        Yodo1Builder.getInstance().setApplication(this);
        initSDK(base);
        // testInit must come after initSDK, since it reads the online config, the properties and
        // the shared preferences that initSDK has just initialized.
        testInit(base);
        // Bridge failures are caught and only logged, so attaching continues; exceptions thrown by
        // initSDK or testInit are not caught here and propagate.
        try {
            Yodo1BridgeUtils.onApplicationAttachBaseContext(this,base);
        } catch (Exception e){
            YLog.d("Yodo1Application",e);
        }
    }

    /**
     * Each remaining lifecycle override calls super first, then passes the same arguments to the
     * bridge under the same catch-and-log guard.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Yodo1BridgeUtils.onApplicationOnCreate(this);
        } catch (Exception e){
            YLog.d("Yodo1Application",e);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        try {
            Yodo1BridgeUtils.onApplicationOnTerminate(this);
        } catch (Exception e){
            YLog.d("Yodo1Application",e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            Yodo1BridgeUtils.onApplicationConfigurationChanged(this,newConfig);
        } catch (Exception e){
            YLog.d("Yodo1Application",e);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            Yodo1BridgeUtils.onApplicationOnLowMemory(this);
        } catch (Exception e){
            YLog.d("Yodo1Application",e);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            Yodo1BridgeUtils.onApplicationOnTrimMemory(this,level);
        } catch (Exception e){
            YLog.d("Yodo1Application",e);
        }
    }

    /**
     * 初始化基础组件与在线参数
     */
    public static void initSDK(Context context) {
        // Runs in a fixed order: local storage and properties first, then the plugin adapters,
        // then networking and HTTP, and last the online config that testInit later queries.
        YSharedPreferences.init(context);
        YPropertiesUtils.getInstance().initProperties(context);
        // the channel, share and analytics plugins of the config
        ChannelAdapterFactory.getInstance().initChannelAdapters(context);
        Yodo1ShareAdapterFactory.getInstance().initShareAdapters(context);
        Yodo1AnalyticsAdapterFactory.getInstance().initAnalyticsAdapter();
        YNetWorkUtils.init(context);
        Yodo1HttpManage.getInstance().initHttp(context);
        Yodo1OnlineConfig.getInstance().initConfig(context);
    }

    /**
     * 满足任一条件时开启调试日志，否则输出开启方法提示
     */
	public static void testInit(Context context){
        boolean isOpenDebugMode = false;

        // Debug logging turns on when any one of four checks passes; with || they are evaluated
        // left to right and stop at the first true one. The last check needs both the
        // privacy-dialog flag in shared preferences and a specific package installed on the
        // device.
        if(    (YAppUtils.getMetedataStr(context, "Y_SDK_LOG").equals("true"))
            || Yodo1OnlineConfig.getInstance().isTestDevice(context)
            || TextUtils.equals("1", YPropertiesUtils.getInstance().getBasicConfigValue("debugEnabled"))
            || (YSharedPreferences.getBoolean(context, Yodo1Builder.PrivacyDialog) && YAppUtils.isAppInstalled(context,"com.hunter.appinfomonitor"))){

            isOpenDebugMode = true;
        }

        // Debug mode enables both YLog switches; otherwise no switch is changed, and only a hint
        // on how to turn logging on is written with the platform Log.
        if( isOpenDebugMode){
            YLog.setDebugMode(true);
            YLog.setOnLog(true);
        } else {
            Log.d("[drateno-games-sdk]",
                    "开启日志,请尝试:\n" +
                    "   1,安装开日志工具。\n" +
                    "      以下要改变打包/PA配置(上架时需要复位):\n" +
                    "   1,利用PA设置在线参数\"is_test_model\",值为true\n" +
                    "   2,打包中manifest中配置meta-data设置Y_SDK_LOG 为 true\n" +
                    "   3,Unity面板勾选调试调试模式，或properties配置debugEnabled=1\n");
        }

    }
}
