package com.drateno.advert.factory;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.onlineconfig.AdsConfigEntity;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.android.sdk.kit.YLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one adapter per ad network named in the online config's play lists, keyed by its lower-case
 * code. A code loads com.drateno.advert.adapter.AdvertAdapter<code>, e.g. "m4399" loads
 * AdvertAdapterm4399.
 */
public class Yodo1AdvertAdapterFactory {
    private static final String TAG = "[Yodo1AdvertAdapterFactory]";
    private static final String PACKAGE_NAME = "com.drateno.advert.adapter.AdvertAdapter";

    /**
     * Not synchronized: two threads making the first call at once can each build an instance.
     */
    private static Yodo1AdvertAdapterFactory instance;

    private final Map<String, AdapterAdvertBase> adapters = new HashMap<>();

    private Yodo1AdvertAdapterFactory() {
    }

    public static Yodo1AdvertAdapterFactory getInstance() {
        if (instance == null) {
            instance = new Yodo1AdvertAdapterFactory();
        }
        return instance;
    }

    /**
     * Returns the live map, not a copy, so callers see later additions and can change it.
     */
    public Map<String, AdapterAdvertBase> getAdapters() {
        return adapters;
    }

    /**
     * Loads the adapters of the networks the config names that are not loaded yet; a code without
     * an adapter class is logged and skipped.
     */
    public void initAdvertAdapters(Context context) {
        for (Yodo1OnlineConfigAgent.AdvertType type : Yodo1OnlineConfigAgent.AdvertType.values()) {
            for (AdsConfigEntity entity : Yodo1OnlineConfigAgent.getAdsControl(context, type)) {
                String code = entity.getAdvertCode();
                // Keys are lower case, so codes that differ only in case share one adapter; an
                // empty code is skipped.
                if (TextUtils.isEmpty(code) || adapters.containsKey(code.toLowerCase())) {
                    continue;
                }
                try {
                    // The class name uses the code as written, so the case must match: "M4399"
                    // looks for AdvertAdapterM4399.
                    AdapterAdvertBase adapter = Class.forName(PACKAGE_NAME + code).asSubclass(AdapterAdvertBase.class).newInstance();
                    // Keyed by the adapter's own getAdvertCode, which need not equal the config
                    // code it was loaded for.
                    adapters.put(adapter.getAdvertCode().toLowerCase(), adapter);
                    YLog.d(TAG, "The adapter [" + code + "] has been loaded, sdk version: " + adapter.getSdkVersion());
                } catch (Exception e) {
                    // Any failure ends here: a missing class, a class not extending
                    // AdapterAdvertBase, or a constructor that throws.
                    YLog.d(TAG, "The adapter [" + code + "] is not exist!");
                }
            }
        }
    }
}
