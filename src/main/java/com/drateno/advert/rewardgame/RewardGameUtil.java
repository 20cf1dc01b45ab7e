/*
 * Reports screen size and orientation for the default display. The width and height methods each
 * read fresh `DisplayMetrics` through the window service. `getScreenOrientation` combines the
 * current rotation with the width and height to work out which way the device is held. The four
 * possible orientations are then reduced to the string "portrait" or "landscape".
 */
package com.drateno.advert.rewardgame;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

public class RewardGameUtil {

    /**
     * Returns the pixel width that `getMetrics` reports for the default display, so the value
     * follows the current rotation rather than the panel's fixed width.
     */
    public static int getDisplayWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Same lookup as `getDisplayWidth`, but it returns `heightPixels`.
     */
    public static int getDisplayHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取当前屏幕的方向
     */
    public static String getScreenOrientation(Activity activity) {
        // A missing activity gives null rather than either orientation string, so callers must
        // handle three outcomes.
        if(activity==null){
            return null;
        }

        int rotation=activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // The device's natural orientation is portrait when it is taller than wide at 0°/180°, or wider than tall at 90°/270°
        if(((rotation==Surface.ROTATION_0||rotation==Surface.ROTATION_180)&&height>width)||((rotation==Surface.ROTATION_90||rotation==Surface.ROTATION_270) && width>height)){
            // A naturally portrait device maps rotation straight to orientation. For example,
            // 1080x1920 at `ROTATION_0` passes the test above because height is greater than
            // width, so it yields `PORTRAIT`; at `ROTATION_90` the metrics become 1920x1080, width
            // is greater than height, and it yields `LANDSCAPE`.
            switch(rotation){
                case Surface.ROTATION_0:
                    orientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation=ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation=ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }else{
            // A naturally landscape device, such as one reporting 1920x1200 at `ROTATION_0`, fails
            // the test above. Each rotation is then read a quarter turn shifted: 0 means landscape
            // and 90 means portrait.
            switch(rotation){
                case Surface.ROTATION_0:
                    orientation=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation=ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation=ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        // Reverse variants fold into their base orientation, so `REVERSE_LANDSCAPE` also returns
        // "landscape".
        if(orientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT||orientation==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            return "portrait";
        }else{
            return "landscape";
        }
    }

}
