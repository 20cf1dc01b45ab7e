/*
 * Collects a real name and an ID card number, checks them locally, and submits them through
 * UserDataManager.verifyCertificationInfo. Depending on the result, the activity switches to the
 * adult or minor tips screen, or shows a bottom tips dialog. Submit, guest, exit, help and both
 * fields' focus changes are wired in initView. checkInitConfigs then sets the guest and help
 * buttons from the rules and the shared user data. While a request runs, setViewLoadingStatus
 * locks the inputs and swaps the button group for a loading view, then restores them when the
 * callback arrives.
 */
package com.drateno.anti.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YNetWorkUtils;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.helper.Yodo1AntiAddictionEvent;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.utils.StringUtils;
import com.drateno.anti.view.Yodo1CertificationBasicFragment;
import com.drateno.anti.view.Yodo1CertificationTipsDialog;

public class Yodo1CertificationInputFragment extends Yodo1CertificationBasicFragment {
    /**
     * Key that mActivity.selectView uses for this screen; the adult screen is 2 and the help
     * screen is 3.
     */
    public static final int FLAG = 0;

    private ScrollView svContent;
    private EditText etRealName;
    private EditText etIdCard;
    private TextView tvTipsRealName;
    private TextView tvTipsIdCard;
    private Button btnSubmit;
    private TextView btnGuest;
    private TextView btnExit;
    private View vLine;
    private TextView btnHelp;

    private LinearLayout layoutBtnGroup;
    private LinearLayout layoutLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RR.layout(mActivity, "drateno_anti_certification_input"), null);
        initView(view);
        // Runs after initView because it changes the visibility of buttons that initView looks up.
        checkInitConfigs();
        return view;
    }

    private void initView(View view) {
        svContent = view.findViewById(RR.id(mActivity, "realname_input_content"));
        etRealName = view.findViewById(RR.id(mActivity, "realname_et_name"));
        etIdCard = view.findViewById(RR.id(mActivity, "realname_et_idcard"));
        tvTipsRealName = view.findViewById(RR.id(mActivity, "realname_tv_name_inputerror"));
        tvTipsIdCard = view.findViewById(RR.id(mActivity, "realname_tv_idcard_inputerror"));

        btnSubmit = view.findViewById(RR.id(mActivity, "realname_btn_submit_cert"));
        btnGuest = view.findViewById(RR.id(mActivity, "realname_btn_guest"));
        btnExit = view.findViewById(RR.id(mActivity, "realname_btn_exit"));
        vLine = view.findViewById(RR.id(mActivity, "realname_view_line"));
        btnHelp = view.findViewById(RR.id(mActivity, "realname_btn_help"));

        layoutBtnGroup = view.findViewById(RR.id(mActivity, "realname_btngroup_submit"));
        layoutLoading = view.findViewById(RR.id(mActivity, "realname_btngroup_loading"));

        //事件
        btnSubmit.setOnClickListener(listenerSubmit);
        btnGuest.setOnClickListener(listenerGuest);
        btnExit.setOnClickListener(listenerExit);
        btnHelp.setOnClickListener(listenerHelp);
        etRealName.setOnFocusChangeListener(listenerEditTextRealName);
        etIdCard.setOnFocusChangeListener(listenerEditTextIdcard);

        //隐藏退出按钮和分隔线
        btnExit.setVisibility(View.GONE);
        // The exit button stays hidden, although setViewLoadingStatus still enables, disables and
        // recolours it.
        vLine.setVisibility(View.GONE);

    }

    private void checkInitConfigs() {
        // Stays false when the rules are missing, so the guest button is then hidden.
        boolean isGuestModeOn = false;
        try {
            isGuestModeOn = RulesManager.getInstance().getRules().guestModeRule.getCondition().switchStatus;
        } catch (MissingAntiAddictionRulesException e) {
            YLog.e("[Yodo1AntiAddiction][Certification], InputView checkInitConfigs error, " + e.getMessage());
        }

        // The guest button is shown only when guest mode is switched on and the user is not
        // already a guest; INVISIBLE keeps its space in the layout, where GONE would not.
        if (isGuestModeOn && UserDataManager.getInstance().getUserData().getPlayerType() != AntiUserData.PlayerType.Guest) {
            btnGuest.setVisibility(View.VISIBLE);
        } else {
            btnGuest.setVisibility(View.INVISIBLE);
        }

        // Help is offered only when the user data has a non-empty Yid, the id that the help screen
        // shows.
        if (TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getYid())) {
            btnHelp.setVisibility(View.INVISIBLE);
        } else {
            btnHelp.setVisibility(View.VISIBLE);
        }
    }


    private View.OnClickListener listenerSubmit = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Because of the short-circuit, the ID card is checked and its tip shown only once the
            // name is valid.
            if (!checkRealNameInputContent() || !checkIdCardInputContent()) return;

            // The network is checked before entering the loading state, so an offline tap shows
            // UnLink and leaves the form editable.
            if (!YNetWorkUtils.isNetworkConnected(mActivity)) {
                mActivity.showBottomTipsDialog(Yodo1CertificationTipsDialog.TipsDialogType.UnLink);
                return;
            }

            setViewLoadingStatus(true);
            UserDataManager.getInstance().verifyCertificationInfo(etRealName.getText().toString(), etIdCard.getText().toString(), new AntiNetCallback() {
                @Override
                public void onResult(int code, String message) {
                    // Restores the form first, so every result path below leaves the inputs usable
                    // again.
                    setViewLoadingStatus(false);

                    // On 200 the result is read from the updated user data: status 1 opens the
                    // adult screen, status 0 the minor screen, and any other status is logged and
                    // shown as UnVerified.
                    if (code == 200) {//执行状态判断
                        if (UserDataManager.getInstance().getUserData().getCertificationStatus() == 1) {
                            mActivity.selectView(Yodo1CertificationAdultTipsFragment.FLAG);
                        } else if (UserDataManager.getInstance().getUserData().getCertificationStatus() == 0) {
                            mActivity.selectView(Yodo1CertificationMinorTipsFragment.FLAG);
                        } else {
                            YLog.e("[Yodo1AntiAddiction][Certification]inputUI, error!!! verifyCertification successful, but status = " + UserDataManager.getInstance().getUserData().getCertificationStatus());
                            mActivity.showBottomTipsDialog(Yodo1CertificationTipsDialog.TipsDialogType.UnVerified);
                        }
                    } else {//执行状态判断
                        // Code -2 is tested before the status, so it shows UnLink even if the
                        // status is also -2; otherwise a status of -2 means TopLimit, and anything
                        // else means UnVerified.
                        if (code == -2) {
                            YLog.e("[Yodo1AntiAddiction][Certification], verifyCert error, user login failed");
                            mActivity.showBottomTipsDialog(Yodo1CertificationTipsDialog.TipsDialogType.UnLink);
                        } else if (UserDataManager.getInstance().getUserData().getCertificationStatus() == -2) {
                            mActivity.showBottomTipsDialog(Yodo1CertificationTipsDialog.TipsDialogType.TopLimit);
                        } else {
                            mActivity.showBottomTipsDialog(Yodo1CertificationTipsDialog.TipsDialogType.UnVerified);
                        }
                    }
                }
            });
        }
    };

    private View.OnClickListener listenerGuest = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Marks the shared user data as Guest before resuming, so checkInitConfigs hides the
            // guest button the next time this screen is built.
            UserDataManager.getInstance().getUserData().setPlayerType(AntiUserData.PlayerType.Guest);
            mActivity.callback(Yodo1AntiAddictionEvent.EventAction.ResumeGame, "");
            // runOnUiThread runs the toast at once when already on the UI thread and posts it
            // there otherwise.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, RR.stringTo(mActivity, "drateno_minors_view_realname_text_tips_guest_mode"), Toast.LENGTH_LONG).show();
                }
            });
        }
    };
    private View.OnClickListener listenerExit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mActivity.callback(Yodo1AntiAddictionEvent.EventAction.EndGame, "");
        }
    };

    private View.OnClickListener listenerHelp = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mActivity.selectView(Yodo1CertificationHelpFragment.FLAG);
        }
    };

    // 真实姓名
    private boolean checkRealNameInputContent() {
        // Falls back to "" when the field or its text is null, which then fails the minimum-length
        // check.
        String content = "";
        if (etRealName != null && etRealName.getText() != null && etRealName.getText().toString() != null)
            content = etRealName.getText().toString();
        boolean isCorrect = false;

        // Lengths 2 to 50 pass; a 1-character name shows the minimum tip and a 51-character name
        // shows the maximum tip.
        if (content.length() < 2) {
            tvTipsRealName.setText(RR.string(mActivity, "drateno_minors_view_realname_inputerror_name_min"));
            tvTipsRealName.setVisibility(View.VISIBLE);
        } else if (content.length() > 50) {
            tvTipsRealName.setText(RR.string(mActivity, "drateno_minors_view_realname_inputerror_name_max"));
            tvTipsRealName.setVisibility(View.VISIBLE);
        } else {
            isCorrect = true;
            tvTipsRealName.setVisibility(View.INVISIBLE);
        }
        return isCorrect;
    }

    // 身份证
    private boolean checkIdCardInputContent() {
        String content = "";
        if (etIdCard != null && etIdCard.getText() != null && etIdCard.getText().toString() != null)
            content = etIdCard.getText().toString();

        boolean isCorrect = false;
        // Whether the number is valid is decided only by StringUtils.checkIdCard; this method only
        // shows or hides the tip.
        if (!StringUtils.checkIdCard(content)) {
            tvTipsIdCard.setText(RR.string(mActivity, "drateno_minors_view_realname_inputerror_idcard"));
            tvTipsIdCard.setVisibility(View.VISIBLE);
        } else {
            isCorrect = true;
            tvTipsIdCard.setVisibility(View.INVISIBLE);
        }
        return isCorrect;
    }

    /**
     * Posted through runOnUiThread because it is also called from the verification callback, whose
     * thread this class does not set.
     */
    private void setViewLoadingStatus(boolean isLoading) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoading) {

                    // Recomputes the help button's visibility from the Yid before locking, so the
                    // check below sees the current state.
                    if (TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getYid())) {
                        btnHelp.setVisibility(View.INVISIBLE);
                    } else {
                        btnHelp.setVisibility(View.VISIBLE);
                    }

                    etRealName.setEnabled(false);
                    etIdCard.setEnabled(false);

                    layoutBtnGroup.setVisibility(View.GONE);
                    layoutLoading.setVisibility(View.VISIBLE);

                    btnGuest.setEnabled(false);
                    btnGuest.setTextColor(RR.colorTo(mActivity, "drateno_minors_realname_btn_guest_disabled"));

                    btnExit.setEnabled(false);
                    btnExit.setTextColor(RR.colorTo(mActivity, "drateno_minors_realname_btn_guest_disabled"));

                    // Help is locked only when it is shown; a hidden help button keeps its enabled
                    // state.
                    if (btnHelp.getVisibility() == View.VISIBLE) {
                        btnHelp.setEnabled(false);
                    }
                } else {
                    etRealName.setEnabled(true);
                    etIdCard.setEnabled(true);
                    layoutBtnGroup.setVisibility(View.VISIBLE);
                    layoutLoading.setVisibility(View.GONE);

                    btnGuest.setEnabled(true);
                    btnGuest.setTextColor(RR.colorTo(mActivity, "drateno_minors_realname_btn_guest"));

                    btnExit.setEnabled(true);
                    btnExit.setTextColor(RR.colorTo(mActivity, "drateno_minors_realname_btn_guest"));

                    if (btnHelp.getVisibility() == View.VISIBLE) {
                        btnHelp.setEnabled(true);
                    }
                }

            }
        });


    }

    /**
     * A no-argument Handler uses the looper of the thread that creates the fragment.
     */
    private Handler mHandler = new Handler();

    private View.OnFocusChangeListener listenerEditTextRealName = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus scrolls the form; losing focus checks the field, so its tip updates as
            // the user moves between fields.
            if (hasFocus) {
                fullScroll();
            } else {
                checkRealNameInputContent();
            }
        }
    };

    private View.OnFocusChangeListener listenerEditTextIdcard = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                fullScroll();
            } else {
                checkIdCardInputContent();
            }
        }
    };

    /**
     * Each call posts a separate delayed scroll; for a height of 1234 the cast gives scrollTo(0,
     * 246).
     */
    public void fullScroll() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //滚动到scrollview高度的20%处
                if (svContent != null) svContent.scrollTo(0, (int) (svContent.getHeight() * 0.2));
            }
            //延迟150毫秒执行
        }, 150);
    }


}
