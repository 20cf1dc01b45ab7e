package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for UMeng's analytics agent, whose jar needs a common jar that no registry serves. It
 * sends nothing: it records each event with its attributes and each profile sign-in and sign-off
 * (and, through UMConfigure, the set-up), prints them so that a run shows them, and keeps them in
 * records for tests.
 */
public class MobclickAgent {
    public static final List<String> records = new ArrayList<>();

    public enum PageMode { AUTO }

    public static void record(String line) {
        records.add(line);
        System.out.println("[umeng] " + line);
    }

    /**
     * Ignored here, unlike UMeng, where it switches crash capture.
     */
    public static void setCatchUncaughtExceptions(boolean enable) {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        record("event " + eventId + " " + attributes);
    }

    public static void onProfileSignIn(String userId) {
        record("signIn " + userId);
    }

    public static void onProfileSignOff() {
        record("signOff");
    }
}
