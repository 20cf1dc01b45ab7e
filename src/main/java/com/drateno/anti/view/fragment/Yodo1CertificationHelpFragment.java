/*
 * Shows the help screen with the support e-mail address and a player identifier the user can
 * quote. onCreateView inflates the layout and initView finds the two text views, then
 * setTextForTips fills them from the rules (the e-mail) and from the user data and app settings
 * (the ids). Tapping the player-id text copies the user id and Yid to the clipboard and shows a
 * short toast.
 */
package com.drateno.anti.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.manager.AppSettingManager;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.utils.StringUtils;
import com.drateno.anti.view.Yodo1CertificationBasicFragment;

public class Yodo1CertificationHelpFragment extends Yodo1CertificationBasicFragment {
    /**
     * The input screen passes this value to mActivity.selectView when its help button is tapped.
     */
    public static final int FLAG = 3;

    /**
     * The empty defaults remain when there is no user data, so the identifier still formats, as
     * "--".
     */
    String mYid = "", mUid = "", mChannelCode = "";
    private TextView tvMailAddress;
    private TextView tvMailPlayerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RR.layout(mActivity, "drateno_anti_certification_help"), null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvMailAddress = view.findViewById(RR.id(mActivity, "drateno_realname_help_tv_mail_address"));
        tvMailPlayerId = view.findViewById(RR.id(mActivity, "drateno_realname_help_tv_mail_title"));
        tvMailPlayerId.setOnClickListener(playerIdListener);
        setTextForTips();
    }

    private void setTextForTips() {
        try {
            // getRules throws MissingAntiAddictionRulesException when no rules are loaded; the
            // catch below then skips all text setting, and both views keep the text from the
            // layout.
            String csEmail = RulesManager.getInstance().getRules().getCsEmail();
            if (UserDataManager.getInstance().getUserData() != null) {
                mYid = UserDataManager.getInstance().getUserData().getYid();
                mUid = UserDataManager.getInstance().getUserData().getUid();
                mChannelCode = AppSettingManager.getInstance().getPublishChannelCode();
            }
            String addressTitle = RR.stringTo(mActivity, "drateno_minors_view_realname_help_mail_title_address");
            String playerIdTitle = RR.stringTo(mActivity, "drateno_minors_view_realname_help_mail_title_playerid");
            String addressText = String.format(addressTitle, csEmail);
            // The ids are joined with dashes, so user id "u1", Yid "y9" and channel "c" give
            // "u1-y9-c" in the %s slot.
            String playerIdText = String.format(playerIdTitle, mUid + "-" + mYid + "-" + mChannelCode);

            if (tvMailAddress != null) tvMailAddress.setText(addressText);
            if (tvMailPlayerId != null) tvMailPlayerId.setText(playerIdText);
        } catch (MissingAntiAddictionRulesException e) {
            YLog.e("[Yodo1AntiAddiction][Certification], HelpView setTextForTips error, " + e.getMessage());
        }
    }

    public View.OnClickListener playerIdListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Returns early when the fragment is detached, so the clipboard and toast are only
            // used while it is attached.
            if (!isAdded()) return;

            if (mActivity != null) {
                StringUtils.copyClipboard(mUid + "-" + mYid, mActivity);
                Toast.makeText(mActivity, RR.stringTo(mActivity, "drateno_minors_view_realname_help_mail_title_playerid_copy_success"), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
