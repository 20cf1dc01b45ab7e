/*
 * Opens the cashier with the channel code forced to Drateno, then checks that it offers no pay
 * type and that closing it reports an unpaid purchase.
 */
package com.drateno.android.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateno.android.sdk.kit.YSdkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class Yodo1PayActivityTest {

    @Test
    public void theDratenoChannelsCashierShowsNoPayTypeWithoutTheirChannelsAndItsExitAnswersNotPaid() throws Exception {
        Host.launch();
        Host.tap("Accept");
        Host.call("UnityYodo1SDK", "initSDK", "SkiSafari4399");
        // ChannelCode is a static field of YSdkUtils, written by reflection after initSDK so the
        // cashier runs as the Drateno channel.
        Field channel = YSdkUtils.class.getDeclaredField("ChannelCode");
        channel.setAccessible(true);
        channel.set(null, "Drateno");

        Host.call("UnityYodo1Payment", "purchase", "coins_60", "0", "", "Obj", "Cb");
        assertTrue(Host.until(() -> Host.top() instanceof Yodo1PayActivity));
        // Only the Pay text is on screen, with no pay type to choose.
        assertEquals(Collections.singletonList("Pay"), Host.texts());
        Host.tap("Close");
        assertTrue(Host.until(() -> !Host.messages().isEmpty()));
        // resulType 2001 with code 0 reports that coins_60 was not paid.
        assertEquals("Obj.Cb <- {\"resulType\":2001,\"code\":0,\"uniformProductId\":\"coins_60\"}", Host.messages().get(0));
        assertTrue(Host.until(() -> !(Host.top() instanceof Yodo1PayActivity)));
    }
}
