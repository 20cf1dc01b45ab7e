package com.drateno.sdk.adapter.function;

import android.app.Activity;

import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;

import org.w3c.dom.Element;

import java.util.List;

/**
 * The pay functions of a channel. These defaults are those of a channel that cannot pay: a
 * payment fails at once, and the queries it cannot do return false, or answer failure where a
 * callback waits, so that the pay flow uses its own list and the server.
 */
public class PayAdapterBase {

    /**
     * The permissions a payment needs; null for none.
     */
    public String[] getPayPermissions() {
        return null;
    }

    public String createOrderExtra(ChannelPayInfo payInfo, User user) {
        // The default adds no channel data, as an empty string and never null.
        return "";
    }

    /**
     * Whether the channel takes over once the order is created; false lets the pay flow go on.
     */
    public boolean createOrderByOpsCallback(int resultCode, String msgResponse, Activity activity,
                                            ChannelPayInfo payInfo, Element productElement, String extraParam, User user) {
        return false;
    }

    public void pay(Activity activity, ChannelPayInfo payInfo, Element productElement, String extraParam,
                    User user, ChannelSDKPayCallback callback) {
        // The failure is answered at once on the calling thread. A null callback is skipped.
        if (callback != null) {
            callback.onResult(0, 0, "pay is not supported by this channel");
        }
    }

    public boolean needQueryOrder(Activity activity) {
        // This is the only need-check that defaults to true. needVerifyOrder and needLogin default
        // to false.
        return true;
    }

    public boolean queryOrderByOpsCallback(int status, String params, Activity activity, ChannelPayInfo payInfo,
                                           Element productElement, String extraParam, User user) {
        // As with createOrderByOpsCallback, false leaves the flow to go on.
        return false;
    }

    public boolean needVerifyOrder(Activity activity) {
        return false;
    }

    /**
     * The channel's game mode; null leaves it to the game's config.
     */
    public String getSdkMode(Activity activity) {
        // Also the default for getChannelVersion: null when the channel has nothing to give.
        return null;
    }

    public String getChannelVersion(Activity activity) {
        return null;
    }

    public boolean needLogin(Activity activity) {
        return false;
    }

    public boolean requestProductInfo(Activity activity, List<Element> products, ChannelSDKRequestProductCallback callback) {
        // Returns false without calling the callback, so a caller must not wait for one.
        // queryMissOrder does the same.
        return false;
    }

    public boolean restorePurchases(Activity activity, List<Element> products, ChannelSDKRequestProductCallback callback) {
        // Unlike requestProductInfo, this calls the callback with failure and a null list and also
        // returns false. querySubscriptions and inAppPurchasesVerify do the same.
        if (callback != null) {
            callback.onResult(0, null);
        }
        return false;
    }

    public boolean queryMissOrder(Activity activity, ChannelSDKRequestProductCallback callback) {
        return false;
    }

    public boolean querySubscriptions(Activity activity, List<Element> products, ChannelSDKRequestProductCallback callback) {
        if (callback != null) {
            callback.onResult(0, null);
        }
        return false;
    }

    public boolean inAppPurchasesVerify(Activity activity, List<Element> products, ChannelSDKRequestProductCallback callback) {
        if (callback != null) {
            callback.onResult(0, null);
        }
        return false;
    }
}
