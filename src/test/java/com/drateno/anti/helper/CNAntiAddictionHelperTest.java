/*
 * Checks the anti-addiction Online and Offline calls by switching the service address between the
 * test server and a local server that replies only {"error_code":0}. After the certification
 * screen signs the player in, each call fails against the bare server and succeeds against the
 * real one, in alternation. At the end the query for the player's stored behaviour returns null,
 * so none is left.
 */
package com.drateno.anti.helper;

import static org.junit.Assert.assertNull;

import com.drateno.anti.db.sql.CNUserBehaviourSQLFunction;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.anti.open.Yodo1AntiAddictionJsonTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class CNAntiAddictionHelperTest {
    private static final String ONLINE = "{\"result_type\":8006,\"state\":true,\"content\":\"\"}";
    /**
     * The content says the network connection was lost and to try again shortly.
     */
    private static final String FAILED = "{\"result_type\":8006,\"state\":false,\"content\":\"网络连接已断开，请稍候重试\"}";

    private static void behave(String method, String expected) throws Exception {
        // Clearing first keeps an answer from an earlier call from satisfying the expect below.
        Host.messages().clear();
        Host.call("Yodo1AntiAddictionJson", method, "AntiGO", "OnAnti");
        Yodo1AntiAddictionJsonTest.expect(expected);
    }

    @Test
    public void onlineFailsWithoutASessionOrWhenTheFailedOfflineCannotBeCaughtUpAndCatchesItUpOnce() throws Exception {
        Yodo1AntiAddictionJsonTest.launch();
        Host.call("Yodo1AntiAddictionJson", "Init", "SkiSafari4399", "CN", "AntiGO", "OnAnti");
        Yodo1AntiAddictionJsonTest.expect("{\"result_type\":8001,\"state\":true,\"content\":\"初始化防沉迷系统成功\"}");
        // the player signs in to the user center on the way to the certification screen
        Host.call("Yodo1AntiAddictionJson", "VerifyCertificationInfo", "player1", "AntiGO", "OnAnti");
        Host.settle(1500);
        // Host.server is the test server, and the anti-addiction service is reached under /ais.
        String server = Host.server.url() + "/ais";

        HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bare.createContext("/", exchange -> {
            byte[] reply = "{\"error_code\":0}".getBytes(StandardCharsets.UTF_8);
            // States the exact body length, so this reply is not chunked.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        bare.start();
        String bareUrl = "http://127.0.0.1:" + bare.getAddress().getPort();
        Yodo1AntiAddictionNets.getInstance().setEnv(bareUrl);
        behave("Online", FAILED);
        bare.stop(0);

        Yodo1AntiAddictionNets.getInstance().setEnv(server);
        behave("Online", ONLINE);
        Yodo1AntiAddictionNets.getInstance().setEnv(bareUrl);
        behave("Offline", FAILED);
        Yodo1AntiAddictionNets.getInstance().setEnv(server);
        behave("Offline", ONLINE);
        Yodo1AntiAddictionNets.getInstance().setEnv(bareUrl);
        behave("Online", FAILED);
        Yodo1AntiAddictionNets.getInstance().setEnv(server);
        behave("Online", ONLINE);
        AntiUserData user = UserDataManager.getInstance().getUserData();
        // No behaviour record remains stored for the user's uid and yid.
        assertNull(CNUserBehaviourSQLFunction.queryCNUserBehaviorList(user.getUid(), user.getYid()));
    }
}
