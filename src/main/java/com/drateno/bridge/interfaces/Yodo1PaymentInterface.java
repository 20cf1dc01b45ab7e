package com.drateno.bridge.interfaces;

/**
 * Contract of the payment bridge the engine calls.
 */
public interface Yodo1PaymentInterface {
    void purchase(String sku, double price, String extras, String gameObjcetName, String callbackName);

    void requestProductsData(String gameObjcetName, String callbackName);

    void requestProductsDataById(String productId, String gameObjcetName, String callbackName);

    void queryMissOrder(String gameObjcetName, String callbackName);

    void sendGoods(String[] orderIds);

    void sendGoods(String orderId);

    void sendGoodsFail(String[] orderIds);

    void sendGoodsFail(String orderId);

    void querySubscriptions(String gameObjcetName, String callbackName);

    void restorePurchases(String gameObjcetName, String callbackName);

    void verifyPurchases(String gameObjcetName, String callbackName);
}
