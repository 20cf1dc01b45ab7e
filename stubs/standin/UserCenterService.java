package standin;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the user center, a sign-in service that cannot be had: the endpoints under /uc_ap/
 * that the SDK calls through Yodo1OPSBuilder. POST /uc_ap/channel/device/login signs a device in
 * to a game and answers the player's uid, yid and token: the same player for the same device and
 * game each time, a new one (isnewuser 1) the first time. /channel/login does the same for the
 * channel's user (arg2). The phone accounts: /channel/yodo1/getVerificationCode sends a code, as an
 * SMS printed and kept in codes; /channel/drateno/regwithphone registers a number with its
 * password (md5) and that code, /channel/yodo1/updatePWD sets a new password with a code, and
 * /channel/drateno/login signs an account in with its password. Refusals: 1011 wrong account or
 * password, 1021 number already registered, 1026 wrong code, 1012 no such account. A code is the
 * first six digits of the MD5 of the number and how many codes it was sent, so a run can be
 * repeated with the code it printed.
 */
public class UserCenterService extends StandInServer.Service {
    /** The last code sent to each phone number, as its SMS showed it. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> players = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Integer> sent = new HashMap<>();

    @Override
    protected synchronized JSONObject answer(String method, String path, Map<String, String> query, String body) throws Exception {
        switch (path) {
            case "/uc_ap/channel/device/login":
                return deviceLogin(new JSONObject(body).getJSONObject("data"));
            case "/uc_ap/channel/login":
                return channelLogin(new JSONObject(body).getJSONObject("data"));
            case "/uc_ap/channel/yodo1/getVerificationCode":
                return sendCode(new JSONObject(body).getJSONObject("data"));
            case "/uc_ap/channel/drateno/regwithphone":
                return register(new JSONObject(body).getJSONObject("data"));
            case "/uc_ap/channel/yodo1/updatePWD":
                return updatePassword(new JSONObject(body).getJSONObject("data"));
            case "/uc_ap/channel/drateno/login":
                return accountLogin(new JSONObject(body).getJSONObject("data"));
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

    private JSONObject channelLogin(JSONObject data) throws Exception {
        String user = data.optString("arg2");
        if (user.isEmpty() || data.optString("game_appkey").isEmpty()) {
            return error(1001, "arg2 (the channel's user) and game_appkey are required");
        }
        return login("channel/" + data.optString("channel_code") + "/" + user);
    }

    private JSONObject sendCode(JSONObject data) throws Exception {
        String phone = data.optString("phonenumber");
        if (phone.isEmpty()) {
            return error(1001, "phonenumber is required");
        }
        int n = sent.merge(phone, 1, Integer::sum);
        String code = String.valueOf(Long.parseLong(md5(phone + "#" + n).substring(0, 8), 16) % 1000000);
        code = "000000".substring(code.length()) + code;
        codes.put(phone, code);
        System.out.println("[sms] " + data.optString("area_code") + " " + phone + ": your verification code is " + code);
        return new JSONObject().put("error_code", 0).put("error", "");
    }

    private JSONObject register(JSONObject data) throws Exception {
        String phone = data.optString("phonenumber");
        if (passwords.containsKey(phone)) {
            return error(1021, "the number is already registered");
        }
        if (phone.isEmpty() || !data.optString("verificationcode").equals(codes.get(phone))) {
            return error(1026, "wrong verification code");
        }
        codes.remove(phone);
        passwords.put(phone, data.optString("password"));
        return login("account/" + phone);
    }

    private JSONObject updatePassword(JSONObject data) throws Exception {
        String phone = data.optString("phonenumber");
        if (phone.isEmpty() || !data.optString("verificationcode").equals(codes.get(phone))) {
            return error(1026, "wrong verification code");
        }
        if (!passwords.containsKey(phone)) {
            return error(1012, "no account with this number");
        }
        codes.remove(phone);
        passwords.put(phone, data.optString("password"));
        return new JSONObject().put("error_code", 0).put("error", "");
    }

    private JSONObject accountLogin(JSONObject data) throws Exception {
        String phone = data.optString("username");
        String password = passwords.get(phone);
        if (password == null || !password.equals(data.optString("password"))) {
            return error(1011, "wrong account or password");
        }
        return login("account/" + phone);
    }

    private JSONObject login(String key) throws Exception {
        JSONObject player = players.get(key);
        boolean isNew = player == null;
        if (isNew) {
            int number = 100001 + players.size();
            player = new JSONObject().put("uid", String.valueOf(number)).put("yid", "Y" + number);
            players.put(key, player);
        }
        JSONObject reply = new JSONObject(player.toString()).put("token", UUID.randomUUID().toString())
                .put("isnewuser", isNew ? 1 : 0).put("extra", "");
        return new JSONObject().put("error_code", 0).put("error", "").put("data", reply);
    }
}
