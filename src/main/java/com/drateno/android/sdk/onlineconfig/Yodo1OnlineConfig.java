/*
 * Fetches a remote configuration for the app, keeps the full response and its "data" object in
 * memory and in two JSON cache files, and records data and location identifiers in shared
 * preferences. init must run first: it stores the app key and sets the flag without which
 * getOnlineConfig answers -1 at once. initConfig reads a last known location whose rounded
 * coordinates go into the next request body. getOnlineConfig queues listeners and serves cached
 * data for 20 minutes after a request starts; otherwise it posts from a worker thread. On a
 * failure whose code is not 10 it falls back to a static CDN file named from the app key's MD5,
 * and getConfigParam reads single values out of whichever data is cached.
 */
package com.drateno.android.sdk.onlineconfig;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.JsonUtils;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPermissionUtils;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.net.Yodo1RequestListener;
import com.drateno.android.sdk.net.Yodo1SDKResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance holds all state; the timestamp and base URL are static, so they are also
 * shared by anything that reaches them directly.
 */
public class Yodo1OnlineConfig {

    private static final String TAG = "[Yodo1OnlineConfig]";
    private static final String KEY_CACHE_FILE_JSON = "onlineconfig";
    private static final String KEY_CACHE_FILE_JSON_ALL = "onlineConfigAll";
    private static final String KEY_GAME_APP_KEY = "game_appkey";
    private static final String KEY_GAME_PACKAGE_NAME = "game_packagename";
    private static final String KEY_GAME_VERSION_NAME = "game_version";
    private static final String KEY_DATA_IDENTIFER = "data_identifer";
    private static final String KEY_LOCATION_IDENTIFER = "location_identifer";
    private static final String KEY_LOCATION_IDENTIFER_TTL = "location_identifer_ttl";
    private static final String KEY_TIMESTAMP_GET_DATA = "timestamp_getdata";
    private static final String KEY_ONLINE_CONFIG_REPORT_FIELDS = "report_fields";
    private static final String URL_ONLINE_CONFIG_CDN = "https://ocd.onlineconfig.example/configfiles/";

    private static volatile Yodo1OnlineConfig instance;

    private String dataIdentifier;
    private String locationIdentifier;
    /**
     * Start time of the last request in milliseconds; zero means no request yet, so the next
     * getOnlineConfig call always goes to the network.
     */
    private static long time;
    /**
     * Whole last response (online or CDN), loaded lazily from the full cache file by
     * getOnlineConfigJson.
     */
    private JSONObject jsonObj;
    /**
     * The "data" object of the response; getJsonData fills it lazily, and nulling it forces a
     * reload from the cache files.
     */
    private JSONObject dataObj;
    private String locationLongitude;
    private String locationLatitude;
    private volatile boolean initialized;
    private String appKey;
    /**
     * Listeners waiting for a result; the first one added starts a request, later ones only wait,
     * and each delivery path answers every entry and then clears the list.
     */
    private volatile List<Yodo1OnlineConfigListener> callbacks = new ArrayList<>(2);
    /**
     * Static, so a URL set by setBuildEnvironment is used by every later request to the config
     * endpoint.
     */
    private static String URL_BASE_ONLINE_CONFIG = "https://olc.onlineconfig.example";

    private Yodo1OnlineConfig() {
        time = 0;
        initialized = false;
        dataObj = null;
        locationLongitude = "";
        locationLatitude = "";
    }

    /**
     * Double-checked locking; the volatile field lets the unsynchronized first check see a fully
     * built instance.
     */
    public static Yodo1OnlineConfig getInstance() {
        if (instance == null) {
            synchronized (Yodo1OnlineConfig.class) {
                if (instance == null) {
                    instance = new Yodo1OnlineConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the in-memory state only: appKey, jsonObj, the cache files and preferences survive,
     * and getOnlineConfig answers -1 until init runs again.
     */
    public void onDestroy() {
        time = 0;
        initialized = false;
        dataObj = null;
        locationLongitude = "";
        locationLatitude = "";
    }

    /**
     *  Set Build Environment
     */
    public void setBuildEnvironment(String url) {
        URL_BASE_ONLINE_CONFIG = url;
    }

    /**
     *  Get Online Config Url
     */
    public String getOnlineConfigUrl() {
        return URL_BASE_ONLINE_CONFIG;
    }

    /**
     *  Check Identifier
     */
    private void checkIdentifier(Context context) {
        // Stored values that are empty or the literal text "null" count as "0", so the server is
        // told no data version is held.
        dataIdentifier = YSharedPreferences.getString(context, KEY_DATA_IDENTIFER);
        if (TextUtils.isEmpty(dataIdentifier) || "null".equals(dataIdentifier)) {
            dataIdentifier = "0";
        }

        // hasData may load the cache file; with no usable cached data the identifier is forced to
        // "0" even if preferences hold another.
        if (hasData(context)) {
            YLog.d(TAG, "onlineconfig.json exist ");
        } else {
            YLog.d(TAG, "onlineconfig.json not exist ");
            this.dataIdentifier = "0";
        }

        this.locationIdentifier = YSharedPreferences.getString(context, KEY_LOCATION_IDENTIFER);
        if (!TextUtils.isEmpty(locationIdentifier)) {
            // The TTL is stored in hours; e.g. ttl "2" gives 2 × 3,600,000 = 7,200,000 ms, and a
            // fetch older than that clears the location identifier and resets the data identifier
            // to "0".
            String ttlStr = YSharedPreferences.getString(context, KEY_LOCATION_IDENTIFER_TTL);
            String mills = YSharedPreferences.getString(context, KEY_TIMESTAMP_GET_DATA);
            try {
                long ttl = Long.parseLong(ttlStr);
                long currentTime = System.currentTimeMillis();
                long sub = currentTime - Long.parseLong(mills);
                // ttl is a long, so the whole product is computed in long arithmetic.
                long subMs = 60 * 60 * ttl * 1000;

                if (sub > subMs) {
                    locationIdentifier = "";
                    dataIdentifier = "0";
                }
            } catch (NumberFormatException e) {
                locationIdentifier = "";
            }
        } else {
            locationIdentifier = "";
        }

        // Writing back keeps preferences equal to what the request body will send.
        YSharedPreferences.put(context, KEY_DATA_IDENTIFER, dataIdentifier);
        YSharedPreferences.put(context, KEY_LOCATION_IDENTIFER, locationIdentifier);
    }

    /**
     * 请求配置
     */
    private void postRequest(final Context context, final HttpYodo1Listener httpYodo1Listener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The HTTP callbacks come on the main looper, so the worker thread ends once the
                // request is sent.
                YLog.d(TAG, "子线程开始请求OnLineConfig数据。getGoogleAdId first.");
                // Device id and identifiers are read on the worker thread, right before the body
                // is built.
                final String deviceId = YDeviceUtils.getDeviceId(context);
                checkIdentifier(context);

                String timestamp = "" + System.currentTimeMillis();
                JSONObject dataJson = new JSONObject();
                try {
                    dataJson.put(KEY_GAME_APP_KEY, appKey);
                    dataJson.put("device_id", deviceId);
                    dataJson.put("version", YAppUtils.getVersionName(context));
                    dataJson.put("channel", YSdkUtils.getPublishCode(context));
                    dataJson.put("sdk_type", YSdkUtils.getSdkType(context));
                    dataJson.put("sdk_version", YSdkUtils.getSdkVersion(context));
                    dataJson.put(KEY_DATA_IDENTIFER, dataIdentifier);
                    dataJson.put(KEY_LOCATION_IDENTIFER, locationIdentifier);
                    dataJson.put("location_lng", locationLongitude);
                    dataJson.put("location_lat", locationLatitude);
                    dataJson.put("timestamp", timestamp);
                    // The signature is the MD5 of app key, version name, publish channel and
                    // timestamp, followed by a fixed suffix; the same timestamp string is sent in
                    // the body.
                    String sign = appKey + YAppUtils.getVersionName(context) + YSdkUtils.getPublishCode(context) + timestamp + "<SIGN_SALT>";
                    dataJson.put("sign", YEncodeUtil.MD5Encode(sign));
                } catch (Exception e) {
                    YLog.d(TAG, e);
                }

                Yodo1HttpManage.getInstance().post(URL_BASE_ONLINE_CONFIG + "/config/getDataV2/", dataJson, httpYodo1Listener);
            }
        };

        // Each call creates a new cached pool, so concurrent requests run on separate threads; the
        // pool is shut down once its request is sent.
        ExecutorService executor = Executors.newCachedThreadPool();
        executor.execute(runnable);
        executor.shutdown();
    }

    /**
     * Stores the "report_fields" array as text; an absent array is stored as an empty string,
     * which getReportFields turns into null.
     */
    private void saveReportFields(Context context, JSONObject responseData) {
        if (responseData != null) {
            JSONArray jsonArray = responseData.optJSONArray(KEY_ONLINE_CONFIG_REPORT_FIELDS);
            String value = jsonArray == null ? "" : jsonArray.toString();
            YSharedPreferences.put(context, KEY_ONLINE_CONFIG_REPORT_FIELDS, value);
        }
    }

    /**
     * Returns null when nothing is stored and also when the stored text is not a valid JSON array.
     */
    public JSONArray getReportFields(Context context) {
        String value = YSharedPreferences.getString(context, KEY_ONLINE_CONFIG_REPORT_FIELDS);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(value);
        } catch (Exception e) {
            YLog.e(TAG, e);
        }
        return jsonArray;
    }

    /**
     * 获取配置
     */
    public synchronized void getOnlineConfig(final Context context, Yodo1OnlineConfigListener callback) {
        // Added before any check so the list size shows whether a request is already running.
        callbacks.add(callback);

        // Without init, the listener is answered synchronously with -1 and an empty string.
        if (!initialized) {
            YLog.d(TAG, "没有初始化，getOnlineConfig return");
            callbacks.remove(callback);
            callback.getDataFinish(-1, "");
            return;
        }

        // A request is already in flight; this listener is answered by that request's callback.
        if (callbacks.size() > 1) {
            YLog.d(TAG, "多个请求同时。return callback later.");
            return;
        }

        // Cache window is 1,200,000 ms; e.g. a call 5 minutes after the last request started gets
        // code 1 and the cached data (or "" if none) without network traffic.
        long duration = System.currentTimeMillis() - time;
        if (duration < 1000 * 60 * 20) {
            YLog.d(TAG, "重新请求时间未到,缓存20分钟,code1返回已保存数据,duration:" + duration);
            JSONObject dataJson = getJsonData(context);
            callbacks.remove(callback);
            callback.getDataFinish(1, dataJson == null ? "" : dataJson.toString());
            return;
        }

        // The start time is set before posting, so calls within the next 20 minutes use the cache
        // even while this request is running.
        time = System.currentTimeMillis();
        postRequest(context, new HttpYodo1Listener() {
            @Override
            public void onSuccess(int code, String msg, JSONObject response) {
                // The full response is cached before the identifiers are read from it.
                jsonObj = response;
                JsonUtils.writeJson(context, jsonObj, KEY_CACHE_FILE_JSON_ALL);
                String dataIdentifier = jsonObj.optString(KEY_DATA_IDENTIFER);
                String locationIdentifier = jsonObj.optString(KEY_LOCATION_IDENTIFER);
                String locationIdentifierTtl = jsonObj.optString(KEY_LOCATION_IDENTIFER_TTL);

                YSharedPreferences.put(context, KEY_DATA_IDENTIFER, dataIdentifier);
                // A location identifier from the server is saved only when none is stored;
                // checkIdentifier clears the stored one once its TTL expires.
                String localLocationIdentifier = YSharedPreferences.getString(context, KEY_LOCATION_IDENTIFER);
                if (TextUtils.isEmpty(localLocationIdentifier)) {
                    YSharedPreferences.put(context, KEY_LOCATION_IDENTIFER, locationIdentifier);
                }
                YSharedPreferences.put(context, KEY_LOCATION_IDENTIFER_TTL, locationIdentifierTtl);
                String timestampGetData = "" + System.currentTimeMillis();
                // Time of this successful fetch, used by checkIdentifier for the TTL check.
                YSharedPreferences.put(context, KEY_TIMESTAMP_GET_DATA, timestampGetData);

                dataObj = jsonObj.optJSONObject("data");

                JsonUtils.writeJson(context, dataObj, KEY_CACHE_FILE_JSON);
                saveReportFields(context, jsonObj);

                YLog.d(TAG, "Yodo1OnlineConfigListener callback,size:" + callbacks.size());
                for (Yodo1OnlineConfigListener listener : callbacks) {
                    // A response without a "data" object is answered with an empty string.
                    listener.getDataFinish(code, dataObj == null ? "" : dataObj.toString());
                }
                callbacks.clear();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                YLog.d(TAG, "onFailure, error_code: " + errorCode + ", error_message: " + errorMessage);
                // Code 10 answers all waiting listeners with code 10 and the cached data instead
                // of trying the CDN.
                if (errorCode == 10) {
                    JSONObject dataJson = getJsonData(context);
                    YLog.d(TAG, "Yodo1OnlineConfigListener callback,size:" + callbacks.size());
                    for (Yodo1OnlineConfigListener listener : callbacks) {
                        listener.getDataFinish(errorCode, dataJson == null ? "" : dataJson.toString());
                    }
                    callbacks.clear();
                } else {
                    YLog.d(TAG, "获取在线参数异常, 需获取CDN静态参数...");
                    // Resetting the time lets the next getOnlineConfig call try the network again;
                    // listeners stay queued until the CDN request answers them.
                    time = 0;
                    getCdnOnlineConfig(context);
                }
            }
        });
    }

    /**
     * CDN 服务器静态配置
     */
    private void getCdnOnlineConfig(final Context context) {
        // CDN file name is the MD5 of the app key plus ".json".
        String url =  URL_ONLINE_CONFIG_CDN + YEncodeUtil.MD5Encode(this.appKey) + ".json";
        YLog.d(TAG, "Connecting to the CDN configuration, the request url: " + url);
        Yodo1HttpManage.getInstance().get(url, new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse yodo1SDKResponse) {
                String serverData = yodo1SDKResponse.getResponseString();
                YLog.d(TAG, "CDN onYodo1RequestComplete, the response string:" + serverData);
                try {
                    if (serverData != null) {
                        // The full response and its cache file are replaced before the identifier
                        // comparison, whatever its result.
                        jsonObj = new JSONObject(serverData);
                        JsonUtils.writeJson(context, jsonObj, KEY_CACHE_FILE_JSON_ALL);
                        String dataIdentifier = jsonObj.optString(KEY_DATA_IDENTIFER);
                        String localDataIdentifier = YSharedPreferences.getString(context, KEY_DATA_IDENTIFER);
                        localDataIdentifier = TextUtils.isEmpty(localDataIdentifier) ? "0" : localDataIdentifier;
                        // Only a newer CDN version replaces the data; e.g. CDN "5" over local "3"
                        // is adopted, CDN "3" over local "5" keeps local data. A non-numeric
                        // identifier throws and ends in the -1 path below.
                        if (Long.parseLong(dataIdentifier) > Long.parseLong(localDataIdentifier)) {
                            YSharedPreferences.put(context, KEY_DATA_IDENTIFER, dataIdentifier);
                            dataObj = jsonObj.optJSONObject("data");
                            JsonUtils.writeJson(context, dataObj, KEY_CACHE_FILE_JSON);
                            saveReportFields(context, jsonObj);
                        }

                        YLog.d(TAG, "Yodo1OnlineConfigListener callback,size:" + callbacks.size());
                        for (Yodo1OnlineConfigListener listener : callbacks) {
                            // Listeners get code 0 with whatever getJsonData returns, which may be
                            // the older local data.
                            listener.getDataFinish(0, getJsonData(context).toString());
                        }
                        callbacks.clear();
                    } else {
                        for (Yodo1OnlineConfigListener listener : callbacks) {
                            listener.getDataFinish(-1, "");
                        }
                        YLog.d(TAG, "Yodo1OnlineConfigListener callback,size:" + callbacks.size());
                        callbacks.clear();
                    }
                } catch (Exception e) {
                    YLog.d(TAG, "解析CDN静态参数异常", e);
                    YLog.d(TAG, "Yodo1OnlineConfigListener callback,size:" + callbacks.size());
                    for (Yodo1OnlineConfigListener listener : callbacks) {
                        listener.getDataFinish(-1, "");
                    }
                    callbacks.clear();
                }
            }
        });
    }

    /**
     * Only reads the location; coordinates stay empty unless this runs before a request is built.
     */
    public void initConfig(Context context) {
        getLocation(context);
    }

    /**
     * 初始化
     */
    public void init(final Context context, String appKey) {
        // Missing context or app key leaves the object uninitialized, so getOnlineConfig keeps
        // answering -1.
        if (context == null || TextUtils.isEmpty(appKey)) {
            YLog.d(TAG, "appKey 为空，初始化失败。");
            return;
        }

        if (initialized) {
            YLog.d(TAG, "init 已经初始化，return.");
            return;
        }
        // Set before the rest of the setup, so a second call returns at once.
        initialized = true;

        this.appKey = appKey;
        YLog.v(TAG, "*********** Drateno Info ***********");
        YLog.v(TAG, "App Key: " + this.appKey);
        YLog.v(TAG, "AppPackageName: " + YAppUtils.getPackageName(context));
        YLog.v(TAG, "AppVersionName: " + YAppUtils.getVersionName(context));
        YLog.d(TAG, "Publish Channel: " + YSdkUtils.getPublishCode(context));
        YLog.v(TAG, "Sdk Type: " + YSdkUtils.getSdkType(context));
        YLog.v(TAG, "Sdk Version: " + YSdkUtils.getSdkVersion(context));
        YLog.d(TAG, "Sdk Mode: " + YSdkUtils.getSdkMode());
        YLog.v(TAG, "*********** Drateno Info ***********");

        String packageName = YAppUtils.getPackageName(context);
        String version = YAppUtils.getVersionName(context);
        String oldAppKey = YSharedPreferences.getString(context, KEY_GAME_APP_KEY);
        String oldPackageName = YSharedPreferences.getString(context, KEY_GAME_PACKAGE_NAME);
        String oldVersion = YSharedPreferences.getString(context, KEY_GAME_VERSION_NAME);

        // A stored value that differs from the current app key, package name or version resets the
        // data identifier to "0"; an empty stored value (first run) skips the check.
        if (!TextUtils.isEmpty(oldAppKey)) {
            if (!oldAppKey.equals(appKey)) {
                YSharedPreferences.put(context, KEY_DATA_IDENTIFER, "0");
            }
        }

        if (!TextUtils.isEmpty(oldPackageName)) {
            if (!oldPackageName.equals(packageName)) {
                YSharedPreferences.put(context, KEY_DATA_IDENTIFER, "0");
            }
        }

        if (!TextUtils.isEmpty(oldVersion)) {
            if (!oldVersion.equals(version)) {
                YSharedPreferences.put(context, KEY_DATA_IDENTIFER, "0");
            }
        }

        // Records the current values for the comparison on the next init.
        YSharedPreferences.put(context, KEY_GAME_APP_KEY, appKey);
        YSharedPreferences.put(context, KEY_GAME_PACKAGE_NAME, YAppUtils.getPackageName(context));
        YSharedPreferences.put(context, KEY_GAME_VERSION_NAME, YAppUtils.getVersionName(context));
    }

    private void getLocation(Context context) {
        try {
            String[] coarseLocationPermission = {Manifest.permission.ACCESS_COARSE_LOCATION};
            String[] fineLocationPermission = {Manifest.permission.ACCESS_FINE_LOCATION};

            // First checks that a location permission is declared in the manifest, then that one
            // is granted at runtime.
            boolean hasLocationPermission = YPermissionUtils.hasPermissionForManifest(context, coarseLocationPermission)
                    || YPermissionUtils.hasPermissionForManifest(context, fineLocationPermission);

            if (!hasLocationPermission) {
                YLog.d(TAG, "getLocation Manifest中缺少 ACCESS_COARSE_LOCATION 定位权限");
                return;
            }

            boolean validLocationPermission = YPermissionUtils.hasPermission(context, coarseLocationPermission)
                    || YPermissionUtils.hasPermission(context, fineLocationPermission);

            if (!validLocationPermission) {
                YLog.d(TAG, "getLocation 当前应用未授权获取到定位权限");
            } else {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // GPS last known location is tried first; the network provider is used only when
                // it has none.
                Location mLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (mLocation != null) {
                    YLog.d(TAG, "getLocation 当前GPS定位经纬度为: getLatitude = " + mLocation.getLatitude() + ", getLongitude = " + mLocation.getLongitude());
                    // Coordinates are rounded to two decimals, e.g. 121.4737 becomes "121.47", with
                    // a decimal point whatever the default locale.
                    locationLongitude = String.format(Locale.US, "%.2f", mLocation.getLongitude());
                    locationLatitude = String.format(Locale.US, "%.2f", mLocation.getLatitude());
                } else {
                    // If neither provider has a location, the earlier coordinates are kept (empty
                    // unless set before).
                    Location mNetworkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (mNetworkLocation != null) {
                        YLog.d(TAG, "getLocation 当前网络定位经纬度为: getLatitude = " + mNetworkLocation.getLatitude() + ", getLongitude = " + mNetworkLocation.getLongitude());
                        locationLongitude = String.format(Locale.US, "%.2f", mNetworkLocation.getLongitude());
                        locationLatitude = String.format(Locale.US, "%.2f", mNetworkLocation.getLatitude());
                    }
                }
            }
        } catch (Exception e) {
            YLog.d(TAG, "getLocation 当前定位异常");
        }
    }

    /**
     * Uses the application context from Yodo1Builder.
     */
    public String getConfigParam(String name, String defValue) {
        return getConfigParam(Yodo1Builder.getInstance().getApplication(), name, defValue);
    }

    public String getConfigParam(Context context, String name, String defValue) {
        String value = defValue;
        try {
            JSONObject dataJson = getJsonData(context);
            // optString gives "" for a missing key, so both a missing and an empty value fall back
            // to defValue; non-string values are returned in their string form.
            if (dataJson != null && !TextUtils.isEmpty(dataJson.optString(name))) {
                value = dataJson.optString(name);
            }
        } catch (Exception e) {
            YLog.d(TAG, e);
        }

        YLog.d(TAG, "getConfigParam " + name + " = " + value);
        return value;
    }

    public boolean hasData(Context context) {
        return getJsonData(context) != null;
    }

    /**
     * Looks in memory first, then in the data cache file, then in the "data" object of the full
     * cache file; the first hit is kept in dataObj, and null means no data anywhere.
     */
    public JSONObject getJsonData(Context context) {
        if (dataObj != null) {
            return dataObj;
        }
        try {

            String json = JsonUtils.readJson(context, KEY_CACHE_FILE_JSON);
            if (!TextUtils.isEmpty(json)) {
                dataObj = new JSONObject(json);
            } else {
                jsonObj = getOnlineConfigJson(context);
                if (jsonObj != null) {
                    dataObj = jsonObj.optJSONObject("data");
                }
            }
        } catch (Exception e) {
            YLog.d(TAG, e);
        }

        return dataObj;
    }

    /**
     * Reads the full cache file only when nothing is in memory; invalid file content throws
     * JSONException to the caller.
     */
    public JSONObject getOnlineConfigJson(final Context context) throws JSONException {
        if (jsonObj != null) {
            return jsonObj;
        }

        String json = JsonUtils.readJson(context, KEY_CACHE_FILE_JSON_ALL);
        if (!TextUtils.isEmpty(json)) {
            jsonObj = new JSONObject(json);
        }
        return jsonObj;
    }

    public boolean isTestDevice(Context context) {
        // Asks YOnlineConfigUtils for "is_test_model", with false as the default.
        return YOnlineConfigUtils.getConfigData(context, "is_test_model", false);
    }
}
