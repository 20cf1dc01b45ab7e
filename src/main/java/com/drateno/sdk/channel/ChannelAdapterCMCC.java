/*
 * Describes the CMCC channel by returning its code, an SDK version string, and its basic, pay and
 * UI adapter classes. The code comes from SdkConfigCMCC, which matches the literal
 * BasicAdapterCMCC uses when it asks ChannelAdapterFactory for this channel.
 */
package com.drateno.sdk.channel;

import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.basic.BasicAdapterCMCC;
import com.drateno.sdk.basic.SdkConfigCMCC;
import com.drateno.sdk.pay.PayAdapterCMCC;
import com.drateno.sdk.ui.UIAdapterCMCC;

public class ChannelAdapterCMCC extends ChannelAdapterBase {

    @Override
    public String getChannelCode() {
        return SdkConfigCMCC.CHANNEL_CODE;
    }

    @Override
    public String getSDKVersion() {
        return "26009";
    }

    @Override
    public Class<?> getBasicAdapterClass() {
        return BasicAdapterCMCC.class;
    }

    @Override
    public Class<?> getPayAdapterClass() {
        return PayAdapterCMCC.class;
    }

    @Override
    public Class<?> getUIAdapterClass() {
        return UIAdapterCMCC.class;
    }

}
