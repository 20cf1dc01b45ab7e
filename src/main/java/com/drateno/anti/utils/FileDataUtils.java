package com.drateno.anti.utils;

import android.content.Context;

import com.drateno.android.sdk.kit.YLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text files in the app's files folder, where the rules and holidays last received are kept.
 */
public class FileDataUtils {
    private static final String TAG = "[Yodo1AntiAddiction][FileDataUtils]";

    public static boolean exists(Context context, String fileName) {
        // The name is taken inside the app's files folder.
        return new File(context.getFilesDir(), fileName).exists();
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String read(Context context, String fileName) {
        // A missing file throws FileNotFoundException, an IOException, so it also returns null.
        try (InputStream in = new FileInputStream(new File(context.getFilesDir(), fileName))) {
            return readAll(in);
        } catch (IOException e) {
            YLog.d(TAG, "read " + fileName + " failed, " + e.getMessage());
            return null;
        }
    }

    /**
     * Writes the text in place of the file; no text leaves the file as it is.
     */
    public static void write(Context context, String fileName, String content) {
        // Null keeps the old file; an empty string empties it.
        if (content == null) {
            return;
        }
        // FileOutputStream truncates the file before writing.
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failure is only logged; the caller is not told.
            YLog.e(TAG, "write " + fileName + " failed, " + e.getMessage());
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        // The whole text is decoded at once, so a multi-byte character split across two buffers
        // still decodes right.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
