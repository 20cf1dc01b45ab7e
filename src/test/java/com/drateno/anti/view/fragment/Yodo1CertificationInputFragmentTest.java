/*
 * Certifies one player with an ID number, then tries the same number under a different name for
 * another player. The screen refuses it and counts down the tries until none are left for the day.
 */
package com.drateno.anti.view.fragment;

import static org.junit.Assert.assertTrue;

import com.drateno.anti.open.Yodo1AntiAddictionJsonTest;
import com.drateno.anti.view.Yodo1CertificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class Yodo1CertificationInputFragmentTest {

    private static void submit(String player, String name, String idCard) throws Exception {
        // With a null player the certification screen already on top is reused instead of being
        // opened again.
        if (player != null) {
            Host.call("Yodo1AntiAddictionJson", "VerifyCertificationInfo", player, "AntiGO", "OnAnti");
            assertTrue(Host.until(() -> Host.top() instanceof Yodo1CertificationActivity));
        }
        Host.type("realname_et_name", name);
        Host.type("realname_et_idcard", idCard);
        Host.tap("提交认证");
    }

    @Test
    public void anIdNumberCertifiedForAnotherNameIsRefusedUntilTheTriesAreUsedUp() throws Exception {
        Yodo1AntiAddictionJsonTest.launch();
        Host.call("Yodo1AntiAddictionJson", "Init", "SkiSafari4399", "CN", "AntiGO", "OnAnti");
        Yodo1AntiAddictionJsonTest.expect("{\"result_type\":8001,\"state\":true,\"content\":\"初始化防沉迷系统成功\"}");
        submit("adult", "李华", "110101199001011237");
        // Once the player is certified, the screen shows only its title and the enter-game button.
        assertTrue(Host.until(() -> Host.texts().equals(java.util.Arrays.asList("实名认证", "进入游戏"))));
        Host.tap("进入游戏");
        Yodo1AntiAddictionJsonTest.expect("{\"result_type\":8003,\"event_action\":0}");

        submit("other", "王五", "110101199001011237");
        // The message says the name does not match the ID number and two chances remain.
        assertTrue(Host.until(() -> Host.texts().contains("姓名与身份证号码不符，您还有2次机会")));
        Host.tap("确定");
        submit(null, "王五", "110101199001011237");
        assertTrue(Host.until(() -> Host.texts().contains("姓名与身份证号码不符，您还有1次机会")));
        Host.tap("确定");
        submit(null, "王五", "110101199001011237");
        // After the third mismatch the day's tries are used up.
        assertTrue(Host.until(() -> Host.texts().contains("今日验证次数已用完，请明天再试或联系客服")));
    }
}
