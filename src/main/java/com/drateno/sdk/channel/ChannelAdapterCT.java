/*
 * Describes the CT channel with its code from SdkConfigTelecom3C, an SDK version string, and its
 * basic and pay adapter classes. getUIAdapterClass is not overridden, so ChannelAdapterBase's own
 * result applies.
 */
package com.drateno.sdk.channel;

import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.basic.BasicAdapterTelecom3C;
import com.drateno.sdk.basic.SdkConfigTelecom3C;
import com.drateno.sdk.pay.PayAdapterTelecom3C;

public class ChannelAdapterCT extends ChannelAdapterBase {

    @Override
    public String getChannelCode() {
        return SdkConfigTelecom3C.CHANNEL_CODE;
    }

    @Override
    public String getSDKVersion() {
        return "4.3.1.01";
    }

    @Override
    public Class<?> getBasicAdapterClass() {
        return BasicAdapterTelecom3C.class;
    }

    @Override
    public Class<?> getPayAdapterClass() {
        return PayAdapterTelecom3C.class;
    }

}
