/*
 * Lists the calls an engine bridge makes into the anti-addiction system. Methods that take
 * gameObjectName and callbackName answer through those names. ReportProductReceipt and IsGuestUser
 * take neither, and IsGuestUser answers by its return value.
 */
package com.drateno.anti.bridge.open;

import android.app.Activity;

/**
 * The anti-addiction calls the engine makes; the results come back to gameObjectName.callbackName
 * as JSON messages.
 */
public interface IYodo1AntiInterface {
    void Init(Activity activity, String gameId, String key, String gameObjectName, String callbackName);

    void Init(Activity activity, String gameId, String key, String gcm, String gameObjectName, String callbackName);

    void VerifyCertificationInfo(String userId, String gameObjectName, String callbackName);

    void Online(String gameObjectName, String callbackName);

    void Offline(String gameObjectName, String callbackName);

    void VerifyPurchase(double iRmb, String tradeSummary, String gameObjectName, String callbackName);

    void ReportProductReceipt(String productReceiptJson);

    boolean IsGuestUser();
}
