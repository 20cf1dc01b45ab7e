/*
 * Shared constants for the anti-addiction module: a log tag prefix that other classes extend into
 * their own tags, three play-time check flag levels and two verification type codes.
 */
package com.drateno.anti.constants;

public class Yodo1AntiAddictionConstants {

    /** 防沉迷的Tag. */
    public static final String TAG = "[Yodo1AntiAddiction]";

    /** 未检测. */
    public static final int FLAG_NOT_TIME_YET = 0;

    /** 警告. */
    public static final int FLAG_TIME_YET_NOTICE = 1;

    /** 超时. */
    public static final int FLAG_TIME_YET_END = 2;

    /** 禁止接口. */
    public static final int VERIFY_TYPE_FORBIDDEN = 1;
    /** 玩儿时接口. */
    public static final int VERIFY_TYPE_PLAYEDTIME = 2;

}
