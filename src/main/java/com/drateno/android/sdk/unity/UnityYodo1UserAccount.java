/*
 * Connects Unity account, leaderboard, achievement and cloud-save requests to Yodo1UserCenter, and
 * returns results as JSON messages through UnityYodo1SDK.unitySendMessage. init installs one
 * shared account listener. login, changeAccount and logout store the Unity target in static fields
 * that this listener reads when login, logout, switch or register results arrive. Each such event
 * therefore goes to the most recently stored target. Achievement-step and cloud-load requests
 * instead carry their own target into a per-call callback, and cloud save and load are gated on
 * channel login.
 */
package com.drateno.android.sdk.unity;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1AccountListener;
import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.open.Yodo1UserCenter;
import com.drateno.bridge.interfaces.Yodo1UserAccountInterface;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1UserAccount implements Yodo1UserAccountInterface{
	private static final String TAG = "[UnityYodo1UserAccount]" ;
	/**
	 * Shared by all instances and written only by login, changeAccount and logout; it is null
	 * until one of those runs, so events that arrive earlier are sent with a null target.
	 */
	private static String gameObjectName;
	private static String callbackName;
	
	public static void init(){
		Yodo1UserCenter.setListener(new Yodo1AccountListener() {
			@Override
			public void onSwitchAccount(LoginType loginType, Yodo1ResultCallback.ResultCode resultCode, int channelCode) {
				// On success the current user is attached and 0 is passed as the error code; on
				// failure no user is sent and the channel code is passed through.
				if (resultCode == Yodo1ResultCallback.ResultCode.Success) {
					UnityYodo1SDK.unitySendMessage(gameObjectName, callbackName, convertResultToJsonString(3003,resultCode.value(), 0, Yodo1UserCenter.getUser()));
				}else{
					UnityYodo1SDK.unitySendMessage(gameObjectName, callbackName, convertResultToJsonString(3003,resultCode.value(), channelCode, null));
				}
			}
			
			@Override
			public void onRegist(Yodo1ResultCallback.ResultCode resultCode, int channelCode) {
				// Register and logout results never include a user.
				UnityYodo1SDK.unitySendMessage(gameObjectName, callbackName, convertResultToJsonString(3004,resultCode.value(), channelCode, null));
			}
			
			@Override
			public void onLogout(Yodo1ResultCallback.ResultCode resultCode, int channelCode) {
				UnityYodo1SDK.unitySendMessage(gameObjectName, callbackName, convertResultToJsonString(3002,resultCode.value(), channelCode, null));
			}
			
			@Override
			public void onLogin(LoginType type, Yodo1ResultCallback.ResultCode resultCode, int channelCode) {
				if (resultCode == Yodo1ResultCallback.ResultCode.Success) {
					UnityYodo1SDK.unitySendMessage(gameObjectName, callbackName, convertResultToJsonString(3001,resultCode.value(), 0, Yodo1UserCenter.getUser()));
				}else{
					UnityYodo1SDK.unitySendMessage(gameObjectName, callbackName, convertResultToJsonString(3001, resultCode.value(), channelCode, null));
				}
			}
		});
	}

	@Override
	public void login(String gameName, String callbackMethodName) {
		YLog.d(TAG ,"login ...");
		// The target is stored before login starts so that the listener's reply is routed to this
		// caller.
		UnityYodo1UserAccount.gameObjectName = gameName;
		UnityYodo1UserAccount.callbackName = callbackMethodName;
		Yodo1UserCenter.login(Yodo1Builder.getInstance().getActivity());
	}

    @Override
    public void login(int loginType, String data, String gameName, String callbackMethodName) {
        YLog.d(TAG ,"login ...");
        UnityYodo1UserAccount.gameObjectName = gameName;
        UnityYodo1UserAccount.callbackName = callbackMethodName;
        // 1 means device login and 3 the Drateno account screens; every other value, including 0,
        // selects channel login.
        final LoginType type = LoginType.getEntry(loginType);
        Yodo1UserCenter.login(Yodo1Builder.getInstance().getActivity(), type, data);
    }

	@Override
	public void changeAccount(int loginType, String data, String gameName, String callbackMethodName) {
		YLog.d(TAG ,"changeAccount ...");
		UnityYodo1UserAccount.gameObjectName = gameName;
		UnityYodo1UserAccount.callbackName = callbackMethodName;
        LoginType type = LoginType.getEntry(loginType);
        Yodo1UserCenter.changeAccount(Yodo1Builder.getInstance().getActivity(), type, data);
	}
	
	@Override
	public void logout(String gameName, String callbackMethodName) {
		YLog.d(TAG ,"logout ...");
		UnityYodo1UserAccount.gameObjectName = gameName;
		UnityYodo1UserAccount.callbackName = callbackMethodName;
		Yodo1UserCenter.logout(Yodo1Builder.getInstance().getActivity());
	}

    @Override
    public void sumbitUser(String user) {
        YLog.d(TAG ,"sumbitUser...");
        User entity = User.getEntry(user);
        Yodo1UserCenter.sumbitUser(Yodo1Builder.getInstance().getActivity(), entity);
    }

	@Override
	public boolean isLogin() {
		YLog.d(TAG ,"isLogin ...");
		return Yodo1UserCenter.isLogin();
	}

	@Override
	public void leaderboardsOpen() {
		YLog.d(TAG ,"leaderboardsOpen ...");
		Yodo1UserCenter.openLeaderboards(Yodo1Builder.getInstance().getActivity());
	}

	@Override
	public void updateScore(String leaderboardId, long score) {
		YLog.d(TAG ,"updateScore ...");
		// A null leaderboard id, no current activity, or a score of 0 or less is dropped without
		// any message to Unity.
		if (leaderboardId == null || Yodo1Builder.getInstance().getActivity() == null || score <= 0) {
			return;
		}
		Yodo1UserCenter.updateScore(Yodo1Builder.getInstance().getActivity(), leaderboardId, score);
	}

	@Override
	public void achievementsOpen() {
		YLog.d(TAG ,"achievementsOpen ...");
		Yodo1UserCenter.achievementsOpen(Yodo1Builder.getInstance().getActivity());
	}

	@Override
	public void achievementsUnlock(String achievementId) {
		YLog.d(TAG ,"achievementsOpen...");
		Yodo1UserCenter.achievementsUnlock(Yodo1Builder.getInstance().getActivity(), achievementId);
	}

	@Override
	public void achievementsUnlock(String achievementId, int step) {
		YLog.d(TAG ,"achievementsUnlock ...");
		Yodo1UserCenter.achievementsUnlock(Yodo1Builder.getInstance().getActivity(), achievementId, step);
	}

	@Override
	public void getAchievementSteps(final String gameObject, final String callbackMethod) {
		YLog.d(TAG ,"getAchievementSteps ...");
		Yodo1UserCenter.getAchievementSteps(Yodo1Builder.getInstance().getActivity(), new Yodo1ResultCallback() {
			@Override
			public void onResult(Yodo1ResultCallback.ResultCode resultCode, String result) {
				UnityYodo1SDK.unitySendMessage(gameObject, callbackMethod, convertResultToJsonString(resultCode, result));
			}
		});
	}

	@Override
	public void saveToCloud(String name, String data) {
		YLog.d(TAG ,"saveToCloud ...");
		// Saving is skipped silently when the user is not logged in through the channel; unlike
		// loadToCloud, nothing is sent back.
		if(!isConnected()){
			return;
		}
		Yodo1UserCenter.saveToCloud(Yodo1Builder.getInstance().getActivity(), name, data);
	}
	

	@Override
	public void loadToCloud(final String name, final String gameObject, final String callbackName) {
		YLog.d(TAG ,"loadToCloud ...");
		if(!isConnected()){
			// Code 2 with an empty saveValue is reported both when the user is not logged in and
			// when the load fails; 1 marks success.
			UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertCloudResultToJsonString(2, "", name));
			return;
		}
		Yodo1UserCenter.loadToCloud(Yodo1Builder.getInstance().getActivity(), name, new Yodo1ResultCallback(){
			@Override
			public void onResult(Yodo1ResultCallback.ResultCode resultCode, String result) {
				if(Yodo1ResultCallback.ResultCode.Success == resultCode) {
					UnityYodo1SDK.unitySendMessage(gameObject , callbackName, convertCloudResultToJsonString(1, result, name));
				}else{
					UnityYodo1SDK.unitySendMessage(gameObject , callbackName, convertCloudResultToJsonString(2, "", name));
				}
				
			}
		});
		
	}

	@Override
	public void showRecordVideo() {
		YLog.d(TAG ,"showRecordVideo ...");
		Yodo1UserCenter.showRecordVideo(Yodo1Builder.getInstance().getActivity());
	}

	@Override
	public boolean isCaptureSupported() {
		YLog.d(TAG ,"isCaptureSupported ...");
		return Yodo1UserCenter.isCaptureSupported(Yodo1Builder.getInstance().getActivity());
	}
	
	/**
	 * Reports channel login state, not network connectivity.
	 */
	private static boolean isConnected(){
		boolean isLoginByChannel = Yodo1UserCenter.isLoginByChannel(Yodo1Builder.getInstance().getActivity());
		YLog.d("Yodo1SDK,isConnected:"+isLoginByChannel);
		return isLoginByChannel;
	}
	
	/**
	 * Serialises account events: error_code always carries yodoCode, while code takes resultCode
	 * unless that is 0, in which case yodoCode is used. For example, resultCode 2 with channel
	 * code 7 gives code 2 and error_code 7, and resultCode 0 with yodoCode 5 gives 5 for both.
	 */
	private static String convertResultToJsonString(int resultType, int resultCode, int yodoCode, User data){
		String str = "";
		try {
			JSONObject jsonObj = new JSONObject();
			
			if (data != null) {
                // The user's own JSON is the base object, and userId is set from the ops uid,
                // replacing any userId key it already had.
                JSONObject userJson = new JSONObject(data.toJson());
				userJson.put("userId", data.getOpsUid());
				jsonObj.put("data", userJson);
			}
			jsonObj.put("resulType", resultType);
			jsonObj.put("error_code", yodoCode);

			if (resultCode == 0) {
                jsonObj.put("code", yodoCode);
            } else {
                jsonObj.put("code", resultCode);
            }
            str = jsonObj.toString();
		} catch (JSONException e) {
			YLog.d("convertResultToJsonString" , e);
		}
		// An empty string is returned if serialisation fails.
		return str;
	}
	
	/**
	 * Achievement-step payload holding only code and data, with no resulType; any exception, not
	 * just JSONException, yields an empty string.
	 */
	private static String convertResultToJsonString(Yodo1ResultCallback.ResultCode resultCode, String data){
		String str = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("code", resultCode.value());
			jsonObj.put("data", data);
			str = jsonObj.toString();
		} catch (Exception e) {
			YLog.d("convertResultToJsonString" , e);
		}
		return str;
	}
	
	/**
	 * Cloud-load payload, always tagged 6001; saveName echoes the requested name, which lets the
	 * receiver tell replies for different saves apart.
	 */
	private static String convertCloudResultToJsonString(int resultCode, String data, String saveName){
		String str = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("resulType", 6001);
			jsonObj.put("code", resultCode);
			jsonObj.put("saveValue", data);
			jsonObj.put("saveName", saveName);
			str = jsonObj.toString();
		} catch (JSONException e) {
			YLog.d("convertCloudResultToJsonString" , e);
		}
		return str;
	}
}
