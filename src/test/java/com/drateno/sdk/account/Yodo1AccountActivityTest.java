package com.drateno.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.kit.YToastUtils;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import standin.UserCenterService;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AccountActivityTest {
    /**
     * Key under which UserCenterService.codes holds each verification code sent.
     */
    private static final String PHONE = "13800138000";

    @Before
    public void openTheScreens() throws Exception {
        Host.launch();
        Host.tap("Accept");
        Host.call("UnityYodo1SDK", "initSDK", "SkiSafari4399");
        Host.call("UnityYodo1UserAccount", "login", "3", "", "Obj", "Cb");
        assertTrue(Host.until(() -> Host.top() instanceof Yodo1AccountActivity));
    }

    /**
     * Waits for at least index + 1 messages, then parses what follows " <- " (four characters).
     * For example, "Obj.Cb <- {...}" yields the JSON starting at the brace.
     */
    private static JSONObject answer(int index) throws Exception {
        assertTrue(Host.until(() -> Host.messages().size() > index));
        String line = Host.messages().get(index);
        return new JSONObject(line.substring(line.indexOf(" <- ") + 4));
    }

    private static String code(String button) {
        // The old code is removed first so the wait sees a freshly sent one. Without this, a
        // second "Send code" in the same test would return the registration code at once.
        UserCenterService.codes.remove(PHONE);
        Host.tap(button);
        assertTrue(Host.until(() -> UserCenterService.codes.containsKey(PHONE)));
        return UserCenterService.codes.get(PHONE);
    }

    private static void toast(String text) {
        // Matches only the latest toast, so an earlier toast with the same text does not satisfy a
        // later wait.
        assertTrue(Host.until(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    private static String storedPassword() {
        // Every test expects "" here, which means no password stays stored after registering,
        // resetting or logging in.
        return YSharedPreferences.getString(Host.top(), "drateno_account_password");
    }

    @Test
    public void aNewUserRegistersWithTheCodeResetsThePasswordAndLogsInWithTheNewOne() throws Exception {
        Host.tap("Sign up");
        Host.type("drateno_regist_et_username", PHONE);
        Host.type("drateno_regist_et_password", "secret99");
        String code = code("Send code");
        // Prefixing "1" makes the code wrong, so the first Register must fail with the toast. The
        // correct code is entered afterwards.
        Host.type("drateno_account_regist_et_code", "1" + code);
        Host.tap("Register");
        toast("Enter the verification code sent to your phone");
        Host.type("drateno_account_regist_et_code", code);
        Host.tap("Register");
        // Index 0 is the first engine message since launch, because Host.launch clears the
        // messages.
        assertEquals("{\"resulType\":3004,\"error_code\":0,\"code\":1}", answer(0).toString());
        assertEquals("", storedPassword());

        Host.tap("Forgot password?");
        Host.type("drateno_getback_et_username", PHONE);
        Host.type("drateno_getback_et_password", "newpass77");
        Host.type("drateno_account_getback_et_code", code("Send code"));
        Host.tap("Reset password");
        toast("Password changed");
        assertEquals("", storedPassword());

        Host.type("drateno_login_et_password", "secret99");
        Host.tap("Log in");
        // The old password is refused, and the account screen stays on top.
        toast("Wrong phone number or password");
        assertTrue(Host.top() instanceof Yodo1AccountActivity);
        Host.type("drateno_login_et_password", "newpass77");
        Host.tap("Log in");
        // Index 1 is the second engine message, the login answer after the registration answer.
        JSONObject login = answer(1);
        assertEquals(1, login.getInt("code"));
        assertEquals("Drateno", login.getJSONObject("data").getString("from"));
        assertTrue(Host.top() instanceof UnityPlayerActivity);
        assertEquals("", storedPassword());
    }

    @Test
    public void aToastFromAWorkerThreadShowsAndTheThreadGoesOn() throws Exception {
        // The toast is shown from a thread other than the main one. The join and isAlive check
        // require the call to return within two seconds.
        Thread worker = new Thread(() -> YToastUtils.showToast(Host.top(), "From a worker"));
        // As a daemon, a worker that hangs cannot keep the JVM running after the test.
        worker.setDaemon(true);
        worker.start();
        worker.join(2000);
        assertFalse(worker.isAlive());
        toast("From a worker");
    }

    @Test
    public void closingTheScreensCancelsTheLogin() throws Exception {
        Host.tap("Close");
        // Host.runActivities pops the finished account screen, so the engine's activity is on top
        // again.
        assertEquals("{\"resulType\":3001,\"error_code\":2,\"code\":2}", answer(0).toString());
        assertTrue(Host.top() instanceof UnityPlayerActivity);
    }
}
