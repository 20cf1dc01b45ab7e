package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the reward game server: POST /rewardgame/activity tells a game its running activity
 * (from rewardgame.json beside), GET /rewardgame/page serves the activity's page (rewardgame.html)
 * and POST /rewardgame/collect hands out the activity's reward once per reward_collect_id, when the
 * request is signed with the activity's secret key.
 */
public class RewardGameService extends StandInServer.Service {
    private final Set<String> collected = new HashSet<>();
    private volatile String host;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        host = exchange.getRequestHeaders().getFirst("Host");
        if (!"/rewardgame/page".equals(exchange.getRequestURI().getPath())) {
            super.handle(exchange);
            return;
        }
        String activityId = exchange.getRequestURI().getQuery().replace("activity_id=", "");
        byte[] out = resource("rewardgame.html").replace("ACTIVITY_ID", activityId).getBytes(StandardCharsets.UTF_8);
        System.out.println("[server] GET /rewardgame/page -> 200 the page of " + activityId);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    @Override
    protected JSONObject answer(String method, String path, Map<String, String> query, String body) throws Exception {
        JSONObject request = new JSONObject(body);
        JSONObject activity = new JSONObject(resource("rewardgame.json")).optJSONObject(request.optString("game_appkey"));
        if ("/rewardgame/activity".equals(path)) {
            JSONObject answer = new JSONObject().put("error_code", 0).put("switch", activity != null);
            if (activity != null) {
                answer.put("activity_id", activity.getString("activity_id"))
                        .put("secret_key", activity.getString("secret_key"))
                        .put("url", "http://" + host + "/rewardgame/page?activity_id=" + activity.getString("activity_id"));
            }
            return answer;
        }
        if (!"/rewardgame/collect".equals(path)) {
            return null;
        }
        if (activity == null || !activity.getString("activity_id").equals(request.optString("activity_id"))) {
            return error(3, "no such activity");
        }
        String collectId = request.optString("reward_collect_id");
        String sign = md5(request.optString("activity_id") + collectId + request.optString("device_id")
                + request.optString("timestamp") + activity.getString("secret_key"));
        if (!sign.equals(request.optString("sign"))) {
            return error(2, "sign error");
        }
        synchronized (collected) {
            if (collectId.isEmpty() || !collected.add(collectId)) {
                return error(4, "reward already collected: " + collectId);
            }
        }
        JSONObject reward = new JSONObject(activity.getJSONObject("reward").toString())
                .put("activity_id", activity.getString("activity_id")).put("reward_collect_id", collectId);
        return new JSONObject().put("error_code", 0).put("data", reward);
    }
}
