/*
 * Thin wrappers around the platform's runtime permission calls, which exist from API level 23.
 */
package com.drateno.android.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Runtime permission calls of the platform.
 */
public class Yodo1BaseUtils {

    public static boolean checkSelfPermission(Context context, String permission) {
        // Any answer other than granted, including denied, returns false.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        // The answer arrives in the activity's onRequestPermissionsResult with this requestCode.
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
