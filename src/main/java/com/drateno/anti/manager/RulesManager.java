/*
 * Loads anti-addiction rules from the server, caches the accepted JSON in a local file, and falls
 * back to that file when the request fails. init first seeds the file from the bundled asset if it
 * is missing, then calls request: success reports 200, failure with a non-empty cache parses it
 * and reports -100, and an empty cache reports -1. pull parses into a new rules object and swaps
 * it into mRule only when it is loaded, so a bad payload keeps the previous rules, and getRules
 * throws while the current rules are not loaded.
 */
package com.drateno.anti.manager;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YNetWorkUtils;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.entity.Yodo1AntiAddictionRules;
import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.anti.utils.AssetsFileUtils;
import com.drateno.anti.utils.FileDataUtils;

import org.json.JSONObject;

/**
 * 防沉迷规则管理器
 */
public class RulesManager {
	private static final String TAG = "[Yodo1AntiAddiction][RulesManager]";
	private static final String FILE_NAME = "anti_rules.json";
	/**
	 * Created on the first getInstance call and shared afterwards.
	 */
	private static RulesManager instance = null;
	private Yodo1AntiAddictionRules mRule;
	private boolean connectNets = false;

	private RulesManager() {
		mRule = new Yodo1AntiAddictionRules();
	}

	public static RulesManager getInstance() {
		if (instance == null) {
			instance = new RulesManager();
		}
		return instance;
	}

	/**
	 * 初始化//建立规则文件
	 * */
	public void init(final Context context, final AntiNetCallback callback) {
		createFile(context);
		request(context, new AntiNetCallback() {
			@Override
			public void onResult(int code, String resp) {
				if (code == 200) {
					callback.onResult(code, "");
				} else {
					// The cache holds either server data saved by an earlier successful request or
					// the asset copy written by createFile.
					String localRuleStr = FileDataUtils.read(context, FILE_NAME);
					if (!TextUtils.isEmpty(localRuleStr)) {
						YLog.d(TAG, "init connect nets failed, used local cache rules");
						pull(localRuleStr);
						// -100 marks rules taken from the cache; the result of pull is not
						// checked, so -100 is reported even if the cached text fails to parse.
						callback.onResult(-100, "");
					} else {
						YLog.e(TAG + "File load Error, " + FILE_NAME + " not exists or content is null.");
						callback.onResult(-1, "");
					}
				}
			}
		});
	}

	/**
	 * 规则请求接口，connectNets：true 请求接口成功，false 请求接口失败
	 * */
	public void request(final Context context, final AntiNetCallback callback) {

		// Without a network the failure is reported at once and no request is made.
		if (!YNetWorkUtils.isNetworkConnected(context)) {
			YLog.d(TAG, "RulesLoader.request, Network Not-Connected.");
			callback.onResult(-1, "Network Not-Connected");
			return;
		}

		Yodo1AntiAddictionNets.getInstance().queryAntiRules(new AntiNetCallback() {

			@Override
			public void onResult(int code, String resp) {
				if (code == 200) {
					try {
						JSONObject resObj = new JSONObject(resp);
						JSONObject _dataObj = resObj.optJSONObject("data");
						// Only a "data" object that pull accepts is cached.
						if (_dataObj != null && !TextUtils.isEmpty(_dataObj.toString()) && pull(_dataObj.toString())) {
							YLog.d(TAG, "RulesLoader.request successful, use server data!");
							// The server copy overwrites the cache only after pull has accepted
							// it.
							FileDataUtils.write(context, FILE_NAME, _dataObj.toString()); // 将全部数据缓存一份
							// Nothing in this class sets it back to false.
							connectNets = true;
							callback.onResult(200, "");
						} else {
							YLog.w(TAG + "RulesLoader.request error, code = " + code + ", resp = " + resp);
							callback.onResult(-1, "");
						}
					} catch (Exception e) {
						YLog.e(TAG, e);
						callback.onResult(-1, "");
					}
				} else {
					YLog.w(TAG + "RulesLoader.request error, code = " + code + ", resp = " + resp);
					callback.onResult(-1, "");
				}
			}
		});
	}

	/** 建立规则文件 */
	private void createFile(Context context) {
		// An existing file is never replaced here, so a cached server copy survives restarts.
		if (!FileDataUtils.exists(context, FILE_NAME)) { // 本地缓存不存在
			FileDataUtils.write(context, FILE_NAME, AssetsFileUtils.readFile(context, FILE_NAME)); // 写入预置的规则文件
		}
	}

	/** 读取规则并解析 */
	private boolean pull(String originStr) {
		// Parsing into a temporary object means a failed build leaves mRule untouched.
		Yodo1AntiAddictionRules tRule = new Yodo1AntiAddictionRules();
		tRule.build(originStr);
		if (tRule.isLoaded()) {
			mRule = tRule;
		} else {
			YLog.e(TAG + "Rules load faild!!!");
		}
		YLog.d(TAG, "Pull rule:\n" + mRule.toString());
		return tRule.isLoaded();
	}

	public boolean isConnectNets() {
		return connectNets;
	}

	public Yodo1AntiAddictionRules getRules() throws MissingAntiAddictionRulesException {
		if (mRule == null || !mRule.isLoaded()) {
			throw new MissingAntiAddictionRulesException("Class : '" + this.getClass().getName() + "' get " + "Yodo1AntiAddictionRules miss, because is load error");
		}
		return mRule;
	}

}
