/*
 * Forwards Android application and activity lifecycle callbacks to every share adapter held by the
 * factory, and builds a poster image file for sharing. Each lifecycle method fetches the factory's
 * adapter map again on every call and skips null entries, so an adapter that is absent does not
 * stop the others from being notified. The helper keeps no state of its own besides its lazily
 * created singleton. getYodo1Poster composes a bitmap, empties the app's external Pictures folder,
 * writes the bitmap there as a JPEG and returns its absolute path, or an empty string when writing
 * fails.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.text.format.Formatter;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.utils.YBitmapUtils;
import com.drateno.sdk.share.ShareAdapterBase;
import com.drateno.sdk.share.Yodo1ShareAdapterFactory;
import com.drateno.sdk.share.constants.Yodo1SNSType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Set;

/**
 * Share SDK 辅助类
 */
public class Yodo1ShareHelper {
    private static final String TAG = "[Yodo1ShareHelper]";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static Yodo1ShareHelper instance;

    private Yodo1ShareHelper() {
    }

    /**
     * The private constructor above means this is the only way to obtain the helper.
     */
    public static Yodo1ShareHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1ShareHelper();
        }
        return instance;
    }

    /**
     * @param application
     * @return void
     * @describe 初始化SDK
     */
    public void onCreateApplication(Application application) {
        // The order in which adapters are notified is the iteration order of the factory's map,
        // which this code does not control.
        Set<Map.Entry<String, ShareAdapterBase>> sets = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter().entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : sets) {
            if (entry.getValue() != null) {
                entry.getValue().onApplicationCreate(application);
            }
        }
    }

    /**
     * @param activity
     * @return void
     * @describe 初始化渠道
     */
    public void onCreate(Activity activity) {
        Set<Map.Entry<String, ShareAdapterBase>> sets = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter().entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : sets) {
            if (entry.getValue() != null) {
                entry.getValue().onActivityCreate(activity);
            }
        }
    }

    public void onStart(Activity activity) {
        Set<Map.Entry<String, ShareAdapterBase>> sets = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter().entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : sets) {
            if (entry.getValue() != null) {
                entry.getValue().onActivityStart(activity);
            }
        }
    }

    public void onRestart(Activity activity) {
        Set<Map.Entry<String, ShareAdapterBase>> sets = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter().entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : sets) {
            if (entry.getValue() != null) {
                entry.getValue().onActivityRestart(activity);
            }
        }
    }

    public void onResume(Activity activity) {
        Set<Map.Entry<String, ShareAdapterBase>> sets = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter().entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : sets) {
            if (entry.getValue() != null) {
                entry.getValue().onActivityResume(activity);
            }
        }
    }

    public void onPause(Activity activity) {
        Set<Map.Entry<String, ShareAdapterBase>> sets = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter().entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : sets) {
            if (entry.getValue() != null) {
                entry.getValue().onActivityPause(activity);
            }
        }
    }

    public void onStop(Activity activity) {
        Set<Map.Entry<String, ShareAdapterBase>> sets = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter().entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : sets) {
            if (entry.getValue() != null) {
                entry.getValue().onActivityStop(activity);
            }
        }
    }

    public void onDestroy(Activity activity) {
        Set<Map.Entry<String, ShareAdapterBase>> sets = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter().entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : sets) {
            if (entry.getValue() != null) {
                entry.getValue().onActivityDestroy(activity);
            }
        }
    }

    /**
     * No filtering by requestCode happens here, so every adapter receives every result, including
     * results meant for other adapters.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Set<Map.Entry<String, ShareAdapterBase>> sets = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter().entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : sets) {
            if (entry.getValue() != null) {
                entry.getValue().onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Set<Map.Entry<String, ShareAdapterBase>> sets = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter().entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : sets) {
            if (entry.getValue() != null) {
                entry.getValue().onActivityNewIntent(activity, intent);
            }
        }
    }

    /**
     * 获取yodo1合成海报的文件路径
     */
    public String getYodo1Poster(Activity activity, String path, String otherPath, String title, String content, String platformName, Yodo1SNSType type) {

        File bigFolder = null;
        int quality = 100;
        YLog.d(TAG, "getYodo1Poster call ...path:" + path + " logoAssetName:" + otherPath);
        // Draws a combined bitmap from the image at path and the asset at otherPath, which the log
        // above calls the logo asset name, together with the title, content and platform name.
        Bitmap bitmap = YBitmapUtils.add2Bitmap(activity, path, otherPath, title, content, platformName, type);
        // WeChat contacts and moments shares go through the compose overload that takes 32, while
        // every other share type uses the single-argument overload.
        if (type == Yodo1SNSType.Yodo1SNSTypeWeixinContacts || type == Yodo1SNSType.Yodo1SNSTypeWeixinMoments) {
            bitmap = YBitmapUtils.compose(bitmap, 32);
        } else {
            bitmap = YBitmapUtils.compose(bitmap);
        }
        bigFolder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Clear previously generated posters before writing a new one
        if (bigFolder.exists()) {
            // Every file already in the folder is deleted, so only the newest poster survives, and
            // a path returned by an earlier call no longer points to a file after the next call.
            File[] cacheFile = bigFolder.listFiles();
            int len = cacheFile.length;
            for (int i = 0; i < len; i++) {
                cacheFile[i].delete();
            }
        } else {
            bigFolder.mkdirs();
        }

        // currentThreadTimeMillis counts the CPU time of the current thread, not wall-clock time,
        // so a value of 1234 gives drateno_poster1234.jpg. Because the folder was just emptied, a
        // name repeated from an earlier call cannot collide with an existing file.
        String yodo1PosterName = "drateno_poster" + SystemClock.currentThreadTimeMillis() + ".jpg";
        File yodo1PosterPath = new File(bigFolder, yodo1PosterName);
        activity.getExternalCacheDir();
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(yodo1PosterPath));
            // A quality of 100 is the highest JPEG quality setting, so the file is as large as the
            // compressor produces.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            bos.close();
            // Success returns here, before the size log below, so that log runs only after a
            // failure.
            return yodo1PosterPath.getAbsolutePath();
        } catch (Exception e) {
            // On failure the stream is closed if it was opened, and control falls through to the
            // size log and the empty-string return.
            YLog.e(TAG, e);
            try {
                if (bos != null) bos.close();
            } catch (Exception closeException) {
                YLog.e(TAG, closeException);
            }
        }
        YLog.d(TAG, "getYodo1Poster call ...bitmapSize:" + Formatter.formatFileSize(activity, yodo1PosterPath.length()));
        // An empty string signals that writing failed, so callers must check for it before using
        // the result as a file path.
        return "";
    }
}
