package cn.thinkingdata.android;

import android.content.Context;

/**
 * Stand-in for ThinkingData's settings (see ThinkingAnalyticsSDK): the project's app id, the
 * server the events would go to and the mode.
 */
public class TDConfig {
    public enum ModeEnum { DEBUG, NORMAL }

    final String appId;
    final String serverUrl;
    ModeEnum mode = ModeEnum.NORMAL;
    boolean trackOldData;
    boolean mutiprocess;

    private TDConfig(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(appId, serverUrl);
    }

    public void setTrackOldData(boolean trackOldData) {
        this.trackOldData = trackOldData;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public void setMutiprocess(boolean mutiprocess) {
        this.mutiprocess = mutiprocess;
    }
}
