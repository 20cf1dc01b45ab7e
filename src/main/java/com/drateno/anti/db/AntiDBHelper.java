/*
 * Defines the local SQLite schema for the anti-addiction data: four tables for users, per-player
 * play time, product receipts and user behaviour events. First creation and every version upgrade
 * run the same four CREATE TABLE IF NOT EXISTS statements, so an upgrade only adds tables that are
 * missing and never alters or drops existing ones. Apart from the _id key, the columns are
 * declared without types, so SQLite keeps whatever values the inserts bind, and
 * AntiDatabaseManager.querySQLite reads every value back as a string.
 */
package com.drateno.anti.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.constants.Yodo1AntiAddictionConstants;

public class AntiDBHelper extends SQLiteOpenHelper {

    /** Tag. */
    public static final String TAG = Yodo1AntiAddictionConstants.TAG + "[AntiDBHelper]";

    /** 数据库版本. */
    public static final int DATABASE_VERSION = 201;

    /** 数据库名称. */
    public static final String DATABASE_NAME = "yodo1Anti.db";

    /**
     * SQLiteOpenHelper creates or upgrades the file lazily on the first getWritableDatabase or
     * getReadableDatabase call, not in this constructor.
     */
    public AntiDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 用户表 AntiUser
        createUserTable(db);
        createUserPlayTimeTable(db);
        createUserProductReceiptTable(db);
        // 用户行为日志
        createCNUserBehaviorTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 用户表 AntiUser
        createUserTable(db);
        createUserPlayTimeTable(db);
        createUserProductReceiptTable(db);
        // 用户行为日志
        createCNUserBehaviorTable(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * sessionId has no unique constraint here, so one row per session holds only because
     * CNUserBehaviourSQLFunction.createCNUserBehavior checks for an existing row before inserting.
     */
    private void createCNUserBehaviorTable(SQLiteDatabase db) {
        StringBuffer stBuffer = new StringBuffer();
        stBuffer.append("CREATE TABLE IF NOT EXISTS AntiCNUserBehaviour(");
        stBuffer.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        stBuffer.append("yid,");
        stBuffer.append("uid,");
        stBuffer.append("deviceId,");
        stBuffer.append("sessionId,");
        stBuffer.append("behaviorType,");
        stBuffer.append("gameVersion,");
        stBuffer.append("happenTimestamp,");
        stBuffer.append("playerType,");
        stBuffer.append("sdkVersion");
        stBuffer.append(")");

        YLog.d(TAG, "[AntiCNUserBehaviour] table onCreate : "
                + stBuffer.toString());
        db.execSQL(stBuffer.toString());
    }

    /**
     * IF NOT EXISTS is what lets onUpgrade call this again on a database that already has the
     * table without failing.
     */
    private void createUserTable(SQLiteDatabase db) {
        StringBuffer stBuffer = new StringBuffer();
        stBuffer.append("CREATE TABLE IF NOT EXISTS AntiUser(");
        stBuffer.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        stBuffer.append("accountId,");
        stBuffer.append("yid,");
        stBuffer.append("uid,");
        stBuffer.append("appKey,");
        stBuffer.append("publishCode,");
        stBuffer.append("age,");
        stBuffer.append("certification_status,");
        stBuffer.append("certification_time,");
        stBuffer.append("inWhiteList,");
        stBuffer.append("playerType");
        stBuffer.append(")");

        YLog.d(TAG, "[AntiUser] table onCreate : " + stBuffer.toString());
        db.execSQL(stBuffer.toString());
    }

    /**
     * Rows are matched by playerId, businessType and, for non-guests, happenDate; playerId is the
     * accountId_appKey_publishCode text built in PlayTimeSQLFunction.
     */
    private void createUserPlayTimeTable(SQLiteDatabase db) {
        StringBuffer stBuffer = new StringBuffer();
        stBuffer.append("CREATE TABLE IF NOT EXISTS AntiUserPlayTime(");
        stBuffer.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        stBuffer.append("playerId,");
        stBuffer.append("businessType,");
        stBuffer.append("happenDate,");
        stBuffer.append("playTimeReported,");
        stBuffer.append("playTimeAwait");
        stBuffer.append(")");

        YLog.d(TAG, "[AntiUserPlayTime] table onCreate : "
                + stBuffer.toString());
        db.execSQL(stBuffer.toString());
    }

    /**
     * Prices are kept in the priceCent column, and isReported marks whether the receipt has been
     * reported; there are no constraints beyond the _id key.
     */
    private void createUserProductReceiptTable(SQLiteDatabase db) {
        StringBuffer stBuffer = new StringBuffer();
        stBuffer.append("CREATE TABLE IF NOT EXISTS AntiUserProductReceipt(");
        stBuffer.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        stBuffer.append("playerId,");
        stBuffer.append("itemCode,");
        stBuffer.append("itemType,");
        stBuffer.append("priceCent,");
        stBuffer.append("currency,");
        stBuffer.append("orderId,");
        stBuffer.append("spendDate,");
        stBuffer.append("isReported");
        stBuffer.append(")");

        YLog.d(TAG, "[AntiUserProductReceipt] table onCreate : "
                + stBuffer.toString());
        db.execSQL(stBuffer.toString());
    }

}
