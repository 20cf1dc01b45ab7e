/*
 * Redeems an activation code by sending a GET request with query parameters to the activation-code
 * endpoint. The result goes back through a Yodo1OpsCallback. The URL comes from Yodo1OPSBuilder,
 * so it follows any host override set there. The class is a lazily created singleton with no
 * state.
 */
package com.drateno.android.sdk.ops;

import android.net.Uri;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.base.Yodo1OpsCallback;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.net.Yodo1RequestListener;
import com.drateno.android.sdk.net.Yodo1SDKResponse;

public class Yodo1VerifyHelper {
	
	private static Yodo1VerifyHelper mInstance = null;
	
	private Yodo1VerifyHelper() {
	}

	public static Yodo1VerifyHelper getInstance() {
		
		if(mInstance == null){
			mInstance = new Yodo1VerifyHelper();
		}
		
		return mInstance;
	}


	public void VerifyActivationcode(String channelCode, String code, final Yodo1OpsCallback callback){
		String url = Yodo1OPSBuilder.getInstance().getActivationcode();
		StringBuilder builder = new StringBuilder();
		// Only channelCode and code are URI-encoded (a code "A B" becomes "A%20B"). The app key
		// and device id are appended as they are.
		builder.append("game_appkey").append("=")
				.append(Yodo1Builder.getInstance().getGameAppkey()).append("&")
				.append("channel_code").append("=")
				.append(Uri.encode(channelCode)).append("&")
				.append("activation_code").append("=")
				.append(Uri.encode(code)).append("&")
				.append("dev_id").append("=")
				.append(YDeviceUtils.getDeviceId(null));
		url = url + "?" + builder.toString();
		Yodo1HttpManage.getInstance().get(url, new Yodo1RequestListener() {
			
			@Override
			public void onYodo1RequestComplete(Yodo1SDKResponse response) {
				String msg = response.getResponseString();
				// The raw response string reaches the callback on both success and failure; with a
				// null callback the result is silently dropped.
				if(response.isSuccess()){
					if(callback != null){
						callback.onResult(Yodo1OpsCallback.ResultCode.Success, msg);
					}
				}else {
					if(callback != null){
						callback.onResult(Yodo1OpsCallback.ResultCode.Failed, msg);
					}
				}
				
			}
		});
 
	}
	

}
