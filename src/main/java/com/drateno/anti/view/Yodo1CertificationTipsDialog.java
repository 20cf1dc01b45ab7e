/*
 * Shows a non-cancelable dialog pinned to the bottom of the screen that reports one of three
 * certification problems: failed verification, too many attempts, or no network. The
 * TipsDialogType passed to the constructor is kept until onCreate, where initView picks the line
 * colour, title colour, icon, title and body text for that type. For a failed verification the
 * body is filled with the retry count from the shared UserDataManager user data, and that count is
 * highlighted. The dialog closes only when its confirm button is tapped.
 */
package com.drateno.anti.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateno.android.sdk.kit.RR;
import com.drateno.anti.manager.UserDataManager;

public class Yodo1CertificationTipsDialog extends Dialog {

    private TextView btnConfirm;
    private ImageView ivLine;
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvContent;
    /**
     * Must not be null, because initView switches on it and a switch on a null enum throws
     * NullPointerException.
     */
    private TipsDialogType mDialogType;
    /**
     * Numeric codes carried by TipsDialogType: UnVerified maps to 0, UnLink to 1 and TopLimit to
     * 2.
     */
    public static final int TYPE_VERIFY_ERROR = 0;
    public static final int TYPE_NET_ERROR = 1;
    public static final int TYPE_VERIFY_LIMIT_ERROR = 2;

    public Yodo1CertificationTipsDialog(Context context, TipsDialogType dialogType) {
        super(context, RR.style(context, "Yodo1CertificationTipsDialogTheme"));
        mDialogType = dialogType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RR.layout(getContext(), "drateno_anti_certification_dialog"));

        // With both flags off, the back key and touches outside do not close the dialog, so only
        // the confirm button's dismiss does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        // Together with the full-width, wrap-content layout below, this makes the dialog a strip
        // along the bottom edge that is only as tall as its content.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(
                RR.style(getContext(), "Yodo1CertificationTipsDialogAnimStyle"));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Must run after setContentView, because initView looks its views up in the content set
        // above and would get null before it.
        initView();
    }

    private void initView() {
        ivLine = findViewById(RR.id(getContext(), "drateno_realname_dialog_iv_lines"));
        ivIcon = findViewById(RR.id(getContext(), "drateno_realname_dialog_iv_icon"));
        tvTitle = findViewById(RR.id(getContext(), "drateno_realname_dialog_tv_title"));
        tvContent = findViewById(RR.id(getContext(), "drateno_realname_dialog_tv_content"));
        btnConfirm = findViewById(RR.id(getContext(), "drateno_realname_dialog_tv_btnok"));

        switch (mDialogType) {
            case UnVerified:
                // The error colour is used only for a failed verification; TopLimit and UnLink use
                // the warning colour.
                ivLine.setBackgroundColor(RR.colorTo(getContext(), "drateno_minors_realname_dialog_color_error"));
                tvTitle.setTextColor(RR.colorTo(getContext(), "drateno_minors_realname_dialog_color_error"));
                ivIcon.setBackgroundResource(RR.drawable(getContext(), "drateno_anti_error_user"));
                tvTitle.setText(RR.string(getContext(), "drateno_minors_dialog_title_unverified"));
                String contentText = RR.stringTo(getContext(), "drateno_minors_dialog_content_unverified");
                // The index is taken before formatting, so it marks where the retry count will
                // start; for example "Left %s tries" with a count of 3 gives index 5 and the text
                // "Left 3 tries".
                int contentIndex = contentText.indexOf("%s");
                // The retry count comes from the shared user data and is turned into text here, so
                // the format string needs a %s placeholder.
                String retryTimes = "" + UserDataManager.getInstance().getUserData().getRetryTimes();
                contentText = String.format(contentText, retryTimes);
                SpannableStringBuilder builder = new SpannableStringBuilder(contentText);
                ForegroundColorSpan span = new ForegroundColorSpan(RR.colorTo(getContext(), "drateno_minors_realname_dialog_color_error"));
                // The span covers exactly one character starting at the saved index, which is the
                // first character of the inserted count.
                builder.setSpan(span, contentIndex, contentIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvContent.setText(builder);
                break;
            case TopLimit:
                ivLine.setBackgroundColor(RR.colorTo(getContext(), "drateno_minors_realname_dialog_color_warning"));
                tvTitle.setTextColor(RR.colorTo(getContext(), "drateno_minors_realname_dialog_color_warning"));
                ivIcon.setBackgroundResource(RR.drawable(getContext(), "drateno_anti_error_ban"));
                tvTitle.setText(RR.string(getContext(), "drateno_minors_dialog_title_toplimit"));
                contentText = RR.stringTo(getContext(), "drateno_minors_dialog_content_toplimit");
                tvContent.setText(contentText);
                break;
            case UnLink:
                ivLine.setBackgroundColor(RR.colorTo(getContext(), "drateno_minors_realname_dialog_color_warning"));
                tvTitle.setTextColor(RR.colorTo(getContext(), "drateno_minors_realname_dialog_color_warning"));
                ivIcon.setBackgroundResource(RR.drawable(getContext(), "drateno_anti_error_unlink"));
                tvTitle.setText(RR.string(getContext(), "drateno_minors_dialog_title_unlink"));
                tvContent.setText(RR.string(getContext(), "drateno_minors_dialog_content_unlink"));
                break;


        }

        // This listener is the only path that closes the dialog, because cancelling was turned off
        // in onCreate.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Each constant pairs a display label, returned by toString, with one of the outer TYPE_
     * codes, returned by value; initView switches on the constant itself, not on either of these.
     */
    public enum TipsDialogType {
        UnLink("无法连接网络", TYPE_NET_ERROR),
        TopLimit("达到验证次数上限", TYPE_VERIFY_LIMIT_ERROR),
        UnVerified("实名验证失败", TYPE_VERIFY_ERROR);

        TipsDialogType(String name, int value) {
            this.name = name;
            this.value = value;
        }

        private String name;
        private int value;

        /**
         * Returns the label given in the constructor instead of the constant's name, so string
         * concatenation and logging show the label.
         */
        @Override
        public String toString() {
            return this.name;
        }

        public int value() {
            return value;
        }
    }
}
