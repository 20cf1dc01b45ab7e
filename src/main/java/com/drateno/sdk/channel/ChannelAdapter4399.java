/*
 * Binds the OperateCenter channel to its account, pay, basic and UI adapter classes and to its
 * channel code. The extra, community and push adapters are not overridden here, so whatever
 * ChannelAdapterBase returns for them applies.
 */
package com.drateno.sdk.channel;

import cn.m4399.operate.OperateCenter;

import com.drateno.sdk.account.AccountAdapter4399;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.basic.BasicAdapter4399;
import com.drateno.sdk.basic.SdkConfig4399;
import com.drateno.sdk.pay.PayAdapter4399;
import com.drateno.sdk.ui.UIAdapter4399;

/**
 * 4399 渠道
 */
public class ChannelAdapter4399 extends ChannelAdapterBase {

    public ChannelAdapter4399() {

    }
    @Override
    public String getSDKVersion() {
        // The version is read from the OperateCenter library at call time rather than fixed here.
        return OperateCenter.getVersion();
    }


    @Override
    public Class<?> getAccountAdapterClass() {
        return AccountAdapter4399.class;
    }

    @Override
    public Class<?> getPayAdapterClass() {
        return PayAdapter4399.class;
    }


    @Override
    public String getChannelCode() {
        return SdkConfig4399.CHANNEL_CODE;
    }

	@Override
	public Class<?> getBasicAdapterClass() {
		return BasicAdapter4399.class;
	}

	@Override
	public Class<?> getUIAdapterClass() {
		return UIAdapter4399.class;
	}
}
