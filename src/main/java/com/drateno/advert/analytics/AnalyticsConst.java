/*
 * String constants naming the keys and result values of ad event data; AppsflyerUtils uses
 * AdvertCode and Result as the keys of its event map.
 */
package com.drateno.advert.analytics;

public class AnalyticsConst {
    public static final String AdvertCode = "AdvertCode";
    public static final String Result = "Result";
    public static final String ShowResult_success = "success";
    public static final String ShowResult_finish = "finish";
    public static final String ShowResult_close = "close";
    public static final String ShowResult_click = "click";
    public static final String ShowResult_failed = "fail";
}
