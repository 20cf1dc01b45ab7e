/*
 * Calls that answer later take a gameObjectName and callbackName pair, which names the engine
 * object and method. sendGoods and sendGoodsFail each take either one order id or an array of
 * them.
 */
package com.drateno.bridge.interfaces;

/**
 * Contract of the payment bridge the engine calls.
 */
public interface Yodo1PaymentInterface {
    void purchase(String sku, double price, String extras, String gameObjectName, String callbackName);

    void requestProductsData(String gameObjectName, String callbackName);

    void requestProductsDataById(String productId, String gameObjectName, String callbackName);

    void queryMissOrder(String gameObjectName, String callbackName);

    /**
     * Overloaded to take either a single order id or many.
     */
    void sendGoods(String[] orderIds);

    void sendGoods(String orderId);

    void sendGoodsFail(String[] orderIds);

    void sendGoodsFail(String orderId);

    void querySubscriptions(String gameObjectName, String callbackName);

    void restorePurchases(String gameObjectName, String callbackName);

    void verifyPurchases(String gameObjectName, String callbackName);
}
