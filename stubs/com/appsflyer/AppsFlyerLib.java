package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Appsflyer attribution SDK, which Maven Central serves only as an Android
 * archive. It sends nothing: it records the start with its dev key and each event with the
 * customer user id then set (and, through ShareInviteHelper, invite links and invites), prints them
 * so that a run shows them, and keeps them in records for tests.
 */
public class AppsFlyerLib {
    public static final List<String> records = new ArrayList<>();

    private static final AppsFlyerLib instance = new AppsFlyerLib();
    String devKey;
    String oneLinkId;
    String customerUserId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public static void record(String line) {
        records.add(line);
        System.out.println("[appsflyer] " + line);
    }

    public void setAppInviteOneLink(String oneLinkId) {
        this.oneLinkId = oneLinkId;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void start(Context context, String devKey) {
        this.devKey = devKey;
        record("start devKey=" + devKey);
    }

    /**
     * Events before a start with a dev key cannot be sent, and are dropped.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (devKey == null || devKey.isEmpty()) {
            record("event " + eventName + " dropped: not started");
            return;
        }
        record("event " + eventName + " user=" + customerUserId + " " + eventValues);
    }
}
