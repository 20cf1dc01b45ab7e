/*
 * Tracks one player's play time as two counts: reported seconds, the last total the server
 * returned, and awaiting seconds counted locally since then. create builds a new keeper that
 * replaces the static one, decides whether tracking applies to this player and loads today's
 * record from the local database. jumpSecond then adds awaiting seconds. verifyPlayedTimeToServer
 * either reports them or fetches the server total, and saveCache writes the record back. Every
 * instance method works through the static instance, not this, so it always acts on the most
 * recent keeper, and create must have run before any of them.
 */
package com.drateno.anti.manager;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.db.sql.PlayTimeSQLFunction;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.PlayedTimeRecord;
import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.anti.utils.StringUtils;
import com.drateno.anti.utils.TimeUtils;

import java.util.Date;

import org.json.JSONObject;

public class PlayTimeKeeper {

    private static final String TAG = "[Yodo1AntiAddiction][PlayTimeKeeper]";

    private static PlayTimeKeeper instance;
    /**
     * Per-account state; create replaces it whole.
     */
    private PlayTimeConfigs mConfigs = new PlayTimeConfigs();
    /**
     * Only create sets this true and only destory sets it false.
     */
    private boolean isAlive = false;

    private PlayTimeKeeper() {
    }

    /**
     * Each call replaces the singleton. Older references remain usable, but because their methods
     * go through instance, they act on the new keeper.
     */
    protected static PlayTimeKeeper create(String accountId,
                                           String appKey,
                                           String publishCode,
                                           AntiUserData.PlayerType playerType,
                                           int certificationStatus) {
        instance = new PlayTimeKeeper();
        instance.mConfigs = new PlayTimeConfigs();
        instance.mConfigs.accountId = accountId;
        instance.mConfigs.appKey = appKey;
        instance.mConfigs.publishCode = publishCode;
        instance.mConfigs.playerType = playerType;
        instance.mConfigs.certificationStatus = certificationStatus;
        // Only certified formal players are exempt from play time tracking
        instance.mConfigs.switchStatus = (instance.mConfigs.playerType != AntiUserData.PlayerType.Formal || instance.mConfigs.certificationStatus != 1);
        // loadCache reads the configs set above, so it must come after them; the keeper is marked
        // alive only once the record is loaded.
        instance.loadCache();
        instance.isAlive = true;
        return instance;
    }

    /**
     * Only clears the flag; the record and configs are kept.
     */
    public synchronized void destory() {
        if (instance != null)
            instance.isAlive = false;
    }

    public synchronized boolean isAlive() {
        if (instance != null)
            return instance.isAlive;
        return false;
    }

    /**
     * Each call adds one awaiting unit, but only when tracking applies and a record is loaded.
     * Totals are logged at every fifth count: 5, 10, 15 and so on.
     */
    public synchronized void jumpSecond() {
        if (instance.mConfigs.switchStatus && instance.mConfigs.record != null) {
            int timeAwait = instance.mConfigs.record.getTimeAwait().incrementAndGet();
            if (timeAwait % 5 == 0) {
                int timeReported = instance.mConfigs.record.getTimeReported().get();
                YLog.d(TAG, "jumpSecond, playedTime [reportedTime : " + timeReported + ", awaitTime : " + timeAwait + "] totalTime = " + (timeAwait + timeReported));
            }
        }
    }

    /**
     * Returns 0 for an exempt player, -1 when no record is loaded, and otherwise awaiting plus
     * reported. For example, 30 awaiting and 1200 reported give 1230.
     */
    public synchronized int getPlayedTime() {
        if (!instance.mConfigs.switchStatus) {
            return 0;
        }
        if (instance.mConfigs.record != null) {
            return instance.mConfigs.record.getTimeAwait().get() + instance.mConfigs.record.getTimeReported().get();
        }
        return -1;
    }

    private void loadCache() {
        // Exempt players get a zero record and the database is never touched.
        if (!instance.mConfigs.switchStatus) {
            instance.mConfigs.record = new PlayedTimeRecord(0, 0);
            return;
        }
        Date date = TimeClock.getNowDate();
        // The row is keyed by account, app key, publish code, player type and today's date; null
        // means no row exists.
        instance.mConfigs.record = PlayTimeSQLFunction.queryPlayedTime(instance.mConfigs.accountId, instance.mConfigs.appKey, instance.mConfigs.publishCode, instance.mConfigs.playerType, date);
        if (instance.mConfigs.record == null) {
            instance.mConfigs.record = new PlayedTimeRecord(0, 0);
            YLog.d(TAG, "loadCache not-exists, create new playtimeData.");
            // The create result is not checked; the in-memory record is zero either way.
            PlayTimeSQLFunction.createPlayedTime(instance.mConfigs.accountId, instance.mConfigs.appKey, instance.mConfigs.publishCode, instance.mConfigs.playerType, date, instance.mConfigs.record);
        } else {
            // Records of non-Guest players are kept as loaded.
            if (instance.mConfigs.playerType == AntiUserData.PlayerType.Guest) {
                // Guest time is cleared unless it is known to be within the effective days
                boolean isGuestOverdue = true;
                if (!TextUtils.isEmpty(instance.mConfigs.record.getHappenDate())) {
                    String start = instance.mConfigs.record.getHappenDate();
                    String end = StringUtils.getDateString(date);
                    int betweenDays = TimeUtils.countBetweenDate(start, end);
                    // A negative day count is logged and leaves isGuestOverdue true, so the time
                    // is cleared.
                    if (betweenDays < 0) {
                        YLog.e(TAG, "loadCache, getGuestTime, countBetweenDate error, betweenDays = " + betweenDays + ", re-onCreate");
                    } else {
                        // Fallback used when the rules have not been loaded.
                        int effectiveDay = 15;
                        try {
                            effectiveDay = RulesManager.getInstance().getRules().guestModeRule.getCondition().effectiveDay;
                        } catch (MissingAntiAddictionRulesException e) {
                            YLog.e(TAG, "loadCache exception, effectiveDay not-loaded. msg = " + e.getMessage());
                        }
                        // The comparison is strict: with effectiveDay 15, a gap of 15 days keeps
                        // the time and a gap of 16 clears it.
                        isGuestOverdue = (betweenDays > effectiveDay);
                    }
                } else {
                    YLog.e(TAG, ", loadCache, getGuestTime error, happenDate is null, re-onCreate");
                }
                if (isGuestOverdue) {
                    YLog.d(TAG, "loadCache, guest time cleared, accountId = " + instance.mConfigs.accountId);
                    instance.mConfigs.record = new PlayedTimeRecord(0, 0);
                    boolean removeResult = PlayTimeSQLFunction.removePlayedtime(instance.mConfigs.accountId, instance.mConfigs.appKey, instance.mConfigs.publishCode, instance.mConfigs.playerType, date);
                    // The row is recreated only if removal succeeded; otherwise the old row stays
                    // in the database while memory holds zero.
                    if (removeResult)
                        PlayTimeSQLFunction.createPlayedTime(instance.mConfigs.accountId, instance.mConfigs.appKey, instance.mConfigs.publishCode, instance.mConfigs.playerType, date, instance.mConfigs.record);
                }
            }
        }
    }


    /**
     * Returns true for exempt players without writing. Otherwise it looks up today's row, creates
     * it if missing or updates it if present, and returns that database result. "Today" is taken
     * at save time, so a save after midnight writes a new day's row.
     */
    public boolean saveCache() {
        if (!instance.mConfigs.switchStatus) {
            YLog.d(TAG, "don't need saveCache, hasLimit = " + instance.mConfigs.switchStatus);
            return true;
        }
        if (instance.mConfigs.record == null) {
            YLog.e(TAG, "saveCache error, non-reload!");
            return false;
        }
        PlayedTimeRecord playtime = PlayTimeSQLFunction.queryPlayedTime(instance.mConfigs.accountId, instance.mConfigs.appKey, instance.mConfigs.publishCode, instance.mConfigs.playerType, TimeClock.getNowDate());
        if (playtime == null) {
            return PlayTimeSQLFunction.createPlayedTime(instance.mConfigs.accountId, instance.mConfigs.appKey, instance.mConfigs.publishCode, instance.mConfigs.playerType, TimeClock.getNowDate(), instance.mConfigs.record);
        }
        return PlayTimeSQLFunction.updatePlayedtime(instance.mConfigs.accountId, instance.mConfigs.appKey, instance.mConfigs.publishCode, instance.mConfigs.playerType, TimeClock.getNowDate(), instance.mConfigs.record);
    }

    /**
     * A positive awaiting count is reported; zero means only the server total is fetched. In both
     * cases the callback saves the record whatever the network result.
     */
    public synchronized void verifyPlayedTimeToServer() {
        if (!instance.mConfigs.switchStatus) {
            YLog.d(TAG, "don't need verifyPlayedTimeToServer, hasLimit = " + instance.mConfigs.switchStatus);
            return;
        }
        if (instance.mConfigs.record == null) {
            YLog.e(TAG, "reportPlayedTime error, not-reload.");
            return;
        }
        AntiNetCallback callback = new AntiNetCallback() {
            @Override
            public void onResult(int code, String msg) {
                YLog.d(TAG, "verifyPlayedTimeToServer default callback : code = " + code + ", response = " + msg);
                // Saving on failure too keeps the unreported awaiting seconds for the next
                // attempt.
                saveCache();
            }
        };
        if (instance.mConfigs.record.getTimeAwait().get() > 0) {
            reportPlayedTime(callback);
        } else {
            requestPlayedTime(callback);
        }
    }


    /**
     * Replaces the reported count with the server's data.playingTime and leaves the awaiting count
     * unchanged. A body without a data object ends in the catch and reports -1.
     */
    private synchronized void requestPlayedTime(final AntiNetCallback callback) {
        Yodo1AntiAddictionNets.getInstance().requestPlayedTime(instance.mConfigs.playerType, new AntiNetCallback() {
            @Override
            public void onResult(int code, String response) {
                if (code == 200) {
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject dataObj = object.optJSONObject("data");
                        // optInt yields 0 when the key is absent.
                        int playingTime = dataObj.optInt("playingTime");
                        instance.mConfigs.record.setTimeReportedValue(playingTime);
                        callback.onResult(code, "");
                    } catch (Exception e) {
                        YLog.e(TAG, e);
                        callback.onResult(-1, "");
                    }
                } else {
                    YLog.e(TAG, "reportPlayedTime error, msg = " + response);
                    callback.onResult(code, "");
                }
            }
        });
    }

    private synchronized void reportPlayedTime(final AntiNetCallback callback) {
        // Taken before the call so the time spent waiting for the response can be kept as awaiting
        // seconds.
        final long reportBeforeTime = System.currentTimeMillis();
        // Sends the awaiting count as read now. Seconds added by jumpSecond while the request is
        // in flight are overwritten below.
        Yodo1AntiAddictionNets.getInstance().reportPlayedTime(instance.mConfigs.record.getTimeAwait().get(), instance.mConfigs.playerType, TimeClock.getNowDate(), new AntiNetCallback() {
            @Override
            public void onResult(int code, String response) {
                if (code == 200) {
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject dataObj = object.optJSONObject("data");
                        int playingTime = dataObj.optInt("playingTime");
                        // The server's playingTime replaces the reported count; the seconds just
                        // sent are not added locally.
                        instance.mConfigs.record.setTimeReportedValue(playingTime);

                        // Seconds elapsed while the report was in flight
                        int setAwaitTime = (int) ((System.currentTimeMillis() - reportBeforeTime) / 1000L);
                        // For a request sent at t and answered at t+2400 ms, this gives 2: integer
                        // division drops the fraction.
                        instance.mConfigs.record.setTimeAwaitValue(setAwaitTime);
                        YLog.d(TAG, "reportPlayedTime to server, successful, setReportedValue = " + instance.mConfigs.record.getTimeReported().get() + ", setAwaitTime = " + mConfigs.record.getTimeAwait().get());
                        callback.onResult(code, "");
                    } catch (Exception e) {
                        YLog.e(TAG, e);
                        callback.onResult(-1, "");
                    }
                } else {
                    YLog.e(TAG, "reportPlayedTime error, msg = " + response);
                    // On failure the awaiting count is kept, so the same seconds are sent next
                    // time.
                    callback.onResult(code, "");
                }
            }
        });
    }

    /**
     * Returns the shared record object itself, so the caller sees later changes to it.
     */
    public PlayedTimeRecord getPlayTimeRecord() {
        if (instance.mConfigs != null) {
            return instance.mConfigs.record;
        } else {
            return null;
        }
    }

    private static class PlayTimeConfigs {
        AntiUserData.PlayerType playerType;
        int certificationStatus;
        PlayedTimeRecord record;
        String accountId;
        String appKey;
        String publishCode;
        /**
         * True means time is tracked; only create sets it.
         */
        boolean switchStatus;
    }

}
