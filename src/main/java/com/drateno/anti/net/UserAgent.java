package com.drateno.anti.net;

import android.os.Build;
import android.text.TextUtils;

/**
 * The device's HTTP user agent, which the anti-addiction requests send before the SDK's own mark.
 */
public class UserAgent {

    public static String instance() {
        // The runtime's own agent when set. Otherwise one in the same Dalvik form is built from
        // this build's release, model and id.
        String agent = System.getProperty("http.agent");
        if (TextUtils.isEmpty(agent)) {
            agent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")";
        }
        return agent;
    }
}
