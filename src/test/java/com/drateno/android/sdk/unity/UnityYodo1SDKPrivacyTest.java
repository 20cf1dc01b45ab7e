/*
 * Checks that the consent dialog sends its answer with the age to the game target and sets the
 * under-age, consent and do-not-sell flags the SDK reports.
 */
package com.drateno.android.sdk.unity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class UnityYodo1SDKPrivacyTest {

    /**
     * Joins the three flags as under-age, consent, do-not-sell, separated by spaces.
     */
    private static String flags() throws Exception {
        return Host.call("UnityYodo1SDK", "getTagForUnderAgeOfConsent") + " "
                + Host.call("UnityYodo1SDK", "getUserConsent") + " " + Host.call("UnityYodo1SDK", "getDoNotSell");
    }

    /**
     * A child's age sets all three flags; a decline reports age 100 but the flags follow the age.
     */
    @Test
    public void theConsentAnswerGoesBackAndSetsTheFlags() throws Exception {
        Host.launch();
        // Accepts the dialog shown at launch so the consent dialog can be asked for.
        Host.tap("Accept");
        Host.call("UnityYodo1SDK", "showUserConsent", "Obj", "OnConsent");
        Host.settle(100);
        Host.type("drateno_consent_age", "12");
        Host.tap("Accept");
        assertEquals("Obj.OnConsent <- {\"resulType\":8001,\"accept\":true,\"age\":12,\"isCoppaChild\":true,\"isGdprChild\":true}",
                Host.messages().get(0));
        // Age 12 after Accept gives under-age true, consent false and do-not-sell true.
        assertEquals("true false true", flags());

        Host.call("UnityYodo1SDK", "showUserConsent", "Obj", "OnConsent");
        Host.settle(100);
        Host.type("drateno_consent_age", "30");
        Host.tap("Decline");
        assertEquals("Obj.OnConsent <- {\"resulType\":8001,\"accept\":false,\"age\":100,\"isCoppaChild\":false,\"isGdprChild\":false}",
                Host.messages().get(1));
        // Age 30 after Decline gives under-age false, consent true and do-not-sell false.
        assertEquals("false true false", flags());
    }
}
