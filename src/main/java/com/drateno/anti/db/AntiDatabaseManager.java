/*
 * Wraps one SQLiteOpenHelper in a process-wide singleton that hands out a shared writable database
 * and closes it when the last open is released. initializeInstance must run before getInstance,
 * which throws otherwise, and later initialize calls keep the first helper. updateSQLite and
 * querySQLite each pair openDatabase with closeDatabase in a finally block, and every instance
 * method is synchronized on the manager, so statements run one at a time. Results come back as
 * lists of column-name-to-string maps, and errors are printed and turned into false or an empty
 * list instead of being thrown.
 */
package com.drateno.anti.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.constants.Yodo1AntiAddictionConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 针对数据库的操作类，线程安全，针对本数据库对象的操作，都需要调用这个方法，完成不仅是线程安全问题，也可以避免SQLiteDatabase对象重复开启、关闭造成的异常。
 * 
 */
public class AntiDatabaseManager {
    private static final String TAG = Yodo1AntiAddictionConstants.TAG
            + "[AntiDatabaseManager]";

    private static AntiDatabaseManager instance;
    /**
     * Static and set only together with the first instance, so a helper passed to a later
     * initializeInstance call is ignored.
     */
    private static SQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;

    /**
     * Counts openDatabase calls not yet matched by closeDatabase; the connection is opened when
     * the count goes from 0 to 1 and closed when it goes from 1 to 0.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /** 初始化实例 */
    public static synchronized void initializeInstance(
            SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new AntiDatabaseManager();
            mDatabaseHelper = helper;
        }
    }

    /** 获取实例 */
    public static synchronized AntiDatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(AntiDatabaseManager.class
                    .getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /** 打开SQLiteDatabase对象 */
    public synchronized SQLiteDatabase openDatabase() {
        // Only the first open asks the helper for the database; a nested call, such as
        // updateSQLite running while a caller still holds an earlier open, gets the same object
        // and raises the count to 2.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /** 关闭SQLiteDatabase对象 */
    public synchronized void closeDatabase() {
        // Each call must match exactly one earlier openDatabase, because the connection is closed
        // only when the count returns to exactly zero.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();
        }
    }

    /** 修改数据，添加和删除、更新 */
    public synchronized boolean updateSQLite(String sql, Object[] bindArgs) {
        try {
            YLog.d(TAG, "updateSQLite localDB, sql = " + sql);
            // Null or empty bindArgs use the argument-free execSQL, so the same method runs plain
            // statements and parameterised ones.
            if (bindArgs != null && bindArgs.length > 0) {
                YLog.d(TAG,
                        "updateSQLite localDB, bindArgs = "
                                + Arrays.toString(bindArgs));
                openDatabase().execSQL(sql, bindArgs);
            } else {
                openDatabase().execSQL(sql);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDatabase();
        }
    }

    /** 查询数据 */
    public synchronized ArrayList<HashMap<String, String>> querySQLite(String sql,
            String[] bindArgs) {
        // The method never returns null: the list is empty when no row matched or when the query
        // threw part-way.
        ArrayList<HashMap<String, String>> cList = new ArrayList<HashMap<String, String>>();

        YLog.d(TAG, "querySQLite localDB, sql = " + sql);
        YLog.d(TAG, "querySQLite localDB, bindArgs = "
                + Arrays.toString(bindArgs));

        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery(sql, bindArgs);
            // 获得所有的字段
            int columnCount = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                HashMap<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < columnCount; i++) {
                    // 字段名
                    String columnName = cursor.getColumnName(i);
                    // 根据字段名拿到字段内容
                    String string = cursor.getString(cursor
                            .getColumnIndex(columnName));
                    // NULL columns become empty strings, so callers cannot tell NULL from empty
                    // text; getString also turns stored numbers into text, e.g. an integer 120
                    // into "120".
                    if (string == null) {
                        string = "";
                    }
                    map.put(columnName, string);
                }
                cList.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the open count is released, so the connection is never
            // closed while this cursor is still in use.
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return cList;
    }


}
