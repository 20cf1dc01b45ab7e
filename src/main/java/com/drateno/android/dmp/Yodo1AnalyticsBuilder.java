package com.drateno.android.dmp;

/**
 * Analytics settings the game gives at init, and the analytics plugins the SDK may load.
 */
public class Yodo1AnalyticsBuilder {
    /**
     * Built eagerly when the class loads, so getInstance never returns null.
     */
    private static final Yodo1AnalyticsBuilder instance = new Yodo1AnalyticsBuilder();
    /**
     * Null until the game sets it.
     */
    private String appsflyerCustomUserID;

    /**
     * Each name gives the plugin class com.drateno.plugin.dmp.[name in lower case].Yodo1AnalyticsFor[name].
     */
    public enum DMPType {
        /**
         * Appsflyer gives com.drateno.plugin.dmp.appsflyer.Yodo1AnalyticsForAppsflyer, so renaming
         * a constant changes the class looked for.
         */
        ThinkingData, UMeng, Appsflyer
    }

    public static Yodo1AnalyticsBuilder getInstance() {
        return instance;
    }

    public String getAppsflyerCustomUserID() {
        return appsflyerCustomUserID;
    }

    public void setAppsflyerCustomUserID(String appsflyerCustomUserID) {
        this.appsflyerCustomUserID = appsflyerCustomUserID;
    }
}
