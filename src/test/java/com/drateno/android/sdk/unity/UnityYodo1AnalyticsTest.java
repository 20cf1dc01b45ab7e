/*
 * Checks that analytics calls from the game reach both recording plugins, held here as record
 * lists, in each plugin's form. Before each test the online config is cleared and fetched again,
 * so its report fields, such as game_name, are present. Cases cover custom events, login,
 * recharges, online parameters, privacy flags, account and payment jobs, and ad events sent by
 * reflection.
 */
package com.drateno.android.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1AnalyticsAdapterFactory;
import com.drateno.android.sdk.Yodo1Sensor;
import com.drateno.android.sdk.helper.Yodo1AnalyticsHelper;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;
import com.drateno.android.sdk.open.Yodo1Analytics;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class UnityYodo1AnalyticsTest {
    /**
     * Every track, login and user_set call of the ThinkingData plugin as one line of text.
     */
    private static final List<String> td = ThinkingAnalyticsSDK.records;
    /**
     * Every event, signIn and signOff call of the Umeng plugin as one line of text.
     */
    private static final List<String> umeng = MobclickAgent.records;

    /**
     * The engine starts the app, as in a new process, and inits the SDK, which fetches the online
     * config.
     */
    @Before
    public void start() throws Exception {
        // Clearing the config first means the wait below sees fields fetched in this test, not
        // ones kept from an earlier test.
        Yodo1OnlineConfig.getInstance().onDestroy();
        Host.launch();
        Host.call("UnityYodo1SDK", "initSDK", "SkiSafari4399");
        assertTrue(Host.until(() -> Yodo1OnlineConfig.getInstance().getReportFields(null) != null));
        // The lists are emptied after start-up so each test sees only its own records.
        td.clear();
        umeng.clear();
    }

    /**
     * Returns the first record that begins with the prefix, or null when none does.
     */
    private static String find(List<String> records, String start) {
        for (String r : records) {
            if (r.startsWith(start)) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void customEventsReachTheirPluginsAndBadJsonIsDropped() throws Exception {
        Host.call("Yodo1Analytics", "customEvent", "start");
        // An event without parameters reaches Umeng only.
        assertEquals("event start", umeng.get(0));
        assertNull(find(td, "track start"));

        Host.call("Yodo1Analytics", "onCustomEvent", "level_up", "{\"level\":3}");
        String event = find(td, "track level_up");
        // ThinkingData gets the value as the string 3 along with the game_name report field.
        assertTrue(event, event.contains("\"level\":\"3\"") && event.contains("\"game_name\":\"Ski Safari\""));
        assertEquals("event level_up {level=3}", umeng.get(1));

        // JSON that fails to parse is dropped by both plugins: Umeng still holds only its two
        // earlier events.
        Host.call("Yodo1Analytics", "onCustomEvent", "bad", "{level");
        assertNull(find(td, "track bad"));
        assertEquals(2, umeng.size());
    }

    @Test
    public void eventsTakeAnyMap() throws Exception {
        // A map passed directly keeps its number 3 unquoted, and a non-string name such as 12 is
        // written as text.
        Yodo1AnalyticsHelper.getInstance().event("sorted", Map.<String, Object>of("level", 3));
        Yodo1AnalyticsHelper.getInstance().event(12, Map.<String, Object>of("level", 3));
        assertTrue(find(td, "track sorted").contains("\"level\":3"));
        assertTrue(find(td, "track 12").contains("\"level\":3"));
    }

    @Test
    public void aTrackWithoutPropertiesTakesTheReportFields() throws Exception {
        // With null properties the report fields are sent instead.
        Yodo1Sensor.track("plain", null);
        assertTrue(find(td, "track plain").contains("\"game_name\":\"Ski Safari\""));
    }

    @Test
    public void loginAndLogoutReachBothPlugins() throws Exception {
        // ThinkingData logs in with playerId and sets level as a user property, with no nickName
        // since none was given; Umeng signs in with opsUid.
        Host.call("Yodo1Analytics", "login", "{\"playerId\":\"p-42\",\"opsUid\":\"ops-1\",\"level\":5}");
        assertTrue(td.contains("login p-42"));
        String user = find(td, "user_set p-42 ");
        assertTrue(user, user.contains("\"level\":5") && !user.contains("nickName"));
        assertEquals("signIn ops-1", umeng.get(0));

        // as the account jobs call it
        Yodo1Analytics.logout();
        assertTrue(td.contains("logout p-42"));
        assertEquals("signOff", umeng.get(1));
    }

    @Test
    public void aSuccessfulRechargeIsRecordedWithItsRequestValues() throws Exception {
        // Requests are only kept until an outcome: the failure of o-2 and the validation record
        // nothing.
        Host.call("Yodo1Analytics", "onRechargeRequest", "o-1", "coins_100", "6.0", "CNY", "100", "1");
        Host.call("Yodo1Analytics", "onRechargeRequest", "o-2", "coins_500", "25.0", "CNY", "500", "1");
        Host.call("Yodo1Analytics", "onRechargeFail", "o-2");
        Host.call("Yodo1Analytics", "validateInAppPurchase", "coins_100", "6.0", "CNY", "t-1", "receipt");
        assertTrue(td.isEmpty() && umeng.isEmpty());

        // On success the request values of o-1 are recorded; Umeng gets cash=600 as the price 6.0
        // times 100 and coin=10000 as the amount 100 times 100.
        Host.call("Yodo1Analytics", "onRechargeSuccess", "o-1");
        String pay = find(td, "track product_pay");
        assertTrue(pay, pay.contains("\"product_id\":\"coins_100\",\"order_id\":\"o-1\"") && pay.contains("\"product_price\":6"));
        assertEquals("event pay {userlevel=0, cash=600, coin=10000}", umeng.get(0));
    }

    @Test
    public void onlineParametersTakeTheCountryKeyFirstElseTheDefault() throws Exception {
        // The default locale gives the default value 50; a China locale picks the country value
        // 80; an unknown key falls back to the passed default 10.
        assertEquals("50", Host.call("Yodo1Analytics", "getStringParams", "daily_reward", "10"));
        Locale.setDefault(Locale.CHINA);
        assertEquals("80", Host.call("Yodo1Analytics", "getStringParams", "daily_reward", "10"));
        assertEquals("10", Host.call("Yodo1Analytics", "getStringParams", "missing", "10"));
        // Both checks hold: winter_event answers true, and daily_reward answers true with a
        // default of true.
        assertEquals(true, Host.call("Yodo1Analytics", "getBoolParams", "winter_event", "false"));
        assertEquals(true, Host.call("Yodo1Analytics", "getBoolParams", "daily_reward", "true"));
    }

    @Test
    public void privacyFlagsReachEveryPlugin() throws Exception {
        Host.call("UnityYodo1SDK", "setUserConsent", "true");
        Host.call("UnityYodo1SDK", "setDoNotSell", "true");
        // Three plugins are registered, and every one takes both flags while age restriction stays
        // off.
        assertEquals(3, Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().size());
        for (AdapterAnalyzeBase plugin : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().values()) {
            assertTrue(plugin.getPrivacy().isHasUserConsent() && plugin.getPrivacy().isDoNotSell());
            assertFalse(plugin.getPrivacy().isAgeRestrictedUser());
        }
    }

    @Test
    public void accountAndPaymentJobsRecordThroughTheSensor() throws Exception {
        // A login through the account job records its channel login as a success.
        Host.call("UnityYodo1UserAccount", "login", "Obj", "Cb");
        assertTrue(Host.until(() -> find(td, "track sdk_login_channel") != null));
        assertTrue(find(td, "track sdk_login_channel").contains("\"channel_login_status\":\"success\""));

        // A purchase records at least one event whose name starts with order_.
        Host.call("UnityYodo1Payment", "purchase", "coins_100", "Obj", "Cb");
        assertTrue(Host.until(() -> find(td, "track order_") != null));
    }

    @Test
    public void adEventsRecordedByReflectionReachBothPlugins() throws Exception {
        // The reflection entry adds sdkType unity for ThinkingData, and Umeng's event carries the
        // game key.
        Host.call("com.drateno.advert.analytics.ReflectionMethodManager", "trackAnalyticsCore", "adImpression", "{\"adType\":\"video\"}");
        String ad = find(td, "track adImpression");
        assertNotNull(ad);
        assertTrue(ad, ad.contains("\"adType\":\"video\"") && ad.contains("\"sdkType\":\"unity\""));
        assertTrue(find(umeng, "event adImpression").contains("gameKey=SkiSafari4399"));
    }
}
