/*
 * Drives the reward game: once the ads report it enabled, showing it opens a dialog with a web
 * page that calls the SDK through androidHandler. The page starts an ad and plays it to the
 * reward. It then ends the game twice with the same collect id, and only the first end brings a
 * reward.
 */
package com.drateno.advert.rewardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class Yodo1RewardGameHelperTest {
    /**
     * Sending this end payload twice with the same reward_collect_id r1 makes the second
     * collection fail.
     */
    private static final String END = "{\"activity_id\":\"ski-race-1\",\"reward_collect_id\":\"r1\"}";

    @Test
    public void theGamePagePlaysAVideoAndCollectsItsRewardOnce() throws Exception {
        Host.launch();
        Host.call("UnityYodo1Advertising", "initSDK", "SkiSafari4399");
        // The check is polled until the ads report the game enabled.
        assertTrue(Host.until(() -> {
            try {
                return (Boolean) Host.call("UnityYodo1Advertising", "isRewardGameEnable");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        Host.call("UnityYodo1Advertising", "showRewardGame", "Obj", "Cb");
        Host.settle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The page is the first child of the dialog's content frame.
        WebView page = (WebView) ((FrameLayout) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/rewardgame/page?activity_id=ski-race-1"));
        // a redirect: the page starts twice before it finishes
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);

        // The ad still starts with state 0 even though the page started twice.
        assertEquals("{\"state\":0}", Host.page("androidHandler.adStart", ""));
        // an icon of the page fails to load
        WebResourceRequest icon = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false);
        // The proxy answers false to every call, so isForMainFrame is false: the error concerns
        // one resource of the page, and the game goes on.
        shadowOf(page).getWebViewClient().onReceivedError(page, icon, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_FILE_NOT_FOUND;
            }

            @Override
            public CharSequence getDescription() {
                return "icon not found";
            }
        });
        // Five seconds of play pass before the close, and the page is then told the ad ended with
        // state 0.
        Host.advance(Duration.ofSeconds(5));
        Host.tap("Close video");
        assertTrue(Host.until(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript())
                .matches("javascript:adEndResult\\('\\{.*\"state\":0}'\\)")));
        Host.settle(10_500);

        Host.page("androidHandler.gameEnd", END);
        // Each end must reach the game target before the next call, so the two answers keep their
        // order.
        Host.until(() -> Host.messages().size() == 1);
        Host.page("androidHandler.gameEnd", END);
        Host.until(() -> Host.messages().size() == 2);
        Host.page("androidHandler.gameClose", "");
        assertFalse(dialog.isShowing());
        // The first answer holds the reward merged with the ids of the payload; the second holds
        // error code 4 for r1.
        assertEquals(Arrays.asList(
                "Obj.Cb <- {\"resulType\":1007,\"reward\":\"{\\\"item\\\":\\\"coins\\\",\\\"amount\\\":200,\\\"activity_id\\\":\\\"ski-race-1\\\",\\\"reward_collect_id\\\":\\\"r1\\\"}\"}",
                "Obj.Cb <- {\"resulType\":1007,\"error\":\"{\\\"code\\\":4,\\\"error\\\":\\\"reward already collected: r1\\\"}\"}"),
                Host.messages());
    }
}
