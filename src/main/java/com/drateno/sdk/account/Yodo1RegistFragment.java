/*
 * Provides a phone-number registration screen: the user enters a mobile number, requests an SMS
 * verification code, then submits number, password and code to the user-center service. Text
 * watchers give live feedback on the number and password fields through check icons and a shared
 * error label. Requesting a code starts a once-per-second Timer whose ticks are posted to a
 * main-thread Handler that runs a 60-second countdown on the send button. The register callback
 * restores the button, stores the username and password on success and returns to view 0, or maps
 * the server error code to a toast.
 */
package com.drateno.sdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.base.Yodo1OpsCallback;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.kit.YToastUtils;
import com.drateno.android.sdk.ops.usercenter.Yodo1OpsUserCenter;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1RegistFragment extends Yodo1Fragment {
	
	private EditText et_username;
	private EditText et_password;
	private EditText et_code;
	private Button btn_sendcode;
	private ImageView iv_check_username;
	private ImageView iv_check_password;
	private Button btn_regist;
	private TextView tv_error_title;
	
	/**
	 * Timer and Handler work as a pair: the Timer runs on its own thread and only posts message 1,
	 * while the Handler does all the button updates.
	 */
	private Timer sendTimer;
    /**
     * Seconds left in the code-resend countdown, reset to 60 by requestCode and decremented only
     * by the Handler.
     */
    private int time;
    /**
     * Guards against a second register request while one is in flight; cleared in the register
     * callback whatever the result.
     */
    private boolean isRegisting = false;
    private Handler sendHandler;
    
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(RR.layout(activity, "drateno_games_layout_regist"), null);
		initView(contentView);
		final String secondSuffix = RR.stringTo(activity, "drateno_string_account_sendcode_s");
		// Bound to the main looper so the button text can be changed from Timer ticks, which
		// arrive on a background thread.
		sendHandler = new Handler(activity.getMainLooper()){
			public void handleMessage(android.os.Message msg) {
				if(msg.what == 1){
					// With time starting at 60 and a tick every second, the button shows 60 down
					// to 1 over the first 60 ticks; on the 61st tick time is 0, so the button is
					// re-enabled and the timer stops.
					if (time <= 0) {
						btn_sendcode.setText(RR.stringTo(activity, "drateno_string_account_sendcode_again_txt"));
						btn_sendcode.setEnabled(true);
						sendTimer.cancel();
					} else {
						// The post-decrement shows the current value before lowering it, so the
						// first tick displays 60.
						btn_sendcode.setText(RR.stringTo(activity, "drateno_string_account_sendcode_again_txt")+"("+(time--)+secondSuffix+")");
					}
				}
			};
		};
		return contentView;
	}
	
	private void initView(View contentView){
		et_username = (EditText) contentView.findViewById(RR.id(activity, "drateno_regist_et_username"));
		et_password = (EditText) contentView.findViewById(RR.id(activity, "drateno_regist_et_password"));
		et_code = (EditText) contentView.findViewById(RR.id(activity, "drateno_account_regist_et_code"));
		btn_sendcode = (Button) contentView.findViewById(RR.id(activity, "drateno_account_regist_btn_sendcode"));
		btn_regist = (Button) contentView.findViewById(RR.id(activity, "drateno_account_regist_btn_reg"));
		
		iv_check_username = (ImageView) contentView.findViewById(RR.id(activity, "drateno_regist_check_username_icon"));
		iv_check_password = (ImageView) contentView.findViewById(RR.id(activity, "drateno_regist_check_password_icon"));
		tv_error_title = (TextView) contentView.findViewById(RR.id(activity, "drateno_regist_error_txt"));
		
		
		/**
		 * 发送验证码点击按钮监听
		 */
		btn_sendcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestCode();
			}
		});
		
		/**
		 * 注册按钮点击监听
		 */
		btn_regist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestRegist();
			}
		});
		
		/**
		 * 手机号码输入框动态监听
		 */
		et_username.addTextChangedListener(new TextWatcher() {
			// Holds the text captured in beforeTextChanged; afterTextChanged validates this value.
			private CharSequence lastText = "";
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				lastText = s;
			}
			@Override
			public void afterTextChanged(Editable s) {
				iv_check_username.setVisibility(View.VISIBLE);
				// Anything shorter than 11 characters is flagged as an error before the
				// mobile-format check runs.
				if (lastText.length()<11) {
					iv_check_username.setBackgroundResource(RR.drawable(activity, "drateno_account_check_error"));
					tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_phonenumber"));
					return;
				}
				if (YAppUtils.isMobile(lastText.toString())) {

					iv_check_username.setBackgroundResource(RR.drawable(activity, "drateno_account_check_succ"));
					tv_error_title.setText("");
				} else {
					iv_check_username.setBackgroundResource(RR.drawable(activity, "drateno_account_check_error"));
					tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_phonenumber"));
				}
			}
		});
		/**
		 * 密码输入框动态监听
		 */
		et_password.addTextChangedListener(new TextWatcher() {
			private CharSequence lastText = "";
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				lastText = s;
			}
			@Override
			public void afterTextChanged(Editable s) {
				iv_check_password.setVisibility(View.VISIBLE);
				// Accepts only passwords of 6 to 18 characters; requestRegist applies the same
				// range.
				if (lastText.length()<6||lastText.length()>18) {
					iv_check_password.setBackgroundResource(RR.drawable(activity, "drateno_account_check_error"));
					tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_password"));
				} else {
					iv_check_password.setBackgroundResource(RR.drawable(activity, "drateno_account_check_succ"));
					tv_error_title.setText("");
				}
			}
		});
		
	}

	private void requestCode(){
		String username = null;
		if (et_username != null && et_username.getText() != null) {
			username = et_username.getText().toString();
		}
		// isMobile also receives null when the field or its text is missing.
		if(!YAppUtils.isMobile(username)){
			tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_phonenumber"));
			return;
		}
		// Disabling the button stops a second Timer from starting while a countdown is running;
		// the Handler enables it again when the countdown reaches 0.
		btn_sendcode.setEnabled(false);
		sendTimer = new Timer();
		TimerTask watchTask = new TimerTask() {
			public void run() {
				// Reads the field into a local so the null check and the send use the same Handler
				// even if onDestroy clears the field between them.
				Handler handler = sendHandler;
				if (handler != null) {
					Message m = Message.obtain(handler, 1);
					handler.sendMessage(m);
				}
			}
		};
		time = 60;
		// Delay 0 makes the first tick fire at once, so the countdown text appears right after the
		// click.
		sendTimer.schedule(watchTask, 0, 1000);
		// The countdown starts before the request and does not depend on its result; the callback
		// only logs the outcome.
		Yodo1OpsUserCenter.getInstance().userCenterGetVerificationCode(username,
				Yodo1Builder.getInstance().getGameAppkey(),
				Yodo1Builder.getInstance().getRegionCode(),
				Yodo1Builder.getInstance().getChannelCode(),
				"1", "+86", new Yodo1OpsCallback() {

					@Override
					public void onResult(ResultCode resultCode, String msg) {
						YLog.d("regist, resultCode = " + resultCode
								+ ", msg = " + msg);
					}
				});
	}
	
	private void requestRegist(){
		// Ignores repeat taps while a request is pending.
		if(isRegisting) return;
		String username = null;
		String userpwd = null;
		String smscode = null;
		if (et_username != null && et_username.getText() != null) {
			username = et_username.getText().toString();
		}
		if (et_password != null && et_password.getText() != null) {
			userpwd = et_password.getText().toString();
		}
		if (et_code != null && et_code.getText() != null) {
			smscode = et_code.getText().toString();
		}
		// Checks run in order: phone number, then a non-empty code, then password length. Only the
		// first failure is shown and no request is sent.
		if(!YAppUtils.isMobile(username)){
			tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_phonenumber"));
			return;
		}
		if (TextUtils.isEmpty(smscode)) {
			tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_code"));
			return;
		}
		if(userpwd == null || userpwd.length()<6 || userpwd.length()>18){
			tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_password"));
			return;
		}
		// The flag and the disabled button stay set until the service callback runs.
		isRegisting = true;
		if(btn_regist!=null){
			btn_regist.setEnabled(false);
			btn_regist.setText(RR.stringTo(activity, "drateno_string_account_regist_loading_txt"));
		}
		Yodo1OpsUserCenter.getInstance().userCenterGameUserRegisterForPhonenumber(
				username,
				userpwd, 
				smscode,
				Yodo1Builder.getInstance().getGameAppkey(),
				Yodo1Builder.getInstance().getRegionCode(),
				Yodo1Builder.getInstance().getChannelCode(),
				new Yodo1OpsCallback() {

					@Override
					public void onResult(ResultCode resultCode, String msg) {
						YLog.d("regist, resultCode = " + resultCode
								+ ", msg = " + msg);
						isRegisting = false;
						if(btn_regist!=null){
							btn_regist.setEnabled(true);
							btn_regist.setText(RR.stringTo(activity, "drateno_string_account_regist_txt"));
						}
						if (resultCode == ResultCode.Success) {
							// Username and password are read back from the fields at callback
							// time, not from the values that were sent.
							YSharedPreferences.put(activity, "drateno_account_username", et_username.getText().toString());
							activity.password = et_password.getText().toString();
							showToast(RR.stringTo(activity, "drateno_string_account_msg_reg_suc"));
							try{
								JSONObject jsonObject = new JSONObject(msg);
								// optInt returns 0 when error_code is absent, so a success reply
								// without that field still takes the completion path.
								int error_code = jsonObject.optInt("error_code");
								if(error_code == 0){
									// Parse the data payload so a malformed one is reported as a parse error
									new JSONObject(jsonObject.optString("data"));
									activity.selectView(0);
									activity.registCallback(1, msg);
								}
								
							}catch(JSONException e){
								showToast("数据解析异常，请重试");
								YLog.d("json解析异常 "+e.getMessage()+"   "+e.getCause());
							}
						}else{
							try{
								JSONObject jsonObject = new JSONObject(msg);
								// A missing error_code yields an empty string, so parseInt throws
								// and the catch below shows the generic failure toast.
								int errorcode = Integer.parseInt(jsonObject.optString("error_code"));
								switch(errorcode){
								// 1021 shows the repeat-registration message, 1026 the code
								// message, and any other code the generic failure text.
								case 1021:
									showToast(RR.stringTo(activity, "drateno_string_account_msg_reg_failed_repeat"));
									break;
								case 1026:
									showToast(RR.stringTo(activity, "drateno_string_account_msg_code"));
									break;
								default:
									showToast(RR.stringTo(activity, "drateno_string_account_msg_reg_failed"));
								}
							}catch(Exception e){
								e.printStackTrace();
								showToast(RR.stringTo(activity, "drateno_string_account_msg_reg_failed"));
							}
						}
					}
				});
	}
	
	private void showToast(String msg){
		YToastUtils.showToast(activity, msg);
	}

	/**
	 * Returning from registration swaps in a new login fragment and selects view 0, the same view
	 * a successful registration selects.
	 */
	public void onBack(Activity parentActivity) {
		Yodo1LoginFragment loginFragment = new Yodo1LoginFragment();
		loginFragment.setActivity(activity);
		activity.changeFragment(loginFragment, true);
		activity.selectView(0);
	}
	
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further ticks; clearing the Handler's queue drops ticks
		// already posted, and nulling the field makes any tick still running skip its send.
		if(sendTimer != null){
			sendTimer.cancel();
			sendTimer = null;
		}
		sendHandler.removeCallbacksAndMessages(null);
		sendHandler = null;
	}
}
