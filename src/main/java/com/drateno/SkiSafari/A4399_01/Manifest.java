/*
 * Permission name strings kept as compile-time constants in a nested class.
 */
package com.drateno.SkiSafari.A4399_01;

public final class Manifest {
    /**
     * Callers inline these literals, so changing one needs those callers recompiled.
     */
    public static final class permission {

        public static final String TT_PANGOLIN = "com.drateno.SkiSafari.A4399_01.openadsdk.permission.TT_PANGOLIN";
        public static final String KW_SDK_BROADCAST = "com.drateno.SkiSafari.A4399_01.permission.KW_SDK_BROADCAST";
    }
}
