package standin;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the user center, a sign-in service that cannot be had: the endpoints under /uc_ap/
 * that the SDK calls through Yodo1OPSBuilder. POST /uc_ap/channel/device/login signs a device in
 * to a game and answers the player's uid, yid and token: the same player for the same device and
 * game each time, a new one (isnewuser 1) the first time.
 */
public class UserCenterService extends StandInServer.Service {
    private final Map<String, JSONObject> players = new HashMap<>();

    @Override
    protected synchronized JSONObject answer(String method, String path, Map<String, String> query, String body) throws Exception {
        switch (path) {
            case "/uc_ap/channel/device/login":
                return deviceLogin(new JSONObject(body).getJSONObject("data"));
            default:
                return null;
        }
    }

    private JSONObject deviceLogin(JSONObject data) throws Exception {
        String device = data.optString("device_id");
        String game = data.optString("game_appkey");
        if (device.isEmpty() || game.isEmpty()) {
            return error(1001, "device_id and game_appkey are required");
        }
        JSONObject player = players.get(game + "/" + device);
        boolean isNew = player == null;
        if (isNew) {
            int number = 100001 + players.size();
            player = new JSONObject().put("uid", String.valueOf(number)).put("yid", "Y" + number);
            players.put(game + "/" + device, player);
        }
        JSONObject reply = new JSONObject(player.toString()).put("token", UUID.randomUUID().toString())
                .put("isnewuser", isNew ? 1 : 0).put("extra", "");
        return new JSONObject().put("error_code", 0).put("error", "").put("data", reply);
    }
}
