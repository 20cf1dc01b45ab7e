/*
 * Finds analytics adapter classes by reflection, one per DMPType constant. Each adapter that is
 * found is kept in a shared map keyed by the constant's name. initAnalyticsAdapter fills the map
 * once, and getAdapters hands that map to callers.
 */
package com.drateno.android.dmp;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;

import java.util.LinkedHashMap;
import java.util.Map;

public class Yodo1AnalyticsAdapterFactory {
	
	private static Yodo1AnalyticsAdapterFactory instance;
	/**
	 * A LinkedHashMap keeps adapters in DMPType declaration order, so later iteration follows the
	 * enum order.
	 */
	private static volatile Map<String, AdapterAnalyzeBase> adapters = new LinkedHashMap<>();
	
	private Yodo1AnalyticsAdapterFactory() {
        
    }
	
	/**
	 * Lazy creation without locking, so two threads calling at the same moment can each build an
	 * instance.
	 */
	public static Yodo1AnalyticsAdapterFactory getInstance() {
        if (instance == null) {
            instance = new Yodo1AnalyticsAdapterFactory();
        }
        return instance;
    }
	
	/**
	 * Returns the live map itself, so changes made by a caller affect every later lookup.
	 */
	public Map<String, AdapterAnalyzeBase> getAdapters() {
        return adapters;
    }

    public void initAnalyticsAdapter() {
        // Any adapter already present blocks a second scan, so repeat calls do not create
        // duplicate instances.
        if (!adapters.isEmpty()) {
            YLog.d("[Yodo1AnalyticsAdapterFactory] ", "The analyzeAdapters notEmpty!No more init.size:" + adapters.size());
            return;
        }
        Yodo1AnalyticsBuilder.DMPType[] analyzeTypes = Yodo1AnalyticsBuilder.DMPType.values();
        int size = analyzeTypes.length;
        for (int i = 0; i < size; i++) {
            Yodo1AnalyticsBuilder.DMPType analyzeType = analyzeTypes[i];
            loadAdapter(analyzeType);
        }
    }

    /**
     * Builds the class name from the enum constant, e.g. a constant FOO gives
     * com.drateno.plugin.dmp.foo.Yodo1AnalyticsForFoo, so renaming a constant changes which class is
     * looked up.
     */
    private void loadAdapter(Yodo1AnalyticsBuilder.DMPType analyzeType) {
        String adapterName = analyzeType.name().toLowerCase();
        String adapterClassName = "Yodo1AnalyticsFor" + analyzeType.name();
        String fullName = "com.drateno.plugin.dmp." + adapterName + "." + adapterClassName;
        // The name is built from constant strings, so this check is always true.
        if (!TextUtils.isEmpty(fullName)) {
            try {
                Class<?> adapterClass = Class.forName(fullName);
                // asSubclass throws ClassCastException for a class that does not extend
                // AdapterAnalyzeBase. That exception lands in the same catch as
                // ClassNotFoundException.
                Class<? extends AdapterAnalyzeBase> subclass = adapterClass.asSubclass(AdapterAnalyzeBase.class);
                AdapterAnalyzeBase analyzeAdapter = subclass.newInstance();
                // The key is the constant's name in its original case, while the package segment
                // uses the lower-case form.
                adapters.put(analyzeType.name(), analyzeAdapter);
                YLog.d("[Yodo1AnalyticsAdapterFactory] ", "The adapter [" + adapterName + "] has been obtained,adapter version = " + analyzeAdapter.getAdapterVersion()
                        + " 统计SDK[" + analyzeAdapter.getAnalyzeCode() + "]版本号为: " + analyzeAdapter.getSdkVersion());
            } catch (Exception e) {
                // Any failure is logged as "not exist", including a missing class, a wrong type or
                // a constructor that throws.
                YLog.d("[Yodo1AnalyticsAdapterFactory] ", "The adapter [" + adapterName + "] is not exist!");
            }
        }
    }
}
