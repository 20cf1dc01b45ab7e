/*
 * Builds the full endpoint URLs for the network layer by appending fixed paths to a root string.
 * The root starts as the built-in constant and can be replaced through the package-private setter.
 * Each getter reads the root when it is called, so a replaced root applies to every URL built
 * afterwards.
 */
package com.drateno.anti.net;

public class AntiUrlBuilder {
    private final static String API_URL_ROOT = "https://anti-api.example/ais";
    /**
     * Mutable root read by every getter; starts equal to API_URL_ROOT until setUrlRoot replaces
     * it.
     */
    private static String API_URL = API_URL_ROOT;
    public static String getUrlRoot() {
        return API_URL;
    }
    static void setUrlRoot(String urlRoot) {
        API_URL = urlRoot;
    }

    public static String getQueryCertificationInfoUrl() {
        return getUrlRoot() + "/certification/info";
    }

    /**
     * Returns the same path as the query getter; callers tell the two apart by using GET for the
     * query and POST for the verify.
     */
    public static String getVerifyCertificationInfoUrl() {
        return getUrlRoot() + "/certification/info";
    }

    public static String getQueryAntiRulesUrl() {
        return getUrlRoot() + "/config/info";
    }

    public static String getQueryHolidayListUrl() {
        return getUrlRoot() + "/config/holidays";
    }

    public static String getQueryServerTimeUrl() {
        return getUrlRoot() + "/time/getAppTime";
    }

    public static String getReportPlayedTimeUrl() {
        return getUrlRoot() + "/time/reportPlayingTime";
    }

    public static String getRequestPlayedTimeUrl() {
        return getUrlRoot() + "/time/getPlayingTime";
    }

    public static String getVerifyPurchaseUrl() {
        return getUrlRoot() + "/money/info";
    }

    public static String getReportProductReceiptUrl() {
        return getUrlRoot() + "/money/receipt";
    }

    public static String getReportCNUserBehaviorUrl() {
        return getUrlRoot() + "/behavior/info";
    }
}
