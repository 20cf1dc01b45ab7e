/*
 * Checks purchases through the 4399 channel against a fake billing whose paid or unpaid answer the
 * test sets. A purchase creates an order, recharges its price and answers the game target;
 * sendGoods, sendGoodsFail and queryMissOrder then act on that order id. Each test starts as a new
 * process so earlier calls and throttling don't carry over. Product queries read the shipped
 * product file, and restore, subscriptions and verification are checked as unsupported.
 */
package com.drateno.android.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateno.android.sdk.open.Yodo1Purchase;
import com.drateno.android.sdk.ops.payment.PaymentHelper;
import com.drateno.android.sdk.ops.payment.QueryResult;
import com.drateno.android.sdk.ops.payment.SyncPayResultListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.m4399.operate.OperateCenter;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class UnityYodo1PaymentTest {

    /**
     * As in a new process: no purchase asked for in the last seconds, and the billing answers unpaid.
     */
    @Before
    public void newProcess() throws Exception {
        // Zeroing the static time of the last purchase stops a purchase made in an earlier test
        // from blocking this one.
        Field callTime = Yodo1Purchase.class.getDeclaredField("callTime");
        callTime.setAccessible(true);
        callTime.setLong(null, 0);
        // The fake billing answers unpaid and forgets its earlier calls.
        OperateCenter.rechargePaid = false;
        OperateCenter.calls.clear();
        Host.launch();
        // Accepts the dialog shown at launch so the SDK can start.
        Host.tap("Accept");
        Host.call("UnityYodo1SDK", "initSDK", "SkiSafari4399");
    }

    /**
     * The answer at this index among those sent to the payment's target.
     */
    private static JSONObject answer(int index) throws Exception {
        // Waits until that many answers have arrived, then parses the one at the index.
        assertTrue(Host.until(() -> answers().size() > index));
        return new JSONObject(answers().get(index));
    }

    private static List<String> answers() {
        List<String> answers = new ArrayList<>();
        // Scans a copy of the messages, since answers may still arrive while it loops.
        for (String line : new ArrayList<>(Host.messages())) {
            if (line.startsWith("Obj.Cb <- ")) {
                // Ten characters is the length of the prefix Obj.Cb <- with its space.
                answers.add(line.substring(10));
            }
        }
        return answers;
    }

    private static String purchase(String sku, int code) throws Exception {
        // Passes "0" and an empty extra, the call form with no discount.
        Host.call("UnityYodo1Payment", "purchase", sku, "0", "", "Obj", "Cb");
        JSONObject purchase = answer(0);
        assertEquals(2001, purchase.getInt("resulType"));
        assertEquals(code, purchase.getInt("code"));
        assertEquals(sku, purchase.getString("uniformProductId"));
        return purchase.getString("orderId");
    }

    @Test
    public void aPurchaseEndsUnpaidAsTheBillingAnswersIsReportedAndItsGoodsAreRefused() throws Exception {
        // An unpaid recharge ends the purchase with code 2; coins_60 costs 6.
        String orderId = purchase("coins_60", 2);
        assertTrue(OperateCenter.calls.contains("recharge 6 order=" + orderId + " name=60 Coins unpaid"));
        List<QueryResult> status = new ArrayList<>();
        PaymentHelper.getInstance().netQueryPayResult(orderId, null, (SyncPayResultListener) (result, message) -> status.add(result));
        assertTrue(Host.until(() -> !status.isEmpty()));
        // The server reports the unpaid order as a failure that stops any further polling.
        assertEquals(QueryResult.STOP_LOOP_FAILED, status.get(0));

        Host.call("UnityYodo1Payment", "sendGoods", orderId);
        // Goods of an unpaid order are refused with code -1, naming the order.
        assertEquals("{\"resulType\":2013,\"code\":-1,\"error\":\"order not paid: " + orderId + "\"}", answer(1).toString());
    }

    @Test
    public void aPurchasePaidAtTheBillingComesBackPaidFromTheServerAndItsGoodsAreDelivered() throws Exception {
        OperateCenter.rechargePaid = true;
        String orderId = purchase("coins_300", 1);
        // A paid recharge answers code 1; coins_300 costs 30.
        assertTrue(OperateCenter.calls.contains("recharge 30 order=" + orderId + " name=300 Coins paid"));
        Host.call("UnityYodo1Payment", "sendGoods", orderId);
        assertEquals("{\"resulType\":2013,\"code\":1,\"error\":\"\"}", answer(1).toString());
    }

    @Test
    public void aDiscountGivenWithoutAnExtraLowersThePriceRecharged() throws Exception {
        // A discount of 0.5 on the 6 of coins_60 recharges 3.
        new UnityYodo1Payment().purchase("coins_60", 0.5, "Obj", "Cb");
        String orderId = answer(0).getString("orderId");
        assertTrue(OperateCenter.calls.contains("recharge 3 order=" + orderId + " name=60 Coins unpaid"));
    }

    @Test
    public void anUnknownSkuIsRefusedBeforeAnyOrder() throws Exception {
        Host.call("UnityYodo1Payment", "purchase", "gems_1", "0", "", "Obj", "Cb");
        // An unknown sku is answered code 2 with no order id and no recharge.
        assertEquals("{\"resulType\":2001,\"code\":2}", answer(0).toString());
        assertTrue(OperateCenter.calls.stream().noneMatch(call -> call.startsWith("recharge")));
    }

    @Test
    public void goodsThatFailedToArriveComeBackOnceAsAMissedOrder() throws Exception {
        OperateCenter.rechargePaid = true;
        String orderId = purchase("no_ads", 1);
        Host.call("UnityYodo1Payment", "sendGoodsFail", orderId);
        // Reporting failed goods answers result type 2014 with code 1.
        assertEquals("{\"resulType\":2014,\"code\":1,\"error\":\"\"}", answer(1).toString());

        Host.call("UnityYodo1Payment", "queryMissOrder", "Obj", "Cb");
        // The failed order comes back once with its id and product.
        JSONObject missed = answer(2);
        assertEquals(2005, missed.getInt("resulType"));
        assertEquals(1, missed.getInt("code"));
        assertEquals(1, missed.getJSONArray("data").length());
        assertEquals(orderId, missed.getJSONArray("data").getJSONObject(0).getString("orderId"));
        assertEquals("no_ads", missed.getJSONArray("data").getJSONObject(0).getString("productId"));

        Host.call("UnityYodo1Payment", "queryMissOrder", "Obj", "Cb");
        // The second query finds the list empty, so a missed order is handed out only once.
        assertEquals("{\"resulType\":2005,\"code\":1,\"data\":[]}", answer(3).toString());
    }

    @Test
    public void theProductsOfTheFileComeBackAllOrByIdAndAnUnknownIdFindsNone() throws Exception {
        Host.call("UnityYodo1Payment", "requestProductsData", "Obj", "Cb");
        assertEquals(2003, answer(0).getInt("resulType"));
        // The product file holds three products.
        assertEquals(3, answer(0).getJSONArray("data").length());

        Host.call("UnityYodo1Payment", "requestProductsDataById", "no_ads", "Obj", "Cb");
        JSONArray one = answer(1).getJSONArray("data");
        assertEquals(1, one.length());
        // no_ads costs 12.0 and has product type 0.
        assertEquals(12.0, one.getJSONObject(0).getDouble("price"), 0);
        assertEquals(0, one.getJSONObject(0).getInt("ProductType"));

        Host.call("UnityYodo1Payment", "requestProductsDataById", "gems_1", "Obj", "Cb");
        // An unknown id is answered code 0 with no data field.
        assertEquals("{\"resulType\":2003,\"code\":0}", answer(2).toString());
    }

    @Test
    public void the4399ChannelCannotRestoreOrQuerySubscriptionsAndVerifiesNothing() throws Exception {
        Host.call("UnityYodo1Payment", "restorePurchases", "Obj", "Cb");
        // Restore and subscription queries both answer code 0.
        assertEquals("{\"resulType\":2002,\"code\":0}", answer(0).toString());
        Host.call("UnityYodo1Payment", "querySubscriptions", "Obj", "Cb");
        assertEquals("{\"resulType\":2006,\"code\":0}", answer(1).toString());
        Host.call("UnityYodo1Payment", "verifyPurchases", "Obj", "Cb");
        // After half a second still only two answers exist, so verification answered nothing.
        Host.settle(500);
        assertEquals(2, answers().size());
    }
}
