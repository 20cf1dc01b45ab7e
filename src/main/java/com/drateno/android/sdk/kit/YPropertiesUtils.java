/*
 * Loads java.util.Properties files from raw resources or assets and answers key lookups from two
 * cached sets. initProperties must run before getBasicConfigValue or putBasicConfigValue; until
 * then they log and return null or false. The assets set is loaded on the first
 * getBasicConfigValueFromAssets call and cached. Both static loaders close their stream in
 * finally.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Lazy singleton holding the game config loaded from the raw resource drateno_games_config, plus a
 * second set loaded from assets.
 */
public class YPropertiesUtils {
    private final static String TAG = "[YPropertiesUtils] ";
    private static final String FILE_NAME_PROPERTIES = "drateno_games_config";
    private static YPropertiesUtils mInstance = null;
    private Properties mBasicConfig;
    private Properties mBasicConfigAssets;

    public static YPropertiesUtils getInstance() {
        if (mInstance == null) {
            mInstance = new YPropertiesUtils();
        }
        return mInstance;
    }

    private YPropertiesUtils() {

    }

    /**
     * Returns null only for an id of 0 or less. The Properties object is created before load, so
     * an IOException partway through returns a partly filled set, not null.
     */
    public static Properties getPropertiesFromRaw(Context context, int propertiesRawId) {
        Properties props = null;
        InputStream in = null;
        try {
            if (propertiesRawId > 0) {
                props = new Properties();
                in = context.getResources().openRawResource(propertiesRawId);
                props.load(in);
            } else {
                YLog.d(TAG + "res not found : " + propertiesRawId);
            }
        } catch (IOException e) {
            e.printStackTrace();
            YLog.d(TAG + "getPropertiesFromRaw failed");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return props;
    }

    /**
     * Only an empty path yields null. A missing asset makes AssetManager.open throw after props
     * was created, so the caller gets an empty, non-null set.
     */
    public static Properties getPropertiesFromAssets(Context context, String filePath) {
        Properties props = null;
        InputStream in = null;
        try {
            if (!TextUtils.isEmpty(filePath)) {
                props = new Properties();
                in = context.getAssets().open(filePath);
                props.load(in);
            } else {
                YLog.d(TAG + "filePath is null : ");
            }
        } catch (Exception e) {
            YLog.d(TAG + "getProperties failed : " + filePath);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return props;
    }

    public void initProperties(Context context) {
        // Loads once. After a successful load, repeated calls do nothing; if the resource was not
        // found, a later call tries again.
        if (mBasicConfig == null) {
            int id = RR.raw(context, FILE_NAME_PROPERTIES);
            if (id > 0) {
                mBasicConfig = getPropertiesFromRaw(context, id);
            } else {
                YLog.d(TAG + "file is not find, filename : " + FILE_NAME_PROPERTIES);
            }
        }
    }

    public String getBasicConfigValue(String key) {
        if (mBasicConfig == null) {
            YLog.d(TAG + "get error, yodo1properties is not init ...");
            return null;
        }
        String v = mBasicConfig.getProperty(key);
        // A missing key (null) and an empty value are both logged and returned unchanged.
        if (TextUtils.isEmpty(v)) {
            YLog.d(TAG + "property not found : " + key);
        }
        return v;
    }

    public boolean putBasicConfigValue(String key, String value) {
        if (mBasicConfig == null) {
            YLog.d(TAG + "put error, yodo1properties is not init ...");
            return false;
        }
        // Changes only the in-memory copy. Properties is a Hashtable, so a null key or value
        // throws NullPointerException.
        mBasicConfig.put(key, value);
        return true;
    }

    public String getBasicConfigValueFromAssets(Context context, String filePath, String key) {
        // Cached after the first non-null load, so later calls read that same file even if they
        // pass a different filePath. An empty set from a missing asset is also cached.
        if (mBasicConfigAssets == null) {
            mBasicConfigAssets = getPropertiesFromAssets(context, filePath);
        }
        if (mBasicConfigAssets == null) {
            YLog.d(TAG + "property not found : " + key);
            return null;
        }
        String v = mBasicConfigAssets.getProperty(key);
        if (TextUtils.isEmpty(v)) {
            YLog.d(TAG + "property not found : " + key);
        }
        return v;
    }
}
