/*
 * Maps the built-in channel to its seven adapter classes, a fixed SDK version string and the
 * channel code "Drateno".
 */
package com.drateno.sdk.channel;

import com.drateno.sdk.account.AccountAdapterDrateno;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.pay.PayAdapterDrateno;

/**
 * The built-in Drateno channel, which supplies its own adapters for extra, community and push
 * features as well.
 */
public class ChannelAdapterDrateno extends ChannelAdapterBase
{
    @Override
    public String getSDKVersion()
    {
        // This is a fixed literal, so it must be edited by hand when the bundled SDK changes,
        // unlike ChannelAdapter4399, which asks the library.
        return "6.1.11.6";
    }

    @Override
    public Class<?> getBasicAdapterClass()
    {
        return BasicAdapterDrateno.class;
    }

    @Override
    public Class<?> getPayAdapterClass()
    {
        return PayAdapterDrateno.class;
    }

    @Override
    public Class<?> getExtraAdapterClass()
    {
        return ExtraAdapterDrateno.class;
    }

    @Override
    public Class<?> getAccountAdapterClass()
    {
        return AccountAdapterDrateno.class;
    }

    @Override
    public Class<?> getCommunityAdapterClass()
    {
        return CommunityAdapterDrateno.class;
    }

    @Override
    public Class<?> getPushAdapterClass()
    {
        return PushAdapterDrateno.class;
    }
    
    @Override
    public Class<?> getUIAdapterClass()
    {
        return UIAdapterDrateno.class;
    }
    
    @Override
    public String getChannelCode()
    {
        // The code is written inline here, whereas the OperateCenter channel keeps its code in
        // SdkConfig4399.CHANNEL_CODE.
        return "Drateno";
    }
}
