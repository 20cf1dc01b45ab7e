/*
 * Loads the channel adapters named in the basic config key sdk_code and keeps them in one
 * process-wide map. initChannelAdapters splits the comma-separated value and builds each class
 * name from the fixed prefix plus the code. It creates each class by reflection and stores the
 * result under the code the adapter itself reports, and getChannelAdapter and getAllChannelAdapter
 * then read that map.
 */
package com.drateno.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;

import java.util.HashMap;
import java.util.Map;

public class ChannelAdapterFactory {
    private static ChannelAdapterFactory instance;
    /**
     * Each configured code is appended directly to this prefix. For example, code "Foo" loads
     * com.drateno.sdk.channel.ChannelAdapterFoo.
     */
    private final String PACKAGE_NAME = "com.drateno.sdk.channel.ChannelAdapter";
    private final String SDK_CODE = "sdk_code";
    /**
     * Keyed by getChannelCode(), not by the configured code, so a lookup must use the adapter's
     * own code.
     */
    private Map<String, ChannelAdapterBase> _channelAdapters;
    private boolean channelInit = false;

    private ChannelAdapterFactory() {
        this._channelAdapters = new HashMap<>();
    }

    public static ChannelAdapterFactory getInstance() {
        if (instance == null) {
            instance = new ChannelAdapterFactory();
        }
        return instance;
    }

    public ChannelAdapterBase getChannelAdapter(String code) {
        return _channelAdapters.get(code);
    }

    public Map<String, ChannelAdapterBase> getAllChannelAdapter() {
        return _channelAdapters;
    }

    public void initChannelAdapters(Context context) {
        // channelInit becomes true only after at least one adapter loads, so a call in which every
        // code fails is retried in full on the next call.
        if (!this.channelInit) {
            String value = YPropertiesUtils.getInstance().getBasicConfigValue(this.SDK_CODE);//动态加载渠道库
            if (!TextUtils.isEmpty(value)) {
                // Codes aren't trimmed, so "Foo, Bar" tries to load a class name with a space
                // before Bar, and that entry fails.
                String[] codes = value.split(",");
                YLog.d("ChannelAdapterFactory ", " " + this.SDK_CODE + "\u4e32\u4e3a : " + value);
                for (int i = 0; i < codes.length; i++) {
                    try {
                        String channelAdapter = this.PACKAGE_NAME + codes[i];
                        YLog.d("ChannelAdapterFactory ", " 准备实例化 : " + channelAdapter);
                        Class<?> clazz = Class.forName(channelAdapter);
                        // Throws ClassCastException when the class doesn't extend
                        // ChannelAdapterBase, and the catch below handles that the same way as a
                        // missing class.
                        clazz.asSubclass(ChannelAdapterBase.class);
                        ChannelAdapterBase adapter = (ChannelAdapterBase) clazz.newInstance();
                        _channelAdapters.put(adapter.getChannelCode(), adapter);
                        this.channelInit = true;
                        YLog.e("ChannelAdapterFactory ", "adapter地址 = " + adapter + ", 实例化渠道SDK" + codes[i] + ", 版本 = " + adapter.getSDKVersion());
                    } catch (Exception e) {
                        YLog.e("ChannelAdapterFactory ", "实例化Channel库Exception,找不到：" + codes[i]);
                    }
                }
            }
        }
    }
}
