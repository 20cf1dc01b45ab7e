/*
 * Shows a minor the spending limits for their age and lets them continue into the game.
 * onCreateView inflates a layout found by name through RR, and initView binds four views, attaches
 * the enter button listener and fills the texts once. The texts come from the user's age in
 * UserDataManager, plus the matching spending condition and copy from RulesManager. The button
 * hands control back to the host activity through its callback.
 */
package com.drateno.anti.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.entity.Yodo1AntiAddictionRules;
import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.helper.Yodo1AntiAddictionEvent;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.view.Yodo1CertificationBasicFragment;

public class Yodo1CertificationMinorTipsFragment extends Yodo1CertificationBasicFragment {
    public final static int FLAG = 1;
    private Button btnEnterGame;//进入游戏
    private TextView tvTips;//消费限制
    private TextView tvAgeResult;
    private TextView tvTipsTitle;

    /**
     * Reports ResumeGame with an empty payload to the host activity; the fragment does nothing
     * else on the click.
     */
    private View.OnClickListener listenerEnterGame = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            mActivity.callback(Yodo1AntiAddictionEvent.EventAction.ResumeGame, "");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the container plays no part in building the layout
        // params of the root view.
        View view = inflater.inflate(RR.layout(mActivity, "drateno_anti_certification_minor"), null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        //进入游戏
        btnEnterGame = view.findViewById(RR.id(mActivity, "drateno_realname_minor_btn_enter"));
        tvTips = view.findViewById(RR.id(mActivity, "drateno_realname_minor_tv_tips"));
        tvTipsTitle = view.findViewById(RR.id(mActivity, "drateno_realname_minor_tv_tips_tt"));
        tvAgeResult = view.findViewById(RR.id(mActivity, "drateno_realname_minor_tv_agerange"));

        btnEnterGame.setOnClickListener(listenerEnterGame);
        setTextForTips();
    }

    private void setTextForTips() {
        try {
            // These defaults stay when the condition is null or can't be parsed: empty amount
            // strings and age bounds of zero, which the else branch below prints as 0 and 1.
            String dayLimit = "";
            String monthLimit = "";
            int ageUpperLimit = 0;
            int ageLowerLimit = 0;
            int age = UserDataManager.getInstance().getUserData().getAge();
            Yodo1AntiAddictionRules.Conditions.SpendingCondition spendingCondition = RulesManager.getInstance().getRules().spendingRule.getCondition(age);

            try {
                if (spendingCondition != null) {
                    // Limits are stored in hundredths and shown as a float string, so a dayLimit
                    // of 5000 becomes "50.0".
                    dayLimit = spendingCondition.dayLimit / 100f + "";
                    monthLimit = spendingCondition.monthLimit / 100f + "";

                    // ageSegmentCode holds the age range as "lower-upper"
                    String[] splitRange = spendingCondition.ageSegmentCode.split("-");
                    // For a code of "8-15", lower is 8 and upper is 15; the texts print upper + 1,
                    // so the tip reads under 16.
                    ageLowerLimit = Integer.parseInt(splitRange[0]);
                    ageUpperLimit = Integer.parseInt(splitRange[1]);
                }
            } catch (Exception e) {
                // A parse failure is only logged: amounts already set stay, and the texts below
                // are still filled.
                YLog.e("[Yodo1AntiAddiction][Certification]", e);
            }

            String describe = RulesManager.getInstance().getRules().ruleCopyWriteMode.getDescribe();
            String title = RulesManager.getInstance().getRules().ruleCopyWriteMode.getTitle();

            if (tvTips != null) {
                // Checks the raw limits, not the strings, so zero for both day and month gives the
                // no-paid-service text instead of the amounts.
                if (spendingCondition != null && spendingCondition.dayLimit == 0 && spendingCondition.monthLimit == 0) {
                    tvTips.setText(String.format("%s\n未满%s周岁用户不提供付费服务。", describe, ageUpperLimit + 1));
                } else {
                    tvTips.setText(String.format("%s\n%s周岁以上未满%s周岁的用户充值，单笔金额不可超过%s元，每月累计不可超过%s元。", describe, ageLowerLimit, ageUpperLimit + 1, dayLimit, monthLimit));
                }
            }
            if (tvAgeResult != null) {
                // The string resource is used as a format pattern filled with the age.
                tvAgeResult.setText(String.format(RR.stringTo(mActivity, "drateno_minors_view_realname_text_agerange"), age));
            }

            if (tvTipsTitle != null) {
                tvTipsTitle.setText(title);
            }


        } catch (MissingAntiAddictionRulesException e) {
            // If MissingAntiAddictionRulesException is raised inside the try, the remaining
            // setText calls are skipped and those views keep the layout's text.
            YLog.e("[Yodo1AntiAddiction][Certification]", "MinorTipsView setTextForTips error, msg = " + e.getMessage(), e);
        }
    }
}
