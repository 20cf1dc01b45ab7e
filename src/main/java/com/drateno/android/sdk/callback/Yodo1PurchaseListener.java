/*
 * Callback contract for purchase results: the int status in each method takes one of the codes
 * declared here, such as ERROR_CODE_SUCCESS 1 or ERROR_CODE_CANCEL 2, and each method reports one
 * kind of purchase operation together with the ProductData involved.
 */
package com.drateno.android.sdk.callback;

import com.drateno.android.sdk.helper.ProductData;

import java.util.List;

public interface Yodo1PurchaseListener {
    //操作失败
    int ERROR_CODE_FAIELD = 0;
    //操作成功
    int ERROR_CODE_SUCCESS = 1;
    //取消
    int ERROR_CODE_CANCEL = 2;
    //验证失败
    int ERROR_CODE_FAIELD_VERIFY = 3;
    //网络错误
    int ERROR_CODE_LOGIN_NETWORK = 102;
    //无效账号
    int ERROR_CODE_LOGIN_ACCOUNT = 103;
    /**
     * Codes are not contiguous: 0 to 3 are general outcomes, 102 and 103 are login related, 202 to
     * 209 are payment related, and no constant uses 204.
     */
    int ERROR_CODE_MISS_ORDER = 203;
    //创建订单超时
    int ERROR_CODE_PAY_NETWORK = 202;
    //当前用户不支持购买
    int ERROR_CODE_USER_ERROR = 205;
    //创建订单失败
    int ERROR_CODE_CREATE_ORDER = 206;
    //没有拉取到商品
    int ERROR_CODE_NOT_FIND_LIBRARY = 207;
    //已拥有此类型商品
    int ERROR_CODE_PAY_OWN = 208;
    //当前环境不支持购买
    int ERROR_CODE_NOT_PERMISSSIONS = 209;

    void purchased(int status, ProductData productData,String msg);

    void sendGoods(int status, String productId);

    void sendGoodsFail(int status, String productId);

    void queryMissOrder(int status, List<ProductData> products);

    void inAppVerifyPurchased(int status, List<ProductData> productIds);

    void restorePurchased(int status, List<ProductData> productIds);

    void queryProductInfo(int status, List<ProductData> productIds);

    void querySubscriptions(int status, long type, List<ProductData> products);
}
