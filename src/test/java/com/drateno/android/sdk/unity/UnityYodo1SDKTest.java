/*
 * Drives the SDK's engine-facing calls through Host and checks what they leave in shared
 * preferences, the online config and the analytics records. Each test starts from the state reset
 * in newProcess, because the online config and the analytics record list outlive a single test.
 * The usual order is to launch, make the engine call, then wait for background work before
 * asserting. One test points the online config at a local HTTP server whose reply has no data, and
 * one checks that the consent dialog stays away once accepted.
 */
package com.drateno.android.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateno.android.dmp.Yodo1AnalyticsBuilder;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1UIHelper;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.share.ShareAdapterDrateno;
import com.drateno.sdk.share.Yodo1ShareAdapterFactory;
import com.umeng.analytics.MobclickAgent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class UnityYodo1SDKTest {

    /**
     * As in a new process: the online config keeps its last fetch in memory.
     */
    @Before
    public void newProcess() {
        // Dropping the cached fetch makes each test's initSDK fetch again instead of reading what
        // an earlier test left behind.
        Yodo1OnlineConfig.getInstance().onDestroy();
        MobclickAgent.records.clear();
    }

    @Test
    public void initSDKStoresTheKeyAndTakesTheOnlineConfig() throws Exception {
        Host.launch();
        // Launching alone already starts analytics, so the first record is its init call.
        assertTrue(MobclickAgent.records.get(0).startsWith("init "));
        assertTrue(Yodo1ShareAdapterFactory.getInstance().getShareAdapter("Drateno") instanceof ShareAdapterDrateno);

        Host.call("UnityYodo1SDK", "initSDK", "SkiSafari4399");
        // Waits for initSDK's background work to store the terms link before the other stored
        // values are checked.
        assertTrue(Host.until(() -> !YSharedPreferences.getString(null, Yodo1UIHelper.TERMSAGREEMENT_LINK).isEmpty()));
        assertEquals("SkiSafari4399", YSharedPreferences.getString(null, "game_appkey"));
        assertEquals("https://policy.example/skisafari/privacy_policy_zh.html",
                YSharedPreferences.getString(null, Yodo1UIHelper.PLOICYAGREEMENT_LINK));
        assertEquals("1", Yodo1OnlineConfig.getInstance().getConfigParam("license_version", ""));
        // Waits until no live thread has the online config in its stack, so no fetch keeps running
        // into the next test.
        assertTrue(Host.until(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(stack -> Arrays.toString(stack).contains("Yodo1OnlineConfig"))));
    }

    @Test
    public void aConfigWithoutDataIsAnsweredEmpty() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back when building the
        // config URL below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 makes the body chunked, so the reply can be written without stating
            // its size.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("{\"error_code\":0}".getBytes());
            exchange.close();
        });
        server.start();
        Host.launch();
        Yodo1OnlineConfig.getInstance().setBuildEnvironment("http://127.0.0.1:" + server.getAddress().getPort());
        Yodo1OnlineConfig.getInstance().init(Host.top(), "SkiSafari4399");
        List<String> answers = new ArrayList<>();
        Yodo1OnlineConfig.getInstance().getOnlineConfig(Host.top(), (code, data) -> answers.add(code + " " + data));
        // The reply has error_code 0 but no data, so the callback gets code 0 and empty data,
        // joined as "0 ".
        assertTrue(Host.until(() -> answers.contains("0 ")));
        server.stop(0);
    }

    @Test
    public void initWithConfigTakesKeyRegionAndAppsflyerUser() throws Exception {
        Host.launch();
        Host.call("UnityYodo1SDK", "initWithConfig",
                "{\"appKey\":\"SkiSafari4399\",\"regionCode\":\"EU\",\"appsflyerCustomUserID\":\"player-7\"}");
        assertEquals("SkiSafari4399", YSharedPreferences.getString(null, "game_appkey"));
        assertEquals("EU", YSharedPreferences.getString(null, "regionCode"));
        assertEquals("player-7", Yodo1AnalyticsBuilder.getInstance().getAppsflyerCustomUserID());
    }

    @Test
    public void theConsentAtStartShowsUntilTheUserAgrees() throws Exception {
        Host.launch();
        Host.type("drateno_consent_age", "20");
        Host.tap("Accept");
        assertTrue(YSharedPreferences.getBoolean(null, Yodo1Builder.PrivacyDialog));

        // A second launch, with the agreement flag already stored, must not show the Accept button
        // again.
        Host.launch();
        assertFalse(Host.texts().contains("Accept"));
    }
}
