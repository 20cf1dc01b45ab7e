/*
 * Shows the login form, prefilled from the stored username and the host activity's password field,
 * and submits the pair to the user center with the app key, region and channel from Yodo1Builder.
 * Editing the username clears the password field. A successful response saves the username, stores
 * null under the password key and shows a toast. It then reports CODE_SUCCESS with the raw JSON to
 * the host activity when error_code is 0. Failures show a toast chosen by code, the getback button
 * selects view 2, and back reports CODE_CANCEL.
 */
package com.drateno.sdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.kit.YToastUtils;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.android.sdk.view.UIUtils;

import org.json.JSONObject;

public class Yodo1LoginFragment extends Yodo1Fragment {
    private EditText et_username, et_password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(RR.layout(activity, "drateno_games_layout_login"), null);
        initView(view);
        return view;
    }

    private void initView(View contentView) {
        et_username = (EditText) contentView.findViewById(RR.id(activity, "drateno_login_et_username"));
        et_password = (EditText) contentView.findViewById(RR.id(activity, "drateno_login_et_password"));
        Button btn_login = (Button) contentView.findViewById(RR.id(activity, "drateno_account_login_btn"));
        Button getback = (Button) contentView.findViewById(RR.id(activity, "drateno_account_getback_btn"));
        // Any change to the username wipes the password, so a remembered password is not kept
        // alongside an edited name.
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_password != null)
                    et_password.setText("");
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        getback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.selectView(2);
            }
        });

        // Order matters here: setting the username fires the watcher above and clears the
        // password, so the password has to be filled after it, as done below.
        String username = YSharedPreferences.getString(activity, "drateno_account_username");
        String password = activity.password;
        if (!TextUtils.isEmpty(username)) {
            et_username.setText(username);
        }
        if (!TextUtils.isEmpty(password)) {
            et_password.setText(password);
        }
    }

    private void login() {
        YLog.d("login begin ...");
        // An empty or unreadable username or password stops with the not-null toast before any
        // dialog is shown or request is made.
        String username = et_username != null && et_username.getText() != null
                ? et_username.getText().toString() : null;
        if (TextUtils.isEmpty(username)) {
            YToastUtils.showToast(activity, RR.stringTo(activity, "drateno_string_account_msg_notnull"));
            return;
        }
        String password = et_password != null && et_password.getText() != null
                ? et_password.getText().toString() : null;
        if (TextUtils.isEmpty(password)) {
            YToastUtils.showToast(activity, RR.stringTo(activity, "drateno_string_account_msg_notnull"));
            return;
        }

        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // The loading dialog is hidden first thing in both onSuccess and onFailure.
            UIUtils.showLoadingDialog(activity);
            Yodo1OpsUserCenter.getInstance().userCenterGameUserLogin(username, password, Yodo1Builder.getInstance().getGameAppkey(),
                    Yodo1Builder.getInstance().getRegionCode(), Yodo1Builder.getInstance().getChannelCode(), new HttpYodo1Listener() {
                        @Override
                        public void onSuccess(int code, String msg, JSONObject jsonData) {
                            UIUtils.hideLoadingDialog();
                            YLog.d("login onSuccess, code = " + code + ", msg = " + msg);
                            // The username is read again from the field when the response arrives,
                            // not taken from the value that was sent.
                            YSharedPreferences.put(activity, "drateno_account_username", et_username.getText().toString());
                            YSharedPreferences.put(activity, "drateno_account_password", null);
                            // This toast is shown before error_code is checked, so it appears even
                            // when error_code is nonzero and no callback follows.
                            activity.showToast(RR.stringTo(activity, "drateno_string_account_msg_login_suc"));
                            try {
                                // Only error_code 0 reports success. The data entry holds a JSON
                                // string that is parsed to log the real-name flags, and a parse
                                // error is logged without calling back.
                                if (jsonData.optInt("error_code") == 0) {
                                    JSONObject dataJson = new JSONObject(jsonData.optString("data"));
                                    YLog.d("login  是否完成实名制: " + dataJson.optString("isRealName") + " login  是否完成联网实名制: " + dataJson.optString("isOLRealName"));
                                    activity.callback(Yodo1AccountActivity.CODE_SUCCESS, jsonData.toString());
                                }
                            } catch (Exception e) {
                                YLog.d("json解析异常 " + e.getMessage() + "   " + e.getCause());
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            UIUtils.hideLoadingDialog();
                            YLog.d("login onFailure, code = " + code + ", msg = " + msg);
                            try {
                                // Code 1011 gets the account-specific failure text; every other
                                // code gets the generic one.
                                if (code == 1011) {
                                    activity.showToast(RR.stringTo(activity, "drateno_string_account_msg_login_failed_account"));
                                } else {
                                    activity.showToast(RR.stringTo(activity, "drateno_string_account_msg_login_failed"));
                                }
                            } catch (Exception e) {
                                YLog.d("Yodo1Login onFailure", e);
                                activity.showToast(RR.stringTo(activity, "drateno_string_account_msg_login_failed"));
                            }
                        }
                    });
        }
    }

    @Override
    public void onBack(Activity activity) {
        // Reports cancellation to the host activity with an empty payload.
        this.activity.callback(Yodo1AccountActivity.CODE_CANCEL, "");
    }
}
