/*
 * Checks that the application's start loads the shipped basic config and sets logging from its
 * debug flag. It also checks that the online config is fetched from the server once and then
 * answered from the cache.
 */
package com.drateno.android.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class Yodo1BaseApplicationTest {

    @Test
    public void attachLoadsTheShippedConfigAndFollowsItsDebugFlag() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Yodo1BaseApplication);
        // The shipped config names the channels 4399 and Drateno.
        assertEquals("4399,Drateno", YPropertiesUtils.getInstance().getBasicConfigValue("sdk_code"));
        assertTrue(YLog.isOnDebug() && YLog.isOnLog());

        // Turns the flag and both log switches off before re-running the start, so the assertion
        // shows the flag read from the config, not a value left over.
        YPropertiesUtils.getInstance().putBasicConfigValue("debugEnabled", "0");
        YLog.setDebugMode(false);
        YLog.setOnLog(false);
        Yodo1BaseApplication.testInit(app);
        assertFalse(YLog.isOnDebug());
    }

    @Test
    public void onlineConfigComesFromTheServerThenFromTheCache() throws Exception {
        Host.launch();
        Application app = RuntimeEnvironment.getApplication();
        Yodo1OnlineConfig config = Yodo1OnlineConfig.getInstance();
        config.init(app, "SkiSafari4399");
        // MIN_VALUE marks an answer not yet received, since no result code takes it.
        final int[] codes = {Integer.MIN_VALUE, Integer.MIN_VALUE};
        final String[] data = new String[1];
        config.getOnlineConfig(app, (code, d) -> { codes[0] = code; data[0] = d; });
        assertTrue(Host.until(() -> codes[0] != Integer.MIN_VALUE));
        // Code 0 marks data that came from the server.
        assertEquals(0, codes[0]);
        assertEquals("false", new JSONObject(data[0]).getString("is_test_model"));

        // Code 1 marks the cache, and it is read at once with no wait, so a cached answer arrives
        // before getOnlineConfig returns.
        config.getOnlineConfig(app, (code, d) -> codes[1] = code);
        assertEquals(1, codes[1]);
    }
}
