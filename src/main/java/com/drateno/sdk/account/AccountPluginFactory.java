/*
 * Builds and holds the account plugins named in configuration. initAccountPlugin reads a
 * comma-separated list stored under account_code and appends each code to a fixed class-name
 * prefix. It then loads that class by reflection, creates it with its no-argument constructor and
 * stores it under the code the plugin itself reports. getPlugin and getAllPlugins return entries
 * only after that call has run.
 */
package com.drateno.sdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;

import java.util.HashMap;
import java.util.Map;

public class AccountPluginFactory {

    private static final String ACCOUNT_CODE= "account_code";

    /**
     * Set only once a plugin has been created, so a run in which none loads leaves it false and a
     * later call tries again.
     */
    private boolean accountInit = false;
    private static final String CLASS_NAME_PREFIX = "com.drateno.plugin.account.channel.Yodo1AccountPlugin";

    private Map<String, Yodo1AccountPluginBase> _plugins;
    private static AccountPluginFactory instance;

    private AccountPluginFactory() {
        _plugins = new HashMap<>();
    }

    public static AccountPluginFactory getInstance() {
        // Created on the first call and reused on every later one.
        return instance == null ? (instance = new AccountPluginFactory()) : instance;
    }

    public Yodo1AccountPluginBase getPlugin(String channel) {
        return _plugins.get(channel);
    }

    public Map<String, Yodo1AccountPluginBase> getAllPlugins() {
        // Returns the factory's own map rather than a copy.
        return _plugins;
    }

    public void initAccountPlugin(Context context) {
        if (!accountInit) {
            String unionCodes = YPropertiesUtils.getInstance().getBasicConfigValue(ACCOUNT_CODE);
            if (!TextUtils.isEmpty(unionCodes)) {
                String[] codes = unionCodes.split(",");
                for (int i = 0; i < codes.length; i++) {
                    try {
                        String className = CLASS_NAME_PREFIX + codes[i];
                        Class<?> cls = Class.forName(className);
                        if (null != cls) {
                            // Throws ClassCastException when the class does not extend
                            // Yodo1AccountPluginBase; the catch below logs it and moves on to the
                            // next code.
                            cls.asSubclass(Yodo1AccountPluginBase.class);
                            Yodo1AccountPluginBase plugin = (Yodo1AccountPluginBase) cls.newInstance();
                            // Keyed by getChannelCode rather than by the configured code, so two
                            // plugins reporting the same code leave only the later one.
                            _plugins.put(plugin.getChannelCode(), plugin);
                            accountInit = true;
                            YLog.e("AccountPluginFactory", " 实例化账号库  " + className + ", 地址 = " + plugin);
                        }
                    } catch (Exception e) {
                        YLog.e("AccountPluginFactory", "实例化账号库Exception,找不到：" + codes[i]);
                    }
                }
            }
        }
    }

}
