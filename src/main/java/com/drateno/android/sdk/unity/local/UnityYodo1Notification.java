/*
 * Schedules local notifications as AlarmManager alarms that broadcast to
 * Yodo1LocalPushNotificationReceiver, and cancels them. init must run first: it stores the
 * AlarmManager, creates the map and clears every notification currently shown. All state is
 * static, so every instance shares the same alarms and map. pushNotification files each
 * PendingIntent under the caller's idKey so that cancelNotification can find it again.
 */
package com.drateno.android.sdk.unity.local;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.bridge.interfaces.Yodo1NotificationInterface;

import java.util.Calendar;
import java.util.HashMap;

public class UnityYodo1Notification implements Yodo1NotificationInterface {

	/**
	 * Maps idKey to the most recent PendingIntent scheduled under it; a second push with the same
	 * idKey overwrites the entry.
	 */
	private static HashMap<String,PendingIntent> mNotificationMap;
	private static AlarmManager alarmManager;
	/**
	 * An icon id of 0 means "not set", so the drawables named app_icon and push_icon are looked up
	 * at push time instead.
	 */
	private static int mIcon,smallIcon;

	/**
	 *
	 * 初始化时使用
	 */
	public static void init(){
		Activity activity = Yodo1Builder.getInstance().getActivity();
		if(activity!=null){
			alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
			mNotificationMap = new HashMap<String, PendingIntent>();
			((NotificationManager) Yodo1Builder.getInstance().getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		}else{
			// Without an Activity the fields stay null, so pushes and cancels do nothing.
			YLog.d("UnityYodo1Notification,Activity为null  请检查SDK初始化");
		}
	}
	/**
	 *
	 * @param id  //通知id
	 * @param fromNow //通知延迟时间 秒
	 * @param title //标题
	 * @param content  //内容
	 */
	@Override
	public void pushNotification(String idKey,String id,String fromNow,String title,String content){
		YLog.d("UnityYodo1Notification, Unity call Android --- pushNotification ...");
		Activity activity = Yodo1Builder.getInstance().getActivity();
		if(alarmManager!=null && activity!=null){
			int icon = mIcon;
			int smallicon= smallIcon;
			if(icon==0){
				// getIdentifier returns 0 when no drawable has that name, and that 0 is passed to
				// the receiver unchanged.
				icon = activity.getResources().getIdentifier("app_icon", "drawable", activity.getPackageName());
			}
			if(smallicon==0){
				smallicon = activity.getResources().getIdentifier("push_icon", "drawable", activity.getPackageName());
			}
			Intent alarmIntent = new Intent(activity, Yodo1LocalPushNotificationReceiver.class);
			alarmIntent.putExtra("title", title);
			alarmIntent.putExtra("msg", content);
			alarmIntent.putExtra("id", Integer.parseInt(id));
			alarmIntent.putExtra("icon", icon);
			alarmIntent.putExtra("smallicon", smallicon);
			PendingIntent pendingIntent;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				// id must parse as an int, else NumberFormatException. It is the request code, so
				// pushes with the same id share one PendingIntent and the later one replaces the
				// earlier, its extras updated.
				pendingIntent = PendingIntent.getBroadcast(activity, Integer.parseInt(id), alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				pendingIntent = PendingIntent.getBroadcast(activity, Integer.parseInt(id), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			mNotificationMap.put(idKey, pendingIntent);
			// fromNow is a count of seconds parsed as a long, so "60" fires 60,000 ms after the
			// current wall-clock time; a non-numeric value throws NumberFormatException. RTC
			// alarms do not wake a sleeping device.
			alarmManager.set(AlarmManager.RTC,Calendar.getInstance().getTimeInMillis()+(Long.parseLong(fromNow)*1000), pendingIntent);
		}
	}

	/**
	 *
	 * @param idKey 通知id
	 */
	@Override
	public void cancelNotification(String idKey,String id){
		YLog.d("UnityYodo1Notification, Unity call Android --- cancelNotification ...");
		// Only idKey is used for the lookup. An unknown key, or a call made before init, finds
		// nothing and does nothing.
		PendingIntent pendingIntent= mNotificationMap == null ? null : mNotificationMap.get(idKey);
		if(alarmManager!=null && pendingIntent!=null){
			alarmManager.cancel(pendingIntent);
			// The map entry is removed only after its alarm has been cancelled.
			mNotificationMap.remove(idKey);
		}

	}

}
