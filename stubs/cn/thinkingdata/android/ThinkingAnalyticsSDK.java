package cn.thinkingdata.android;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the ThinkingData analytics SDK, whose jar no registry serves. It sends nothing: it
 * records each event with the super properties merged in, each user property set and each login
 * and logout, prints them so that a run shows them, and keeps them in records for tests.
 */
public class ThinkingAnalyticsSDK {
    public static final List<String> records = new ArrayList<>();

    public enum AutoTrackEventType { APP_CLICK, APP_CRASH, APP_END, APP_INSTALL, APP_START, APP_VIEW_SCREEN }

    private static ThinkingAnalyticsSDK instance;
    private final TDConfig config;
    private final String deviceId = UUID.randomUUID().toString();
    private JSONObject superProperties = new JSONObject();
    private String distinctId;
    private String accountId;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
        distinctId = deviceId;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(config);
            record("init appId=" + config.appId + " serverUrl=" + config.serverUrl + " mode=" + config.mode);
        }
        return instance;
    }

    /**
     * Ignored here; in ThinkingData's SDK this turns the SDK's own log output on or off.
     */
    public static void enableTrackLog(boolean enable) {
    }

    private static void record(String line) {
        records.add(line);
        System.out.println("[thinkingdata] " + line);
    }

    public void setSuperProperties(JSONObject properties) {
        superProperties = properties;
        record("superProperties " + properties);
    }

    public void identify(String id) {
        distinctId = id;
    }

    public void enableAutoTrack(List<AutoTrackEventType> types) {
        record("autoTrack " + types);
    }

    public void track(String eventName, JSONObject properties) {
        try {
            JSONObject event = new JSONObject(superProperties.toString());
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                event.put(key, properties.get(key));
            }
            record("track " + eventName + " " + getDistinctId() + " " + event);
        } catch (Exception e) {
            record("track " + eventName + " dropped: " + e);
        }
    }

    public void user_set(JSONObject properties) {
        record("user_set " + getDistinctId() + " " + properties);
    }

    /**
     * The account id after login, else the distinct id.
     */
    public String getDistinctId() {
        return accountId != null ? accountId : distinctId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void login(String accountId) {
        this.accountId = accountId;
        record("login " + accountId);
    }

    public void logout() {
        record("logout " + accountId);
        accountId = null;
    }
}
