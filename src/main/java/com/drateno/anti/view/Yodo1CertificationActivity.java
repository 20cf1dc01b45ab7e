/*
 * Hosts the real-name certification flow in a full-screen, title-less window whose content area
 * shows one page at a time: input, minor tips, adult tips or help. selectView swaps pages on the
 * UI thread and tracks the current page in mFragment. setHomeLayout then sets the header title and
 * back button for that page. Back presses go to the current page's onBack, and only the help page
 * is put on the back stack, so the header back button can return from it. A page ends the flow by
 * calling callback, which reports the EventAction to the helper and closes the activity.
 */
package com.drateno.anti.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.helper.Yodo1AntiAddictionEvent;
import com.drateno.anti.helper.Yodo1AntiAddictionHelper;
import com.drateno.anti.utils.ImageUtils;
import com.drateno.anti.view.basic.CircleIconView;
import com.drateno.anti.view.fragment.Yodo1CertificationAdultTipsFragment;
import com.drateno.anti.view.fragment.Yodo1CertificationHelpFragment;
import com.drateno.anti.view.fragment.Yodo1CertificationInputFragment;
import com.drateno.anti.view.fragment.Yodo1CertificationMinorTipsFragment;

public class Yodo1CertificationActivity extends Activity {
    private static final String TAG = "[Yodo1AntiAddiction][Yodo1CertificationActivity] ";
    public static final String PARAM_CALLBACK = "cert_callback";

    private LinearLayout btnBack;
    private CircleIconView ivIcon;
    private TextView tvTitle;

    /**
     * Holds the page currently shown; it is updated on every swap and after popping the help page,
     * and onBackPressed uses it.
     */
    private Yodo1CertificationBasicFragment mFragment;
    private FragmentManager mFragmentManager;

    /**
     * 返回按钮
     */
    private View.OnClickListener _btnBackListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the help page is put on the back stack, so popping it returns to whichever page
            // was replaced, which then takes the back presses again.
            getFragmentManager().popBackStackImmediate();
            // popBackStackImmediate runs the pop synchronously, so this lookup already sees the
            // restored page, and refreshing mFragment keeps system back presses going to it.
            mFragment = (Yodo1CertificationBasicFragment) mFragmentManager.findFragmentById(RR.id(Yodo1CertificationActivity.this, "realname_layout_content"));
            // Any flag other than help gives the default title and hides the back button, which
            // suits whichever page was restored.
            setHomeLayout(Yodo1CertificationInputFragment.FLAG);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A separate theme is applied only on API level 26 exactly. setTheme must come before
        // super.onCreate and setContentView to take effect.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setTheme(RR.style(this, "Yodo1CertificationActivityTheme_Oreo"));
        }
        super.onCreate(savedInstanceState);
        // The no-title request must come before setContentView, because Android throws if a window
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setFinishOnTouchOutside(false);
        setContentView(RR.layout(this, "drateno_anti_certification_main"));
        // Makes the window fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);

        mFragmentManager = getFragmentManager();
        initView();
        // This runs on the UI thread, so runOnUiThread performs the swap at once and mFragment is
        // set before onCreate returns.
        selectView(Yodo1CertificationInputFragment.FLAG);
    }

    private void initView() {
        btnBack = findViewById(RR.id(this, "realname_btn_back"));
        ivIcon = findViewById(RR.id(this, "realname_iv_gameicon"));
        tvTitle = findViewById(RR.id(this, "realname_tv_title"));

        btnBack.setOnClickListener(_btnBackListener);
        Drawable drawable = ImageUtils.getAppIcon(this);
        // If the app icon cannot be read, the error is logged and the icon view keeps whatever the
        // layout gives it.
        if(null != drawable) {
            ivIcon.setImageBitmap(ImageUtils.drawableToBitmap(drawable));
        }
        else{
            YLog.e(TAG, ", setIconDrawable error, image is null");
        }
    }

    public void selectView(final int flag) {
        //flag 0:认证输入; 1:未成年提示; 2:成年提示; 3:帮助
        //选择显示哪个页面
        YLog.d(TAG, "selectView: " + flag);

        // Posting through runOnUiThread lets selectView be called from any thread, since fragment
        // transactions and view changes must run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (flag){
                    case Yodo1CertificationMinorTipsFragment.FLAG:
                        Yodo1CertificationMinorTipsFragment minorsFragment = new Yodo1CertificationMinorTipsFragment();
                        changeFragment(minorsFragment, false);
                        break;
                    case Yodo1CertificationAdultTipsFragment.FLAG:
                        Yodo1CertificationAdultTipsFragment adultsTipsFragment = new Yodo1CertificationAdultTipsFragment();
                        changeFragment(adultsTipsFragment, false);
                        break;
                    case Yodo1CertificationHelpFragment.FLAG:
                        Yodo1CertificationHelpFragment helpFragment = new Yodo1CertificationHelpFragment();
                        changeFragment(helpFragment, true);
                        break;
                    case Yodo1CertificationInputFragment.FLAG:
                    // Unknown flags fall through to the input page, and setHomeLayout then treats
                    // them as a non-help page.
                    default:
                        Yodo1CertificationInputFragment inputFragment = new Yodo1CertificationInputFragment();
                        changeFragment(inputFragment, false);
                        break;
                }

                setHomeLayout(flag);
            }
        });
    }

    private void setHomeLayout(int flag) {
        // HOME 标题栏的布局
        YLog.d(TAG, "setHomeLayout Yodo1CertificationMainLayout flag = " + flag);
        if (tvTitle != null) {
            YLog.d(TAG, "setHomeLayout Yodo1CertificationMainLayout setTitle.");
            if (flag == Yodo1CertificationHelpFragment.FLAG) {
                tvTitle.setText(RR.string(this, "drateno_minors_view_realname_title_help"));
            }else{
                tvTitle.setText(RR.string(this, "drateno_minors_view_realname_title"));
            }
        }
        if (btnBack != null) {
            YLog.d(TAG, "setHomeLayout Yodo1CertificationMainLayout setBackButton.");
            if (flag == Yodo1CertificationHelpFragment.FLAG) {
                btnBack.setVisibility(View.VISIBLE);
            } else {
                btnBack.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void changeFragment(final Yodo1CertificationBasicFragment fragment, boolean isAddBackStack) {

        // mFragment is set before the asynchronous commit, so back presses reach the new page
        // right away.
        mFragment = fragment;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(RR.id(this, "realname_layout_content"), mFragment);

        if(isAddBackStack){
            transaction.addToBackStack(null);
        }

        // The page gets its activity reference here, before onAttach runs when the commit
        // executes.
        mFragment.setActivity(this);
        transaction.commit();
    }

    //显示Tips
    public void showBottomTipsDialog(final Yodo1CertificationTipsDialog.TipsDialogType dialogType){
        // Posted to the UI thread so that pages can call it from background work; each call shows
        // a new dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1CertificationTipsDialog dialog = new Yodo1CertificationTipsDialog(Yodo1CertificationActivity.this, dialogType);
                dialog.show();
            }
        });
    }

    public void callback(Yodo1AntiAddictionEvent.EventAction eventAction, String msg) {
        YLog.d(TAG, "callback, action = " + eventAction.name() + ", msg = " + msg);
        // The helper is told the outcome first and then the activity finishes, so a page's result
        // ends the flow.
        Yodo1AntiAddictionHelper.getInstance().callbackCertification(eventAction);
        finish();
    }

    @Override
    public void onBackPressed() {
        // When a page is present it takes the press. The base onBack does nothing, so unless the
        // current page overrides it, the activity stays open.
        if (mFragment != null) {
            mFragment.onBack(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
