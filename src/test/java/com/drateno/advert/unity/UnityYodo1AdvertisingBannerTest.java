package com.drateno.advert.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class UnityYodo1AdvertisingBannerTest {

    @Test
    public void theNetworkWithoutBannersAnswersAFailedBanner() throws Exception {
        Host.launch();
        Host.call("UnityYodo1Advertising", "initSDK", "SkiSafari4399");
        assertTrue(Host.until(() -> UnityYodo1AdvertisingVideoTest.ready("videoIsReady")));

        Host.call("UnityYodo1Advertising", "setBannerAlign", "2");
        Host.call("UnityYodo1Advertising", "showBanner", "Obj", "Cb");
        Host.settle(100);
        assertFalse(UnityYodo1AdvertisingVideoTest.ready("bannerIsReady"));
        Host.call("UnityYodo1Advertising", "hideBanner");
        Host.call("UnityYodo1Advertising", "removeBanner");
        Host.settle(100);

        assertEquals(Collections.singletonList("Obj.Cb <- {\"resulType\":1001,\"code\":-1}"), Host.messages());
    }
}
