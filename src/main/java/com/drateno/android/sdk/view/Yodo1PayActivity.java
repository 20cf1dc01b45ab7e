/*
 * Shows a bottom-anchored cashier for one product, lets the user pick a payment type among those
 * whose channel adapter is loaded, and hands the purchase to Yodo1PayHelper. onCreate reads the
 * product, extra data, allowed types and orientation from the intent. initConfig then fills the
 * list that initView gives to the grid adapter, so initConfig must run first. Leaving through the
 * exit button, the back key or a pay attempt reports a result through Yodo1PayHelper before
 * finishing.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

import com.drateno.android.sdk.callback.Yodo1PurchaseListener;
import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.helper.ProductData;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YNetWorkUtils;
import com.drateno.android.sdk.kit.YToastUtils;
import com.drateno.sdk.adapter.ChannelAdapterFactory;

import java.util.ArrayList;

public class Yodo1PayActivity extends Activity {
	private static final String TAG = "[Yodo1PayActivity]";
	/**
	 * Time of the last accepted pay tap in milliseconds; starting at 0 lets the first tap through.
	 */
	private long clickPayTime = 0;
	private ProductData productData;
	private String game_extra;
	/**
	 * Raw PayType values requested by the caller; replaced in initConfig when missing or empty.
	 */
	private int[] arr_payTypes;
	/**
	 * Payment options actually shown, filled once by initConfig and shared with the grid adapter.
	 */
	private final ArrayList<Yodo1CashierGridViewAdapter.PayTypeBean> data = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			productData = (ProductData) getIntent().getExtras().getSerializable("ProductData");
			if (productData != null){
				YLog.d("Yodo1PayActivity productData : "+productData);
			}

			game_extra = b.getString("game_extra");
			arr_payTypes = b.getIntArray("type");

			// Any orientation value other than portrait, including a missing extra, gives landscape.
			int orientation = b.getInt("orientation");
			if (orientation == Configuration.ORIENTATION_PORTRAIT){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

		// Without a product id nothing is shown: failure is reported with a null product and the
		// activity finishes before any layout is set.
		if (productData == null || TextUtils.isEmpty(productData.getProductId())){
			YLog.e(TAG, "pay error... productId = null");
			Yodo1PayHelper.getInstance().purchased(Yodo1PurchaseListener.ERROR_CODE_FAIELD, null, "productData is null here");
			finish();
			return;
		}

		initConfig();

		setContentView(RR.layout(this,"drateno_games_layout_pay"));
		initView();

		// Full width, content height and bottom gravity make the window sit at the bottom of the
		// screen like a sheet.
		Window window = this.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		attributes.gravity = Gravity.BOTTOM;
		window.setAttributes(attributes);

		// Touches outside do not close the activity; onTouchEvent also swallows them.
		setActivityFinishOnTouchOutside(false);
	}

	private void setActivityFinishOnTouchOutside(boolean status){
		setFinishOnTouchOutside(status);
	}

	private void initConfig(){
		// A missing or empty list defaults to Alipay, then WeChat.
		if (arr_payTypes == null || arr_payTypes.length == 0){
			arr_payTypes = new int[2];
			arr_payTypes[0] = PayType.ALIPAY.val();
			arr_payTypes[1] = PayType.WECHAT.val();
		}

		// Each requested value adds one entry only if its channel adapter is loaded. Unknown
		// values are skipped and repeated values add repeated entries, so the grid follows the
		// caller's order.
		for (int payType : arr_payTypes) {
			if (payType == PayType.ALIPAY.val() && isChannelLoaded(PayType.ALIPAY)) {
				Yodo1CashierGridViewAdapter.PayTypeBean payTypeBean = new Yodo1CashierGridViewAdapter.PayTypeBean();
				payTypeBean.image = RR.drawable(this, "drateno_sdk_cashier_paytype_icon_alipay");
				payTypeBean.name = RR.stringTo(this, "drateno_string_cashier_paytype_name_alipay");
				payTypeBean.payType = PayType.ALIPAY;
				data.add(payTypeBean);
			}else if (payType == PayType.WECHAT.val() && isChannelLoaded(PayType.WECHAT) ) {
				Yodo1CashierGridViewAdapter.PayTypeBean payTypeBean = new Yodo1CashierGridViewAdapter.PayTypeBean();
				payTypeBean.image = RR.drawable(this, "drateno_sdk_cashier_paytype_icon_wechat");
				payTypeBean.name = RR.stringTo(this, "drateno_string_cashier_paytype_name_wechat");
				payTypeBean.payType = PayType.WECHAT;
				data.add(payTypeBean);
			}else if (payType == PayType.channel.val() && isChannelLoaded(PayType.channel) ) {
				Yodo1CashierGridViewAdapter.PayTypeBean payTypeBean = new Yodo1CashierGridViewAdapter.PayTypeBean();
				payTypeBean.image = RR.drawable(this, "drateno_sdk_cashier_paytype_icon_channel");
				payTypeBean.name = RR.stringTo(this, "drateno_string_cashier_paytype_name_channel");
				payTypeBean.payType = PayType.channel;
				data.add(payTypeBean);
			}
		}
	}

	private boolean isChannelLoaded(PayType payType){
		// Counts as loaded when the helper maps the type to a non-empty channel code and the
		// factory returns an adapter for that code.
		String payChannelCode = Yodo1PayHelper.getInstance().getPayChannelCode(payType);
		Object channelPay = null;
		if (!TextUtils.isEmpty(payChannelCode)) {
			channelPay = ChannelAdapterFactory
					.getInstance()
					.getChannelAdapter(payChannelCode);
		}
		return channelPay != null;
	}

	private void initView(){
		ImageButton btn_exit = (ImageButton) findViewById(RR.id(this,"cashier_btn_exit"));
		Button btn_pay = (Button) findViewById(RR.id(this,"btn_cashier_pay"));

		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Yodo1PayHelper.getInstance().purchased(Yodo1PurchaseListener.ERROR_CODE_CANCEL, productData, "cancel pressed");
				finish();
			}
		});

		Yodo1PayCashierGridView gridView = (Yodo1PayCashierGridView) findViewById(RR.id(this,"cashier_gv_btns"));
		final Yodo1CashierGridViewAdapter adapter = new Yodo1CashierGridViewAdapter(this, data);
		gridView.setAdapter(adapter);
		// Item clicks are only logged; the pay button reads the choice from adapter.getPayType().
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				YLog.d("item click, index = "+position);
			}
		});
		// A transparent selector hides the default highlight on grid items.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callPay(adapter.getPayType());
			}
		});
	}

	private void callPay(PayType payType) {
		// Taps less than 1000 ms after the last accepted one are dropped without finishing; e.g. a
		// tap at 1500 ms after one accepted at 1000 ms is ignored.
		if (System.currentTimeMillis() - clickPayTime < 1000) {
			return;
		}
    	clickPayTime = System.currentTimeMillis();

		// With no connection only a toast shows, and the activity stays open so the user can
		// retry.
		if (!YNetWorkUtils.isNetworkConnected(this)) {
			YToastUtils.showToast(this, RR.stringTo(this, "drateno_string_network_error"));
			return;
		}

		YLog.e(TAG, "callPay, payType = "+payType);
		// A null type is reported as a failure instead of calling startPay.
		if (payType != null) {
			try {
				Yodo1PayHelper.getInstance().startPay(this, payType, productData, game_extra);
			} catch (Exception e) {
				YLog.e(TAG, e);
				Yodo1PayHelper.getInstance().purchased(Yodo1PurchaseListener.ERROR_CODE_FAIELD, productData, e.getMessage());
			}
		}else {
			Yodo1PayHelper.getInstance().purchased(Yodo1PurchaseListener.ERROR_CODE_FAIELD, productData, "select payType is null");
		}
		// Finishes after every attempt; a startPay exception is reported as failure code 0.
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back reports a cancel and finishes instead of calling super.
		Yodo1PayHelper.getInstance().purchased(Yodo1PurchaseListener.ERROR_CODE_CANCEL, productData, "BackButton Pressed"); //就是取消
		finish();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Consuming the down event outside the window, together with
			// setFinishOnTouchOutside(false), keeps an outside tap from closing the cashier.
			if (isOutOfBounds(this, event)) {
				return true;
			}

		}
		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		// Event coordinates are relative to the window and the slop widens its bounds; e.g. with
		// width 1080 and slop 16, only x above 1096 or below -16 counts as outside.
		int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		View decorView = context.getWindow().getDecorView();

		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}
}
