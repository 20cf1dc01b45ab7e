package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the support library's MultiDex (not served by Maven Central). On this JVM every
 * class is on one class path, so there is no secondary dex to install.
 */
public final class MultiDex {
    public static void install(Context context) {
    }
}
