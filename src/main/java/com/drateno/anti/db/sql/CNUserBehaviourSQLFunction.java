/*
 * Reads and writes user behaviour events in the AntiCNUserBehaviour table through the shared
 * AntiDatabaseManager, converting between its string maps and CNUserBehaviour objects. Lookups go
 * by sessionId or by the uid and yid pair. Creation first looks the sessionId up and skips the
 * insert when a row already exists, which keeps one row per session as long as every insert comes
 * through here. Database errors are not thrown to callers, because the manager turns them into
 * empty results or false.
 */
package com.drateno.anti.db.sql;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.constants.Yodo1AntiAddictionConstants;
import com.drateno.anti.db.AntiDatabaseManager;
import com.drateno.anti.entity.CNUserBehaviour;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CNUserBehaviourSQLFunction {
	public static final String TAG = Yodo1AntiAddictionConstants.TAG
			+ "[CNUserBehaviorSQLFunction]";

	/** 查询用户行为基本数据 */
	public static CNUserBehaviour queryCNUserBehavior(String sessionId) {

		// A null or empty id returns null without touching the database.
		if (TextUtils.isEmpty(sessionId)) {
			return null;
		}

		String sql = "select * from AntiCNUserBehaviour where sessionId=?";
		String[] arguments = {sessionId};

		List<HashMap<String, String>> rows = AntiDatabaseManager.getInstance()
				.querySQLite(sql, arguments);
		int size = rows.size();

		if (size > 0) {
			// Duplicates are only logged; the first row in the order the query returned them is
			// used.
			if (size > 1) {
				YLog.d(TAG, "query localDB, CNUserBehavior not-only, session="
						+ sessionId);
			}

			// Values are strings from querySQLite, with NULL columns already turned into empty
			// strings, and are passed to the setters as they are.
			Map<String, String> map = rows.get(0);
			String sessionId_cache = map.get("sessionId"); // sessionId
			String deviceid = map.get("deviceId"); // deviceId
			String gameversion = map.get("gameVersion"); // 游戏版本号gameVersion
			String sdkversion = map.get("sdkVersion"); // sdk版本号sdkVersion
			String happentimestamp_cache = map.get("happenTimestamp"); // 事件发生时间戳ms
			String playertype = map.get("playerType"); // 游戏账号类型playerType
			String uid = map.get("uid"); // 游戏账号uid
			String yid = map.get("yid"); // 游戏账号yid
			String behaviortype_cache = map.get("behaviorType"); // 用户行为类型behaviorType

			CNUserBehaviour behaviour = new CNUserBehaviour();
			behaviour.setSdkVersion(sdkversion);
			behaviour.setGameVersion(gameversion);
			behaviour.setUid(uid);
			behaviour.setYid(yid);
			behaviour.setPlayerType(playertype);
			behaviour.setSessionId(sessionId_cache);
			behaviour.setHappenTimestamp(happentimestamp_cache);
			behaviour.setBehaviorType(behaviortype_cache);
			behaviour.setDeviceId(deviceid);

			return behaviour;
		}

		YLog.d(TAG, "query localDB, CNUserBehavior not-exist, session="
				+ sessionId);
		return null;
	}

	/**
	 * Returns every row matching both uid and yid, or null rather than an empty list when none
	 * match, so callers must check for null before iterating.
	 */
	public static List<CNUserBehaviour> queryCNUserBehaviorList(String uid,
			String yid) {

		List<CNUserBehaviour> behaviourLists = new ArrayList<CNUserBehaviour>();

		String sql = "select * from AntiCNUserBehaviour where uid=? and yid=?";
		String[] arguments = {uid, yid};

		List<HashMap<String, String>> rows = AntiDatabaseManager.getInstance()
				.querySQLite(sql, arguments);
		int size = rows.size();

		if (size > 0) {

			for (int i = 0; i < size; i++) {
				Map<String, String> map = rows.get(i);
				String sessionId_cache = map.get("sessionId"); // sessionId
				String deviceid = map.get("deviceId"); // deviceId
				String gameversion = map.get("gameVersion"); // 游戏版本号gameVersion
				String sdkversion = map.get("sdkVersion"); // sdk版本号sdkVersion
				String happentimestamp_cache = map.get("happenTimestamp"); // 事件发生时间戳ms
				String playertype = map.get("playerType"); // 游戏账号类型playerType
				String rowUid = map.get("uid"); // 游戏账号uid
				String rowYid = map.get("yid"); // 游戏账号yid
				String behaviortype_cache = map.get("behaviorType"); // 用户行为类型behaviorType

				CNUserBehaviour behaviour = new CNUserBehaviour();
				behaviour.setSdkVersion(sdkversion);
				behaviour.setGameVersion(gameversion);
				behaviour.setUid(rowUid);
				behaviour.setYid(rowYid);
				behaviour.setPlayerType(playertype);
				behaviour.setSessionId(sessionId_cache);
				behaviour.setHappenTimestamp(happentimestamp_cache);
				behaviour.setBehaviorType(behaviortype_cache);
				behaviour.setDeviceId(deviceid);

				behaviourLists.add(behaviour);
			}


			return behaviourLists;
		}

		YLog.d(TAG, "query localDB, CNUserBehavior not-exist, uid=" + uid
				+ ", yid=" + yid);
		return null;
	}


	/** 新建玩家行为数据 */
	public static boolean createCNUserBehavior(CNUserBehaviour toCacheBehavior) {

		// The sessionId is required because it is the key used below to detect an existing row.
		if (TextUtils.isEmpty(toCacheBehavior.getSessionId())) {
			YLog.e(TAG, "create localDB, CNUserBehavio sessionId is null");
			return false;
		}

		CNUserBehaviour oriBehavior = queryCNUserBehavior(toCacheBehavior
				.getSessionId());

		// An existing row counts as success, so repeated calls for the same session do not insert
		// again and do not update the stored fields.
		if (oriBehavior != null) {
			YLog.i(TAG, "create localDB, CNUserBehavio sessionId exist, sessionId = "
					+ toCacheBehavior.getSessionId());
			return true;
		}

		// behaviorType and playerType are stored as the text of their value(), e.g. a value of 2
		// is saved as "2", and the timestamp is turned into text by concatenation; the order must
		// match the column list in the insert below.
		Object[] arguments = {

				toCacheBehavior.getBehaviorType().value() + "",
				toCacheBehavior.getYid(), toCacheBehavior.getUid(),
				toCacheBehavior.getDeviceId(),
				toCacheBehavior.getHappenTimestamp() + "",
				toCacheBehavior.getGameVersion(),
				toCacheBehavior.getSdkVersion(),
				toCacheBehavior.getSessionId(),
				toCacheBehavior.getPlayerType().value() + "",};

		String sql = "insert into AntiCNUserBehaviour("
				+ "behaviorType,yid,uid,deviceId,happenTimestamp"
				+ ",gameVersion,sdkVersion,sessionId,playerType"
				+ ") values (?,?,?,?,?,?,?,?,?)";

		// 创建用户数据
		return AntiDatabaseManager.getInstance().updateSQLite(sql, arguments);
	}

	/**
	 * Removes every row of the session; true means the statement ran, not that a row existed,
	 * since only SQL errors give false.
	 */
	public static boolean removeCNUserBehavior(String sessionId) {
		// 删除用户数据
		return AntiDatabaseManager.getInstance().updateSQLite(
				"delete from AntiCNUserBehaviour where sessionId=?",
				new Object[]{sessionId});
	}

}
