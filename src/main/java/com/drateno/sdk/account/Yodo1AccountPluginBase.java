/*
 * Abstract base that each account channel plugin extends, adding login, logout, leaderboards,
 * cloud storage, video and achievements to the lifecycle callbacks. Operations that produce data
 * report it through an AccountPluginCallback rather than a return value. Because the factory
 * creates subclasses with Class.newInstance, each needs an accessible no-argument constructor.
 */
package com.drateno.sdk.account;

import android.app.Activity;
import android.content.Context;

public abstract class Yodo1AccountPluginBase implements AccountLifecycle {
    /**
     * Defaults to true; a subclass overrides it to report otherwise.
     */
    public boolean hasSupport() {
        return true;
    }

    /**
     * The key under which the factory registers this plugin.
     */
    public abstract String getChannelCode();

    /**
     * A quiet value of true requests a login without prompting; data is an opaque channel payload,
     * and the result arrives through the callback.
     */
    public abstract void login(Activity context, boolean quiet, String data, AccountPluginCallback callback);

    public abstract void logout(Activity context, AccountPluginCallback callback);

    public abstract boolean isLogin(Context context);

    public abstract boolean isCaptureSupported(Activity context);

    public abstract void openLeaderboards(Activity context);

    public abstract void openAssignLeaderboards(Activity context, String leaderboards);

    public abstract void saveToCloud(Context context, String key, String value);

    public abstract void loadToCloud(Context context, String key, AccountPluginCallback callback);

    public abstract void updateScore(Activity context, String leaderboards, long value);

    public abstract void showVideo(Activity context);

    public abstract void achievementsOpen(Activity context);

    public abstract void achievementsUnlock(Activity context, String achievements, int percent);

    public abstract void getAchievementSteps(Activity context, AccountPluginCallback callback);
}
