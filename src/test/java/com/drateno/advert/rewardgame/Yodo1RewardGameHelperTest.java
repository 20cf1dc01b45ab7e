package com.drateno.advert.rewardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class Yodo1RewardGameHelperTest {
    private static final String END = "{\"activity_id\":\"ski-race-1\",\"reward_collect_id\":\"r1\"}";

    @Test
    public void theGamePagePlaysAVideoAndCollectsItsRewardOnce() throws Exception {
        Host.launch();
        Host.call("UnityYodo1Advertising", "initSDK", "SkiSafari4399");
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
        WebView page = (WebView) ((FrameLayout) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/rewardgame/page?activity_id=ski-race-1"));

        assertEquals("{\"state\":0}", Host.page("androidHandler.adStart", ""));
        Host.advance(Duration.ofSeconds(5));
        Host.tap("Close video");
        Host.settle(600);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().matches("javascript:adEndResult\\('\\{.*\"state\":0}'\\)"));

        Host.page("androidHandler.gameEnd", END);
        Host.until(() -> Host.messages().size() == 1);
        Host.page("androidHandler.gameEnd", END);
        Host.until(() -> Host.messages().size() == 2);
        Host.page("androidHandler.gameClose", "");
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(
                "Obj.Cb <- {\"resulType\":1007,\"reward\":\"{\\\"item\\\":\\\"coins\\\",\\\"amount\\\":200,\\\"activity_id\\\":\\\"ski-race-1\\\",\\\"reward_collect_id\\\":\\\"r1\\\"}\"}",
                "Obj.Cb <- {\"resulType\":1007,\"error\":\"{\\\"code\\\":4,\\\"error\\\":\\\"reward already collected: r1\\\"}\"}"),
                Host.messages());
    }
}
