package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the payment server, which cannot be had: the endpoints under /payment/order/ that
 * the SDK calls through Yodo1OPSBuilder. It keeps the orders it creates: an order id is generated,
 * then the order is created pending (status 0). Only the channel's own notice (channelPaid, sent
 * by the billing stand-in for a paid recharge, as a channel's server tells the game's) makes an
 * order paid (1), with the amount the order asked for; a reported failure or cancel of an unpaid
 * order makes it failed (2). Paid orders that the game has neither synced nor received come back
 * as missed orders; sendGoodsOver takes paid orders as delivered, sendGoodsOverForFault puts them
 * back among the missed ones. Refusals: 1001 bad sign, 10 no such order, 20 order not paid.
 */
public class PaymentService extends StandInServer.Service {
    private static PaymentService current;
    private final Map<String, JSONObject> generated = new LinkedHashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private int count;

    public PaymentService() {
        current = this;
    }

    /**
     * The channel's notice that it was paid for an order: the order of that channel and amount
     * becomes paid.
     */
    public static void channelPaid(String channel, String orderId, int amount) throws Exception {
        PaymentService service = current;
        synchronized (service) {
            JSONObject order = service.orders.get(orderId);
            boolean valid = order != null && channel.equals(order.optString("channel_code"))
                    && amount == (int) order.optDouble("order_money");
            if (valid) {
                order.put("status", 1);
            }
            System.out.println("[server] " + channel + " notifies order " + orderId + " paid " + amount
                    + (valid ? "" : ": refused, no such order of this channel and amount"));
        }
    }

    @Override
    protected synchronized JSONObject answer(String method, String path, Map<String, String> query, String body) throws Exception {
        JSONObject request = "GET".equals(method) ? new JSONObject() : new JSONObject(body);
        JSONObject data = request.optJSONObject("data");
        switch (path) {
            case "/payment/order/generateOrderId":
                return signed(request, "payment", data.optString("timestamp")) ? generate(data) : badSign();
            case "/payment/order/create":
                return signed(request, "payment", data.optString("orderid")) ? create(data) : badSign();
            case "/payment/order/getOrderStatus":
                if (!signed(request, "payment", data.optString("orderid"))) {
                    return badSign();
                }
                JSONObject order = orders.get(data.optString("orderid"));
                return order == null ? noOrder() : ok().put("status", order.getInt("status"));
            case "/payment/order/ClientCallback":
                return md5("drateno" + query.get("orderid")).equals(query.get("sign"))
                        ? paidOrders(query.get("orderid"), null, false) : badSign();
            case "/payment/order/reportOrderStatus":
                return signed(request, "payment", data.optString("orderId")) ? report(data) : badSign();
            case "/payment/order/offlineMissorders":
                return signed(request, "payment", data.optString("uid")) ? missed(data) : badSign();
            case "/payment/order/clientNotifyForSyncUnityStatus":
                return signed(request, "payment", data.optString("timestamp")) ? sync(data.getJSONArray("orderIds")) : badSign();
            case "/payment/order/sendGoodsOver":
                return md5("drateno" + query.get("orderids")).equals(query.get("sign"))
                        ? paidOrders(query.get("orderids"), "delivered", true) : badSign();
            case "/payment/order/sendGoodsOverForFault":
                return signed(request, "drateno", data.optString("orderIds"))
                        ? paidOrders(data.optString("orderIds"), "synced", false) : badSign();
            default:
                return null;
        }
    }

    private JSONObject generate(JSONObject data) throws Exception {
        if (data.optString("productId").isEmpty() || data.optString("appKey").isEmpty()) {
            return error(1002, "productId and appKey are required");
        }
        String orderId = String.format("%d%03d", System.currentTimeMillis(), ++count % 1000);
        generated.put(orderId, data);
        return ok().put("data", new JSONObject().put("orderId", orderId));
    }

    private JSONObject create(JSONObject data) throws Exception {
        String orderId = data.optString("orderid");
        if (!generated.containsKey(orderId) || orders.containsKey(orderId)) {
            return error(1003, "order id not generated or already used: " + orderId);
        }
        Double.parseDouble(data.getString("order_money"));
        orders.put(orderId, data.put("status", 0).put("synced", false).put("delivered", false));
        return ok();
    }

    private JSONObject report(JSONObject data) throws Exception {
        JSONObject order = orders.get(data.optString("orderId"));
        if (order == null) {
            return noOrder();
        }
        order.put("report", data.optString("statusCode") + " " + data.optString("statusMsg"));
        if (order.getInt("status") == 0 && !"203".equals(data.optString("statusCode"))) {
            order.put("status", 2);
        }
        return ok();
    }

    private JSONObject missed(JSONObject data) throws Exception {
        JSONArray missed = new JSONArray();
        for (JSONObject o : orders.values()) {
            if (o.getInt("status") == 1 && !o.getBoolean("synced") && !o.getBoolean("delivered")
                    && o.optString("uid").equals(data.optString("uid"))
                    && o.optString("game_appkey").equals(data.optString("gameAppkey"))) {
                missed.put(new JSONObject().put("orderId", o.getString("orderid")).put("productId", o.getString("item_code")));
            }
        }
        return ok().put("data", missed);
    }

    private JSONObject sync(JSONArray orderIds) throws Exception {
        JSONArray notExist = new JSONArray();
        JSONArray notPaid = new JSONArray();
        for (int i = 0; i < orderIds.length(); i++) {
            JSONObject order = orders.get(orderIds.getString(i));
            if (order == null) {
                notExist.put(orderIds.getString(i));
            } else if (order.getInt("status") != 1) {
                notPaid.put(orderIds.getString(i));
            } else {
                order.put("synced", true);
            }
        }
        return ok().put("data", new JSONObject().put("notExistOrders", notExist).put("notPayOrders", notPaid));
    }

    /**
     * Sets the flag of each of the orders (ids joined by commas) once all of them are paid.
     */
    private JSONObject paidOrders(String orderIds, String flag, boolean value) throws Exception {
        for (String id : orderIds.split(",")) {
            JSONObject order = orders.get(id);
            if (order == null) {
                return error(10, "no such order: " + id);
            }
            if (order.getInt("status") != 1) {
                return error(20, "order not paid: " + id);
            }
        }
        for (String id : orderIds.split(",")) {
            if (flag != null) {
                orders.get(id).put(flag, value);
            }
        }
        return ok();
    }

    private static boolean signed(JSONObject request, String salt, String value) throws Exception {
        return md5(salt + value).equals(request.optString("sign"));
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("error_code", 0).put("error", "");
    }

    private static JSONObject badSign() {
        return error(1001, "bad sign");
    }

    private static JSONObject noOrder() {
        return error(10, "no such order");
    }
}
