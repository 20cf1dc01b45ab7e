/*
 * Checks that an interstitial shows over the game, reports its click and close, and that a second
 * one asked for at once is refused.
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
public class UnityYodo1AdvertisingInterstitialTest {

    /**
     * Builds the line the game target receives for an interstitial answer, with result type 1002.
     */
    static String interstitial(int code) {
        return "Obj.Cb <- {\"resulType\":1002,\"code\":" + code + "}";
    }

    @Test
    public void interstitialShowsOverTheGameAndWaitsItsIntervalBeforeTheNext() throws Exception {
        Host.launch();
        Host.type("drateno_consent_age", "20");
        Host.tap("Accept");
        Host.call("UnityYodo1Advertising", "initSDK", "SkiSafari4399");
        assertTrue(Host.until(() -> UnityYodo1AdvertisingVideoTest.ready("interstitialIsReady")));

        Host.call("UnityYodo1Advertising", "showInterstitial", "Obj", "Cb");
        assertTrue(Host.texts().contains("4399 native ad"));
        Host.tap("Visit advertiser");
        Host.tap("Close ad");
        // The ad is loaded again before the second call, so a refusal can come only from the
        // interval.
        assertTrue(Host.until(() -> UnityYodo1AdvertisingVideoTest.ready("interstitialIsReady")));
        Host.call("UnityYodo1Advertising", "showInterstitial", "Obj", "Cb");

        // Shown is 4, clicked 2, closed 0; the second call, made inside the interval, gets -1.
        assertEquals(Arrays.asList(interstitial(4), interstitial(2), interstitial(0), interstitial(-1)), Host.messages());
    }
}
