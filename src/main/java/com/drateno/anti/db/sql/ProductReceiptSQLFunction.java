/*
 * Stores and reads purchase receipts in the AntiUserProductReceipt table, keyed by a player id
 * built from the account id, app key and publish code. Each per-player method first derives that
 * id through getPlayerId and stops with null or false when the id is empty. Create and
 * single-order remove then call isExist, so each of them runs a lookup before writing. Reads turn
 * rows of string maps into receipt objects, and writes pass every value as a string to the
 * database manager's updateSQLite. The list-based remove works on row _id values instead of the
 * player id.
 */
package com.drateno.anti.db.sql;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.db.AntiDatabaseManager;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductReceiptSQLFunction {

	public static final String TAG = "[Yodo1AntiAddiction][ProductReceiptSQLFunction]";

	// query productReceipts from localDB to memory
	public static List<Yodo1ProductReceipt> queryNoReportProduct(String accountId, String appKey, String publishCode){
		List<Yodo1ProductReceipt> products = new ArrayList<Yodo1ProductReceipt>();
		// query CP playerId
		String playerId = getPlayerId(accountId, appKey, publishCode);
		// Returns null rather than an empty list here, so callers can tell a failed player id
		// (null) from a player with no receipts (empty list).
		if (TextUtils.isEmpty(playerId)){
			YLog.e(TAG, "queryNoReportProduct error! playerId is null");
			return null;
		}

		// query productReceipts from DB
		String sql = "select * from AntiUserProductReceipt where playerId=?";
		// The query selects every row of the player, whatever its isReported column holds.
		String[] params = {playerId};
		List<HashMap<String, String>> productReceipts = AntiDatabaseManager.getInstance().querySQLite(sql, params);
		if (productReceipts.size() > 0){
			// player's spend have exist, initial
			for (HashMap<String, String> map : productReceipts) {
				// Every column comes back as a string; _id is kept on the record so receipts can
				// later be deleted in bulk through removeProductReceipt(List).
				String aiid = map.get("_id");
				String itemCode = map.get("itemCode");
				String itemType = map.get("itemType");
				String currency = map.get("currency");
				String orderId = map.get("orderId");
				String priceStr = map.get("priceCent");
				String date = map.get("spendDate");
				int price;
				// A non-numeric price is only logged here; the row is not skipped.
				if(!StringUtils.isNumeric(priceStr)){
					YLog.e(TAG, ", queryNoReportProduct, price not is number. playerId = " + playerId + ", itemCode = " + itemCode + ", price = " + priceStr);
				}
				// A missing priceCent column counts as 0 cents: null becomes "0", which parses to
				// 0.
				if (priceStr == null){
					priceStr = "0";
				}
				price = Integer.parseInt(priceStr);
				Yodo1ProductReceipt record = new Yodo1ProductReceipt(orderId, itemCode, itemType, price, currency);
				record.set_id(aiid);
				record.setSpendDate(date);
				products.add(record);
			}
		} else {
			YLog.d(TAG,"query localDB, productReceipts not-exist, playerId = " + playerId);
		}
		return products;
	}
	
	/**
	 * True when at least one row matches both the player id and the order id. It is also false
	 * when the player id can't be built, so callers can't tell that case from a missing order.
	 */
	public static boolean isExist(String accountId, String appKey, String publishCode, String orderId){
			// query CP playerId
			String playerId = getPlayerId(accountId, appKey, publishCode);
			if (TextUtils.isEmpty(playerId)){
				YLog.e(TAG, "query isExist error! playerId is null");
				return false;
			}

			// query productReceipt from DB
			String sql = "select * from AntiUserProductReceipt where playerId=? and orderId=?";
			String[] params = {playerId, orderId};
			List<HashMap<String, String>> productReceipts = AntiDatabaseManager.getInstance().querySQLite(sql, params);
			if (productReceipts.size() > 0){
				return true;
			} else{
				return false;
			}
	}
	
	// create new ProductReceipt
	public static boolean createProductReceipt(String accountId, String appKey, String publishCode, Yodo1ProductReceipt productReceipt){
		// query CP playerId
		String playerId = getPlayerId(accountId, appKey, publishCode);
		if (TextUtils.isEmpty(playerId)){
			YLog.e(TAG, "createProductReceipt error! playerId is null");
			return false;
		}
		
		// check exist
		if(isExist(accountId, appKey, publishCode, productReceipt.getOrderId())){
			YLog.w(TAG,"createProductReceipt error! productReceipt is exist, playerId = " + playerId + ", orderId = " + productReceipt.getOrderId());
			return false;
		}

		// insert to DB
		String sql = "insert into AntiUserProductReceipt(playerId,orderId,itemCode,itemType,priceCent,currency,spendDate,isReported) values (?,?,?,?,?,?,?,?)";
		// The item type is stored as the decimal text of its value() and the price as the cent
		// count in text. isReported starts as the text "false".
		Object[] bindArgs = new Object[] { playerId, productReceipt.getOrderId(), productReceipt.getItemCode(), productReceipt.getItemType().value() + "",
				productReceipt.getCent() + "", productReceipt.getCurrency(), productReceipt.getSpendDate(), "false"};
		boolean updated = AntiDatabaseManager.getInstance().updateSQLite(sql, bindArgs);
		
		return updated;
	}

	public static boolean removeProductReceipt(String accountId, String appKey, String publishCode, String orderId){
		// query CP playerId
		String playerId = getPlayerId(accountId, appKey, publishCode);
		if (TextUtils.isEmpty(playerId)){
			YLog.e(TAG, "createProductReceipt error! playerId is null");
			return false;
		}

		// check exist
		if(!isExist(accountId, appKey, publishCode, orderId)){
			YLog.w(TAG,"removeProductReceipt error! productReceipt is not-exist, playerId = " + playerId + ", orderId = " + orderId);
			return false;
		}

		// delete from DB
		String sql = "delete from AntiUserProductReceipt where playerId=? and orderId=?";
		Object[] bindArgs = new Object[] { playerId,orderId};
		boolean updated = AntiDatabaseManager.getInstance().updateSQLite(sql, bindArgs);

		return updated;
	}

	/**
	 * Deletes rows by their _id. An empty list runs no SQL and returns false; one id uses a plain
	 * equality query; more ids get one "?" placeholder each.
	 */
	public static boolean removeProductReceipt(List<String> productReceiptIdx){
		boolean resp = false;
		if (productReceiptIdx.size() > 1){
			String deleteSQL = "(";
			List<Object> bindArgs = new ArrayList<Object>();
			// Example: ids ["7","9"] build "(?,?)", giving "delete from AntiUserProductReceipt
			// where _id in (?,?)" bound to 7 and 9. Empty ids get no placeholder and no bind
			// value.
			for (int i=0; i<productReceiptIdx.size(); i++){
				String key = productReceiptIdx.get(i);
				if (!TextUtils.isEmpty(key)){
					bindArgs.add(key);
					if (i == (productReceiptIdx.size() - 1)){
						deleteSQL += "?)";
					} else{
						deleteSQL += "?,";
					}
				}
			}
			deleteSQL = "delete from AntiUserProductReceipt where _id in " + deleteSQL;
			resp = AntiDatabaseManager.getInstance().updateSQLite(deleteSQL, bindArgs.toArray());
		} else if (productReceiptIdx.size() == 1){
			// The single id is bound as given, without the emptiness check that the loop above
			// applies.
			String deleteSQL = "delete from AntiUserProductReceipt where _id=?";
			resp = AntiDatabaseManager.getInstance().updateSQLite(deleteSQL, new Object[] { productReceiptIdx.get(0) });
		}
		return resp;
	}

	/**
	 * Returns "" only when all three parts are empty. Otherwise the parts are joined with "_" as
	 * they are, e.g. ("acc","key","pc") gives "acc_key_pc" and ("acc", null, "pc") gives
	 * "acc_null_pc".
	 */
	private static String getPlayerId(String accountId, String appKey, String publishCode){
		if (TextUtils.isEmpty(accountId) && TextUtils.isEmpty(appKey) && TextUtils.isEmpty(publishCode)){
			YLog.e(TAG, "getPlayerId failed, params error : accountId = " + accountId + ", appkey = " + appKey + ", publishCode = " + publishCode);
			return "";
		}

		return accountId + "_" + appKey + "_" + publishCode;
	}

}
