package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the anti-addiction server, which cannot be had: the endpoints under /ais/ that
 * com.drateno.anti.net.Yodo1AntiAddictionNets calls. It answers with the rules of anti.json beside
 * it (by the game-id header) and keeps per player (the yid header) the real-name certification with
 * the age its resident ID number gives, the play time reported, the online sessions and the
 * receipts, from which it checks a purchase against the spending limits of the rules.
 */
public class AntiAddictionService extends StandInServer.Service {
    private static final int RETRIES = 3;
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private final JSONObject data;
    private final ThreadLocal<HttpExchange> exchange = new ThreadLocal<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, String> holders = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();

    private static class Player {
        int age = -1;
        int status = -1;
        int retries = RETRIES;
        final Map<String, Integer> playingTime = new HashMap<>();
        final List<JSONObject> receipts = new ArrayList<>();
    }

    AntiAddictionService() throws IOException {
        try {
            data = new JSONObject(resource("anti.json"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void handle(HttpExchange httpExchange) throws IOException {
        exchange.set(httpExchange);
        super.handle(httpExchange);
    }

    private String header(String name) {
        String value = exchange.get().getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    @Override
    protected synchronized JSONObject answer(String method, String path, Map<String, String> query, String body) throws Exception {
        JSONObject rules = data.getJSONObject("rules").optJSONObject(header("game-id"));
        switch (path) {
            case "/ais/time/getAppTime":
                return ok(new JSONObject().put("currentTime", System.currentTimeMillis()));
            case "/ais/config/holidays":
                return ok(new JSONObject().put("records", data.getJSONArray("holidays")));
            case "/ais/config/info":
                return rules == null ? error(1001, "unknown game: " + header("game-id")) : ok(rules);
            default:
                break;
        }
        if (header("yid").isEmpty()) {
            return error(1002, "the player has not signed in: no yid");
        }
        Player player = players.computeIfAbsent(header("yid"), yid -> new Player());
        switch (method + " " + path) {
            case "GET /ais/certification/info":
                return ok(certification(player));
            case "POST /ais/certification/info":
                return certify(player, new JSONObject(body));
            case "POST /ais/time/reportPlayingTime":
                return reportPlayingTime(player, new JSONObject(body));
            case "GET /ais/time/getPlayingTime":
                return ok(new JSONObject().put("playingTime", player.playingTime.getOrDefault(
                        playTimeKey(Integer.parseInt(query.get("businessType")), LocalDate.now().toString()), 0)));
            case "GET /ais/money/info":
                return rules == null ? error(1001, "unknown game: " + header("game-id"))
                        : ok(verifyPurchase(player, rules, Integer.parseInt(query.get("money"))));
            case "POST /ais/money/receipt":
                return reportReceipts(player, new JSONObject(body));
            case "POST /ais/behavior/info":
                return behaviour(new JSONObject(body));
            default:
                return null;
        }
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("error_code", 0).put("data", data);
    }

    private static JSONObject certification(Player player) throws Exception {
        return new JSONObject().put("age", player.age).put("status", player.status).put("hasInWhiteList", false);
    }

    /**
     * A name and resident ID number that belong together certify the player, with the age the
     * number gives; a wrong number, or another name than the number was certified with, costs one
     * of the tries, and with none left the status is -2.
     */
    private JSONObject certify(Player player, JSONObject request) throws Exception {
        if (player.status == 0 || player.status == 1) {
            return ok(certification(player).put("retryTimes", player.retries));
        }
        String idCard = request.optString("idCard").toUpperCase();
        String name = request.optString("name").trim();
        Integer age = player.retries > 0 ? ageOf(idCard) : null;
        if (age == null || name.length() < 2 || !name.equals(holders.getOrDefault(idCard, name))) {
            player.retries = Math.max(player.retries - 1, 0);
            return ok(new JSONObject().put("age", -1).put("status", player.retries > 0 ? -1 : -2)
                    .put("hasInWhiteList", false).put("retryTimes", player.retries));
        }
        holders.put(idCard, name);
        player.age = age;
        player.status = age >= 18 ? 1 : 0;
        return ok(certification(player).put("retryTimes", player.retries));
    }

    /**
     * The age of the holder of an 18-character resident ID number, or null when the number is
     * wrong: its birth date does not exist or is to come, or its check character does not match.
     */
    private static Integer ageOf(String idCard) {
        if (!idCard.matches("[1-9]\\d{16}[0-9X]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (idCard.charAt(17) != "10X98765432".charAt(sum % 11)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), BIRTH);
            return birth.isAfter(LocalDate.now()) ? null : Period.between(birth, LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * A guest's play time counts over all days, a certified player's per day.
     */
    private static String playTimeKey(int businessType, String date) {
        return businessType == 2 ? "guest" : businessType + "/" + date;
    }

    private static JSONObject reportPlayingTime(Player player, JSONObject request) throws Exception {
        String date = request.getString("happenDate");
        if (!md5("anti" + date).equals(request.optString("sign"))) {
            return error(1003, "sign error");
        }
        String key = playTimeKey(request.getInt("businessType"), date);
        player.playingTime.merge(key, request.getInt("playingTime"), Integer::sum);
        return ok(new JSONObject().put("playingTime", player.playingTime.get(key)));
    }

    /**
     * Adults pay freely, players with no certification not at all; a minor's purchase (in cents)
     * must stay within the single purchase limit (dayLimit) and, with what this month's receipts
     * hold, within the month's limit of the age group.
     */
    private static JSONObject verifyPurchase(Player player, JSONObject rules, int money) throws Exception {
        if (player.status == 1) {
            return new JSONObject().put("hasLimit", false).put("alertMsg", "");
        }
        if (player.status != 0) {
            return new JSONObject().put("hasLimit", true).put("alertMsg", "未实名认证的用户无法充值，请先完成实名认证。");
        }
        JSONArray groups = rules.getJSONArray("groupMoneyLimitationList");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            String[] range = group.getString("ageRange").split("-");
            if (player.age < Integer.parseInt(range[0]) || player.age > Integer.parseInt(range[1])) {
                continue;
            }
            int single = group.getInt("dayLimit");
            int month = group.getInt("monthLimit");
            int spent = 0;
            String thisMonth = LocalDate.now().toString().substring(0, 7);
            for (JSONObject receipt : player.receipts) {
                if (receipt.optString("spendDate").startsWith(thisMonth)) {
                    spent += receipt.optInt("money");
                }
            }
            String alert = "";
            if (single == 0 && month == 0) {
                alert = "未满" + (Integer.parseInt(range[1]) + 1) + "周岁的用户不提供付费服务。";
            } else if (money > single) {
                alert = "您单笔充值金额不可超过" + single / 100 + "元。";
            } else if (spent + money > month) {
                alert = "您本月累计充值金额不可超过" + month / 100 + "元，本月已充值" + spent / 100 + "元。";
            }
            return new JSONObject().put("hasLimit", !alert.isEmpty()).put("alertMsg", alert);
        }
        return new JSONObject().put("hasLimit", false).put("alertMsg", "");
    }

    private static JSONObject reportReceipts(Player player, JSONObject request) throws Exception {
        if (!md5("anti" + request.get("timestamp")).equals(request.optString("sign"))) {
            return error(1003, "sign error").put("success", false);
        }
        JSONArray receipts = request.getJSONArray("groupReceiptAndGoodsInfo");
        for (int i = 0; i < receipts.length(); i++) {
            JSONObject receipt = receipts.getJSONObject(i);
            boolean known = false;
            for (JSONObject kept : player.receipts) {
                known |= kept.optString("orderId").equals(receipt.optString("orderId"));
            }
            if (!known) {
                player.receipts.add(receipt);
            }
        }
        return new JSONObject().put("error_code", 0).put("success", true);
    }

    /**
     * Going online opens a session for the player; going offline must name a session the player
     * opened (again, when a report is sent once more).
     */
    private JSONObject behaviour(JSONObject request) throws Exception {
        String yid = header("yid");
        if (request.getInt("behaviorType") == 1) {
            String sessionId = UUID.randomUUID().toString();
            sessions.put(sessionId, yid);
            return ok(new JSONObject().put("sessionId", sessionId));
        }
        String sessionId = request.optString("sessionId");
        if (!yid.equals(sessions.get(sessionId))) {
            return error(1004, "no session " + sessionId + " of this player");
        }
        return ok(new JSONObject());
    }
}
