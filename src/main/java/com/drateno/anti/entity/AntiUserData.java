/*
 * Holds one player's identity, certification state and session flags in memory. Values read from
 * the database as strings go through the String setter overloads, which keep the current value
 * when the text can't be parsed or doesn't match, while the int, long and boolean overloads assign
 * directly. The id setters ignore empty input, so an empty column never overwrites an id already
 * set. retryTimes, sessionId, enterGameFlag and isOnline are not among the columns that
 * UserSQLFunction reads or writes.
 */
package com.drateno.anti.entity;

import android.text.TextUtils;

import com.drateno.anti.utils.StringUtils;

public class AntiUserData {

	/** 未实名认证*/
	public static final int STATUS_CERTIFICATION_NOT = -1;
	/** 已实名认证-未成年*/
	public static final int STATUS_CERTIFICATION_MINOR = 0;
	/** 已实名认证-成年*/
	public static final int STATUS_CERTIFICATION_ADULT = 1;
	/** 超过重试次数限制*/
	public static final int STATUS_CERTIFICATION_RETRY_COUNT_LIMIT = -2;

	// 用户属性
	private String accountId = "";
	private String uid = "";
	private String yid = "";
	/**
	 * Starts at -1 and stays there when the stored age text isn't numeric.
	 */
	private int age = -1;
	private boolean inWhiteList = false;
	private int certificationStatus = STATUS_CERTIFICATION_NOT;
	private long certificationTime = 0;
	private PlayerType playerType = PlayerType.Unknow;
	/**
	 * Defaults to 3 and is changed only through setRetryTimes.
	 */
	private int retryTimes = 3;
	private String sessionId ="";
	private boolean enterGameFlag = false;
	private boolean isOnline = false;

	/**
	 * Null or empty input is ignored, keeping the previous value ("" by default).
	 */
	public void setAccountId(String value){
		if (!TextUtils.isEmpty(value)){
			this.accountId = value;
		}
	}
	
	public void setUid(String value){
		if (!TextUtils.isEmpty(value)){
			this.uid = value;
		}
	}
	
	public void setYid(String value){
		if (!TextUtils.isEmpty(value)){
			this.yid = value;
		}
	}
	
	public void setAge(int value){
		this.age = value;
	}

	public void setAge(String value){
		if (StringUtils.isNumeric(value)) {
			this.age = Integer.parseInt(value);
		}
	}
	
	public void setInWhiteList(boolean value){
		this.inWhiteList = value;
	}

	/**
	 * Only the exact text "true" sets the flag; "TRUE", null or any other text clears it.
	 */
	public void setInWhiteList(String value){
		this.inWhiteList = "true".equals(value);
	}

	public void setCertificationStatus(int value){
		this.certificationStatus = value;
	}

	public void setCertificationStatus(String value){
		if (StringUtils.isNumeric(value)) {
			this.certificationStatus = Integer.parseInt(value);
		}
	}
	
	public void setCertificationTime(long value){
		this.certificationTime = value;
	}

	public void setCertificationTime(String value){
		if(StringUtils.isNumeric(value)){
			this.certificationTime = Long.parseLong(value);
		}
	}
	
	public void setPlayerType(PlayerType type){
		this.playerType = type;
	}

	/**
	 * Matches the decimal text of each type's value(), e.g. "2" selects Guest. Text that matches
	 * no type keeps the current type.
	 */
	public void setPlayerType(String value){
		for(PlayerType item : PlayerType.values()){
			if ((item.value() + "").equals(value)){
				this.playerType = item;
			}
		}
	}
	
	public String getAccountId() {
		return accountId;
	}
	
	public String getUid() {
		return uid;
	}
	
	public String getYid() {
		return yid;
	}
	
	public int getAge() {
		return age;
	}
	
	public PlayerType getPlayerType() {
		return playerType;
	}
	
	public int getCertificationStatus() {
		return certificationStatus;
	}

	public boolean isInWhiteList(){
		return inWhiteList;
	}
	
	/**
	 * A negative stored time reads as 0, so callers only get values of 0 or more.
	 */
	public long getCertificationTime() {
		if (certificationTime < 0){
			return 0;
		}
		return certificationTime;
	}

	/**
	 * value() is the number written to the playerType column, and toString returns the label given
	 * to each constant.
	 */
	public enum PlayerType {
		Guest("试玩用户", 2),
		Formal("实名用户", 1),
		Unknow("未知", 0);

		private String	name;
	    private int		value;
		PlayerType(String name, int value) {
	        this.name = name;
	        this.value = value;
	    }
	    
	    @Override
		public String toString() {
			return name;
		}
	    
	    public int value(){
	    	return value;
	    }
	}

	public int getRetryTimes() {
		return retryTimes;
	}

	public void setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
	}

	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Unlike setAccountId, null or empty input resets the session id to "" instead of being
	 * ignored.
	 */
	public void setSessionId(String sessionId) {
		if (!TextUtils.isEmpty(sessionId)){
			this.sessionId = sessionId;
		} else{
			this.sessionId = "";
		}
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnlineStatus(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public boolean isEnterGameFlag() {
		return enterGameFlag;
	}

	public void setEnterGameFlag(boolean enterGameFlag) {
		this.enterGameFlag = enterGameFlag;
	}
}
