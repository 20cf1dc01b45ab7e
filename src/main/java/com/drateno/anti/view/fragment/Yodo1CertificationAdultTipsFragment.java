/*
 * Shows the screen for a user whose certification found them to be an adult. onCreateView inflates
 * the layout and wires its single enter button, which reports ResumeGame with an empty message
 * through mActivity.callback so that play continues.
 */
package com.drateno.anti.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drateno.android.sdk.kit.RR;
import com.drateno.anti.helper.Yodo1AntiAddictionEvent;
import com.drateno.anti.view.Yodo1CertificationBasicFragment;

public class Yodo1CertificationAdultTipsFragment extends Yodo1CertificationBasicFragment {
    /**
     * The input screen passes this value to mActivity.selectView when the certification status
     * comes back as 1.
     */
    public static final int FLAG = 2;

    private Button btnEnterGame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RR.layout(mActivity, "drateno_anti_certification_adult"), null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        btnEnterGame = view.findViewById(RR.id(mActivity, "drateno_realname_adult_btn_enter"));
        btnEnterGame.setOnClickListener(listenerEnterGame);
    }

    private View.OnClickListener listenerEnterGame = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mActivity.callback(Yodo1AntiAddictionEvent.EventAction.ResumeGame, "");
        }
    };
}
