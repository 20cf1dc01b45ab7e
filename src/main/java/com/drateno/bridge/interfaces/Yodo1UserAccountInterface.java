/*
 * Covers login and account switching, leaderboards, achievements, cloud saves and video capture.
 * Calls that answer later take the engine object and method name, and isLogin and
 * isCaptureSupported answer at once.
 */
package com.drateno.bridge.interfaces;

/**
 * Contract of the account bridge the engine calls.
 */
public interface Yodo1UserAccountInterface {
    void login(String gameName, String callbackMethodName);

    /**
     * These forms add a loginType int and a data string to the engine object and callback names.
     */
    void login(int loginType, String data, String gameName, String callbackMethodName);

    void changeAccount(int loginType, String data, String gameName, String callbackMethodName);

    void logout(String gameName, String callbackMethodName);

    void sumbitUser(String user);

    boolean isLogin();

    void leaderboardsOpen();

    void updateScore(String leaderboardId, long score);

    void achievementsOpen();

    void achievementsUnlock(String achievementId);

    void achievementsUnlock(String achievementId, int step);

    void getAchievementSteps(String gameObject, String callbackMethod);

    void saveToCloud(String name, String data);

    void loadToCloud(String name, String gameObject, String callbackName);

    void showRecordVideo();

    boolean isCaptureSupported();
}
