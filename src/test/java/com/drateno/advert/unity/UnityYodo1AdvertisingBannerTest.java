/*
 * Checks that a network with neither banners nor native ads answers each request with code -1.
 */
package com.drateno.advert.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class UnityYodo1AdvertisingBannerTest {

    @Test
    public void theNetworkWithoutBannersOrNativeAdsAnswersAFailedBannerAndNativeAd() throws Exception {
        Host.launch();
        Host.call("UnityYodo1Advertising", "initSDK", "SkiSafari4399");
        // A ready video shows the ad network has loaded before the banner and native ad are asked
        // for.
        assertTrue(Host.until(() -> UnityYodo1AdvertisingVideoTest.ready("videoIsReady")));

        Host.call("UnityYodo1Advertising", "showBanner", "Obj", "Cb");
        Host.call("UnityYodo1Advertising", "showNativeAd", "Obj", "0", "0", "320", "100", "Cb");
        Host.settle(100);

        // Banner answers use result type 1001 and native ads 1005.
        assertEquals(Arrays.asList("Obj.Cb <- {\"resulType\":1001,\"code\":-1}",
                "Obj.Cb <- {\"resulType\":1005,\"code\":-1}"), Host.messages());
    }
}
