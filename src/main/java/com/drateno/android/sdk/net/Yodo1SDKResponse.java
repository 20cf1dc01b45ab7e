/*
 * A plain mutable holder. Every field starts as null, false or 0 until set, and nothing checks
 * that success, errorCode, message and the parsed response agree with the raw body.
 */
package com.drateno.android.sdk.net;

import org.json.JSONObject;

/**
 * A reply of the SDK's servers as HttpYodo1Listener reads it.
 */
public class Yodo1SDKResponse {
    private String rawData;
    private boolean success;
    private int errorCode;
    private String message;
    private JSONObject response;

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    /**
     * The body as the server sent it.
     */
    public String getResponseString() {
        // Returns null, not "", until setRawData has been called.
        return rawData;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getResponse() {
        // Null until setResponse gives it an object.
        return response;
    }

    public void setResponse(JSONObject response) {
        this.response = response;
    }
}
