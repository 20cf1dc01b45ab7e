/*
 * Keeps per-player play-time counters in AntiUserPlayTime through the shared AntiDatabaseManager.
 * Each method first builds a playerId from accountId, appKey and publishCode, then branches on the
 * player type: Guest rows are matched by playerId and type alone, while other types also match the
 * happenDate text from StringUtils.getDateString. createPlayedTime inserts without checking, so a
 * caller uses a null from queryPlayedTime to choose between create and update. Both write paths
 * clamp negative counters to zero, and guest rows still store a date on insert even though
 * matching ignores it.
 */
package com.drateno.anti.db.sql;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.constants.Yodo1AntiAddictionConstants;
import com.drateno.anti.db.AntiDatabaseManager;
import com.drateno.anti.entity.AntiUserData.PlayerType;
import com.drateno.anti.entity.PlayedTimeRecord;
import com.drateno.anti.utils.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayTimeSQLFunction {
    public static final String TAG = Yodo1AntiAddictionConstants.TAG
            + "[PlayTimeSQLFunction]";

    /** 查询用户游戏时长数据 */
    public static PlayedTimeRecord queryPlayedTime(String accountId,
                                                   String appKey, String publishCode, PlayerType playerType, Date happenDate) {

        String playerId = getPlayerId(accountId, appKey, publishCode);

        if (TextUtils.isEmpty(playerId)) {
            YLog.e(TAG, "queryPlayedTime error! playerId is null");
            return null;
        }

        // 查询该玩家是否存在在数据库
        String sql;
        String[] arguments;

        List<HashMap<String, String>> rows = null;

        // Guests are found without a date, so the same row is returned on any day, and its
        // happenDate is the date the row was inserted with.
        if (playerType == PlayerType.Guest) {

            // 游客没日期，只有一条记录
            sql = "select * from AntiUserPlayTime where playerId=? and businessType=?";
            arguments = new String[] {playerId, playerType.value() + ""};

            rows = AntiDatabaseManager.getInstance().querySQLite(sql,
                    arguments);

        } else {
            // Non-guest rows are per day: querying a new date finds nothing and returns null even
            // when a row for the previous day exists.
            sql = "select * from AntiUserPlayTime where playerId=? and businessType=? and happenDate=?";
            arguments = new String[] {playerId, playerType.value() + "",
                    StringUtils.getDateString(happenDate)};

            rows = AntiDatabaseManager.getInstance().querySQLite(sql,
                    arguments);
        }


        // 拿到数据缓存出来
        if (rows != null && rows.size() > 0) {
            int size = rows.size();
            // Duplicates are only logged and the first returned row is used.
            if (size > 1) {
                YLog.e(TAG,
                        "query localDB warning, playtime not-only, playerId = "
                                + playerId);
            }

            Map<String, String> map = rows.get(0);
            String timeReported_cache = map.get("playTimeReported");
            String timeAwait_cache = map.get("playTimeAwait");
            String happentime_cache = map.get("happenDate");


            PlayedTimeRecord playedTime = new PlayedTimeRecord();

            // Only values that StringUtils.isNumeric accepts are parsed; empty text from a NULL
            // column leaves the record's own default counter.
            if (StringUtils.isNumeric(timeReported_cache)) {
                playedTime
                        .setTimeReportedValue(Integer.parseInt(timeReported_cache));
            }
            if (StringUtils.isNumeric(timeAwait_cache)) {
                playedTime.setTimeAwaitValue(Integer.parseInt(timeAwait_cache));
            }

            // The date is handed back as the stored text, not converted to a Date.
            playedTime.setHappenDate(happentime_cache);

            return playedTime;

        }

        YLog.d(TAG, "query localDB warning, playedTime not-exist, playerId = "
                + playerId);
        return null;
    }

    /** 新建用户游戏时长数据 */
    public static boolean createPlayedTime(String accountId, String appKey,
                                           String publishCode, PlayerType playerType, Date happenDate,
                                           PlayedTimeRecord toCacheTime) {

        String playerId = getPlayerId(accountId, appKey, publishCode);

        if (TextUtils.isEmpty(playerId)) {
            YLog.e(TAG, "createPlayedTime error! playerId is null");
            return false;
        }

        // 拿到数据保存进数据库缓存
        int timeReported = toCacheTime.getTimeReported().get();
        int timeAwait = toCacheTime.getTimeAwait().get();

        // Negative counters are written as 0, e.g. a timeAwait of -30 is stored as "0"; this
        // method does not change the record object itself.
        if (timeReported < 0) {
            timeReported = 0;
        }
        if (timeAwait < 0) {
            timeAwait = 0;
        }

        String dateString = StringUtils.getDateString(happenDate);

        // Counters are bound as text here, e.g. 120 becomes "120", in the order of the insert's
        // column list.
        Object[] arguments = {playerId, playerType.value() + "",
                dateString, timeReported + "", timeAwait + ""};

        String sql = "insert into AntiUserPlayTime("
                + "playerId,businessType,happenDate,playTimeReported,playTimeAwait"
                + ") values (?,?,?,?,?)";

        return AntiDatabaseManager.getInstance().updateSQLite(sql, arguments);
    }

    /**
     * Overwrites the counters of an existing row, clamped as in createPlayedTime, and never
     * inserts; it returns true even when no row matched, since only SQL errors give false.
     */
    public static boolean updatePlayedtime(String accountId, String appKey,
                                           String publishCode, PlayerType playerType, Date happenDate,
                                           PlayedTimeRecord toCacheTime) {

        String playerId = getPlayerId(accountId, appKey, publishCode);

        if (TextUtils.isEmpty(playerId)) {
            YLog.e(TAG, "createPlayedTime error! playerId is null");
            return false;
        }

        // 拿到数据保存进数据库缓存
        int timeReported = toCacheTime.getTimeReported().get();
        int timeAwait = toCacheTime.getTimeAwait().get();

        if (timeReported < 0) {
            timeReported = 0;
        }
        if (timeAwait < 0) {
            timeAwait = 0;
        }

        boolean ret = false;
        if (playerType == PlayerType.Guest) {

            // 更新游客数据
            Object[] arguments = {timeReported, timeAwait,
                    playerId, playerType.value() + ""};

            // Without a date condition this updates every guest row of the player and type,
            // whatever date it was stored with.
            String sql = "update AntiUserPlayTime set playTimeReported=?, playTimeAwait=? where playerId=? and businessType=?";

            ret = AntiDatabaseManager.getInstance()
                    .updateSQLite(sql, arguments);

        } else {

            // 更新其他数据
            Object[] arguments = {timeReported, timeAwait, playerId,
                    playerType.value() + "", StringUtils.getDateString(happenDate)};

            String sql = "update AntiUserPlayTime set playTimeReported=?, playTimeAwait=? where playerId=? and businessType=? and happenDate=?";

            ret = AntiDatabaseManager.getInstance()
                    .updateSQLite(sql, arguments);
        }

        return ret;
    }

    /**
     * Deletes the player's rows for the type, and for non-guests only those of the given day; true
     * means the statement ran, not that a row was removed.
     */
    public static boolean removePlayedtime(String accountId, String appKey,
                                           String publishCode, PlayerType playerType, Date happenDate) {

        String playerId = getPlayerId(accountId, appKey, publishCode);

        if (TextUtils.isEmpty(playerId)) {
            YLog.e(TAG, "removePlayedtime error! playerId is null");
            return false;
        }

        boolean ret = false;
        if (playerType == PlayerType.Guest) {

            ret = AntiDatabaseManager
                    .getInstance()
                    .updateSQLite(
                            "delete from AntiUserPlayTime where playerId=? and businessType=?",
                            new Object[] {playerId, playerType.value() + ""});
        } else {

            ret = AntiDatabaseManager.getInstance().updateSQLite(
                    "delete from AntiUserPlayTime where "
                            + "playerId=? and businessType=? and happenDate=?",
                    new Object[] {playerId, playerType.value() + "",
                            StringUtils.getDateString(happenDate)});
        }

        return ret;
    }

    private static String getPlayerId(String accountId, String appKey,
                                      String publishCode) {

        // Fails only when all three parts are empty; if any one is set, the parts are joined as
        // they are, so ("a1", null, "p") gives "a1_null_p" and ("a1", "", "p") gives "a1__p".
        if (TextUtils.isEmpty(accountId) && TextUtils.isEmpty(appKey)
                && TextUtils.isEmpty(publishCode)) {

            YLog.e(TAG,
                    "getPlayerId failed, params error : accountId = "
                            + accountId + ", appkey = " + appKey
                            + ", publishCode = " + publishCode);
            return "";
        }

        return accountId + "_" + appKey + "_" + publishCode;
    }


}
