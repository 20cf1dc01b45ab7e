/*
 * Two static flags decide whether each call reaches android.util.Log at all. The flags are plain
 * static fields and are read on every call, with no synchronization. Overloads without a tag use
 * the SDK's own tag.
 */
package com.drateno.android.sdk.kit;

import android.util.Log;

/**
 * Log wrapper of the SDK. Output is off until setOnLog(true); setDebugMode(true) adds the debug and
 * verbose levels. Errors and warnings are printed whenever output is on.
 */
public class YLog {
    private static final String TAG = "[drateno-games-sdk]";
    /**
     * Both flags start false, so nothing is printed at first. debugMode on its own prints nothing.
     */
    private static boolean debugMode = false;
    private static boolean onLog = false;

    public static boolean isOnDebug() {
        return debugMode;
    }

    public static boolean isOnLog() {
        return onLog;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setOnLog(boolean log) {
        onLog = log;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // Both flags must be true: setDebugMode(true) while onLog is false still prints nothing at
        // the debug level.
        if (onLog && debugMode) {
            // String.valueOf prints a null message as the text "null" instead of handing null to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, Throwable e) {
        // The message is left empty, so only the throwable's stack trace carries information.
        d(tag, "", e);
    }

    public static void d(String tag, String msg, Throwable e) {
        if (onLog && debugMode) {
            Log.d(tag, String.valueOf(msg), e);
        }
    }

    public static void v(String tag, String msg) {
        if (onLog && debugMode) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (onLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, Throwable e) {
        if (onLog) {
            // Unlike d and e, this throwable overload logs directly with an empty message rather
            // than delegating.
            Log.i(tag, "", e);
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (onLog) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (onLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable e) {
        e(tag, "", e);
    }

    public static void e(String tag, String msg, Throwable e) {
        if (onLog) {
            Log.e(tag, String.valueOf(msg), e);
        }
    }
}
