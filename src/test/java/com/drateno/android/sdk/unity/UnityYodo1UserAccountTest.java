/*
 * Exercises the engine's account calls with 4399 as the publishing channel: sign-in, player
 * details, switching to a device account or to another channel account, sign-out, and the features
 * the channel lacks. Every test begins signed out and after initSDK, and reads answers in arrival
 * order through answer. Result types seen here are 3001 for login, 3002 for logout, 3003 for a
 * channel switch and 6001 for a cloud load. Code 1 means success, and with nobody signed in,
 * switch and logout answer 12.
 */
package com.drateno.android.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.open.Yodo1UserCenter;
import com.drateno.sdk.adapter.Yodo1OpsUser;

import cn.m4399.operate.OperateCenter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class UnityYodo1UserAccountTest {

    /**
     * As in a new process: nobody is signed in.
     */
    @Before
    public void newProcess() throws Exception {
        Yodo1OpsUser.getInstance().setUser(null);
        Host.launch();
        Host.call("UnityYodo1SDK", "initSDK", "SkiSafari4399");
    }

    /**
     * The answer of the engine's call: the message at this index, as JSON.
     */
    private static JSONObject answer(int index) throws Exception {
        // Waits for at least index + 1 messages, so answer(2) blocks until a third answer exists.
        assertTrue(Host.until(() -> Host.messages().size() > index));
        String line = Host.messages().get(index);
        // A message reads like "Obj.Cb <- {...}"; adding 4, the length of " <- ", skips to the
        // JSON.
        return new JSONObject(line.substring(line.indexOf(" <- ") + 4));
    }

    @Test
    public void channelLoginKeepsTheUserAndASwitchToDeviceLogsOutAndLogsInOnce() throws Exception {
        Host.call("UnityYodo1UserAccount", "login", "Obj", "Cb");
        JSONObject login = answer(0);
        assertEquals(3001, login.getInt("resulType"));
        assertEquals(1, login.getInt("code"));
        assertEquals("4399", login.getJSONObject("data").getString("from"));
        // The reported userId must be the ops uid that the user center now holds.
        assertEquals(Yodo1UserCenter.getUser().getOpsUid(), login.getJSONObject("data").getString("userId"));
        assertEquals(true, Host.call("UnityYodo1UserAccount", "isLogin"));

        Host.call("UnityYodo1UserAccount", "sumbitUser", "{\"playerId\":\"p7\",\"level\":3}");
        // The empty playerId leaves p7 in place while nickName is taken, and level 3 from the
        // first call stays, as the asserts below show.
        Host.call("UnityYodo1UserAccount", "sumbitUser", "{\"playerId\":\"\",\"nickName\":\"Ann\"}");
        assertEquals("p7", Yodo1UserCenter.getUser().getPlayerId());
        assertEquals("Ann", Yodo1UserCenter.getUser().getNickName());
        assertEquals(3, Yodo1UserCenter.getUser().getLevel());

        // Switching with "1" goes to a device account, answered first by a logout and then by a
        // device login.
        Host.call("UnityYodo1UserAccount", "changeAccount", "1", "", "Obj", "Cb");
        assertEquals(3002, answer(1).getInt("resulType"));
        JSONObject device = answer(2);
        assertEquals(3001, device.getInt("resulType"));
        assertEquals("Device", device.getJSONObject("data").getString("from"));
        Host.settle(1000);
        // After a second of quiet there are still only three answers, so the switch logs in
        // exactly once.
        assertEquals(3, Host.messages().size());

        Host.call("UnityYodo1UserAccount", "logout", "Obj", "Cb");
        assertEquals(1, answer(3).getInt("code"));
        assertEquals(false, Host.call("UnityYodo1UserAccount", "isLogin"));
    }

    @Test
    public void aChannelSwitchSignsInAnotherAccount() throws Exception {
        Host.call("UnityYodo1UserAccount", "login", "Obj", "Cb");
        String first = answer(0).getJSONObject("data").getString("userId");
        Host.call("UnityYodo1UserAccount", "changeAccount", "0", "", "Obj", "Cb");
        assertEquals(3003, answer(1).getInt("resulType"));
        // The switch answer carries a different userId from the first sign-in.
        assertNotEquals(first, answer(1).getJSONObject("data").getString("userId"));
    }

    @Test
    public void aSilentChannelLoginAfterADeviceLoginLogsOutOfTheChannel() throws Exception {
        Host.call("UnityYodo1UserAccount", "login", "1", "", "Obj", "Cb");
        assertEquals(1, answer(0).getInt("code"));
        // Signs in again through the channel helper while the device account is active, and the
        // next answer comes from 4399.
        Yodo1AccountHelper.getInstance().loginOps(Host.top(), false, "state", "100009", "");
        assertEquals("4399", answer(1).getJSONObject("data").getString("from"));
        Host.call("UnityYodo1UserAccount", "logout", "Obj", "Cb");
        assertEquals(1, answer(2).getInt("code"));
        // The last recorded 4399 SDK call must be its logout, so the channel session is ended as
        // well.
        assertTrue(OperateCenter.calls.get(OperateCenter.calls.size() - 1).startsWith("logout"));
    }

    @Test
    public void withNobodySignedInSwitchAndLogoutAnswer12AndTheCloudLoadAnswersAtOnce() throws Exception {
        Host.call("UnityYodo1UserAccount", "changeAccount", "0", "", "Obj", "Cb");
        // Compares the whole JSON text, so the keys, their order and the absence of data are all
        // fixed.
        assertEquals("{\"resulType\":3003,\"error_code\":12,\"code\":12}", answer(0).toString());
        Host.call("UnityYodo1UserAccount", "logout", "Obj", "Cb");
        assertEquals("{\"resulType\":3002,\"error_code\":12,\"code\":12}", answer(1).toString());
        Host.call("UnityYodo1UserAccount", "loadToCloud", "save1", "Obj", "Cloud");
        // The cloud load answers right away with code 2 instead of waiting on a channel.
        assertEquals(2, answer(2).getInt("code"));
        assertEquals(6001, answer(2).getInt("resulType"));
    }

    @Test
    public void the4399ChannelHasNoBoardsAchievementsCloudOrCaptureAndItsStepsAndLoadFail() throws Exception {
        Host.call("UnityYodo1UserAccount", "login", "Obj", "Cb");
        assertEquals(1, answer(0).getInt("code"));
        Host.call("UnityYodo1UserAccount", "leaderboardsOpen");
        Host.call("UnityYodo1UserAccount", "updateScore", "board", "10");
        Host.call("UnityYodo1UserAccount", "achievementsOpen");
        Host.call("UnityYodo1UserAccount", "achievementsUnlock", "a1", "2");
        Host.call("UnityYodo1UserAccount", "getAchievementSteps", "Obj", "Steps");
        Host.call("UnityYodo1UserAccount", "saveToCloud", "save1", "data");
        Host.call("UnityYodo1UserAccount", "loadToCloud", "save1", "Obj", "Cloud");
        assertFalse((Boolean) Host.call("UnityYodo1UserAccount", "isCaptureSupported"));
        // Of all the calls above, only the steps query and the cloud load answer, with code 0 and
        // code 2.
        assertEquals(0, answer(1).getInt("code"));
        assertEquals(6001, answer(2).getInt("resulType"));
        assertEquals(2, answer(2).getInt("code"));
        Host.settle(500);
        // Half a second later no further answer has come, so boards, achievements, cloud save and
        // capture send nothing.
        assertEquals(3, Host.messages().size());
    }
}
