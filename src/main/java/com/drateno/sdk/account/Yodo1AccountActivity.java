/*
 * Hosts the account screens: login, register and get-back forms, shown as fragments swapped into
 * one container. selectView sets which tab layouts and bar buttons show and installs the matching
 * fragment. changeFragment records that fragment as selectFragment, so back presses go to its
 * onBack. callback ends the activity with a result code, and the message is put under "msg" in the
 * launching intent. The fragment manager sits in a static field, so it belongs to the most
 * recently created instance.
 */
package com.drateno.sdk.account;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YToastUtils;

public class Yodo1AccountActivity extends Activity
{

	/**
	 * These codes are passed straight to setResult; the back button reports CODE_CANCEL.
	 */
	public static final int		CODE_FAILED		= 0;
	public static final int		CODE_SUCCESS	= 1;
	public static final int		CODE_CANCEL		= 2;

	public static final String	KEY_USERNAME	= "drateno_account_username";

	public static final String	KEY_PASSWORD	= "drateno_account_password";

	/**
	 * The password just registered or reset, kept in memory only, to fill in the login form.
	 */
	String						password;

	private LinearLayout		layout_tab_1;

	private RelativeLayout		layout_tab_2;

	private RelativeLayout		layout_tab_3;

	private RelativeLayout		layout_tab_4;

	private Button				btn_login;

	private Button				btn_regist;

	/**
	 * Overwritten in each onCreate, and used by changeFragment for every transaction.
	 */
	public static FragmentManager fm;

	private Yodo1Fragment		selectFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// RR looks up resources by their name at run time.
		setContentView(RR.layout( Yodo1AccountActivity.this , "drateno_games_layout_account"));
		Yodo1AccountActivity.fm = this.getFragmentManager();
		initView();
		
		//屏幕方向：默认为锁定竖屏显示
		int screenOrientation = getIntent().getIntExtra("orientation", 1);
		// Any value other than 1, for example 0 or 2, gives landscape.
		if (screenOrientation == 1) {
			// 设置为竖屏，锁定对话框不受手机横竖屏影响
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			// 设置为横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// The screen opens on the login form, and this also sets selectFragment.
		selectView(0);
	}

	private void initView()
	{
		layout_tab_1 = (LinearLayout) findViewById(RR.id( this, "drateno_tab_1"));
		layout_tab_2 = (RelativeLayout) findViewById(RR.id( this, "drateno_tab_2"));
		layout_tab_3 = (RelativeLayout) findViewById(RR.id( this, "drateno_tab_3"));
		layout_tab_4 = (RelativeLayout) findViewById(RR.id( this, "drateno_tab_4"));
		ImageButton btn_back = (ImageButton) findViewById(RR.id( this, "drateno_account_btn_back"));

		btn_login = (Button) findViewById(RR.id( this, "drateno_account_bar_login"));
		btn_regist = (Button) findViewById(RR.id( this, "drateno_account_bar_regist"));

		ImageButton btn_modify_back = (ImageButton) findViewById(RR.id( this, "drateno_account_btn_modify_back"));

		btn_login.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectView(0);
			}
		});
		btn_regist.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectView(1);
			}
		});
		// Leaving the modify screen returns to the login form.
		btn_modify_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectView(0);
			}
		});
		// The back button ends the activity with CODE_CANCEL and an empty message.
		btn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				callback(CODE_CANCEL, "");
			}
		});
	}
	/**
	 * Index 1 shows the register form and 2 shows the get-back form; any other value, such as 0,
	 * -1 or 3, shows login. Tabs 3 and 4 are always hidden. Index 2 leaves the bar buttons styled
	 * as they were.
	 */
	public void selectView(int index)
	{
		if (index == 1)
		{
			layout_tab_1.setVisibility(View.VISIBLE);
			layout_tab_2.setVisibility(View.GONE);
			layout_tab_3.setVisibility(View.GONE);
			layout_tab_4.setVisibility(View.GONE);
			btn_login.setBackgroundResource(RR.drawable( this, "drateno_account_bar_login"));
			btn_login.setTextColor(RR.colorTo( this, "drateno_gary"));
			btn_regist.setBackgroundResource(RR.drawable( this, "drateno_account_bar_regist_enable"));
			btn_regist.setTextColor(Color.WHITE);
			Yodo1RegistFragment fragment = new Yodo1RegistFragment();
			fragment.setActivity(this);
			changeFragment(fragment, true);
		}
		else if (index == 2)
		{
			layout_tab_1.setVisibility(View.GONE);
			layout_tab_2.setVisibility(View.VISIBLE);
			layout_tab_3.setVisibility(View.GONE);
			layout_tab_4.setVisibility(View.GONE);
			Yodo1GetBackFragment fragment = new Yodo1GetBackFragment();
			fragment.setActivity(this);
			changeFragment(fragment, true);
		}
		else
		{
			layout_tab_1.setVisibility(View.VISIBLE);
			layout_tab_2.setVisibility(View.GONE);
			layout_tab_3.setVisibility(View.GONE);
			layout_tab_4.setVisibility(View.GONE);
			btn_login.setBackgroundResource(RR.drawable( this, "drateno_account_bar_login_enable"));
			btn_login.setTextColor(Color.WHITE);
			btn_regist.setBackgroundResource(RR.drawable( this, "drateno_account_bar_regist"));
			btn_regist.setTextColor(RR.colorTo( this, "drateno_gary"));
			Yodo1LoginFragment fragment = new Yodo1LoginFragment();
			fragment.setActivity(this);
			changeFragment(fragment, true);
		}
	}

	/**
	 * Every call in this class passes true, so no entry goes on the back stack and back presses
	 * are left to the selected fragment.
	 */
	public void changeFragment(Yodo1Fragment fragment, boolean notTobackStack)
	{
		this.selectFragment = fragment;
		FragmentTransaction ft = fm.beginTransaction();

		// Replaces whatever fragment is in the account container, so only one form is attached at
		// a time.
		ft.replace(RR.id( this, "drateno_account_layout"), fragment);
		if (!notTobackStack)
		{
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	public void callback(int code, String msg)
	{
		// Reuses the launching intent, so its extras, such as orientation, go back to the caller
		// along with msg.
		Intent data = getIntent();
		data.putExtra("msg", msg);
		setResult(code, data);
		finish();
	}

	/**
	 * Reports a registration result through the helper without finishing the activity.
	 */
	public void registCallback(int code, String msg)
	{
		Yodo1AccountHelper.getInstance().callbackForYodo1RegistView(code, msg);
	}

	public void showToast(String msg)
	{
		YToastUtils.showToast(this, msg);
	}



	@Override
	public void onBackPressed()
	{
		// onCreate always selects a fragment, so after that the fragment handles back and the
		// default finish is skipped.
		if(selectFragment != null)
		{
			this.selectFragment.onBack(this);
		}else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The BACK key is consumed here and tracked, so that its release reaches onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			event.startTracking();
			return true;
		}
		// Every key other than BACK keeps the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
