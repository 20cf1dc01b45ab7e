package standin;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the online config server: POST /config/getDataV2/ answers a game's parameters from
 * onlineconfig.json beside it, keyed by the game's app key. A request whose sign does not match is
 * refused; one that already holds the current data_identifer is told to use its cache (code 10).
 */
public class OnlineConfigService extends StandInServer.Service {
    static final String SIGN_SALT = "<SIGN_SALT>";

    @Override
    protected JSONObject answer(String method, String path, Map<String, String> query, String body) throws Exception {
        if (!"/config/getDataV2/".equals(path)) {
            return null;
        }
        JSONObject request = new JSONObject(body);
        String appKey = request.optString("game_appkey");
        String sign = md5(appKey + request.optString("version") + request.optString("channel")
                + request.optString("timestamp") + SIGN_SALT);
        if (!sign.equals(request.optString("sign"))) {
            return error(2, "sign error");
        }
        JSONObject games = new JSONObject(resource("onlineconfig.json"));
        JSONObject game = games.optJSONObject(appKey);
        if (game == null) {
            return error(3, "unknown game_appkey: " + appKey);
        }
        if (game.optString("data_identifer").equals(request.optString("data_identifer"))) {
            return error(10, "data not changed");
        }
        game.put("error_code", 0);
        return game;
    }
}
