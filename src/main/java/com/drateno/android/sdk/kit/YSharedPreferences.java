/*
 * Every read and write resolves its context through prefs(): the argument when it is non-null,
 * else the saved application context. With neither, reads return "", 0 or false and writes are
 * dropped with an error log. All values live in the one private file named by PREFS_NAME.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one preference file. Callers may pass a null Context (the activity before it is set):
 * the application context saved by init is used then.
 */
public class YSharedPreferences {
    public static final String PREFS_NAME = "drateno_games_sdk";
    private static Context appContext;

    public static void init(Context context) {
        // A null context leaves any earlier saved context in place, so init(null) changes nothing.
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context : appContext;
        // MODE_PRIVATE keeps the file readable only by this app.
        return c == null ? null : c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        SharedPreferences sp = prefs(context);
        return sp == null ? "" : sp.getString(key, "");
    }

    public static int getInt(Context context, String key) {
        SharedPreferences sp = prefs(context);
        return sp == null ? 0 : sp.getInt(key, 0);
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sp = prefs(context);
        // A missing key and a store that was never set up both read as false, so callers cannot
        // tell "never stored" from "stored false".
        return sp != null && sp.getBoolean(key, false);
    }

    /**
     * Stores a String, int or boolean; a null value removes the key.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences sp = prefs(context);
        if (sp == null) {
            YLog.e("[YSharedPreferences]", "not init, drop " + key);
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply writes to disk in the background. The new value is visible to the next get at
        // once, but the disk write can be lost if the process dies first.
        editor.apply();
    }
}
