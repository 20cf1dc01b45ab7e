/*
 * Checks what the Appsflyer analytics bridge hands to AppsFlyerLib and to the engine, driving it
 * through Host.call as the game's scripts would. Before each test, the setup checks that the SDK's
 * start record is present and clears the records. It then relaunches the engine and inits the SDK
 * with the custom user id "player-7". Events must carry that id, and invite links must return to
 * the engine as a 4002 message.
 */
package com.drateno.plugin.dmp.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AnalyticsForAppsflyerTest {
    private static final List<String> records = AppsFlyerLib.records;

    /**
     * The engine starts the app and inits the SDK with the player's Appsflyer user id.
     */
    @Before
    public void start() throws Exception {
        // A start record must already be there before this method launches anything. With an empty
        // list, get(-1) throws.
        assertEquals("start devKey=skisafari4399afkey", records.get(records.size() - 1));
        // Clearing here makes each test's own records start at index 0, so get(0) and get(1) below
        // are its first and second calls.
        records.clear();
        Host.launch();
        // The appsflyerCustomUserID given here is the value that later records show as
        // user=player-7.
        Host.call("UnityYodo1SDK", "initWithConfig", "{\"appKey\":\"SkiSafari4399\",\"appsflyerCustomUserID\":\"player-7\"}");
    }

    @Test
    public void gameAndAdEventsGoToTheSdkWithTheUserId() throws Exception {
        Host.call("Yodo1Analytics", "onCustomEventAppsflyer", "af_level", "{\"level\":3}");
        assertEquals("event af_level user=player-7 {level=3}", records.get(0));

        // A full class name skips the bridge-package search. The four strings pick the overload
        // with four non-Context parameters.
        Host.call("com.drateno.advert.analytics.AppsflyerUtils", "trackEvent", "Ad_Monetized", "m4399", "finish", "video");
        assertEquals("event Ad_Monetized user=player-7 {Type=video, AdvertCode=m4399, Result=finish}", records.get(1));
    }

    @Test
    public void anInviteLinkComesBackToTheEngineAs4002() throws Exception {
        // The last two arguments name the game object and callback, which the engine message shows
        // as "Obj.Cb <- ".
        Host.call("UnityYodo1Analytics", "generateInviteUrlWithLinkGenerator",
                "{\"channel\":\"wechat\",\"campaign\":\"winter\",\"from\":\"Ann\"}", "Obj", "Cb");
        // In the link, channel becomes af_channel, campaign becomes c, and the user id becomes
        // af_referrer_customer_id, while "from" passes through unchanged. Slashes appear as \/
        // because the link is escaped inside the JSON.
        assertEquals("Obj.Cb <- {\"resulType\":4002,\"code\":1,\"link\":\"https:\\/\\/invite.skisafari.example\\/ski4"
                + "?pid=af_app_invites&af_channel=wechat&c=winter&af_referrer_customer_id=player-7&from=Ann\"}",
                UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }

    @Test
    public void anInviteIsRecordedWithItsChannel() throws Exception {
        // The channel is taken out of the event data, and only the remaining field (ref) is kept
        // in the record.
        Host.call("UnityYodo1Analytics", "logInviteAppsFlyerWithEventData", "{\"channel\":\"wechat\",\"ref\":\"p-42\"}", "Obj", "Cb");
        assertEquals("invite channel=wechat {ref=p-42}", records.get(0));
    }
}
