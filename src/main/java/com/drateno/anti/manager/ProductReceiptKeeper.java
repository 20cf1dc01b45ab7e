/*
 * Keeps purchase receipts in a local database while order handling is switched on, then uploads
 * the unreported ones and deletes them once the server accepts them. create builds the shared
 * instance and its config, and the instance methods read that config through the static instance
 * field, so they act on the most recently created keeper. saveReceipt stores one receipt, and
 * reportCahceProductReceipts queries the unreported rows, sends them with the region code and
 * removes them only on a 200 response whose "success" is true.
 */
package com.drateno.anti.manager;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.db.sql.ProductReceiptSQLFunction;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.net.Yodo1AntiAddictionNets;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 普通订单捕获处理类<br>
 * 用于处理订单信息上报
 */
public class ProductReceiptKeeper {
	private static final String TAG = "[Yodo1AntiAddiction][ProductReceiptKeeper]";
	private static ProductReceiptKeeper instance = null;
	/**
	 * Holds the account, app key, region, publish code and derived switch; create replaces it with
	 * a fresh config on each call.
	 */
	private ProductReceiptConfig mConfigs = new ProductReceiptConfig();
	// 表示ProductReceiptKeeper是否已创建且未被干掉
	private boolean isAlive = false;

	private ProductReceiptKeeper() {
	}

	/**
	 * Each call replaces the shared instance, so the instance methods of an older keeper read the
	 * newest config. Certification status 1 turns order handling off; any other value, for example
	 * 0 or 2, gives switchStatus true, so receipts are stored and reported.
	 */
	protected static ProductReceiptKeeper create(String accountId, String appkey, String regionCode, String publishCode, int certificationStatus) {
		instance = new ProductReceiptKeeper();
		instance.mConfigs = new ProductReceiptConfig();
		instance.mConfigs.accountId = accountId;
		instance.mConfigs.appkey = appkey;
		instance.mConfigs.regionCode = regionCode;
		instance.mConfigs.publishCode = publishCode;
		instance.mConfigs.certificationStatus = certificationStatus;
		// 认证状态不为 1 时才需要处理订单
		instance.mConfigs.switchStatus = instance.mConfigs.certificationStatus != 1;
		instance.isAlive = true;
		return instance;
	}

	/**
	 * Only clears the flag on the shared instance; the config and the stored receipts are left as
	 * they are.
	 */
	public synchronized void destory() {
		if (instance != null) {
			instance.isAlive = false;
		}
	}

	public synchronized boolean isAlive() {
		if (instance != null) {
			return instance.isAlive;
		}
		return false;
	}

	/**
	 * When switched off, returns an empty list without touching the database; otherwise returns
	 * the unreported rows for this account, app key and publish code.
	 */
	private List<Yodo1ProductReceipt> getReceipts() {
		List<Yodo1ProductReceipt> datas = new ArrayList<Yodo1ProductReceipt>();
		if (!instance.mConfigs.switchStatus) {
			YLog.d(TAG, "don't need getReceipts, hasLimit = " + instance.mConfigs.switchStatus);
			return datas;
		}
		List<Yodo1ProductReceipt> _SArray = ProductReceiptSQLFunction.queryNoReportProduct(instance.mConfigs.accountId, instance.mConfigs.appkey, instance.mConfigs.publishCode);
		return _SArray;
	}

	/**
	 * Deletes all collected ids in one call, skipping receipts with an empty _id. A null or empty
	 * list, or the switched-off state, counts as success.
	 */
	private boolean removeReceipts(List<Yodo1ProductReceipt> recepits) {
		if (!instance.mConfigs.switchStatus) {
			YLog.d(TAG, "don't need removeReceipt, hasLimit = " + instance.mConfigs.switchStatus);
			return true;
		}
		if (recepits != null && recepits.size() > 0) {
			List<String> _ids = new ArrayList<String>();
			for (Yodo1ProductReceipt recepit : recepits) {

				if (!TextUtils.isEmpty(recepit.get_id())) {
					_ids.add(recepit.get_id());
				}
			}
			boolean _delete = ProductReceiptSQLFunction.removeProductReceipt(_ids);
			if (_delete) {
				for (String id : _ids) {
					YLog.d(TAG, "removeReceipts, clear Local data, _id = " + id);
				}
			}
			return _delete;
		}
		return true;
	}

	/**
	 * Needs create to have run first, because it reads the static instance; a null receipt is
	 * logged and dropped.
	 */
	public void saveReceipt(Yodo1ProductReceipt receipt) {
		if (!instance.mConfigs.switchStatus) {
			YLog.d(TAG, "don't need saveReceipt, hasLimit = " + instance.mConfigs.switchStatus);
			return;
		}
		if (receipt == null) {
			YLog.e(TAG + "saveCache error, receipt is null!");
			return;
		}
		YLog.d(TAG, "connect nets miss, saveReceipt, receipt.order = " + receipt.getOrderId());
		ProductReceiptSQLFunction.createProductReceipt(instance.mConfigs.accountId, instance.mConfigs.appkey, instance.mConfigs.publishCode, receipt);
	}

	/**
	 * Nothing is sent when the query finds no unreported receipts.
	 */
	public void reportCahceProductReceipts() {
		final List<Yodo1ProductReceipt> receipts = getReceipts();
		if (receipts != null && receipts.size() > 0) {
			YLog.d(TAG, "reportProductReceipts, found need report recepits, ready report to server, list size = " + receipts.size());
			Yodo1AntiAddictionNets.getInstance().reportProductReceipt(receipts, instance.mConfigs.regionCode, new AntiNetCallback() {
				@Override
				public void onResult(int code, String resp) {
					boolean _success = false;
					// A non-200 code or an unparseable body leaves _success false, so the receipts
					// stay stored and are sent again on a later call.
					if (code == 200) {
						try {
							JSONObject resObj = new JSONObject(resp);
							_success = resObj.optBoolean("success");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (_success) {
						// Deletes exactly the list that was sent, so receipts saved after the
						// query stay in the database.
						removeReceipts(receipts);
					}
					YLog.d(TAG, "reportProductReceipt , _success = " + _success + ", response = " + resp);
				}
			});
		}
	}

	private static class ProductReceiptConfig {
		String accountId;
		String appkey;
		String regionCode;
		String publishCode;
		int certificationStatus;
		boolean switchStatus;
	}
}
