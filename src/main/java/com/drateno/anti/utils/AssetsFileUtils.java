package com.drateno.anti.utils;

import android.content.Context;

import com.drateno.android.sdk.kit.YLog;

import java.io.IOException;
import java.io.InputStream;

public class AssetsFileUtils {

    /**
     * The text of an asset the app ships, or null when it has none.
     */
    public static String readFile(Context context, String fileName) {
        // The stream is closed in every case. Only IOException is caught, which covers a missing
        // asset.
        try (InputStream in = context.getAssets().open(fileName)) {
            return FileDataUtils.readAll(in);
        } catch (IOException e) {
            YLog.d("[Yodo1AntiAddiction][AssetsFileUtils]", "no asset " + fileName);
            return null;
        }
    }
}
