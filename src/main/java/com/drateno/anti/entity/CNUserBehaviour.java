/*
 * Describes one online or offline event of a player: its type, device, session, time in seconds,
 * player type, ids and versions. Time can be set from a long in milliseconds, divided down to
 * seconds, or from text already in seconds. The String setters for the two enum fields match the
 * constant's numeric value as text and leave the field unchanged when nothing matches.
 */
package com.drateno.anti.entity;

import android.text.TextUtils;

import com.drateno.anti.utils.StringUtils;

public class CNUserBehaviour {

	private CNBehaviorType behaviorType = CNBehaviorType.Unknow;
	private String deviceId = "";
	private String sessionId = "";
	/**
	 * Seconds held in an int, not milliseconds.
	 */
	private int happenTimestamp = 0;	// 秒
	/**
	 * Starts as null, unlike the Unknow default in AntiUserData, so getPlayerType returns null
	 * until a player type is set; uid, yid and the two versions also start as null.
	 */
	private AntiUserData.PlayerType playerType;
	private String uid;
	private String yid;
	private String gameVersion;
	private String sdkVersion;

	public CNBehaviorType getBehaviorType() {
		return behaviorType;
	}
	
	public void setBehaviorType(CNBehaviorType behaviorType) {
		this.behaviorType = behaviorType;
	}

	public void setBehaviorType(String value) {
		for(CNBehaviorType item : CNBehaviorType.values()){
			if ((item.value() + "").equals(value)){
				this.behaviorType = item;
			}
		}
	}

	public String getDeviceId() {
		return deviceId;
	}
	
	public void setDeviceId(String deviceId) {
		if (!TextUtils.isEmpty(deviceId)){
			this.deviceId = deviceId;
		} else{
			this.deviceId = "";
		}
	}
	
	public int getHappenTimestamp() {
		return happenTimestamp;
	}
	
	// 毫秒
	public void setHappenTimestamp(long happenTimestamp) {
		// Integer division drops the remainder, e.g. 5500 ms becomes 5 s.
		if (happenTimestamp != 0){
			this.happenTimestamp = (int)(happenTimestamp / 1000);
		} else{
			this.happenTimestamp = 0;
		}
	}
	
	// 秒
	public void setHappenTimestamp(String happenTimestamp) {
		// Null or non-numeric text resets the time to 0 instead of keeping the old value.
		if (StringUtils.isNumeric(happenTimestamp)){
			this.happenTimestamp = Integer.parseInt(happenTimestamp);
		} else{
			this.happenTimestamp = 0;
		}
	}

	public String getSessionId() {
		return sessionId;
	}
	
	public void setSessionId(String sessionId) {
		if(!TextUtils.isEmpty(sessionId)){
			this.sessionId = sessionId;
		} else{
			this.sessionId = "";
		}
	}
 
	public AntiUserData.PlayerType getPlayerType() {
		return playerType;
	}
	
	public void setPlayerType(AntiUserData.PlayerType playerType) {
		this.playerType = playerType;
	}

	public void setPlayerType(String value) {
		for(AntiUserData.PlayerType item : AntiUserData.PlayerType.values()){
			if ((item.value() + "").equals(value)){
				this.playerType = item;
			}
		}
	}

	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getYid() {
		return yid;
	}
	
	public void setYid(String yid) {
		this.yid = yid;
	}
	
	public String getGameVersion() {
		return gameVersion;
	}
	
	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}
	
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	/**
	 * value() is the number that setBehaviorType(String) compares against, e.g. "1" selects Online
	 * and "0" selects Offline.
	 */
	public enum CNBehaviorType {
		Online("上线", 1),
		Offline("下线", 0),
		Unknow("未指定", -1);
		
		private String	name;
	    private int		value;
	    
	    CNBehaviorType(String name , int value) {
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

}
