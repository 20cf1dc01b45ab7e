/*
 * Gives a current time that follows the server clock once it is known, computed as a base time
 * plus the milliseconds elapsed since that base was recorded. create sets the base to the device
 * wall clock, then asks the server; correct replaces the base when the response holds
 * data.currentTime. getNowTime measures elapsed time with SystemClock.elapsedRealtime, so changes
 * to the device clock after a pull do not shift the result. All state is static and shared.
 */
package com.drateno.anti.manager;

import android.os.SystemClock;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.net.Yodo1AntiAddictionNets;

import java.util.Date;

import org.json.JSONObject;

/**
 * 用户时间记录器
 */
public class TimeClock {
	private static final String TAG = "[Yodo1AntiAddiction][TimeClock]";
    private static long serverTime; // 服务器时间
    private static long bootTime; // 开机时间
    /**
     * Set true only by pull with a positive time and reset only by create.
     */
    private static boolean usedServerTime; // 是否校正过时间以及获取了服务器时间

    /** 
     * 创建时间记录者,这里默认会使用本地时间覆盖一次，有了服务器时间就会覆盖成服务器时间了
     */
    public static void create() {
    	usedServerTime = false;
        pull(0);
        correct(new AntiNetCallback() {
			@Override
			public void onResult(int code, String msg) {
				if (code == 200) {
					YLog.d(TAG, "create TimeClock with server, used serverTime");
				} else {
					YLog.d(TAG, "create TimeClock nohttp, used localTime");
				}
            }
		});
    }

    /**
     * 获得当前时间 单位:ms
     * @return
     */
    public static long getNowTime() {
        // Example: pull(1,000,000) at elapsedRealtime 5,000, then a call at elapsedRealtime 8,000
        // returns 1,003,000.
        long elapsedTime = SystemClock.elapsedRealtime() - bootTime;
        return serverTime + elapsedTime;
    }

    /**
     * 获得当前的时间,单位:Date
     * @return
     */
    public static Date getNowDate() {
        return new Date(getNowTime());
    }
    
    public static boolean isUsedServerTime() {
		return usedServerTime;
	}

    /**
     * 校正时间
     */
    public static void correct(final AntiNetCallback callback) {
    	// The callback may be null; it is checked before each use.
    	Yodo1AntiAddictionNets.getInstance().queryServerTime(new AntiNetCallback() {
			@Override
			public void onResult(int code, String resp) {
				if (code == 200) {
					try {
						JSONObject respJO = new JSONObject(resp);
						// If "data" or its "currentTime" is missing, the exception that follows is
						// caught and reported as -1.
						pull(respJO.optJSONObject("data").getLong("currentTime"));
						if(callback != null) callback.onResult(200, "");
						return;
					} catch (Exception e) {
						YLog.e(TAG, e);
					}
				}
				// On a non-200 code or a parse failure the previous base stays in use.
				if(callback != null) callback.onResult(-1, "");
			}
		});
    }

    /** 拉去服务器时间，记录下开机时间 **/
    private static void pull(long nowTime) {
        // Without a positive time the local time is used. Any other value is taken as server time.
        if(nowTime <= 0){
            serverTime = System.currentTimeMillis();
        } else {
            serverTime = nowTime;
            usedServerTime = true;
        }
        // Recorded on every pull, so elapsed time is counted from the newest base.
        bootTime = SystemClock.elapsedRealtime();
    }
}
