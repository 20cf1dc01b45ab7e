/*
 * Checks that starting the ads loads a video and that a video rewards only when played to its end.
 */
package com.drateno.advert.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class UnityYodo1AdvertisingVideoTest {

    /**
     * Builds the line the game target receives for a video answer, with result type 1003.
     */
    static String video(int code) {
        return "Obj.Cb <- {\"resulType\":1003,\"code\":" + code + "}";
    }

    /**
     * Calls a readiness query and rethrows a checked failure as an AssertionError, so it fits
     * inside the conditions given to Host.until.
     */
    static boolean ready(String method) {
        try {
            return (Boolean) Host.call("UnityYodo1Advertising", method);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void initLoadsTheVideoWhichRewardsOnlyWhenWatchedToTheEnd() throws Exception {
        Host.launch();
        Host.call("UnityYodo1Advertising", "initSDK", "SkiSafari4399");
        Host.call("UnityYodo1Advertising", "setPersonal", "true");
        assertTrue(Host.until(() -> ready("videoIsReady")));

        Host.call("UnityYodo1Advertising", "showVideo", "Obj", "Cb", "shop");
        Host.call("UnityYodo1Advertising", "showVideo", "Obj", "Cb");
        // Of the two calls made back to back, only one video shows; the other is answered -1,
        // which comes first in the list.
        Host.settle(100);
        Host.tap("Visit advertiser");
        Host.tap("Close video");
        Host.settle(600);

        assertTrue(Host.until(() -> ready("videoIsReady")));
        Host.call("UnityYodo1Advertising", "showVideo", "Obj", "Cb", "revive");
        // Five seconds of play let this video run to its end, so its close brings reward code 1.
        Host.advance(Duration.ofSeconds(5));
        Host.tap("Close video");
        Host.settle(600);

        // First video: -1, shown 4, clicked 2, closed without reward 0; second: shown 4, rewarded
        // 1.
        assertEquals(Arrays.asList(video(-1), video(4), video(2), video(0), video(4), video(1)), Host.messages());
    }
}
