/*
 * Checks that the channel factory holds a 4399 and a Drateno adapter before any activity exists,
 * and that 4399's OperateCenter init happens only once Host.launch builds the engine's activity.
 */
package com.drateno.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateno.sdk.channel.ChannelAdapter4399;
import com.drateno.sdk.channel.ChannelAdapterDrateno;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.m4399.operate.OperateCenter;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterFactoryTest {

    @Test
    public void startLoadsTheConfiguredChannelsAndSetsUp4399AtTheFirstActivity() throws Exception {
        ChannelAdapterFactory factory = ChannelAdapterFactory.getInstance();
        assertTrue(factory.getChannelAdapter("4399") instanceof ChannelAdapter4399);
        assertTrue(factory.getChannelAdapter("Drateno") instanceof ChannelAdapterDrateno);
        // An empty list shows that getting the factory and its adapters inits nothing yet.
        assertTrue(OperateCenter.calls.isEmpty());

        Host.launch();
        assertEquals("init gameKey=4399SkiSafariKey", OperateCenter.calls.get(0));
    }
}
