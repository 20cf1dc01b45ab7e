package com.drateno.anti.utils;

import com.drateno.android.sdk.kit.YLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    public static final long MILLIS_IN_DAY = 86400000L;
    public static final int SECONDS_IN_DAY = 86400;


    /**
     * Parses both dates in UTC and returns whole days from st to nd. For example,
     * 2020-01-01 to 2020-01-03 gives 2. Returns -1 on a parse failure, which a real
     * one-day-backwards span also yields.
     */
    public static int countBetweenDate(String st, String nd) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        int count = -1;
        try {
            Date startDate = sdf.parse(st);
            Date endDate = sdf.parse(nd);
            // UTC has no daylight-saving hours, so each day is exactly one day long.
            count = (int) ((endDate.getTime() - startDate.getTime()) / MILLIS_IN_DAY);
        } catch (Exception e) {
            YLog.e("[Yodo1AntiAddiction]", e);
        }
        return count;              //得到的天数
    }

    public static boolean isSameDay(long timeA, long timeB) {
        // The range check rejects pairs a full day or more apart before the calendar days are
        // compared.
        return timeA - timeB < MILLIS_IN_DAY && timeA - timeB > -MILLIS_IN_DAY && toDay(timeA) == toDay(timeB);

    }

    private static long toDay(long millis) {
        // Adding the local offset shifts epoch milliseconds to local time, so day numbers change
        // at local midnight instead of at UTC midnight.
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }
}
