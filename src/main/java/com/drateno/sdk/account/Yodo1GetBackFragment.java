/*
 * Drives a password-reset screen: the user enters a mobile number, requests a verification code,
 * then submits a new password together with that code. Text watchers show live validity icons and
 * an error line as the number and password are typed, and requestModify repeats the same checks
 * before calling the user center. requestCode disables the send button and starts a Timer whose
 * task posts messages to sendHandler. That handler runs on the main looper and rewrites the button
 * label once per second until the shared countdown field time runs out. onDestroy cancels the
 * timer and clears the handler so that late ticks are dropped.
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
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.kit.YToastUtils;
import com.drateno.android.sdk.ops.usercenter.Yodo1OpsUserCenter;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Yodo1GetBackFragment extends Yodo1Fragment {
    private EditText et_username, et_password, et_code;
    private Button btn_sendcode, btn_modify;
    private ImageView iv_check_username, iv_check_password;
    private TextView tv_error_title;
    private Timer sendTimer;
    /**
     * Remaining countdown seconds. requestCode sets it from a click and sendHandler decrements it
     * on the main looper.
     */
    private int time;
    /**
     * Set to null once the fragment is destroyed, which stops the timer task from posting further
     * ticks.
     */
    private Handler sendHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(RR.layout(activity, "drateno_games_layout_getback"), null);
        initView(view);
        // Fetched once here so every tick appends the same seconds suffix without another resource
        // lookup.
        final String secondSuffix = RR.stringTo(activity, "drateno_string_account_sendcode_s");
        // Bound to the main looper, so label changes triggered from the Timer thread run on the UI
        // thread.
        sendHandler = new Handler(getActivity().getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // At zero the label goes back to plain resend text, the button is re-enabled
                    // and the timer is stopped. Starting from 60, the labels show 60 down to 1,
                    // and the reset happens on the 61st tick, about 60 seconds after the click.
                    if (time <= 0) {
                        btn_sendcode.setText(RR.stringTo(activity,
                                "drateno_string_account_sendcode_again_txt"));
                        btn_sendcode.setEnabled(true);
                        sendTimer.cancel();
                    } else {
                        // The post-decrement shows the current value and then counts down. For
                        // example, the first tick shows 60 plus the suffix and leaves time at 59.
                        btn_sendcode.setText(RR.stringTo(activity,
                                "drateno_string_account_sendcode_again_txt")
                                + "(" + (time--) + secondSuffix + ")");
                    }
                }
            }
        };
        return view;
    }

    private void initView(View contentView) {
        et_username = (EditText) contentView.findViewById(RR.id(activity,
                "drateno_getback_et_username"));
        et_password = (EditText) contentView.findViewById(RR.id(activity,
                "drateno_getback_et_password"));
        et_code = (EditText) contentView.findViewById(RR.id(activity,
                "drateno_account_getback_et_code"));
        btn_sendcode = (Button) contentView.findViewById(RR.id(activity,
                "drateno_account_getback_btn_sendcode"));
        btn_modify = (Button) contentView.findViewById(RR.id(activity,
                "drateno_account_getback_btn_modify"));
        iv_check_username = (ImageView) contentView.findViewById(RR.id(
                activity, "drateno_getback_check_username_icon"));
        iv_check_password = (ImageView) contentView.findViewById(RR.id(
                activity, "drateno_getback_check_password_icon"));
        tv_error_title = (TextView) contentView.findViewById(RR.id(activity,
                "drateno_getback_error_txt"));

        btn_sendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        btn_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestModify();
            }
        });

        // Shows the icon on every edit. Input under 11 characters is flagged without calling
        // isMobile, and 11 or more characters go to YAppUtils.isMobile for the verdict.
        et_username.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                iv_check_username.setVisibility(View.VISIBLE);
                if (lastText.length() < 11) {
                    iv_check_username.setBackgroundResource(RR.drawable(activity,
                            "drateno_account_check_error"));
                    tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_phonenumber"));
                } else if (YAppUtils.isMobile(lastText.toString())) {
                    iv_check_username.setBackgroundResource(RR.drawable(activity,
                            "drateno_account_check_succ"));
                    // Both watchers write the same error line, so whichever field was edited last
                    // decides the message shown.
                    tv_error_title.setText("");
                } else {
                    iv_check_username.setBackgroundResource(RR.drawable(activity,
                            "drateno_account_check_error"));
                    tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_phonenumber"));
                }
            }
        });
        // Accepts lengths 6 to 18 inclusive, the same bounds requestModify enforces. For example,
        // 5 or 19 characters show the error icon and message, while 6 or 18 show success.
        et_password.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                iv_check_password.setVisibility(View.VISIBLE);
                if (lastText.length() < 6 || lastText.length() > 18) {
                    iv_check_password.setBackgroundResource(RR.drawable(activity,
                            "drateno_account_check_error"));
                    tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_password"));
                } else {
                    iv_check_password.setBackgroundResource(RR.drawable(activity,
                            "drateno_account_check_succ"));
                    tv_error_title.setText("");
                }
            }
        });
    }

    /**
     * Validates the number, then the code, then the password, stopping at the first failure with
     * its message in the error line. Only then does it send all three with the app key, region and
     * channel from Yodo1Builder.
     */
    private void requestModify() {
        // A field reads as null if its view or text is missing; TextUtils.isEmpty and the explicit
        // null check below treat null as invalid.
        String username = et_username != null && et_username.getText() != null ? et_username.getText().toString() : null;
        String password = et_password != null && et_password.getText() != null ? et_password.getText().toString() : null;
        String code = et_code != null && et_code.getText() != null ? et_code.getText().toString() : null;

        if (!YAppUtils.isMobile(username)) {
            tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_phonenumber"));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_code"));
            return;
        }
        if (password == null || password.length() < 6 || password.length() > 18) {
            tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_password"));
            return;
        }

        Yodo1OpsUserCenter.getInstance().userCenterUpdatePwd(username, password, code,
                Yodo1Builder.getInstance().getGameAppkey(), Yodo1Builder.getInstance().getRegionCode(),
                Yodo1Builder.getInstance().getChannelCode(), new Yodo1OpsCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, String msg) {
                        YLog.d("drateno, getBack, updatePwd, resultCode = " + resultCode + ", msg = " + msg);
                        // On success the number is saved as the remembered username, the new
                        // password is handed to the host activity, and view 0 is selected.
                        if (resultCode == ResultCode.Success) {
                            YSharedPreferences.put(activity, "drateno_account_username", et_username.getText().toString());
                            activity.password = et_password.getText().toString();
                            showToast(RR.stringTo(activity, "drateno_string_account_msg_modify_suc"));
                            activity.selectView(0);
                        } else {
                            try {
                                // The failure msg is parsed as JSON; error_code 1026 shows the
                                // verification-code message and any other code shows the generic
                                // failure. A non-JSON msg, or a missing or non-numeric error_code,
                                // throws into the catch, which also shows the generic failure.
                                int error_code = Integer.parseInt(new JSONObject(msg).optString("error_code"));
                                if (error_code == 1026) {
                                    showToast(RR.stringTo(activity, "drateno_string_account_msg_code"));
                                } else {
                                    showToast(RR.stringTo(activity, "drateno_string_account_msg_modify_failed"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(RR.stringTo(activity, "drateno_string_account_msg_modify_failed"));
                            }
                        }
                    }
                });
    }

    private void showToast(String msg) {
        YToastUtils.showToast(activity, msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further scheduled ticks. Nulling sendHandler also makes a tick already
        // running skip its post.
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
        sendHandler = null;
    }

    // 请求验证码
    private void requestCode() {
        // An invalid number shows a toast, clears the field and returns before the button is
        // disabled or any request is made.
        String username = et_username != null && et_username.getText() != null ? et_username.getText().toString() : null;
        if (!YAppUtils.isMobile(username)) {
            YToastUtils.showToast(activity, RR.stringTo(activity, "drateno_string_account_msg_phonenumber"));
            et_username.setText("");
            return;
        }
        // The button stays disabled until the countdown handler re-enables it at zero. The request
        // callback below does not re-enable it.
        btn_sendcode.setEnabled(false);
        // Each valid click creates a new Timer; the disabled button keeps a second countdown from
        // starting while one runs.
        sendTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                // Read into a local so a concurrent onDestroy between the null check and the post
                // cannot make the post hit null.
                Handler handler = sendHandler;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        };
        // 60 second countdown, ticking once per second
        time = 60;
        // Zero delay makes the first label update immediately. The countdown starts before the
        // code request is sent and runs whatever its outcome.
        sendTimer.schedule(task, 0L, 1000L);

        // The result is only logged, so success or failure of sending the code leaves the UI
        // unchanged.
        Yodo1OpsUserCenter.getInstance().userCenterGetVerificationCode(username, Yodo1Builder.getInstance().getGameAppkey(),
                Yodo1Builder.getInstance().getRegionCode(), YSdkUtils.getChannelCode(activity), "2", "+86",
                new Yodo1OpsCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, String msg) {
                        YLog.d("drateno getback, verificationCode, msg = " + msg);
                    }
                });
    }

    /**
     * Back does nothing on this screen.
     */
    @Override
    public void onBack(Activity activity) {
    }
}
