/*
 * Turns resource names into ids at run time with Resources.getIdentifier against the app's own
 * package, so SDK layouts and views are found without compile-time R references. Each typed helper
 * goes through one private lookup that logs misses and returns 0 for them.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;

/**
 * Resources looked up by name in the app's package; a missing name gives 0, or "" for text.
 */
public class RR {

    private static int get(Context context, String name, String type) {
        if (context == null || name == null) {
            return 0;
        }
        // getIdentifier answers 0 for an unknown name; the 0 is passed on unchanged, so the debug
        // log is the place to see which type/name was missing.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            YLog.d("[RR]", "resource not found: " + type + "/" + name);
        }
        return id;
    }

    public static int id(Context context, String name) {
        return get(context, name, "id");
    }

    public static int layout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int drawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int string(Context context, String name) {
        return get(context, name, "string");
    }

    public static int style(Context context, String name) {
        return get(context, name, "style");
    }

    public static int raw(Context context, String name) {
        return get(context, name, "raw");
    }

    public static String stringTo(Context context, String name) {
        int id = string(context, name);
        // Checking for 0 first keeps getString from throwing Resources.NotFoundException when the
        // name is missing.
        return id == 0 ? "" : context.getString(id);
    }

    public static int colorTo(Context context, String name) {
        int id = get(context, name, "color");
        // A missing colour gives the int 0, which as ARGB is fully transparent black.
        return id == 0 ? 0 : context.getColor(id);
    }
}
