/*
 * Constant integer error codes for refused payments or play time: guest players barred from
 * paying, blocked payments, total or single-payment spending caps, an accumulated play-time cap,
 * banned hours and a guest play-time cap.
 */
package com.drateno.android.sdk.open;

/**
 * Payment codes sit in the 4000s and time codes in the 2000s and 3000s.
 */
public class Yodo1ImpubicProtect {
    /**
     * 游客（未实名认证）玩家无法付费
     */
    public static final int ERROR_PAYMENT_BAN_GUEST = 4444;

    /**
     * 付费被拦截
     */
    public static final int ERROR_PAYMENT_HOLD_BACK = 4411;

    /**
     * 已经超出充值总限额，无法继续充值
     */
    public static final int ERROR_PAYMENT_UPPER_LIMIT_TOTAL = 4211;

    /**
     * 当次付款超出单次充值限额
     */
    public static final int ERROR_PAYMENT_UPPER_LIMIT_PER = 4311;

    /**
     * 累计在线时间已达游戏上限，无法进入游戏
     */
    public static final int ERROR_TIMEOVER_UPPER_LIMIT = 2101;

    /**
     * 当前处于禁止游戏时段，无法进入游戏
     */
    public static final int ERROR_TIME_OVER_NOGAMES_HOURS = 3101;

    /**
     * 游客游戏累计时间已达上限
     */
    public static final int ERROR_TIMEOVER_GUEST = 2444;
}
