package com.drateno.sdk.adapter.callback;

import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.List;

/**
 * Answer of a channel's product, order and restore queries: status 1 success, 0 failure.
 */
public interface ChannelSDKRequestProductCallback {
    /**
     * The defaults in PayAdapterBase answer failure with a null list, so a receiver must handle
     * null.
     */
    void onResult(int status, List<ChannelPayInfo> list);
}
