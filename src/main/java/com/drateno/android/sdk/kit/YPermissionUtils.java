/*
 * Finds which permissions from a given list (by default external-storage read and write) the app's
 * manifest requests but the app does not yet hold, and asks the user for them.
 * requestedPermissions is the entry point. It returns true at once below API 23 or for an empty
 * list. Otherwise checkPermission reads the package's requested permissions from PackageManager,
 * and getRequestPermission keeps the ones that match the list and are not granted. If any remain,
 * a non-cancelable dialog is shown whose positive button calls request, which forwards them with
 * RESULT_CODE_PERMISSON to Yodo1BaseUtils.requestPermission.
 */
package com.drateno.android.sdk.kit;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.view.KeyEvent;

import com.drateno.android.sdk.base.Yodo1BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class YPermissionUtils {

    /**
     * Request code that request() passes on, so permission results can be matched back to this
     * request.
     */
    public static final int RESULT_CODE_PERMISSON = 5014;
    /**
     * Fallback list used by checkPermission when the caller passes null or an empty array.
     */
    private static final String[] permissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Returns the permissions that are in permList, declared in the manifest, and not yet granted,
     * or null if there are none or the package lookup fails. Example: for {CAMERA,
     * READ_EXTERNAL_STORAGE} with only READ_EXTERNAL_STORAGE declared and not granted, the result
     * is {READ_EXTERNAL_STORAGE}; CAMERA is dropped because the manifest does not request it.
     */
    public static String[] checkPermission(Activity context, String[] permList) {
        if (permList == null || permList.length == 0) {
            permList = permissionList;
        }
        for (int i = 0; i < permList.length; i++) {
            String permission = permList[i];
            YLog.d("YPermissionUtils, permissionList:" + permission);
        }

        PackageManager pm = context.getPackageManager();
        try {
            // Without the GET_PERMISSIONS flag, requestedPermissions is not filled in.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestPermissions = pi.requestedPermissions;
            return getRequestPermission(context, requestPermissions, permList);
        } catch (NameNotFoundException e) {
            YLog.d("YPermissionUtils, checkPermission", e);
        }
        return null;
    }

    /**
     * Matches each declared permission against every entry of permList, so a permission listed
     * twice in permList and declared once is added twice.
     */
    private static String[] getRequestPermission(Context context, String[] requestPermissions, String[] permList) {
        List<String> list = new ArrayList<String>();
        // requestedPermissions is null when the manifest declares no permissions; then none is
        // requested.
        for (int i = 0; requestPermissions != null && i < requestPermissions.length; i++) {
            String permissionRequest = requestPermissions[i];

            for (int j = 0; j < permList.length; j++) {
                String permission = permList[j];
                if (permissionRequest.equals(permission)) {
                    boolean selfPermited = checkSelfPermission(context, permissionRequest);
                    if (!selfPermited) {
                        list.add(permissionRequest);
                        YLog.d("YPermissionUtils, getRequestPermission, add: " + permissionRequest);
                    }
                }
            }

        }
        // An empty result becomes null rather than a zero-length array, so callers must test for
        // null.
        if (list.size() > 0) {
            return list.toArray(new String[list.size()]);
        }
        return null;
    }

    /**
     * 判断是否拥有某权限
     */
    public static boolean hasPermission(Context context, String permissionName) {
        // Checks the grant through PackageManager.checkPermission, using the package name from
        // YAppUtils, rather than through Yodo1BaseUtils as the array overload does.
        return context.getPackageManager().checkPermission(permissionName, YAppUtils.getPackageName(context)) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * All-or-nothing: stops at the first permission not granted, and an empty array yields true.
     */
    public static boolean hasPermission(Context context, String[] permissionNames) {
        for (String per : permissionNames) {
            if (!Yodo1BaseUtils.checkSelfPermission(context, per)) {
                return false;
            }
        }
        return true;
    }


    /**
     * 判断AndroidManifest.xml是否声明了某权限
     */
    public static boolean hasPermissionForManifest(Context context, String[] permissionNames) {
        // Asks PackageManager whether each permission is granted to this package; stops at the
        // first failure, and an empty array yields true.
        for (String permission : permissionNames) {
            if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param context  上下文环境
     * @param permissions 权限数组
     */
    public static void request(Activity context, String[] permissions) {
        // A null or empty array is ignored, so no empty request is ever issued.
        if (null != permissions && permissions.length > 0) {
            requestPermission(context, permissions, RESULT_CODE_PERMISSON);
        }
    }

    public static void requestPermission(Activity context, String[] permissions, int code) {
        Yodo1BaseUtils.requestPermission(context, permissions, code);
    }

    public static boolean checkSelfPermission(Context context, String permission) {
        return Yodo1BaseUtils.checkSelfPermission(context, permission);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity context, String permission) {
        return Yodo1BaseUtils.shouldShowRequestPermissionRationale(context, permission);
    }

    /**
     * 权限控制处理
     *
     * @param context  上下文环境
     * @param permissions 权限数组
     */
    public static boolean requestedPermissions(final Activity context, String[] permissions) {
        // Before API 23 (M), permissions are granted at install time, so there is nothing to ask
        // at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            YLog.d("YPermissionUtils, Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT + ", 无需处理权限问题 ...");
            return true;
        }

        if (null == permissions || permissions.length == 0) {
            YLog.d("YPermissionUtils, 所需申请权限列表为空, 无需处理权限问题 ...");
            return true;
        }
        // The list is non-empty here, so checkPermission never substitutes its default storage
        // list on this path.
        final String[] missingPermissions = YPermissionUtils.checkPermission(context, permissions);
        if (null != missingPermissions && missingPermissions.length > 0) {
            // show() does not wait for the user; control falls through to the final return false,
            // so false means the user was prompted, not that a permission was refused.
            new AlertDialog.Builder(context).setMessage(RR.stringTo(context, "drateno_string_permisson_hint_login"))
                    .setPositiveButton(RR.stringTo(context, "drateno_string_ok"), new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Requests only the permissions still missing, captured when the
                            // dialog was built.
                            YPermissionUtils.request(context, missingPermissions);
                        }
                    }).setNegativeButton(RR.stringTo(context, "drateno_string_exit_no"), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining only closes the dialog; no request is made and the caller is not
                    // told.
                    dialog.dismiss();
                }
            }).setCancelable(false)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // The dialog cannot be cancelled by back or an outside tap, and this
                            // listener also consumes the search key; all other keys go to default
                            // handling.
                            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                                return true;
                            }
                            return false;
                        }
                    })
                    .show();
        } else {
            YLog.d("YPermissionUtils, 当前渠道登录时所需权限都已经拥有, 无需处理权限问题 ...");
            return true;
        }
        //代表其他状态
        return false;
    }
}
