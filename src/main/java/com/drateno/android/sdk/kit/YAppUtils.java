/*
 * Reads facts about the package through PackageManager and the manifest. Most accessors catch
 * failures and fall back to "", 0, null or false instead of throwing. The private getPackageInfo
 * is shared by both version getters. isAppOnForeground scans the running processes for this
 * package.
 */
package com.drateno.android.sdk.kit;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Facts about the app package: name, version, manifest meta-data and whether it is in front.
 */
public class YAppUtils {
    private static final String TAG = "[YAppUtils]";
    /**
     * The pattern is anchored at both ends. For example, "13812345678" matches: a 1, then 3, then
     * nine more digits, 11 in all. "12812345678" fails at the second digit, and "+8613812345678"
     * fails the ^ anchor.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // With a null context the call throws inside the try, and the catch turns that into
            // "".
            return String.valueOf(pm.getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            YLog.d(TAG, e);
            return "";
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no extra fields. Any failure, including a null context, becomes
            // null, so both version getters can fall back to their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            YLog.d(TAG, e);
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Never null: "" when the key is absent or the context is null.
     */
    public static String getMetedataStr(Context context, String key) {
        return getMetedataStr(context, key, "");
    }

    public static String getMetedataStr(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            // GET_META_DATA is needed here; without it the returned ApplicationInfo leaves
            // metaData null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get(key) != null) {
                // meta.get gives whatever type the manifest value was parsed as, such as an
                // Integer for a numeric value. String.valueOf turns, for example, the Integer 123
                // into "123".
                return String.valueOf(meta.get(key));
            }
        } catch (Exception e) {
            YLog.d(TAG, e);
        }
        return defaultValue;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package; the catch turns
            // that, and any other failure, into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, so both a missing service and a null list end in
        // false.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process named exactly like the package counts, so a secondary process such as
            // "pkg:remote" is skipped. The first match decides the result.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
