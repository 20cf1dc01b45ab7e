package standin;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the activation code server: GET /activationcode/activateWithReward answers a valid
 * code of the game (activationcodes.json beside it, keyed by the game's app key) with its reward
 * and comment, once; a wrong or used code gets an error.
 */
public class ActivationCodeService extends StandInServer.Service {
    private final Set<String> used = new HashSet<>();

    @Override
    protected synchronized JSONObject answer(String method, String path, Map<String, String> query, String body)
            throws Exception {
        if (!"/activationcode/activateWithReward".equals(path)) {
            return null;
        }
        JSONObject codes = new JSONObject(resource("activationcodes.json")).optJSONObject(query.get("game_appkey"));
        String code = query.get("activation_code");
        JSONObject entry = codes == null || code == null ? null : codes.optJSONObject(code);
        if (entry == null) {
            return error(1, "invalid activation code: " + code);
        }
        if (!used.add(query.get("game_appkey") + "/" + code)) {
            return error(2, "activation code already used: " + code);
        }
        entry.put("error_code", 0);
        return entry;
    }
}
