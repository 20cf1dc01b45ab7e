/*
 * Loads a list of holiday date strings and classifies a date as a holiday or a weekday. init first
 * seeds a local file from a bundled asset if the file is missing, then asks the server through
 * request. On success the server's data object is written to that file and parsed into memory; on
 * failure the file is parsed instead. Codes passed to the init callback are 200 for fresh server
 * data, -100 for the cached file and -1 when neither is available. checkDateType needs one of
 * those loads to have filled the list first.
 */
package com.drateno.anti.manager;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YNetWorkUtils;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.constants.DateType;
import com.drateno.anti.exception.MissingHolidaysListException;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.anti.utils.AssetsFileUtils;
import com.drateno.anti.utils.FileDataUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class HolidaysManager {

    private static final String FILE_NAME = "anti_holidays.json";
    private static final String TAG = "[Yodo1AntiAddiction][HolidaysManager]";
    private static HolidaysManager instance;
    /**
     * pull replaces this list rather than appending to it. It stays empty until a load succeeds,
     * and while empty it makes checkDateType throw.
     */
    private ArrayList<String> mHolidayList = new ArrayList<>();
    /**
     * Becomes true only after a server response has been stored and parsed, and nothing here sets
     * it back to false.
     */
    private boolean connectNets = false;

    private HolidaysManager() {
    }

    public static HolidaysManager getInstance() {
        if (instance == null) {
            instance = new HolidaysManager();
        }
        return instance;
    }


    public void init(final Context context, final AntiNetCallback callback) {
        // Seeding before the request lets the fallback read below find the asset copy on a first
        // run without network.
        createFile(context);
        request(context, new AntiNetCallback() {
            @Override
            public void onResult(int code, String response) {
                // Every non-200 result from request lands here: no network, a missing data object,
                // a parse error or a server error.
                if (code != 200) {
                    String content = FileDataUtils.read(context, FILE_NAME);
                    if (!TextUtils.isEmpty(content)) {
                        YLog.d(TAG, "init connect nets failed, used local cache holidays list");
                        pull(content);
                        // -100 tells the caller the list came from the stored file, not the
                        // server.
                        callback.onResult(-100, "");
                    } else {
                        YLog.d(TAG, "File load Error, " + FILE_NAME + " not exists or content is null.");
                        callback.onResult(-1, "");
                    }
                } else {
                    callback.onResult(200, "");
                }
            }
        });
    }

    /**
     * Returns Holidays only when the formatted date exactly equals a list entry; any other date is
     * Weekdays. Throws when the list is null or empty.
     */
    public DateType checkDateType(Date date) throws MissingHolidaysListException {
        DateType dateType = DateType.Weekdays;
        if (mHolidayList == null || mHolidayList.size() <= 0) {
            throw new MissingHolidaysListException("Class : '" + getClass().getName() + "' miss holidayList, beacause is load error");
        }
        // Formats with ASCII digits to match stored strings, for example 2 March 2024 gives
        // "2024-03-02".
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String dateStr = df.format(date);
        if (!TextUtils.isEmpty(dateStr)) {
            for (String day : mHolidayList) {
                if (dateStr.equals(day)) {
                    dateType = DateType.Holidays;
                    break;
                }
            }
        }
        return dateType;
    }


    /**
     * Can be called alone to refresh the list. On success it overwrites both the file and the
     * in-memory list; every failure reports -1 and leaves both unchanged.
     */
    public void request(final Context context, final AntiNetCallback callback) {
        // Without a connection it fails at once, with a message, and never calls the server.
        if (!YNetWorkUtils.isNetworkConnected(context)) {
            YLog.d(TAG, "HolidaysLoader.request, Network Not-Connected.");
            callback.onResult(-1, "Network Not-Connected");
            return;
        }
        Yodo1AntiAddictionNets.getInstance().queryHolidayList(new AntiNetCallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 200) {
                    try {
                        JSONObject object = new JSONObject(msg);
                        JSONObject dataObj = object.optJSONObject("data");
                        // A 200 response without a data object counts as a failure, so it does not
                        // overwrite the cache.
                        if (dataObj == null || TextUtils.isEmpty(dataObj.toString())) {
                            YLog.d(TAG, "RulesLoader.request error, code = " + code + ", resp = " + msg);
                            callback.onResult(-1, "");
                        } else {
                            YLog.d(TAG, "HolidaysLoader.request successful, use server data!");
                            // The file is written before parsing, so the next offline start reads
                            // the same content pull receives now.
                            FileDataUtils.write(context, FILE_NAME, dataObj.toString());
                            pull(dataObj.toString());
                            connectNets = true;
                            callback.onResult(200, "");
                        }
                    } catch (Exception e) {
                        // Reached when the response body is not valid JSON.
                        YLog.e(TAG, e);
                        callback.onResult(-1, "");
                    }
                } else {
                    YLog.d(TAG, "RulesLoader.request error, code = " + code + ", resp = " + msg);
                    callback.onResult(-1, "");
                }
            }
        });
    }


    /**
     * Copies the asset only when the file is missing, so a file written from server data survives
     * restarts.
     */
    private void createFile(Context context) {
        if (!FileDataUtils.exists(context, FILE_NAME)) {
            FileDataUtils.write(context, FILE_NAME, AssetsFileUtils.readFile(context, FILE_NAME));
        }
    }

    /**
     * Expects a JSON object whose "records" array holds date strings in the yyyy-MM-dd form that
     * checkDateType compares. The list is cleared first, so a missing or empty array, or a parse
     * failure, leaves it empty.
     */
    private void pull(String localCache) {
        mHolidayList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(localCache);
            JSONArray dataArry = object.optJSONArray("records");
            if (dataArry != null && dataArry.length() > 0) {
                for (int i = 0; i < dataArry.length(); i++) {
                    // optString turns a non-string entry into its string form, which then simply
                    // never matches a formatted date.
                    String day = dataArry.optString(i);
                    mHolidayList.add(day);
                }
            }
            YLog.d(TAG, "Pull " + toString());
        } catch (Exception e) {
            YLog.e(TAG, e);
        }
    }


    public boolean isConnectNets() {
        return connectNets;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[HolidaysList] : ");
        if (mHolidayList != null) {
            for (String day : mHolidayList) {
                buffer.append(day + ", ");
            }
        } else {
            buffer.append("NULL");
        }
        return buffer.toString();
    }


}
