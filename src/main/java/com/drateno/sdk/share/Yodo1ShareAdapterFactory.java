package com.drateno.sdk.share;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSdkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazy singleton holding one share adapter per share code; getInstance does no locking.
 */
public class Yodo1ShareAdapterFactory {
	
	private final String PACKAGE_NAME = "com.drateno.sdk.share.ShareAdapter";
	
	public static final String CONFIG_KEY_SHARE_CODE = "share_code";
	
	private static Yodo1ShareAdapterFactory instance;
	
	private Map<String, ShareAdapterBase> _shareAdapters = new HashMap<String, ShareAdapterBase>();
	
	private Yodo1ShareAdapterFactory(){}
	
	public static Yodo1ShareAdapterFactory getInstance(){
		if(instance == null){
			instance = new Yodo1ShareAdapterFactory();
		}
		return instance;
	}
	
	public ShareAdapterBase getShareAdapter(String shareCode){
		return _shareAdapters.get(shareCode);
	}
	
	public Map<String, ShareAdapterBase> getAllShareAdapter(){
		// Returns the live map, not a copy, so callers can change the registered adapters.
		return _shareAdapters;
	}
	
	public void initShareAdapters(Context context) {
		String classStr = YPropertiesUtils.getInstance().getBasicConfigValue(CONFIG_KEY_SHARE_CODE);

		String channelCode = YSdkUtils.getChannelCode(context);
		if(!TextUtils.isEmpty(channelCode) && !channelCode.equals("Drateno")){
			// The channel code is appended unless it is empty or "Drateno", because "Drateno" is
			// always appended last below.
			classStr =  classStr + "," + channelCode;
		}

		// Because of this append, classStr is never empty, so the isEmpty check below always
		// passes.
		classStr =  classStr + "," + "Drateno";


		YLog.d("ShareAdapterFactory", "classStr = " + classStr);

		if (!TextUtils.isEmpty(classStr)) {
			String[] classNames = classStr.split(",");
			for (int i = 0; i < classNames.length; i++) {
				try {
					// A code becomes a class name by prefix, e.g. "Drateno" loads
					// com.drateno.sdk.share.ShareAdapterDrateno.
					String shareAdapterClassName = PACKAGE_NAME + classNames[i];
					Class<?> shareAdapterClass = Class.forName(shareAdapterClassName);
					// asSubclass throws ClassCastException for a non-adapter class; the catch
					// below logs it and moves on to the next name.
					shareAdapterClass.asSubclass(ShareAdapterBase.class);
					ShareAdapterBase shareAdapter = (ShareAdapterBase) shareAdapterClass.newInstance();
					String shareCode = shareAdapter.getShareCode();
					// The first adapter registered for a share code wins, so the configured codes
					// take precedence over the channel and Drateno adapters.
					if (!TextUtils.isEmpty(shareCode) && !_shareAdapters.containsKey(shareCode)) {
						_shareAdapters.put(shareCode, shareAdapter);
						YLog.e("ShareAdapterFactory --- 实例化分享SDK" + shareAdapterClassName + ", 地址 = " + shareAdapter);
					}else{
						YLog.e("ShareAdapterFactory --- 已经实例化分享SDK" + shareAdapterClassName + ", 地址 = " + shareAdapter);
					}
				} catch (Exception e) {
					YLog.e("Yodo1ShareAdapterFactory ", "实例化分享库Exception,找不到：" + classNames[i]);
				}
			}
		}
	}
}
