/*
 * Constants shared by account operations: onResult reports one STATE_ value, an ERROR_CODE_ value
 * and a message, while the PARAM_ names key the uid, token and extra data.
 */
package com.drateno.sdk.account;

public interface AccountPluginCallback {

    int STATE_FAILED = 0;
    int STATE_SUCCESS = 1;
    int STATE_CANCEL = 2;

    int ERROR_CODE_FAILED = 0;
    int ERROR_CODE_ACCOUNT_ERROR = 2;
    int ERROR_CODE_PLUGIN_ERROR = 3;
    int ERROR_CODE_NETWORK_ERROR = 4;

    String PARAM_UID = "uid";
    String PARAM_TOKEN = "token";
    String PARAM_EXTRA = "extra";

    void onResult(int state, int errorCode, String message);
}
