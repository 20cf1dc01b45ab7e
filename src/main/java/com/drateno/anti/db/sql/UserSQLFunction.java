/*
 * Reads, inserts and updates a user's row in the AntiUser table, where a row is matched by account
 * id, app key and publish code together. Column values travel as strings both ways: queryUser
 * feeds them to the String setters of AntiUserData, and the writers turn ages, statuses, times,
 * booleans and the player type's value() into text first.
 */
package com.drateno.anti.db.sql;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.db.AntiDatabaseManager;
import com.drateno.anti.entity.AntiUserData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSQLFunction {

	
	public static final String TAG = "[Yodo1AntiAddiction][UserSQLFunction]";

	// query user from localDB
	public static AntiUserData queryUser(String accountId, String appKey, String publishCode){
		// Null is returned early only when all three keys are empty; if any one is set, the query
		// runs with the values as given.
		if (TextUtils.isEmpty(accountId) && TextUtils.isEmpty(appKey) && TextUtils.isEmpty(publishCode)){
			return null;
		}
		String sql = "select * from AntiUser where accountId=? and appKey=? and publishCode=?";
		String[] params = {accountId, appKey, publishCode};
		List<HashMap<String, String>> userList = AntiDatabaseManager.getInstance().querySQLite(sql, params);
		
		if (userList.size() > 0){
			// More than one matching row is only logged, and the first row is used.
			if (userList.size() > 1){
				YLog.e(TAG,"query localDB warning, user not-only, accountId=" + accountId + ", appkey=" + appKey + ", publish=" + publishCode);
			}
			Map<String, String> info = userList.get(0);
			String _accountId =  info.get("accountId");
			String yid = info.get("yid");
			String uid = info.get("uid");
			String certificationStatusStr = info.get("certification_status");
			String certificationTimeStr =  info.get("certification_time");
			String ageStr =  info.get("age");
			String inWhiteList = info.get("inWhiteList");
			String playerTypeStr = info.get("playerType");
			// A row with an empty accountId yields null, the same as no row at all.
			if (!TextUtils.isEmpty(_accountId)) {
				AntiUserData user = new AntiUserData();
				user.setAccountId(_accountId);
				user.setYid(yid);
				user.setUid(uid);
				// The String setters ignore text that isn't numeric, so a bad column keeps the
				// AntiUserData default, e.g. the status stays STATUS_CERTIFICATION_NOT.
				user.setCertificationStatus(certificationStatusStr);
				user.setCertificationTime(certificationTimeStr);
				user.setAge(ageStr);
				user.setPlayerType(playerTypeStr);
				user.setInWhiteList(inWhiteList);
				return user;
			}
		} else {
			YLog.w(TAG,"query localDB warning, user not-exist, accountId=" + accountId + ", appkey=" + appKey + ", publish=" + publishCode);
		}
		return null;
	}
	
	// create user
	public static boolean createUser(String accountId, String appKey, String publishCode, AntiUserData user){
		// Inserts without checking for an existing row. The boolean is written as "true" or
		// "false", which setInWhiteList(String) reads back by comparing with "true".
		String sql = "insert into AntiUser(accountId,yid,uid,appKey,publishCode,age,certification_status,certification_time,inWhiteList,playerType) values (?,?,?,?,?,?,?,?,?,?)";
		Object[] bindArgs = new Object[] { accountId, user.getYid(), user.getUid(), appKey, publishCode, user.getAge() + "", user.getCertificationStatus() + "",
				user.getCertificationTime() + "", user.isInWhiteList() + "", user.getPlayerType().value() + ""};
		boolean updated = AntiDatabaseManager.getInstance().updateSQLite(sql, bindArgs);
		
		AntiDatabaseManager.getInstance().openDatabase();
		return updated;
	}
	
	// set user certification info
	public static boolean updateCertificationInfo(String accountId, String appKey, String publishCode, AntiUserData user){
		// Overwrites every certification column from the user object and returns updateSQLite's
		// result. No row is inserted when none matches.
		String sql="update AntiUser set yid=?, uid=?, age=?, certification_status=?, certification_time=?, inWhiteList=?, playerType=? where accountId=? and appKey=? and publishCode=?";
		Object[] bindArgs = new Object[] { user.getYid(), user.getUid(), user.getAge() + "", user.getCertificationStatus() + "",
				user.getCertificationTime() + "", user.isInWhiteList() + "", user.getPlayerType().value() + "", accountId, appKey, publishCode};
		return AntiDatabaseManager.getInstance().updateSQLite(sql, bindArgs);
	}
}
