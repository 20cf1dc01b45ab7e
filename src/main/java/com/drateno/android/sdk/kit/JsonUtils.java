package com.drateno.android.sdk.kit;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * JSON helpers and the JSON caches kept as files in the app's storage.
 */
public class JsonUtils {
    private static final String TAG = "[JsonUtils]";

    /**
     * A JSONObject parsed from text; the type User and the web-page extras read.
     */
    public static class WrapJSONObject extends JSONObject {
        public WrapJSONObject(String json) throws JSONException {
            super(json);
        }
    }

    public static WrapJSONObject toJSONObject(String json) throws JSONException {
        return new WrapJSONObject(json);
    }

    /**
     * Only a JSON object counts. An array such as "[1,2]", null and "" all give false.
     */
    public static boolean isJson(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static File cacheFile(Context context, String name) {
        // A name of "config" maps to config.json in the app's private files directory.
        return new File(context.getFilesDir(), name + ".json");
    }

    /**
     * The cached text, or "" when there is none.
     */
    public static String readJson(Context context, String name) {
        File file = cacheFile(context, name);
        if (!file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the file; the whole file is gathered before decoding.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The text is decoded once from all its bytes, so a UTF-8 character split across two
            // buffer reads stays whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            YLog.e(TAG, e);
            return "";
        }
    }

    /**
     * Writes the object under the name; null removes the cache.
     */
    public static void writeJson(Context context, JSONObject json, String name) {
        File file = cacheFile(context, name);
        if (json == null) {
            // Deleting a file that does not exist is fine; the result is ignored.
            file.delete();
            return;
        }
        // Opening the stream replaces the whole previous contents of the file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            YLog.e(TAG, e);
        }
    }
}
