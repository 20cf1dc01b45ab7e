package com.appsflyer;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the invite part of the Appsflyer SDK (see AppsFlyerLib): invite links and the
 * record of an invite sent.
 */
public class ShareInviteHelper {
    public static LinkGenerator generateInviteUrl(Context context) {
        return new LinkGenerator(AppsFlyerLib.getInstance());
    }

    public static void logInvite(Context context, String channel, Map<String, String> parameters) {
        AppsFlyerLib.record("invite channel=" + channel + " " + parameters);
    }
}
