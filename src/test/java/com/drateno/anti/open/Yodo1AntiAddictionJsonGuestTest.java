/*
 * Initializes anti-addiction for a game the server holds no rules for, so the rules shipped with
 * the SDK apply. The player then enters as a guest from the certification screen.
 */
package com.drateno.anti.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.view.Yodo1CertificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AntiAddictionJsonGuestTest {

    @Test
    public void aGameTheServerHasNoRulesForRunsOnTheShippedRulesAndAPlayerMayPlayAsAGuest() throws Exception {
        Yodo1AntiAddictionJsonTest.launch();
        Host.call("Yodo1AntiAddictionJson", "Init", "AnotherGame", "CN", "AntiGO", "OnAnti");
        Yodo1AntiAddictionJsonTest.expect("{\"result_type\":8001,\"state\":true,\"content\":\"初始化防沉迷系统成功\"}");
        // isConnectNets is false because the rules did not come from the server.
        assertFalse(RulesManager.getInstance().isConnectNets());
        assertEquals("support@example.com", RulesManager.getInstance().getRules().getCsEmail());
        // Nobody has chosen guest play yet, so the player is not a guest.
        assertEquals(false, Host.call("Yodo1AntiAddictionJson", "IsGuestUser"));

        Host.call("Yodo1AntiAddictionJson", "VerifyCertificationInfo", "guest1", "AntiGO", "OnAnti");
        assertTrue(Host.until(() -> Host.top() instanceof Yodo1CertificationActivity));
        // The button text means guest experience, and tapping it enters the game with result 8003.
        Host.tap("游客体验");
        Yodo1AntiAddictionJsonTest.expect("{\"result_type\":8003,\"event_action\":0}");
        assertEquals(true, Host.call("Yodo1AntiAddictionJson", "IsGuestUser"));
    }
}
