/*
 * Walks a 13-year-old through the Chinese anti-addiction flow: agreeing to the terms, Init,
 * certification on screen, going online, the curfew warnings, spending limits and going offline.
 * The default time zone is set first so that local time is 20:00, which puts the 22:00 end of
 * allowed play within the clock advances. launch, expect and idCard are shared with the other
 * anti-addiction tests.
 */
package com.drateno.anti.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateno.anti.manager.AppSettingManager;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.view.Yodo1CertificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AntiAddictionJsonTest {
    private static final String ENGINE = "AntiGO.OnAnti <- ";

    /**
     * Starts the game and agrees to its terms, as a player does first.
     */
    public static void launch() throws Exception {
        Host.launch();
        Host.type("drateno_consent_age", "20");
        Host.tap("Accept");
    }

    /**
     * Waits until the engine receives exactly this JSON, and on failure lists the messages that
     * did arrive.
     */
    public static void expect(String json) {
        assertTrue(json + " in " + Host.messages(), Host.until(() -> Host.messages().contains(ENGINE + json)));
    }

    /**
     * A resident ID number of someone born on that day, with its check character.
     */
    static String idCard(LocalDate birth) {
        // Area code 110101, the birth date as yyyyMMdd and sequence 123 make up the 17 digits the
        // check character is computed from.
        String base = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (base.charAt(i) - '0') * weights[i];
        }
        // For 1990-01-01 the weighted sum is 126, and 126 % 11 = 5 picks '7', giving
        // 110101199001011237.
        return base + "10X98765432".charAt(sum % 11);
    }

    @Test
    public void aMinorIsCertifiedOnTheScreenAndPlaysWithinTheRules() throws Exception {
        // the local time is 20:00, two hours before the minors' allowed hours (08:00-22:00) end
        int minutes = (int) Math.floorMod(20 * 60 - (System.currentTimeMillis() / 60_000) % 1440, 1440);
        // Folds the offset into -719..720, so at 01:00 UTC the value 1200 - 60 = 1140 becomes
        // -300.
        minutes = minutes > 720 ? minutes - 1440 : minutes;
        // An offset of -300 is written as GMT-05:00, and one of 390 as GMT+06:30.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
        launch();
        Host.call("Yodo1AntiAddictionJson", "Init", "SkiSafari4399", "CN", "AntiGO", "OnAnti");
        expect("{\"result_type\":8001,\"state\":true,\"content\":\"初始化防沉迷系统成功\"}");
        assertTrue(RulesManager.getInstance().isConnectNets());
        assertEquals("CN", AppSettingManager.getInstance().getRegionCode());
        TimeClock.create();
        // The clock must hold epoch milliseconds, which are larger than 10^12.
        assertTrue(TimeClock.getNowTime() > 1_000_000_000_000L);

        Host.call("Yodo1AntiAddictionJson", "VerifyCertificationInfo", "player1", "AntiGO", "OnAnti");
        assertTrue(Host.until(() -> Host.top() instanceof Yodo1CertificationActivity));
        String idCard = idCard(LocalDate.now().minusYears(13));
        Host.type("realname_et_name", "张小明");
        // Swaps the check character for one that must differ, 1 for a 0 and 0 for anything else,
        // so the number is refused.
        Host.type("realname_et_idcard", idCard.substring(0, 17) + (idCard.endsWith("0") ? "1" : "0"));
        Host.tap("提交认证");
        assertTrue(Host.texts().contains("请输入正确的身份证号码"));
        Host.type("realname_et_idcard", idCard);
        Host.tap("提交认证");
        assertTrue(Host.until(() -> Host.texts().contains("您的年龄：13周岁")));
        Host.tap("进入游戏");
        expect("{\"result_type\":8003,\"event_action\":0}");

        Host.call("Yodo1AntiAddictionJson", "Online", "AntiGO", "OnAnti");
        expect("{\"result_type\":8006,\"state\":true,\"content\":\"\"}");
        Host.settle(2500);
        assertTrue(UserDataManager.getInstance().getUserData().isOnline());

        Host.advance(Duration.ofMinutes(110));
        // 110 minutes after 20:00 is about 21:50, close to the end of allowed play, so a warning
        // with event_action 0 comes.
        expect("{\"result_type\":8002,\"event_action\":0,\"event_code\":0,\"title\":\"提示\",\"content\":\"今日可游戏时段即将结束，请合理安排时间。\"}");
        Host.advance(Duration.ofMinutes(15));
        // Fifteen more minutes pass 22:00, and the event now has event_action 1 and says play is
        // not allowed until 8:00.
        expect("{\"result_type\":8002,\"event_action\":1,\"event_code\":1,\"title\":\"提示\",\"content\":\"22:00至次日8:00不可游戏，请下线休息。\"}");

        Host.call("Yodo1AntiAddictionJson", "VerifyPurchase", "6000", "CNY", "AntiGO", "OnAnti");
        // Amounts are in fen, so 6000 is 60 yuan, above the 50 yuan limit for a single payment.
        expect("{\"result_type\":8004,\"state\":false,\"content\":\"您单笔充值金额不可超过50元。\"}");
        Host.call("Yodo1AntiAddictionJson", "ReportProductReceipt", "{\"orderId\":\"o1\",\"itemCode\":\"gems\",\"itemType\":\"1\",\"money\":\"18000\",\"currency\":\"CNY\"}");
        Host.settle(1000);
        Host.call("Yodo1AntiAddictionJson", "VerifyPurchase", "3000", "CNY", "AntiGO", "OnAnti");
        // The 18000 fen receipt counts as 180 yuan spent this month, and 30 yuan more would pass
        // the 200 yuan limit.
        expect("{\"result_type\":8004,\"state\":false,\"content\":\"您本月累计充值金额不可超过200元，本月已充值180元。\"}");

        Host.call("Yodo1AntiAddictionJson", "Offline", "AntiGO", "OnAnti");
        Host.settle(1000);
        // One 8006 success comes from Online and one from Offline.
        assertTrue(Host.messages().stream().filter(m -> m.contains("8006,\"state\":true")).count() == 2);
    }
}
