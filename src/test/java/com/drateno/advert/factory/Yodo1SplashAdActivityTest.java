/*
 * Checks that the splash screen goes straight back to the game when no config is loaded and the
 * ads haven't started. Once the online config has data and the ads are started, it shows the
 * splash ad and returns to the game on Skip.
 */
package com.drateno.advert.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class Yodo1SplashAdActivityTest {

    @Test
    public void theSplashShowsTheAdOnceTheAdsStartWithAConfigAndClosesWithIt() throws Exception {
        Host.launch();
        Host.type("drateno_consent_age", "20");
        Host.tap("Accept");
        Host.open(Yodo1SplashAdActivity.class.getName());
        // Without a config or started ads, opening the splash only passes through to the game
        // screen.
        assertTrue(Host.top() instanceof UnityPlayerActivity);

        Host.call("UnityYodo1SDK", "initSDK", "SkiSafari4399");
        // The ads are started only after the online config holds data, the order the splash ad is
        // tested with.
        assertTrue(Host.until(() -> Yodo1OnlineConfig.getInstance().hasData(null)));
        Host.call("UnityYodo1Advertising", "initSDK", "SkiSafari4399");
        Host.open(Yodo1SplashAdActivity.class.getName());

        assertTrue(Host.top() instanceof Yodo1SplashAdActivity);
        // The screen shows the ad title, the advertiser link and the skip button, in that order.
        assertEquals(Arrays.asList("4399 splash ad", "Visit advertiser", "Skip"), Host.texts());
        Host.tap("Skip");
        assertTrue(Host.top() instanceof UnityPlayerActivity);
    }
}
